/*
 * Checks one-time-code sign-in on Otp_Pages. The code that the SMS gateway wrote to the outbox
 * must sign in and open the main screen. An empty or wrong code must be refused, a short number
 * must get no code, and a second sign-in with the same number must yield the same user id.
 */
package com.obrovia.aro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.obrovia.aro.activity.MainNavigationActivity;
import com.obrovia.aro.activity.Otp_Pages;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @BeforeClass
    public static void server() throws Exception {
        TestSupport.startServer();
    }

    @Test
    public void codeFromTheOutboxSignsInAndOpensTheMainScreen() throws Exception {
        Otp_Pages otp = TestSupport.requestCode("9811100001");
        ((EditText) otp.findViewById(R.id.edit_text_code_mobile_varification)).setText(TestSupport.lastCode("9811100001"));
        otp.findViewById(R.id.verify_code_mobile_varification).performClick();
        // The screen finishes only after the server accepts the code, so the looper runs until
        // then.
        TestSupport.idleUntil(otp::isFinishing);

        Intent next = shadowOf(otp).getNextStartedActivity();
        assertEquals(MainNavigationActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(TestSupport.preferences().getString("USERID", null));
        // The number that was typed is stored as the verified number.
        assertEquals("9811100001", TestSupport.preferences().getString("VerifiedNumber", null));
    }

    @Test
    public void wrongOrEmptyCodeIsRefused() throws Exception {
        Otp_Pages otp = TestSupport.requestCode("9811100002");
        EditText code = otp.findViewById(R.id.edit_text_code_mobile_varification);
        // Nothing is typed yet, so the empty field is refused before any request is made.
        otp.findViewById(R.id.verify_code_mobile_varification).performClick();
        assertEquals("Please Enter The Code!", code.getError().toString());

        String right = TestSupport.lastCode("9811100002");
        // Changes only the first digit to one that surely differs, so the code is wrong but keeps
        // its length: 4821 becomes 9821, and 9821 becomes 1821.
        code.setText((right.charAt(0) == '9' ? "1" : "9") + right.substring(1));
        otp.findViewById(R.id.verify_code_mobile_varification).performClick();
        // The wrong code goes to the server, and its answer arrives before the error is read.
        TestSupport.idleUntilLoaded();
        assertEquals("Wrong Code!", code.getError().toString());
        assertFalse(otp.isFinishing());
        assertNull(TestSupport.preferences().getString("USERID", null));
    }

    @Test
    public void shortNumberGetsNoCode() throws Exception {
        Otp_Pages otp = Robolectric.buildActivity(Otp_Pages.class).setup().get();
        EditText number = otp.findViewById(R.id.edit_text_phone_num_otp_page);
        number.setText("98765");
        otp.findViewById(R.id.verify_button_otp_page).performClick();
        assertEquals("Invalid Number!", number.getError().toString());
        // Five digits are refused locally, and no fragment is placed in the screen's container, so
        // the flow stops at the number.
        assertNull(otp.getSupportFragmentManager().findFragmentById(R.id.main_rel_otppagessss));
    }

    @Test
    public void sameNumberGetsTheSameUserId() throws Exception {
        String first = TestSupport.signIn("9811100003");
        // Removing the stored id makes the second sign-in store whatever id the server returns
        // this time.
        TestSupport.preferences().deletePreference("USERID");
        assertEquals(first, TestSupport.signIn("9811100003"));
    }
}
