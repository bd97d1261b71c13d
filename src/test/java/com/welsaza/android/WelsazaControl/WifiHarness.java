package com.welsaza.android.WelsazaControl;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.NetworkInfo;
import android.net.RouteInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import controller.ControllerStandIn;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * The Wi-Fi test host as the app sees it (stubs/wifi-host.sh up): the phone on 10.77.0.1/30, the module on 10.77.0.2
 * (its port 502 forwarded to the stand-in on 10.77.0.1:1502).
 */
final class WifiHarness
{
    /**
     * A device row reads as the address, a newline, then the MAC.
     */
    static final String MODULE = "10.77.0.2", MAC = "5c:cf:7f:0a:0b:0c", ROW = MODULE + "\n" + MAC;

    private WifiHarness() { }

    /** Starts the stand-in and reports the host's Wi-Fi network as a phone would; call before Harness.start. */
    static ControllerStandIn up()
    {
        ControllerStandIn standIn = new ControllerStandIn();
        standIn.listen("10.77.0.1", 1502);
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        // A connected TYPE_WIFI network makes the app take its Wi-Fi path.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The app shows this /30 address, with the module as the route's gateway, in its IP status
        // line.
        LinkProperties link = new LinkProperties();
        link.addLinkAddress(new LinkAddress("10.77.0.1/30"));
        try
        {
            link.addRoute(new RouteInfo(InetAddress.getByName(MODULE)));
        } catch (UnknownHostException e)
        {
            throw new AssertionError(e);
        }
        // This is set on the active network, the one the app looks up.
        shadowOf(connectivity).setLinkProperties(connectivity.getActiveNetwork(), link);
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("WELSAZA");
        shadowOf(wifi).setLinkSpeed(72);
        shadowOf(context.getSystemService(WifiManager.class)).setConnectionInfo(wifi);
        return standIn;
    }

    /** The connectivity broadcast a phone sends; after Harness.start, once the app has registered its receiver. */
    static void broadcast(WelsazaControl app)
    {
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The wait lets the receiver's work on the main looper run before the test checks the
        // screen.
        Harness.idle(100);
    }

    static void down(ControllerStandIn standIn)
    {
        if (standIn != null) standIn.stop();
    }

    /** The app in Wi-Fi mode on the host's network. */
    static WelsazaControl start()
    {
        WelsazaControl app = Harness.start(1, 0);
        broadcast(app);
        return app;
    }

    /** The module saved as the app saves it after a first exchange, so a start connects to it by itself. */
    static void saved()
    {
        // These are the keys the app writes after a first exchange, with PAIRED_WIFI as the row
        // followed by "x".
        prefs().edit().putString("OldDeviseIP", MODULE).putString("OldDeviseMAC", MAC).putString("PAIRED_WIFI", ROW + "x").commit();
    }

    /** Started with the module saved: connected and through the first exchange. */
    static WelsazaControl connected()
    {
        saved();
        WelsazaControl app = start();
        assertTrue(Harness.waitFor(() -> app.connectionStatus == 11, 5000));
        return app;
    }

    /** The app's saved settings (WelsazaControl.prefs once it runs). */
    static SharedPreferences prefs()
    {
        // The file name must match the one the app opens, or the tests would read and write a
        // different store.
        return RuntimeEnvironment.getApplication().getSharedPreferences("ETBTsettings", Context.MODE_PRIVATE);
    }

    /** The next start of the app, as after the old one was closed (its onDestroy unregisters its receiver). */
    static WelsazaControl restart(WelsazaControl old)
    {
        Harness.stop(old);
        // Receivers still held by the old activity are removed so that the broadcast in start
        // reaches only the new one.
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
        {
            if (w.broadcastReceiver instanceof NetworkStateReceiver && ((NetworkStateReceiver) w.broadcastReceiver).activity == old)
                old.unregisterReceiver(w.broadcastReceiver);
        }
        return start();
    }

    /** Every text the view shows from now on. */
    static List<String> seen(TextView view)
    {
        List<String> texts = new ArrayList<>();
        view.addTextChangedListener(new TextWatcher()
        {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            // afterTextChanged records every text the view shows, including texts that are soon
            // replaced.
            public void afterTextChanged(Editable s) { texts.add(s.toString()); }
        });
        return texts;
    }

    static Dialog dialog()
    {
        return ShadowDialog.getLatestDialog();
    }

    /** Types key by key, through the field's input filters. */
    static String type(EditText field, String keys)
    {
        // Appending one character at a time lets the input filters judge each keystroke, as typing
        // does ("256.1" ends as "25.1").
        for (char c : keys.toCharArray()) field.append(String.valueOf(c));
        return field.getText().toString();
    }

    static TextView row(WelsazaControl app, int listId, int position)
    {
        ListView list = app.findViewById(listId);
        // The row is built from the adapter, so it does not depend on the list having been laid
        // out.
        return (TextView) list.getAdapter().getView(position, null, list);
    }

    static int rows(WelsazaControl app, int listId)
    {
        return ((ListView) app.findViewById(listId)).getAdapter().getCount();
    }

    static void tapRow(WelsazaControl app, int listId, int position)
    {
        ((ListView) app.findViewById(listId)).performItemClick(row(app, listId, position), position, position);
        Harness.idle(50);
    }

    static void longPressRow(WelsazaControl app, int listId, int position)
    {
        ListView list = app.findViewById(listId);
        // The listener is called directly, so the list must already have one set.
        list.getOnItemLongClickListener().onItemLongClick(list, row(app, listId, position), position, position);
        Harness.idle(50);
    }

}
