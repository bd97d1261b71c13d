/*
 * Checks ControlLoopThread's transitions directly through the Settings statics, with no activity.
 * setUp resets the statics, starts the loop and waits for its first step. The tests write Settings
 * fields from the test thread and poll them for up to 15 s until the loop reacts. tearDown asks
 * the loop to stop.
 */
package com.welsaza.android.WelsazaControl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The demo's state machine, ControlLoopThread, run on its own with a handler that only queues. */
@RunWith(RobolectricTestRunner.class)
public class DemoRulesTest
{
    private ControlLoopThread loop;

    @Before
    public void setUp()
    {
        Harness.resetStatics();
        loop = new ControlLoopThread(new BluetoothService(null, new Handler(Looper.getMainLooper()), 2, null));
        loop.start();
        assertTrue(until(() -> Settings.state == 3 && Settings.channelTemperature == 21)); // its first step
    }

    @After
    public void tearDown()
    {
        loop.requestStop();
    }

    private static boolean until(BooleanSupplier condition)
    {
        // Polls every 10 ms for up to 15 s and checks once more at the end, so a condition met
        // right at the deadline still counts.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) Harness.sleep(10);
        return condition.getAsBoolean();
    }

    private static void power(int command)
    {
        // The command is written before the flag that marks it pending; the loop sets the flag
        // back to 0 once it has handled the command, as the second wait checks.
        Settings.powerCommand = command;
        Settings.powerCommandFlag = 1;
    }

    @Test
    public void powerCommandTwoSetsTheLevelsThreeStopsWithoutPurgeAndWarmUpEnds()
    {
        Settings.temperatureSetpoint = Settings.channelTemperature; // no heating steps in between
        // These levels differ from what command 2 yields, so each assertion shows a change: the
        // heater goes from 77 to 0, output1 from 100 to 0, and the others from 0 to 255.
        Settings.electricHeaterLevel = 77;
        Settings.output1Level = 100;
        Settings.output2Level = 0;
        Settings.output3Level = 0;
        Settings.valvePosition = 0;
        power(2);
        assertTrue(until(() -> Settings.state == 2 && Settings.electricHeaterLevel == 0));
        assertEquals(0, Settings.output1Level);
        assertEquals(255, Settings.output2Level);
        assertEquals(255, Settings.output3Level);
        assertEquals(255, Settings.valvePosition);

        power(3); // the electric heater is off: no purge
        assertTrue(until(() -> Settings.state == 0 && Settings.powerCommandFlag == 0));

        power(1);
        assertTrue(until(() -> Settings.state == 1));
        // Shortening the warm-up to 2 lets state 1 end in time to reach state 2.
        Settings.warmupTime = 2;
        assertTrue(until(() -> Settings.state == 2));
    }

    @Test
    public void coolingFillsOutput1AfterTheOthersDrain()
    {
        // A setpoint of 10, below the channel's 21, leads to state 6; output1 rises from 250 to
        // 255, and output3 is 0 at that point.
        Settings.temperatureSetpoint = 10;
        Settings.electricHeaterLevel = 0;
        Settings.valvePosition = 0;
        Settings.output2Level = 0;
        Settings.output3Level = 0;
        Settings.output1Level = 250;
        assertTrue(until(() -> Settings.state == 6));
        assertEquals(255, Settings.output1Level);
        assertEquals(0, Settings.output3Level);
    }
}
