/*
 * Collects shop filter choices and opens a new Shop_Category with them: a type from two radio
 * buttons, a price range typed as text and a distance from a seek bar. The radio and seek bar
 * listeners keep radio_str and finalselectLocationSeekbar up to date. The apply button reads the
 * price fields at tap time and packs every value under the argument keys Shop_Category reads. It
 * then replaces the drawer layout's content with that fragment.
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

public class Shop_Filter_Page extends Fragment {
    ImageView back_arrow_shopfilter_page;
    RelativeLayout relativeLayout_shop_filter_page;
    Button apply_filter;
    EditText price_from, price_to;
    RadioGroup radioGroup;
    /**
     * radio_str stays "" until a button is checked, so with no choice an empty type is sent.
     */
    String radio_str = "", priceFrom_str = "", priceTo_str = "";
    RadioButton shop_furnished, shop_unfurnished;

    TextView textViewSeekbar;
    SeekBar seekBar;
    /**
     * finalselectLocationSeekbar stays 0 until the slider moves, and Shop_Category turns 0 into 3
     * km.
     */
    int minimumLocationSeekbar = 0, finalselectLocationSeekbar;

    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.shop_filter_page, container, false);

        relativeLayout_shop_filter_page = v.findViewById(R.id.relative_shop_filter_page);
        // Makes the root clickable, so taps on its bare areas are taken by it.
        relativeLayout_shop_filter_page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        back_arrow_shopfilter_page = v.findViewById(R.id.img_shopfilter_page_back_arrow);

        back_arrow_shopfilter_page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves the way Shop_Category's back arrow does, by restarting
                // MainNavigationActivity and finishing this activity.
                Intent in = new Intent(getActivity(),MainNavigationActivity.class);
                startActivity(in);
                getActivity().finish();
            }
        });


        price_from = v.findViewById(R.id.edt_price_from_shop_filter_page);
        price_to = v.findViewById(R.id.edit_price_to_shop_filter_page);


        apply_filter = v.findViewById(R.id.btn_shop_filter_page);

        radioGroup = v.findViewById(R.id.radio_group_shop);
        shop_furnished = v.findViewById(R.id.radioFurnished);
        shop_unfurnished = v.findViewById(R.id.radioUnfurnished);


        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radioFurnished:
                        // The checked button's visible text, not its id, becomes the type sent to
                        // the server.
                        radio_str = shop_furnished.getText().toString();

                        break;
                    case R.id.radioUnfurnished:
                        radio_str = shop_unfurnished.getText().toString();
                        break;
                    default:
                        break;
                }
            }

        });
        textViewSeekbar = v.findViewById(R.id.text_viewSeekbarShop);
        seekBar =  v.findViewById(R.id.seek_barShop);
        seekBar.setProgress(0);
        // The range is 0 to 500 km, and arrow keys step by 5 to match the snapping below.
        seekBar.setKeyProgressIncrement(5);
        seekBar.setMax(500);
        String mSteps = String.valueOf( minimumLocationSeekbar);
        textViewSeekbar.setText("Find Ads With In "+ mSteps +" Km");

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // snap the distance down to a multiple of 5 km
                int mSteps = Math.round(progress/5)*5;

                // Integer division does the snapping before Math.round sees the value. For
                // example, progress 13 gives 13 / 5 = 2, so 10 km, while 500 stays 500 km.
                textViewSeekbar.setText("Find Ads With In "+ (String.valueOf(mSteps))+" Km");
                finalselectLocationSeekbar = mSteps;
            }
        });

        apply_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new Shop_Category, replaces this page with it and adds a back
                // stack entry. The price texts are passed raw, even when empty, for Shop_Category
                // to parse, and the true toolbar flag makes it show its toolbar.
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                Shop_Category shop_category = new Shop_Category();

                priceFrom_str = price_from.getText().toString();
                priceTo_str = price_to.getText().toString();
                Bundle b = new Bundle();
                b.putString("type", radio_str);
                b.putString("priceFrom", priceFrom_str);
                b.putString("priceTo", priceTo_str);
                b.putInt("FilterSeekbarLocation", finalselectLocationSeekbar);
                b.putBoolean("checkToolbarCondForFragTran", true);
                shop_category.setArguments(b);
                transaction.addToBackStack(null);
                transaction.replace(R.id.drawer_layout, shop_category);
                transaction.commit();
            }

        });
        return v;
    }
}
