/*
 * Shows contact details fetched from the server. onCreateView inflates the layout, binds four text
 * views and calls contactUrl, which posts the key as a form field and, on reply, fills phone one,
 * phone two, address and email from the first record. A progress dialog stays up from the request
 * until either the reply or an error arrives. The request queue is kept in a field so onDestroy
 * can stop it.
 */
package com.obrovia.aro.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.obrovia.aro.R;
import com.obrovia.aro.constant.Config;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Contactus extends Fragment {

    TextView contactNumOneTextView,adressTextView,contactNumTwoTextView,emailTextView;
    ImageView back_arrow_contact_page;
    /**
     * Copies of the values last shown, each set only after its own key has been read from a reply.
     */
    String contactNumOneStr,contactNumtwoStr,adressStr,emailStr;
    RelativeLayout relativeLayout;
    RequestQueue requestQueue;



    public Contactus() {
    }

    /**
     * Passes the arguments to the base class; nothing in this class reads them.
     */
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.contactus, container, false);

        relativeLayout =view.findViewById(R.id.relative_contact_page);
        // Consumes clicks so they don't reach views underneath
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        getActivity().setTitle("Contact Us");

        contactNumOneTextView=view.findViewById(R.id.contactOneTv_contactus);
        contactNumTwoTextView=view.findViewById(R.id.contactTwoTv_contactus);
        adressTextView=view.findViewById(R.id.adressTv_contactus);
        emailTextView=view.findViewById(R.id.emailTv_contactus);
        

        // Runs on every view creation, so coming back to this screen from the back stack fetches
        // the details again.
        contactUrl();

        return view;
    }

    private void contactUrl() {

        // Shown before the request is queued so it covers the wait; both the success and the error
        // listener dismiss it.
        final ProgressDialog userdialog = ProgressDialog.show(getActivity(),"","Loading",false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                Config.contact_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("responsedel",response);
                        userdialog.dismiss();

                        try {
                            // Expects an array whose first object holds a data array, e.g.
                            // [{"data":[{"phone1":..,"phone2":..,"address":..,"email":..}]}]; only
                            // data[0] is used.
                            JSONArray jsonArray = new JSONArray(response);
                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            JSONArray jsonArray1=jsonObject.getJSONArray("data");
                            JSONObject jsonObject1 = jsonArray1.getJSONObject(0);

                            // Each view is set right after its key is read, so a missing key stops
                            // at that field: earlier views show the new text, later ones keep
                            // their layout text.
                            contactNumOneStr = jsonObject1.getString("phone1");
                            contactNumOneTextView.setText(contactNumOneStr);
                            contactNumtwoStr = jsonObject1.getString("phone2");
                            contactNumTwoTextView.setText(contactNumtwoStr);
                            adressStr= jsonObject1.getString("address");
                            adressTextView.setText(adressStr);
                            emailStr = jsonObject1.getString("email");
                            emailTextView.setText(emailStr);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or server error the views keep their layout text; only the
                        // dialog is closed.
                        userdialog.dismiss();
                    }
                })
        {
            // Volley sends this map as the form-encoded POST body.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError{
                Map<String, String> map = new HashMap<>();
                map.put("key", Config.KEY);
                return map;

            }
        };
        // The screen's one queue is built on the first call. Queues from Volley.newRequestQueue
        // share one on-disk cache directory, so this clear also drops entries stored by other
        // screens.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);

    }

    /**
     * Stops the dispatcher threads of the one queue that this screen's requests share.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) requestQueue.stop();
    }
}
