package com.welsaza.android.WelsazaControl;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** A user's gestures on the app: taps, holds, and what they show. */
final class Jobs
{
    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private Jobs() { }

    /** The demo, once its first step (heating, the electric heater on) is on the main screen. */
    static WelsazaControl demo()
    {
        WelsazaControl app = Harness.start(2, 0);
        // The demo posts its first step after start, so this waits up to 5000 ms for it and fails
        // the test rather than return an app still on an earlier status.
        assertTrue(Harness.waitFor(() -> Harness.text(app, R.id.txt_var_status).startsWith("Нагрев электричеством"), 5000));
        return app;
    }

    /** A start with the saved preferences as they are (Harness.start saves a mode first). */
    static WelsazaControl restart()
    {
        // Static state from an earlier activity is cleared first, so only what the saved
        // preferences hold carries into this start.
        Harness.resetStatics();
        WelsazaControl app = Robolectric.buildActivity(WelsazaControl.class).setup().get();
        Harness.idle(300);
        return app;
    }

    static void tap(View view)
    {
        view.performClick();
        // A click may post work to the main looper; running it here lets callers assert on its
        // effects straight away.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tap(Dialog dialog, int id)
    {
        tap(dialog.findViewById(id));
    }

    static String text(Dialog dialog, int id)
    {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    static void type(Dialog dialog, int id, String text)
    {
        ((TextView) dialog.findViewById(id)).setText(text);
    }

    /** The toast a tap shows, or null. */
    static String toast(View view)
    {
        // Cleared first so a toast from an earlier tap is never returned as this tap's.
        ShadowToast.reset();
        tap(view);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Holds a stepper whose repeats are posted every 180 ms: the long press, then repeats more steps, then release. */
    static void hold(View view, int repeats)
    {
        view.setPressed(true);
        view.performLongClick();
        // The long press steps once and each repeat once more, so hold(view, 3) moves the value 4
        // steps; 3 repeats wait 180 × 3 + 20 = 560 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(180L * repeats + 20));
        view.setPressed(false);
        // Time after release for any repeat already posted to run out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    static void hold(Dialog dialog, int id, int repeats)
    {
        hold(dialog.findViewById(id), repeats);
    }

    /** Holds a button whose repeater is a thread polling isPressed, for ms, then releases it (the click that follows). */
    static void holdThread(View view, long ms)
    {
        view.setPressed(true);
        view.performLongClick();
        Harness.idle(ms);
        view.setPressed(false);
        Harness.idle(400);
        // The click the button gets on release, delivered by hand.
        tap(view);
    }
}
