/*
 * Shows PG listings in a two-column grid, narrowed by the price, distance and type values that
 * Pg_Filter_Page passes in as arguments. onCreateView reads those arguments and geocodes the
 * location saved in shared preferences into latitude and longitude. It then sends POST requests
 * through one Volley queue that all of them share. HitUrlPg parses its response into
 * main_vertical_category_models and hands that list to GridViewAdapter, and the search box then
 * filters a copy of it by title while the full list stays as it is. Tapping a grid item opens
 * Product_detail with that item's fields as extras, and the filter option swaps this screen for
 * Pg_Filter_Page on the back stack.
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
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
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
 * Implements the search listener itself, so the toolbar SearchView set up in onCreateOptionsMenu
 * reports text changes straight to this fragment.
 */
public class Pg_Category extends Fragment implements SearchView.OnQueryTextListener {

    /**
     * These stay null when geocoding the saved location finds nothing, and the requests then send
     * the text "null" for lat and lang.
     */
    Double latitude,longitude;
    /**
     * Holds the geocoder's result for the saved location; only its first entry is used.
     */
    List<Address> address;
    Geocoder geocoder;
    RequestQueue requestQueue;

    RelativeLayout relativeLayout_for_navigation_activity;
    private Menu menu;
    /**
     * Full list of parsed listings, appended to by HitUrlPg. Search always reads from it, so it
     * keeps every item while the grid may show only a subset.
     */
    ArrayList<Main_Vert> main_vertical_category_models = new ArrayList<>();
    RecyclerView main_navRecycler;
    GridViewAdapter gridViewAdapter_pg;
    SharedPreference sharedPreference;
    ImageView back_arrow_pg_category_frag;
    Toolbar toolbar;
    TextView filter_option_pg_category;
    /**
     * Sent as the type parameter; from Pg_Filter_Page it is the label text of the chosen radio
     * button.
     */
    String type_pg = "";
    int priceFrom_int = 0, priceTo_int = 0;
    String priceFrom_str = "", priceTo_str = "";
    /**
     * Decides whether the toolbar is shown; it becomes true only when the arguments carry the
     * flag, as Pg_Filter_Page's do.
     */
    boolean checkForToolbarShowFragTran = false;
    /**
     * Search radius in km, sent as the km parameter; onCreateView sets it from the arguments, or
     * to 3 when none above 0 is given.
     */
    int finalFilterLocation = 0;
    ImageView NoRecordFound_img_view;
    Context context;

    /**
     * Location text read from shared preferences and geocoded into the coordinates; the fallback
     * "Select Location" is what gets geocoded when nothing was saved.
     */
    String AddressOfCurrentAddress;


    public Pg_Category() {

    }

    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called for this fragment and the search menu
        // never appears.
        setHasOptionsMenu(true);
    }

    @SuppressLint("WrongConstant")
    @Nullable
    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pg_category, container, false);
        getActivity().setTitle("PG");

        main_navRecycler = view.findViewById(R.id.pg_recycler_main);
        relativeLayout_for_navigation_activity = view.findViewById(R.id.pg_main_relative);
        // The empty listener makes the root clickable, so taps on blank areas are consumed here
        // and do not reach views beneath this screen.
        relativeLayout_for_navigation_activity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        sharedPreference = SharedPreference.getInstance(getActivity());
        back_arrow_pg_category_frag = view.findViewById(R.id.back_arrow_pg_category_frag);
        NoRecordFound_img_view = view.findViewById(R.id.noRecordFound_img_view_pg);
        toolbar = view.findViewById(R.id.toolbar_pg_category);
        back_arrow_pg_category_frag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts MainNavigationActivity again and finishes the host activity, rather than
                // popping the fragment back stack.
                Intent intent = new Intent(getActivity(), MainNavigationActivity.class);
                startActivity(intent);
                getActivity().finish();
            }
        });
        toolbar.setVisibility(View.GONE);
        filter_option_pg_category = view.findViewById(R.id.filter_option_pg_category_tv);
        filter_option_pg_category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Replaces the whole drawer_layout content with the filter page and records the
                // step on the back stack, so Back returns to this grid; Apply there replaces it
                // with a fresh Pg_Category carrying the chosen values.
                FragmentManager manager = getActivity().getSupportFragmentManager();
                FragmentTransaction ft = manager.beginTransaction();

                Pg_Filter_Page frag = new Pg_Filter_Page();
                ft.replace(R.id.drawer_layout, frag);
                ft.addToBackStack(null);
                ft.commit();
            }
        });

        Bundle bundle = this.getArguments();
        if (bundle != null) {

            type_pg = bundle.getString("type");
            priceFrom_str = bundle.getString("priceFrom");
            priceTo_str = bundle.getString("priceTo");


            // getInt falls back to finalFilterLocation, still 0 here, when the key is absent.
            // Example: a seek bar value of 25 keeps 25 km, while 0 or a missing key becomes 3 km.
            if (bundle.getInt("FilterSeekbarLocation", finalFilterLocation) > 0) {

                finalFilterLocation = bundle.getInt("FilterSeekbarLocation");
            } else {
                finalFilterLocation = 3;
            }

            // A missing key reads as false.
            checkForToolbarShowFragTran = bundle.getBoolean("checkToolbarCondForFragTran");
            // Empty or non-numeric text throws NumberFormatException. Each price is parsed on its
            // own, and one that fails keeps its earlier value. Example: "500" and "abc" give 500
            // and 0; "" and "900" give 0 and 900.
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

        if (checkForToolbarShowFragTran) {
            toolbar.setVisibility(View.VISIBLE);
        }


        AddressOfCurrentAddress = sharedPreference.getString("location", "Select Location");


        geocoder = new Geocoder(getActivity(), Locale.getDefault());
        try {
            // This runs before the requests below, so latitude and longitude are set by the time
            // getParams reads them. An empty or null result makes get(0) throw.
            // That and IOException are only logged, and both coordinates stay null.
            address = geocoder.getFromLocationName(AddressOfCurrentAddress, 1);
            Address location = address.get(0);

            latitude = location.getLatitude();
            longitude = location.getLongitude();

        } catch (IndexOutOfBoundsException | NullPointerException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (CheckNetwork.isInternetAvailable(getActivity())) //returns true if internet available
        {
            NoRecordFound_img_view.setVisibility(View.GONE);
            // When this fragment comes back from the back stack, onCreateView runs again on the
            // same instance and the list still holds the earlier items; clearing it keeps HitUrlPg
            // from appending them a second time.
            main_vertical_category_models.clear();
            // Three POSTs go to the same endpoint, each with its own progress
            // dialog, and their completion order is not fixed. Only the HitUrlPg response fills
            // the grid; the other two are only logged.
            SendDataFilterPg();
            SendDataPg();
            HitUrlPg();
        } else {
            // With no connection, no request is sent; the no-internet image is shown and a dialog
            // offers a retry.
            NoRecordFound_img_view.setVisibility(View.VISIBLE);
            NoRecordFound_img_view.setImageResource(R.drawable.nointernetconnection);
            openDialog1();
        }

        return view;
    }

    /**
     * Shows the no-internet dialog. Retry checks the connection again and, if it is back, clears
     * the list and sends the same three requests as onCreateView. The dialog closes whether or not
     * the connection returned, and Cancel only closes it.
     */
    public void openDialog1() {

        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.no_nternet_connection);

        final TextView retry = (TextView) dialog.findViewById(R.id.retry);
        final TextView cancel = (TextView) dialog.findViewById(R.id.cancel_no_internet);


        retry.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {

                if (CheckNetwork.isInternetAvailable(getActivity())) {
                    main_vertical_category_models.clear();
                    SendDataFilterPg();
                    SendDataPg();
                    HitUrlPg();

                } else {
                    // The literal 1000 is passed where a Toast duration constant is expected; the
                    // WrongConstant suppression on onClick covers it.
                    Toast.makeText(getActivity(), "No Internet Connection", 1000).show();
                }
                dialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Inflates the toolbar menu and wires its search action view to this fragment; IME_ACTION_DONE
     * makes the keyboard's action key show Done.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu,  MenuInflater inflater) {
        inflater.inflate(R.menu.toolbar_menu, menu);
        this.menu = menu;
        MenuItem search = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(search);
        searchView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        searchView.setOnQueryTextListener(this);
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // filter recycler view when text is changed

        String userinput = newText.toLowerCase();
        // Matching is case-insensitive, because both the query and each title are lower-cased, so
        // "room" finds "ROOM". An empty query matches every item and so restores the full list.
        ArrayList<Main_Vert> newList = new ArrayList<>();

        // Filters from the full list, not from the adapter's current subset, so deleting
        // characters widens the results again.
        for (Main_Vert name : main_vertical_category_models) {
            if (name.getTitle_vert_model().toLowerCase().contains(userinput)) {
                newList.add(name);
            }
        }

        // gridViewAdapter_pg stays null until a HitUrlPg response with items creates it; the
        // exception is then ignored, so typing before the grid loads changes nothing.
        try {
            gridViewAdapter_pg.setFilter(newList);
        } catch (Exception e) {

        }
        return true;
    }


    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submission to the SearchView's default handling; the filtering is
        // already done on each text change.
        return false;
    }


    /**
     * Posts only the key and the "Pg" service name, with no filter values. Its progress dialog is
     * closed on success and on error alike.
     */
    private void SendDataPg() {

        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "", "Loading...", false);

        StringRequest request = new StringRequest(Request.Method.POST, Config.House_URL, new Response.Listener<String>() {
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
                Map<String, String> params = new HashMap<String, String>();

                params.put("key", Config.KEY);
                params.put("service", "Pg");
                return params;
            }
        };
        // The screen's one queue is made on the first call, and its cache is cleared before the
        // request is added.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.getCache().clear();
        requestQueue.add(request);
    }


    /**
     * Posts the same filter parameters as HitUrlPg: prices, km radius, coordinates and type.
     * getParams runs when Volley builds the request body, so it sends the field values as they
     * stand at that moment.
     */
    private void SendDataFilterPg() {

        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "", "Loading...", false);

        StringRequest request = new StringRequest(Request.Method.POST, Config.House_URL, new Response.Listener<String>() {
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
                Map<String, String> params = new HashMap<String, String>();

                params.put("key", Config.KEY);
                params.put("service", "Pg");
                // Example: a filter of 500 to 900 within 10 km sends price1=500, price2=900 and
                // km=10.
                params.put("price1", String.valueOf(priceFrom_int));
                params.put("price2", String.valueOf(priceTo_int));
                params.put("km", String.valueOf(finalFilterLocation));
                params.put("lat", String.valueOf(latitude));
                params.put("lang", String.valueOf(longitude));
                params.put("type", type_pg);
                return params;
            }
        };
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.getCache().clear();
        requestQueue.add(request);

    }


    /**
     * The one request whose response is parsed: it fills main_vertical_category_models and creates
     * the grid adapter.
     */
    private void HitUrlPg() {

        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "", "Loading", false);
        StringRequest request = new StringRequest(Request.Method.POST, Config.House_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("response", response);
                progressDialog.dismiss();
                // Expects a JSON array whose first element holds a "data" array of listings. A
                // body that is not an array, an empty top-level array or any missing key throws
                // JSONException, which is caught below. The grid is then left unset, while items
                // parsed before the failure stay in the list.
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    JSONObject jsonObject_main = jsonArray.getJSONObject(0);
                    jsonArray = jsonObject_main.getJSONArray("data");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject_main = jsonArray.getJSONObject(i);
                        Log.d("pg_item", String.valueOf(jsonObject_main));
                        Main_Vert model = new Main_Vert();
                        model.descrip_vert_model = jsonObject_main.getString("description");
                        model.location_vert_model = jsonObject_main.getString("location");
                        model.name_vert_model = jsonObject_main.getString("name");
                        model.type_vert_model = jsonObject_main.getString("sub_id");
                        model.contact_vert_model = jsonObject_main.getString("phone");
                        // getInt accepts a number or numeric text; anything else throws
                        // JSONException and ends the parse.
                        model.price_vert_models = jsonObject_main.getInt("price");
                        model.id_vert_model = jsonObject_main.getInt("id");
                        // Only image1 is shown in the grid; all three image URLs are passed on
                        // when an item is opened.
                        model.setImage_vert_model(jsonObject_main.getString("image1"));
                        model.setImage_vert_model1(jsonObject_main.getString("image2"));
                        model.setImage_vert_model2(jsonObject_main.getString("image3"));

                        main_vertical_category_models.add(model);
                    }
                    // The adapter receives this same list object, so the grid shows every parsed
                    // item until a search calls setFilter.
                    if (!main_vertical_category_models.isEmpty()) {
                        NoRecordFound_img_view.setVisibility(View.GONE);
                        main_navRecycler.setItemAnimator(new DefaultItemAnimator());
                        main_navRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 2));
                        gridViewAdapter_pg = new GridViewAdapter(getActivity(), main_vertical_category_models);
                        main_navRecycler.setAdapter(gridViewAdapter_pg);
                    } else {
                        NoRecordFound_img_view.setVisibility(View.VISIBLE);
                        NoRecordFound_img_view.setImageResource(R.drawable.no_record_found);
                    }

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a failed request only the dialog is closed; the grid and the no-record image
                // stay as they were.
                progressDialog.dismiss();

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("key", Config.KEY);
                params.put("service", "Pg");
                params.put("price1", String.valueOf(priceFrom_int));
                params.put("price2", String.valueOf(priceTo_int));
                params.put("km", String.valueOf(finalFilterLocation));
                params.put("lat", String.valueOf(latitude));
                params.put("lang", String.valueOf(longitude));
                params.put("type", type_pg);
                return params;
            }
        };
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.getCache().clear();
        requestQueue.add(request);
    }


    /**
     * A non-static inner class, so its view holders can call the fragment's getActivity() when
     * they build the detail intent.
     */
    public class GridViewAdapter extends RecyclerView.Adapter<GridViewAdapter.ViewHolder> {

        Context context;

        public GridViewAdapter(Context context, ArrayList<Main_Vert> main_vertical_category_models) {
            this.context = context;
            // Keeps the list it is given, not a copy; in HitUrlPg that is the fragment's own full
            // list.
            this.main_vertical_category_models = main_vertical_category_models;

        }

        ArrayList<Main_Vert> main_vertical_category_models;

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.main_vertical_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder( ViewHolder holder, int position) {
            Main_Vert modelForGrid = main_vertical_category_models.get(position);
            // The title line shows the description field, and the int price is shown as its
            // digits, e.g. 4500 as "4500".
            holder.tv_vert_viewholder_title.setText(modelForGrid.descrip_vert_model);
            holder.tv_vert_viewholder_price.setText(String.valueOf(modelForGrid.price_vert_models));
            // Loads the first image URL into the cell with Glide, bound to the adapter's context.
            Glide.with(context).load(modelForGrid.getImage_vert_model()).into(holder.img_vert_viewholder);
        }

        @Override
        public int getItemCount() {
            return main_vertical_category_models.size();
        }

        /**
         * Points the adapter at a new list holding newList's items, so the fragment's full list is
         * left intact, and then redraws every row.
         */
        public void setFilter(ArrayList<Main_Vert> newList) {
            main_vertical_category_models = new ArrayList<>();
            main_vertical_category_models.addAll(newList);
            notifyDataSetChanged();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView tv_vert_viewholder_title, tv_vert_viewholder_price;
            ImageView img_vert_viewholder;

            public ViewHolder(View itemView) {
                super(itemView);
                tv_vert_viewholder_title = itemView.findViewById(R.id.main_vertical_product_name_tv);
                tv_vert_viewholder_price = itemView.findViewById(R.id.main_vertical_product_price_tv);
                img_vert_viewholder = itemView.findViewById(R.id.main_vertical_product_image_img);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // getAdapterPosition indexes the adapter's current list, so after a search
                        // the tapped row maps to the filtered item and not to the full list.
                        Intent intent = new Intent(getActivity(), Product_detail.class);

                        // The price goes in as an int extra and the text fields as String extras.
                        intent.putExtra("pricePar", main_vertical_category_models.get(getAdapterPosition()).price_vert_models);
                        intent.putExtra("descripPar", main_vertical_category_models.get(getAdapterPosition()).descrip_vert_model);
                        intent.putExtra("locationPar", main_vertical_category_models.get(getAdapterPosition()).location_vert_model);
                        intent.putExtra("namePersonPar", main_vertical_category_models.get(getAdapterPosition()).name_vert_model);
                        intent.putExtra("contactPar", main_vertical_category_models.get(getAdapterPosition()).contact_vert_model);
                        intent.putExtra("typePar", main_vertical_category_models.get(getAdapterPosition()).type_vert_model);

                        // The three image URLs go into a Bundle that putExtras merges into the
                        // intent alongside the other extras.
                        Bundle bundle = new Bundle();
                        bundle.putString("imgPar", main_vertical_category_models.get(getAdapterPosition()).image_vert_model);
                        bundle.putString("imgPar1", main_vertical_category_models.get(getAdapterPosition()).image_vert_model1);
                        bundle.putString("imgPar2", main_vertical_category_models.get(getAdapterPosition()).image_vert_model2);
                        intent.putExtras(bundle);

                        // Started from the adapter's context, which is the activity HitUrlPg
                        // passed in.
                        context.startActivity(intent);
                    }
                });
            }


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
