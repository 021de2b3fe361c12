/*
 * Shows the signed-in user's own ads in a two-column grid, where the user can search them, open
 * one, delete it or switch it between active and deactive. onCreateView checks for a connection
 * and calls HitUrl, which POSTs the stored user id, fills the shared list
 * main_vertical_category_models from the JSON reply and builds a GridViewAdapter over that same
 * list. Typing in the toolbar search view narrows the grid by title through setFilter, which gives
 * the adapter its own copy of the matching items. The buttons on each card call DeleteUrl or
 * ActiveDeactUrl with the item id, and a toggle reply clears the list and calls HitUrl again. All
 * three requests go through one Volley queue, built on first use, which onDestroy stops.
 */
package com.obrovia.aro.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.obrovia.aro.activity.Product_detail;
import com.obrovia.aro.constant.Config;
import com.obrovia.aro.model.Main_Vert;
import com.obrovia.aro.utility.CheckNetwork;
import com.obrovia.aro.utility.SharedPreference;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the search listener itself, so onCreateOptionsMenu can register this fragment on the
 * toolbar's search view.
 */
public class MyAds extends Fragment implements SearchView.OnQueryTextListener {
    Context context;
    private Menu menu;
    GridViewAdapter gridViewAdapter_myads;
    /**
     * Full list of the user's ads. HitUrl appends to it, and the adapter shares this same instance
     * until a search calls setFilter. The delete click removes from it and the toggle reply clears
     * it.
     */
    ArrayList<Main_Vert> main_vertical_category_models = new ArrayList<>();
    RecyclerView main_navRecycler;
    RelativeLayout relativeLayout;
    ImageView NoRecordFound_img_view;
    TextView retry_text_view;
    SharedPreference sharedPreference;
    /**
     * Written by HitUrl for each parsed item and by the toggle click from the tapped row; only the
     * toggle click reads it.
     */
    String statusOfAcDeac;
    /**
     * Built by whichever request method runs first and then reused, so every request from this
     * screen goes through one queue.
     */
    RequestQueue requestQueue;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu would not be called and the search
        // action would not appear.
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
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.myads, container, false);
        getActivity().setTitle("My Ads");
        sharedPreference = SharedPreference.getInstance(getActivity());
        main_navRecycler = (RecyclerView) view.findViewById(R.id.myads_recycler_main);
        NoRecordFound_img_view = (ImageView) view.findViewById(R.id.noRecordFound_img_view_myads);
        retry_text_view = (TextView) view.findViewById(R.id.retry_myads_tv);
        relativeLayout = (RelativeLayout) view.findViewById(R.id.my_ads_main_relative);

        // Setting a click listener makes the root clickable, so taps on empty parts of this screen
        // are consumed here and do not reach views lying underneath it.
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // Retry repeats the same connectivity check as the first load below. On success the
        // placeholder and retry text are hidden before HitUrl runs, so its reply decides what
        // shows.
        retry_text_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no connection, the retry text stays visible so the user can try again once
                // the network is back.
                if (CheckNetwork.isInternetAvailable(getActivity())) {
                    NoRecordFound_img_view.setVisibility(View.GONE); // In case of internet is available
                    retry_text_view.setVisibility(View.GONE);
                    HitUrl();
                } else {
                    NoRecordFound_img_view.setVisibility(View.VISIBLE); // In case of no internet and data
                    retry_text_view.setVisibility(View.VISIBLE);
                    NoRecordFound_img_view.setImageResource(R.drawable.nointernetconnection);
                    Toast toast = Toast.makeText(getActivity(), "No Internet Connection", 1000);
                    toast.show();
                }

            }
        });
        // First load when the view is created; this is the same branch as the retry click above.
        if (CheckNetwork.isInternetAvailable(getActivity())) {
            NoRecordFound_img_view.setVisibility(View.GONE); // In case of internet is available
            retry_text_view.setVisibility(View.GONE);
            HitUrl();
        } else {
            NoRecordFound_img_view.setVisibility(View.VISIBLE); // In case of no internet and data
            retry_text_view.setVisibility(View.VISIBLE);
            NoRecordFound_img_view.setImageResource(R.drawable.nointernetconnection);
            Toast toast = Toast.makeText(getActivity(), "No Internet Connection", 1000);
            toast.show();
        }
      // Runs right after the load is only queued. Unless the stored directOpenCameraAct value
      // equals 401, the placeholder switches to the no-record image here. A later HitUrl reply
      // with at least one item hides it again.
      if(!sharedPreference.getString("directOpenCameraAct","").equals("401")){

          NoRecordFound_img_view.setVisibility(View.VISIBLE);
          NoRecordFound_img_view.setImageResource(R.drawable.no_record_found);
      }

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.toolbar_menu, menu);
        this.menu = menu;
        MenuItem get_item = menu.findItem(R.id.action_search);
        // The search item's action view is cast to SearchView without a check, so the menu
        // resource must declare one.
        SearchView menu_searchView = (SearchView) get_item.getActionView();
        // The keyboard's action key reads as done. Filtering happens on every keystroke through
        // onQueryTextChange, not on submit.
        menu_searchView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        menu_searchView.setOnQueryTextListener(this);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false lets the SearchView handle submit in its default way; the filter is
        // already in place from typing.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // The query and each title are both lower-cased, so matching ignores case. For example,
        // typing Sofa matches the titles old sofa and Sofa bed but not Table.
        newText = newText.toLowerCase();
        ArrayList<Main_Vert> newList = new ArrayList<>();// this is new for store list temporary

        // Always filters the fragment's full list, not the adapter's current one, so deleting
        // letters widens the result again.
        for (Main_Vert main_vertical_category_model1 : main_vertical_category_models) {
            String name = main_vertical_category_model1.getTitle_vert_model().toLowerCase();
            if (name.contains(newText)) {//checking string written in the searchview lies in the title
                newList.add(main_vertical_category_model1);
            }
        }
        // Before HitUrl has built an adapter, this field is null. The call then throws and the
        // empty catch swallows it, so typing before the first load changes nothing.
        try {
            this.gridViewAdapter_myads.setFilter(newList);

        } catch (Exception ignored) {

        }
        return true;
    }

    /**
     * Grid adapter for the ad cards. It starts on the list it is given, shared by reference, and
     * switches to its own copy on setFilter. Its click handlers reach the fragment's activity and
     * request methods through the outer instance.
     */
    public class GridViewAdapter extends RecyclerView.Adapter<GridViewAdapter.ViewHolder> {
        ArrayList<Main_Vert> main_vertical_category_models;
        Context context;

        public GridViewAdapter(Context context, ArrayList<Main_Vert> main_vertical_category_models) {
            this.context = context;
            this.main_vertical_category_models = main_vertical_category_models;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated with the parent for layout params but not attached, because RecyclerView
            // attaches each row itself.
            View view = LayoutInflater.from(context).inflate(R.layout.my_ads_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
            // The title view shows the description field, and the price shows as its plain number
            // text.
            Main_Vert main_vertical_category_model = main_vertical_category_models.get(position);
            holder.tv_vert_viewholder_title.setText(main_vertical_category_model.descrip_vert_model);
            holder.tv_vert_viewholder_price.setText(String.valueOf(main_vertical_category_model.price_vert_models));
            // The label is built from the raw status; for example, Active gives "Ad is Active
            // Now."
            holder.status_myads_viewholder.setText("Ad is " + main_vertical_category_model.status_vert_model + " Now.");
            String urlImage = main_vertical_category_models.get(position).getImage_vert_model(); // First image for main image.
            // Only the first image URL is loaded into the card. The other two are passed on only
            // when the card is opened.
            Glide.with(context).load(urlImage).into(holder.img_vert_viewholder);
            // for activeDeactivebtn
            try {
                // The button offers the opposite action. An Active ad shows Deactive with the
                // active background; any other status, including Deactive, shows Active. A null
                // status throws into the empty catch, leaving whatever text and backgrounds the
                // recycled holder last had.
                if (main_vertical_category_models.get(position).getStatus_vert_model().equals("Active")) {
                    holder.actDeac_myads_viewholder.setText("Deactive");
                    holder.actDeac_myads_viewholder.setBackgroundResource(R.drawable.deactive_btn_myads);
                    holder.linearLayout_status.setBackgroundResource(R.drawable.linear_lay_cust_status_myads_act_);
                    notifyDataSetChanged();
                } else {
                    holder.actDeac_myads_viewholder.setText("Active");
                    holder.actDeac_myads_viewholder.setBackgroundResource(R.drawable.active_btn_myads);
                    holder.linearLayout_status.setBackgroundResource(R.drawable.linear_lay_cust_status_myads_deact_);
                    notifyDataSetChanged();
                }
            } catch (Exception e) {

            }
        }

        @Override
        public int getItemCount() {
            // Counts the adapter's current list, so during a search the grid size is the number of
            // matches.
            return main_vertical_category_models.size();
        }

        /**
         * Holds one card's views. Every click handler reads getAdapterPosition at click time, so
         * it acts on the row bound now, not the one the holder was created for.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            TextView tv_vert_viewholder_title, actDeac_myads_viewholder, status_myads_viewholder,delete_myads_viewholder;
            TextView tv_vert_viewholder_price;
            ImageView img_vert_viewholder;
            LinearLayout linearLayout_status;


            public ViewHolder(View itemView) {
                super(itemView);
                tv_vert_viewholder_title = (TextView) itemView.findViewById(R.id.main_vertical_product_name_tv_myads);
                tv_vert_viewholder_price = (TextView) itemView.findViewById(R.id.main_vertical_product_price_tv_myads);
                actDeac_myads_viewholder = (TextView) itemView.findViewById(R.id.activate_tv_myads);
                delete_myads_viewholder = (TextView) itemView.findViewById(R.id.delete_tv_myads);
                status_myads_viewholder = (TextView) itemView.findViewById(R.id.status_tv_myads);
                img_vert_viewholder = (ImageView) itemView.findViewById(R.id.main_vertical_product_image_img_myads);
                linearLayout_status = (LinearLayout) itemView.findViewById(R.id.sta_liner);


                // Opens Product_detail for the tapped ad. Price, description, location, person
                // name, phone and sub_id (as typePar) go in as extras.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(getActivity(), Product_detail.class);
                        intent.putExtra("pricePar", main_vertical_category_models.get(getAdapterPosition()).price_vert_models);
                        intent.putExtra("descripPar", main_vertical_category_models.get(getAdapterPosition()).descrip_vert_model);
                        intent.putExtra("locationPar", main_vertical_category_models.get(getAdapterPosition()).location_vert_model);
                        intent.putExtra("namePersonPar", main_vertical_category_models.get(getAdapterPosition()).name_vert_model);
                        intent.putExtra("contactPar", main_vertical_category_models.get(getAdapterPosition()).contact_vert_model);
                        intent.putExtra("typePar", main_vertical_category_models.get(getAdapterPosition()).type_vert_model);

                        // The three image URLs go under imgPar, imgPar1 and imgPar2 in a separate
                        // Bundle. putExtras merges it into the intent, so they sit beside the
                        // other extras.
                        Bundle bundle = new Bundle();
                        bundle.putString("imgPar", main_vertical_category_models.get(getAdapterPosition()).image_vert_model);
                        bundle.putString("imgPar1", main_vertical_category_models.get(getAdapterPosition()).image_vert_model1);
                        bundle.putString("imgPar2", main_vertical_category_models.get(getAdapterPosition()).image_vert_model2);
                        intent.putExtras(bundle);

                        context.startActivity(intent);

                    }
                });
                // Removes the card at once without waiting for the server. The delete reply and
                // error only close the progress dialog and never touch the list.
                delete_myads_viewholder.setOnClickListener(new View.OnClickListener() {
                    @SuppressLint("WrongConstant")
                    @Override
                    public void onClick(View view) {
                        // Any exception, such as get on position -1 once the row is already gone,
                        // ends in the empty catch.
                        try {
                            if (CheckNetwork.isInternetAvailable(getActivity())) {
                                // The id is read before the row is removed. In the other order it
                                // would send the id of the item that shifted into this position.
                                // The row leaves the fragment's full list too, which differs from
                                // this one while a search is shown.
                                DeleteUrl(main_vertical_category_models.get(getAdapterPosition()).getItemId());
                                MyAds.this.main_vertical_category_models.remove(main_vertical_category_models.remove(getAdapterPosition()));
                                notifyItemRemoved(getAdapterPosition());
                                notifyDataSetChanged();
                            } else {
                                Toast toast = Toast.makeText(getActivity(), "No Internet Connection", 1000);
                                toast.show();
                            }
                        }

                        catch (Exception ex){

                        }

                    }
                });
                // The toggle waits for the server's reply before the list changes, unlike delete,
                // which edits the list first.
                actDeac_myads_viewholder.setOnClickListener(new View.OnClickListener() {
                    @SuppressLint("WrongConstant")
                    @Override
                    public void onClick(View view) {
                        if (CheckNetwork.isInternetAvailable(getActivity())) {// checking weather internet connection available or not
                            try{// in try catch for avoid exceptions crash or wie wise
                                // Both branches send the same request, which reloads the list once
                                // answered. The tapped row's status decides; any other value does
                                // nothing, and a null value throws into the empty catch.
                                statusOfAcDeac = main_vertical_category_models.get(getAdapterPosition()).getStatus_vert_model();
                                if (statusOfAcDeac.equals("Active")) {
                                    String itemId = main_vertical_category_models.get(getAdapterPosition()).getItemId();
                                    ActiveDeactUrl(itemId);
                                } else if (statusOfAcDeac.equals("Deactive")) {
                                    String itemId = main_vertical_category_models.get(getAdapterPosition()).getItemId();
                                    ActiveDeactUrl(itemId);
                                }
                            }catch (Exception i){
                            }
                        } else {
                            Toast toast = Toast.makeText(getActivity(), "No Internet Connection", 1000);
                            toast.show();
                        }

                    }
                });
            }

        }

        /**
         * Replaces the adapter's list reference with a fresh copy of the filtered items, so
         * filtering never alters the fragment's full list. From then on the two lists are
         * separate, which is why the delete click removes from both.
         */
        public void setFilter(ArrayList<Main_Vert> newList) {
            main_vertical_category_models = new ArrayList<>();
            main_vertical_category_models.addAll(newList);
            notifyDataSetChanged();
        }
    }

    /**
     * Loads the user's ads. The reply must be a JSON array whose first object holds a data array,
     * and each element of data becomes one Main_Vert. For example, a reply with two data elements
     * adds two items and shows two cards side by side in one row.
     */
    private void HitUrl() {
        // Both listeners close this dialog, and on success it closes before parsing, so a bad
        // reply still removes it.
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "", "Loading", false);
        StringRequest request = new StringRequest(Request.Method.POST, Config.MyAds_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("response", response);
                        progressDialog.dismiss();
                        // A reply of any other shape throws JSONException, which is only printed.
                        // Items parsed before the bad field stay in the list, and no adapter is
                        // set.
                        try {
                            JSONArray jsonArray = new JSONArray(response);

                            // Only index 0 of the outer array is read; any further objects are
                            // ignored.
                            JSONObject obj1 = jsonArray.getJSONObject(0);
                            JSONArray json1 = obj1.getJSONArray("data");
                            for (int i = 0; i < json1.length(); i++) {

                                JSONObject jsonObject = json1.getJSONObject(i);
                                Main_Vert main_vertical_category_modelObj = new Main_Vert();

                                main_vertical_category_modelObj.descrip_vert_model = jsonObject.getString("description");
                                main_vertical_category_modelObj.location_vert_model = jsonObject.getString("location");
                                main_vertical_category_modelObj.name_vert_model = jsonObject.getString("name");
                                main_vertical_category_modelObj.type_vert_model = jsonObject.getString("sub_id");
                                main_vertical_category_modelObj.contact_vert_model = jsonObject.getString("phone");
                                main_vertical_category_modelObj.setStatus_vert_model(jsonObject.getString("status"));
                                // Overwritten on every item, so after the loop this holds the
                                // status of the last item in the response.
                                statusOfAcDeac = jsonObject.getString("status");
                                // Price and id are read with getInt, so a value that cannot be
                                // read as a number throws and ends parsing. The id is kept both as
                                // an int and as a string; delete and toggle send the string form
                                // set through setItemId.
                                main_vertical_category_modelObj.price_vert_models = jsonObject.getInt("price");
                                main_vertical_category_modelObj.id_vert_model = jsonObject.getInt("id");
                                main_vertical_category_modelObj.setItemId(jsonObject.getString("id"));


                                main_vertical_category_modelObj.setImage_vert_model(jsonObject.getString("image1"));
                                main_vertical_category_modelObj.setImage_vert_model1(jsonObject.getString("image2"));
                                main_vertical_category_modelObj.setImage_vert_model2(jsonObject.getString("image3"));

                                // Appended to whatever the list already holds; this method never
                                // clears it.
                                main_vertical_category_models.add(main_vertical_category_modelObj);
                            }

                             // Every load with items sets a new layout manager and a new adapter,
                             // each wrapping the same full list. An empty data array leaves the
                             // grid as it was and shows the no-record image.
                             if (!main_vertical_category_models.isEmpty()) {
                                NoRecordFound_img_view.setVisibility(View.GONE);
                                main_navRecycler.setItemAnimator(new DefaultItemAnimator());
                                main_navRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 2));
                                gridViewAdapter_myads = new GridViewAdapter(getActivity(), main_vertical_category_models);
                                main_navRecycler.setAdapter(gridViewAdapter_myads);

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
                }
        ) {
            // Form fields for the POST: the app key from Config and the user id saved under
            // USERID, falling back to the default passed here if nothing was saved.
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("key", Config.KEY);
                params.put("user_id", SharedPreference.getInstance(getActivity()).getString("USERID", ""));
                return params;
            }
        };
        // The same lazy creation in the two methods below means one queue per fragment instance.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.getCache().clear(); // For disable cache which will not display deletd record
        requestQueue.add(request);
    }

    /**
     * Asks the server to delete one of the current user's ads by item id. The caller has already
     * removed the row, so the reply is only logged, and both reply and error just close the
     * dialog.
     */
    private void DeleteUrl(final String itemId) {
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "", "Loading", false);
        StringRequest request = new StringRequest(Request.Method.POST, Config.Delete_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("responsedel", response);
                        progressDialog.dismiss();

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();

                    }
                }
        ) {
            // Same key and user id as HitUrl, plus item_id, the string id taken from the tapped
            // row.
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("key", Config.KEY);
                params.put("user_id", SharedPreference.getInstance(getActivity()).getString("USERID", ""));
                params.put("item_id", itemId);
                return params;
            }
        };
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.getCache().clear(); // For disable cache which will not display deletd record
        requestQueue.add(request);
    }

    /**
     * Sends only the item id, not a target state, so the same request serves both activating and
     * deactivating. A reply reloads the list; an error leaves it as it was.
     */
    private void ActiveDeactUrl(final String itemId) {
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "", "Loading", false);
        StringRequest request = new StringRequest(Request.Method.POST, Config.DeactiveActive_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("responseap", response);
                        progressDialog.dismiss();
                        // Reloads only now, so the list shows the new status. HitUrl appends to
                        // the fragment's full list, so that is cleared first, and the grid is
                        // told so.
                        main_vertical_category_models.clear();
                        // The adapter exists here, because this request only starts from a card
                        // click and cards come only from an adapter that HitUrl set.
                        gridViewAdapter_myads.notifyDataSetChanged();
                        HitUrl(); // This url for item refreshing

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();

                    }
                }
        ) {
            // Same three fields as the delete request. The server decides the new state from the
            // item's current one.
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("key", Config.KEY);
                params.put("user_id", SharedPreference.getInstance(getActivity()).getString("USERID", ""));
                params.put("item_id", itemId);
                return params;
            }
        };
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.getCache().clear(); // For disable cache which will not display deletd record
        requestQueue.add(request);
    }

    /**
     * Stops the dispatcher threads of the one queue that this screen's requests share.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a fragment destroyed before any request was made. Requests still
        // waiting in the queue are not dispatched after this.
        if (requestQueue != null) requestQueue.stop();
    }
}
