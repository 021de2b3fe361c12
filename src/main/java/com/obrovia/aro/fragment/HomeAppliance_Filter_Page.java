/*
 * Builds a filter form with two price text fields and a 0 to 500 km distance seek bar whose value
 * snaps to multiples of 5. onCreateView finds and wires each view. The listener writes the snapped
 * distance into a field. The apply button later reads that field with the current price texts,
 * bundles them, and replaces the drawer layout with a new Home_Appliance_Category that receives
 * the bundle. The back arrow does not touch the fragment stack; it starts MainNavigationActivity
 * and finishes the hosting activity.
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

public class HomeAppliance_Filter_Page extends Fragment {

    RelativeLayout relativeLayout_homeappliance_filter_page;
    ImageView back_arrow_homeappliancefilter_page;
    Button apply_filter;
    String priceFrom_str="",priceTo_str="";
    EditText price_from,price_to;
    SeekBar seekBar;
    TextView textViewSeekbar;
    /**
     * finalselectLocationSeekbar holds the last snapped distance and is 0 if the user never drags
     * the bar. minimumLocationSeekbar is used only for the opening label text.
     */
    int minimumLocationSeekbar = 0,finalselectLocationSeekbar;

    @Override
    public void setArguments(@Nullable Bundle args) {
        // Passes straight to Fragment; nothing here reads the arguments back.
        super.setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.homeappliance_filter_page, container, false);

        relativeLayout_homeappliance_filter_page = (RelativeLayout) view.findViewById(R.id.relative_homeappliance_filter_page);
        // An empty handler still marks the root clickable, so touches on empty space are consumed
        // rather than passed to views underneath.
        relativeLayout_homeappliance_filter_page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        back_arrow_homeappliancefilter_page = (ImageView)view.findViewById(R.id.img_homeappliancefilter_page_back_arrow);
        back_arrow_homeappliancefilter_page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns by opening a new MainNavigationActivity and closing the current activity
                // instead of popping back.
                Intent back_homeappliancefilter_page = new Intent(getActivity(), MainNavigationActivity.class);
                startActivity(back_homeappliancefilter_page);
                getActivity().finish();
            }
        });

        price_from = (EditText)view.findViewById(R.id.edt_price_from_homeappliance_filter_page);
        price_to = (EditText)view.findViewById(R.id.edit_price_to_homeappliance_filter_page);
        apply_filter = (Button) view.findViewById(R.id.btn_homeappliance_filter_page);

        textViewSeekbar = (TextView)view.findViewById(R.id.text_viewSeekbarHomeAppliance);
        seekBar = (SeekBar)view.findViewById(R.id.seek_barHomeAppliance);
        // The limit of 500 and the key increment of 5 line up with the 5 km rounding applied in
        // onProgressChanged.
        seekBar.setProgress(0);
        seekBar.setKeyProgressIncrement(5);
        seekBar.setMax(500);
        textViewSeekbar.setText("Find Ads With In "+String.valueOf(minimumLocationSeekbar)+" Km");

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // snap the distance to steps of 5 km
                int progressSeek = (progress/5)*5;
                // Rounds down by integer division: progress 83 gives 83/5 = 16, times 5 = 80, so
                // 80 km is shown and stored; progress 4 gives 0.
                textViewSeekbar.setText("Find Ads With In "+String.valueOf(progressSeek)+" Km");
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

                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction trans = fragmentManager.beginTransaction();
                Home_Appliance_Category home_appliance_category = new Home_Appliance_Category();

                // Values are raw strings that may be empty and are neither parsed nor compared
                // here.
                priceFrom_str = (price_from.getText().toString());
                priceTo_str   = (price_to.getText().toString());

                Bundle bundle = new Bundle();
                bundle.putString("priceFrom", priceFrom_str);
                bundle.putString("priceTo", priceTo_str);
                // These literal keys are the contract with the receiving fragment, which must use
                // the same spelling; the boolean is always true from this page.
                bundle.putInt("FilterSeekbarLocation",finalselectLocationSeekbar);
                bundle.putBoolean("checkToolbarCondForFragTran",true);
                home_appliance_category.setArguments(bundle);

                // Recording the transaction on the back stack means Back reverses the replace and
                // shows this filter page again; with a null name it is popped by position only.
                trans.addToBackStack(null);
                // replace clears every fragment currently in drawer_layout, then adds the category
                // fragment in their place.
                trans.replace(R.id.drawer_layout, home_appliance_category);
                trans.commit();
            }
        });

        return view;
    }
}
