/*
 * Opens the demo's weekly timer and drives the task dialog: time steppers, action checkboxes,
 * typed values and save. It checks the list row text and the toast that save shows. One test adds,
 * edits and deletes a Wednesday task; the other walks each save refusal in the order the checks
 * are made, then fills a Monday.
 */
package com.welsaza.android.WelsazaControl;

import static com.welsaza.android.WelsazaControl.Jobs.tap;
import static com.welsaza.android.WelsazaControl.Jobs.text;
import static com.welsaza.android.WelsazaControl.Jobs.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 6 of issue 2, the weekly timer, and the checks SaveTaskClickListener makes before it saves a task. */
@RunWith(RobolectricTestRunner.class)
public class TimerJobsTest extends AppJobs
{
    private void openTimer()
    {
        app = Jobs.demo();
        tap(app.findViewById(R.id.timer));
        assertEquals(View.VISIBLE, app.findViewById(R.id.timer_include).getVisibility());
    }

    private Dialog add()
    {
        tap(Harness.byText(app.findViewById(R.id.timer_include), "Добавить"));
        return ShadowDialog.getLatestDialog();
    }

    private Dialog edit(int row)
    {
        ListView list = app.findViewById(R.id.timer_task_list);
        // The null view is enough here; the click is handled by position.
        list.performItemClick(null, row, row);
        return ShadowDialog.getLatestDialog();
    }

    private String row(int row)
    {
        ListView list = app.findViewById(R.id.timer_task_list);
        // Returns null past the end of the list, so an empty day reads as null at row 0.
        return row < list.getAdapter().getCount() ? ((TextView) list.getAdapter().getView(row, null, list)).getText().toString() : null;
    }

    private static int add(String value, int step, int range)
    {
        // The range is added before the modulo so negative steps wrap: add("00", -1, 24) is 23.
        return (Integer.parseInt(value) + step + range) % range;
    }

    private static void setTime(Dialog d, String hour, String minute)
    {
        while (!text(d, R.id.castd).equals(hour)) tap(d, R.id.bt_plus_cas_td);
        while (!text(d, R.id.mintd).equals(minute)) tap(d, R.id.bt_plus_min_td);
    }

    private static void check(Dialog d, int... ids)
    {
        // Each tap toggles a box, so calling this twice on one id leaves it as it was.
        for (int id : ids) tap(d, id);
    }

    private static String save(Dialog d)
    {
        // Null means no toast was shown, which is how a successful save shows here.
        return Jobs.toast(d.findViewById(R.id.param_sohranit));
    }

    @Test
    public void weeklyTimerTabsAddEditDelete()
    {
        openTimer();
        tap(app.findViewById(R.id.bt_td_wednesday));
        assertNull(row(0));
        Dialog d = add();
        assertEquals(View.VISIBLE, d.findViewById(R.id.RelativeLayout04).getVisibility());
        String hour = text(d, R.id.castd), minute = text(d, R.id.mintd);
        assertEquals(Harness.text(app, R.id.vremya), hour + ":" + minute);
        tap(d, R.id.bt_minus_cas_td); // first down: the demo clock says 24 at midnight
        Jobs.hold(d, R.id.bt_minus_cas_td, 1);
        Jobs.hold(d, R.id.bt_plus_cas_td, 3);
        tap(d, R.id.bt_minus_min_td);
        Jobs.hold(d, R.id.bt_plus_min_td, 3);
        Jobs.hold(d, R.id.bt_minus_min_td, 1);
        // Each hold steps repeats + 1 times: hour -1 -2 +4 = +1, minute -1 +4 -2 = +1.
        String time = String.format("%02d:%02d", add(hour, -1 - 2 + 4, 24), add(minute, -1 + 4 - 2, 60));
        assertEquals(time, text(d, R.id.castd) + ":" + text(d, R.id.mintd));

        check(d, R.id.CheckBox1, R.id.CheckBox01);
        // Ticking CheckBox01 clears CheckBox1, and ticking CheckBox1 again clears CheckBox01: only
        // one of the two stays ticked.
        assertFalse(((CheckBox) d.findViewById(R.id.CheckBox1)).isChecked());
        check(d, R.id.CheckBox1, R.id.CheckBox02, R.id.CheckBox03, R.id.CheckBox04, R.id.CheckBox05, R.id.CheckBox06, R.id.TextView05);
        assertFalse(((CheckBox) d.findViewById(R.id.CheckBox01)).isChecked());
        // Tapping the priority label changes it to "Энергосбережение".
        assertEquals("Энергосбережение", text(d, R.id.TextView05));
        type(d, R.id.editText1, "25");
        type(d, R.id.EditText01, "70");
        type(d, R.id.EditText02, "80");
        type(d, R.id.EditText03, "20");
        assertNull(save(d));
        assertFalse(d.isShowing());
        assertEquals(time + "\nВключить установку\nТемпература: 25°C\nСкорость: 70%\nРециркуляция max: 80%\nРециркуляция min: 20%"
                + "\nПриоритет рециркуляции: Энергосбережение", row(0));

        tap(app.findViewById(R.id.bt_td_monday));
        assertNull(row(0));
        // The test expects white on a tab whose day has no tasks, and another colour on Wednesday
        // while it holds one.
        assertEquals(Color.WHITE, ((TextView) app.findViewById(R.id.bt_td_monday)).getCurrentTextColor());
        assertFalse(Color.WHITE == ((TextView) app.findViewById(R.id.bt_td_wednesday)).getCurrentTextColor());
        tap(app.findViewById(R.id.bt_td_wednesday));

        d = edit(0);
        assertEquals("25", text(d, R.id.editText1));
        // Unticking switch-on and priority drops those two lines from the row.
        check(d, R.id.CheckBox1, R.id.CheckBox06);
        type(d, R.id.EditText01, "90");
        assertNull(save(d));
        assertEquals(time + "\nТемпература: 25°C\nСкорость: 90%\nРециркуляция max: 80%\nРециркуляция min: 20%", row(0));

        d = edit(0);
        // Cancel in an edit dialog deletes the task, leaving Wednesday empty and white.
        tap(d, R.id.param_otmena);
        assertFalse(d.isShowing());
        assertNull(row(0));
        assertEquals(Color.WHITE, ((TextView) app.findViewById(R.id.bt_td_wednesday)).getCurrentTextColor());
    }

    @Test
    public void saveRefusesEachInvalidTaskWithItsToast()
    {
        openTimer();
        tap(app.findViewById(R.id.bt_td_monday));
        Dialog d = add();
        setTime(d, "07", "30");
        assertEquals("Нужно выбрать хотя бы одно действие.", save(d));
        check(d, R.id.CheckBox1, R.id.CheckBox02, R.id.CheckBox03, R.id.CheckBox04, R.id.CheckBox05, R.id.CheckBox06);
        // An empty temperature and 101 get the same range message; 100 is accepted.
        type(d, R.id.editText1, "");
        String temperature = save(d);
        assertEquals("Значение температуры должно быть в пределах от 5 до 100", temperature);
        type(d, R.id.editText1, "101");
        assertEquals(temperature, save(d));
        type(d, R.id.editText1, "100");
        type(d, R.id.EditText01, "5");
        // Speed 5 is below its lower bound of 10.
        assertEquals("Значение скорости должно быть в пределах от 10 до 100", save(d));
        type(d, R.id.EditText01, "100");
        type(d, R.id.EditText02, "101");
        assertEquals("Значение рециркуляции max должно быть в пределах от 0 до 100", save(d));
        type(d, R.id.EditText02, "50");
        type(d, R.id.EditText03, "101");
        assertEquals("Значение рециркуляции min должно быть в пределах от 0 до 100", save(d));
        type(d, R.id.EditText03, "41");
        // Max 50 with min 41 leaves only 9, so it is refused; min 40 leaves exactly 10 and saves.
        assertEquals("Значение рециркуляции max должно быть больше рециркуляции min на 10%", save(d));
        type(d, R.id.EditText03, "40");
        assertNull(save(d));
        assertTrue(row(0).startsWith("07:30\nВключить установку\nТемпература: 100°C\nСкорость: 100%"));

        d = add();
        setTime(d, "07", "30");
        // A second task at a time the day already holds is refused.
        assertEquals("Задание с таким временем уже есть.", save(d));
        tap(d, R.id.bt_plus_min_td);
        check(d, R.id.CheckBox01, R.id.CheckBox02, R.id.CheckBox03, R.id.CheckBox04, R.id.CheckBox05, R.id.CheckBox06);
        assertNull(save(d));
        d = add();
        setTime(d, "07", "32");
        check(d, R.id.CheckBox1);
        // With six actions in each of the two saved tasks, the day has no room for a third.
        assertTrue(save(d).startsWith("Память заданий для этого дня недели закончилась."));
        d.cancel();
        // Lets the cancel be handled before the list is clicked.
        Harness.idle(0);
        // a full day still lets its tasks be saved again: their own slots count as free
        d = edit(0);
        assertNull(save(d));
        assertFalse(d.isShowing());
        // Rows are listed by time: 07:30 first, then 07:31.
        assertTrue(row(1).startsWith("07:31\nВыключить установку"));
        assertNull(row(2));
    }
}
