/*
 * Shows a filter form for events, with a price range and a distance, and then opens an
 * Event_Category fragment that carries these choices as its arguments. The seek bar runs from 0 to
 * 500 and each move is rounded down to a multiple of 5. That rounded value is stored in a field,
 * and the apply button reads it later. The apply button reads both price fields at the moment of
 * the tap and puts all the values into one Bundle.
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

public class Event_Filter_Page extends Fragment {

    ImageView back_arrow_eventfilter_page;

    EditText price_from, price_to;

    String priceFrom_str="",priceTo_str="";

    SeekBar seekBar;

    TextView textViewSeekbar;

    Button apply_filter;
    int minimumLocationSeekbar = 0;
    /**
     * Holds the last rounded seek bar value. It stays 0 if the bar is never moved, and that 0 is
     * what gets sent.
     */
    int finalselectLocationSeekbar;

    RelativeLayout relativeLayout_event_filter_page;

    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.event_filter_page, container, false);

        relativeLayout_event_filter_page=(RelativeLayout)view.findViewById(R.id.relative_event_filter_page);
        // An empty listener still makes the root clickable, so taps on empty parts of the form are
        // consumed here and do not reach views underneath.
        relativeLayout_event_filter_page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        back_arrow_eventfilter_page=(ImageView)view.findViewById(R.id.img_eventfilter_page_back_arrow);

        //back arrow returns to the main navigation screen
        back_arrow_eventfilter_page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getActivity(), MainNavigationActivity.class);
                startActivity(intent);
                getActivity().finish();
            }
        });

        price_from=(EditText)view.findViewById(R.id.edt_price_from_event_filter_page);
        price_to=(EditText)view.findViewById(R.id.edit_price_to_event_filter_page);

        apply_filter=(Button)view.findViewById(R.id.btn_event_filter_page);

        textViewSeekbar =(TextView)view.findViewById(R.id.text_viewSeekbarEvent);
        seekBar=(SeekBar)view.findViewById(R.id.seek_barEvent);
        //set progress of seekbar
        seekBar.setProgress(0);
        // Arrow keys move the bar in steps of 5, which matches the rounding in onProgressChanged.
        seekBar.setKeyProgressIncrement(5);
        //set max value of seekbar
        seekBar.setMax(500);

        // The starting label uses minimumLocationSeekbar, which is 0, so it agrees with the
        // progress set above.
        textViewSeekbar.setText("Find Ads With In "+String.valueOf(minimumLocationSeekbar)+" Km");

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Integer division rounds down to a multiple of 5. For example, progress 17 gives
                // 17/5 = 3, and 3*5 = 15 km. Progress 500 stays 500.
                int selectLocationSeekbar=(i/5)*5;
                textViewSeekbar.setText("Find Ads With In "+String.valueOf(selectLocationSeekbar)+" Km");
                finalselectLocationSeekbar=selectLocationSeekbar;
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
            public void onClick(View view) {

                FragmentTransaction fragmentTransaction= getActivity().getSupportFragmentManager().beginTransaction();
                Event_Category eventCategory= new Event_Category();

                // The raw text is sent as it is, so an empty field is sent as an empty string and
                // the receiving screen has to parse it.
                priceFrom_str=price_from.getText().toString();
                priceTo_str=price_to.getText().toString();

                //passing value to another fragment
                Bundle bundle = new Bundle();
                bundle.putString("priceFrom", priceFrom_str);
                bundle.putString("priceTo", priceTo_str);
                bundle.putInt("FilterSeekbarLocation", finalselectLocationSeekbar);
                // This flag is always true when the screen is opened from here, which sets it
                // apart from a screen opened with no arguments.
                bundle.putBoolean("checkToolbarCondForFragTran", true);
                // set Fragmentclass Arguments
                eventCategory.setArguments(bundle);

                // Putting the transaction on the back stack means that pressing Back returns to
                // this filter form.
                fragmentTransaction.addToBackStack(null);
                // The new fragment takes the place of whatever is in the drawer_layout container.
                fragmentTransaction.replace(R.id.drawer_layout, eventCategory);
                fragmentTransaction.commit();
            }
        });

        return view;
    }
}
