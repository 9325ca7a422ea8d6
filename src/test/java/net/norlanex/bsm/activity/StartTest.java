package net.norlanex.bsm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import testutil.Host;

/** The app starts from its manifest's launcher and the splash screen hands over to its next screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startFirstRunShowsOverviewThenLogin() throws Exception {
        BackendServer.start().reset();
        Activity splash = Host.launch();
        assertTrue(splash instanceof BSMSplashScreenActivity);
        assertEquals(OverviewActivity.class, Host.next().getClass());
        Host.launch();
        assertEquals(LoginActivity.class, Host.next().getClass());
    }
}
