/*
 * Shows a two-column grid of items for the "Home Appliance" service, fetched by POST from a server
 * and narrowed by the price range and distance given in the fragment arguments, and filters that
 * grid live by search text. onCreateView reads the arguments into the price and km fields and
 * geocodes the saved location into latitude and longitude. If the device is online, it then sends
 * three requests on one shared Volley queue, and only the third one's JSON reply fills the list
 * and builds the adapter. The fragment's list keeps every loaded item, while search gives the
 * adapter filtered copies. Tapping a cell opens a detail activity with that item's fields, and
 * when offline a dialog offers to retry the same requests.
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

public class Home_Appliance_Category extends Fragment implements SearchView.OnQueryTextListener{



    RecyclerView main_navRecycler;
    RelativeLayout relativeLayout_for_navigation_activity;
    SharedPreference sharedPreference;
    Context context;
    /**
     * Holds every item parsed from the server reply. The adapter starts out sharing this same
     * list, but search never changes it, so clearing the search text brings all items back.
     */
    ArrayList<Main_Vert> main_vertical_category_models = new ArrayList<>();
    GridViewAdapter gridViewAdapter_home_appliances;
    ImageView back_arrow_homeAppliance_category_frag;
    ImageView NoRecordFound_img_view;
    Toolbar toolbar;
    private Menu menu;
    TextView filter_option_homeappliance_category;
    /**
     * Lower and upper price bounds sent as price1 and price2. They stay 0 unless the arguments
     * hold numeric strings.
     */
    int priceFrom_int = 0, priceTo_int = 0;
    String priceFrom_str = "",priceTo_str="";
    /**
     * Comes only from the arguments and is false when they are absent. When true, the otherwise
     * hidden toolbar with its back arrow is shown.
     */
    boolean checkForToolbarShowFragTran = false;
    Geocoder geocoder ;
    RequestQueue requestQueue;
    List<Address> address ;
    /**
     * Search radius sent as km. Set from the arguments, or 3 when the arguments are absent or hold
     * no positive value.
     */
    int finalFilterLocation = 0;
    String AddressOfCurrentAddress;
    /**
     * Boxed Double rather than double, so both values stay null when geocoding finds nothing.
     */
    Double latitude ,longitude;
    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)  {
        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu is never invoked, and the search view would not be
        // wired to this fragment.
        setHasOptionsMenu(true);
    }

    @SuppressLint("WrongConstant")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable  ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_appliance_category,container,false);


        getActivity().setTitle("Home Appliances");

        main_navRecycler = view.findViewById(R.id.home_appliance_recycler_main);
        relativeLayout_for_navigation_activity = view.findViewById(R.id.home_appliance_main_relative);
        // Even an empty listener makes the layout clickable, so taps on blank areas are consumed
        // by it and do not fall through to views behind this fragment.
        relativeLayout_for_navigation_activity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            }
        });
        sharedPreference = SharedPreference.getInstance(getActivity());

        back_arrow_homeAppliance_category_frag = view.findViewById(R.id.back_arrow_homeAppliance_category_frag);
        NoRecordFound_img_view = view.findViewById(R.id.noRecordFound_img_view_homeAppliance);
        toolbar = view.findViewById(R.id.toolbar_homeAppliance_category);
        back_arrow_homeAppliance_category_frag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes back by starting the main navigation activity anew and finishing the host
                // activity, not by popping the fragment back stack.
                Intent intent = new Intent(getActivity(),MainNavigationActivity.class);
                startActivity(intent);
                getActivity().finish();
            }
        });
        // Hidden by default. It is shown below only when the arguments set the toolbar flag.
        toolbar.setVisibility(View.GONE);

        // Filter Option work is here

        filter_option_homeappliance_category = view.findViewById(R.id.filter_option_homeappliance_category_tv);
        filter_option_homeappliance_category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager manager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = manager.beginTransaction();
                // The filter page replaces the drawer_layout container. Adding to the back stack
                // lets the back button return to this screen.
                fragmentTransaction.replace(R.id.drawer_layout  , new HomeAppliance_Filter_Page());
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

        Bundle bundle = getArguments();

        if (bundle != null)
        {
            priceFrom_str = bundle.getString("priceFrom");
            priceTo_str = bundle.getString("priceTo");
            // getInt gives 0 for a missing key, so a radius of 5 stays 5, while a missing value or
            // 0 falls back to 3.
            if (bundle.getInt("FilterSeekbarLocation") > 0 )
            {
                finalFilterLocation = bundle.getInt("FilterSeekbarLocation");
            }else {
                finalFilterLocation = 3;
            }

            // getBoolean gives false for a missing key, which keeps the toolbar hidden.
            checkForToolbarShowFragTran = bundle.getBoolean("checkToolbarCondForFragTran");

           // Integer.valueOf throws on null or non-numeric text. Each price is parsed on its own,
           // so one that fails keeps its old value (0 on first load). For example, "500" and "2000"
           // give 500 and 2000, and a missing priceFrom with "2000" gives 0 and 2000.
           try {
               priceFrom_int = Integer.valueOf(priceFrom_str);
           } catch (Exception e) {
           }
           try {
               priceTo_int = Integer.valueOf(priceTo_str);
           }catch (Exception e)
           {

           }
        } else {
            // Opened without a filter, as from the main screen: the default 3 km.
            finalFilterLocation = 3;
        }
        if (checkForToolbarShowFragTran)
        {
            toolbar.setVisibility(View.VISIBLE);
        }


        // The saved location text, or "Select Location" if none is stored. This is the text handed
        // to the geocoder.
        AddressOfCurrentAddress = sharedPreference.getString("location","Select Location");
        geocoder = new Geocoder(getActivity(), Locale.getDefault());


        // At most one geocoder match is requested. If nothing matches (including the "Select
        // Location" default), get(0) throws on the empty or null result, the exception is caught,
        // and latitude/longitude stay null. The filter requests then send the text "null" as lat
        // and lang.
        try {
            address = geocoder.getFromLocationName(AddressOfCurrentAddress, 1);

            Address location = address.get(0);
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
        catch (IndexOutOfBoundsException | NullPointerException e)
        {
            e.printStackTrace();

        }
        catch (IOException e) {
            e.printStackTrace();
        }

        // internet connection check for loading

        if (CheckNetwork.isInternetAvailable(getActivity())) {

            NoRecordFound_img_view.setVisibility(View.GONE);

            // Emptied before the requests go out, because the reply handler in HitUrlHomeAppliance
            // appends to this list instead of replacing it.
            main_vertical_category_models.clear();
            // Three POSTs go to the same URL on one queue, each with its own progress dialog. The
            // first two replies are only logged, and only HitUrlHomeAppliance parses its reply
            // into the grid.
            SendDataFilterHomeAppliance();
            SendDataHomeAppliance();
            HitUrlHomeAppliance();
        } else {

            NoRecordFound_img_view.setVisibility(View.VISIBLE);
            NoRecordFound_img_view.setImageResource(R.drawable.nointernetconnection);

            // With no connection, the no-internet image stays visible until a retry from this
            // dialog succeeds.
            openDialog1();
        }

        return view;

    }


    /**
     * Builds the no-internet dialog. Retry reruns the same clear-and-three-requests sequence if a
     * connection is now available, or shows a toast if not. Both retry and cancel close the
     * dialog.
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
                    SendDataFilterHomeAppliance();
                    SendDataHomeAppliance();
                    HitUrlHomeAppliance();

                } else {
                    Toast.makeText(getActivity(), "No Internet Connection", 1000).show();
                }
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


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.toolbar_menu,menu);
        // Kept so the menu can be reached outside this callback.
        this.menu = menu;
        final MenuItem search = menu.findItem(R.id.action_search);
        final SearchView searchView = (SearchView) search.getActionView();
        // IME_ACTION_DONE gives the keyboard a done key. Filtering does not wait for submit
        // because it runs on each text change.
        searchView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        searchView.setOnQueryTextListener(this);
    }

    /**
     * Binds the items into grid cells. Its own list reference starts as the fragment's full list,
     * and setFilter later replaces it with filtered copies.
     */
    public class GridViewAdapter extends RecyclerView.Adapter<GridViewAdapter.ViewHolder>{
        Context context;
        ArrayList<Main_Vert> main_vertical_category_models;

        public GridViewAdapter(Context context, ArrayList<Main_Vert> main_vertical_category_models){
            this.context = context;
            this.main_vertical_category_models = main_vertical_category_models;

        }
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(context).inflate(R.layout.main_vertical_item,parent,false);

            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position)
        {
            Main_Vert main_vert = main_vertical_category_models.get(position);
            holder.tv_vert_viewholder_title.setText(main_vert.descrip_vert_model);
            // String.valueOf is needed because passing a bare int to setText would be read as a
            // string resource id.
            holder.tv_vert_viewholder_price.setText(String.valueOf(main_vert.price_vert_models));

            // Glide loads the first image URL into the cell, using the adapter's context.
            Glide.with(context).load(main_vert.getImage_vert_model()).into(holder.img_vert_viewholder);
        }

        @Override
        public int getItemCount() {
            return main_vertical_category_models.size();
        }

        /**
         * Copies into a fresh list, so the fragment's full list is never changed.
         * notifyDataSetChanged then redraws every cell.
         */
        public void setFilter(ArrayList<Main_Vert> listitem){
            main_vertical_category_models = new ArrayList<>();
            main_vertical_category_models.addAll(listitem);
            notifyDataSetChanged();
        }




        public class ViewHolder extends RecyclerView.ViewHolder{

            TextView tv_vert_viewholder_title,tv_vert_viewholder_price;
            ImageView img_vert_viewholder;
            public ViewHolder(View itemView){
                super(itemView);

                tv_vert_viewholder_title = itemView.findViewById(R.id.main_vertical_product_name_tv);
                tv_vert_viewholder_price = itemView.findViewById(R.id.main_vertical_product_price_tv);
                img_vert_viewholder = itemView.findViewById(R.id.main_vertical_product_image_img);


                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {




                        // Inside this inner class the list name refers to the adapter's field, so
                        // getAdapterPosition indexes the current, possibly filtered list. For
                        // example, tapping the second cell of a search result opens that result,
                        // not the second item overall.
                        Intent i = new Intent(getActivity(), Product_detail.class);

                        i.putExtra("pricePar",main_vertical_category_models.get(getAdapterPosition()).price_vert_models);
                        i.putExtra("descripPar",main_vertical_category_models.get(getAdapterPosition()).descrip_vert_model);
                        i.putExtra("locationPar",main_vertical_category_models.get(getAdapterPosition()).location_vert_model);
                        i.putExtra("namePersonPar",main_vertical_category_models.get(getAdapterPosition()).name_vert_model);
                        i.putExtra("contactPar",main_vertical_category_models.get(getAdapterPosition()).contact_vert_model);
                        // The three image URLs go into a separate bundle that is merged into the
                        // intent's extras alongside the other fields.
                        Bundle bundle=new Bundle();
                        bundle.putString("imgPar",main_vertical_category_models.get(getAdapterPosition()).image_vert_model);
                        bundle.putString("imgPar1",main_vertical_category_models.get(getAdapterPosition()).image_vert_model1);
                        bundle.putString("imgPar2",main_vertical_category_models.get(getAdapterPosition()).image_vert_model2);
                        i.putExtras(bundle);

                        // Started with the adapter's context, which is the activity passed in when
                        // the adapter was built.
                        context.startActivity(i);
                    }
                });

            }


        }
    }


    @Override
    public boolean onQueryTextSubmit(String query) {

        // Returning false leaves submit to the SearchView's default handling, because the grid is
        // already filtered by onQueryTextChange.
        return false;
    }


    @Override
    public boolean onQueryTextChange(String newText) {

        // Both sides are lowercased, so the match ignores case: "FAN" matches a title "Ceiling
        // fan". Empty text is contained in every title, so it restores the full list.
        String userInput = newText.toLowerCase();
        ArrayList<Main_Vert> newList = new ArrayList<>();
        // Scans the fragment's full list, not the adapter's filtered one, so deleting characters
        // widens the results again.
        for (Main_Vert model : main_vertical_category_models)
        {
            // name of the product
            String name = model.getTitle_vert_model().toLowerCase();

            if (name.contains(userInput))
            {
                newList.add(model);
            }
        }


        try {
            // The adapter is null until the first non-empty reply arrives. Typing before then
            // throws, and the exception is caught here, so the search has no effect.
            gridViewAdapter_home_appliances.setFilter(newList);
        } catch (Exception e)
        {
        }

        // Returning true marks the text change as handled by this listener.
        return true;
    }

    /**
     * Sends only the key and the service name. The reply is logged and not parsed, and the
     * progress dialog is dismissed on both success and error.
     */
    private void SendDataHomeAppliance() {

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
        })

        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("key", Config.KEY);
                params.put("service", "Home Appliance");


                return params;
            }
        };

        // The first call builds the screen's one queue; each clears its cache before adding the
        // request.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
    }


    /**
     * Sends the same key and service plus the price, km and coordinate filter values. As with
     * SendDataHomeAppliance, the reply is only logged.
     */
    private void SendDataFilterHomeAppliance() {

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
        })

        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("key", Config.KEY);
                params.put("service", "Home Appliance");
                // filter
                params.put("price1",String.valueOf(priceFrom_int));
                params.put("price2",String.valueOf(priceTo_int));
                params.put("km",String.valueOf(finalFilterLocation));
                params.put("lat",String.valueOf(latitude));
                params.put("lang",String.valueOf(longitude));

                return params;
            }
        };

        if (requestQueue == null) requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
    }


    /**
     * Sends the same parameters as SendDataFilterHomeAppliance but parses the reply into the grid.
     * The dialog is dismissed before parsing begins.
     */
    private void HitUrlHomeAppliance() {

        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "", "Loading", false);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.Other_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.d("response", response);
                progressDialog.dismiss();

                try {
                    // Expects a top-level array whose first object holds a "data" array. If any
                    // element lacks one of the read keys, a JSONException ends the loop: items
                    // parsed before that point stay in the list, but the grid and the no-record
                    // image are not updated.
                    JSONArray jsonArray = new JSONArray(response);
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    JSONArray jsonArrayData = jsonObject.getJSONArray("data");

                    for (int i = 0; i < jsonArrayData.length(); i++) {

                        JSONObject data = jsonArrayData.getJSONObject(i);

                        Main_Vert m = new Main_Vert();
                        m.descrip_vert_model = data.getString("description");
                        m.location_vert_model = data.getString("location");
                        m.name_vert_model = data.getString("name");
                        m.type_vert_model = data.getString("sub_id");
                        m.contact_vert_model = data.getString("phone");
                        // org.json's getInt also accepts numeric strings, so "1500" and 1500 both
                        // give 1500. A non-numeric price throws.
                        m.price_vert_models = data.getInt("price");
                        m.id_vert_model = data.getInt("id");

                        m.setImage_vert_model(data.getString("image1"));
                        m.setImage_vert_model1(data.getString("image2"));
                        m.setImage_vert_model2(data.getString("image3"));

                        main_vertical_category_models.add(m);

                    }

                    // A new adapter and a two-column grid layout are set on each successful reply,
                    // so a retry replaces the previous adapter.
                    if (!main_vertical_category_models.isEmpty()) {
                        NoRecordFound_img_view.setVisibility(View.GONE);
                        main_navRecycler.setItemAnimator(new DefaultItemAnimator());
                        main_navRecycler.setLayoutManager(new GridLayoutManager(getActivity(),2));
                        gridViewAdapter_home_appliances = new GridViewAdapter(getActivity(), main_vertical_category_models);
                        main_navRecycler.setAdapter(gridViewAdapter_home_appliances);
                    }
                    else {
                        // Shown when the data array is empty, with nothing appended.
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

                // On a network error only the dialog is closed. The list, the grid and the
                // no-record image stay as they were.
                progressDialog.dismiss();
            }
        })

        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("key", Config.KEY);
                params.put("service", "Home Appliance");
                // filter
                params.put("price1",String.valueOf(priceFrom_int));
                params.put("price2",String.valueOf(priceTo_int));
                params.put("km",String.valueOf(finalFilterLocation));
                params.put("lat",String.valueOf(latitude));
                params.put("lang",String.valueOf(longitude));

                return params;
            }
        };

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
        // The queue is created only by the first request, so it is still null if the screen was
        // opened offline and never retried.
        if (requestQueue != null) requestQueue.stop();
    }
}
