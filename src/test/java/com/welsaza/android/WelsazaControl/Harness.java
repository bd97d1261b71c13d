/*
 * Helpers shared by the app tests. start saves the mode and screen kind, builds the activity and
 * lets the main looper run, and stop ends the Bluetooth link's threads. idle and waitFor drive
 * Robolectric's main looper by hand while background threads keep running in real time, so work
 * posted to the main thread runs only inside these calls. resetStatics must run before each app or
 * loop is built, because Settings, WeekSchedule and WelsazaControl keep their state in statics.
 */
package com.welsaza.android.WelsazaControl;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts the app as a user would, with its mode saved as the settings screen saves it. */
final class Harness
{
    private Harness() { }

    static WelsazaControl start(int mode, int ekran)
    {
        // The statics are cleared first, then mode and ekran are written to the preferences before
        // setup runs the activity's creation.
        resetStatics();
        RuntimeEnvironment.getApplication().getSharedPreferences("ETBTsettings", Context.MODE_PRIVATE).edit()
                .putInt("Rejim", mode).putInt("EKRAN", ekran).commit();
        ActivityController<WelsazaControl> controller = Robolectric.buildActivity(WelsazaControl.class).setup();
        WelsazaControl activity = controller.get();
        // Idling for 300 ms runs what setup and the app's threads post at start.
        idle(300);
        return activity;
    }

    /** Ends the link's threads; onDestroy would end the JVM (System.exit). */
    static void stop(WelsazaControl activity)
    {
        // An app without a Bluetooth service is left as it is, and onDestroy is never called.
        if (activity != null && activity.btConnection != null) activity.btConnection.stop();
        idle(100);
    }

    /** Runs what the app's threads posted, for about ms milliseconds. */
    static void idle(long ms)
    {
        long end = System.currentTimeMillis() + ms;
        do
        {
            // The looper is idled at least once even for ms = 0, and once more after the deadline
            // to run what arrived during the last sleep.
            shadowOf(Looper.getMainLooper()).idle();
            sleep(10);
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean waitFor(BooleanSupplier condition, long ms)
    {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end)
        {
            // The condition is checked right after each idle, so it returns at once when the
            // condition holds; after the deadline a final idle and check decide the result.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }

    static String text(WelsazaControl activity, int id)
    {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The view under root whose text is text (buttons without an id). */
    static View byText(View root, String text)
    {
        // Searches depth-first in child order; the first matching view is returned, or null if
        // none matches.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return root;
        if (root instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
            {
                View found = byText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static void click(WelsazaControl activity, int id)
    {
        View view = activity.findViewById(id);
        view.performClick();
        idle(50);
    }

    static void sleep(long ms)
    {
        try
        {
            Thread.sleep(ms);
        } catch (InterruptedException e)
        {
            // The interrupt flag is set again so that a caller's loop can still see it.
            Thread.currentThread().interrupt();
        }
    }

    /** The app keeps its state in statics, which outlive one test in Robolectric's class loader. */
    static void resetStatics()
    {
        try
        {
            for (Field field : Settings.class.getDeclaredFields())
            {
                // Only non-final statics are reset: ints to 0, booleans to false and Strings to
                // ""; fields of any other type keep their values.
                if (!Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) continue;
                field.setAccessible(true);
                if (field.getType() == int.class) field.setInt(null, 0);
                if (field.getType() == boolean.class) field.setBoolean(null, false);
                if (field.getType() == String.class) field.set(null, "");
            }
        } catch (IllegalAccessException e)
        {
            // A failure to access a field is rethrown as an AssertionError, so the test fails.
            throw new AssertionError(e);
        }
        // WeekSchedule and the WelsazaControl placeholders go back to their start values, and the
        // saved device name and address become null.
        WeekSchedule.reset();
        WeekSchedule.changed = false;
        WeekSchedule.timerSettingsEnabled = false;
        WeekSchedule.setBusy(false);
        WelsazaControl.noAddress = "NO_ADDRESS";
        WelsazaControl.noName = "NO_NAME";
        WelsazaControl.noMac = "NO_MAC";
        WelsazaControl.oldDeviceName = null;
        WelsazaControl.oldDeviceAddress = null;
    }
}
