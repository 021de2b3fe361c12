/*
 * Runs the check of a mobile number in two requests. On creation it makes a random six-digit code,
 * keeps it in `sentCode` and posts it with the number to the SMS URL. Pressing verify compares the
 * typed text with `sentCode`. Only an exact match calls `loginUrl`. That call posts the number
 * with the app key, stores the returned user id and the number, and opens a new main screen.
 */
package com.obrovia.aro.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.obrovia.aro.R;
import com.obrovia.aro.activity.MainNavigationActivity;
import com.obrovia.aro.constant.Config;
import com.obrovia.aro.utility.SharedPreference;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Second sign-in step. It sends a one-time code by SMS to the number that Otp_Pages passed under
 * "email", checks the code entered, then logs in and stores "USERID" and "VerifiedNumber".
 */
public class MobileVarificationFragment extends Fragment {
    RelativeLayout relativeLayout;
    EditText edit_text_code;
    TextView verify_code;
    SharedPreference sharedPreference;
    /**
     * Read once from the "email" argument; used both as the SMS recipient and as the login field
     * "mobile".
     */
    String mobileNumber;
    /**
     * Set in `sendCode` before its request is queued, so it is present by the time verify can be
     * pressed.
     */
    String sentCode;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mobile_varification, container, false);
        sharedPreference = SharedPreference.getInstance(getActivity());
        // A missing arguments bundle would throw here; the caller is expected to always supply
        // one.
        mobileNumber = getArguments().getString("email");

        relativeLayout = (RelativeLayout) view.findViewById(R.id.relative_mobile_varification_page);
        // Consumes clicks so they don't reach the number field underneath
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        edit_text_code = (EditText) view.findViewById(R.id.edit_text_code_mobile_varification);
        verify_code = (TextView) view.findViewById(R.id.verify_code_mobile_varification);
        verify_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Not trimmed, so a stray space makes the code fail to match.
                String code = edit_text_code.getText().toString();
                if (code.length() == 0) {
                    edit_text_code.setError("Please Enter The Code!");
                } else if (!code.equals(sentCode)) {
                    edit_text_code.setError("Wrong Code!");
                } else {
                    loginUrl();
                }
            }
        });

        // Each time the view is created a new code is made and sent, replacing the previous one.
        sendCode();
        return view;
    }

    /**
     * Makes a six-digit code and sends it to the number through the SMS gateway.
     */
    private void sendCode() {
        // `nextInt(900000)` returns 0 to 899999, so the sum runs from 100000 to 999999 and always
        // has six digits; for example, 42 gives 100042.
        sentCode = String.valueOf(100000 + new SecureRandom().nextInt(900000));
        StringRequest request = new StringRequest(Request.Method.POST, Config.OTP_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("otpresponse", response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getActivity(), "Could not send the code", Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The SMS request sends only the number and the message text, with no app key.
                params.put("mobiles", mobileNumber);
                params.put("message", "Your verification code is " + sentCode);
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.add(request);
    }

    /**
     * Expects a JSON array whose first element holds a "data" array whose first object has
     * "user_id".
     */
    private void loginUrl() {
        // The dialog cannot be cancelled and is dismissed in both listeners.
        final ProgressDialog loading = ProgressDialog.show(getActivity(), "", "Loading", false);
        StringRequest request = new StringRequest(Request.Method.POST, Config.LOGIN_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("loginresponse", response);
                        loading.dismiss();
                        try {
                            JSONObject jsonObject = new JSONArray(response).getJSONObject(0).getJSONArray("data").getJSONObject(0);
                            // Only the first object of the "data" array is read for the user id.
                            sharedPreference.putString("USERID", jsonObject.getString("user_id"));
                            sharedPreference.putString("VerifiedNumber", mobileNumber);
                            Intent intent = new Intent(getActivity(), MainNavigationActivity.class);
                            startActivity(intent);
                            // Finishing the host activity leaves the new main screen as the only
                            // one shown.
                            getActivity().finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        Toast.makeText(getActivity(), "Could not sign in", Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("key", Config.KEY);
                params.put("mobile", mobileNumber);
                return params;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        // Empties this new queue's cache before the login request is added.
        requestQueue.getCache().clear();
        requestQueue.add(request);
    }
}
