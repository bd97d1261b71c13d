package com.welsaza.android.WelsazaControl;

import android.view.View;

import org.junit.After;

/** The app under a job's test, its threads ended after each test, and what its views show. */
abstract class AppJobs
{
    protected WelsazaControl app;

    /**
     * Stopping the app after each test keeps its threads from running into the next test.
     */
    @After
    public void tearDown()
    {
        Harness.stop(app);
    }

    View view(int id)
    {
        return app.findViewById(id);
    }

    String says(int id)
    {
        return Harness.text(app, id);
    }

    boolean shown(int id)
    {
        // Only VISIBLE counts; INVISIBLE and GONE both give false.
        return view(id).getVisibility() == View.VISIBLE;
    }
}
