/*
 * Shows the user's profile from values kept in SharedPreference and lets the user edit name, email
 * and picture, open account pages, or log out. Two dialogs drive the screen. The edit dialog
 * writes name and email on Update, and its picture button starts a picker whose result
 * onActivityResult stores as a URI string. The account dialog swaps Contactus, MyAds, TermsCond or
 * Aboutus into relative_lay_profile_page on the back stack. The keys "VerifiedNumber",
 * "userNameOfShoWAcountPage", "saveemailofeditpage" and "immmmmageofgalleryshared" are read here
 * and cleared on logout, together with location and session keys.
 */
package com.obrovia.aro.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrovia.aro.R;
import com.obrovia.aro.fragment.Aboutus;
import com.obrovia.aro.fragment.Contactus;
import com.obrovia.aro.fragment.MyAds;
import com.obrovia.aro.fragment.TermsCond;
import com.obrovia.aro.utility.RoundedImageView;
import com.obrovia.aro.utility.SharedPreference;

public class ProfileMy extends AppCompatActivity {
    ImageView edit_image_view_ofprofilepage;
    TextView name_text_view_ofprofilepage, email_text_view_ofprofilepage, contact_text_view_ofprofilepage;
    TextView accountinfo_text_view, contact_andhelp_text_view;
    TextView name_edittext_edit_profile, email_edittext_edit_profile;
    /**
     * imageOfProfile is the picture on the page. rimage is the picture inside the edit dialog and
     * stays null until that dialog is first opened.
     */
    RoundedImageView imageOfProfile, rimage;
    /**
     * The request code for the image picker; onActivityResult acts only on results that carry this
     * code.
     */
    private int PICK_IMAGE_REQUEST = 100;
    /**
     * The latest values taken from the edit dialog on Update.
     */
    String email_str, contact_str;
    String name_str;
    SharedPreference sharedPreference;
    private ImageView mImage;
    private Uri mImageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_my);
        setTitle("My Profile");
        sharedPreference=SharedPreference.getInstance(this);
        edit_image_view_ofprofilepage = (ImageView) findViewById(R.id.edit_imgview_for_myprofilepage);
        name_text_view_ofprofilepage = (TextView) findViewById(R.id.name_of_tv_myprofilepage);
        email_text_view_ofprofilepage = (TextView) findViewById(R.id.email_of_tv_myprofilepage);
        contact_text_view_ofprofilepage = (TextView) findViewById(R.id.contact_of_tv_myprofilepage);
        accountinfo_text_view = (TextView) findViewById(R.id.account_info_tv_myprofilepage);
        contact_andhelp_text_view = (TextView) findViewById(R.id.contactandhelp_tv_myprofilepage);
        imageOfProfile = (RoundedImageView) findViewById(R.id.imageview_of_myprofile_page);
        contact_str = sharedPreference.getString("VerifiedNumber", "");
       // The stored number is shown with a fixed +91 prefix, so when no number was saved the view
       // shows only "+91".
       contact_text_view_ofprofilepage.setText("+91" + contact_str);
        ///////////////////////////////////////////////////////////////////////////////////////////////////////
        //EDIT BUTTON//////////////////////////////////////////////////
        edit_image_view_ofprofilepage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDialogof_edit_page(v);
            }
        });

////////////////////////////////////////////////////////////////////////////////////////////
        //ACCOUNT INFO PAGE OPEN/////Open page/////////////////////////////////////////
        accountinfo_text_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDialogof_account(v);
            }
        });
//////////////////////////////////////////////////////////////////////////////////////
        //CONTACT AND HELP BUTTON ACTION//////////////////////////////////////////////
        contact_andhelp_text_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                Contactus contactus = new Contactus();
                // Putting Contactus on the back stack lets Back remove it and show the profile
                // page again.
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.replace(R.id.relative_lay_profile_page, contactus);
                fragmentTransaction.commit();
            }
        });
//////////////////////////////////////////////////////////////////////////////////
        email_text_view_ofprofilepage.setText(sharedPreference.getString("saveemailofeditpage","Email"));

        // When no picture has been saved, the URI is built from an empty string.
        imageOfProfile.setImageURI(Uri.parse(sharedPreference.getString("immmmmageofgalleryshared","")));
        try{
        name_text_view_ofprofilepage.setText(sharedPreference.getString("userNameOfShoWAcountPage","Name"));
        }
        catch (Exception e)
        {
        }
    }

///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //DIALOG OPEN FOR EDIT BUTTON IN PROFILE PAGE////////////////////////////////////////////////////
    public void openDialogof_edit_page(View v) {
        final Dialog d = new Dialog(ProfileMy.this);
        // A new dialog is built on each call, and the name field, the email field and rimage are
        // repointed to its views.
        d.setContentView(R.layout.edit_profile);
        name_edittext_edit_profile = (TextView) d.findViewById(R.id.name_of_edit_text_edit_myprofilepage);
        email_edittext_edit_profile = (TextView) d.findViewById(R.id.email_of_edit_text_edit_myprofilepage);
        Button btn_update = (Button) d.findViewById(R.id.btn_update_of_editmyprofilepage);
        ImageView txt_img = (ImageView) d.findViewById(R.id.addimageFromgallery);
        rimage = (RoundedImageView) d.findViewById(R.id.imageview_account_profile_edit);
        // The dialog preview starts from the stored picture URI.
        rimage.setImageURI(Uri.parse(sharedPreference.getString("immmmmageofgalleryshared","")));
        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only name and email are written here. The picture was already saved by
                // onActivityResult when it was picked, so this handler just reloads it into the
                // page view.
                name_str = name_edittext_edit_profile.getText().toString();
                email_str = email_edittext_edit_profile.getText().toString();
                sharedPreference.putString("userNameOfShoWAcountPage", name_str );
                sharedPreference.putString("saveemailofeditpage", email_str);
                imageOfProfile.setImageURI(Uri.parse(sharedPreference.getString("immmmmageofgalleryshared","")));
                d.dismiss();
                // The values are read back from preferences rather than from the fields, so the
                // page shows exactly what was stored.
                name_text_view_ofprofilepage.setText(sharedPreference.getString("userNameOfShoWAcountPage","Name"));
                email_text_view_ofprofilepage.setText(sharedPreference.getString("saveemailofeditpage","Email"));
            }
        });
        txt_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // Below API 19 the picker uses ACTION_GET_CONTENT. From API 19 it uses
                // ACTION_OPEN_DOCUMENT with CATEGORY_OPENABLE, whose result allows the persistable
                // grant taken in onActivityResult.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    intent = new Intent(Intent.ACTION_GET_CONTENT);
                }else{
                    intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                }
                intent.setType("image/*");
                // The result comes back to onActivityResult tagged with PICK_IMAGE_REQUEST.
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_REQUEST);
            }
        });
        d.show();
    }

///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //DIALOG OPEN FOR ACCOUNT AND INFO BUTTON IN PROFILE PAGE////////////////////////////////////////////////////

    public void openDialogof_account(View v) {
        final Dialog d;
        // A dialog listing the account links; each choice dismisses the dialog after acting.
        d = new Dialog(ProfileMy.this);
        d.setContentView(R.layout.accountandinfopage);
        TextView hometxt, myads_txt, terms_txt, aboutus_txt, logout_txt;
        hometxt = (TextView) d.findViewById(R.id.home_tv_accountpage);
        myads_txt = (TextView) d.findViewById(R.id.myads_tv_accountpage);
        terms_txt = (TextView) d.findViewById(R.id.terms_tv_accountpage);
        aboutus_txt = (TextView) d.findViewById(R.id.aboutus_tv_accountpage);
        logout_txt = (TextView) d.findViewById(R.id.logout_tv_accountpage);

        //home button action//////
        hometxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Home starts MainNavigationActivity and finishes this screen, so Back does not
                // return to the profile.
                Intent intent = new Intent(ProfileMy.this, MainNavigationActivity.class);
                startActivity(intent);
                finish();
                d.dismiss();
            }
        });
  // myads button action for opening MyAds.java fragment//////////////
        myads_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                // Each fragment choice replaces the contents of relative_lay_profile_page and goes
                // on the back stack, so Back returns to the profile view.
                fragmentTransaction.replace(R.id.relative_lay_profile_page, new MyAds());
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                d.dismiss();
            }
        });
        //terms button action for opening TermsCond.java fragment//////////////
        terms_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                TermsCond termsCond = new TermsCond();
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.replace(R.id.relative_lay_profile_page, termsCond);
                fragmentTransaction.commit();
                d.dismiss();
            }
        });
//aboutus button action for opening Aboutus.java fragment//////////////
        aboutus_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                Aboutus aboutus = new Aboutus();
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.replace(R.id.relative_lay_profile_page, aboutus);
                fragmentTransaction.commit();
                d.dismiss();
            }
        });
      //logout button action////////
        logout_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears seven stored keys, covering the session, the verified number and the
                // profile fields, so a later visit to the profile falls back to the defaults.
                sharedPreference.deletePreference("location");
                sharedPreference.deletePreference("directOpenCameraAct");
                sharedPreference.deletePreference("USERID");
                sharedPreference.deletePreference("VerifiedNumber");
                sharedPreference.deletePreference("userNameOfShoWAcountPage");
                sharedPreference.deletePreference("saveemailofeditpage");
                sharedPreference.deletePreference("immmmmageofgalleryshared");
                Intent intent = new Intent(ProfileMy.this, Otp_Pages.class);
                // NEW_TASK with CLEAR_TASK finishes every activity in the task before Otp_Pages
                // starts, so Back cannot reach screens from the ended session.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                d.dismiss();
                  }
        });
        d.show();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Requires the picker's request code, a successful result and non-null data; a cancelled
        // picker returns RESULT_CANCELED and is ignored.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && null != data) {
            mImageUri = data.getData();
                  // Grants read access on the picked URI to this app's own package.
                  grantUriPermission(getPackageName(), mImageUri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // A persistable grant keeps read access after the process ends. It can be taken only
            // on a URI offered with a persistable grant, as ACTION_OPEN_DOCUMENT provides from
            // API 19; the earlier ACTION_GET_CONTENT offers none.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getContentResolver().takePersistableUriPermission(mImageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            // The URI is stored as a string so that onCreate and the edit dialog can parse it back
            // with Uri.parse.
            sharedPreference.putString("immmmmageofgalleryshared",String.valueOf(mImageUri));
            // rimage is null when the screen was recreated while the picker was open, as the
            // dialog was then closed; the saved URI shows when it opens again.
            if (rimage != null) {
                rimage.setImageURI(mImageUri);
                rimage.invalidate();
            }
        }
    }
}
