package com.welsaza.android.WelsazaControl;

import static com.welsaza.android.WelsazaControl.WifiHarness.MAC;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Running the controller over Wi-Fi, through the app and the controller's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WifiControlTest extends WifiJobs
{
    @Test
    public void liveValuesAndCommands()
    {
        // Register 1 is seeded before connecting so the first dashboard read already shows the
        // water-heating status.
        standIn.setRegister(1, 2);
        app = WifiHarness.connected();
        assertTrue(Harness.waitFor(() -> says(R.id.txt_var_status).startsWith("Нагрев водой: 0%\nТемпература воды: 30°C"), 3000));
        assertEquals("22", says(R.id.Tzad));
        assertEquals("50", says(R.id.Skor));
        assertEquals("21", says(R.id.Tkan));
        standIn.setRegister(41, 25);
        assertTrue(Harness.waitFor(() -> "25".equals(says(R.id.Tzad)), 3000));

        // Speed goes from 50 to 60 in register 40, and the set temperature goes from 25 to 26 in
        // register 41.
        Harness.click(app, R.id.skor_plus);
        Harness.click(app, R.id.temp_plus);
        assertTrue(Harness.waitFor(() -> standIn.register(40) == 60 && standIn.register(41) == 26, 3000));
        ((View) app.findViewById(R.id.ttek_txt).getParent()).performClick();
        assertEquals("45", says(R.id.Tkan));
        Harness.click(app, R.id.temp_minus);
        assertTrue(Harness.waitFor(() -> standIn.register(42) == 45, 3000));
        // on_off writes 0 to register 1, and the status returns to "Дежурный режим".
        Harness.click(app, R.id.on_off);
        assertTrue(Harness.waitFor(() -> says(R.id.txt_var_status).startsWith("Дежурный режим"), 3000));
        assertEquals(0, standIn.register(1));
    }

    /**
     * Sets the text and sends an Enter key-down, the way a keyboard's Enter submits the field.
     */
    private static void enter(EditText field, String keys)
    {
        field.setText(keys);
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void passwordAskedKeptAndSentNextTime()
    {
        standIn.setPassword("1234");
        WifiHarness.saved();
        app = WifiHarness.start();
        EditText password = app.findViewById(R.id.et_password);
        assertTrue(Harness.waitFor(() -> password.getVisibility() == View.VISIBLE, 5000));
        assertEquals("Для подключения к устройству необходимо ввести пароль:", says(R.id.txt_var_status));
        enter(password, "9999");
        assertEquals(View.GONE, password.getVisibility());
        assertTrue(Harness.waitFor(() -> password.getVisibility() == View.VISIBLE, 8000));
        enter(password, "1234");
        assertTrue(Harness.waitFor(() -> app.connectionStatus == 11, 8000));
        // The accepted password is saved under the module's MAC as the key.
        assertEquals("1234", WelsazaControl.prefs.getString(MAC, ""));

        // On the next start the saved password is sent without asking, so the field stays hidden.
        app = WifiHarness.restart(app);
        assertTrue(Harness.waitFor(() -> app.connectionStatus == 11, 5000));
        assertEquals(View.GONE, app.findViewById(R.id.et_password).getVisibility());
    }

    @Test
    public void anotherDeviceHasControl() throws Exception
    {
        Socket other = new Socket("10.77.0.1", 1502);
        WifiHarness.saved();
        app = WifiHarness.start();
        String told = "Управление с другого устройства,подождите...";
        assertTrue(Harness.waitFor(() -> told.equals(says(R.id.txt_var_status)), 3000));
        // The refusal message must still be there after a second, so the app keeps waiting rather
        // than taking over.
        Harness.idle(1000);
        assertEquals(told, says(R.id.txt_var_status));
        assertFalse(app.findViewById(R.id.on_off).isEnabled());
        // When the other client closes, the app takes control and the on_off button is enabled
        // again.
        other.close();
        assertTrue(Harness.waitFor(() -> says(R.id.txt_var_status).startsWith("Дежурный режим"), 3000));
        assertTrue(app.findViewById(R.id.on_off).isEnabled());
    }

    @Test
    public void weeklyTimerIsReadAndWrittenBack()
    {
        app = WifiHarness.connected();
        View list = app.findViewById(R.id.timer_task_list);
        Harness.click(app, R.id.timer);
        assertTrue(Harness.waitFor(() -> list.getVisibility() == View.VISIBLE, 5000));
        assertEquals(0, WifiHarness.rows(app, R.id.timer_task_list));
        // The timer list is empty at first; "Добавить" opens the task dialog with a default time,
        // read here for the later row check.
        Harness.byText(list.getRootView(), "Добавить").performClick();
        Dialog dialog = WifiHarness.dialog();
        String time = Jobs.text(dialog, R.id.castd) + ":" + Jobs.text(dialog, R.id.mintd);
        dialog.findViewById(R.id.CheckBox1).performClick();
        dialog.findViewById(R.id.param_sohranit).performClick();
        // Enabling the first checkbox and saving writes frame 137, whose byte 1 becomes 1.
        assertTrue(Harness.waitFor(() -> standIn.timerFrame(137)[1] == 1, 5000));

        WifiHarness.tapRow(app, R.id.timer_task_list, 0);
        // Enabling a second option on the same task changes bytes 5 and 4 of the frame to 3 and
        // 23.
        WifiHarness.dialog().findViewById(R.id.CheckBox02).performClick();
        WifiHarness.dialog().findViewById(R.id.param_sohranit).performClick();
        assertTrue(Harness.waitFor(() -> standIn.timerFrame(137)[5] == 3 && standIn.timerFrame(137)[4] == 23, 5000));
        app.onBackPressed();
        Harness.click(app, R.id.timer);
        assertTrue(Harness.waitFor(() -> list.getVisibility() == View.VISIBLE, 5000));
        assertEquals(time + "\nВключить установку\nТемпература: 23°C",
                WifiHarness.row(app, R.id.timer_task_list, 0).getText().toString());

        WifiHarness.tapRow(app, R.id.timer_task_list, 0);
        // On an existing task, param_otmena removes it: byte 1 of the frame returns to 0 and the
        // reread list is empty.
        WifiHarness.dialog().findViewById(R.id.param_otmena).performClick();
        assertTrue(Harness.waitFor(() -> standIn.timerFrame(137)[1] == 0, 5000));
        app.onBackPressed();
        Harness.click(app, R.id.timer);
        assertTrue(Harness.waitFor(() -> list.getVisibility() == View.VISIBLE, 5000));
        assertEquals(0, WifiHarness.rows(app, R.id.timer_task_list));
    }

    @Test
    public void setTimeWritesTheClock()
    {
        app = WifiHarness.connected();
        Harness.click(app, R.id.vremya);
        Dialog dialog = WifiHarness.dialog();
        // Button04 changes the day shown in TextView04, and that text is read before saving.
        dialog.findViewById(R.id.Button04).performClick();
        String day = Jobs.text(dialog, R.id.TextView04);
        dialog.findViewById(R.id.param_sohranit).performClick();
        // The day is written in BCD: text "15" parsed as hex gives 0x15, that is 21, in register
        // 53.
        assertTrue(Harness.waitFor(() -> standIn.register(53) == Integer.parseInt(day, 16)
                && says(R.id.data).endsWith(" " + day), 3000));
    }

    @Test
    public void wifiModuleSettings()
    {
        app = WifiHarness.connected();
        Harness.click(app, R.id.dok);
        assertTrue(Harness.waitFor(() -> "WELSAZA".equals(says(R.id.et_ssid)), 3000));
        assertEquals(View.VISIBLE, app.findViewById(R.id.rl_set_wifi).getVisibility());
        assertEquals("Точка доступа", says(R.id.TextView03));
        assertEquals("12345678", says(R.id.et_pwd));
        assertEquals("admin", says(R.id.EditText01));
        assertEquals(5, ((Spinner) app.findViewById(R.id.spinner_chanel)).getSelectedItemPosition());
        assertEquals(2, ((Spinner) app.findViewById(R.id.Spinner01)).getSelectedItemPosition());

        View send = Harness.byText(app.findViewById(R.id.rl_set_wifi), "Отправить настройки");
        // Each row is an SSID, a Wi-Fi password, a device password and the expected toast: a
        // 33-character SSID, a 7-character password, a comma in the SSID, and Cyrillic letters in
        // the device password are each refused.
        String[][] refused = {
            {"WELSAZA-WELSAZA-WELSAZA-WELSAZA-1", "12345678", "", "Имя сети должно быть не более 32 символов"},
            {"Home", "1234567", "", "Пароль WiFi сети должен быyть не менее 8 символов"},
            {"Ho,me", "12345678", "", "Недопустимый символ \",\""},
            {"Home", "12345678", "пароль", "В пароле устройчтва недопустимый символ!"}};
        for (String[] r : refused)
        {
            ((TextView) app.findViewById(R.id.et_ssid)).setText(r[0]);
            ((TextView) app.findViewById(R.id.et_pwd)).setText(r[1]);
            ((TextView) app.findViewById(R.id.EditText02)).setText(r[2]);
            send.performClick();
            assertEquals(r[3], ShadowToast.getTextOfLatestToast());
        }
        ((TextView) app.findViewById(R.id.EditText02)).setText("abc");
        Dialog before = WifiHarness.dialog();
        send.performClick();
        Dialog question = WifiHarness.dialog();
        // A valid form first opens a new confirmation dialog instead of sending.
        assertTrue(question != before && question.isShowing());
        question.findViewById(R.id.param_sohranit).performClick();
        assertTrue(Harness.waitFor(() -> "Настройки Wi-Fi модуля сохранены".equals(ShadowToast.getTextOfLatestToast()), 3000));
        assertEquals("2,Home,12345678,6,3,admin,abc", standIn.wifiSettings());
    }

    @Test
    public void alarmStateAndArchive()
    {
        // Each alarm gives a code, hour, minute, day, month and year; register 1 set to 25 puts
        // the dashboard into its alarm state.
        standIn.addAlarm(11, 8, 5, 3, 2, 2024);
        standIn.addAlarm(13, 14, 30, 15, 11, 2024);
        standIn.setRegister(1, 25);
        app = WifiHarness.connected();
        assertTrue(Harness.waitFor(() -> "Авария!\nПожар!".equals(says(R.id.txt_var_status)), 3000));
        assertEquals(View.VISIBLE, app.findViewById(R.id.avariya).getVisibility());
        Harness.click(app, R.id.arhivavar);
        assertEquals(View.VISIBLE, app.findViewById(R.id.arhivavariy_include).getVisibility());
        // The archive lists the alarm added last first, with hours, minutes and month zero-padded,
        // the day unpadded and a two-digit year.
        assertEquals("1) Пожарная сигнализация\n     (14:30 15/11/24)\n\n2) Авария фильтра\n     (08:05 3/02/24)",
                says(R.id.listarhivavar_txt));
    }
}
