package com.welsaza.android.WelsazaControl;

import static com.welsaza.android.WelsazaControl.Harness.text;
import static com.welsaza.android.WelsazaControl.Jobs.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.time.LocalDate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 1 to 5 of issue 2: start, the demo, power, setpoints, alarm. */
@RunWith(RobolectricTestRunner.class)
public class DemoJobsTest
{
    private WelsazaControl app;

    @After
    public void tearDown()
    {
        Harness.stop(app);
    }

    private View view(int id)
    {
        return app.findViewById(id);
    }

    private boolean ledBlinks()
    {
        Drawable led = view(R.id.svd).getBackground();
        return led instanceof AnimationDrawable && ((AnimationDrawable) led).isRunning();
    }

    private boolean waitStatus(String start, long ms)
    {
        return Harness.waitFor(() -> text(app, R.id.txt_var_status).startsWith(start), ms);
    }

    @Test
    public void startShowsTheMainScreenInWifiModeWithoutSavedModeAndBesideTheOthersOnATablet()
    {
        Harness.resetStatics();
        RuntimeEnvironment.getApplication().getSharedPreferences("ETBTsettings", Context.MODE_PRIVATE).edit().clear().commit();
        app = Robolectric.buildActivity(WelsazaControl.class).setup().get();
        Harness.idle(300);
        assertEquals(View.VISIBLE, view(R.id.main).getVisibility());
        assertTrue(view(R.id.main).getWidth() > 0);
        assertEquals(app.getString(R.string.wifi_disabled), text(app, R.id.txt_var_status));
        assertEquals(View.VISIBLE, view(R.id.button_scan_wifi).getVisibility());
        assertEquals(1, WelsazaControl.prefs.getInt("Rejim", -1));
        Harness.stop(app);

        app = Harness.start(2, 1);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, app.getRequestedOrientation());
        assertEquals(View.VISIBLE, view(R.id.main).getVisibility());
        tap(view(R.id.dok));
        assertEquals(View.VISIBLE, view(R.id.nastroyki_include).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.glavniy_inklude).getVisibility());
    }

    @Test
    public void demoShowsTheSimulatedControllerAndItChanges()
    {
        app = Jobs.demo();
        String status = text(app, R.id.txt_var_status);
        assertTrue(status, status.startsWith("Нагрев электричеством: 0%\n"));
        assertTrue(status, status.contains("Температура снаружи: -25°C\nВлажность: 40%"));
        assertEquals("21", text(app, R.id.Tkan));
        assertEquals("t канала", text(app, R.id.ttek_txt));
        assertEquals("23", text(app, R.id.Tzad));
        assertEquals("40", text(app, R.id.Skor));
        assertTrue(text(app, R.id.vremya).matches("\\d\\d:\\d\\d"));
        LocalDate today = LocalDate.now();
        String day = "ПнВтСрЧтПтСбВс".substring(2 * today.getDayOfWeek().getValue() - 2, 2 * today.getDayOfWeek().getValue());
        assertEquals(day + " " + today.getDayOfMonth(), text(app, R.id.data));
        assertEquals(View.VISIBLE, view(R.id.vent).getVisibility());
        assertNotNull(view(R.id.vent).getAnimation());
        // the heater's level rises at the next step of the simulation
        assertTrue(waitStatus("Нагрев электричеством: 1%", 10000));
    }

    @Test
    public void powerButtonPurgesOffWarmsUpAndStartsAtOnce()
    {
        app = Jobs.demo();
        tap(view(R.id.on_off));
        assertTrue(waitStatus("Продувка: ", 3000));
        assertTrue(ledBlinks());
        assertTrue(waitStatus("Дежурный режим", 15000));
        assertTrue(!ledBlinks());
        assertEquals("--", text(app, R.id.Skor));

        tap(view(R.id.on_off));
        assertTrue(waitStatus("Прогрев: ", 3000));
        assertTrue(ledBlinks());
        int left = Integer.parseInt(text(app, R.id.txt_var_status).replaceAll("^Прогрев: (\\d+) сек(?s).*", "$1"));
        assertTrue(left > 25);
        assertTrue(waitStatus("Прогрев: " + (left - 1) + " сек", 3000));

        tap(view(R.id.on_off));
        assertTrue(waitStatus("Нагрев", 3000));
        assertEquals(View.VISIBLE, view(R.id.vent).getVisibility());
    }

    @Test
    public void fanSpeedAndSetpointsByClickAndHoldAndTheHumiditySwitch()
    {
        app = Jobs.demo();
        tap(view(R.id.skor_plus));
        assertEquals("50", text(app, R.id.Skor));
        tap(view(R.id.skor_minus));
        assertEquals("40", text(app, R.id.Skor));
        Jobs.holdThread(view(R.id.skor_plus), 1000);
        int speed = Integer.parseInt(text(app, R.id.Skor));
        assertTrue("" + speed, speed >= 60 && speed <= 100);
        Jobs.holdThread(view(R.id.skor_minus), 1000);
        assertTrue(Integer.parseInt(text(app, R.id.Skor)) <= speed - 20);

        tap(view(R.id.temp_plus));
        assertEquals("24", text(app, R.id.Tzad));
        tap(view(R.id.temp_minus));
        assertEquals("23", text(app, R.id.Tzad));
        Jobs.holdThread(view(R.id.temp_minus), 700);
        int setpoint = Integer.parseInt(text(app, R.id.Tzad));
        assertTrue("" + setpoint, setpoint <= 21);
        Jobs.holdThread(view(R.id.temp_plus), 700);
        assertTrue(Integer.parseInt(text(app, R.id.Tzad)) >= setpoint + 2);
        setpoint = Integer.parseInt(text(app, R.id.Tzad));

        View temperatureBlock = (View) view(R.id.ttek_txt).getParent();
        tap(temperatureBlock);
        assertEquals("h помещ.", text(app, R.id.ttek_txt));
        assertEquals("40", text(app, R.id.Tkan));
        assertEquals("50", text(app, R.id.Tzad));
        assertEquals("%", text(app, R.id.gradus_ust_txt));
        assertEquals(View.VISIBLE, view(R.id.kaplya).getVisibility());
        tap(view(R.id.temp_plus));
        assertEquals("55", text(app, R.id.Tzad));
        Jobs.holdThread(view(R.id.temp_minus), 700);
        assertTrue(Integer.parseInt(text(app, R.id.Tzad)) <= 45);
        tap(temperatureBlock);
        assertEquals("t канала", text(app, R.id.ttek_txt));
        assertEquals("" + setpoint, text(app, R.id.Tzad));
        assertEquals(View.VISIBLE, view(R.id.gradusnik).getVisibility());
    }

    @Test
    public void alarmSimulationShowsTheAlarmArchivesItAndPowerLeavesIt()
    {
        app = Jobs.demo();
        assertEquals("Имитация аварии", Jobs.toast(view(R.id.txt_var_status)));
        assertTrue(waitStatus("Авария!\nВентилятора!", 3000));
        assertEquals(View.VISIBLE, view(R.id.avariya).getVisibility());
        assertTrue(ledBlinks());
        assertEquals(R.anim.miganie_red_led, shadowOf(view(R.id.svd).getBackground()).getCreatedFromResId());

        tap(view(R.id.arhivavar));
        assertEquals(View.VISIBLE, view(R.id.arhivavariy_include).getVisibility());
        LocalDate today = LocalDate.now();
        String date = today.getDayOfMonth() + "/" + String.format("%02d/%d", today.getMonthValue(), today.getYear() % 100);
        String archive = text(app, R.id.listarhivavar_txt);
        assertTrue(archive, archive.matches("1\\) Авария вентилятора\n +\\(\\d\\d:\\d\\d " + date + "\\)"));

        app.onBackPressed();
        tap(view(R.id.on_off));
        assertTrue(Harness.waitFor(() -> !text(app, R.id.txt_var_status).startsWith("Авария"), 3000));
        assertNotEquals(View.VISIBLE, view(R.id.avariya).getVisibility());
    }
}
