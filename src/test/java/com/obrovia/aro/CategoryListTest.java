/*
 * Robolectric tests of the category lists on the main screen, run against a test server started
 * once for the class. Each test posts ads, opens the main activity with Pune stored as the
 * location, opens a category or its filter, and compares card titles. Filter pages appear over the
 * drawer layout; applyFilter fills one in, applies it and returns the reloaded list. The last test
 * also takes a thread snapshot first and, after destroying both screens, checks through
 * TestSupport.assertEnded that the Volley threads started since then have ended.
 */
package com.obrovia.aro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;

import com.obrovia.aro.activity.MainNavigationActivity;

import org.junit.Before;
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
public class CategoryListTest {
    /**
     * A leading space and nanoTime make each test's titles unique, since JUnit makes a new
     * instance per test, so ads from other tests or runs never match.
     */
    final String run = " " + System.nanoTime();

    @BeforeClass
    public static void server() throws Exception {
        TestSupport.startServer();
    }

    @Before
    public void signIn() throws Exception {
        // Every test runs signed in as the same account.
        TestSupport.signIn("9833300001");
    }

    MainNavigationActivity openMain() throws Exception {
        // A stored location keeps the first-start location picker from covering the lists.
        TestSupport.preferences().putString("location", "Pune");
        MainNavigationActivity main = Robolectric.buildActivity(MainNavigationActivity.class).setup().get();
        // setup only runs the lifecycle; server replies arrive later, so lists are read only after
        // loading ends.
        TestSupport.idleUntilLoaded();
        return main;
    }

    /** Fills a filter page placed over the drawer layout and applies it; returns the filtered list. */
    RecyclerView applyFilter(MainNavigationActivity main, int from, String priceFrom, int to, String priceTo, int radio,
            int seekBar, int km, int apply, int list) throws Exception {
        // The filter page is the fragment in the drawer_layout container, so its fields are looked
        // up from that fragment's view.
        View page = main.getSupportFragmentManager().findFragmentById(R.id.drawer_layout).getView();
        ((EditText) page.findViewById(from)).setText(priceFrom);
        ((EditText) page.findViewById(to)).setText(priceTo);
        // Pass 0 for pages with no type choice, as the marriage, pg and shop calls do.
        if (radio != 0) {
            ((RadioButton) page.findViewById(radio)).setChecked(true);
        }
        SeekBar distance = page.findViewById(seekBar);
        // Each bar is expected to start at 0, matching its label; km then moves it, and a km of 0
        // leaves it at the start.
        assertEquals("the bar starts where its label says", 0, distance.getProgress());
        distance.setProgress(km);
        page.findViewById(apply).performClick();
        // Idling runs whatever the apply click queued on the main looper, and then the server
        // reload is awaited.
        shadowOf(Looper.getMainLooper()).idle();
        TestSupport.idleUntilLoaded();
        // The list is looked up afresh from whichever fragment now fills the container.
        return main.getSupportFragmentManager().findFragmentById(R.id.drawer_layout).getView().findViewById(list);
    }

    List<String> titles(RecyclerView list) {
        return TestSupport.cardTitles(list, R.id.main_vertical_product_name_tv);
    }

    @Test
    public void listShowsTheServersAdsAndSearchFindsOneByItsCardText() throws Exception {
        TestSupport.postAd("Pune", "Shop", "Furnished", "Corner shop alpha" + run, 12000, 0);
        TestSupport.postAd("Pune", "Shop", "Unfurnished", "Market stall beta" + run, 8000, 0);
        MainNavigationActivity main = openMain();
        TestSupport.openCategory(main, 3);
        RecyclerView shops = main.findViewById(R.id.shop_recycler_main);
        assertTrue(titles(shops).containsAll(Arrays.asList("Corner shop alpha" + run, "Market stall beta" + run)));

        Toolbar toolbar = main.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        // Upper case and only part of the title: search must ignore case and match inside the card
        // text.
        search.setQuery("STALL BETA" + run, false);
        assertEquals(Arrays.asList("Market stall beta" + run), titles(shops));
        // An empty query brings the full list back.
        search.setQuery("", false);
        assertTrue(titles(shops).contains("Corner shop alpha" + run));
    }

    @Test
    public void houseFilterNarrowsByTypePriceAndDistance() throws Exception {
        TestSupport.postAd("Pune", "House", "2 BHK", "Kept in Pune" + run, 5000, 0);
        TestSupport.postAd("Pune", "House", "3 BHK", "Other type" + run, 5000, 0);
        TestSupport.postAd("Pune", "House", "2 BHK", "Too dear" + run, 50000, 0);
        TestSupport.postAd("Mumbai", "House", "2 BHK", "Too far" + run, 5000, 0);
        TestSupport.postAd("Pimpri", "House", "2 BHK", "Kept in Pimpri" + run, 6000, 0);
        MainNavigationActivity main = openMain();
        // No openCategory call here, because the house list is what the main screen shows on
        // opening.
        main.findViewById(R.id.filter_option_house_category_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Worked case for 1000 to 10000, 2 BHK and 50 km: the 2 BHK ads at 5000 in Pune and 6000
        // in Pimpri stay, while 3 BHK fails the type, 50000 fails the price and Mumbai fails the
        // distance.
        RecyclerView houses = applyFilter(main, R.id.edt_price_from_house_filter_page, "1000", R.id.edit_price_to_house_filter_page, "10000",
                R.id.radio2bhk, R.id.seek_barHouse, 50, R.id.btn_house_filter_page, R.id.house_recycler_main);

        List<String> shown = titles(houses);
        assertTrue(shown.containsAll(Arrays.asList("Kept in Pune" + run, "Kept in Pimpri" + run)));
        for (String left : new String[]{"Other type", "Too dear", "Too far"}) {
            assertFalse(left, shown.contains(left + run));
        }
    }

    @Test
    public void marriageHallFilterNarrowsByPriceAndDistance() throws Exception {
        TestSupport.postAd("Pune", "Marriage", null, "Garden hall" + run, 20000, 0);
        TestSupport.postAd("Pune", "Marriage", null, "Palace hall" + run, 90000, 0);
        TestSupport.postAd("Delhi", "Marriage", null, "Distant hall" + run, 20000, 0);
        MainNavigationActivity main = openMain();
        TestSupport.openCategory(main, 5);
        // Palace hall is listed before filtering, so its absence afterwards comes from the filter.
        assertTrue(titles(main.findViewById(R.id.marriage_recycler_main)).contains("Palace hall" + run));
        main.findViewById(R.id.filter_option_marriage_category_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With 10000 to 50000 and 100 km, Garden hall at 20000 stays, Palace hall at 90000 drops
        // on price and the Delhi hall drops on distance.
        RecyclerView halls = applyFilter(main, R.id.edt_price_from_marriage_filter_page, "10000", R.id.edit_price_to_marriage_filter_page, "50000",
                0, R.id.seek_barMarriage, 100, R.id.btn_marriage_filter_page, R.id.marriage_recycler_main);

        List<String> shown = titles(halls);
        assertTrue(shown.contains("Garden hall" + run));
        assertFalse(shown.contains("Palace hall" + run));
        assertFalse(shown.contains("Distant hall" + run));
    }

    @Test
    public void vehicleFilterNarrowsByType() throws Exception {
        TestSupport.postAd("Pune", "Vechiles", "Four Wheeler", "Family car" + run, 1500, 0);
        TestSupport.postAd("Pune", "Vechiles", "Two Wheeler", "Scooter" + run, 500, 0);
        MainNavigationActivity main = openMain();
        TestSupport.openCategory(main, 7);
        assertTrue(titles(main.findViewById(R.id.vehicle_recycler_main)).containsAll(Arrays.asList("Family car" + run, "Scooter" + run)));
        main.findViewById(R.id.filter_option_vehicle_category_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Empty prices and 0 km leave the four-wheeler choice as the only narrowing.
        RecyclerView vehicles = applyFilter(main, R.id.edt_price_from_vehicle_filter_page, "", R.id.edit_price_to_vehicle_filter_page, "",
                R.id.radioFourWheeler, R.id.seek_barVehicle, 0, R.id.btn_vehicle_filter_page, R.id.vehicle_recycler_main);

        List<String> shown = titles(vehicles);
        assertTrue(shown.contains("Family car" + run));
        assertFalse(shown.contains("Scooter" + run));
    }

    @Test
    public void listsKeepToThreeKmAMaximumPriceHoldsAloneAndLeavingStopsTheRequests() throws Exception {
        for (String service : new String[]{"Pg", "Shop"}) {
            TestSupport.postAd("Pune", service, null, "Cheap " + service + run, 4000, 0);
            TestSupport.postAd("Pune", service, null, "Dear " + service + run, 9000, 0);
            TestSupport.postAd("Mumbai", service, null, "Far " + service + run, 4000, 0);
        }
        // Taken before any screen opens, so only threads the screens start are checked at the end.
        Set<Thread> before = TestSupport.threads();
        TestSupport.preferences().putString("location", "Pune");
        // The controller is kept so this screen can be destroyed at the end while the second one
        // is also open.
        ActivityController<MainNavigationActivity> pgScreen = Robolectric.buildActivity(MainNavigationActivity.class).setup();
        MainNavigationActivity main = pgScreen.get();
        TestSupport.openCategory(main, 1);
        List<String> shown = titles(main.findViewById(R.id.pg_recycler_main));
        assertTrue(shown.containsAll(Arrays.asList("Cheap Pg" + run, "Dear Pg" + run)));
        // The Mumbai ad is missing with no filter yet, since the lists already keep to three km of
        // the stored location.
        assertFalse(shown.contains("Far Pg" + run));
        main.findViewById(R.id.filter_option_pg_category_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only a maximum is set, with an empty from and 0 km, so 4000 stays under 5000 while 9000
        // goes.
        shown = titles(applyFilter(main, R.id.edit_price_from_pg_filter, "", R.id.edit_price_to_pg_filter, "5000",
                0, R.id.seek_barPg, 0, R.id.tv_apply_filter_pg_filter_page, R.id.pg_recycler_main));
        assertTrue(shown.contains("Cheap Pg" + run));
        assertFalse(shown.contains("Dear Pg" + run));

        // A second activity opens while the first is still alive, so both sets of requests are in
        // play.
        ActivityController<MainNavigationActivity> shopScreen = Robolectric.buildActivity(MainNavigationActivity.class).setup();
        main = shopScreen.get();
        TestSupport.openCategory(main, 3);
        main.findViewById(R.id.filter_option_shop_category_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shown = titles(applyFilter(main, R.id.edt_price_from_shop_filter_page, "", R.id.edit_price_to_shop_filter_page, "5000",
                0, R.id.seek_barShop, 0, R.id.btn_shop_filter_page, R.id.shop_recycler_main));
        assertTrue(shown.contains("Cheap Shop" + run));
        assertFalse(shown.contains("Dear Shop" + run));

        // Both screens are taken through pause, stop and destroy before the thread check.
        pgScreen.pause().stop().destroy();
        shopScreen.pause().stop().destroy();
        TestSupport.assertEnded(before, TestSupport.VOLLEY);
    }
}
