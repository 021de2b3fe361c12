/*
 * Shows a static about page: the fragment inflates its layout, makes the root swallow clicks, and
 * sets the host activity's title.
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

public class Aboutus  extends Fragment{
    RelativeLayout relativeLayout;

    public Aboutus() {
    }

    /**
     * Only passes the arguments to the base class; the page reads none of them.
     */
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);

    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.aboutus, container, false);

        relativeLayout =view.findViewById(R.id.relative_about_page);
        // Consumes clicks so they don't reach views underneath
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Changes the host activity's title, and nothing in this class sets it back.
        getActivity().setTitle("About Us");
        return view;
    }


}
