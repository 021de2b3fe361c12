package com.obrovia.aro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.obrovia.aro.activity.MainNavigationActivity;
import com.obrovia.aro.utility.SharedPreference;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @BeforeClass
    public static void server() throws Exception {
        TestSupport.startServer();
    }

    @Test
    public void mainScreenShowsNineCategoriesDrawerAndLocation() throws Exception {
        SharedPreference.getInstance(RuntimeEnvironment.getApplication()).putString("location", "Pune");
        MainNavigationActivity activity = Robolectric.buildActivity(MainNavigationActivity.class).setup().get();
        TestSupport.idleUntil(() -> true);

        assertEquals("Pune", ((TextView) activity.findViewById(R.id.location_tv)).getText().toString());
        assertNotNull(activity.findViewById(R.id.nav_view));
        RecyclerView rows = activity.findViewById(R.id.main_recycler_category);
        RecyclerView strip = rows.getChildAt(0).findViewById(R.id.main_horizon_recycler_categories);
        assertEquals(9, strip.getAdapter().getItemCount());
    }
}
