package com.welsaza.android.WelsazaControl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DemoModeTest
{
    private WelsazaControl app;

    @After
    public void tearDown()
    {
        Harness.stop(app);
    }

    @Test
    public void demoShowsTheSimulatedController()
    {
        app = Harness.start(2, 0);
        assertEquals(View.VISIBLE, app.findViewById(R.id.main).getVisibility());
        assertTrue(Harness.waitFor(() -> Harness.text(app, R.id.txt_var_status).contains("Нагрев"), 5000));
        assertEquals("23", Harness.text(app, R.id.Tzad));
        assertEquals("40", Harness.text(app, R.id.Skor));
        assertEquals("Демо режим", Harness.text(app, R.id.ustroystva));
    }
}
