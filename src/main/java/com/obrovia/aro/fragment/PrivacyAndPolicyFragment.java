/*
 * Inflates fragment_privacy_and_policy and returns it as this fragment's view, adding nothing but
 * one click listener on its root.
 */
package com.obrovia.aro.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obrovia.aro.R;

public class PrivacyAndPolicyFragment extends Fragment {

  RelativeLayout relativeLayout;

    public PrivacyAndPolicyFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_privacy_and_policy, container, false);
        relativeLayout=view.findViewById(R.id.relative_privacypolicy_page);
        // The empty listener makes the root clickable, so taps on blank areas are consumed here
        // and do not reach views beneath this screen.
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return view;
    }

}
