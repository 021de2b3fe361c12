/*
 * Collects PG filter choices and hands them to a new Pg_Category: a price range typed as text, a
 * boys or girls option and a distance from a seek bar. The radio choice and distance are kept in
 * fields as the user changes them. The Apply button reads the price boxes and packs everything
 * into a Bundle whose keys match those Pg_Category reads in onCreateView. Apply then replaces this
 * page in drawer_layout and adds the step to the back stack.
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

public class Pg_Filter_Page extends Fragment {

    RelativeLayout relativeLayout_pg_filter_page;
    ImageView back_arrow_pgfilter_page;
    EditText price_from, price_to;
    RadioGroup radioGroup;
    RadioButton pg_boys, pg_girls;

    /**
     * Label text of the checked radio button, sent on as "type"; it stays "" if neither button is
     * picked.
     */
    String radio_str = "";
    /**
     * Raw text from the price boxes, left unparsed here; Pg_Category turns it into numbers and
     * keeps 0 for text that is not one.
     */
    String priceFrom_str = "", priceTo_str = "";
    Button apply_filter;

    SeekBar seekBar;
    TextView textViewSeekbar;
    /**
     * Used only for the first label, so it reads 0 Km before the bar moves.
     */
    int minimumLocationSeekbar = 0;
    /**
     * Distance in km from the bar, a multiple of 5 from 0 to 500. It stays 0 until the bar moves,
     * and Pg_Category then uses 3 km.
     */
    int finalselectLocationSeekbar;

    public Pg_Filter_Page() {

    }

    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.pg_filter_page, container, false);

        relativeLayout_pg_filter_page = view.findViewById(R.id.relative_pg_filter_page);
        // The empty listener makes the root clickable, so taps on blank areas are consumed here
        // and do not reach views beneath this page.
        relativeLayout_pg_filter_page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        back_arrow_pgfilter_page = view.findViewById(R.id.img_pgfilter_page_back_arrow);
        back_arrow_pgfilter_page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts MainNavigationActivity again and finishes the host activity, rather than
                // popping the back stack.
                Intent intent = new Intent(getActivity(), MainNavigationActivity.class);
                startActivity(intent);
                getActivity().finish();
            }
        });

        price_from = view.findViewById(R.id.edit_price_from_pg_filter);
        price_to = view.findViewById(R.id.edit_price_to_pg_filter);
        apply_filter = view.findViewById(R.id.tv_apply_filter_pg_filter_page);

        radioGroup = view.findViewById(R.id.radio_group_pg);
        pg_boys = view.findViewById(R.id.radioBoys);
        pg_girls = view.findViewById(R.id.radioGirls);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // checkedId is the newly checked button's id; the group lets only one button be
                // checked, so radio_str holds just the latest choice.
                switch (checkedId) {

                    case R.id.radioBoys:

                        // The visible label itself becomes the type value sent to Pg_Category.
                        radio_str = pg_boys.getText().toString();

                        break;


                    case R.id.radioGirls:

                        radio_str = pg_girls.getText().toString();

                        break;
                }
            }
        });

        textViewSeekbar = view.findViewById(R.id.text_viewSeekbarPg);
        seekBar = view.findViewById(R.id.seek_barPg);
        //Getting the progress from the seekBar and setting it to textView.
        seekBar.setProgress(0);
        // setKeyProgressIncrement only sets the key step; dragging still reports any value from 0 to
        // 500.
        seekBar.setKeyProgressIncrement(5);
        seekBar.setMax(500);
        textViewSeekbar.setText("Find Ads With In " + String.valueOf(minimumLocationSeekbar) +" Km");
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {


                                               @Override
                                               public void onProgressChanged( SeekBar seekBar, int progress, boolean fromUser) {

                                                   // Integer division snaps down to a multiple of 5:
                                                   // progress 23 gives 20, 4 gives 0, and 500 stays
                                                   // 500.
                                                   int s = (progress / 5) * 5;
                                                   textViewSeekbar.setText("Find Ads With In " + String.valueOf(s) + " Km");
                                                   finalselectLocationSeekbar = s;

                                               }

                                               @Override
                                               public void onStartTrackingTouch( SeekBar seekBar) {
                                               }

                                               @Override
                                               public void onStopTrackingTouch( SeekBar seekBar) {
                                               }
                                           }
        );


        apply_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v) {
                FragmentManager manager = getActivity().getSupportFragmentManager();
                FragmentTransaction ft = manager.beginTransaction();

                Pg_Category frag = new Pg_Category();
                // The price boxes are read only here, so what counts is their text at the moment
                // Apply is pressed.
                priceFrom_str = price_from.getText().toString();
                priceTo_str = price_to.getText().toString();

                Bundle bundle = new Bundle();
                bundle.putString("type", radio_str);
                bundle.putString("priceFrom", priceFrom_str);
                bundle.putString("priceTo", priceTo_str);
                // Still 0 if the bar never moved.
                bundle.putInt("FilterSeekbarLocation", finalselectLocationSeekbar);
                // Makes Pg_Category show its toolbar.
                bundle.putBoolean("checkToolbarCondForFragTran", true);

                frag.setArguments(bundle);

                // addToBackStack applies to the whole transaction, so calling it before replace
                // still lets Back return to this filter page.
                ft.addToBackStack(null);
                ft.replace(R.id.drawer_layout, frag);
                ft.commit();

            }
        });


        return view;
    }


}
