/*
 * Tests the plain-Java rules under the timer and the set-time dialog: how ScheduleSettings wraps
 * times and clamps values, how SetTimeDialog counts weekdays and month lengths, and how
 * ProtocolFrame packs a day's tasks into numbered slots. Each test builds its own objects.
 * tearDown resets WeekSchedule after every test so no schedule state carries into the next one.
 */
package com.welsaza.android.WelsazaControl;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

/** The rules the timer and the set-time dialog rest on; no Android needed. */
public class TimerRulesTest
{
    @After
    public void tearDown()
    {
        WeekSchedule.reset();
    }

    /**
     * Builds a task with seconds-like fields at zero and enables each listed action with 10 times
     * its number as its value, so action 3 carries 30, and that value can be spotted again in a
     * frame's offset slots.
     */
    private static ScheduleSettings task(int hour, int minute, int... actions)
    {
        ScheduleSettings task = new ScheduleSettings(hour, minute, 0, 0);
        for (int action : actions) task.setOption(action, 10 * action);
        return task;
    }

    @Test
    public void scheduleSettingsWrapsTheTimeAndClampsTheValues()
    {
        ScheduleSettings task = task(23, 59);
        // Hour and minute wrap on their own without carrying: 23:59 goes to 00:00, not 01:00, and
        // decrementing goes back to 23:59, not 22:59.
        task.incrementHour();
        task.incrementMinute();
        assertEquals("00:00", task.formatTime());
        task.decrementHour();
        task.decrementMinute();
        assertEquals("23:59", task.formatTime());

        // Temperature limit is clamped to 5..150.
        task.setTemperatureLimit(200);
        assertEquals(150, task.getTemperatureLimit());
        task.setTemperatureLimit(2);
        assertEquals(5, task.getTemperatureLimit());
        // Speed is clamped to 10..100 and cut down to a multiple of ten, so 57 gives 50, not 60.
        task.setSpeedValue(57);
        assertEquals(50, task.getSpeedValue());
        task.setSpeedValue(250);
        assertEquals(100, task.getSpeedValue());
        task.setSpeedValue(3);
        assertEquals(10, task.getSpeedValue());
        task.setMaxRecirc(101);
        task.setMinRecirc(-5);
        assertEquals(100, task.getMaxRecirc());
        assertEquals(0, task.getMinRecirc());
        // The two recirculation bounds are clamped to 0..100 each on their own, with no check
        // between them, so max 0 and min 100 both stand.
        task.setMaxRecirc(-1);
        task.setMinRecirc(120);
        assertEquals(0, task.getMaxRecirc());
        assertEquals(100, task.getMinRecirc());

        // Counts only actions enabled through setOption; with all seven actions 1..7 enabled the
        // count is 7.
        assertEquals(0, task.countEnabledFlags());
        assertEquals(1, task(0, 0, 1).countEnabledFlags());
        assertEquals(2, task(0, 0, 2, 7).countEnabledFlags());
        assertEquals(7, task(0, 0, 1, 2, 3, 4, 5, 6, 7).countEnabledFlags());
    }

    @Test
    public void setTimeCalendarCountsWeekdaysAndLeapYears()
    {
        // Here the month is zero-based (0 is January, 11 is December); 2000-02-29 exists because
        // 2000 is a leap year.
        assertEquals(2, SetTimeDialog.dayOfWeek(2024, 0, 1)); // Monday, Sunday = 1
        assertEquals(3, SetTimeDialog.dayOfWeek(2000, 1, 29));
        assertEquals(1, SetTimeDialog.dayOfWeek(2099, 11, 27));
        SetTimeDialog dialog = new SetTimeDialog(null);
        // Unlike dayOfWeek, this takes a two-digit year and a one-based month: year 0 (2000) and
        // 28 are leap and give 29, while 29 and 99 give 28.
        assertEquals(29, dialog.daysInMonth(0, 2));
        assertEquals(29, dialog.daysInMonth(28, 2));
        assertEquals(28, dialog.daysInMonth(29, 2));
        assertEquals(28, dialog.daysInMonth(99, 2));
        for (int month = 1; month <= 12; month++)
        {
            int expected = Arrays.asList(4, 6, 9, 11).contains(month) ? 30 : month == 2 ? 28 : 31;
            assertEquals("month " + month, expected, dialog.daysInMonth(25, month));
        }
    }

    @Test
    public void protocolFrameFillsSlotsInOrderAndTheExtendedFramesTakeSixToEleven()
    {
        assertEquals(0x45, ProtocolFrame.toBcd(45));
        assertEquals(0x09, ProtocolFrame.toBcd(9));
        assertEquals(0x23, ProtocolFrame.toBcd(23));
        assertEquals(0x59, ProtocolFrame.toBcd(59));

        // Slots fill in task order, then in action order within a task: the 7:45 task takes slots
        // 0 to 2 for actions 1, 3 and 7, and the 23:09 task takes slot 3; minute and hour go in
        // BCD, so 9 minutes is 0x09 and 23 hours is 0x23. Unused slots keep type 0.
        ArrayList<ScheduleSettings> day = new ArrayList<>();
        day.add(task(7, 45, 1, 3, 7));
        day.add(task(23, 9, 4));
        ProtocolFrame frame = new ProtocolFrame(131, day);
        assertEquals(Arrays.asList(0, 1, 0x45, 0x07, 30, 3, 0x45, 0x07, 70, 7, 0x45, 0x07, 40, 4, 0x09, 0x23, 0, 0),
                Arrays.asList(frame.getSlot0Offset(), frame.getSlot0Type(), frame.getSlot0Minute(), frame.getSlot0Hour(),
                        frame.getSlot1Offset(), frame.getSlot1Type(), frame.getSlot1Minute(), frame.getSlot1Hour(),
                        frame.getSlot2Offset(), frame.getSlot2Type(), frame.getSlot2Minute(), frame.getSlot2Hour(),
                        frame.getSlot3Offset(), frame.getSlot3Type(), frame.getSlot3Minute(), frame.getSlot3Hour(),
                        frame.getSlot4Type(), frame.getSlot5Type()));

        // The new 6:00 task goes first with five actions, so the day now has nine actions and the
        // 7:45 task's action 1 falls into slot 5.
        day.add(0, task(6, 0, 2, 3, 4, 5, 6));
        frame = new ProtocolFrame(131, day);
        assertEquals(1, frame.getSlot5Type()); // the sixth action; the rest go to the extended frame
        // Types 143 and 215 both start from the seventh action: actions 3 and 7 of the 7:45 task,
        // then action 4 of the 23:09 task, with slot 3 left empty.
        for (int type : new int[] {143, 215})
        {
            frame = new ProtocolFrame(type, day);
            assertEquals(Arrays.asList(3, 30, 7, 70, 4, 40, 0), Arrays.asList(frame.getSlot0Type(), frame.getSlot0Offset(),
                    frame.getSlot1Type(), frame.getSlot1Offset(), frame.getSlot2Type(), frame.getSlot2Offset(), frame.getSlot3Type()));
            assertEquals(0x07, frame.getSlot0Hour());
        }
        // Type 144 starts again from the day's first action, action 2 of the 6:00 task.
        assertEquals(2, new ProtocolFrame(144, day).getSlot0Type());
    }

}
