/*
 * Shows marriage-hall listings in a two-column grid with title search, a filter button and a back
 * arrow. onCreateView reads optional filter arguments (a price range and a distance in km),
 * geocodes the stored location text into latitude and longitude, and then, when online, queues
 * three POSTs to Config.Other_URL on one shared Volley queue. When offline it shows a no-internet
 * image and a retry dialog that fires the same three requests. Only the HitUrlMarriage reply is
 * parsed: it fills main_vertical_category_models and builds a GridViewAdapter over it. Search text
 * narrows that full list into the adapter, and tapping a cell opens Product_detail with that
 * item's fields.
 */
package com.obrovia.aro.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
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
import com.obrovia.aro.constant.Config;
import com.obrovia.aro.activity.MainNavigationActivity;
import com.obrovia.aro.activity.Product_detail;
import com.obrovia.aro.model.Main_Vert;
import com.obrovia.aro.utility.CheckNetwork;
import com.obrovia.aro.utility.SharedPreference;
import com.bumptech.glide.Glide;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnQueryTextListener so that the SearchView added in onCreateOptionsMenu sends its
 * text changes to this fragment.
 */
public class Marriage_Category extends Fragment implements SearchView.OnQueryTextListener {

    RecyclerView main_navRecycler;
    TextView filter_option_marriage_category;
    /**
     * Full result list. The HitUrlMarriage reply appends to it, search reads it, and the adapter
     * holds this same object until the first setFilter call. Every load path clears it before
     * sending, so replies from a retry do not pile onto earlier results.
     */
    ArrayList<Main_Vert> main_vertical_category_models = new ArrayList<>();

    Toolbar toolbar;
    /**
     * Parsed from the argument strings and sent as price1 and price2. Each stays 0 when its string
     * is missing or not a number.
     */
    int priceFrom_int = 0, priceTo_int = 0;
    String priceFrom_str = "", priceTo_str = "";
    /**
     * Read from the arguments; only when it is true does onCreateView make the toolbar, and with
     * it the search menu, visible.
     */
    boolean checkForToolbarShowFragTran = false;
    GridViewAdapter gridViewAdapter_marriage;
    RelativeLayout relativeLayout_for_navigation_activity;
    SharedPreference sharedPreference;
    String AddressOfCurrentAddress;
    Geocoder geocoder;
    RequestQueue requestQueue;
    Context context;
    ImageView back_arrow_marriage_category_frag, NoRecordFound_img_view;
    List<Address> address;
    /**
     * Sent as km. Any argument value that is not positive becomes 3.
     */
    int finalFilterLocation = 0;

    /**
     * Boxed Double values, so they stay null when geocoding fails and are then sent as the text
     * "null".
     */
    Double latitude, longitude;

    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);

    }

    public Marriage_Category() {
        // required constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu is never called and the search item is not added.
        setHasOptionsMenu(true);
    }

    @SuppressLint("WrongConstant")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment

        View mainView = inflater.inflate(R.layout.marriage_category, container, false);

        getActivity().setTitle("Marriage Hall");

        main_navRecycler = (RecyclerView) mainView.findViewById(R.id.marriage_recycler_main);

        relativeLayout_for_navigation_activity = mainView.findViewById(R.id.marriage_main_relative);

        // A view with a click listener consumes the touches it receives, so taps on this layout do
        // not reach views behind it, even though the listener does nothing.
        relativeLayout_for_navigation_activity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        sharedPreference = SharedPreference.getInstance(getActivity());

        back_arrow_marriage_category_frag = mainView.findViewById(R.id.back_arrow_marriage_category_frag);
        NoRecordFound_img_view = mainView.findViewById(R.id.noRecordFound_img_view_marriage);
        toolbar = mainView.findViewById(R.id.toolbar_marriage_category);

        back_arrow_marriage_category_frag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes back by starting MainNavigationActivity and finishing the host activity,
                // not by popping a fragment.
                Intent intent = new Intent(getActivity(), MainNavigationActivity.class);
                startActivity(intent);
                getActivity().finish();
            }
        });

        toolbar.setVisibility(View.GONE);

        filter_option_marriage_category = mainView.findViewById(R.id.filter_option_marriage_category_tv);

        filter_option_marriage_category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Swaps the whole drawer_layout container for the filter page. addToBackStack lets
                // the back key bring this fragment back.
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                MarriageHall_Filter_Page marriageHall_filter_page = new MarriageHall_Filter_Page();
                ft.replace(R.id.drawer_layout, marriageHall_filter_page);
                ft.addToBackStack(null);
                ft.commit();
            }
        });

        // Without arguments, the prices stay 0, km is 3 and the toolbar stays hidden.
        Bundle bundle = this.getArguments();

        if (bundle != null) {
            priceFrom_str = bundle.getString("priceFrom");
            priceTo_str = bundle.getString("priceTo");

            // getInt returns 0 for a missing key, so a missing key, 0 and negative values all fall
            // back to 3. For example, 5 gives km=5 and 0 gives km=3.
            if (bundle.getInt("FilterSeekbarLocation") > 0)
                finalFilterLocation = bundle.getInt("FilterSeekbarLocation");
            else
                finalFilterLocation = 3;

            // getBoolean returns false when the key is absent, which keeps the toolbar hidden.
            checkForToolbarShowFragTran = bundle.getBoolean("checkToolbarCondForFragTran");
            // A missing or non-numeric string makes Integer.valueOf throw, and the exception is
            // swallowed. Each price is parsed on its own, so the one that fails keeps 0.
            // For example, "500" and null give price1=500 and price2=0.
            try {
                priceFrom_int = Integer.valueOf(priceFrom_str);
            } catch (Exception e) {
            }
            try {
                priceTo_int = Integer.valueOf(priceTo_str);
            } catch (Exception e) {
            }
        } else {
            // Opened without a filter, as from the main screen: the default 3 km.
            finalFilterLocation = 3;
        }

        if (checkForToolbarShowFragTran)
            toolbar.setVisibility(View.VISIBLE);

        // Place text saved under "location". It is read here before geocoding because the lat and
        // lang request fields come from it.
        AddressOfCurrentAddress = sharedPreference.getString("location", "Select Location");

        geocoder = new Geocoder(getActivity(), Locale.getDefault());

        // If the stored text has no geocoder match, get(0) throws on the empty or null list and
        // latitude and longitude stay null. String.valueOf then sends the literal "null" as lat and
        // lang. The "Select Location" default is geocoded the same way.
        try {
            // The geocoder lookup runs synchronously on the main thread before any request is
            // queued, so latitude and longitude are already set when Volley later calls getParams.
            address = geocoder.getFromLocationName(AddressOfCurrentAddress, 1);
            Address address1 = address.get(0);

            latitude = address1.getLatitude();
            longitude = address1.getLongitude();

        } catch (IndexOutOfBoundsException | NullPointerException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();
        }

        if (CheckNetwork.isInternetAvailable(getActivity())) {

            NoRecordFound_img_view.setVisibility(View.GONE);

            // Cleared before sending because the HitUrlMarriage reply appends items rather than
            // replacing the list.
            main_vertical_category_models.clear();
            // All three requests go out together, each with its own progress dialog, so
            // their replies can arrive in any order. Only HitUrlMarriage's reply fills the grid;
            // the other two are only logged.
            SendDataFilterMarriage();
            SendDataMarriage();
            HitUrlMarriage();

        } else {

            // Offline start: the image slot shows the no-internet picture and the retry dialog
            // opens. No request is sent.
            NoRecordFound_img_view.setVisibility(View.VISIBLE);
            NoRecordFound_img_view.setImageResource(R.drawable.nointernetconnection);

            openDialog1();
        }
        return mainView;

    }


    /**
     * Retry dialog for the offline case. Retry checks the network again and, if it is up, clears
     * the list and sends the same three requests. Both buttons close the dialog, whether or not
     * the retry went out.
     */
    public void openDialog1() {

        final Dialog dialog = new Dialog(getActivity());

        dialog.setContentView(R.layout.no_nternet_connection);

        TextView retry = dialog.findViewById(R.id.retry);
        TextView cancel = dialog.findViewById(R.id.cancel_no_internet);

        retry.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {
                if (CheckNetwork.isInternetAvailable(getActivity())) {
                    main_vertical_category_models.clear();

                    SendDataFilterMarriage();
                    SendDataMarriage();
                    HitUrlMarriage();

                } else
                    Toast.makeText(getActivity(), "No Internet Connection", 1000).show();
                dialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private Menu menu;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.toolbar_menu, menu);
        this.menu = menu;
        // The search widget is the action view of the action_search menu item. Done replaces the
        // keyboard's action key, and every text change is routed to onQueryTextChange.
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();

        searchView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        searchView.setOnQueryTextListener(this);
    }


    @Override
    public boolean onQueryTextChange(String newText) {
        // Both the query and each title are lower-cased, so matching ignores case. For example,
        // "Hall" becomes "hall" and matches a title "Royal Hall". Empty text is contained in every
        // title, so clearing the box shows all items again.
        newText = newText.toLowerCase();

        ArrayList<Main_Vert> arrayList_marriage_new = new ArrayList<>();

        // Filters from the fragment's full list, not from the adapter's current list. Each
        // keystroke therefore starts from all results, and deleting characters widens the match
        // again.
        for (Main_Vert main_vert_object_model : main_vertical_category_models) {

            String title = main_vert_object_model.getTitle_vert_model().toLowerCase();


            if (title.contains(newText))
                arrayList_marriage_new.add(main_vert_object_model);
        }
        // Before any reply has built the adapter, gridViewAdapter_marriage is null. The resulting
        // exception is swallowed, so typing has no effect until then.
        try {
            gridViewAdapter_marriage.setFilter(arrayList_marriage_new);
        } catch (Exception e) {
        }
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to the SearchView's default handling; filtering happens
        // only on text change.
        return false;
    }


    /**
     * Posts only key and service=Marriage. The reply is logged and its dialog dismissed, and
     * nothing is parsed into the grid.
     */
    private void SendDataMarriage() {

        // An indeterminate spinner dialog. Both the success and the error listener dismiss it, so
        // it stays up until Volley reports one or the other.
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "", "Loading...", false);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.Other_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.d("senddata", response);
                progressDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
            }

        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> map = new HashMap<>();

                map.put("key", Config.KEY);
                map.put("service", "Marriage");
                return map;

            }
        };

        if (requestQueue == null) requestQueue = Volley.newRequestQueue(getActivity());
        // The first call builds the screen's one RequestQueue; each empties its cache before adding
        // the request.
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
    }

    /**
     * Posts the same key, service, price, km and location fields as HitUrlMarriage, but its reply
     * is only logged and does not change the list or the grid.
     */
    private void SendDataFilterMarriage() {

        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "", "Loading...", false);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.Other_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.d("senddata", response);
                progressDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
            }

        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> map = new HashMap<>();

                map.put("key", Config.KEY);
                map.put("service", "Marriage");
                map.put("price1", String.valueOf(priceFrom_int));
                map.put("price2", String.valueOf(priceTo_int));
                map.put("km", String.valueOf(finalFilterLocation));
                Log.d("km", String.valueOf(finalFilterLocation));
                // String.valueOf on a null Double yields "null", which is then sent as lat. lang
                // below works the same way.
                map.put("lat", String.valueOf(latitude));
                Log.d("lat", String.valueOf(latitude));
                map.put("lang", String.valueOf(longitude));
                Log.d("lang", String.valueOf(longitude));

                return map;

            }
        };

        if (requestQueue == null) requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
    }


    /**
     * The request whose reply fills the grid. Its fields are read from the fragment state when
     * Volley builds the body: the two prices, km, lat and lang.
     */
    private void HitUrlMarriage() {

        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "", "Loading", false);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.Other_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.d("response", response);
                progressDialog.dismiss();
                try {
                    // Expects a JSON array whose first element holds a "data" array of items. An
                    // empty outer array or a missing "data" key throws JSONException, which the
                    // catch below handles.
                    JSONArray jsonArray = new JSONArray(response);

                    JSONObject Jobject = jsonArray.getJSONObject(0);
                    JSONArray Jarray = Jobject.getJSONArray("data");

                    // Each item needs every key read below. If one item lacks a key, the exception
                    // skips the remaining items and the grid setup, but items already added stay
                    // in the list.
                    for (int i = 0; i < Jarray.length(); i++) {
                        JSONObject item_object = Jarray.getJSONObject(i);

                        Main_Vert main_vert_object_model = new Main_Vert();

                        main_vert_object_model.descrip_vert_model = item_object.getString("description");
                        main_vert_object_model.location_vert_model = item_object.getString("location");
                        main_vert_object_model.name_vert_model = item_object.getString("name");
                        main_vert_object_model.type_vert_model = item_object.getString("sub_id");
                        main_vert_object_model.contact_vert_model = item_object.getString("phone");
                        // price and id are read with getInt, so a value that is not a number also
                        // throws JSONException here.
                        main_vert_object_model.price_vert_models = item_object.getInt("price");
                        main_vert_object_model.id_vert_model = item_object.getInt("id");

                        main_vert_object_model.setImage_vert_model(item_object.getString("image1"));
                        main_vert_object_model.setImage_vert_model1(item_object.getString("image2"));
                        main_vert_object_model.setImage_vert_model2(item_object.getString("image3"));

                        main_vertical_category_models.add(main_vert_object_model);
                    }
                    // On every non-empty reply a new layout manager and a new adapter are set over
                    // the same shared list, so the grid always shows the full current list.
                    if (!main_vertical_category_models.isEmpty()) {

                        NoRecordFound_img_view.setVisibility(View.GONE);

                        main_navRecycler.setItemAnimator(new DefaultItemAnimator());
                        main_navRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 2));

                        gridViewAdapter_marriage = new GridViewAdapter(getActivity(), main_vertical_category_models);
                        main_navRecycler.setAdapter(gridViewAdapter_marriage);

                    } else {
                        // A valid but empty data array shows the no-record image instead of the
                        // grid.
                        NoRecordFound_img_view.setVisibility(View.VISIBLE);
                        NoRecordFound_img_view.setImageResource(R.drawable.no_record_found);
                    }

                } catch (JSONException e) {
                    // Any parse failure only logs the trace. The previous adapter, if any, stays
                    // on screen, and the spinner has already been dismissed above.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
            }

        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> map = new HashMap<>();

                map.put("key", Config.KEY);
                map.put("service", "Marriage");
                map.put("price1", String.valueOf(priceFrom_int));
                map.put("price2", String.valueOf(priceTo_int));
                map.put("km", String.valueOf(finalFilterLocation));

                Log.d("km", String.valueOf(finalFilterLocation));

                map.put("lat", String.valueOf(latitude));
                Log.d("lat", String.valueOf(latitude));

                map.put("lang", String.valueOf(longitude));
                Log.d("lang", String.valueOf(longitude));

                return map;
            }
        };

        if (requestQueue == null) requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);

    }

    /**
     * Grid adapter inner to the fragment, so its click handler can call getActivity. Its list
     * starts as the same object the fragment fills, and setFilter later replaces it with a
     * filtered copy.
     */
    public class GridViewAdapter extends RecyclerView.Adapter<GridViewAdapter.ViewHolder> {

        Context context;
        ArrayList<Main_Vert> main_vertical_category_models;


        public GridViewAdapter(Context context, ArrayList<Main_Vert> main_vertical_category_models) {
            this.context = context;
            this.main_vertical_category_models = main_vertical_category_models;
        }

        @NonNull
        @Override
        public GridViewAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(context).inflate(R.layout.main_vertical_item, parent, false);
            ViewHolder vh = new ViewHolder(view);
            return vh;
        }

        @Override
        public void onBindViewHolder(@NonNull GridViewAdapter.ViewHolder holder, int position) {

            // The cell's title text is the item's description, not its name, and its price is the
            // int shown as text.
            Main_Vert main_vert_object_models = main_vertical_category_models.get(position);

            holder.tv_vert_viewholder_title.setText(main_vert_object_models.descrip_vert_model);
            holder.tv_vert_viewholder_price.setText(String.valueOf(main_vert_object_models.price_vert_models));
            // Only the first image URL is loaded into the cell; all three are passed on a tap.
            Glide.with(context).load(main_vert_object_models.getImage_vert_model()).into(holder.img_vert_viewholder);

        }

        @Override
        public int getItemCount() {
            return main_vertical_category_models.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            TextView tv_vert_viewholder_title, tv_vert_viewholder_price;
            ImageView img_vert_viewholder;

            public ViewHolder(final View itemView) {
                super(itemView);

                tv_vert_viewholder_title = (TextView) itemView.findViewById(R.id.main_vertical_product_name_tv);
                tv_vert_viewholder_price = itemView.findViewById(R.id.main_vertical_product_price_tv);
                img_vert_viewholder = itemView.findViewById(R.id.main_vertical_product_image_img);

                // Inside ViewHolder, main_vertical_category_models refers to the adapter's field.
                // After a search, getAdapterPosition therefore indexes the filtered list, and the
                // tapped cell opens its own item.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The detail screen reads plain extras for price, description, location,
                        // name and contact.
                        Intent intent = new Intent(getActivity(), Product_detail.class);

                        intent.putExtra("pricePar", main_vertical_category_models.get(getAdapterPosition()).price_vert_models);
                        intent.putExtra("descripPar", main_vertical_category_models.get(getAdapterPosition()).descrip_vert_model);
                        intent.putExtra("locationPar", main_vertical_category_models.get(getAdapterPosition()).location_vert_model);
                        intent.putExtra("namePersonPar", main_vertical_category_models.get(getAdapterPosition()).name_vert_model);
                        intent.putExtra("contactPar", main_vertical_category_models.get(getAdapterPosition()).contact_vert_model);

                        // The three image URLs travel in a separate Bundle that putExtras merges
                        // into the same Intent extras.
                        Bundle bundle = new Bundle();
                        bundle.putString("imgPar", main_vertical_category_models.get(getAdapterPosition()).image_vert_model);
                        bundle.putString("imgPar1", main_vertical_category_models.get(getAdapterPosition()).image_vert_model1);
                        bundle.putString("imgPar2", main_vertical_category_models.get(getAdapterPosition()).image_vert_model2);

                        intent.putExtras(bundle);

                        context.startActivity(intent);
                    }
                });

            }
        }

        /**
         * Points the adapter at a new copy of the filtered items, so the fragment's full list is
         * never changed by search. notifyDataSetChanged then redraws every cell.
         */
        public void setFilter(ArrayList<Main_Vert> arrayList_marriage_new) {
            main_vertical_category_models = new ArrayList<>();
            main_vertical_category_models.addAll(arrayList_marriage_new);
            notifyDataSetChanged();

        }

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
