/*
 * Inflates the terms-and-conditions layout and sets the host activity's title to "Terms and
 * Conditions". It has no other logic, and the setArguments override only passes the bundle on.
 */
package com.obrovia.aro.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obrovia.aro.R;

public class TermsCond extends Fragment {
    RelativeLayout relativeLayout;

    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.termscond, container, false);

        relativeLayout = (RelativeLayout) view.findViewById(R.id.relative_layout_termsandcond_page);
        // The empty listener makes the root layout clickable, so taps on blank areas stop here
        // instead of reaching views behind this fragment.
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        getActivity().setTitle("Terms and Conditions");


        return view;
    }
}
