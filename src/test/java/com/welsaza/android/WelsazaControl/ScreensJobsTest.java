/*
 * Drives the activity through Jobs and Harness, with app, view, says and shown from AppJobs. It
 * checks four things: the demo's set-time dialog, the settings screen's mode and screen choice
 * surviving a restart, the phone screen's contact editing and calls after a permission grant, and
 * moving between screens. Dates are compared as lower-cased Russian text read from four dialog
 * fields.
 */
package com.welsaza.android.WelsazaControl;

import static com.welsaza.android.WelsazaControl.Jobs.hold;
import static com.welsaza.android.WelsazaControl.Jobs.tap;
import static com.welsaza.android.WelsazaControl.Jobs.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.View;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 7 to 10 of issue 2: set time, settings, phone, menu and back. */
@RunWith(RobolectricTestRunner.class)
public class ScreensJobsTest extends AppJobs
{
    private static String date(Dialog d)
    {
        // Day, month, year and weekday, lower-cased so the dialog's "Март" matches the formatter's
        // standalone "март".
        return (text(d, R.id.TextView04) + " " + text(d, R.id.TextView01) + " " + text(d, R.id.TextView07) + " " + text(d, R.id.TextView06)).toLowerCase();
    }

    private void tapUntil(Dialog d, int button, int field, String value)
    {
        // Bounded at 100 taps, so a stepper that never reaches the value fails the assertion
        // instead of hanging.
        for (int i = 0; i < 100 && !text(d, field).equals(value); i++) tap(d, button);
        assertEquals(value, text(d, field));
    }

    @Test
    public void setTimeOpensOnTheDemoClockEveryStepperWorksAndConfirmIsRefused()
    {
        app = Jobs.demo();
        tap(view(R.id.vremya));
        Dialog d = ShadowDialog.getLatestDialog();
        String hour = text(d, R.id.castd), minute = text(d, R.id.mintd);
        assertEquals(says(R.id.vremya), hour + ":" + minute);
        LocalDate today = LocalDate.now();
        assertEquals(today.format(DateTimeFormatter.ofPattern("d LLLL yyyy EEEE", new Locale("ru"))), date(d));

        tap(d, R.id.bt_minus_cas_td); // first down: the demo clock says 24 at midnight
        hold(d, R.id.bt_minus_cas_td, 1);
        hold(d, R.id.bt_plus_cas_td, 3);
        tap(d, R.id.bt_minus_min_td);
        hold(d, R.id.bt_plus_min_td, 1);
        hold(d, R.id.bt_minus_min_td, 2);
        // Each hold steps repeats + 1 times: hour -1 -2 +4 = +1, minute -1 +2 -3 = -2, written as
        // +58 mod 60.
        assertEquals(String.format("%02d:%02d", (Integer.parseInt(hour) + 1) % 24, (Integer.parseInt(minute) + 58) % 60),
                text(d, R.id.castd) + ":" + text(d, R.id.mintd));

        tapUntil(d, R.id.Button06, R.id.TextView07, "2028");
        tapUntil(d, R.id.Button03, R.id.TextView01, "Март");
        tapUntil(d, R.id.Button01, R.id.TextView04, "1");
        // Stepping the day down from 1 wraps to the month's last day, 31 in March.
        tap(d, R.id.Button01);
        assertEquals("31 март 2028 пятница", date(d));
        // Moving to February 2028 clamps 31 to 29 (a leap year); one year back clamps it to 28.
        tap(d, R.id.Button02);
        assertEquals("29 февраль 2028 вторник", date(d));
        tap(d, R.id.Button07);
        assertEquals("28 февраль 2027 воскресенье", date(d));
        tap(d, R.id.Button06);
        tap(d, R.id.Button04);
        tap(d, R.id.Button06);
        // Day 29 set in 2028 clamps to 28 when the year steps to 2029.
        assertEquals("28 февраль 2029 среда", date(d));
        tap(d, R.id.Button02);
        tap(d, R.id.Button02);
        // Month down twice from February gives December of the same year; the year does not
        // change.
        assertEquals("28 декабрь 2029 пятница", date(d));
        tap(d, R.id.Button03);
        tapUntil(d, R.id.Button04, R.id.TextView04, "31");
        tap(d, R.id.Button04);
        // The day steps up past the month's last day and wraps to 1.
        assertEquals("1", text(d, R.id.TextView04));
        tap(d, R.id.Button01);
        assertEquals("31 январь 2029 среда", date(d));
        tap(d, R.id.Button03);
        assertEquals("28 февраль 2029 среда", date(d));
        tapUntil(d, R.id.Button07, R.id.TextView07, "2000");
        tap(d, R.id.Button07);
        // Stepping the year down from 2000 wraps to 2099.
        assertEquals("2099", text(d, R.id.TextView07));
        tap(d, R.id.Button06);

        // Three steps up from 28 February 2000: 29, then the day wraps to 1 and 2, staying in
        // February.
        hold(d, R.id.Button04, 2); // 28 February 2000: 29, 1, 2
        assertEquals("2 февраль 2000 среда", date(d));
        hold(d, R.id.Button01, 2);
        assertEquals("28 февраль 2000 понедельник", date(d));
        hold(d, R.id.Button02, 2);
        hold(d, R.id.Button03, 1);
        hold(d, R.id.Button06, 2);
        hold(d, R.id.Button07, 1);
        // Three months down and two up, from February to January; three years up and two down,
        // from 2000 to 2001; the day stays 28.
        assertEquals("28 январь 2001 воскресенье", date(d));

        // Confirming is refused in the demo with a toast, and the dialog stays open until
        // cancelled.
        assertEquals("Недоступно в демо режиме", Jobs.toast(d.findViewById(R.id.param_sohranit)));
        tap(d, R.id.param_otmena);
        assertFalse(d.isShowing());
    }

    @Test
    public void settingsCycleTheModeAndTheScreenKeptForTheNextStartAndShowTheVersion()
    {
        app = Harness.start(2, 0);
        tap(view(R.id.dok));
        assertTrue(shown(R.id.nastroyki_include));
        assertEquals("Демо", says(R.id.rejim_raboty));
        assertEquals("Смартфон", says(R.id.txt_nastr_rekran));
        assertTrue(says(R.id.txt_about).matches("Версия \\d+(\\.\\d+)*"));
        // Each tap moves the mode on by one, Wi-Fi, Bluetooth, Demo and back to Wi-Fi, with the
        // restart notice every time.
        for (String mode : new String[] {"Wi-Fi", "Bluetooth", "Демо", "Wi-Fi"})
        {
            assertEquals("Требуется перезапуск приложения.", Jobs.toast(view(R.id.rejim_raboty)));
            assertEquals(mode, says(R.id.rejim_raboty));
        }
        tap(view(R.id.txt_nastr_rekran));
        assertEquals("Планшет", says(R.id.txt_nastr_rekran));
        Harness.stop(app);

        // The restart reads the saved Wi-Fi mode and tablet choice: landscape orientation and the
        // Wi-Fi-off status.
        app = Jobs.restart();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, app.getRequestedOrientation());
        assertEquals(app.getString(R.string.wifi_disabled), says(R.id.txt_var_status));
        tap(view(R.id.dok));
        assertEquals("Wi-Fi", says(R.id.rejim_raboty));
        assertEquals("Планшет", says(R.id.txt_nastr_rekran));
    }

    /** Taps a call button, and grants the permission in the system's dialog it opens: the number it dials. */
    private String call(String button)
    {
        tap(Harness.byText(view(R.id.telefon_include), button));
        // The permission request arrives as a started activity, and its result is fed back as
        // granted; only then is the dial intent started.
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(Manifest.permission.CALL_PHONE, ask.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")[0]);
        int[] granted = {PackageManager.PERMISSION_GRANTED};
        shadowOf(app).receiveResult(ask, Activity.RESULT_OK, new Intent(ask).putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", granted));
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        return dial.getData().toString();
    }

    @Test
    public void phoneScreenShowsEditsAndCallsTheServiceContact()
    {
        app = Harness.start(2, 0);
        // commit writes at once, so the phone screen reads these values when it opens.
        WelsazaControl.prefs.edit().putString("ImyaServis", "Сервис").putString("TelServis", "84951112233").commit();
        tap(view(R.id.telefon));
        assertTrue(shown(R.id.telefon_include));
        assertEquals("Сервис", says(R.id.tel_servis_imya));
        assertEquals("84951112233", says(R.id.tel_servis));

        // A long press, not a tap, opens the contact editor.
        view(R.id.bt_izm_tel_servise).performLongClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("Сервис", text(d, R.id.EditText01));
        assertEquals("84951112233", text(d, R.id.editText1));
        Jobs.type(d, R.id.EditText01, "Новый сервис");
        Jobs.type(d, R.id.editText1, "84950001122");
        tap(d, R.id.param_sohranit);
        assertFalse(d.isShowing());
        // Reopening the screen reads back the saved contact.
        tap(view(R.id.telefon));
        assertEquals("Новый сервис", says(R.id.tel_servis_imya));
        assertEquals("84950001122", says(R.id.tel_servis));

        assertEquals("tel:84950001122", call("Позвонить в сервис"));
        // The two fixed numbers are dialled from the digits in their button labels.
        assertEquals("tel:88000000000", call("Бесплатный: 8 800 000-00-00"));
        assertEquals("tel:84950000000", call("Москва: 8 495 000-00-00"));
    }

    @Test
    public void menuBackButtonAndBackKeyMoveBetweenScreens()
    {
        app = Jobs.demo();
        tap(view(R.id.dok));
        assertTrue(shown(R.id.nastroyki_include));
        assertFalse(shown(R.id.glavniy_inklude));
        tap(Harness.byText(view(R.id.nastroyki_include), "Назад"));
        assertTrue(shown(R.id.glavniy_inklude));
        assertFalse(shown(R.id.nastroyki_include));

        tap(view(R.id.arhivavar));
        assertTrue(shown(R.id.arhivavariy_include));
        tap(view(R.id.telefon));
        assertTrue(shown(R.id.telefon_include));
        assertFalse(shown(R.id.arhivavariy_include));
        // Back from the phone screen goes to the main screen, not to the archive shown before it,
        // and does not finish the activity.
        app.onBackPressed();
        assertTrue(shown(R.id.glavniy_inklude));
        assertFalse(shown(R.id.telefon_include));
        assertFalse(app.isFinishing());

        // Home in the demo only shows a toast; the devices screen stays hidden.
        assertEquals("Для работы с WIFI или Bluetooth модулем - измените режим работы в настройках", Jobs.toast(view(R.id.home)));
        assertTrue(shown(R.id.glavniy_inklude));
        assertFalse(shown(R.id.ustroystva_include));
    }
}
