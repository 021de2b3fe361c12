/*
 * Checks a phone number typed on this screen and, when the device is online, hands it to
 * MobileVarificationFragment, which replaces the contents of main_rel_otppagessss. Each press of
 * the verify button checks connectivity first and then the length of the number. Only a non-empty
 * number of at least ten characters moves on.
 */
package com.obrovia.aro.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obrovia.aro.R;
import com.obrovia.aro.fragment.MobileVarificationFragment;
import com.obrovia.aro.utility.CheckNetwork;
import com.obrovia.aro.utility.SharedPreference;

public class Otp_Pages extends AppCompatActivity {
    TextView verify_otp;
    SharedPreference sharedPreference;
    EditText edit_txt_phone_number;
     @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.otp_pages);
        getSupportActionBar().hide();
        sharedPreference=SharedPreference.getInstance(this);
        edit_txt_phone_number=(EditText)findViewById(R.id.edit_text_phone_num_otp_page);
        verify_otp=(TextView)findViewById(R.id.verify_button_otp_page);
        verify_otp.setOnClickListener(new View.OnClickListener() {
            // The suppression covers the raw duration value passed to Toast.makeText in the
            // offline branch below.
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
               if(CheckNetwork.isInternetAvailable(Otp_Pages.this))//returns true if internet available
                {
                // The length splits three ways: 1 to 9 characters, for example "98765", gets
                // "Invalid Number!"; 0 gets the empty prompt below; 10 or more goes on to the
                // fragment.
                if(edit_txt_phone_number.getText().toString().length()<10 && edit_txt_phone_number.getText().toString().length()!=0 ){

                    edit_txt_phone_number.setError("Invalid Number!");
                }else if (edit_txt_phone_number.getText().toString().length()==0){
                    edit_txt_phone_number.setError(" Please Enter Your Number!");
                }else {
                    // Hiding the keyboard is best effort: getCurrentFocus can be null, and any
                    // exception here is swallowed so the fragment still opens.
                    try {
                        InputMethodManager inputmanager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        inputmanager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    } catch (Exception e){}
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    MobileVarificationFragment mobileVarificationFrag = new MobileVarificationFragment();
                    Bundle bundle = new Bundle();
                    // The number travels in the fragment arguments under the key "email", so the
                    // fragment has to read that key to get it.
                    bundle.putString("email", edit_txt_phone_number.getText().toString());
                    mobileVarificationFrag.setArguments(bundle);
                    fragmentTransaction.replace(R.id.main_rel_otppagessss, mobileVarificationFrag);
                    fragmentTransaction.addToBackStack("");
                    // popBackStack is queued before this commit, so it acts on an entry already on
                    // the stack, not on the one this transaction adds.
                    fragmentManager.popBackStack();
                    fragmentTransaction.commit();


                  }
               } else {
                    Toast.makeText(Otp_Pages.this, "No Internet Connection", 1000).show();
                }
            }
        });

    }
}
