package com.obrovia.aro.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obrovia.aro.R;

/**
 * Static page of frequently asked questions; like Aboutus, it only inflates its layout and sets
 * the activity title.
 */
public class FaqsFragment extends Fragment {
    RelativeLayout relativeLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.faqs, container, false);

        relativeLayout = view.findViewById(R.id.relative_faqs_page);
        // Consumes clicks so they don't reach views underneath
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        getActivity().setTitle("FAQs");
        return view;
    }
}
