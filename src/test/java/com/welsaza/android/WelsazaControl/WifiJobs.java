package com.welsaza.android.WelsazaControl;

import controller.ControllerStandIn;

import org.junit.After;
import org.junit.Before;

/** A Wi-Fi job's test: the stand-in behind the Wi-Fi test host for each test. */
abstract class WifiJobs extends AppJobs
{
    protected ControllerStandIn standIn;

    @Before
    public void setUp()
    {
        standIn = WifiHarness.up();
    }

    @After
    @Override
    public void tearDown()
    {
        super.tearDown();
        WifiHarness.down(standIn);
    }
}
