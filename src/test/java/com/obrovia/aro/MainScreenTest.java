/*
 * Robolectric tests of the main screen with Pune stored as the location: the category strip, the
 * drawer's static pages, back closing the drawer, contact details and a share link taken from the
 * test server, and the dialog shown without a connection. Each test gets a fresh activity from
 * openMainScreen and reads it only after loading ends. Pages chosen in the drawer go into the
 * content container that shown() reads.
 */
package com.obrovia.aro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrovia.aro.activity.MainNavigationActivity;
import com.obrovia.aro.fragment.Aboutus;
import com.obrovia.aro.fragment.FaqsFragment;
import com.obrovia.aro.fragment.House_Category;
import com.obrovia.aro.fragment.PrivacyAndPolicyFragment;
import com.obrovia.aro.fragment.TermsCond;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    MainNavigationActivity activity;

    @BeforeClass
    public static void server() throws Exception {
        TestSupport.startServer();
    }

    @Before
    public void openMainScreen() throws Exception {
        TestSupport.preferences().putString("location", "Pune");
        activity = Robolectric.buildActivity(MainNavigationActivity.class).setup().get();
        TestSupport.idleUntilLoaded();
    }

    Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.replace_main_nav_act_relative_layout);
    }

    void choose(int item) {
        TestSupport.openFromDrawer(activity, item);
    }

    @Test
    public void mainScreenShowsNineCategoriesDrawerAndLocation() {
        assertEquals("Pune", ((TextView) activity.findViewById(R.id.location_tv)).getText().toString());
        assertNotNull(activity.findViewById(R.id.nav_view));
        RecyclerView rows = activity.findViewById(R.id.main_recycler_category);
        // The first row of the vertical list is the type-0 row, whose view holds the horizontal
        // category strip.
        RecyclerView strip = rows.getChildAt(0).findViewById(R.id.main_horizon_recycler_categories);
        assertEquals(9, strip.getAdapter().getItemCount());
    }

    @Test
    public void drawerOpensTheStaticPages() {
        int[] items = {R.id.nav_about, R.id.nav_faqs, R.id.nav_terms_cond, R.id.nav_privacy_and_policy};
        Class<?>[] pages = {Aboutus.class, FaqsFragment.class, TermsCond.class, PrivacyAndPolicyFragment.class};
        // items and pages are paired by index, and each choice must replace the page that is
        // shown.
        for (int i = 0; i < items.length; i++) {
            choose(items[i]);
            assertEquals(pages[i], shown().getClass());
            assertTrue(shown().getView().isShown());
            // The first child of each page's root must be a TextView with text, so a blank page
            // fails.
            assertTrue(((TextView) ((ViewGroup) shown().getView()).getChildAt(0)).getText().length() > 0);
        }
    }

    @Test
    public void backWithTheDrawerOpenClosesIt() {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Opened without animation so that it is open at once.
        drawer.openDrawer(GravityCompat.START, false);
        activity.onBackPressed();
        // The drawer slides shut as the clock runs; computeScroll moves it as drawing would.
        for (int frame = 0; frame < 40 && drawer.isDrawerOpen(GravityCompat.START); frame++) {
            // At most 40 steps of 50 ms, two seconds of clock, stopping as soon as the drawer
            // reports closed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // Back only closed the drawer: the house list is still shown and the activity is not
        // finishing.
        assertTrue(shown() instanceof House_Category);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void contactUsShowsTheServersDetails() throws Exception {
        choose(R.id.nav_contact);
        // The reply is asynchronous, so the test waits until the email is filled; the other fields
        // are read without waiting and so must be set in the same step.
        TestSupport.idleUntil(() -> ((TextView) activity.findViewById(R.id.emailTv_contactus)).getText().length() > 0);
        assertEquals("+91 98765 43210", ((TextView) activity.findViewById(R.id.contactOneTv_contactus)).getText().toString());
        assertEquals("+91 91234 56780", ((TextView) activity.findViewById(R.id.contactTwoTv_contactus)).getText().toString());
        assertEquals("12 Station Road, Pune 411001", ((TextView) activity.findViewById(R.id.adressTv_contactus)).getText().toString());
        assertEquals("help@listings.example", ((TextView) activity.findViewById(R.id.emailTv_contactus)).getText().toString());
    }

    @Test
    public void shareOffersTheServersAppLink() {
        choose(R.id.nav_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual share intent, which carries the link as its text.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://listings.example/download", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void categoryWithoutConnectionShowsTheNoConnectionDialog() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // With no active network, CheckNetwork.isInternetAvailable returns false.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Home is chosen after the network is removed, so its load meets no connection.
        choose(R.id.nav_home);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The dialog must offer a retry button.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.retry));
    }
}
