/*
 * Checks the profile screen of a signed-in user: the number it shows, saving an edited name and
 * email, keeping a gallery photo that is picked while the screen is recreated, the account
 * dialog's links to My Ads, Terms and About us, and logout. Before each test the preferences hold
 * a verified number and a user id, as they do after sign-in.
 */
package com.obrovia.aro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import com.obrovia.aro.activity.Otp_Pages;
import com.obrovia.aro.activity.ProfileMy;
import com.obrovia.aro.fragment.Aboutus;
import com.obrovia.aro.fragment.MyAds;
import com.obrovia.aro.fragment.TermsCond;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    ActivityController<ProfileMy> screen;
    ProfileMy profile;

    @BeforeClass
    public static void server() throws Exception {
        TestSupport.startServer();
    }

    @Before
    public void openProfile() {
        TestSupport.preferences().putString("VerifiedNumber", "9876543210");
        TestSupport.preferences().putString("USERID", "1");
        screen = Robolectric.buildActivity(ProfileMy.class).setup();
        profile = screen.get();
    }

    String text(int id) {
        return ((TextView) profile.findViewById(id)).getText().toString();
    }

    /**
     * Each call opens the account dialog afresh and taps one item. The looper is idled so the
     * fragment transaction commits before the container is read.
     */
    Fragment opened(int item) {
        profile.findViewById(R.id.account_info_tv_myprofilepage).performClick();
        ShadowDialog.getLatestDialog().findViewById(item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return profile.getSupportFragmentManager().findFragmentById(R.id.relative_lay_profile_page);
    }

    @Test
    public void showsTheNumberAndSavesAnEditedNameAndEmail() {
        // The saved number 9876543210 is shown with +91 in front.
        assertEquals("+919876543210", text(R.id.contact_of_tv_myprofilepage));
        profile.findViewById(R.id.edit_imgview_for_myprofilepage).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.name_of_edit_text_edit_myprofilepage)).setText("Asha Rao");
        ((EditText) edit.findViewById(R.id.email_of_edit_text_edit_myprofilepage)).setText("asha@example.com");
        edit.findViewById(R.id.btn_update_of_editmyprofilepage).performClick();

        // The update shows the new values at once, and a second ProfileMy built afterwards reads
        // the name back, so it was saved and not only displayed.
        assertEquals("Asha Rao", text(R.id.name_of_tv_myprofilepage));
        assertEquals("asha@example.com", text(R.id.email_of_tv_myprofilepage));
        ProfileMy reopened = Robolectric.buildActivity(ProfileMy.class).setup().get();
        assertEquals("Asha Rao", ((TextView) reopened.findViewById(R.id.name_of_tv_myprofilepage)).getText().toString());
    }

    @Test
    public void photoPickedWhileTheScreenIsRecreatedIsSaved() {
        profile.findViewById(R.id.edit_imgview_for_myprofilepage).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.addimageFromgallery).performClick();
        Intent picker = shadowOf(profile).getNextStartedActivityForResult().intent;
        Uri photo = Uri.parse("content://media/external/images/media/7");
        // recreate() replaces the activity before the picker answers, so the result reaches a new
        // instance. The chosen URI must still be stored as text under the gallery image key.
        shadowOf(screen.recreate().get()).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(photo.toString(), TestSupport.preferences().getString("immmmmageofgalleryshared", null));
    }

    @Test
    public void accountDialogOpensMyAdsTermsAndAboutUs() {
        // Each item must put its own fragment in the profile's container: My Ads, then Terms, then
        // About us.
        assertTrue(opened(R.id.myads_tv_accountpage) instanceof MyAds);
        assertTrue(opened(R.id.terms_tv_accountpage) instanceof TermsCond);
        assertTrue(opened(R.id.aboutus_tv_accountpage) instanceof Aboutus);
    }

    @Test
    public void logoutClearsTheAccountAndReturnsToSignIn() {
        // A stored display name is added so the test can show that logout clears it too.
        TestSupport.preferences().putString("userNameOfShoWAcountPage", "Asha Rao");
        profile.findViewById(R.id.account_info_tv_myprofilepage).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.logout_tv_accountpage).performClick();

        Intent next = shadowOf(profile).getNextStartedActivity();
        assertEquals(Otp_Pages.class.getName(), next.getComponent().getClassName());
        // The clear-task flag bit must be set, so sign-in opens with no screens behind it.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // All three account keys must be gone from the preferences after logout.
        assertNull(TestSupport.preferences().getString("USERID", null));
        assertNull(TestSupport.preferences().getString("VerifiedNumber", null));
        assertNull(TestSupport.preferences().getString("userNameOfShoWAcountPage", null));
    }
}
