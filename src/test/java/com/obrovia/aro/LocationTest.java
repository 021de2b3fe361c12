/*
 * Robolectric tests of the location picker, each starting with no stored location unless the test
 * adds one. On first start the picker fills the drawer_layout container. Saving a place stores it,
 * finishes the activity and starts a main screen that shows the place; a blank entry is refused;
 * and tapping the location text reopens the picker.
 */
package com.obrovia.aro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.obrovia.aro.activity.MainNavigationActivity;
import com.obrovia.aro.fragment.Location_of_click_select_location_of_main_act;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    @BeforeClass
    public static void server() throws Exception {
        TestSupport.startServer();
    }

    /**
     * Sets no location itself, so the picker appears unless the test stored one first.
     */
    MainNavigationActivity firstStart() throws Exception {
        MainNavigationActivity activity = Robolectric.buildActivity(MainNavigationActivity.class).setup().get();
        TestSupport.idleUntilLoaded();
        return activity;
    }

    @Test
    public void firstStartShowsThePickerAndSavingShowsThePlace() throws Exception {
        MainNavigationActivity activity = firstStart();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.drawer_layout) instanceof Location_of_click_select_location_of_main_act);

        ((EditText) activity.findViewById(R.id.edit_text_select_location)).setText("Mumbai");
        activity.findViewById(R.id.btn_save_select_location).performClick();
        // Saved under the same location key that the other tests set to skip the picker.
        assertEquals("Mumbai", TestSupport.preferences().getString("location", null));
        assertTrue(activity.isFinishing());

        Intent back = shadowOf(activity).getNextStartedActivity();
        // The intent started by the finishing activity is run as a new main screen to see what the
        // user comes back to.
        MainNavigationActivity main = Robolectric.buildActivity(MainNavigationActivity.class, back).setup().get();
        assertEquals("Mumbai", ((TextView) main.findViewById(R.id.location_tv)).getText().toString());
        assertNull(main.getSupportFragmentManager().findFragmentById(R.id.drawer_layout));
    }

    @Test
    public void emptyPlaceIsRefused() throws Exception {
        MainNavigationActivity activity = firstStart();
        EditText place = activity.findViewById(R.id.edit_text_select_location);
        // Spaces alone are treated as an empty place.
        place.setText("  ");
        activity.findViewById(R.id.btn_save_select_location).performClick();
        assertEquals("Please Enter Your Location!", place.getError().toString());
        // Nothing is stored and the activity stays open.
        assertNull(TestSupport.preferences().getString("location", null));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void tappingTheLocationTextOpensThePickerWithoutTheActionBar() throws Exception {
        TestSupport.preferences().putString("location", "Pune");
        MainNavigationActivity activity = firstStart();
        activity.findViewById(R.id.location_tv).performClick();
        // Idling lets the fragment change from the tap take effect.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.drawer_layout) instanceof Location_of_click_select_location_of_main_act);
        // The action bar is hidden while the picker is up.
        assertFalse(activity.getSupportActionBar().isShowing());
    }
}
