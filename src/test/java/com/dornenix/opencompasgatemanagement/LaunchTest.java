/*
 * Checks where the splash screen sends the user. With no saved login it goes straight to login.
 * With a saved login it goes to the main screen only after the shared lists have been refreshed
 * from the server. A failed refresh, whether a refused connection or an error reply, shows a toast
 * and starts nothing.
 */
package com.dornenix.opencompasgatemanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dornenix.opencompasgatemanagement.activities.LoginActivity;
import com.dornenix.opencompasgatemanagement.activities.MainActivity;
import com.dornenix.opencompasgatemanagement.activities.SplashScreenActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @After
    public void tearDown() {
        Host.stop();
    }

    private SplashScreenActivity launchSignedIn(boolean serverUp) throws Exception {
        Host.start();
        if (!serverUp) {
            // down runs after start, so the server URL becomes a closed port while the rest of
            // start's set-up still holds.
            Host.down();
        }
        ShareUtils shareUtils = new ShareUtils(RuntimeEnvironment.getApplication());
        // These two saved values are what make the splash treat the user as signed in with school
        // 7.
        shareUtils.saveString("is_login", "TRUE");
        shareUtils.saveString("school_id", "7");
        // The shared lists are emptied so the sizes asserted below count only what this launch
        // fetched.
        Global_Class.list_per_to_meet = new ArrayList<>();
        Global_Class.emp_class_list_array = new ArrayList<>();
        Global_Class.list_permitby = new ArrayList<>();
        return Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
    }

    @Test
    public void launchWithoutSavedLoginOpensLogin() {
        // No Host.start here: with no saved login the splash moves on without a request, so the
        // next activity is there right after setup.
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void launchWithSavedLoginRefreshesTheListsAndOpensMain() throws Exception {
        SplashScreenActivity splash = launchSignedIn(true);
        Intent[] next = new Intent[1];
        Host.waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        // Expected refresh: five people to meet, two permitted-by entries, Class 5 first, and the
        // principal's name saved.
        assertEquals(5, Global_Class.list_per_to_meet.size());
        assertEquals(2, Global_Class.list_permitby.size());
        assertEquals("Class 5", Global_Class.emp_class_list_array.get(0).getName());
        assertEquals("Anita Sharma", new ShareUtils(splash).getStringData("principal"));
    }

    @Test
    public void launchWithSavedLoginAndAFailedRefreshToastsAndStays() throws Exception {
        SplashScreenActivity splash = launchSignedIn(false);
        Host.waitFor(() -> "Please Connect Internet".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Resetting toasts keeps the second wait from passing on the first toast; the login saved
        // above still applies to this launch.
        ShadowToast.reset();
        Host.broken();
        SplashScreenActivity answeredWithAnError = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Host.waitFor(() -> "Please Connect Internet".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(answeredWithAnError).getNextStartedActivity());
    }
}
