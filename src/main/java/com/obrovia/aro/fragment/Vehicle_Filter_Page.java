/*
 * Shows a page over the drawer layout that gathers a vehicle type from two radio buttons, a price
 * range from two text fields and a distance from a seek bar in 5 km steps. The radio listener and
 * the seek bar listener store their values in fields. Apply reads the price fields, bundles
 * everything into a new `Vehicle_Category` and replaces the drawer layout's content with it. That
 * transaction goes on the back stack. The back arrow starts a new main screen and finishes this
 * activity.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obrovia.aro.R;
import com.obrovia.aro.activity.MainNavigationActivity;

/**
 * Collects a vehicle type, a price range and a search distance, then replaces itself with a new
 * Vehicle_Category carrying them as arguments.
 */
public class Vehicle_Filter_Page extends Fragment {

    RelativeLayout relativeLayout_vehicle_filter_page;
    EditText price_from, price_to;
    Button apply_filter;
    ImageView back_arrow_vehiclefilter_page;
    RadioGroup radioGroup;
    RadioButton vehicle_two_wheeler, vehicle_four_wheeler;
    /**
     * Never null: "" means any type, and Vehicle_Category sends it as it is.
     */
    String radio_str = "";
    String priceFrom_str = "", priceTo_str = "";
    SeekBar seekBar;
    TextView textViewSeekbar;
    /**
     * `finalselectLocationSeekbar` keeps the last rounded distance in km, from 0 to 500.
     */
    int minimumLocationSeekbar = 0, finalselectLocationSeekbar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.vehicle_filter_page, container, false);

        relativeLayout_vehicle_filter_page = (RelativeLayout) view.findViewById(R.id.relative_vehicle_filter_page);
        // The empty listener makes the root clickable, so taps do not reach views underneath.
        relativeLayout_vehicle_filter_page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        back_arrow_vehiclefilter_page = (ImageView) view.findViewById(R.id.img_vehiclefilter_page_back_arrow);
        price_from = (EditText) view.findViewById(R.id.edt_price_from_vehicle_filter_page);
        price_to = (EditText) view.findViewById(R.id.edit_price_to_vehicle_filter_page);
        apply_filter = (Button) view.findViewById(R.id.btn_vehicle_filter_page);
        radioGroup = (RadioGroup) view.findViewById(R.id.radio_group_vehicle);
        vehicle_two_wheeler = (RadioButton) view.findViewById(R.id.radioTwoWheeler);
        vehicle_four_wheeler = (RadioButton) view.findViewById(R.id.radioFourWheeler);

        back_arrow_vehiclefilter_page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves by restarting the main screen rather than popping a back stack.
                Intent intent = new Intent(getActivity(), MainNavigationActivity.class);
                startActivity(intent);
                getActivity().finish();
            }
        });

        // The type sent is the checked button's label text.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // An id other than the two buttons leaves `radio_str` unchanged. Once a type is
                // checked, there is no way back to "".
                switch (checkedId) {
                    case R.id.radioTwoWheeler:
                        radio_str = vehicle_two_wheeler.getText().toString();
                        break;

                    case R.id.radioFourWheeler:
                        radio_str = vehicle_four_wheeler.getText().toString();
                        break;
                }
            }
        });

        textViewSeekbar = (TextView) view.findViewById(R.id.text_viewSeekbarVehicle);
        seekBar = (SeekBar) view.findViewById(R.id.seek_barVehicle);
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
                int progressCalc = (progress / 5) * 5;
                textViewSeekbar.setText("Find Ads With In " + String.valueOf(progressCalc) + " Km");
                // Stays 0 if the bar is never moved, and Vehicle_Category then uses 3 km.
                finalselectLocationSeekbar = progressCalc;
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
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                Vehicle_Category fragment = new Vehicle_Category();

                // Raw text is passed on. Vehicle_Category turns empty or non-numeric input into 0.
                priceFrom_str = price_from.getText().toString();
                priceTo_str = price_to.getText().toString();

                Bundle bundle = new Bundle();
                // The label of the checked button, or "" when none was ever checked.
                bundle.putString("type", radio_str);
                bundle.putString("priceFrom", priceFrom_str);
                bundle.putString("priceTo", priceTo_str);
                bundle.putInt("FilterSeekbarLocation", finalselectLocationSeekbar);
                // Always true on this path into `Vehicle_Category`.
                bundle.putBoolean("checkToolbarCondForFragTran", true);
                fragment.setArguments(bundle);

                // Back from the filtered list returns to this page.
                fragmentTransaction.addToBackStack(null);
                // Replaces whatever fragment is in `R.id.drawer_layout`, including this page.
                fragmentTransaction.replace(R.id.drawer_layout, fragment);
                fragmentTransaction.commit();
            }
        });

        return view;
    }
}
