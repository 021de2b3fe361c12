package com.obrovia.aro.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.obrovia.aro.R;
import com.obrovia.aro.activity.MainNavigationActivity;
import com.obrovia.aro.utility.SharedPreference;

/**
 * Location picker placed over the whole drawer layout. The place entered is saved under
 * "location", which the main screen shows and every category screen geocodes for its distance
 * search. With "hideActionBarHouse" set, the action bar is hidden while the picker shows.
 */
public class Location_of_click_select_location_of_main_act extends Fragment {
    RelativeLayout relativeLayout;
    EditText location_edit_text;
    Button save_location_button;
    SharedPreference sharedPreference;
    boolean hideActionBar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.select_location, container, false);
        sharedPreference = SharedPreference.getInstance(getActivity());

        relativeLayout = (RelativeLayout) view.findViewById(R.id.relative_select_location_page);
        // Consumes clicks so they don't reach views underneath
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        hideActionBar = getArguments() != null && getArguments().getBoolean("hideActionBarHouse");
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (hideActionBar && actionBar != null) {
            actionBar.hide();
        }

        location_edit_text = (EditText) view.findViewById(R.id.edit_text_select_location);
        save_location_button = (Button) view.findViewById(R.id.btn_save_select_location);
        save_location_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String place = location_edit_text.getText().toString().trim();
                if (place.length() == 0) {
                    location_edit_text.setError("Please Enter Your Location!");
                } else {
                    sharedPreference.putString("location", place);
                    // Returns the way the other screens placed over the drawer layout do: a fresh
                    // main screen, which reads the saved location.
                    Intent intent = new Intent(getActivity(), MainNavigationActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                }
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (hideActionBar && actionBar != null) {
            actionBar.show();
        }
    }
}
