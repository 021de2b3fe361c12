/*
 * Shows shop ads from the server in a two-column grid that a search box in the options menu can
 * narrow. onCreateView reads the filter arguments and geocodes the saved location text into
 * latitude and longitude. When online, it then sends three POST requests through one shared Volley
 * queue, and only HitUrlShop's reply is parsed into main_vertical_category_models and handed to
 * GridViewAdapter. When offline, a no-internet image and a retry dialog appear instead. Search
 * text builds a filtered copy of the full list for the adapter, whose cells open Product_detail
 * with the tapped ad's fields.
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

/**
 * Lists shop ads in a two-column grid. It can be opened plainly, or by Shop_Filter_Page with
 * arguments "type", "priceFrom", "priceTo", "FilterSeekbarLocation" and
 * "checkToolbarCondForFragTran". With no arguments, prices stay 0, the distance is 3 km, type
 * stays "" and the toolbar stays hidden.
 */
public class Shop_Category extends Fragment implements SearchView.OnQueryTextListener {
    RecyclerView main_navRecycler;
    Context context;
    /**
     * Full list of parsed ads. The adapter first holds this same list, and every search filters
     * from it, so it must be cleared before each new round of requests or ads would pile up.
     */
    ArrayList<Main_Vert> main_vertical_category_models=new ArrayList<>();
    ImageView NoRecordFound_img_view,back_arrow_shop_category_frag;
    SharedPreference sharedPreference;
    RelativeLayout relativeLayout_for_navigation_activity;
    String type_shop="", AddressOfCurrentAddress;
    Toolbar toolbar;
    private Menu menu;
    Geocoder geocoder;
    RequestQueue requestQueue;
    List<Address> address;
    /**
     * Boxed so they stay null when geocoding finds nothing.
     */
    Double latitude,longitude;
    /**
     * Sent as price1 and price2. Each is 0 when its argument is missing or not a whole number.
     */
    int priceFrom_int=0,priceTo_int=0;
    String priceFrom_str="",priceTo_str="";
    TextView filter_option_shop_category;
    /**
     * True only for a launch from Shop_Filter_Page, and only then is the toolbar shown.
     */
    boolean checkForToolbarShowFragTran=false;
    /**
     * Search radius in km, sent as "km".
     */
    int finalFilterLocation=0;
    /**
     * Null until a HitUrlShop reply holds at least one ad.
     */
    GridViewAdapter gridViewAdapter_shop;
    @Override
    public void setArguments(@Nullable Bundle args) {
        // Only passes the bundle to Fragment; the values are read later in onCreateView.
        super.setArguments(args);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment's onCreateOptionsMenu, which wires up search, is not
        // invoked.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        View view= inflater.inflate(R.layout.shop_category, container, false);
        getActivity().setTitle("Shop");
        main_navRecycler= view.findViewById(R.id.shop_recycler_main);
        relativeLayout_for_navigation_activity = view.findViewById(R.id.shop_main_relative);

        // The empty listener makes the root layout clickable, so taps on its bare areas are taken
        // by it rather than passed to whatever lies behind it.
        relativeLayout_for_navigation_activity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            }
        });

        sharedPreference=SharedPreference.getInstance(getActivity());
        back_arrow_shop_category_frag=view.findViewById(R.id.back_arrow_shop_category_frag);

        NoRecordFound_img_view = view.findViewById(R.id.noRecordFound_img_view_shop);
        toolbar=view.findViewById(R.id.toolbar_shop_category);

        back_arrow_shop_category_frag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes back by starting MainNavigationActivity anew and finishing the current
                // activity, not by popping the fragment back stack.
                Intent in = new Intent(getActivity(),MainNavigationActivity.class);
                startActivity(in);
                getActivity().finish();
            }
        });
        // Hidden by default and made visible below only when the filter page asked for it.
        toolbar.setVisibility( View.GONE);
        filter_option_shop_category= view.findViewById(R.id.filter_option_shop_category_tv);
        filter_option_shop_category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Puts the filter page in the drawer layout's place and adds a back stack entry,
                // so Back returns to this grid.
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction transaction=fragmentManager.beginTransaction();
                transaction.replace(R.id.drawer_layout,new Shop_Filter_Page());
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });
        Bundle bundle=getArguments();



        if( bundle!=null){
            type_shop= bundle.getString("type");
            priceFrom_str= bundle.getString("priceFrom");
            priceTo_str= bundle.getString("priceTo");

            // getInt gives 0 for a missing key, so both an absent value and a slider left at 0
            // fall back to 3 km. For example, 0 gives 3 and 15 gives 15.
            if(bundle.getInt("FilterSeekbarLocation")>0){
                finalFilterLocation=bundle.getInt("FilterSeekbarLocation");
            }else{
                finalFilterLocation=3;
            }

            checkForToolbarShowFragTran=bundle.getBoolean("checkToolbarCondForFragTran");
            // Each price is parsed in its own try. An empty or non-numeric one stays 0. For
            // example, "" and "500" give 0 and 500.
            try {
                priceFrom_int= Integer.valueOf(priceFrom_str);
            } catch (Exception ignored) {
            }
            try {
                priceTo_int=Integer.valueOf(priceTo_str);
            }catch (Exception ignored){

            }
        }else{
            // Opened without a filter, as from the main screen: the default 3 km.
            finalFilterLocation=3;
        }
        if(checkForToolbarShowFragTran){
            toolbar.setVisibility( View.VISIBLE);
        }

        // The stored location text, or "Select Location" when none is stored, is what gets
        // geocoded.
        AddressOfCurrentAddress = sharedPreference.getString("location","Select Location");
        geocoder = new Geocoder(getActivity(), Locale.getDefault());
        // When the geocoder finds no match (an empty or null list), get(0) throws and is caught.
        // latitude and longitude then stay null, and String.valueOf sends the text "null" as lat
        // and lang.
        try {
            // At most one match is requested, so only the first address is ever used.
            address = geocoder.getFromLocationName(AddressOfCurrentAddress,1);
            Address location = address.get(0);
            latitude= location.getLatitude();
            longitude = location.getLongitude();
        } catch (IndexOutOfBoundsException | NullPointerException ignored) {
            ignored.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (CheckNetwork.isInternetAvailable(getActivity())) //returns true if internet available
        {

            NoRecordFound_img_view.setVisibility(View.GONE);

            // The field outlives the view, so without this clear a rebuilt view would add a second
            // copy of each ad.
            main_vertical_category_models.clear();

            // Three separate POSTs go to the same endpoint, each with its own progress dialog. They
            // finish in any order. Only HitUrlShop's response fills the grid; the other two
            // responses are only logged.
            SendDataFilterShop();
            SendDataShop();
            HitUrlShop();
        }
        else{
            NoRecordFound_img_view.setVisibility(View.VISIBLE);
            NoRecordFound_img_view.setImageResource(R.drawable.nointernetconnection);
            openDialog1();
        }


        return view;
    }



    /**
     * Shows the no-internet dialog. Retry checks the network again and, if online, clears the list
     * and resends all three requests; either way the dialog then closes. Cancel only closes it and
     * leaves the no-internet image showing.
     */
    public void openDialog1(){
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.no_nternet_connection);
        final TextView retry=dialog.findViewById(R.id.retry);
        final TextView cancel_no_internet = dialog.findViewById(R.id.cancel_no_internet);
        retry.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {


                if(CheckNetwork.isInternetAvailable(getActivity())){

                    main_vertical_category_models.clear();
                    SendDataFilterShop();
                    SendDataShop();
                    HitUrlShop();
                }else {

                    Toast.makeText(getActivity(), "No Internet Connection", 1000).show();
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




    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu comes from toolbar_menu, and its search item's SearchView reports every
        // keystroke to this fragment.
        inflater.inflate(R.menu.toolbar_menu,menu);
        this.menu =menu;

        MenuItem searchItem = menu.findItem(R.id.action_search);
        final SearchView searchmenu = (SearchView) searchItem.getActionView();

        searchmenu.setImeOptions(EditorInfo.IME_ACTION_DONE);

        searchmenu.setOnQueryTextListener(this);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Filtering is a case-insensitive substring match of each ad's title against the full
        // list. For example, "Sho" keeps every title containing "sho", and an empty query matches
        // every title, which restores the whole grid.
        final String text = newText.toLowerCase();
        final ArrayList<Main_Vert> filteredModelList = new ArrayList<>();
        for (Main_Vert model : main_vertical_category_models) {
            final String name = model.getTitle_vert_model().toLowerCase();
            if (name.contains(text)) {
                filteredModelList.add(model);

            }

        }
        // Before any reply has built the adapter, the field is null and the call throws; the catch
        // leaves the screen as it is.
        try {

            gridViewAdapter_shop.setFilter(filteredModelList);
        } catch (Exception ignored) {

        }
        return true;
    }


    /**
     * Posts only the key and service=Shop, with no filter values. The reply is only logged under
     * "senddata" before the dialog closes, so it never touches the grid.
     */
    private void SendDataShop() {

        final ProgressDialog loading ;
        loading = ProgressDialog.show(getActivity(), "", "Loading...", false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.House_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.d("senddata",response);
                        loading.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                    }
                })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                params.put("key", Config.KEY);
                params.put("service", "Shop");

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
     * Posts the same filter values as HitUrlShop, but like SendDataShop it only logs the reply and
     * closes its dialog.
     */
    private void SendDataFilterShop() {

        final ProgressDialog loading ;
        loading = ProgressDialog.show(getActivity(), "", "Loading...", false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.House_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.d("senddata",response);
                        loading.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                    }
                })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this when it encodes the request body, so the fields are read at
                // send time, not when this method ran.
                Map<String, String> params = new HashMap<>();

                params.put("key", Config.KEY);
                params.put("service", "Shop");

                params.put("price1", String.valueOf(priceFrom_int));
                params.put("price2", String.valueOf(priceTo_int));
                params.put("km", String.valueOf(finalFilterLocation));
                params.put("type", type_shop);
                params.put("lat", String.valueOf(latitude));
                params.put("lang", String.valueOf(longitude));

                return params;
            }


        };
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
    }

    /**
     * Fetches the filtered ads and is the only request whose reply builds the grid. The reply must
     * be a JSON array whose first object holds a "data" array. Each entry's description, location,
     * name, sub_id, phone, price, id and image1 to image3 are copied into a new Main_Vert and
     * appended to the shared list.
     */
    private void HitUrlShop() {

        final ProgressDialog loading ;
        loading = ProgressDialog.show(getActivity(), "", "Loading", false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.House_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("response",response);
                        // Closed before parsing, so a malformed reply still removes the dialog.
                        loading.dismiss();
                        // A missing key or a non-numeric price raises JSONException. Ads parsed
                        // before it stay in the list, but neither the adapter nor the no-record
                        // image is set.
                        try {
                            JSONArray jsonArray=new JSONArray(response);
                            JSONObject jsonObject=jsonArray.getJSONObject(0);
                            JSONArray jsonArray1=jsonObject.getJSONArray("data");
                            for(int z=0;z<jsonArray1.length();z++) {
                                JSONObject jsonSubObject = jsonArray1.getJSONObject(z);
                                Main_Vert main_vertical_category_model = new Main_Vert();
                                main_vertical_category_model.descrip_vert_model = jsonSubObject.getString("description");
                                main_vertical_category_model.location_vert_model = jsonSubObject.getString("location");
                                main_vertical_category_model.name_vert_model = jsonSubObject.getString("name");
                                main_vertical_category_model.type_vert_model = jsonSubObject.getString("sub_id");
                                main_vertical_category_model.contact_vert_model = jsonSubObject.getString("phone");
                                main_vertical_category_model.price_vert_models = jsonSubObject.getInt("price");
                                main_vertical_category_model.id_vert_model = jsonSubObject.getInt("id");
                                main_vertical_category_model.setImage_vert_model(jsonSubObject.getString("image1"));
                                main_vertical_category_model.setImage_vert_model1(jsonSubObject.getString("image2"));
                                main_vertical_category_model.setImage_vert_model2(jsonSubObject.getString("image3"));
                                main_vertical_category_models.add(main_vertical_category_model);

                            }
                            // The item animator, the two-column layout and a new adapter over the
                            // shared list are set only when at least one ad exists. Otherwise the
                            // no-record image shows.
                            if(!main_vertical_category_models.isEmpty()){
                                NoRecordFound_img_view.setVisibility(View.GONE);
                                main_navRecycler.setItemAnimator(new DefaultItemAnimator());
                                main_navRecycler.setLayoutManager(new GridLayoutManager(getActivity(),2));
                                gridViewAdapter_shop = new GridViewAdapter(getActivity(), main_vertical_category_models);
                                main_navRecycler.setAdapter(gridViewAdapter_shop);
                            }else{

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
                        // On a network or server error only the dialog closes, and the grid and
                        // image stay as they were.
                        loading.dismiss();
                    }
                })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                params.put("key", Config.KEY);
                params.put("service", "Shop");

                params.put("price1", String.valueOf(priceFrom_int));
                params.put("price2", String.valueOf(priceTo_int));
                params.put("km", String.valueOf(finalFilterLocation));
                params.put("lat", String.valueOf(latitude));
                params.put("lang", String.valueOf(longitude));
                params.put("type", type_shop);

                return params;
            }


        };
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.getCache().clear();
        requestQueue.add(stringRequest);
    }


    /**
     * Binds each ad's description, price and first image into a grid cell. It starts out holding
     * the fragment's own list, and setFilter swaps in a fresh copy, so the fragment's full list is
     * never narrowed.
     */
    public class GridViewAdapter extends RecyclerView.Adapter<GridViewAdapter.ViewHolder> {
        ArrayList<Main_Vert> main_vertical_category_models=new ArrayList<>();
        Context context;
        public GridViewAdapter(Context context, ArrayList<Main_Vert> main_vertical_category_models) {
            this.context = context;
            this.main_vertical_category_models = main_vertical_category_models;
        }




        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

            View v= LayoutInflater.from(context).inflate(R.layout.main_vertical_item,viewGroup,false);

            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {

            Main_Vert m = main_vertical_category_models.get(position);

            // The description, not the title, fills the cell's name text view.
            viewHolder.tv_vert_viewholder_title.setText(m.descrip_vert_model);
            viewHolder.tv_vert_viewholder_price.setText(String.valueOf(m.price_vert_models));
            // Glide loads the first image URL into the cell's image view.
            Glide.with(context).load(m.getImage_vert_model()).into(viewHolder.img_vert_viewholder);


        }

        @Override
        public int getItemCount() {
            return main_vertical_category_models.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            TextView tv_vert_viewholder_title,tv_vert_viewholder_price;
            ImageView img_vert_viewholder;
            public ViewHolder(View itemView) {
                super(itemView);
                tv_vert_viewholder_title= itemView.findViewById(R.id.main_vertical_product_name_tv);
                tv_vert_viewholder_price= itemView.findViewById(R.id.main_vertical_product_price_tv);
                img_vert_viewholder= itemView.findViewById(R.id.main_vertical_product_image_img);
                // The tap reads the ad at the holder's current position in the adapter's current
                // list, so a tap after a search opens the filtered ad. The three image URLs travel
                // in a separate Bundle that is merged into the extras.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(getActivity(),Product_detail.class);
                        intent.putExtra("pricePar",main_vertical_category_models.get(getAdapterPosition()).price_vert_models);
                        intent.putExtra("descripPar",main_vertical_category_models.get(getAdapterPosition()).descrip_vert_model);
                        intent.putExtra("locationPar",main_vertical_category_models.get(getAdapterPosition()).location_vert_model);
                        intent.putExtra("namePersonPar",main_vertical_category_models.get(getAdapterPosition()).name_vert_model);
                        intent.putExtra("contactPar",main_vertical_category_models.get(getAdapterPosition()).contact_vert_model);
                        intent.putExtra("typePar",main_vertical_category_models.get(getAdapterPosition()).type_vert_model);
                        Bundle b = new Bundle();
                        b.putString("imgPar", main_vertical_category_models.get(getAdapterPosition()).image_vert_model);
                        b.putString("imgPar1", main_vertical_category_models.get(getAdapterPosition()).image_vert_model1);
                        b.putString("imgPar2", main_vertical_category_models.get(getAdapterPosition()).image_vert_model2);
                        intent.putExtras(b);
                        context.startActivity(intent);

                    }
                });
            }
        }

        public void setFilter(ArrayList<Main_Vert> newFilterList) {
            // A new list is made, not a cleared one, because the old reference may be the
            // fragment's full list. Passing the full list back restores every cell.
            main_vertical_category_models = new ArrayList<>();
            main_vertical_category_models.addAll(newFilterList);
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
