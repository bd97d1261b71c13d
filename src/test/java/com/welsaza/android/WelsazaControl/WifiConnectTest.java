package com.welsaza.android.WelsazaControl;

import static com.welsaza.android.WelsazaControl.WifiHarness.MAC;
import static com.welsaza.android.WelsazaControl.WifiHarness.MODULE;
import static com.welsaza.android.WelsazaControl.WifiHarness.ROW;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Finding and connecting to the Wi-Fi module, through the app and the controller's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WifiConnectTest extends WifiJobs
{
    @Test
    public void networkStateGivesStatusAndOpensDevices()
    {
        // No connectivity broadcast has been sent yet, so the app still reports that there is no
        // Wi-Fi.
        app = Harness.start(1, 0);
        assertEquals("Нет подключения к сети Wi-Fi", Harness.text(app, R.id.txt_var_status));
        WifiHarness.broadcast(app);
        assertEquals("IP: 10.77.0.1/30, шлюз 10.77.0.2", app.statusText);
        assertEquals("Выберите устройство", Harness.text(app, R.id.txt_var_status));
        assertEquals(View.VISIBLE, app.findViewById(R.id.ustroystva_include).getVisibility());
        assertEquals("Нет сохранённых устройств", WifiHarness.row(app, R.id.paired_devices, 0).getText().toString());

        // On Ethernet the app still offers the device list, but shows the mode as Ethernet and an
        // empty channel.
        shadowOf(app.connectivityManager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_ETHERNET, 0, true, NetworkInfo.State.CONNECTED));
        WifiHarness.broadcast(app);
        assertEquals("Выберите устройство", Harness.text(app, R.id.txt_var_status));
        assertEquals("Режим: Ethernet", app.securityText);
        assertEquals("", app.channelText);
    }

    @Test
    public void scanListsTheModuleAndCanBeCancelled()
    {
        app = WifiHarness.start();
        TextView title = app.findViewById(R.id.title_new_devices);
        View scan = app.findViewById(R.id.button_scan_wifi);
        // The first click starts a scan: the button turns into Cancel and the title shows progress
        // from 0%.
        scan.performClick();
        assertEquals("Отмена", Harness.text(app, R.id.button_scan_wifi));
        assertEquals("Сканирование сети: 0%", title.getText().toString());
        // A second click cancels the scan: the button text and title are restored and the progress
        // bar is hidden.
        scan.performClick();
        assertEquals("Сканирование сети", Harness.text(app, R.id.button_scan_wifi));
        assertEquals("Найденные", title.getText().toString());
        assertEquals(View.GONE, app.findViewById(R.id.progressBar1).getVisibility());
        // Waiting a second makes sure the cancelled scan adds no late rows.
        Harness.idle(1000);
        assertEquals(0, WifiHarness.rows(app, R.id.new_devices));

        // Every title text is recorded from here on, because the 100% progress text is replaced by
        // "Найденные" before the wait ends.
        List<String> titles = WifiHarness.seen(title);
        scan.performClick();
        assertTrue(Harness.waitFor(() -> "Найденные".equals(title.getText().toString()), 10000));
        assertTrue(titles.toString(), titles.contains("Сканирование сети: 100%"));
        assertEquals(1, WifiHarness.rows(app, R.id.new_devices));
        assertEquals(ROW, WifiHarness.row(app, R.id.new_devices, 0).getText().toString());
    }

    @Test
    public void connectByAddress()
    {
        app = WifiHarness.start();
        Harness.click(app, R.id.button_ip);
        Dialog dialog = WifiHarness.dialog();
        EditText field = dialog.findViewById(R.id.editText1);
        // The input filter drops characters that cannot belong to an address, so the trailing x
        // never appears.
        assertEquals("10.77.0.2", WifiHarness.type(field, "10.77.0.2x"));
        field.setText("");
        // "256" is refused as an octet, so the 6 is dropped and the field keeps 25.1.
        assertEquals("25.1", WifiHarness.type(field, "256.1"));
        // An incomplete address is rejected with a toast, and the dialog stays open for another
        // try.
        dialog.findViewById(R.id.param_sohranit).performClick();
        assertEquals("Введённый IP: 25.1 некорректный!", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        field.setText("");
        WifiHarness.type(field, MODULE);
        dialog.findViewById(R.id.param_sohranit).performClick();
        assertFalse(dialog.isShowing());
        // A valid address closes the dialog and connects; the label then shows the IP because no
        // name is saved for it.
        assertTrue(Harness.waitFor(() -> app.connectionStatus == 11, 5000));
        assertEquals(MODULE, Harness.text(app, R.id.ustroystva));
    }

    @Test
    public void connectByTappingAFoundOrASavedDevice()
    {
        // The saved list is stored under PAIRED_WIFI, and a device's name is stored under its IP
        // as the key.
        WifiHarness.prefs().edit()
                .putString("PAIRED_WIFI", ROW + "x").putString(MODULE, "Офис").commit();
        app = WifiHarness.start();
        // A saved name is appended to the row in parentheses.
        assertEquals(ROW + " (Офис)", WifiHarness.row(app, R.id.paired_devices, 0).getText().toString());
        app.findViewById(R.id.button_scan_wifi).performClick();
        assertTrue(Harness.waitFor(() -> WifiHarness.rows(app, R.id.new_devices) == 1, 10000));
        WifiHarness.tapRow(app, R.id.new_devices, 0);
        assertTrue(Harness.waitFor(() -> app.connectionStatus == 11, 5000));
        // Once connected, the label shows the saved name instead of the IP.
        assertEquals("Офис", Harness.text(app, R.id.ustroystva));

        // Home returns to the device list, where the saved row can be tapped to connect again.
        Harness.click(app, R.id.home);
        List<String> status = WifiHarness.seen(app.findViewById(R.id.txt_var_status));
        WifiHarness.tapRow(app, R.id.paired_devices, 0);
        assertTrue(Harness.waitFor(() -> app.connectionStatus == 11
                && status.contains("Соединение c \"Офис\" установленно,чтение данных..."), 5000));
    }

    @Test
    public void firstExchangeSavesTheDeviceAndTheNextStartReconnects()
    {
        app = WifiHarness.start();
        Harness.click(app, R.id.button_ip);
        WifiHarness.type(WifiHarness.dialog().findViewById(R.id.editText1), MODULE);
        WifiHarness.dialog().findViewById(R.id.param_sohranit).performClick();
        // Dashboard status "Дежурный режим" and an enabled on_off button mark the end of the first
        // exchange.
        assertTrue(Harness.waitFor(() -> Harness.text(app, R.id.txt_var_status).startsWith("Дежурный режим"), 5000));
        assertTrue(app.findViewById(R.id.on_off).isEnabled());
        assertEquals(MODULE, WelsazaControl.prefs.getString("OldDeviseIP", ""));
        assertEquals(MAC, WelsazaControl.prefs.getString("OldDeviseMAC", ""));
        Harness.click(app, R.id.home);
        assertEquals(ROW, WifiHarness.row(app, R.id.paired_devices, 0).getText().toString());

        // After a restart the app connects to the saved address by itself, with no tap.
        app = WifiHarness.restart(app);
        assertTrue(Harness.waitFor(() -> Harness.text(app, R.id.txt_var_status).startsWith("Дежурный режим"), 5000));
        assertEquals(MODULE, Harness.text(app, R.id.ustroystva));
    }

    @Test
    public void renameTheDevice()
    {
        app = WifiHarness.connected();
        TextView label = app.findViewById(R.id.ustroystva);
        label.performLongClick();
        Dialog dialog = WifiHarness.dialog();
        assertEquals("ID шкафа: MERR-7\nIP адрес: 10.77.0.2\nMAC пульта: " + MAC,
                ((TextView) dialog.findViewById(R.id.id_shkaf_txt)).getText().toString());
        EditText name = dialog.findViewById(R.id.editText1);
        assertEquals(MODULE, name.getText().toString());
        name.setText("Офис");
        dialog.findViewById(R.id.param_sohranit).performClick();
        Harness.idle(50);
        assertEquals("Офис", label.getText().toString());
        Harness.click(app, R.id.home);
        assertEquals(ROW + " (Офис)", WifiHarness.row(app, R.id.paired_devices, 0).getText().toString());

        label.performLongClick();
        name = WifiHarness.dialog().findViewById(R.id.editText1);
        assertEquals("Офис", name.getText().toString());
        // Saving an empty name removes the name key, so the label falls back to the IP.
        name.setText("");
        WifiHarness.dialog().findViewById(R.id.param_sohranit).performClick();
        Harness.idle(50);
        assertEquals(MODULE, label.getText().toString());
        assertFalse(WelsazaControl.prefs.contains(MODULE));
    }

    @Test
    public void deleteASavedDevice()
    {
        app = WifiHarness.connected();
        Harness.click(app, R.id.home);
        WifiHarness.longPressRow(app, R.id.paired_devices, 0);
        Dialog dialog = WifiHarness.dialog();
        assertEquals(ROW, ((TextView) dialog.findViewById(R.id.textView1)).getText().toString());
        // Cancel closes the dialog and keeps the saved row.
        dialog.findViewById(R.id.param_otmena).performClick();
        Harness.idle(50);
        assertFalse(dialog.isShowing());
        assertEquals(ROW, WifiHarness.row(app, R.id.paired_devices, 0).getText().toString());

        WifiHarness.longPressRow(app, R.id.paired_devices, 0);
        // Confirming empties the list to its placeholder and also drops the last-device address,
        // so a start no longer has a device to reconnect to.
        WifiHarness.dialog().findViewById(R.id.param_sohranit).performClick();
        Harness.idle(50);
        assertEquals("Нет сохранённых устройств", WifiHarness.row(app, R.id.paired_devices, 0).getText().toString());
        assertFalse(WelsazaControl.prefs.contains("OldDeviseIP"));
    }

    @Test
    public void linkLostThenRestored()
    {
        app = WifiHarness.connected();
        List<String> status = WifiHarness.seen(app.findViewById(R.id.txt_var_status));
        List<String> label = WifiHarness.seen(app.findViewById(R.id.ustroystva));
        standIn.stop();
        assertTrue(Harness.waitFor(() -> status.contains("Нет соединения"), 3000)); // at the end of the stream, not the watchdog's 8 s
        assertTrue(label.contains("Нет соединения"));
        assertTrue(Harness.waitFor(() -> status.contains("Соединение c 10.77.0.2 подождите..."), 3000));
        standIn.listen("10.77.0.1", 1502);
        assertTrue(Harness.waitFor(() -> app.connectionStatus == 11, 25000));
    }
}
