package com.welsaza.android.WelsazaControl;

import java.util.ArrayList;

/**
 * The weekly timer: each day's tasks, Monday (day1) to Sunday (day7), as read from and written to
 * the controller.
 */
public class WeekSchedule
{
    /** Actions a day holds: ProtocolFrame's two frames of 6 slots. */
    static final int SLOTS_PER_DAY = 12;

    public static ArrayList<ScheduleSettings> day1 = new ArrayList<ScheduleSettings>();
    public static ArrayList<ScheduleSettings> day2 = new ArrayList<ScheduleSettings>();
    public static ArrayList<ScheduleSettings> day3 = new ArrayList<ScheduleSettings>();
    public static ArrayList<ScheduleSettings> day4 = new ArrayList<ScheduleSettings>();
    public static ArrayList<ScheduleSettings> day5 = new ArrayList<ScheduleSettings>();
    public static ArrayList<ScheduleSettings> day6 = new ArrayList<ScheduleSettings>();
    public static ArrayList<ScheduleSettings> day7 = new ArrayList<ScheduleSettings>();
    public static boolean timerSettingsEnabled = false;
    /** The week was changed and is to be written to the controller. */
    static boolean changed = false;
    private static boolean busy = false;

    /**
     * Any day outside 1 to 6 maps to day7, so 0, 8 or a negative number all read Sunday's list.
     */
    static ArrayList<ScheduleSettings> day(int day)
    {
        switch (day)
        {
            case 1: return day1;
            case 2: return day2;
            case 3: return day3;
            case 4: return day4;
            case 5: return day5;
            case 6: return day6;
            default: return day7;
        }
    }

    public static void reset()
    {
        // Only the lists are emptied; the changed and busy flags keep their values until update()
        // or setBusy().
        for (int d = 1; d <= 7; d++) day(d).clear();
    }

    static boolean hasTasks()
    {
        for (int d = 1; d <= 7; d++) if (!day(d).isEmpty()) return true;
        return false;
    }

    public static void update()
    {
        changed = true;
        // busy follows the lists only as of this call; a later change to a list is not seen until
        // update() runs again.
        setBusy(hasTasks());
    }

    public static void setBusy(boolean value)
    {
        busy = value;
    }

    public static boolean hasActiveTasks()
    {
        return busy;
    }

    /** Another task of that day, not the one being edited, at the same time. */
    public static boolean hasSameTime(int day, ScheduleSettings task, ScheduleSettings original)
    {
        for (ScheduleSettings other : day(day))
        {
            // Matching is by identity against original. With original null, an existing task at
            // 07:30 counts as a clash for a new 07:30 task.
            if (other != original && other.getHour() == task.getHour() && other.getMinute() == task.getMinute()) return true;
        }
        return false;
    }

    public static int freeSlots(int day)
    {
        int free = SLOTS_PER_DAY;
        // Example: tasks with 3 and 4 enabled flags leave 12 - 7 = 5. No floor at zero is applied.
        for (ScheduleSettings task : day(day)) free -= task.countEnabledFlags();
        return free;
    }
}
