/*
 * Collects a house filter (a type from a radio group, a price range as text and a search radius
 * from a seek bar) and hands it to a new House_Category through its arguments. The radio and seek
 * bar listeners keep the latest choice in fields. The apply button reads the price fields at click
 * time, bundles everything and replaces the drawer layout's content with the list.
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

public class House_Filter_Page extends Fragment {

    RelativeLayout relativeLayout_house_filter_page;
    EditText price_from ,price_to;
    Button apply_filter;
    ImageView back_arrow_housefilter_page;
    RadioGroup radioGroup;
    RadioButton house_1bhk,house_2bhk,house_3bhk,house_above;
    /**
     * Stays empty unless a radio button is chosen, and is sent to the list as its type.
     */
    String radio_str = "" ;
    String priceFrom_str = "",priceTo_str ="";
    SeekBar seekBar;
    TextView textViewSeekbar;
    /**
     * The selected radius stays 0 until the bar moves; House_Category turns 0 into 3 km.
     */
    int minimumLocationSeekbar = 0,finalselectLocationSeekbar;


    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.house_filter_page,container,false);

        relativeLayout_house_filter_page = (RelativeLayout)view.findViewById(R.id.relative_house_filter_page);

        // Setting a listener makes the layout clickable, so taps on its empty areas are consumed
        // here instead of reaching views behind this page.
        relativeLayout_house_filter_page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        back_arrow_housefilter_page = (ImageView)view.findViewById(R.id.img_housefilter_page_back_arrow);
        price_from = (EditText)view.findViewById(R.id.edt_price_from_house_filter_page);
        price_to = (EditText)view.findViewById(R.id.edit_price_to_house_filter_page);
        apply_filter = (Button)view.findViewById(R.id.btn_house_filter_page);
        radioGroup = (RadioGroup) view.findViewById(R.id.radio_group);
        house_1bhk = (RadioButton)view.findViewById(R.id.radio1bhk);
        house_2bhk = (RadioButton)view.findViewById(R.id.radio2bhk);
        house_3bhk = (RadioButton)view.findViewById(R.id.radio3bhk);
        house_above = (RadioButton)view.findViewById(R.id.radio4above);


        // Like the list's back arrow, this restarts the main activity and finishes the current
        // one.
        back_arrow_housefilter_page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),MainNavigationActivity.class);
                startActivity(intent);
                getActivity().finish();
            }
        });

        // Stores the chosen button's label text, not its id, so that label is what gets sent as
        // the type.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // get selected radio button from radioGroup
                switch (checkedId) {
                    case R.id.radio1bhk:
                       radio_str =  house_1bhk.getText().toString();
                        break;

                    case R.id.radio2bhk:
                        radio_str =  house_2bhk.getText().toString();
                        break;

                    case R.id.radio3bhk:
                        radio_str =  house_3bhk.getText().toString();
                        break;

                    case R.id.radio4above:
                        radio_str =  house_above.getText().toString();
                        break;
                }
            }
        });


        textViewSeekbar = (TextView)view.findViewById(R.id.text_viewSeekbarHouse);
        seekBar = (SeekBar)view.findViewById(R.id.seek_barHouse);
        // Range is 0 to 500 km, and arrow keys move the bar in steps of 5.
        seekBar.setProgress(0);
        seekBar.setKeyProgressIncrement(5);

        seekBar.setMax(500);

        // Matches the bar's starting position of 0 until the first change.
        textViewSeekbar.setText("Find Ads With In "+String.valueOf(minimumLocationSeekbar)+" Km");
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // round down to a multiple of 5 km
                int progressCalc = (progress/5) * 5;
                textViewSeekbar.setText("Find Ads With In "+String.valueOf(progressCalc)+" Km");
                finalselectLocationSeekbar = progressCalc;

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });




        // Prices are passed as raw text; House_Category parses them and uses 0 for anything that
        // is not a whole number.
        apply_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                House_Category fragment = new House_Category();

                priceFrom_str = price_from.getText().toString();
                priceTo_str = price_to.getText().toString();

                Bundle bundle = new Bundle();
                bundle.putString("type",radio_str);
                bundle.putString("priceFrom",priceFrom_str);
                bundle.putString("priceTo",priceTo_str);
                bundle.putInt("FilterSeekbarLocation",finalselectLocationSeekbar);
                // Tells the list screen to show its toolbar.
                bundle.putBoolean("checkToolbarCondForFragTran",true);

                fragment.setArguments(bundle);

                // The back stack entry lets Back return to this filter page from the filtered
                // list.
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.replace(R.id.drawer_layout,fragment);
                fragmentTransaction.commit();

            }
        });


        return view;
    }
}
