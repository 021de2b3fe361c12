/*
 * Lists godown ads in a two-column grid, filtered by price range, by distance, and by the location
 * saved in preferences. On creation it reads the optional filter arguments and geocodes the saved
 * location to latitude and longitude. If the device is online, it then queues three POST requests
 * to Config.Other_URL on one shared Volley queue. Only the HitUrlGodown response is parsed into
 * Main_Vert items, which are appended to a shared list and shown through GridViewAdapter. Typing
 * in the search menu narrows that list by title. Tapping an item opens Product_detail with the
 * item's fields. When the device is offline, a dialog lets the user retry the same three requests.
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

public class Godown_Category extends Fragment implements SearchView.OnQueryTextListener {

    RecyclerView main_navRecycler;

    /**
     * HitUrlGodown fills this full list, and onQueryTextChange searches it. It is cleared before
     * every load, so a retry does not add the same items twice.
     */
    ArrayList<Main_Vert> main_vertical_category_models=new ArrayList<Main_Vert>();

    Context context;

    private Menu menu;

    Toolbar toolbar;

    /**
     * Stays null until a response with at least one item arrives, and is rebuilt on each such
     * response.
     */
    GridViewAdapter gridViewAdapter_godown;

    ImageView back_arrow_godown_category_frag,NoRecordFound_img_view;

    SharedPreference sharedPreference;

    String AddressOfCurrentAddress;

    Geocoder geocoder;
    RequestQueue requestQueue;
    List<Address> address;

    Double latitude,longitude;

    /**
     * Parsed from the price strings in the arguments. Each stays 0 when its string is missing or
     * not a whole number.
     */
    int priceFrom_int=0,priceTo_int=0;

    String priceFrom_str="",priceTo_str="";

    RelativeLayout relativeLayout_for_navigation_activity;

    /**
     * Set from the arguments. The toolbar is shown only when this is true.
     */
    boolean checkForToolbarShowFragTran=false;

    /**
     * The search radius in km that the filter requests send.
     */
    int finalFilterLocation=0;

    TextView filter_option_godown_category;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu would not run and the search view would never be
        // set up.
        setHasOptionsMenu(true);
    }

    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);

    }


    @SuppressLint("WrongConstant")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.godown_category, container, false);

        getActivity().setTitle("Godown");

        main_navRecycler = (RecyclerView)view.findViewById(R.id.godown_recycler_main);

        relativeLayout_for_navigation_activity=(RelativeLayout)view.findViewById(R.id.godown_main_relative);
        // An empty listener makes the root clickable, so taps on empty areas stop here and do not
        // reach views underneath.
        relativeLayout_for_navigation_activity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        sharedPreference = SharedPreference.getInstance(getActivity());

        back_arrow_godown_category_frag=(ImageView)view.findViewById(R.id.back_arrow_godown_category_frag);

        NoRecordFound_img_view=(ImageView)view.findViewById(R.id.noRecordFound_img_view_godown);

        toolbar=(Toolbar)view.findViewById(R.id.toolbar_godown_category);

        //back arrow returns to the main navigation screen
        back_arrow_godown_category_frag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getActivity(), MainNavigationActivity.class);
                startActivity(intent);
                getActivity().finish();

            }
        });

        // The toolbar is hidden by default and is shown further down only when the argument flag
        // asks for it.
        toolbar.setVisibility(View.GONE);

        filter_option_godown_category=(TextView)view.findViewById(R.id.filter_option_godown_category_tv);
        filter_option_godown_category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentTransaction fragmentTransaction= getActivity().getSupportFragmentManager().beginTransaction();
                Godown_Filter_Page godown_filter_page= new Godown_Filter_Page();

                fragmentTransaction.replace(R.id.drawer_layout, godown_filter_page);
                // The transaction is put on the back stack, so pressing Back returns to this list.
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

        // Arguments are null when this screen is opened directly. In that case prices stay 0 and
        // km is the default 3.
        Bundle data = getArguments();

        if(data!=null){

            priceFrom_str=data.getString("priceFrom");
            priceTo_str=data.getString("priceTo");

            int tempFilterKm=data.getInt("FilterSeekbarLocation");
            // Bundle.getInt returns 0 when the key is absent, so a missing value and a 0 km choice
            // both become 3. For example, 0 gives 3 and 25 gives 25.
            if(tempFilterKm>0){
                finalFilterLocation=data.getInt("FilterSeekbarLocation");
            }
            else{
                finalFilterLocation=3;
            }

            // Bundle.getBoolean returns false when the key is absent, so the toolbar stays hidden.
            checkForToolbarShowFragTran=data.getBoolean("checkToolbarCondForFragTran");

            // Integer.valueOf throws NumberFormatException on null, on empty text or on text such
            // as "12.5". The exception is swallowed and the price keeps its earlier value, so ""
            // gives 0 and "150" gives 150.
            try {
                priceFrom_int=Integer.valueOf(priceFrom_str);
            } catch (Exception e) {
            }
            try {
                priceTo_int=Integer.valueOf(priceTo_str);
            } catch (Exception e) {

            }
        }else{
            // Opened without a filter, as from the main screen: the default 3 km.
            finalFilterLocation=3;
        }

        if(checkForToolbarShowFragTran==true){
            toolbar.setVisibility(View.VISIBLE);
        }

       //get Current Address
        AddressOfCurrentAddress=sharedPreference.getString("location","Select Location");

        //get Latitude & longitude of fetch location
        geocoder= new Geocoder(getActivity(), Locale.getDefault());
        // If no location was saved, the default text "Select Location" is what gets geocoded.
        try {

            // Asks for at most one match. An empty or null result makes get(0) throw
            // IndexOutOfBoundsException or NullPointerException. latitude and longitude then stay
            // null, and String.valueOf sends them as the text "null".
            address = geocoder.getFromLocationName(AddressOfCurrentAddress,1);
            Address location_location_address = address.get(0);
            latitude=location_location_address.getLatitude();
            longitude=location_location_address.getLongitude();

        } catch (IndexOutOfBoundsException | NullPointerException e) {
            // The error is only printed. Loading still goes ahead with the latitude and longitude
            // these fields already hold.
            e.printStackTrace();
        } catch (IOException e) {
            // Geocoder throws IOException when it cannot get a result, for example when its
            // service is unreachable. The coordinates are left as they were.
            e.printStackTrace();
        }

        //check for internet is available or not
        if (CheckNetwork.isInternetAvailable(getActivity())) //returns true if internet available
        {

            NoRecordFound_img_view.setVisibility(View.GONE);

            // The list is cleared first so that items from an earlier load are not kept.
            main_vertical_category_models.clear();
            // The three requests are queued in this order, but Volley runs them on several
            // threads, so their responses can arrive in any order. Each request shows and
            // dismisses its own loading dialog.
            SendDataFilterGodown();
            SendDataGodown();
            HitUrlGodown();

        } else {
            // Offline: the no-internet image is shown in place of the grid, and the retry dialog
            // opens.
            NoRecordFound_img_view.setVisibility(View.VISIBLE);
            NoRecordFound_img_view.setImageResource(R.drawable.nointernetconnection);
            openDialog1();
        }

        return view;
    }

    /**
     * Retry checks the network again and, if it is up, runs the same clear-and-load steps as
     * onCreateView. The dialog closes after either choice.
     */
    public void openDialog1() {

        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.no_nternet_connection);

        // set the custom dialog components

        TextView retry = (TextView) dialog.findViewById(R.id.retry);
        TextView cancel = (TextView) dialog.findViewById(R.id.cancel_no_internet);
        // if button is clicked, close the custom dialog
        retry.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                if (CheckNetwork.isInternetAvailable(getActivity())) //returns true if internet available
                {

                    main_vertical_category_models.clear();
                    SendDataFilterGodown();
                    SendDataGodown();
                    HitUrlGodown();

                } else {
                    Toast.makeText(getActivity(), "No Internet Connection", 1000).show();
                }
                // The dialog closes whether the retry started a load or only showed the toast.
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

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.toolbar_menu, menu);

        this.menu = menu;

        MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) searchMenuItem.getActionView();

        // The keyboard shows a Done action instead of a search action.
        searchView.setImeOptions(EditorInfo.IME_ACTION_DONE);

        // Every change to the query text is sent to onQueryTextChange.
        searchView.setOnQueryTextListener(this);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves the submit action to the SearchView's default handling. Filtering
        // has already happened on each text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String changeText) {
        // The match is a case-insensitive substring test. For example, "ware" matches the title
        // "Big Warehouse". An empty query matches every item, because contains("") is true.
        changeText = changeText.toLowerCase();
        ArrayList<Main_Vert> newList = new ArrayList<>();

        for (Main_Vert list : main_vertical_category_models) {
            String name = list.getTitle_vert_model().toLowerCase();
            if (name.contains(changeText)) {
                newList.add(list);
            }
        }
        try {
            // The full list is left unchanged here, so clearing the query restores every item. The
            // catch also absorbs the call made while gridViewAdapter_godown is still null.
            gridViewAdapter_godown.setFilter(newList);
        } catch (Exception e) {

        }
        return true;
    }

    /**
     * Holds its own list reference. At first this is the fragment's full list, and after setFilter
     * it is a filtered copy.
     */
    public class GridViewAdapter extends RecyclerView.Adapter<GridViewAdapter.ViewHolder> {

        ArrayList<Main_Vert> main_vertical_category_models;
        Context context;

        public GridViewAdapter(Context context,  ArrayList<Main_Vert> main_vertical_category_models) {

            this.context=context;
            this.main_vertical_category_models= main_vertical_category_models;

        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view= LayoutInflater.from(context).inflate(R.layout.main_vertical_item, parent, false);
            ViewHolder holder= new ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            final Main_Vert main_vertical_models= main_vertical_category_models.get(position);

            // The title view shows the item's description text.
            holder.tv_vert_viewholder_title.setText(main_vertical_models.descrip_vert_model);
            holder. tv_vert_viewholder_price.setText(String.valueOf(main_vertical_models.price_vert_models));
            // Glide loads the first image URL into the cell's image view.
            Glide.with(context).load(main_vertical_models.getImage_vert_model()).into(holder.img_vert_viewholder);

        }

        @Override
        public int getItemCount() {
            return main_vertical_category_models.size();
        }

        /**
         * Builds a new list instead of clearing the current one. The current list may be the
         * fragment's full list, so clearing it would lose the full data.
         */
        public void setFilter(ArrayList<Main_Vert> newList) {
            main_vertical_category_models = new ArrayList<>();
            main_vertical_category_models.addAll(newList);
            notifyDataSetChanged();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            TextView tv_vert_viewholder_title, tv_vert_viewholder_price;
            ImageView img_vert_viewholder;

            public ViewHolder(View view) {
                super(view);

                tv_vert_viewholder_title = (TextView)view.findViewById(R.id.main_vertical_product_name_tv);
                tv_vert_viewholder_price =(TextView)view.findViewById(R.id.main_vertical_product_price_tv);

                img_vert_viewholder = (ImageView)view.findViewById(R.id.main_vertical_product_image_img);

                // The name main_vertical_category_models resolves to the adapter's field. The
                // position is read when the item is tapped, so after a search the tap opens the
                // filtered item.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent intent=new Intent(getActivity(), Product_detail.class);
                        intent.putExtra("pricePar", main_vertical_category_models.get(getAdapterPosition()).price_vert_models);
                        intent.putExtra("descripPar", main_vertical_category_models.get(getAdapterPosition()).descrip_vert_model);
                        intent.putExtra("locationPar", main_vertical_category_models.get(getAdapterPosition()).location_vert_model);
                        intent.putExtra("namePersonPar", main_vertical_category_models.get(getAdapterPosition()).name_vert_model);
                        intent.putExtra("contactPar", main_vertical_category_models.get(getAdapterPosition()).contact_vert_model);

                        // The three image URLs go in a separate Bundle. putExtras merges that
                        // Bundle into the intent's extras next to the values added above.
                        Bundle bundle= new Bundle();
                        bundle.putString("imgPar",main_vertical_category_models.get(getAdapterPosition()).image_vert_model);
                        bundle.putString("imgPar1",main_vertical_category_models.get(getAdapterPosition()).image_vert_model1);
                        bundle.putString("imgPar2",main_vertical_category_models.get(getAdapterPosition()).image_vert_model2);
                        //Add the bundle to the intent.
                        intent.putExtras(bundle);

                        // Starts the activity with the context passed to the adapter, which is the
                        // hosting activity.
                        context.startActivity(intent);

                    }
                });
            }
        }
    }

    /**
     * Posts only the key and the service name. The response is only logged, and the loading dialog
     * is dismissed on success or on error.
     */
    private void SendDataGodown() {
        // The last argument, false, makes the dialog determinate. Showing three at once stacks
        // three dialogs.
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(),"","Loading...",false);

        StringRequest stringRequest= new StringRequest(Request.Method.POST, Config.Other_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("senddata",response);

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

                Map<String,String> param= new HashMap<>();
                param.put("key", Config.KEY);
                param.put("service", "Godown");
                return param;
            }
        };
        // The first call builds the screen's one queue; each clears its cache, so no cached
        // response is reused.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
    }

    /**
     * Posts the same filter values as HitUrlGodown. The response is only logged.
     */
    private void SendDataFilterGodown() {
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(),"","Loading...",false);

        StringRequest stringRequest= new StringRequest(Request.Method.POST, Config.Other_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("senddata",response);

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

                // Volley calls getParams when it sends the request, so the fields are read at that
                // point and not when the request is built.
                Map<String,String> param= new HashMap<>();
                param.put("key", Config.KEY);
                param.put("service", "Godown");
                param.put("price1", String.valueOf(priceFrom_int));
                param.put("price2", String.valueOf(priceTo_int));
                param.put("lat", String.valueOf(latitude));
                param.put("lang", String.valueOf(longitude));
                param.put("km", String.valueOf(finalFilterLocation));

                return param;
            }
        };
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
    }

    /**
     * The only request whose response fills the list and sets up the grid.
     */
    private void HitUrlGodown() {

        final ProgressDialog progressDialog= ProgressDialog.show(getActivity(),"", "Loading", false);

        StringRequest request= new StringRequest(Request.Method.POST, Config.Other_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.d("response", response);

                // The dialog is dismissed before parsing, so it closes even when the JSON turns
                // out to be invalid.
                progressDialog.dismiss();

                try {
                    // The expected shape is an array whose first element holds a "data" array of
                    // items, for example [{"data":[{...}]}].
                    JSONArray array = new JSONArray(response);
                    JSONObject object = array.getJSONObject(0);
                    JSONArray data_array = object.getJSONArray("data");

                    for (int i=0; i<data_array.length();i++){
                        JSONObject item_object = data_array.getJSONObject(i);

                        Log.d("item", String.valueOf(item_object));

                        Main_Vert main_vert= new Main_Vert();
                        // getString and getInt throw JSONException when a key is missing. This
                        // ends the loop, and the items added so far stay in the list, but the grid
                        // setup below is skipped.
                        main_vert.descrip_vert_model = item_object.getString("description");
                        main_vert.location_vert_model = item_object.getString("location");
                        main_vert.name_vert_model = item_object.getString("name");
                        main_vert.type_vert_model=item_object.getString("sub_id");
                        main_vert.contact_vert_model=item_object.getString("phone");

                        // org.json also accepts a number sent as text here, so "250" becomes 250.
                        main_vert.price_vert_models = item_object.getInt("price");
                        main_vert.id_vert_model=item_object.getInt("id");

                        //set three images to model class
                        main_vert.setImage_vert_model(item_object.getString("image1"));
                        main_vert.setImage_vert_model1(item_object.getString("image2"));
                        main_vert.setImage_vert_model2(item_object.getString("image3"));

                        // New items are appended to the list that was cleared before the load.
                        main_vertical_category_models.add(main_vert);
                    }
                    if(!main_vertical_category_models.isEmpty()){
                        NoRecordFound_img_view.setVisibility(View.GONE);

                        main_navRecycler.setItemAnimator(new DefaultItemAnimator());
                        main_navRecycler.setLayoutManager(new GridLayoutManager(getActivity(),2));

                        // A new adapter is built over the same full list after each successful
                        // response.
                        gridViewAdapter_godown = new GridViewAdapter(getActivity(), main_vertical_category_models);
                        main_navRecycler.setAdapter(gridViewAdapter_godown);
                    }
                    else{
                        NoRecordFound_img_view.setVisibility(View.VISIBLE);
                        NoRecordFound_img_view.setImageResource(R.drawable.no_record_found);
                    }

                } catch (JSONException e) {
                    // When parsing fails, neither the grid nor the no-record image is updated.
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // On a network error only the dialog is closed, and the list and views stay as
                // they were.
                progressDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<>();
                params.put("key", Config.KEY);
                params.put("service", "Godown");
                params.put("price1", String.valueOf(priceFrom_int));
                params.put("price2", String.valueOf(priceTo_int));
                params.put("lat", String.valueOf(latitude));
                params.put("lang", String.valueOf(longitude));
                params.put("km", String.valueOf(finalFilterLocation));

                return params;
            }
        };
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.getCache().clear();
        requestQueue.add(request);
    }

    /**
     * Stops the dispatcher threads of the one queue that this screen's requests share.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The queue is null when no request was ever queued, for example when the device was
        // offline and retry never succeeded.
        if (requestQueue != null) requestQueue.stop();
    }
}
