package com.welsaza.android.WelsazaControl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import controller.ControllerStandIn;

/** Bluetooth mode as a user runs it, against the stand-in on the RFCOMM socket's pipes. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BluetoothHarness.Radio.class)
public class BluetoothModeTest extends AppJobs
{
    private static final String M1 = "00:11:22:33:44:01", M2 = "00:11:22:33:44:02", M3 = "00:11:22:33:44:03";

    @After
    @Override
    public void tearDown()
    {
        super.tearDown();
        BluetoothHarness.reset();
    }

    /** The rows' texts as the list shows them. */
    private List<String> rows(int listId)
    {
        // Reads each row's text in the list's own order through WifiHarness; a device row reads as
        // its name, a newline, then its MAC.
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < WifiHarness.rows(app, listId); i++) rows.add(WifiHarness.row(app, listId, i).getText().toString());
        return rows;
    }

    private boolean connected()
    {
        // Connected means status 11 and the device field showing the controller's name, both
        // within 5 s.
        return Harness.waitFor(() -> app.connectionStatus == 11 && Harness.text(app, R.id.ustroystva).equals("MERR-1"), 5000);
    }

    /** Starts with MERR-1 paired and nothing saved, and taps it on the devices screen. */
    private ControllerStandIn startAndConnect()
    {
        ControllerStandIn standIn = BluetoothHarness.pairController("MERR-1", M1);
        // Register 1 starts at 2; the link test later waits for the power button to turn it to 0.
        standIn.setRegister(1, 2);
        app = Harness.start(0, 0);
        assertTrue(Harness.waitFor(() -> shown(R.id.ustroystva_include), 5000));
        // Row 0 is MERR-1, the only paired device here, so this tap connects to it.
        WifiHarness.tapRow(app, R.id.paired_devices, 0);
        assertTrue(connected());
        return standIn;
    }

    @Test
    public void startSwitchesTheAdapterOnAndListsOnlyPairedControllers()
    {
        BluetoothHarness.pairController("MERR-1", M1);
        BluetoothHarness.device("MWRR-2", M2, true);
        BluetoothHarness.device("OP91-3", M3, true);
        BluetoothHarness.device("Headset", "00:11:22:33:44:09", true);
        // The adapter is off before start; the check after start shows that the app switched it
        // on.
        assertFalse(BluetoothHarness.adapter().isEnabled());
        app = Harness.start(0, 0);
        assertTrue(Harness.waitFor(() -> shown(R.id.ustroystva_include), 5000));
        assertTrue(BluetoothHarness.adapter().isEnabled());
        assertEquals("Выберите устройство", Harness.text(app, R.id.txt_var_status));
        List<String> rows = rows(R.id.paired_devices);
        // The list order is not asserted, so the rows are sorted first; the Headset is paired too
        // but must be absent.
        Collections.sort(rows);
        assertEquals(Arrays.asList("MERR-1\n" + M1, "MWRR-2\n" + M2, "OP91-3\n" + M3), rows);

        Harness.stop(app);
        // With the bonded set emptied, the list holds only the placeholder row.
        shadowOf(BluetoothHarness.adapter()).setBondedDevices(Collections.emptySet());
        app = Harness.start(0, 0);
        assertTrue(Harness.waitFor(() -> shown(R.id.ustroystva_include), 5000));
        assertEquals(Arrays.asList(app.getString(R.string.none_paired)), rows(R.id.paired_devices));
    }

    @Test
    public void searchListsEachNewControllerOnce()
    {
        BluetoothHarness.pairController("MERR-1", M1);
        app = Harness.start(0, 0);
        assertTrue(Harness.waitFor(() -> shown(R.id.ustroystva_include), 5000));
        Harness.click(app, R.id.button_scan);
        // The scan button starts discovery and shows the progress bar.
        assertTrue(BluetoothHarness.adapter().isDiscovering());
        assertTrue(shown(R.id.progressBar1));
        BluetoothHarness.found(BluetoothHarness.device("MWRR-2", M2, false));
        // M2 is reported twice, and paired M1 and the Headset must add no rows, so the new list
        // ends with a single MWRR-2 row.
        BluetoothHarness.found(BluetoothHarness.device("MWRR-2", M2, false));
        BluetoothHarness.found(BluetoothHarness.device("MERR-1", M1, true));
        BluetoothHarness.found(BluetoothHarness.device("Headset", "00:11:22:33:44:09", false));
        BluetoothHarness.discoveryFinished();
        Harness.idle(100);
        assertEquals(Arrays.asList("MWRR-2\n" + M2), rows(R.id.new_devices));
        // After discovery finishes, the progress bar is GONE, the scan button is back and the
        // section title is set.
        assertEquals(View.GONE, app.findViewById(R.id.progressBar1).getVisibility());
        assertTrue(shown(R.id.button_scan));
        assertEquals("Найденные", Harness.text(app, R.id.title_new_devices));

        // A second scan that finds nothing shows the none_found placeholder in place of the
        // earlier row.
        Harness.click(app, R.id.button_scan);
        BluetoothHarness.discoveryFinished();
        Harness.idle(100);
        assertEquals(Arrays.asList(app.getString(R.string.none_found)), rows(R.id.new_devices));
    }

    @Test
    public void tapConnectsAndTheConnectedOneOrAPlaceholderDoNothing()
    {
        startAndConnect();
        assertTrue(shown(R.id.glavniy_inklude));
        // Back on the devices screen, tapping the controller that is already connected only shows
        // a toast.
        Harness.click(app, R.id.home);
        WifiHarness.tapRow(app, R.id.paired_devices, 0);
        assertEquals("Это устройство уже подключено!", ShadowToast.getTextOfLatestToast());

        Harness.click(app, R.id.button_scan);
        BluetoothHarness.discoveryFinished();
        Harness.idle(100);
        // The only new row now is the placeholder; tapping it shows no toast, stays on the devices
        // screen and leaves the service in state 3.
        int toasts = ShadowToast.shownToastCount();
        WifiHarness.tapRow(app, R.id.new_devices, 0);
        Harness.idle(300);
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertTrue(shown(R.id.ustroystva_include));
        assertEquals(3, app.btConnection.getState());
    }

    @Test
    public void tapWithTheRadioOffShowsTheFailure()
    {
        BluetoothHarness.pairController("MERR-1", M1);
        app = Harness.start(0, 0);
        assertTrue(Harness.waitFor(() -> shown(R.id.ustroystva_include), 5000));
        // Disabling the adapter after start makes Radio's socket creation throw, so the connect
        // fails and the status names the device.
        BluetoothHarness.adapter().disable();
        WifiHarness.tapRow(app, R.id.paired_devices, 0);
        assertTrue(Harness.waitFor(() -> says(R.id.txt_var_status).equals("Не удалось соединиться с \"MERR-1\""), 5000));
    }

    @Test
    public void linkCarriesValuesAndCommandsAsText()
    {
        ControllerStandIn standIn = startAndConnect();
        assertTrue(Harness.waitFor(() -> Harness.text(app, R.id.Skor).equals("50"), 3000));
        assertEquals("22", Harness.text(app, R.id.Tzad));
        assertEquals("21", Harness.text(app, R.id.Tkan));

        // One tap on plus raises the speed from 50 to 60, and the app writes that value to
        // register 40.
        Harness.click(app, R.id.skor_plus);
        assertTrue(Harness.waitFor(() -> standIn.register(40) == 60, 3000));
        // A change on the controller's side reaches the screen through a later status read.
        standIn.setRegister(40, 80);
        assertTrue(Harness.waitFor(() -> Harness.text(app, R.id.Skor).equals("80"), 3000));
        Harness.click(app, R.id.on_off);
        // The power button writes 0 to register 1, and the speed then shows as dashes.
        assertTrue(Harness.waitFor(() -> standIn.register(1) == 0 && Harness.text(app, R.id.Skor).equals("--"), 3000));
    }

    @Test
    public void lastControllerIsReconnectedOnStartAndAfterALostLink()
    {
        ControllerStandIn standIn = startAndConnect();
        // The fresh start has nothing tapped, yet it reconnects from what the first connection
        // saved.
        Harness.stop(app);
        app = Harness.start(0, 0);
        assertTrue(connected());

        // Going out of range drops the link and makes connects fail; within 15 s the app shows its
        // no-connection text and dashes for the speed.
        BluetoothHarness.outOfRange(M1, standIn);
        assertTrue(Harness.waitFor(() -> Harness.text(app, R.id.ustroystva).equals("Нет соединения"), 15000));
        assertEquals("--", Harness.text(app, R.id.Skor));
        // Once the MAC is back in the map, a later reconnect attempt succeeds.
        BluetoothHarness.backInRange(M1, standIn);
        assertTrue(connected());
    }

    @Test
    public void renameShowsIdAndMacAndKeepsTheAlias()
    {
        startAndConnect();
        // A long press on the device name opens the rename dialog, whose text lists the ID and
        // then the MAC.
        app.findViewById(R.id.ustroystva).performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("ID шкафа: MERR-1\nMAC пульта: " + M1, ((TextView) dialog.findViewById(R.id.id_shkaf_txt)).getText().toString());
        ((EditText) dialog.findViewById(R.id.editText1)).setText("Цех 2");
        // After saving, the alias replaces the name both on the main screen and in the paired
        // list, and the MAC is unchanged.
        dialog.findViewById(R.id.param_sohranit).performClick();
        assertEquals("Цех 2", Harness.text(app, R.id.ustroystva));
        Harness.click(app, R.id.home);
        assertEquals(Arrays.asList("Цех 2\n" + M1), rows(R.id.paired_devices));
    }
}
