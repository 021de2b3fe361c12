/*
 * Collects a price range and a search distance for service listings and hands them to a new
 * Other_Category through its arguments. The price boxes are passed as raw text and parsed over
 * there. The slider yields kilometres in steps of 5, from 0 to 500. Apply replaces the
 * drawer_layout container and records the step on the back stack, so Back returns to this page.
 */
package com.obrovia.aro.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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

public class Other_Filter_Page extends Fragment {
    ImageView back_arrow_otherfilter_page;
    EditText price_from, price_to;
    Button apply_filter;
    String priceFrom_str = "", priceTo_str = "";
    /**
     * Last snapped slider value in km. It stays 0 if the slider is never moved, and Other_Category
     * turns 0 into its 3 km default.
     */
    int finalselectLocationSeekbar;
    SeekBar seekBar;
    TextView textViewSeekbar;
    int minimumLocationSeekbar = 0;
    RelativeLayout relativeLayout_other_filter_page;

    public Other_Filter_Page() {
    }

    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.other_filter_page, container, false);
        relativeLayout_other_filter_page = (RelativeLayout) v.findViewById(R.id.relative_other_filter_page);
        // As on the listing screen, the listener makes the root clickable, so taps on empty space
        // do not fall through to views beneath.
        relativeLayout_other_filter_page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        back_arrow_otherfilter_page = (ImageView) v.findViewById(R.id.img_otherfilter_page_back_arrow);
        // Leaves the filter flow entirely by relaunching the main activity and finishing this one.
        back_arrow_otherfilter_page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MainNavigationActivity.class);
                startActivity(intent);
                getActivity().finish();
            }
        });
        price_from = (EditText) v.findViewById(R.id.edt_price_from_other_filter_page);
        price_to = (EditText) v.findViewById(R.id.edit_price_to_other_filter_page);
        apply_filter = (Button) v.findViewById(R.id.btn_other_filter_page);
        textViewSeekbar = (TextView) v.findViewById(R.id.text_viewSeekbarOther);
        seekBar = (SeekBar) v.findViewById(R.id.seek_barOther);
        seekBar.setProgress(0);
        // Arrow keys move the slider 5 at a time, matching the snapping below; setMax makes the
        // range 0 to 500.
        seekBar.setKeyProgressIncrement(5);
        seekBar.setMax(500);
        textViewSeekbar.setText("Find Ads With In " + String.valueOf(minimumLocationSeekbar) + " Km");
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Integer division snaps the value down to a multiple of 5: progress 487 gives 97
                // * 5 = 485, and 4 gives 0.
                int newProgress = (progress / 5) * 5;
                textViewSeekbar.setText("Find Ads With In " + String.valueOf(newProgress) + " Km");
                finalselectLocationSeekbar = newProgress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Builds a fresh Other_Category each time. Its arguments must be set before the commit,
        // because it reads them in onCreateView. The true flag makes that screen show its toolbar.
        apply_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                Other_Category other_frag = new Other_Category();
                priceFrom_str = price_from.getText().toString();
                priceTo_str = price_to.getText().toString();
                Bundle bundle = new Bundle();
                bundle.putString("priceFrom", priceFrom_str);
                bundle.putString("priceTo", priceTo_str);
                bundle.putInt("FilterSeekbarLocation", finalselectLocationSeekbar);
                bundle.putBoolean("checkToolbarCondForFragTran", true);
                other_frag.setArguments(bundle);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.replace(R.id.drawer_layout, other_frag);
                fragmentTransaction.commit();
            }
        });
        return v;
    }
}
