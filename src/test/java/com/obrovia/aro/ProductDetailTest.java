/*
 * Opens Product_detail the way a user does, from the card of a freshly posted Pg ad. It checks the
 * fields shown, that calling waits for the CALL_PHONE permission, that the slider and the zoom
 * screen show only the photos that exist, and that leaving the ad ends its slide timer thread.
 * Each test posts its own ad through TestSupport against the shared server.
 */
package com.obrovia.aro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.obrovia.aro.activity.MainNavigationActivity;
import com.obrovia.aro.activity.Product_detail;
import com.obrovia.aro.activity.ZoomImageActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ProductDetailTest {

    @BeforeClass
    public static void server() throws Exception {
        TestSupport.startServer();
    }

    /** Posts a Pg ad, then taps its card in the Pg list and opens Product_detail as the app does. */
    ActivityController<Product_detail> openPostedAd(String title, int photos) throws Exception {
        // Every ad here is posted as a Girls-type Pg at Pune for 4000, which the first test reads
        // back field by field.
        TestSupport.signIn("9844400001");
        TestSupport.postAd("Pune", "Pg", "Girls", title, 4000, photos);
        MainNavigationActivity main = Robolectric.buildActivity(MainNavigationActivity.class).setup().get();
        // Tile 1 of the category strip opens the list that is then read from pg_recycler_main, and
        // openCategory waits for it to load.
        TestSupport.openCategory(main, 1);
        RecyclerView pgs = main.findViewById(R.id.pg_recycler_main);
        TestSupport.idleUntil(() -> TestSupport.cardTitles(pgs, R.id.main_vertical_product_name_tv).contains(title));
        TestSupport.shownCard(pgs, TestSupport.cardTitles(pgs, R.id.main_vertical_product_name_tv).indexOf(title)).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        // The controller is returned rather than the activity, so a test can drive the lifecycle
        // further.
        return Robolectric.buildActivity(Product_detail.class, detail).setup();
    }

    String text(Product_detail detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheAdFromItsCardAndDialsOncePermitted() throws Exception {
        String title = "Girls PG with meals " + System.nanoTime();
        Product_detail detail = openPostedAd(title, 1).get();
        assertEquals(title, text(detail, R.id.descrip_product_detail_dynamic));
        assertEquals("4000", text(detail, R.id.price_product_detail_dynamic));
        assertEquals("Girls", text(detail, R.id.features_product_detail_dynamic));
        assertEquals("Pune", text(detail, R.id.address_product_detail_dynamic));
        // fillAd types the owner as "Owner of " followed by the description, so the shown name
        // carries the title.
        assertEquals("Owner of " + title, text(detail, R.id.name_product_detail_dynamic));

        // No permission is granted yet, so the click asks for CALL_PHONE and starts no call.
        detail.findViewById(R.id.product_detail_call_btn).performClick();
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(detail).getLastRequestedPermission().requestedPermissions[0]);
        assertNotEquals(Intent.ACTION_CALL, shadowOf(detail).getNextStartedActivity().getAction());

        // Grants the permission and delivers the answer directly, as the system would once the
        // user allows it. The call must then dial the phone number that fillAd entered.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        detail.onRequestPermissionsResult(1, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9000000001", call.getDataString());
    }

    @Test
    public void tappingTheSliderShowsOnlyThePresentImages() throws Exception {
        Product_detail detail = openPostedAd("Two photo PG " + System.nanoTime(), 2).get();
        ViewPager slider = detail.findViewById(R.id.viewpager_product_detail_act);
        // Two posted photos give the slider two pages.
        assertEquals(2, slider.getAdapter().getCount());
        slider.findViewById(R.id.mid_main_image_product_detail).performClick();

        Intent zoom = shadowOf(detail).getNextStartedActivity();
        ArrayList<String> images = zoom.getStringArrayListExtra("key");
        // The zoom list still has a third entry, the text "null" of the missing photo, yet the
        // zoom pager shows only two pages.
        assertEquals("null", images.get(2));
        ZoomImageActivity zoomed = Robolectric.buildActivity(ZoomImageActivity.class, zoom).setup().get();
        ViewPager pages = zoomed.findViewById(R.id.viewpager_zoom_image);
        assertEquals(2, pages.getAdapter().getCount());
    }

    @Test
    public void leavingTheAdStopsItsSlideTimer() throws Exception {
        // The snapshot is taken before posting, so any Timer- thread started anywhere in the flow
        // counts; java.util.Timer names its threads "Timer-" followed by a number.
        Set<Thread> before = TestSupport.threads();
        // Destroying the screen must stop its slide timer; assertEnded gives each new timer thread
        // five seconds to end.
        openPostedAd("Slide show PG " + System.nanoTime(), 2).pause().stop().destroy();
        TestSupport.assertEnded(before, thread -> thread.getName().startsWith("Timer-"));
    }
}
