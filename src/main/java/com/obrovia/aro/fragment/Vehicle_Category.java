/*
 * Shows vehicle listings in a two-column grid, filled from a POST to the server. The request
 * carries a price range, a distance in km, a vehicle type and the latitude and longitude geocoded
 * from the stored location name. onCreateView reads the arguments and geocodes the location. If
 * the network is up, it sends three POSTs on one shared Volley queue, and only HitUrlVehicle's
 * response is parsed into main_vertical_category_models and the adapter. The search menu filters
 * that list locally through setFilter. Offline, a retry dialog repeats the same three requests,
 * and onDestroy stops the queue.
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

public class Vehicle_Category extends Fragment implements SearchView.OnQueryTextListener {
    RecyclerView main_navRecycler;
    RelativeLayout relativeLayout_for_navigation_activity;
    /**
     * Full result list: HitUrlVehicle appends to it, every request round clears it first, and
     * search always filters from it, since setFilter gives the adapter its own copy.
     */
    ArrayList<Main_Vert> main_vertical_category_models = new ArrayList<>();
    String type_vehicle = "", AddressOfCurrentAddress;
    Double longitude,latitude;
    /**
     * Parsed from the string arguments; each stays 0 when its argument is missing or not a whole
     * number, and is sent as "price1"/"price2".
     */
    int priceFrom_int = 0, priceTo_int = 0;
    String priceFrom_str = "", priceTo_str = "";
    Geocoder geocoder;
    RequestQueue requestQueue;
    List<Address> address;
    Toolbar toolbar;
    /**
     * Set only from the "checkToolbarCondForFragTran" argument; when true, the otherwise hidden
     * toolbar is shown.
     */
    boolean checkForToolbarShowFragTran = false;
    /**
     * Search radius sent as "km"; it is the seekbar value from the arguments when positive,
     * otherwise 3.
     */
    int finalFilterLocation = 0;
    SharedPreference sharedPreference;
    Context context;
    ImageView back_arrow_vehicle_category_frag,NoRecordFound_img_view;
    TextView filter_option_vehicle_category;
    GridViewAdapter gridViewAdapter_vehicle;
    private Menu menu;

    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment gets no onCreateOptionsMenu callback, so the search
        // action would never be wired to this listener.
        setHasOptionsMenu(true);
    }

    @SuppressLint("WrongConstant")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.vehicle_category, container, false);
        getActivity().setTitle("Vehicles");
        main_navRecycler = (RecyclerView) view.findViewById(R.id.vehicle_recycler_main);
        relativeLayout_for_navigation_activity = (RelativeLayout) view.findViewById(R.id.vehicle_main_relative);
        // The empty listener makes the layout clickable, so taps on blank areas are consumed here
        // rather than passed to views underneath.
        relativeLayout_for_navigation_activity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        sharedPreference = SharedPreference.getInstance(getActivity());
        back_arrow_vehicle_category_frag = (ImageView) view.findViewById(R.id.back_arrow_vehicle_category_frag);
        NoRecordFound_img_view = (ImageView) view.findViewById(R.id.noRecordFound_img_view_vehicle);

        toolbar = (Toolbar) view.findViewById(R.id.toolbar_vehicle_category);
        back_arrow_vehicle_category_frag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the main navigation screen and finishes the host activity, so Back does
                // not return to this list.
                Intent intent = new Intent(getActivity(), MainNavigationActivity.class);
                startActivity(intent);
                getActivity().finish();
            }
        });
        toolbar.setVisibility(View.GONE);
        filter_option_vehicle_category = (TextView) view.findViewById(R.id.filter_option_vehicle_category_tv);
        filter_option_vehicle_category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Replaces the drawer_layout container with the filter page and adds the change to
                // the back stack, so Back returns to this list.
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.drawer_layout, new Vehicle_Filter_Page());
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });
        Bundle bundle = getArguments();
        if (bundle != null) {
            type_vehicle = bundle.getString("type");
            priceFrom_str = bundle.getString("priceFrom");
            priceTo_str = bundle.getString("priceTo");
            // getInt returns 0 for a missing key, so 0 and negative values both fall back to 3;
            // for example, 10 gives 10 and an absent key gives 3.
            if (bundle.getInt("FilterSeekbarLocation") > 0) {
                finalFilterLocation = bundle.getInt("FilterSeekbarLocation");
            } else {
                finalFilterLocation = 3;
            }
            // getBoolean returns false when the key is absent, which leaves the toolbar hidden.
            checkForToolbarShowFragTran = bundle.getBoolean("checkToolbarCondForFragTran");
            // Integer.valueOf throws on null, "" or text like "5k", and the exception is
            // swallowed, leaving 0; "5000" parses to 5000.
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
        // With no stored location, the literal "Select Location" is what gets geocoded.
        AddressOfCurrentAddress = sharedPreference.getString("location", "Select Location");
        geocoder = new Geocoder(getActivity(), Locale.getDefault());
        // Only one geocoder match is requested. With no match (an empty or null list), get(0)
        // throws, and latitude/longitude stay null, so the requests send the text "null" for lat
        // and lang.
        try {
            address = geocoder.getFromLocationName(AddressOfCurrentAddress, 1);
            Address location = address.get(0);
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        } catch (IndexOutOfBoundsException | NullPointerException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The list is cleared before any request goes out, because HitUrlVehicle only appends; the
        // three requests then run on the shared queue, each with its own loading dialog.
        if (CheckNetwork.isInternetAvailable(getActivity())) {
            NoRecordFound_img_view.setVisibility(View.GONE);
            main_vertical_category_models.clear();
            SendDataFilterVehicle();
            SendDataVehicle();
            HitUrlVehicle();
        }else {
            NoRecordFound_img_view.setVisibility(View.VISIBLE);
            NoRecordFound_img_view.setImageResource(R.drawable.nointernetconnection);
            openDialog1();
        }


        return view;
    }

    /**
     * Offline dialog: Retry repeats the startup sequence if a connection now exists, otherwise it
     * shows a toast; either button closes the dialog.
     */
    public void openDialog1() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.no_nternet_connection);
        TextView retryDialog = (TextView) dialog.findViewById(R.id.retry);
        TextView cancelDialog = (TextView) dialog.findViewById(R.id.cancel_no_internet);

        retryDialog.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                if (CheckNetwork.isInternetAvailable(getActivity())) {
                    main_vertical_category_models.clear();
                    SendDataFilterVehicle();
                    SendDataVehicle();
                    HitUrlVehicle();
                }else {
                    Toast.makeText(getActivity(), "No Internet Connection" , 1000).show();
                }
                // Closed after both branches, so a retry that is still offline leaves only the
                // toast and the no-connection image.
                dialog.dismiss();
            }
        });
        cancelDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        dialog.show();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.toolbar_menu, menu);
        this.menu = menu;
        // The search action view is assumed to be a support SearchView; its text changes drive
        // onQueryTextChange.
        MenuItem myActionMenuItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) myActionMenuItem.getActionView();
        searchView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        searchView.setOnQueryTextListener(this);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {

        // Returning false lets the SearchView handle submit in its default way; filtering happens
        // on every text change instead.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Case-insensitive substring match on getTitle_vert_model(); for example, the query "CA"
        // becomes "ca" and keeps a title "Car" but drops "Truck". An empty query keeps every item.
        newText =newText.toLowerCase();
        ArrayList<Main_Vert> newList =new ArrayList<>();
        for ( Main_Vert main_vert_model : main_vertical_category_models ){
            String filter_title = main_vert_model.getTitle_vert_model().toLowerCase();
            if (filter_title.contains(newText) ){
                newList.add(main_vert_model);
            }
        }
        try {
            // Before any response has built the adapter it is null; the exception is swallowed and
            // the grid stays as it is.
            gridViewAdapter_vehicle.setFilter(newList);
        } catch (Exception e){

        }



        return true;
    }

    private void SendDataVehicle() {
        // The fourth argument is the indeterminate flag; this dialog is closed only by this
        // request's response or error callback.
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "", "Loading...", false);
        StringRequest request = new StringRequest(Request.Method.POST, Config.House_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The response is only logged, and the list and grid are untouched; only
                        // HitUrlVehicle's response fills them.
                        Log.d("senddata",response);
                        progressDialog.dismiss();
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("key",Config.KEY);
                // Only the key and service are sent here, with no price, distance, location or
                // type.
                map.put("service","Vechiles");
                return map;
            }
        };
        // The first call builds the screen's one request queue; each clears its cache before
        // enqueuing.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.getCache().clear();
        requestQueue.add(request);
    }
    private void SendDataFilterVehicle() {
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "", "Loading...", false);
        StringRequest request = new StringRequest(Request.Method.POST, Config.House_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("senddata",response);
                        progressDialog.dismiss();
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("key",Config.KEY);
                map.put("service","Vechiles");

                // Same parameters as HitUrlVehicle, read from the fields when the queue builds the
                // request body, not when the request is created.
                map.put("price1", String.valueOf(priceFrom_int));
                map.put("price2", String.valueOf(priceTo_int));
                map.put("km", String.valueOf(finalFilterLocation));
                map.put("lat", String.valueOf(latitude));
                map.put("lang", String.valueOf(longitude));
                map.put("type",type_vehicle);
                return map;
            }
        };
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.getCache().clear();
        requestQueue.add(request);
    }

    /**
     * Sends the filtered query and, on success, parses the reply into
     * main_vertical_category_models and shows it in the grid, or shows the no-record image when
     * nothing was added.
     */
    private void HitUrlVehicle() {
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "", "Loading", false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.House_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("response", response);
                progressDialog.dismiss();
                try {
                    // Expects a JSON array whose first element holds a "data" array of listings; a
                    // reply of any other shape throws JSONException, which is caught below and
                    // leaves the grid unchanged.
                    JSONArray jsonArray = new JSONArray(response);
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    JSONArray jsonArray2 = jsonObject.getJSONArray("data");
                    // Same as i < length(); an empty "data" array adds nothing and leads to the
                    // no-record image.
                    for (int i = 0; i <= jsonArray2.length() - 1; i++) {
                        JSONObject object = jsonArray2.getJSONObject(i);
                        Main_Vert main_vertical_category_model = new Main_Vert();
                        main_vertical_category_model.descrip_vert_model = object.getString("description");
                        main_vertical_category_model.location_vert_model = object.getString("location");
                        main_vertical_category_model.name_vert_model = object.getString("name");
                        main_vertical_category_model.type_vert_model = object.getString("sub_id");
                        main_vertical_category_model.contact_vert_model = object.getString("phone");
                        // A missing key or a non-numeric value in any entry throws, ending the
                        // loop and skipping the grid setup; entries added before it stay in the
                        // list.
                        main_vertical_category_model.price_vert_models = object.getInt("price");
                        main_vertical_category_model.id_vert_model = object.getInt("id");
                        main_vertical_category_model.setImage_vert_model(object.getString("image1"));
                        main_vertical_category_model.setImage_vert_model1(object.getString("image2"));
                        main_vertical_category_model.setImage_vert_model2(object.getString("image3"));
                        main_vertical_category_models.add(main_vertical_category_model);
                    }
                    // The emptiness check covers the whole shared list, not just this response,
                    // because entries are appended.
                    if (!main_vertical_category_models.isEmpty()) {
                        NoRecordFound_img_view.setVisibility(View.GONE);
                        main_navRecycler.setItemAnimator(new DefaultItemAnimator());
                        main_navRecycler.setLayoutManager(new GridLayoutManager(getActivity(),2 ));
                        // The adapter gets the fragment's list itself, so it shows the full
                        // results until the first search replaces its list with a filtered copy.
                        gridViewAdapter_vehicle = new GridViewAdapter(getActivity(), main_vertical_category_models);
                        main_navRecycler.setAdapter(gridViewAdapter_vehicle);
                    } else {
                        NoRecordFound_img_view.setVisibility(View.VISIBLE);
                        NoRecordFound_img_view.setImageResource(R.drawable.no_record_found);
                    }
                } catch (JSONException e) {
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
                Map<String, String> reqMap = new HashMap<String, String>();

                reqMap.put("key",Config.KEY);
                reqMap.put("service","Vechiles");
                reqMap.put("price1", String.valueOf(priceFrom_int));
                reqMap.put("price2", String.valueOf(priceTo_int));
                reqMap.put("km", String.valueOf(finalFilterLocation));
                reqMap.put("lat", String.valueOf(latitude));
                reqMap.put("lang", String.valueOf(longitude));
                reqMap.put("type",type_vehicle);
                return reqMap;
            }
        };
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
    }


    /**
     * Binds Main_Vert items to the grid cells and opens the detail screen on tap; its list field
     * shadows the fragment's, so positions always refer to what is currently shown.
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
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(context).inflate(R.layout.main_vertical_item, viewGroup, false);

            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
            // The title view shows the description, the price is the integer turned into text, and
            // the image is the first image URL loaded by Glide.
            Main_Vert mv = main_vertical_category_models.get(i);
            viewHolder.tv_vert_viewholder_title.setText(mv.descrip_vert_model);
            viewHolder.tv_vert_viewholder_price.setText(String.valueOf(mv.price_vert_models));
            Glide.with(context).load(mv.getImage_vert_model()).into(viewHolder.img_vert_viewholder);
        }

        @Override
        public int getItemCount() {
            return main_vertical_category_models.size();
        }

        /**
         * Copies newList into a fresh list, so the fragment's full list is never changed and later
         * searches still start from all results.
         */
        public void setFilter(ArrayList<Main_Vert> newList) {
            main_vertical_category_models =new ArrayList<>();
            main_vertical_category_models.addAll(newList);
            notifyDataSetChanged();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            public ImageView img_vert_viewholder;
            public TextView tv_vert_viewholder_title, tv_vert_viewholder_price;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                tv_vert_viewholder_title = (TextView) itemView.findViewById(R.id.main_vertical_product_name_tv);
                tv_vert_viewholder_price = (TextView) itemView.findViewById(R.id.main_vertical_product_price_tv);
                img_vert_viewholder = (ImageView) itemView.findViewById(R.id.main_vertical_product_image_img);
                // Uses the adapter's current list, so after a search the tapped position maps to
                // the filtered item, not to the full list.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The price, description, location, name, contact and type go as extras;
                        // the three image URLs go in a Bundle merged into the same intent.
                        Intent intent = new Intent(getActivity(), Product_detail.class);
                        intent.putExtra("pricePar", main_vertical_category_models.get(getAdapterPosition()).price_vert_models);
                        intent.putExtra("descripPar", main_vertical_category_models.get(getAdapterPosition()).descrip_vert_model);
                        intent.putExtra("locationPar", main_vertical_category_models.get(getAdapterPosition()).location_vert_model);
                        intent.putExtra("namePersonPar", main_vertical_category_models.get(getAdapterPosition()).name_vert_model);
                        intent.putExtra("contactPar", main_vertical_category_models.get(getAdapterPosition()).contact_vert_model);
                        intent.putExtra("typePar", main_vertical_category_models.get(getAdapterPosition()).type_vert_model);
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
    }

    /**
     * Stops the dispatcher threads of the one queue that this screen's requests share.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The queue stays null if the screen opened offline and no retry found a connection,
        // because only the request methods create it.
        if (requestQueue != null) requestQueue.stop();
    }
}
