/*
 * Shows service listings in a two-column grid, fetched by POSTing to Config.Other_URL with Volley,
 * and narrows them by title as the user types in the toolbar search. On each view creation it
 * reads the price and distance filter from its arguments and geocodes the saved location text into
 * latitude and longitude. Then, if online, it queues three requests on one shared queue; only
 * HitUrlOther parses its reply into main_vertical_category_models and builds the adapter. The
 * filter link opens Other_Filter_Page, whose apply button creates a fresh instance of this
 * fragment with new arguments, so filter values reach the requests only through that bundle.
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

public class Other_Category extends Fragment implements SearchView.OnQueryTextListener {
     RecyclerView main_navRecycler;
    ImageView NoRecordFound_img_view;
    SharedPreference sharedPreference;
    String AddressOfCurrentAddress;
    Geocoder geocoder;
    RequestQueue requestQueue;
    List<Address> address;
    Double latitude, longitude;
    private Menu menu;
    GridViewAdapter gridViewAdapter_other;
    ImageView back_arrow_other_category_frag;
    Toolbar toolbar;
    TextView filter_option_other_category;
    /**
     * Full list from the last fetch. Search always filters this list, not the adapter's, so
     * clearing the search text brings every item back. It is cleared before each fetch because
     * HitUrlOther appends to it.
     */
    ArrayList<Main_Vert> main_vertical_category_models = new ArrayList<>();
    Context context;
    /**
     * Sent as price1 and price2. They stay 0 when no arguments came or the text did not parse.
     */
    int priceFrom_int = 0,priceTo_int = 0;
    String priceFrom_str = "",priceTo_str = "";
    /**
     * True only when the arguments set it, as Other_Filter_Page does; the toolbar is hidden unless
     * this is true.
     */
    boolean checkForToolbarShowFragTran = false;
    RelativeLayout relativeLayout_for_navigation_activity;
    /**
     * Distance in km, sent as "km". It is 3 unless the arguments carry a positive seekbar value.
     */
    int finalFilterLocation = 0;

    public Other_Category() {
        // Required empty public constructor
    }

    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is never called and the search view is never wired.
        setHasOptionsMenu(true);
    }

    @SuppressLint("WrongConstant")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.other_category,container,false);
        getActivity().setTitle("Service");
        main_navRecycler = (RecyclerView) v.findViewById(R.id.other_recycler_main);
        relativeLayout_for_navigation_activity = (RelativeLayout) v.findViewById(R.id.other_main_relative);
        // Giving the root a click listener makes it clickable, so taps on empty areas are consumed
        // here rather than reaching views beneath.
        relativeLayout_for_navigation_activity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        sharedPreference = SharedPreference.getInstance(getActivity());
        back_arrow_other_category_frag = (ImageView) v.findViewById(R.id.back_arrow_other_category_frag);
        NoRecordFound_img_view = (ImageView) v.findViewById(R.id.noRecordFound_img_view_other);
        toolbar = (Toolbar) v.findViewById(R.id.toolbar_other_category);
        // Relaunches the main activity and finishes this one, so the fragment back stack is
        // dropped rather than popped.
        back_arrow_other_category_frag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MainNavigationActivity.class);
                startActivity(intent);
                getActivity().finish();
            }
        });
        toolbar.setVisibility(View.GONE);
        filter_option_other_category = (TextView) v.findViewById(R.id.filter_option_other_category_tv);
        // Replaces the drawer_layout container with the filter page and records the step on the
        // back stack, so Back returns to this screen.
        filter_option_other_category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                Other_Filter_Page other_filter_page = new Other_Filter_Page();
                fragmentTransaction.replace(R.id.drawer_layout, other_filter_page);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });
        Bundle bundle = this.getArguments();
        if(bundle!=null){
            priceFrom_str = bundle.getString("priceFrom");
            priceTo_str = bundle.getString("priceTo");
            // A missing key also reads as 0 and so falls to 3; with the filter page's 5 km steps,
            // a slider set to 25 sends 25.
            if(bundle.getInt("FilterSeekbarLocation")>0){
                finalFilterLocation = bundle.getInt("FilterSeekbarLocation");
            }else {
                finalFilterLocation = 3;
            }
            checkForToolbarShowFragTran = bundle.getBoolean("checkToolbarCondForFragTran");
            // An empty or non-numeric box throws here and is ignored. Each is parsed on its own,
            // so the one that fails keeps 0.
            try {
                // getString gives null for a missing key, and Integer.valueOf(null) throws as
                // well, so that case also leaves 0. For example, "100" gives 100.
                priceFrom_int = Integer.valueOf(priceFrom_str);
            } catch (Exception e) {
            }
            try {
                priceTo_int = Integer.valueOf(priceTo_str);
            }catch (Exception e){
            }
        }else{
            // Opened without a filter, as from the main screen: the default 3 km.
            finalFilterLocation = 3;
        }
        if(checkForToolbarShowFragTran==true){
            toolbar.setVisibility(View.VISIBLE);
        }
        // With nothing saved, the fallback text itself is handed to the geocoder below.
        AddressOfCurrentAddress = sharedPreference.getString("location",
                "Select Location");
        geocoder = new Geocoder(getActivity(), Locale.getDefault());
        // Resolves the saved location text to the first geocoder match. With no match (an empty
        // or null list), the coordinates stay null and are sent as the text "null".
        try {
            address = geocoder.getFromLocationName(
                    AddressOfCurrentAddress, 1);
            Address location = address.get(0);
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        } catch (IndexOutOfBoundsException | NullPointerException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Clearing first matters because HitUrlOther appends to the list. All three requests go on
        // the same queue; the two send methods only log their replies, so the grid is filled from
        // HitUrlOther's reply alone.
        if (CheckNetwork.isInternetAvailable(getActivity())) {
            NoRecordFound_img_view.setVisibility(View.GONE);
            main_vertical_category_models.clear();
            SendDataFilterOther();
            SendDataOther(); // send data
            HitUrlOther();//for receving data
        } else {
            // When offline, the no-connection image covers the empty grid and the retry dialog
            // opens.
            NoRecordFound_img_view.setVisibility(View.VISIBLE);
            NoRecordFound_img_view.setImageResource(R.drawable.nointernetconnection);
            openDialog1();
        }
        return v;
    }
    /**
     * Shows the no-connection dialog. Retry checks the network again and, if online, clears the
     * list and reruns the same three requests as onCreateView; otherwise it shows a toast. The
     * dialog closes after either branch. Retry does not hide the no-connection image itself:
     * HitUrlOther hides it when results arrive and swaps in the no-record image when none do.
     */
    public void openDialog1() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.no_nternet_connection);
        TextView retry = (TextView) dialog.findViewById(R.id.retry);
        TextView cancel = (TextView) dialog.findViewById(R.id.cancel_no_internet);
        retry.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {

                if (CheckNetwork.isInternetAvailable(getActivity())) {
                    main_vertical_category_models.clear();
                    SendDataFilterOther();
                    SendDataOther(); // send data
                    HitUrlOther();//for receving data
                } else {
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
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.toolbar_menu, menu);
        this.menu = menu;
        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) MenuItemCompat
                .getActionView(searchItem);
        searchView
                .setImeOptions(EditorInfo.IME_ACTION_DONE);
        searchView.setOnQueryTextListener(this);

    }
    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }
    @Override
    public boolean onQueryTextChange(String newText) {
        newText = newText.toLowerCase();
        ArrayList<Main_Vert> newArrayList = new ArrayList<>();
        for (Main_Vert searchingData : main_vertical_category_models) {
            String title_search = searchingData.getTitle_vert_model().toLowerCase();
            if (title_search.contains(newText)) {
                newArrayList.add(searchingData);
            }
        }
        try {
            gridViewAdapter_other.setFilter(newArrayList);
        } catch (Exception E) {

        }
        return true;
    }
    /**
     * Binds Main_Vert items to grid cards and opens Product_detail for the tapped one. It starts
     * out holding the fragment's own list object; setFilter gives it a separate list, so filtering
     * never alters the fragment's full list.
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
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
            View view = LayoutInflater.from(context).inflate(R.layout.main_vertical_item, parent, false);
            return new ViewHolder(view);
        }
        @Override
        public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
            Main_Vert data = main_vertical_category_models.get(i);
            viewHolder.tv_vert_viewholder_title.setText(data.descrip_vert_model);
            // String.valueOf is needed here: setText given a bare int would treat the price as a
            // string resource id.
            viewHolder.tv_vert_viewholder_price.setText(String.valueOf(data.price_vert_models));
            // Glide loads the first image address into the card off the main thread.
            Glide.with(context).load(data.getImage_vert_model()).into(viewHolder.img_vert_viewholder);
        }
        @Override
        public int getItemCount() {
            return main_vertical_category_models.size();
        }
        public void setFilter(ArrayList<Main_Vert> modelList) {
            // This builds a new list rather than clearing the old one, because before the first
            // filter the old one is the fragment's full list.
            main_vertical_category_models = new ArrayList<>();
            main_vertical_category_models.addAll(modelList);
            notifyDataSetChanged();
        }
        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView tv_vert_viewholder_title, tv_vert_viewholder_price;
            ImageView img_vert_viewholder;

            public ViewHolder(@NonNull View v) {
                super(v);
                tv_vert_viewholder_title = (TextView) v.findViewById(R.id.main_vertical_product_name_tv);
                tv_vert_viewholder_price = (TextView) v.findViewById(R.id.main_vertical_product_price_tv);
                img_vert_viewholder = (ImageView) v.findViewById(R.id.main_vertical_product_image_img);
                // main_vertical_category_models here resolves to the adapter's field, so after a
                // search the tapped position maps into the filtered list. Text extras go on the
                // intent directly and the three image addresses go through a separate Bundle; both
                // end up as extras on the same intent.
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), Product_detail.class);
                        intent.putExtra("pricePar", main_vertical_category_models.get(getAdapterPosition()).price_vert_models);
                        intent.putExtra("descripPar", main_vertical_category_models.get(getAdapterPosition()).descrip_vert_model);
                        intent.putExtra("locationPar", main_vertical_category_models.get(getAdapterPosition()).location_vert_model);
                        intent.putExtra("namePersonPar", main_vertical_category_models.get(getAdapterPosition()).name_vert_model);
                        intent.putExtra("contactPar", main_vertical_category_models.get(getAdapterPosition()).contact_vert_model);
                        Bundle extras = new Bundle();
                        extras.putString("imgPar", main_vertical_category_models.get(getAdapterPosition()).image_vert_model);
                        extras.putString("imgPar1", main_vertical_category_models.get(getAdapterPosition()).image_vert_model1);
                        extras.putString("imgPar2", main_vertical_category_models.get(getAdapterPosition()).image_vert_model2);
                        intent.putExtras(extras);
                        context.startActivity(intent);
                    }
                });
            }
        }
    }
    /**
     * Posts only the key and service type. The reply is only logged, and both reply and error
     * dismiss this call's own progress dialog; nothing from it reaches the grid.
     */
    private void SendDataOther() {
        // This dialog is not cancelable, so it stays until this request's response or error
        // listener dismisses it.
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "", "Loading...", false);
        StringRequest request = new StringRequest(Request.Method.POST,
                Config.Other_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("senddata", response);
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
                Map<String, String> params = new HashMap<>();
                params.put("key", Config.KEY);
                params.put("service", "Service");
                return params;
            }
        };
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(getActivity());
        // The first call builds the screen's one queue; each clears its cache before queuing.
        requestQueue.getCache().clear();
        requestQueue.add(request);
    }

    /**
     * Posts the full filter set (prices, km, coordinates) with the same keys as HitUrlOther, but
     * only logs the reply.
     */
    private void  SendDataFilterOther(){
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "", "Loading...", false);
        StringRequest request = new StringRequest(Request.Method.POST,
                Config.Other_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("senddata", response);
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
                // Volley calls getParams when it builds the body, so the fields are read at send
                // time. Example: priceFrom "100", priceTo "" and slider 0 give price1=100,
                // price2=0 and km=3.
                Map<String, String> params = new HashMap<>();
                params.put("key", Config.KEY);
                params.put("service", "Service");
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
        requestQueue.add(request);
    }
    /**
     * Fetches and shows the listings. It posts the same parameters as SendDataFilterOther and
     * turns the reply into grid items.
     */
    private void HitUrlOther() {
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "", "Loading", false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                Config.Other_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("response", response);
                        // The dialog is closed before parsing, so a parse failure leaves no
                        // spinner behind.
                        progressDialog.dismiss();
                        try {
                            // The reply must be a JSON array whose first object holds a "data"
                            // array of listings. A missing key or wrong type throws JSONException
                            // and ends the loop; items already added stay in the list, but the
                            // grid is not rebuilt.
                            JSONArray array_other = new JSONArray(response);
                            JSONArray data_array = array_other.getJSONObject(0).getJSONArray("data");
                            for (int i = 0; i < data_array.length(); i++) {
                                JSONObject jsonObject = data_array.getJSONObject(i);
                                Main_Vert main_vert_other = new Main_Vert();
                                main_vert_other.descrip_vert_model = jsonObject.getString("description");
                                main_vert_other.location_vert_model = jsonObject.getString("location");
                                main_vert_other.name_vert_model = jsonObject.getString("name");
                                main_vert_other.type_vert_model = jsonObject.getString("sub_id");
                                main_vert_other.contact_vert_model = jsonObject.getString("phone");
                                // org.json's getInt also accepts numeric strings such as "250".
                                main_vert_other.price_vert_models = jsonObject.getInt("price");
                                main_vert_other.id_vert_model = jsonObject.getInt("id");
                                main_vert_other.setImage_vert_model(jsonObject.getString("image1"));
                                main_vert_other.setImage_vert_model1(jsonObject.getString("image2"));
                                main_vert_other.setImage_vert_model2(jsonObject.getString("image3"));
                                main_vertical_category_models.add(main_vert_other);
                            }
                            // Each non-empty reply sets a new adapter and a two-column grid
                            // manager. An empty "data" array shows the no-record image instead.
                            if (!main_vertical_category_models.isEmpty()) {
                                NoRecordFound_img_view.setVisibility(View.GONE);
                                main_navRecycler.setItemAnimator(new DefaultItemAnimator());
                                main_navRecycler.setLayoutManager(new GridLayoutManager(getActivity(),2));
                                gridViewAdapter_other = new GridViewAdapter(getActivity(), main_vertical_category_models);
                                main_navRecycler.setAdapter(gridViewAdapter_other);
                            } else {
                                NoRecordFound_img_view.setVisibility(View.VISIBLE);
                                NoRecordFound_img_view.setImageResource(R.drawable.no_record_found);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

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
                Map<String, String> params = new HashMap<>();
                params.put("key", Config.KEY);
                params.put("service", "Service");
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
        if (requestQueue != null) requestQueue.stop();
    }
}
