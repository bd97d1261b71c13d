/*
 * Runs the demo through the screen as a user would. It covers the first start with no saved mode
 * and on a tablet, the simulated controller's values, the power button's purge, standby and
 * warm-up, fan speed and setpoints by tap and hold, and the simulated alarm with its archive
 * entry. Jobs starts the demo, taps, holds and reads toasts, and AppJobs ends each test's app
 * threads. Most checks wait on the status text because the simulation changes it step by step.
 */
package com.welsaza.android.WelsazaControl;

import static com.welsaza.android.WelsazaControl.Jobs.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 1 to 5 of issue 2: start, the demo, power, setpoints, alarm. */
@RunWith(RobolectricTestRunner.class)
public class DemoJobsTest extends AppJobs
{
    /**
     * Blinking means the LED's background is an AnimationDrawable that is running; a still image
     * or a stopped animation counts as not blinking.
     */
    private boolean ledBlinks()
    {
        Drawable led = view(R.id.svd).getBackground();
        return led instanceof AnimationDrawable && ((AnimationDrawable) led).isRunning();
    }

    /**
     * Matches by prefix because the status text carries more lines after its first.
     */
    private boolean waitStatus(String start, long ms)
    {
        return Harness.waitFor(() -> says(R.id.txt_var_status).startsWith(start), ms);
    }

    @Test
    public void startShowsTheMainScreenInWifiModeWithoutSavedModeAndBesideTheOthersOnATablet()
    {
        // Clearing ETBTsettings removes the saved mode, so restart falls back to Wi-Fi mode.
        RuntimeEnvironment.getApplication().getSharedPreferences("ETBTsettings", Context.MODE_PRIVATE).edit().clear().commit();
        app = Jobs.restart();
        assertTrue(shown(R.id.main));
        // A positive width shows the main view was laid out, not merely set visible.
        assertTrue(view(R.id.main).getWidth() > 0);
        assertEquals(app.getString(R.string.wifi_disabled), says(R.id.txt_var_status));
        assertTrue(shown(R.id.button_scan_wifi));
        Harness.stop(app);

        // Mode 2 with ekran 1 gives the tablet layout, which requests landscape.
        app = Harness.start(2, 1);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, app.getRequestedOrientation());
        // On the tablet, opening settings keeps the main screen shown beside it.
        tap(view(R.id.dok));
        assertTrue(shown(R.id.nastroyki_include));
        assertTrue(shown(R.id.glavniy_inklude));
    }

    @Test
    public void demoShowsTheSimulatedControllerAndItChanges()
    {
        app = Jobs.demo();
        String status = says(R.id.txt_var_status);
        assertTrue(status, status.startsWith("Нагрев электричеством: 0%\n"));
        assertTrue(status, status.contains("Температура снаружи: -25°C\nВлажность: 40%"));
        assertEquals("21", says(R.id.Tkan));
        assertEquals("t канала", says(R.id.ttek_txt));
        assertEquals("23", says(R.id.Tzad));
        assertEquals("40", says(R.id.Skor));
        assertTrue(says(R.id.vremya).matches("\\d\\d:\\d\\d"));
        LocalDate today = LocalDate.now();
        // Each weekday takes two characters, so Monday (1) maps to 0..2 and Sunday (7) maps to
        // 12..14.
        String day = "ПнВтСрЧтПтСбВс".substring(2 * today.getDayOfWeek().getValue() - 2, 2 * today.getDayOfWeek().getValue());
        assertEquals(day + " " + today.getDayOfMonth(), says(R.id.data));
        assertTrue(shown(R.id.vent));
        // A running fan is shown and carries an animation.
        assertNotNull(view(R.id.vent).getAnimation());
        // the heater's level rises at the next step of the simulation
        assertTrue(waitStatus("Нагрев электричеством: 1%", 15000));
    }

    @Test
    public void powerButtonPurgesOffWarmsUpAndStartsAtOnce()
    {
        app = Jobs.demo();
        tap(view(R.id.on_off));
        // The first tap starts the purge, during which the LED blinks; standby follows within 20
        // s, the LED stops and the speed shows dashes.
        assertTrue(waitStatus("Продувка: ", 3000));
        assertTrue(ledBlinks());
        assertTrue(waitStatus("Дежурный режим", 20000));
        assertFalse(ledBlinks());
        assertEquals("--", says(R.id.Skor));

        tap(view(R.id.on_off));
        assertTrue(waitStatus("Прогрев: ", 3000));
        assertTrue(ledBlinks());
        // The regex captures the seconds after the warm-up prefix, and (?s) lets the trailing .*
        // run across the status's line breaks.
        int left = Integer.parseInt(says(R.id.txt_var_status).replaceAll("^Прогрев: (\\d+) сек(?s).*", "$1"));
        // More than 25 s remain, and within 3 s the count drops by exactly one.
        assertTrue(left > 25);
        assertTrue(waitStatus("Прогрев: " + (left - 1) + " сек", 3000));

        // A third tap during warm-up skips the rest of it and starts heating.
        tap(view(R.id.on_off));
        assertTrue(waitStatus("Нагрев", 3000));
        assertTrue(shown(R.id.vent));
    }

    @Test
    public void fanSpeedAndSetpointsByClickAndHoldAndTheHumiditySwitch()
    {
        app = Jobs.demo();
        // Each tap moves the speed by 10, from 40 to 50 and back.
        tap(view(R.id.skor_plus));
        assertEquals("50", says(R.id.Skor));
        tap(view(R.id.skor_minus));
        assertEquals("40", says(R.id.Skor));
        // Holding for a second repeats the step, so the speed lands between 60 and 100; holding
        // minus then drops it by at least 20.
        Jobs.holdThread(view(R.id.skor_plus), 1000);
        int speed = Integer.parseInt(says(R.id.Skor));
        assertTrue("" + speed, speed >= 60 && speed <= 100);
        Jobs.holdThread(view(R.id.skor_minus), 1000);
        assertTrue(Integer.parseInt(says(R.id.Skor)) <= speed - 20);

        // The temperature setpoint steps by 1 per tap; holding minus for 0.7 s takes it from 23 to
        // 21 or lower.
        tap(view(R.id.temp_plus));
        assertEquals("24", says(R.id.Tzad));
        tap(view(R.id.temp_minus));
        assertEquals("23", says(R.id.Tzad));
        Jobs.holdThread(view(R.id.temp_minus), 700);
        int setpoint = Integer.parseInt(says(R.id.Tzad));
        assertTrue("" + setpoint, setpoint <= 21);
        Jobs.holdThread(view(R.id.temp_plus), 700);
        assertTrue(Integer.parseInt(says(R.id.Tzad)) >= setpoint + 2);
        setpoint = Integer.parseInt(says(R.id.Tzad));

        // The block is the label's parent, and tapping it switches the view to humidity.
        View temperatureBlock = (View) view(R.id.ttek_txt).getParent();
        tap(temperatureBlock);
        assertEquals("h помещ.", says(R.id.ttek_txt));
        assertEquals("40", says(R.id.Tkan));
        assertEquals("50", says(R.id.Tzad));
        assertTrue(shown(R.id.kaplya));
        // Humidity steps by 5, from 50 to 55, and a hold takes it to 45 or lower.
        tap(view(R.id.temp_plus));
        assertEquals("55", says(R.id.Tzad));
        Jobs.holdThread(view(R.id.temp_minus), 700);
        assertTrue(Integer.parseInt(says(R.id.Tzad)) <= 45);
        Settings.humiditySetpoint = 98; // a controller's setpoint off the 5s: 0..100 still holds
        // 98 plus 5 would pass 100, so the tap leaves the value at 98.
        tap(view(R.id.temp_plus));
        assertEquals("98", says(R.id.Tzad));
        // In the same way, 3 minus 5 would go below 0, so holding minus keeps the value at 3.
        Settings.humiditySetpoint = 3;
        Jobs.holdThread(view(R.id.temp_minus), 500);
        assertEquals("3", says(R.id.Tzad));
        // Switching back restores the temperature view with the setpoint it had before the switch.
        tap(temperatureBlock);
        assertEquals("t канала", says(R.id.ttek_txt));
        assertEquals("" + setpoint, says(R.id.Tzad));
    }

    @Test
    public void alarmSimulationShowsTheAlarmArchivesItAndPowerLeavesIt()
    {
        app = Jobs.demo();
        // Jobs.toast acts on the status view and returns the toast text that names the alarm
        // simulation; the alarm status follows within 3 s.
        assertEquals("Имитация аварии", Jobs.toast(view(R.id.txt_var_status)));
        assertTrue(waitStatus("Авария!\nВентилятора!", 3000));
        assertTrue(shown(R.id.avariya));
        assertTrue(ledBlinks());
        // The blinking LED is built from the red-LED animation resource.
        assertEquals(R.anim.miganie_red_led, shadowOf(view(R.id.svd).getBackground()).getCreatedFromResId());

        tap(view(R.id.arhivavar));
        assertTrue(shown(R.id.arhivavariy_include));
        LocalDate today = LocalDate.now();
        // The day is unpadded, the month is padded to two digits and the year is taken modulo 100,
        // joined by slashes.
        String date = today.getDayOfMonth() + "/" + String.format("%02d/%d", today.getMonthValue(), today.getYear() % 100);
        String archive = says(R.id.listarhivavar_txt);
        // The archive holds one numbered entry, with its time and date indented on the next line.
        assertTrue(archive, archive.matches("1\\) Авария вентилятора\n +\\(\\d\\d:\\d\\d " + date + "\\)"));

        // Back leaves the archive; the power button then clears the alarm status and hides the
        // alarm view.
        app.onBackPressed();
        tap(view(R.id.on_off));
        assertTrue(Harness.waitFor(() -> !says(R.id.txt_var_status).startsWith("Авария"), 3000));
        assertFalse(shown(R.id.avariya));
    }
}
