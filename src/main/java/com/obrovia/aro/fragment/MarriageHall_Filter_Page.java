/*
 * Shows a page over the drawer layout that reads a price range from two text fields and a distance
 * from a seek bar rounded to 5 km steps. Apply bundles them into a new `Marriage_Category` and
 * puts that in the drawer layout's place. The transaction goes on the back stack. The back arrow
 * instead starts a new `MainNavigationActivity` and finishes this one. The seek bar listener and
 * the apply button share `finalselectLocationSeekbar`.
 */
package com.obrovia.aro.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obrovia.aro.R;
import com.obrovia.aro.activity.MainNavigationActivity;

/**
 * Filter screen for marriage halls. It collects a price range and a distance, then opens
 * Marriage_Category with them as arguments.
 */
public class MarriageHall_Filter_Page extends Fragment {

    RelativeLayout relativeLayout_marriage_filter_page;
    ImageView back_arrow_marriagefilter_page;
    Button apply_filter;
    String priceFrom_str = "", priceTo_str = "";
    EditText price_from, price_to;
    SeekBar seekBar;
    TextView textViewSeekbar;
    /**
     * `finalselectLocationSeekbar` holds the last rounded seek bar value in km. Its range is 0 to
     * 500.
     */
    int minimumLocationSeekbar = 0, finalselectLocationSeekbar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.marriage_filter_page, container, false);

        relativeLayout_marriage_filter_page = (RelativeLayout) view.findViewById(R.id.relative_marriage_filter_page);
        // The empty listener makes the root clickable, so taps do not reach views underneath.
        relativeLayout_marriage_filter_page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        back_arrow_marriagefilter_page = (ImageView) view.findViewById(R.id.img_marriagefilter_page_back_arrow);
        back_arrow_marriagefilter_page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves by restarting the main screen rather than popping a back stack.
                Intent intent = new Intent(getActivity(), MainNavigationActivity.class);
                startActivity(intent);
                getActivity().finish();
            }
        });

        price_from = (EditText) view.findViewById(R.id.edt_price_from_marriage_filter_page);
        price_to = (EditText) view.findViewById(R.id.edit_price_to_marriage_filter_page);
        apply_filter = (Button) view.findViewById(R.id.btn_marriage_filter_page);

        textViewSeekbar = (TextView) view.findViewById(R.id.text_viewSeekbarMarriage);
        seekBar = (SeekBar) view.findViewById(R.id.seek_barMarriage);
        seekBar.setProgress(0);
        // The 5 step only affects keyboard changes, so dragged values are rounded below.
        seekBar.setKeyProgressIncrement(5);
        // The bar runs from 0 to 500 km.
        seekBar.setMax(500);
        textViewSeekbar.setText("Find Ads With In " + String.valueOf(minimumLocationSeekbar) + " Km");

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // round down to a multiple of 5 km
                int progressSeek = (progress / 5) * 5;
                textViewSeekbar.setText("Find Ads With In " + String.valueOf(progressSeek) + " Km");
                // Stays 0 if the bar is never moved, and Marriage_Category then uses 3 km.
                finalselectLocationSeekbar = progressSeek;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        apply_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the activity's fragment manager so the replacement covers the whole drawer
                // layout.
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction trans = fragmentManager.beginTransaction();
                Marriage_Category marriage_category = new Marriage_Category();

                // Raw text is passed on. Marriage_Category turns empty or non-numeric input into 0.
                priceFrom_str = price_from.getText().toString();
                priceTo_str = price_to.getText().toString();

                Bundle bundle = new Bundle();
                bundle.putString("priceFrom", priceFrom_str);
                bundle.putString("priceTo", priceTo_str);
                // Passed in whole km, already a multiple of 5.
                bundle.putInt("FilterSeekbarLocation", finalselectLocationSeekbar);
                // Always true on this path into `Marriage_Category`.
                bundle.putBoolean("checkToolbarCondForFragTran", true);
                marriage_category.setArguments(bundle);

                // Back from the filtered list returns to this page.
                trans.addToBackStack(null);
                // Replaces whatever fragment is in `R.id.drawer_layout`, including this page.
                trans.replace(R.id.drawer_layout, marriage_category);
                trans.commit();
            }
        });

        return view;
    }
}
