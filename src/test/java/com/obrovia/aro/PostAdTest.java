/*
 * Checks the post-an-ad form end to end against the listings server that TestSupport starts once.
 * An accepted ad must reach its category list, the detail intent and My Ads, with photos that can
 * be fetched. The form must refuse an empty description and show its type spinner only for some
 * categories.
 */
package com.obrovia.aro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.obrovia.aro.activity.Camera_Sell_AnyThing;
import com.obrovia.aro.activity.MainNavigationActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PostAdTest {

    @BeforeClass
    public static void server() throws Exception {
        TestSupport.startServer();
    }

    @Test
    public void postedHouseAdShowsInItsCategoryWithPhotosAndInMyAds() throws Exception {
        TestSupport.signIn("9822200001");
        // The nanoTime suffix keeps the title unique, since a server that is already running is
        // reused and may still hold earlier ads.
        String title = "Sunny 2 BHK near the park " + System.nanoTime();
        // Two photos are posted, so the third image extra checked below holds the text "null"
        // instead of a URL.
        TestSupport.postAd("Pune", "House", "2 BHK", title, 7500, 2);

        MainNavigationActivity main = Robolectric.buildActivity(MainNavigationActivity.class).setup().get();
        RecyclerView houses = main.findViewById(R.id.house_recycler_main);
        // The list fills only when the Volley answer arrives, so the looper runs until some card
        // is bound with this title.
        TestSupport.idleUntil(() -> TestSupport.cardTitles(houses, R.id.main_vertical_product_name_tv).contains(title));
        int position = TestSupport.cardTitles(houses, R.id.main_vertical_product_name_tv).indexOf(title);
        TestSupport.shownCard(houses, position).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(7500, detail.getIntExtra("pricePar", 0));
        assertEquals("2 BHK", detail.getStringExtra("typePar"));
        assertEquals("Pune", detail.getStringExtra("locationPar"));
        assertEquals("null", detail.getStringExtra("imgPar2"));
        // Each stored photo is fetched from its URL, and its first four bytes must be the PNG file
        // signature, so the camera bitmap was served back as an image.
        for (String photo : new String[]{detail.getStringExtra("imgPar"), detail.getStringExtra("imgPar1")}) {
            try (InputStream in = new URL(photo).openStream()) {
                byte[] signature = new byte[4];
                assertEquals(4, in.read(signature));
                assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, signature);
            }
        }

        TestSupport.openFromDrawer(main, R.id.nav_my_ads);
        RecyclerView mine = main.findViewById(R.id.myads_recycler_main);
        // My Ads must list exactly this one ad, not merely contain it.
        TestSupport.idleUntil(() -> TestSupport.cardTitles(mine, R.id.main_vertical_product_name_tv_myads).equals(Arrays.asList(title)));
    }

    @Test
    public void emptyDescriptionIsRefused() throws Exception {
        TestSupport.signIn("9822200002");
        Camera_Sell_AnyThing form = TestSupport.fillAd("Shop", "Furnished", "", "900", 0);
        form.findViewById(R.id.btn_post_ad_sell).performClick();
        // Waits until no progress dialog shows, so any request the click started has finished
        // before the checks.
        TestSupport.idleUntilLoaded();
        assertEquals("Please Fill This Field!", ((EditText) form.findViewById(R.id.edit_description_sell)).getError().toString());
        // The price keeps no error, so the refusal belongs to the description alone, and a form
        // that doesn't finish has posted nothing.
        assertNull(((EditText) form.findViewById(R.id.edit_price_sell)).getError());
        assertFalse(form.isFinishing());
    }

    @Test
    public void typeIsOfferedOnlyForCategoriesWhoseFiltersSendOne() throws Exception {
        Camera_Sell_AnyThing form = TestSupport.fillAd("Pg", "Girls", "Room", "900", 0);
        List<String> services = Arrays.asList(form.getResources().getStringArray(R.array.category_services));
        assertEquals(View.VISIBLE, form.findViewById(R.id.spinner_type_sell).getVisibility());
        ((Spinner) form.findViewById(R.id.spinner_category_sell)).setSelection(services.indexOf("Godown"));
        // The selection is handled through the main looper, which is idled before the type
        // spinner's visibility is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, form.findViewById(R.id.spinner_type_sell).getVisibility());
    }
}
