/*
 * Builds an ad from a category, an optional type, four required text fields, up to three camera
 * photos and the saved location, and posts it in a single form request. Choosing a category
 * decides whether the type spinner shows and which types it offers. The photo button checks the
 * slot limit and the camera permission before it starts the camera. The result fills `photos` and
 * the matching image view. On post, all four fields are checked, the location is geocoded into
 * `latitude` and `longitude`, and `getParams` reads all of this state when the request is sent.
 */
package com.obrovia.aro.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.obrovia.aro.R;
import com.obrovia.aro.constant.Config;
import com.obrovia.aro.utility.SharedPreference;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Form for posting an ad. The category is sent as the "service" string its category screen
 * searches for, and the type (House, Pg, Shop and Vehicles only) as one of the labels their filter
 * pages send. Up to three camera thumbnails go with it, and the saved location is geocoded the way
 * the category screens do it.
 */
public class Camera_Sell_AnyThing extends AppCompatActivity {
    /**
     * Request code for the camera intent; `onActivityResult` only accepts results that carry it.
     */
    private static final int CAMERA_REQUEST = 12;
    Spinner category_spinner, type_spinner;
    EditText description_edit_text, price_edit_text, name_edit_text, phone_edit_text;
    /**
     * Three preview slots; their count is also the cap on `photos` checked by the photo button.
     */
    ImageView[] photo_image_views;
    Button take_photo_button, post_ad_button;
    /**
     * Photos in the order taken. Index i fills preview slot i and is sent as `image(i+1)`.
     */
    ArrayList<Bitmap> photos = new ArrayList<>();
    /**
     * Read by position, so it must line up entry for entry with `R.array.category_labels` shown in
     * the category spinner.
     */
    String[] services;
    SharedPreference sharedPreference;
    /**
     * Boxed so they can stay null until a lookup succeeds. A failed lookup leaves the values from
     * any earlier successful one in this activity.
     */
    Double latitude, longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_sell_anything);
        setTitle("Post an Ad");
        sharedPreference = SharedPreference.getInstance(this);
        services = getResources().getStringArray(R.array.category_services);

        category_spinner = (Spinner) findViewById(R.id.spinner_category_sell);
        type_spinner = (Spinner) findViewById(R.id.spinner_type_sell);
        description_edit_text = (EditText) findViewById(R.id.edit_description_sell);
        price_edit_text = (EditText) findViewById(R.id.edit_price_sell);
        name_edit_text = (EditText) findViewById(R.id.edit_name_sell);
        phone_edit_text = (EditText) findViewById(R.id.edit_phone_sell);
        photo_image_views = new ImageView[]{(ImageView) findViewById(R.id.img_photo1_sell),
                (ImageView) findViewById(R.id.img_photo2_sell), (ImageView) findViewById(R.id.img_photo3_sell)};
        take_photo_button = (Button) findViewById(R.id.btn_take_photo_sell);
        post_ad_button = (Button) findViewById(R.id.btn_post_ad_sell);

        category_spinner.setAdapter(ArrayAdapter.createFromResource(this, R.array.category_labels, android.R.layout.simple_spinner_dropdown_item));
        category_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // For example, a category whose service string is "House" yields
                // `R.array.types_house`. Any service not in the switch yields 0.
                int types = typesOf(services[position]);
                // A hidden spinner makes `getParams` send an empty `sub_id`.
                if (types == 0) {
                    type_spinner.setVisibility(View.GONE);
                } else {
                    // A fresh adapter on each category change resets the chosen type to the first
                    // entry.
                    type_spinner.setAdapter(ArrayAdapter.createFromResource(Camera_Sell_AnyThing.this, types, android.R.layout.simple_spinner_dropdown_item));
                    type_spinner.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        take_photo_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With all three slots filled, the camera is not started.
                if (photos.size() == photo_image_views.length) {
                    Toast.makeText(Camera_Sell_AnyThing.this, "Only three photos can be added", Toast.LENGTH_SHORT).show();
                } else if (isPermissionGranted()) {
                    takePhoto();
                }
            }
        });

        post_ad_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A single & checks every field, so each empty one shows its error at once.
                if (isFilled(description_edit_text) & isFilled(price_edit_text) & isFilled(name_edit_text) & isFilled(phone_edit_text)) {
                    // The geocoding finishes before `uploadAd` runs, so `getParams` reads the
                    // coordinates of this attempt or of an earlier successful one.
                    geocodeLocation();
                    uploadAd();
                }
            }
        });
    }

    /**
     * The types offered for a category: the labels that its filter page's radio buttons carry, or
     * 0 for a category whose filter page sends no type.
     */
    private int typesOf(String service) {
        switch (service) {
            case "House":
                return R.array.types_house;
            case "Pg":
                return R.array.types_pg;
            case "Shop":
                return R.array.types_shop;
            case "Vechiles":
                return R.array.types_vehicle;
            default:
                return 0;
        }
    }

    private boolean isFilled(EditText editText) {
        // Text made only of spaces counts as empty; the error shows on the field and the caller
        // stops the post.
        if (editText.getText().toString().trim().length() == 0) {
            editText.setError("Please Fill This Field!");
            return false;
        }
        return true;
    }

    /**
     * Same as the category screens: with no match for the saved location, lat and lang stay null
     * and are sent as the text "null".
     */
    private void geocodeLocation() {
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        try {
            // Asks for at most one match. With no saved location, the default text "Select
            // Location" is geocoded as it stands.
            List<Address> address = geocoder.getFromLocationName(sharedPreference.getString("location", "Select Location"), 1);
            // An empty result list throws here and is caught below, so the coordinates keep their
            // previous values.
            Address location = address.get(0);
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void takePhoto() {
        // No output file is supplied, so the camera app returns only a small thumbnail bitmap.
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA_REQUEST);
    }

    /**
     * The camera returns its thumbnail in the "data" extra. Each photo fills the next free slot.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture or an empty result adds nothing and leaves every slot as it was.
        if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK && data != null) {
            Bitmap photo = (Bitmap) data.getExtras().get("data");
            photos.add(photo);
            // After adding, the new photo's index is size minus one; for example, the second photo
            // goes into slot 1.
            photo_image_views[photos.size() - 1].setImageBitmap(photo);
        }
    }

    private void uploadAd() {
        // The dialog cannot be cancelled and is dismissed in both the success and the error
        // listener.
        final ProgressDialog loading = ProgressDialog.show(this, "", "Loading", false);
        StringRequest request = new StringRequest(Request.Method.POST, Config.rent_anything,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("uploadresponse", response);
                        loading.dismiss();
                        try {
                            // Accepted when the answer is an array whose first element holds "data".
                            new JSONArray(response).getJSONObject(0).getJSONArray("data");
                            Toast.makeText(Camera_Sell_AnyThing.this, "Your Ad Is Posted", Toast.LENGTH_LONG).show();
                            // The screen closes only on success; on failure the form stays filled
                            // so the post can be retried.
                            finish();
                        } catch (JSONException e) {
                            Toast.makeText(Camera_Sell_AnyThing.this, "Ad Not Posted", Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        Toast.makeText(Camera_Sell_AnyThing.this, "Ad Not Posted", Toast.LENGTH_LONG).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("key", Config.KEY);
                params.put("user_id", sharedPreference.getString("USERID", ""));
                // The category is read when the request body is built, not when the button was
                // pressed.
                params.put("service", services[category_spinner.getSelectedItemPosition()]);
                // The selected type label goes out as entered in the resource array, e.g. one of
                // the House types.
                params.put("sub_id", type_spinner.getVisibility() == View.VISIBLE ? type_spinner.getSelectedItem().toString() : "");
                params.put("description", description_edit_text.getText().toString());
                params.put("price", price_edit_text.getText().toString());
                params.put("name", name_edit_text.getText().toString());
                params.put("phone", phone_edit_text.getText().toString());
                params.put("location", sharedPreference.getString("location", "Select Location"));
                params.put("lat", String.valueOf(latitude));
                params.put("lang", String.valueOf(longitude));
                // Photos go as base64 PNG under image1 to image3; an absent photo is not sent.
                for (int i = 0; i < photos.size(); i++) {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality argument of 100 has no effect on the output.
                    photos.get(i).compress(Bitmap.CompressFormat.PNG, 100, stream);
                    // NO_WRAP keeps the base64 text on one line with no inserted line breaks.
                    params.put("image" + (i + 1), Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP));
                }
                return params;
            }
        };
        // Each upload creates its own request queue.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(request);
    }

    public boolean isPermissionGranted() {
        // Runtime permissions begin at API 23. On earlier versions the permission is granted at
        // install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                // Request code 1 is the one `onRequestPermissionsResult` checks before it starts
                // the camera.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
                return false;
            }
        } else {
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty `grantResults`, as when the permission dialog is interrupted, falls to the
        // denied message.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            takePhoto();
        } else {
            Toast.makeText(getApplicationContext(), "Permission denied", Toast.LENGTH_SHORT).show();
        }
    }
}
