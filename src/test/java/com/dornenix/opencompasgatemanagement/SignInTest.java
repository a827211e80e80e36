/*
 * Robolectric tests of LoginActivity against a freshly started Host. They check what a successful
 * sign-in saves and opens, the toasts for a refusal, a failed call and an empty field, and the
 * links through the OTP screens. Unlike MainTest, setUp does not sign in;
 * goodLoginSavesTheProfileAndOpensMain signs in through Host.signIn.
 */
package com.dornenix.opencompasgatemanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.dornenix.opencompasgatemanagement.activities.EnterMobileActivity;
import com.dornenix.opencompasgatemanagement.activities.LoginActivity;
import com.dornenix.opencompasgatemanagement.activities.MainActivity;
import com.dornenix.opencompasgatemanagement.activities.VarificationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        Host.start();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        Host.stop();
    }

    private void type(int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    /**
     * The wait passes on the latest toast, so successive calls in one test each need a text that
     * differs from the one before.
     */
    private void submitAndExpect(String toast) {
        login.findViewById(R.id.btnLogin).performClick();
        Host.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void goodLoginSavesTheProfileAndOpensMain() {
        // Host.signIn returns the intent that the sign-in started; here it must name MainActivity.
        Intent next = Host.signIn();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        ShareUtils saved = new ShareUtils(RuntimeEnvironment.getApplication());
        assertEquals("TRUE", saved.getStringData("is_login"));
        assertEquals("7", saved.getStringData("school_id"));
        assertEquals("GVS", saved.getStringData("schoolcode"));
        assertEquals("E10", saved.getStringData("empid"));
        assertEquals("E1", saved.getStringData("princ_id"));
        // The sizes match the purposes and classes that the sign-in reply carries, three and two
        // here.
        assertEquals(3, Global_Class.list_purpose.size());
        assertEquals(2, Global_Class.emp_class_list_array.size());
    }

    @Test
    public void refusedOrFailedLoginToastsAndStays() {
        type(R.id.school_id, "GVS");
        type(R.id.username, "guard1");
        type(R.id.password, "wrong");
        // A refusal is shown as a toast with the reply's own message.
        submitAndExpect("Invalid username or password");
        Host.broken();
        submitAndExpect("Please Connect Internet");
        // After a failure the loading dialog is dismissed, and no activity is started.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void emptyFieldsAreRefusedInScreenOrderBeforeAnyCall() throws Exception {
        Host.down();
        submitAndExpect("Please Enter School Code");
        type(R.id.school_id, "GVS");
        submitAndExpect("Please Enter Username");
        type(R.id.username, "guard1");
        submitAndExpect("Please Enter Password");
        // The missing password also moves focus to the password field.
        assertTrue(login.findViewById(R.id.password).hasFocus());
        type(R.id.password, "gate@123");
        submitAndExpect("Please Connect Internet");
    }

    @Test
    public void otpScreensNavigate() {
        login.findViewById(R.id.loginOtp).performClick();
        Intent enterMobile = shadowOf(login).getNextStartedActivity();
        assertEquals(EnterMobileActivity.class.getName(), enterMobile.getComponent().getClassName());
        EnterMobileActivity mobile = Robolectric.buildActivity(EnterMobileActivity.class, enterMobile).setup().get();
        // Continue is clicked with no mobile number typed and still opens VarificationActivity.
        mobile.findViewById(R.id.btnContinue).performClick();
        Intent verify = shadowOf(mobile).getNextStartedActivity();
        assertEquals(VarificationActivity.class.getName(), verify.getComponent().getClassName());
        VarificationActivity verification = Robolectric.buildActivity(VarificationActivity.class, verify).setup().get();
        verification.findViewById(R.id.btnBack).performClick();
        assertTrue(verification.isFinishing());
    }
}
