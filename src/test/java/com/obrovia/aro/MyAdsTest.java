/*
 * Robolectric tests of the My Ads page opened from the drawer. It lists the signed-in user's ads
 * in posting order, deletes one, and flips one between active and deactive; each change is checked
 * again on a freshly opened page and, for the flip, in the public godown list. A server error
 * leaves the list without an adapter and shows the no-record image. The last test acts on cards
 * found by search and checks that destroying the screen ends its Volley threads.
 */
package com.obrovia.aro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.obrovia.aro.activity.MainNavigationActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MyAdsTest {
    /**
     * Unique per test, so titles from other runs or tests on the shared server never match.
     */
    final String run = " " + System.nanoTime();

    @BeforeClass
    public static void server() throws Exception {
        TestSupport.startServer();
    }

    /** A fresh main screen with My Ads opened from the drawer, once its list has loaded. */
    RecyclerView openMyAds() throws Exception {
        TestSupport.preferences().putString("location", "Pune");
        MainNavigationActivity main = Robolectric.buildActivity(MainNavigationActivity.class).setup().get();
        TestSupport.openFromDrawer(main, R.id.nav_my_ads);
        TestSupport.idleUntilLoaded();
        return main.findViewById(R.id.myads_recycler_main);
    }

    List<String> titles(RecyclerView list) {
        return TestSupport.cardTitles(list, R.id.main_vertical_product_name_tv_myads);
    }

    boolean godownListShows(String title) throws Exception {
        // A fresh main activity, so the godown list is read anew from the server.
        MainNavigationActivity main = Robolectric.buildActivity(MainNavigationActivity.class).setup().get();
        TestSupport.openCategory(main, 2);
        return TestSupport.cardTitles(main.findViewById(R.id.godown_recycler_main), R.id.main_vertical_product_name_tv).contains(title);
    }

    @Test
    public void listsTheUsersAdsDeletesOneAndFlipsOneBetweenActiveAndDeactive() throws Exception {
        // No other test here signs in with this number, so this user owns just the two ads posted
        // below.
        TestSupport.signIn("9855500001");
        TestSupport.postAd("Pune", "Godown", null, "Dry store" + run, 3000, 0);
        TestSupport.postAd("Pune", "Godown", null, "Cold store" + run, 9000, 0);
        RecyclerView mine = openMyAds();
        assertEquals(Arrays.asList("Dry store" + run, "Cold store" + run), titles(mine));

        TestSupport.shownCard(mine, 0).findViewById(R.id.delete_tv_myads).performClick();
        TestSupport.idleUntilLoaded();
        // The ad is gone at once and again on a reopened page, so the delete reached the server.
        assertEquals(Arrays.asList("Cold store" + run), titles(mine));
        mine = openMyAds();
        assertEquals(Arrays.asList("Cold store" + run), titles(mine));

        View card = TestSupport.shownCard(mine, 0);
        // A new ad starts active, and the button offers the opposite state.
        assertEquals("Ad is Active Now.", ((TextView) card.findViewById(R.id.status_tv_myads)).getText().toString());
        assertEquals("Deactive", ((TextView) card.findViewById(R.id.activate_tv_myads)).getText().toString());
        card.findViewById(R.id.activate_tv_myads).performClick();
        TestSupport.idleUntilLoaded();
        // Reopened so the state shown comes from the server and not from the old card.
        card = TestSupport.card(openMyAds(), 0);
        assertEquals("Ad is Deactive Now.", ((TextView) card.findViewById(R.id.status_tv_myads)).getText().toString());
        assertEquals("Active", ((TextView) card.findViewById(R.id.activate_tv_myads)).getText().toString());
        // A deactive ad is hidden from the public godown list, and reactivating it below brings it
        // back.
        assertFalse(godownListShows("Cold store" + run));

        TestSupport.shownCard(openMyAds(), 0).findViewById(R.id.activate_tv_myads).performClick();
        TestSupport.idleUntilLoaded();
        assertTrue(godownListShows("Cold store" + run));
    }

    @Test
    public void serverErrorLeavesTheListAsItWas() throws Exception {
        // This user id is one the server answers with an error.
        TestSupport.preferences().putString("USERID", "999999");
        RecyclerView mine = openMyAds();
        // No adapter is ever set; the no-record image in the list's parent is shown instead.
        assertNull(mine.getAdapter());
        View parent = (View) mine.getParent();
        assertEquals(View.VISIBLE, parent.findViewById(R.id.noRecordFound_img_view_myads).getVisibility());
    }

    @Test
    public void adsFoundBySearchAreDeletedAndFlippedOnceAndLeavingStopsTheRequests() throws Exception {
        TestSupport.signIn("9855500002");
        for (String title : new String[]{"Dry shed", "Wet shed", "Cool shed"}) {
            TestSupport.postAd("Pune", "Godown", null, title + run, 3000, 0);
        }
        Set<Thread> before = TestSupport.threads();
        ActivityController<MainNavigationActivity> screen = Robolectric.buildActivity(MainNavigationActivity.class).setup();
        TestSupport.openFromDrawer(screen.get(), R.id.nav_my_ads);
        TestSupport.idleUntilLoaded();
        RecyclerView mine = screen.get().findViewById(R.id.myads_recycler_main);
        Toolbar toolbar = screen.get().findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();

        search.setQuery("dry shed", false);
        // Position 0 of the filtered list is Dry shed, not the first ad overall, so the delete
        // must hit the searched ad.
        TestSupport.shownCard(mine, 0).findViewById(R.id.delete_tv_myads).performClick();
        TestSupport.idleUntilLoaded();
        search.setQuery("", false);
        // Only Dry shed went, and the other two keep their order.
        assertEquals(Arrays.asList("Wet shed" + run, "Cool shed" + run), titles(mine));

        search.setQuery("wet shed", false);
        TestSupport.shownCard(mine, 0).findViewById(R.id.activate_tv_myads).performClick();
        TestSupport.idleUntilLoaded();
        // Both ads remain and Wet shed reads Deactive, so the click flipped it once and not back.
        assertEquals(Arrays.asList("Wet shed" + run, "Cool shed" + run), titles(mine));
        assertEquals("Ad is Deactive Now.", ((TextView) TestSupport.card(mine, 0).findViewById(R.id.status_tv_myads)).getText().toString());

        // The screen is destroyed before the check that its request threads have ended.
        screen.pause().stop().destroy();
        TestSupport.assertEnded(before, TestSupport.VOLLEY);
    }
}
