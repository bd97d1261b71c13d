package com.welsaza.android.WelsazaControl;

/**
 * The demo's alarm simulation: puts the demo controller into an alarm state, records it as the
 * newest entry of the alarm archive with the demo clock's time, and refreshes the display.
 */
class AlarmSimulationThread extends Thread
{
    /** Archive code 10 (fan alarm) and the controller state that shows it. */
    static final int ALARM_CODE = 10, ALARM_STATE = 22;

    final WelsazaControl control;

    AlarmSimulationThread(WelsazaControl control)
    {
        this.control = control;
    }

    @Override
    public void run()
    {
        // Moves alarms 9 down to 1 into slots 10 down to 2, oldest end first, so each entry is
        // copied before it is overwritten. The old alarm 10 is dropped.
        for (int n = 10; n > 1; n--)
        {
            Settings.setAlarm(n, Settings.getAlarm(n - 1, "Code"), Settings.getAlarm(n - 1, "Hour"), Settings.getAlarm(n - 1, "Minute"),
                    Settings.getAlarm(n - 1, "Day"), Settings.getAlarm(n - 1, "Month"), Settings.getAlarm(n - 1, "Year"));
        }
        Settings.setAlarm(1, ALARM_CODE, Settings.savedHour, Settings.savedMinute, Settings.savedDay, Settings.savedMonth, Settings.savedYear);
        Settings.state = ALARM_STATE;
        // Both flags make the display redraw the new state when message 2 arrives.
        Settings.stateChanged = 1;
        Settings.pendingFlag = 1;
        control.handler.obtainMessage(2, -1, -1, -1).sendToTarget();
    }
}
