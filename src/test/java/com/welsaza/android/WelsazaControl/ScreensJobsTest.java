package com.welsaza.android.WelsazaControl;

import static com.welsaza.android.WelsazaControl.Jobs.hold;
import static com.welsaza.android.WelsazaControl.Jobs.tap;
import static com.welsaza.android.WelsazaControl.Jobs.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.View;

import java.time.LocalDate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 7 to 10 of issue 2: set time, settings, phone, menu and back. */
@RunWith(RobolectricTestRunner.class)
public class ScreensJobsTest
{
    private static final String[] MONTHS = {"Январь", "Февраль", "Март", "Апрель", "Май", "Июнь", "Июль", "Август", "Сентябрь",
            "Октябрь", "Ноябрь", "Декабрь"};
    private static final String[] WEEKDAYS = {"Понедельник", "Вторник", "Среда", "Четверг", "Пятница", "Суббота", "Воскресенье"};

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

    private boolean shown(int id)
    {
        return view(id).getVisibility() == View.VISIBLE;
    }

    private void tapUntil(Dialog d, int button, int field, String value)
    {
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
        assertEquals(Harness.text(app, R.id.vremya), hour + ":" + minute);
        LocalDate today = LocalDate.now();
        assertEquals("" + today.getDayOfMonth(), text(d, R.id.TextView04));
        assertEquals(MONTHS[today.getMonthValue() - 1], text(d, R.id.TextView01));
        assertEquals("" + today.getYear(), text(d, R.id.TextView07));
        assertEquals(WEEKDAYS[today.getDayOfWeek().getValue() - 1], text(d, R.id.TextView06));

        tap(d, R.id.bt_plus_cas_td);
        hold(d.findViewById(R.id.bt_minus_cas_td), 1);
        hold(d.findViewById(R.id.bt_plus_cas_td), 2);
        tap(d, R.id.bt_minus_min_td);
        hold(d.findViewById(R.id.bt_plus_min_td), 1);
        hold(d.findViewById(R.id.bt_minus_min_td), 2);
        assertEquals(String.format("%02d:%02d", (Integer.parseInt(hour) + 2) % 24, (Integer.parseInt(minute) + 58) % 60),
                text(d, R.id.castd) + ":" + text(d, R.id.mintd));

        tapUntil(d, R.id.Button06, R.id.TextView07, "2028");
        tapUntil(d, R.id.Button03, R.id.TextView01, "Январь");
        tap(d, R.id.Button02);
        assertEquals("Декабрь", text(d, R.id.TextView01));
        tap(d, R.id.Button03);
        assertEquals("Январь", text(d, R.id.TextView01));
        tapUntil(d, R.id.Button01, R.id.TextView04, "1");
        tap(d, R.id.Button01);
        assertEquals("31", text(d, R.id.TextView04));
        tap(d, R.id.Button04);
        assertEquals("1", text(d, R.id.TextView04));
        tap(d, R.id.Button01);
        tap(d, R.id.Button03);
        assertEquals("29", text(d, R.id.TextView04)); // 31 January 2028 to a leap February
        tap(d, R.id.Button06);
        assertEquals("28", text(d, R.id.TextView04)); // and to 2029's
        assertEquals("Среда", text(d, R.id.TextView06));
        tapUntil(d, R.id.Button07, R.id.TextView07, "2000");
        tap(d, R.id.Button07);
        assertEquals("2099", text(d, R.id.TextView07));
        tap(d, R.id.Button06);
        assertEquals("2000", text(d, R.id.TextView07));

        hold(d.findViewById(R.id.Button04), 2); // 28 February 2000: 29, 1, 2
        assertEquals("2", text(d, R.id.TextView04));
        hold(d.findViewById(R.id.Button01), 2);
        assertEquals("28", text(d, R.id.TextView04));
        hold(d.findViewById(R.id.Button02), 2);
        assertEquals("Ноябрь", text(d, R.id.TextView01));
        hold(d.findViewById(R.id.Button03), 1);
        assertEquals("Январь", text(d, R.id.TextView01));
        hold(d.findViewById(R.id.Button06), 2);
        assertEquals("2003", text(d, R.id.TextView07));
        hold(d.findViewById(R.id.Button07), 1);
        assertEquals("2001", text(d, R.id.TextView07));
        assertEquals("Воскресенье", text(d, R.id.TextView06)); // 28 January 2001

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
        assertEquals("Демо", Harness.text(app, R.id.rejim_raboty));
        assertEquals("Смартфон", Harness.text(app, R.id.txt_nastr_rekran));
        assertTrue(Harness.text(app, R.id.txt_about).matches("Версия \\d+(\\.\\d+)*"));
        assertEquals("Требуется перезапуск приложения.", Jobs.toast(view(R.id.rejim_raboty)));
        assertEquals("Wi-Fi", Harness.text(app, R.id.rejim_raboty));
        tap(view(R.id.rejim_raboty));
        assertEquals("Bluetooth", Harness.text(app, R.id.rejim_raboty));
        tap(view(R.id.rejim_raboty));
        assertEquals("Демо", Harness.text(app, R.id.rejim_raboty));
        tap(view(R.id.rejim_raboty));
        assertEquals("Wi-Fi", Harness.text(app, R.id.rejim_raboty));
        tap(view(R.id.txt_nastr_rekran));
        assertEquals("Планшет", Harness.text(app, R.id.txt_nastr_rekran));
        Harness.stop(app);

        Harness.resetStatics();
        app = Robolectric.buildActivity(WelsazaControl.class).setup().get();
        Harness.idle(300);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, app.getRequestedOrientation());
        assertEquals(app.getString(R.string.wifi_disabled), Harness.text(app, R.id.txt_var_status));
        tap(view(R.id.dok));
        assertEquals("Wi-Fi", Harness.text(app, R.id.rejim_raboty));
        assertEquals("Планшет", Harness.text(app, R.id.txt_nastr_rekran));
    }

    private String call(String button)
    {
        tap(Jobs.byText(view(R.id.telefon_include), button));
        ShadowActivity.PermissionsRequest request = shadowOf(app).getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, request.requestedPermissions[0]);
        app.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        return dial.getData().toString();
    }

    @Test
    public void phoneScreenShowsEditsAndCallsTheServiceContact()
    {
        app = Harness.start(2, 0);
        WelsazaControl.prefs.edit().putString("ImyaServis", "Сервис").putString("TelServis", "84951112233").commit();
        tap(view(R.id.telefon));
        assertTrue(shown(R.id.telefon_include));
        assertEquals("Сервис", Harness.text(app, R.id.tel_servis_imya));
        assertEquals("84951112233", Harness.text(app, R.id.tel_servis));

        view(R.id.bt_izm_tel_servise).performLongClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("Сервис", text(d, R.id.EditText01));
        assertEquals("84951112233", text(d, R.id.editText1));
        Jobs.type(d, R.id.EditText01, "Новый сервис");
        Jobs.type(d, R.id.editText1, "84950001122");
        tap(d, R.id.param_sohranit);
        assertFalse(d.isShowing());
        tap(view(R.id.telefon));
        assertEquals("Новый сервис", Harness.text(app, R.id.tel_servis_imya));
        assertEquals("84950001122", Harness.text(app, R.id.tel_servis));

        assertEquals("tel:84950001122", call("Позвонить в сервис"));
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
        tap(Jobs.byText(view(R.id.nastroyki_include), "Назад"));
        assertTrue(shown(R.id.glavniy_inklude));
        assertFalse(shown(R.id.nastroyki_include));

        tap(view(R.id.arhivavar));
        assertTrue(shown(R.id.arhivavariy_include));
        assertEquals("Архив аварий пуст", Harness.text(app, R.id.listarhivavar_txt));
        tap(view(R.id.telefon));
        assertTrue(shown(R.id.telefon_include));
        assertFalse(shown(R.id.arhivavariy_include));
        app.onBackPressed();
        assertTrue(shown(R.id.glavniy_inklude));
        assertFalse(shown(R.id.telefon_include));
        assertFalse(app.isFinishing());

        tap(view(R.id.timer));
        assertTrue(shown(R.id.timer_include));
        app.onBackPressed();
        assertTrue(shown(R.id.glavniy_inklude));

        assertEquals("Для работы с WIFI или Bluetooth модулем - измените режим работы в настройках", Jobs.toast(view(R.id.home)));
        assertTrue(shown(R.id.glavniy_inklude));
        assertFalse(shown(R.id.ustroystva_include));
    }
}
