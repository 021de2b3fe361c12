/*
 * Lists event offers in a two-column grid and filters them with the search box. onCreateView reads
 * the price range, distance and toolbar flag from the arguments, turns the saved location text
 * into latitude and longitude with Geocoder, then, when online, queues three POSTs to the same
 * endpoint on one shared queue. Only HitUrlEvent's reply fills main_vertical_category_models and
 * the grid; the other two replies are only logged. Searching narrows the adapter's copy of that
 * list while the fragment's list keeps every loaded item, and tapping a card opens Product_detail
 * with that card's fields.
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
import com.obrovia.aro.activity.MainNavigationActivity;
import com.obrovia.aro.activity.Product_detail;
import com.obrovia.aro.constant.Config;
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

public class Event_Category  extends Fragment implements SearchView.OnQueryTextListener {
    RecyclerView main_navRecycler;
    TextView filter_option_event_category;
    GridViewAdapter gridViewAdapter_event;
    Context context;
    /**
     * The full result list: HitUrlEvent appends to it and the adapter is first built on this same
     * object, so it must be cleared before each new load or items repeat.
     */
    ArrayList<Main_Vert> main_vertical_category_models = new ArrayList<>();
    Toolbar toolbar;
    /**
     * Filter bounds parsed from the argument strings; both stay 0 when a string is absent or is
     * not a whole number.
     */
    int priceFrom_int = 0;
    int priceTo_int = 0;
    String priceFrom_str = "",priceTo_str = "";

    RelativeLayout relativeLayout_for_navigation_activity;
    List<Address> address;
    /**
     * Boxed, so they stay null until geocoding succeeds.
     */
    Double latitude,longitude;
    String AddressOfCurrentAddress;
    SharedPreference sharedPreference;
    Geocoder geocoder;
    RequestQueue queue;
    ImageView back_arrow_event_category_frag,NoRecordFound_img_view;
    /**
     * Set from the arguments; when true the otherwise hidden toolbar is shown.
     */
    boolean checkForToolbarShowFragTran = false;
    /**
     * Distance in km, sent as "km". It is 3 unless the arguments carry a positive seekbar value.
     */
    int finalFilterLocation = 0;

    public Event_Category(){

    }


    /**
     * Only passes the arguments to the base class; onCreateView reads them later through
     * getArguments.
     */
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the host never calls onCreateOptionsMenu, so the search item would not
        // appear.
        setHasOptionsMenu(true);
    }

    @SuppressLint("WrongConstant")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.event_category,container,false);
        getActivity().setTitle("Event");
        main_navRecycler = view.findViewById(R.id.event_recycler_main);
        relativeLayout_for_navigation_activity = view.findViewById(R.id.event_main_relative);
        // Consumes clicks so they don't reach views underneath
        relativeLayout_for_navigation_activity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Preference helper, read below for the saved location text.
        sharedPreference = SharedPreference.getInstance(getActivity());

        back_arrow_event_category_frag = view.findViewById(R.id.back_arrow_event_category_frag);
        NoRecordFound_img_view = view.findViewById(R.id.noRecordFound_img_view_event);
        toolbar = view.findViewById(R.id.toolbar_event_category);

        back_arrow_event_category_frag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes back by starting a new MainNavigationActivity and finishing the current
                // activity, not by popping the back stack.
                Intent intent=new Intent(getActivity(), MainNavigationActivity.class);
                startActivity(intent);
                getActivity().finish();
            }
        });

        // Hidden by default; the argument flag checked after parsing may show it again.
        toolbar.setVisibility(View.GONE);
        filter_option_event_category = view.findViewById(R.id.filter_option_event_category_tv);
        filter_option_event_category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Puts the filter page in the drawer container; adding to the back stack lets Back
                // return to this list.
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.drawer_layout, new Event_Filter_Page());
                ft.addToBackStack(null);
                ft.commit();
            }
        });

        // With arguments, each filter key is read; a missing string key yields null, and a missing
        // int or boolean yields 0 or false.
        Bundle bundle = getArguments();
        if (bundle != null){
            priceFrom_str = bundle.getString("priceFrom");
            priceTo_str = bundle.getString("priceTo");
            // A missing or non-positive seekbar value falls back to 3 km; for example 10 is kept
            // as 10, while 0 becomes 3.
            if (bundle.getInt("FilterSeekbarLocation")>0){
                finalFilterLocation = bundle.getInt("FilterSeekbarLocation");
            }else {
                finalFilterLocation = 3;
            }
            checkForToolbarShowFragTran = bundle.getBoolean("checkToolbarCondForFragTran");
            // Integer.valueOf throws on null or non-numeric text such as an empty field, and the
            // catch leaves the value at 0; "500" becomes 500.
            try {
                priceFrom_int = Integer.valueOf(priceFrom_str);
            } catch (Exception e) {
            }
            try {
                priceTo_int = Integer.valueOf(priceTo_str);
            }catch (Exception e){

            }

        } else {
            // Opened without a filter, as from the main screen: the default 3 km.
            finalFilterLocation = 3;
        }
        if (checkForToolbarShowFragTran){
            toolbar.setVisibility(View.VISIBLE);
        }

        // The saved place name, or the literal text Select Location when none is stored; this text
        // is what gets geocoded.
        AddressOfCurrentAddress = sharedPreference.getString("location","Select Location");
        geocoder = new Geocoder(getActivity(), Locale.getDefault());


        // An empty or null result makes get(0) throw, and is caught. latitude and longitude then
        // stay null and are sent as the text "null".
        try {
            // Synchronous lookup that asks for at most one match.
            address = geocoder.getFromLocationName(AddressOfCurrentAddress, 1);
            Address location1 = address.get(0);
            latitude = location1.getLatitude();
            longitude = location1.getLongitude();

        }
        catch (IndexOutOfBoundsException | NullPointerException d){
            d.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }

        // The connection check picks between loading and the offline image; nothing here reacts
        // when the connection comes back.
        boolean isInternetPresent = CheckNetwork.isInternetAvailable(getActivity());
        if (isInternetPresent){
            NoRecordFound_img_view.setVisibility(View.GONE);
            // Cleared first so a recreated view does not append a second copy of the results to
            // the retained list.
            main_vertical_category_models.clear();

            // Three requests go out in this order; only the last one's reply is parsed, and each
            // shows and dismisses its own progress dialog.
            SendDataFilterEvent();
                SendDataEvent();

            HitUrlEvent();
        }else {
            // Offline: shows the no-connection image and offers a retry dialog instead of loading.
            NoRecordFound_img_view.setVisibility(View.VISIBLE);
            NoRecordFound_img_view.setImageResource(R.drawable.nointernetconnection);
            openDialog1();
        }

        return view;
    }
    /**
     * Retry checks the connection again and, when online, repeats the clear-and-send sequence of
     * onCreateView; either button closes the dialog.
     */
    public void openDialog1() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.no_nternet_connection);
        TextView retry = dialog.findViewById(R.id.retry);
        TextView cancel_no_internet = dialog.findViewById(R.id.cancel_no_internet);
        retry.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                boolean isInternetPresent = CheckNetwork.isInternetAvailable(getActivity());
                if (isInternetPresent){
                    main_vertical_category_models.clear();
                    SendDataFilterEvent();
                    SendDataEvent();
                    HitUrlEvent();
                }else {
                    Toast toast = Toast.makeText(getActivity(), "No Internet Connection", 1000);
                    toast.show();
                }

                dialog.dismiss();
            }
        });
        cancel_no_internet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    //Code for search view.
    private Menu menu;
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.toolbar_menu,menu);
        this.menu = menu;

        // The search item's action view is the support SearchView, and this fragment is its query
        // listener.
        MenuItem search = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) search.getActionView();

        searchView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        searchView.setOnQueryTextListener(this);
    }

    /**
     * Returning false leaves submit handling to the SearchView; filtering already happens as the
     * text changes.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    /**
     * Matches by case-insensitive substring against the full list, so narrowing and widening both
     * work; an empty query matches every item, so erasing the text restores the whole list.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        String userinput = newText.toLowerCase();

        ArrayList<Main_Vert> newlist = new ArrayList<>();
        for (Main_Vert name : main_vertical_category_models){
            if (name.getTitle_vert_model().toLowerCase().contains(userinput)){
                newlist.add(name);
            }
        }
        // Before HitUrlEvent has built the adapter, gridViewAdapter_event is null and the call
        // throws; the catch ignores it, so typing early does nothing.
        try {
            gridViewAdapter_event.setFilter(newlist);
        }catch (Exception e){

        }

        return true;
    }
    //code end for search view functionality.

    public class GridViewAdapter extends RecyclerView.Adapter<GridViewAdapter.ViewHolder> {
        /**
         * Holds a list reference that starts as the fragment's full list and is replaced by a copy
         * on each setFilter.
         */
        Context context;
        ArrayList<Main_Vert> main_vertical_category_models;

         public GridViewAdapter(Context context, ArrayList<Main_Vert> main_vertical_category_models) {
            this.context = context;
            this.main_vertical_category_models = main_vertical_category_models;

        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each card uses the vertical item layout, inflated without attaching so the
            // RecyclerView can place it.
            View view = LayoutInflater.from(context).inflate(R.layout.main_vertical_item, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // The title view shows the description and the price view the integer price as text;
            // Glide loads the first image URL.
            Main_Vert main_vert_viewholder = main_vertical_category_models.get(position);
            holder.tv_vert_viewholder_title.setText(main_vert_viewholder.descrip_vert_model);
            holder.tv_vert_viewholder_price.setText(String.valueOf(main_vert_viewholder.price_vert_models));
            Glide.with(context).load(main_vert_viewholder.getImage_vert_model()).into(holder.img_vert_viewholder);
        }

        @Override
        public int getItemCount() {
            return main_vertical_category_models.size();
        }

        /**
         * Replaces only the adapter's reference with a new copy, so filtering never changes the
         * fragment's full list.
         */
        public  void setFilter(ArrayList<Main_Vert> newList){
            main_vertical_category_models =new ArrayList<>();
            main_vertical_category_models.addAll(newList);
            notifyDataSetChanged();
        }

         public class ViewHolder extends RecyclerView.ViewHolder {
            TextView tv_vert_viewholder_title, tv_vert_viewholder_price;
            ImageView img_vert_viewholder;

            public ViewHolder(View itemView) {
                super(itemView);
                tv_vert_viewholder_title =   itemView.findViewById(R.id.main_vertical_product_name_tv);
                tv_vert_viewholder_price = itemView.findViewById(R.id.main_vertical_product_price_tv);
                img_vert_viewholder = itemView.findViewById(R.id.main_vertical_product_image_img);


                // Reads from the adapter's current list, which is the filtered one, so the tapped
                // position matches the card shown.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), Product_detail.class);
                        intent.putExtra("pricePar", main_vertical_category_models.get(getAdapterPosition()).price_vert_models);
                        intent.putExtra("descripPar", main_vertical_category_models.get(getAdapterPosition()).descrip_vert_model);
                        intent.putExtra("locationPar", main_vertical_category_models.get(getAdapterPosition()).location_vert_model);
                        intent.putExtra("namePersonPar", main_vertical_category_models.get(getAdapterPosition()).name_vert_model);
                        intent.putExtra("contactPar", main_vertical_category_models.get(getAdapterPosition()).contact_vert_model);
                        // Image URLs travel in a separate bundle merged into the intent's extras,
                        // next to the price, description, location, name and phone extras.
                        Bundle imageBundle = new Bundle();
                        imageBundle.putString("imgPar",main_vertical_category_models.get(getAdapterPosition()).image_vert_model);
                        imageBundle.putString("imgPar1",main_vertical_category_models.get(getAdapterPosition()).image_vert_model1);
                        imageBundle.putString("imgPar2",main_vertical_category_models.get(getAdapterPosition()).image_vert_model2);
                        intent.putExtras(imageBundle);
                        context.startActivity(intent);
                    }
                });
            }
        }
    }

    /*volley url here fetch jason from server*/
    private void SendDataEvent() {

        // Posts only the key and service; the reply is just logged and nothing on screen changes.
        final ProgressDialog dialog = ProgressDialog.show(getActivity(),"","Loading...",false);
        StringRequest request = new StringRequest(Request.Method.POST, Config.Other_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.d("senddata", response);
                dialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                Map<String, String> params = new HashMap<String, String>();
                params.put("key", Config.KEY);
                params.put("service", "Event");
                return params;
            }
        };
        // Created lazily by whichever request runs first; later requests reuse it, and onDestroy
        // stops it.
        if (queue == null) queue = Volley.newRequestQueue(getActivity());
        queue.getCache().clear();
        queue.add(request);

    }
    private void SendDataFilterEvent() {

        // Sends the same fields as HitUrlEvent, but its reply is only logged.
        final ProgressDialog dialog = ProgressDialog.show(getActivity(),"","Loading...",false);
        StringRequest request = new StringRequest(Request.Method.POST, Config.Other_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.d("senddata", response);
                dialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                Map<String, String> params = new HashMap<String, String>();
                params.put("key", Config.KEY);
                // The filter fields follow: both price bounds, km, lat and lang; a bound is sent
                // as 0 when its argument was absent or did not parse.
                params.put("service", "Event");

                /*data for filter*/
                params.put("price1", String.valueOf(priceFrom_int));
                params.put("price2", String.valueOf(priceTo_int));

                params.put("km", String.valueOf(finalFilterLocation));
                Log.d("km", String.valueOf(finalFilterLocation));

                params.put("lat", String.valueOf(latitude));
                params.put("lang", String.valueOf(longitude));
                return params;
            }
        };
        if (queue == null) queue = Volley.newRequestQueue(getActivity());
        queue.getCache().clear();
        queue.add(request);

    }


    private void HitUrlEvent() {

        // The one request whose reply builds the grid; its parameters match SendDataFilterEvent.
        final ProgressDialog dialog = ProgressDialog.show(getActivity(),"","Loading",false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.Other_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("response", response);
                dialog.dismiss();
                try {
                    // Expects an array whose first object holds a data array of listings; each
                    // listing is appended to the full list.
                    JSONArray jsonArray = new JSONArray(response);
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    JSONArray jsonArray1 = jsonObject.getJSONArray("data");

                    // Loops over every listing in data; an empty array leaves the list unchanged.
                    for (int i = 0; i < jsonArray1.length(); i++) {
                        JSONObject jsonObject1 = jsonArray1.getJSONObject(i);

                        Main_Vert main_vert_model = new Main_Vert();
                        main_vert_model.descrip_vert_model = jsonObject1.getString("description");
                        main_vert_model.location_vert_model = jsonObject1.getString("location");
                        main_vert_model.name_vert_model = jsonObject1.getString("name");
                        main_vert_model.type_vert_model = jsonObject1.getString("sub_id");
                        main_vert_model.contact_vert_model = jsonObject1.getString("phone");
                        // price and id must be integers and every listed key must be present;
                        // otherwise a JSONException ends the loop, items already added stay in the
                        // list, and the grid is not set up.
                        main_vert_model.price_vert_models = jsonObject1.getInt("price");
                        main_vert_model.id_vert_model = jsonObject1.getInt("id");
                        main_vert_model.setImage_vert_model(jsonObject1.getString("image1"));
                        main_vert_model.setImage_vert_model1(jsonObject1.getString("image2"));
                        main_vert_model.setImage_vert_model2(jsonObject1.getString("image3"));
                        main_vertical_category_models.add(main_vert_model);
                    }
                    // Each successful reply makes a new adapter and grid layout manager, bound to
                    // the full list itself.
                    if (!main_vertical_category_models.isEmpty()){
                        NoRecordFound_img_view.setVisibility(View.GONE);
                        main_navRecycler.setItemAnimator(new DefaultItemAnimator());
                        main_navRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 2));
                        gridViewAdapter_event = new GridViewAdapter(getActivity(), main_vertical_category_models);
                        main_navRecycler.setAdapter(gridViewAdapter_event);
                    }else {
                        // An empty result shows the no-record image instead of the grid.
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
                // Errors only close the dialog; the grid and image keep their current state.
                dialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                Map<String, String> params = new HashMap<String, String>();
                params.put("key",Config.KEY);
                params.put("service", "Event");

                /*here for filter*/
                params.put("price1", String.valueOf(priceFrom_int));
                params.put("price2", String.valueOf(priceTo_int));

                // km comes from finalFilterLocation, e.g. 3 when no seekbar value was given.
                params.put("km", String.valueOf(finalFilterLocation));
                Log.d("km", String.valueOf(finalFilterLocation));

                params.put("lat", String.valueOf(latitude));
                params.put("lang", String.valueOf(longitude));
                return params;
            }
        };
        // Queued last, after the two logging requests on the same queue.
        if (queue == null) queue = Volley.newRequestQueue(getActivity());
        queue.getCache().clear();
        queue.add(stringRequest);
    }

    /**
     * Stops the dispatcher threads of the one queue that this screen's requests share.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (queue != null) queue.stop();
    }
}
