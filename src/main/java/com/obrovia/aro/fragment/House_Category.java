/*
 * Shows house listings in a two-column grid. The listings come from POST requests that carry a
 * key, the service name, a price range, a search radius, coordinates and a house type.
 * onCreateView reads the filter arguments and geocodes the saved location text into latitude and
 * longitude. When online, it clears the shared list and queues three requests on one lazily built
 * Volley queue; only the HitUrl response is parsed into that list and the grid. The search box
 * narrows the grid by title, tapping a card opens a detail screen, and the filter link swaps in
 * House_Filter_Page, which comes back here with new arguments.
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
import android.support.v7.widget.CardView;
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
 * Also acts as the toolbar search box's listener, so each change to the query text re-filters the
 * grid.
 */
public class House_Category extends Fragment implements SearchView.OnQueryTextListener {

    private Menu menu;
    RecyclerView main_navRecycler;
    GridViewAdapter gridViewAdapter_house;
    /**
     * Master list of parsed listings, cleared before each round of requests and appended to by
     * HitUrl. The adapter reads this same list until a search hands it a filtered copy.
     */
    ArrayList<Main_Vert> main_vertical_category_models = new ArrayList<>();
    Context context;
    ImageView back_arrow_house_category_frag;
    Toolbar toolbar;
    RelativeLayout main_content_relative;
    SharedPreference sharedPreference;
    /**
     * Location text read from preferences, which the geocoder looks up as a place name.
     */
    String AddressOfCurrentAddress;
    Geocoder geocoder;
    RequestQueue requestQueue;
    List<Address> address;
    /**
     * Set once in onCreateView and read each time a request builds its parameters.
     */
    Double latitude,longitude;
    ImageView NoRecordFound_img_view;
    TextView filter_option_house_category;
    /**
     * Filter values taken from the arguments; the type stays empty when the screen opens without
     * arguments.
     */
    String type_house = "";
    /**
     * Prices stay 0 when their text is missing, empty or not a whole number.
     */
    int priceFrom_int = 0,priceTo_int = 0;
    String priceFrom_str= "",priceTo_str = "";
    CardView rentCard;
    /**
     * True only when the arguments say so; House_Filter_Page always sets it, which makes the
     * toolbar visible.
     */
    boolean checkForToolbarShowFragTran = false;
    /**
     * Radius in km sent as km; after onCreateView it is always at least 1, since any missing or
     * non-positive value becomes 3.
     */
    int finalFilterLocation = 0;
    @Override
    public void setArguments(@Nullable Bundle bundle) {
        super.setArguments(bundle);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the search box never appears.
        setHasOptionsMenu(true);

    }

    @SuppressLint("WrongConstant")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.house_category,container,false);
        getActivity().setTitle("House");
        main_navRecycler = (RecyclerView)view.findViewById(R.id.house_recycler_main);
        filter_option_house_category = (TextView)view.findViewById(R.id.filter_option_house_category_tv);
        // Puts the filter page over the whole drawer layout; the back stack entry lets Back return
        // to this list.
        filter_option_house_category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.drawer_layout,new House_Filter_Page());
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();

            }
        });

        sharedPreference = SharedPreference.getInstance(getActivity());
        back_arrow_house_category_frag = (ImageView)view.findViewById(R.id.back_arrow_house_category_frag);
        NoRecordFound_img_view = (ImageView)view.findViewById(R.id.noRecordFound_img_view_house);
        toolbar = (Toolbar)view.findViewById(R.id.toolbar_house_category);

        // Restarts the main activity and finishes the current one instead of popping the back
        // stack.
        back_arrow_house_category_frag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),MainNavigationActivity.class);
                startActivity(intent);
                getActivity().finish();

            }
        });
        // Hidden by default and shown below only when the filter page opened this screen.
        toolbar.setVisibility(View.GONE);

        Bundle bundle1 = getArguments();
        if (bundle1 != null)
        {
            type_house = bundle1.getString("type");
            priceFrom_str = bundle1.getString("priceFrom");
            priceTo_str = bundle1.getString("priceTo");

            // A seek bar value of 45 is kept as 45 km, while 0, which is what the filter page
            // sends when the bar was never moved, falls back to 3 km.
            if (bundle1.getInt("FilterSeekbarLocation") > 0)
            {
                finalFilterLocation = bundle1.getInt("FilterSeekbarLocation");
            }
            else {
                finalFilterLocation = 3;
            }

            checkForToolbarShowFragTran = bundle1.getBoolean("checkToolbarCondForFragTran");

            // Integer.valueOf throws NumberFormatException on null, empty or non-numeric text such
            // as "12k"; the catch leaves the price at 0.
            try {
                priceFrom_int = Integer.valueOf(priceFrom_str);
            } catch (Exception e) {
            }
            try {
                priceTo_int = Integer.valueOf(priceTo_str);
            }
            catch (Exception e)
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

        // Returns the literal placeholder when no location is saved, and that placeholder is then
        // geocoded like any other place name.
        AddressOfCurrentAddress = sharedPreference.getString("location","Select Location");

        geocoder = new Geocoder(getActivity(), Locale.getDefault());
        try {


            // Asks for at most one match. An empty or null result makes get(0) throw
            // IndexOutOfBoundsException or NullPointerException, and a geocoder failure throws
            // IOException. Both are caught, latitude and longitude stay null, and the requests then
            // send lat and lang as the text "null".
            address = geocoder.getFromLocationName(AddressOfCurrentAddress,
                    1);

            Address location = address.get(0);
            latitude = location.getLatitude();
            longitude = location.getLongitude();

        } catch (IndexOutOfBoundsException | NullPointerException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }


        // Clearing first keeps a reload from duplicating items, since HitUrl only appends. Each of
        // the three requests then shows its own progress dialog.
        if (CheckNetwork.isInternetAvailable(getActivity())) //returns true if internet available
        {

            NoRecordFound_img_view.setVisibility(View.GONE);
            main_vertical_category_models.clear();
            SendDataFilterHouse();
            SendDataHouse();
            HitUrl();
        }
        else
        {
            // Offline: the no-internet image replaces the grid and a retry dialog opens.
            NoRecordFound_img_view.setVisibility(View.VISIBLE);
            NoRecordFound_img_view.setImageResource(R.drawable.nointernetconnection);
            openDialog1();
        }




        return view;
    }
    /**
     * Offers a retry after an offline start. Retry checks the network again and, if it is up,
     * repeats onCreateView's clear and three requests. Either way the dialog closes. The
     * no-internet image stays until a non-empty response hides it.
     */
    public void openDialog1()
    {
        final Dialog dialog  = new Dialog(getActivity());
        dialog.setContentView(R.layout.no_nternet_connection);
        TextView retry = (TextView) dialog.findViewById(R.id.retry);
        TextView cancel = (TextView)dialog.findViewById(R.id.cancel_no_internet);


        retry.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                if(CheckNetwork.isInternetAvailable(getActivity())) //returns true if internet available
                {

                    main_vertical_category_models.clear();
                    SendDataFilterHouse();
                    SendDataHouse();
                    HitUrl();
                }
                else
                {
                    Toast.makeText(getActivity(),"No Internet Connection",1000).show();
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
     * Inflates the toolbar menu and routes its search view's text events to this fragment;
     * IME_ACTION_DONE gives the keyboard a Done key.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.toolbar_menu,menu);
        this.menu = menu;

        MenuItem search = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(search);
        searchView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        searchView.setOnQueryTextListener(this);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    /**
     * Scans the whole master list on every change, so deleting characters widens the result again.
     * Both sides are lowercased, so "Villa" matches titles "villa" and "Green Villa", and an empty
     * query matches every item.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        newText = newText.toLowerCase();
        ArrayList<Main_Vert> searchmain_vertical_category_models = new ArrayList<>();
        for(Main_Vert main_vert: main_vertical_category_models)
        {
            String title_search =  main_vert.getTitle_vert_model().toLowerCase();
            if(title_search.contains(newText))
            {
                searchmain_vertical_category_models.add(main_vert);
            }
        }

        // The adapter exists only after a non-empty response; before that, the exception is
        // swallowed and the grid stays as it is.
        try {
            gridViewAdapter_house.setFilter(searchmain_vertical_category_models);
        }catch (Exception e)
        {

        }
        return true;
    }

    /**
     * Posts only the key and the service name. Its reply is logged and its dialog closed, and the
     * listing list is left untouched.
     */
    private void SendDataHouse()
    {
        final ProgressDialog dialog;
        // Not cancelable, so the user cannot dismiss it; it closes in the reply or the error
        // callback.
        dialog = ProgressDialog.show(getActivity(), "", "Loading...", false);
        StringRequest request = new StringRequest(Request.Method.POST, Config.House_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("senddata",response);
                dialog.dismiss();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                dialog.dismiss();


            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String , String> param = new HashMap<>();
                param.put("key",Config.KEY);
                param.put("service","House");

                return param;
            }
        };
        // The first call builds the screen's one request queue; each clears its cache before adding
        // the request.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.getCache().clear();
        requestQueue.add(request);

    }

    /**
     * Posts the same filter parameters as HitUrl, but its reply is only logged.
     */
    private void SendDataFilterHouse()
    {
        final ProgressDialog dialog;
        dialog = ProgressDialog.show(getActivity(), "", "Loading...", false);
        StringRequest request = new StringRequest(Request.Method.POST, Config.House_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("senddata",response);
                dialog.dismiss();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                dialog.dismiss();


            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String , String> param = new HashMap<>();
                param.put("key",Config.KEY);
                param.put("service","House");
                // Volley calls getParams when it builds the body, so these values are read from
                // the fields at send time. Defaults are 0 for both prices and 3 for km when no
                // filter was chosen.
                param.put("price1",String.valueOf(priceFrom_int));
                param.put("price2",String.valueOf(priceTo_int));
                param.put("km",String.valueOf(finalFilterLocation));
                param.put("lat", String.valueOf(latitude));
                param.put("lang", String.valueOf(longitude));
                param.put("type",type_house);



                return param;
            }
        };
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.getCache().clear();
        requestQueue.add(request);

    }

    /**
     * Sends the filter request whose reply fills the grid. The reply must be a JSON array whose
     * first object holds a "data" array, and each element of that array becomes one Main_Vert
     * appended to the master list.
     */
    private void HitUrl() {

        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(),"","Loading",false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.House_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.d("response",response);
                progressDialog.dismiss();

                try {
                    // A reply of any other shape, or an element missing a key, throws
                    // JSONException. Items parsed before that point stay in the list, but no
                    // adapter is set and the error is only printed.
                    JSONArray jsonArray_main = new JSONArray(response);
                    JSONObject jsonObject1_main = jsonArray_main.getJSONObject(0);
                    JSONArray jsonArray = jsonObject1_main.getJSONArray("data");
                    for (int i = 0 ; i < jsonArray.length() ; i++)
                    {
                        JSONObject jsonObject  = jsonArray.getJSONObject(i);
                        Main_Vert main_vertical_category_model = new Main_Vert();
                        main_vertical_category_model.descrip_vert_model = jsonObject.getString("description");
                        main_vertical_category_model.location_vert_model = jsonObject.getString("location");
                        main_vertical_category_model.name_vert_model = jsonObject.getString("name");
                        main_vertical_category_model.type_vert_model = jsonObject.getString("sub_id");
                        main_vertical_category_model.contact_vert_model = jsonObject.getString("phone");
                        main_vertical_category_model.price_vert_models = jsonObject.getInt("price");
                        main_vertical_category_model.id_vert_model = jsonObject.getInt("id");
                        main_vertical_category_model.setImage_vert_model(jsonObject.getString("image1"));
                        main_vertical_category_model.setImage_vert_model1(jsonObject.getString("image2"));
                        main_vertical_category_model.setImage_vert_model2(jsonObject.getString("image3"));

                        main_vertical_category_models.add(main_vertical_category_model);

                    }

                    // Empty data shows the no-record image. Otherwise a fresh two-column adapter
                    // is attached over the shared master list.
                    if (!main_vertical_category_models.isEmpty()) {

                        NoRecordFound_img_view.setVisibility(View.GONE);
                        main_navRecycler.setItemAnimator(new DefaultItemAnimator());
                        main_navRecycler.setLayoutManager(new GridLayoutManager(getActivity(),2));
                        gridViewAdapter_house = new GridViewAdapter(getActivity(),main_vertical_category_models);
                        main_navRecycler.setAdapter(gridViewAdapter_house);
                    }
                    else
                    {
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

                // On failure only the dialog closes, and whatever the grid showed before stays.
                progressDialog.dismiss();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String,String> stringMap = new HashMap<>();
                stringMap.put("key",Config.KEY);
                stringMap.put("service","House");
                stringMap.put("price1",String.valueOf(priceFrom_int));
                stringMap.put("price2",String.valueOf(priceTo_int));
                stringMap.put("km",String.valueOf(finalFilterLocation));
                stringMap.put("lat", String.valueOf(latitude));
                stringMap.put("lang", String.valueOf(longitude));
                stringMap.put("type",type_house);

                return stringMap;
            }
        };

        if (requestQueue == null) requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
    }

    /**
     * Binds listings to grid cards. It holds the list it is given by reference, so at first it
     * reads the fragment's master list directly.
     */
    public class  GridViewAdapter extends  RecyclerView.Adapter<GridViewAdapter.ViewHolder>
    {
        Context context;
        ArrayList<Main_Vert> main_vertical_category_models;
        public GridViewAdapter(Context context , ArrayList<Main_Vert> main_vertical_category_models)
        {
            this.context = context;
            this.main_vertical_category_models = main_vertical_category_models;
        }

        @NonNull
        @Override
        public GridViewAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(context).inflate(R.layout.main_vertical_item,parent,false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull GridViewAdapter.ViewHolder holder, int position) {

            Main_Vert main_vert = main_vertical_category_models.get(position);
            // The card's title text is the description field, and the price is the raw integer
            // shown as text.
            holder.tv_vert_viewholder_title.setText(main_vert.descrip_vert_model);
            holder.tv_vert_viewholder_price.setText(String.valueOf(main_vert.price_vert_models));

            // Only the first of the three images is loaded into the card.
            Glide.with(context).load(main_vert.getImage_vert_model()).into(holder.img_vert_viewholder);
        }

        @Override
        public int getItemCount() {
            return main_vertical_category_models.size();
        }

        /**
         * Swaps in a fresh copy of the given list, which leaves the fragment's master list intact
         * for later searches, then redraws the whole grid.
         */
        public void setFilter(ArrayList<Main_Vert> searchMainVertical)
        {
            main_vertical_category_models = new ArrayList<>();
            main_vertical_category_models.addAll(searchMainVertical);
            notifyDataSetChanged();
        }
        public  class ViewHolder extends  RecyclerView.ViewHolder
        {

            TextView tv_vert_viewholder_title,tv_vert_viewholder_price;
            ImageView img_vert_viewholder;
            public ViewHolder(View itemView) {
                super(itemView);
                tv_vert_viewholder_title = (TextView)itemView.findViewById(R.id.main_vertical_product_name_tv);
                tv_vert_viewholder_price = (TextView)itemView.findViewById(R.id.main_vertical_product_price_tv);
                img_vert_viewholder = (ImageView)itemView.findViewById(R.id.main_vertical_product_image_img);


                // Reads the adapter's current list, so after a search the tapped position maps to
                // the filtered item rather than to the master list.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), Product_detail.class);
                        intent.putExtra("pricePar",main_vertical_category_models.get(getAdapterPosition()).price_vert_models);
                        intent.putExtra("descripPar",main_vertical_category_models.get(getAdapterPosition()).descrip_vert_model);
                        intent.putExtra("locationPar",main_vertical_category_models.get(getAdapterPosition()).location_vert_model);
                        intent.putExtra("namePersonPar",main_vertical_category_models.get(getAdapterPosition()).name_vert_model);
                        intent.putExtra("contactPar",main_vertical_category_models.get(getAdapterPosition()).contact_vert_model);
                        intent.putExtra("typePar",main_vertical_category_models.get(getAdapterPosition()).type_vert_model);

                        // The three image values go in a Bundle that putExtras merges into the
                        // same extras as the fields above.
                        Bundle bundle = new Bundle();
                        bundle.putString("imgPar",main_vertical_category_models.get(getAdapterPosition()).image_vert_model);
                        bundle.putString("imgPar1",main_vertical_category_models.get(getAdapterPosition()).image_vert_model1);
                        bundle.putString("imgPar2",main_vertical_category_models.get(getAdapterPosition()).image_vert_model2);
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
        // The queue is null when no request was ever queued, as after an offline start.
        if (requestQueue != null) requestQueue.stop();
    }
}
