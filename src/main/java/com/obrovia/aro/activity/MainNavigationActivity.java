/*
 * Runs the app's main screen: a navigation drawer, a toolbar, a location label, a card that opens
 * Camera_Sell_AnyThing, and a vertical list whose single row holds a horizontal strip of nine
 * category tiles. Tile taps, drawer picks and label taps each swap a fragment into a container and
 * usually push it onto the fragment back stack. onBackPressed reads the depth of that stack to
 * choose between closing the drawer, asking to exit, popping one entry, or restoring the home
 * content. On creation it also posts a request for the share link, keeps the result in a field for
 * the share drawer item, and uses one lazily built Volley queue that onDestroy stops.
 */
package com.obrovia.aro.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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
import com.obrovia.aro.fragment.Aboutus;
import com.obrovia.aro.fragment.Contactus;
import com.obrovia.aro.fragment.Event_Category;
import com.obrovia.aro.fragment.FaqsFragment;
import com.obrovia.aro.fragment.Godown_Category;
import com.obrovia.aro.fragment.Home_Appliance_Category;
import com.obrovia.aro.fragment.House_Category;
import com.obrovia.aro.fragment.Location_of_click_select_location_of_main_act;
import com.obrovia.aro.fragment.Marriage_Category;
import com.obrovia.aro.fragment.MyAds;
import com.obrovia.aro.fragment.Other_Category;
import com.obrovia.aro.fragment.Pg_Category;
import com.obrovia.aro.fragment.PrivacyAndPolicyFragment;
import com.obrovia.aro.fragment.Shop_Category;
import com.obrovia.aro.fragment.TermsCond;
import com.obrovia.aro.fragment.Vehicle_Category;
import com.obrovia.aro.model.Main_category_model;
import com.obrovia.aro.model.Main_horizon_category_model;
import com.obrovia.aro.utility.SharedPreference;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own drawer listener, so every drawer tap reaches onNavigationItemSelected and is
 * routed through displaySelectedScreen.
 */
public class MainNavigationActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    Context context;
    RecyclerView main_navRecycler;
    SharedPreference sharedPreference;

    /**
     * Request code that onActivityResult compares against; results carrying any other code are
     * ignored.
     */
    private static final int CAMERA_REQUEST = 12;
    /**
     * Set only by onActivityResult, from a successful CAMERA_REQUEST result.
     */
    Bitmap image;
    MainActivityAdapter mainActivityAdapter;

    /**
     * Rows of the outer vertical list; onCreate adds one row, of type 0, which carries the tile
     * list.
     */
    ArrayList<Main_category_model> main_nav_category_list_global;
    /**
     * Tiles in id order 0 to 8; the id, not the list position, picks the fragment in
     * HorizontalAdapter's click handler.
     */
    ArrayList<Main_horizon_category_model> modelforhorizontals_category;
    TextView locationget;
    /**
     * The upperMenu area; displaySelectedScreen shows it for home and hides it for the other
     * fragment screens.
     */
    RelativeLayout main_content_relative;
    CardView rentCard;

    /**
     * Null until the share-link response arrives and parses; the share drawer item sends whatever
     * this holds at the moment of the tap.
     */
    String AppMainPlayStoreLinkStr;
    /**
     * Built on the first shareAppLinkUrl call and stopped in onDestroy.
     */
    RequestQueue requestQueue;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the findViewById calls below, which only find views once this layout is
        // set.
        setContentView(R.layout.activity_main_navigation);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        main_navRecycler = (RecyclerView) findViewById(R.id.main_recycler_category);
        // Supplies the saved location and receives the home-screen visibility flag written in
        // displaySelectedScreen.
        sharedPreference = SharedPreference.getInstance(this);

        main_content_relative = findViewById(R.id.upperMenu);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Ties the toolbar's drawer button to the drawer; syncState below makes the button match
        // the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        rentCard = findViewById(R.id.rentCard);

        locationget = (TextView) findViewById(R.id.location_tv);
        // Tapping the location label opens the location picker with hideActionBarHouse set to
        // true.
        locationget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                Location_of_click_select_location_of_main_act locationClickSelect = new Location_of_click_select_location_of_main_act();
                Bundle bundle = new Bundle();
                bundle.putBoolean("hideActionBarHouse", true);
                locationClickSelect.setArguments(bundle);
                // Replaces inside drawer_layout, so the picker covers the whole screen rather than
                // just the content area the tiles and drawer items use.
                fragmentTransaction.replace(R.id.drawer_layout, locationClickSelect);
                // Put on the back stack, so Back removes the picker and returns to the screen
                // underneath.
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();

            }
        });


        // The card opens a separate activity instead of a fragment, so it does not touch the
        // fragment back stack.
        rentCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in=new Intent(MainNavigationActivity.this,Camera_Sell_AnyThing.class);
                startActivity(in);
            }
        });



        main_nav_category_list_global = new ArrayList<>();
        modelforhorizontals_category = new ArrayList<>();
        Main_horizon_category_model modelforhorizontals;
        Main_category_model obj;

        // Each tile needs a fresh object; setting fields on one reused object would leave every
        // list entry pointing at the same tile.
        modelforhorizontals = new Main_horizon_category_model();
        modelforhorizontals.setImage_horizon_model(R.drawable.house_olx_rent);

        // Single-word titles carry a trailing newline so every title has two lines of text, like
        // "Marriage\nHall" and "Home\nAppliances".
        modelforhorizontals.setTitle_horizon_model("House\n");
        // Must match the id branch in HorizontalAdapter's click handler; id 0 opens
        // House_Category.
        modelforhorizontals.setId(0);

        modelforhorizontals_category.add(modelforhorizontals);

        modelforhorizontals = new Main_horizon_category_model();
        modelforhorizontals.setImage_horizon_model(R.drawable.pg_olx);
        modelforhorizontals.setTitle_horizon_model("PG\n");
        modelforhorizontals.setId(1);
        modelforhorizontals_category.add(modelforhorizontals);

        modelforhorizontals = new Main_horizon_category_model();
        modelforhorizontals.setImage_horizon_model(R.drawable.godown_olx);
        modelforhorizontals.setTitle_horizon_model("Godown\n");
        modelforhorizontals.setId(2);
        modelforhorizontals_category.add(modelforhorizontals);


        modelforhorizontals = new Main_horizon_category_model();
        modelforhorizontals.setImage_horizon_model(R.drawable.shop_olx_rent);
        modelforhorizontals.setTitle_horizon_model("Shop\n");
        modelforhorizontals.setId(3);
        modelforhorizontals_category.add(modelforhorizontals);


        modelforhorizontals = new Main_horizon_category_model();
        modelforhorizontals.setImage_horizon_model(R.drawable.event_olx);
        modelforhorizontals.setTitle_horizon_model("Event\n");
        modelforhorizontals.setId(4);
        modelforhorizontals_category.add(modelforhorizontals);



        modelforhorizontals = new Main_horizon_category_model();
        modelforhorizontals.setImage_horizon_model(R.drawable.marriage_garden);
        modelforhorizontals.setTitle_horizon_model("Marriage\nHall");
        modelforhorizontals.setId(5);
        modelforhorizontals_category.add(modelforhorizontals);


        modelforhorizontals = new Main_horizon_category_model();
        modelforhorizontals.setImage_horizon_model(R.drawable.homeappliancesnew);
        modelforhorizontals.setTitle_horizon_model("Home\nAppliances");
        modelforhorizontals.setId(6);
        modelforhorizontals_category.add(modelforhorizontals);


        modelforhorizontals = new Main_horizon_category_model();
        modelforhorizontals.setImage_horizon_model(R.drawable.vehicle_olx);
        modelforhorizontals.setTitle_horizon_model("Vehicles\n");
        modelforhorizontals.setId(7);
        modelforhorizontals_category.add(modelforhorizontals);

        modelforhorizontals = new Main_horizon_category_model();
        modelforhorizontals.setImage_horizon_model(R.drawable.serviceneew);
        modelforhorizontals.setTitle_horizon_model("Service\n");
        modelforhorizontals.setId(8);
        modelforhorizontals_category.add(modelforhorizontals);




        // The outer row is built with 0; the outer adapter inflates the horizontal strip only for
        // rows whose type is 0.
        obj = new Main_category_model(0);
        // Assigns the list reference itself, so the row and the field share one list and later
        // changes to either show in both.
        obj.horizon_main_modelclass_list = modelforhorizontals_category;
        main_nav_category_list_global.add(obj);



        // for vertical category Recycler
        main_navRecycler.setLayoutManager(new LinearLayoutManager(context));
        // Bound with the single-row list built above, so the vertical list shows just the one tile
        // strip.
        mainActivityAdapter = new MainActivityAdapter(MainNavigationActivity.this, main_nav_category_list_global);
        main_navRecycler.setAdapter(mainActivityAdapter);


        // Shows the saved "location" value, or "Select Location" when none is stored.
        locationget.setText(sharedPreference.getString("location", "Select Location"));
        // Either placeholder means no real location was chosen. Example: on a first launch nothing
        // is stored, the label reads "Select Location", the check matches, and the user gets a
        // toast and the picker.
        if (locationget.getText().toString().equals("Select Location") || locationget.getText().toString().equals("Auto Detect Location")) {


            Toast.makeText(this, "Please Select Your Current Location", Toast.LENGTH_LONG).show();
            Location_of_click_select_location_of_main_act locationClickSelect = new Location_of_click_select_location_of_main_act();

            // Unlike the label tap, this replace is not added to the back stack, so popping the
            // stack does not undo it.
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.drawer_layout, locationClickSelect);
            fragmentTransaction.commit();

        }

        // Starts the share-link fetch, which shows a progress dialog until a response or error
        // arrives.
        shareAppLinkUrl();
        // With the tint list cleared, drawer menu icons keep their own colors instead of a shared
        // tint.
        navigationView.setItemIconTintList(null);
        // Opens the home screen through the same path as the drawer's home item, so House_Category
        // becomes the first back stack entry.
        displaySelectedScreen(R.id.nav_home);
        main_content_relative.setVisibility(View.VISIBLE);
        rentCard.setVisibility(View.VISIBLE);

    }

    /**
     * Outer vertical adapter; each row of type 0 becomes a horizontal RecyclerView driven by
     * HorizontalAdapter over that row's tile list.
     */
    public class MainActivityAdapter extends RecyclerView.Adapter {
        Context context;
        ArrayList<Main_category_model> arrayList;

        public MainActivityAdapter(Context context, ArrayList<Main_category_model> arrayList) {
            this.context = context;
            this.arrayList = arrayList;
        }


        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            RecyclerView.ViewHolder viewHolder = null;


            // i is the value from getItemViewType; type 0 inflates the layout holding the nested
            // horizontal list.
            if (i == 0) {
                View v1 = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.main_horizon_recycler_category, viewGroup, false);
                viewHolder = new HorizontalRecyclerViewHolder(v1);
                return viewHolder;

            }

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
            // Each bind builds a new layout manager and a new HorizontalAdapter from the row's own
            // tile list.
            final Main_category_model obj = arrayList.get(i);
            if (obj.type == 0) {

                ArrayList<Main_horizon_category_model> modelforhorizontalslist = obj.horizon_main_modelclass_list;
                HorizontalRecyclerViewHolder HLViewHolder = (HorizontalRecyclerViewHolder) viewHolder;

                // Horizontal and not reversed, so tiles run left to right in id order 0 to 8.
                HLViewHolder.recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                HorizontalAdapter adapter = new HorizontalAdapter(modelforhorizontalslist, context);
                HLViewHolder.recyclerView.setAdapter(adapter);
                // Keeps the nested list from taking focus.
                HLViewHolder.recyclerView.setFocusable(false);

            }
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Returns 0 for rows of type 0 and -1 for all others; onCreateViewHolder receives this
            // value as its i.
            int ViewType = -1;

            if (arrayList.get(position).type == 0) {
                ViewType = 0;
            } else {
                ViewType = -1;
            }
            return ViewType;
        }

        /**
         * Holds the nested horizontal list found in the row layout.
         */
        public class HorizontalRecyclerViewHolder extends RecyclerView.ViewHolder {
            RecyclerView recyclerView;

            public HorizontalRecyclerViewHolder(@NonNull View itemView) {
                super(itemView);
                recyclerView = (RecyclerView) itemView.findViewById(R.id.main_horizon_recycler_categories);
            }
        }
    }

    /**
     * Adapter for the category tiles; each tile shows a title and image and opens its category
     * fragment on tap.
     */
    public class HorizontalAdapter extends RecyclerView.Adapter<HorizontalAdapter.ViewHolder> {
        /**
         * The empty starting list is replaced by the constructor's argument.
         */
        ArrayList<Main_horizon_category_model> modelforhorizontalslist = new ArrayList<>();
        Context context;

        public HorizontalAdapter(ArrayList<Main_horizon_category_model> modelforhorizontalslist, Context context) {
            this.modelforhorizontalslist = modelforhorizontalslist;
            this.context = context;
        }

        @NonNull
        @Override
        public HorizontalAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_horizon_item_category, parent, false);
            return new HorizontalAdapter.ViewHolder(v1);
        }

        @Override
        public void onBindViewHolder(@NonNull HorizontalAdapter.ViewHolder holder, final int position) {
            final Main_horizon_category_model modelforhorizontals = modelforhorizontalslist.get(position);

            holder.textView.setText(modelforhorizontals.getTitle_horizon_model());
            // Glide loads the drawable resource id stored on the tile in onCreate into the tile's
            // image view.
            Glide.with(context).load(modelforhorizontals.getImage_horizon_model()).into(holder.imageView);


            // The listener keeps the position from bind time and reads that tile's id when the tap
            // happens.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Every branch replaces the content container with a new category fragment and
                    // pushes it onto the back stack; an id outside 0 to 8 does nothing. Example:
                    // the "Shop\n" tile has id 3 and opens Shop_Category.
                    if (modelforhorizontalslist.get(position).getId() == 0) {
                        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        House_Category house_category = new House_Category();
                        // Same container the drawer items use, so tiles and drawer picks stack in
                        // one shared back stack.
                        fragmentTransaction.replace(R.id.replace_main_nav_act_relative_layout, house_category);
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();

                    } else if (modelforhorizontalslist.get(position).getId() == 1) {

                        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        Pg_Category pg_category = new Pg_Category();
                        fragmentTransaction.replace(R.id.replace_main_nav_act_relative_layout, pg_category);
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();

                    } else if (modelforhorizontalslist.get(position).getId() == 2) {

                        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        Godown_Category godown_category = new Godown_Category();
                        fragmentTransaction.replace(R.id.replace_main_nav_act_relative_layout, godown_category);
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();

                    }
                    else if (modelforhorizontalslist.get(position).getId() == 3) {

                        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        Shop_Category shop_category = new Shop_Category();
                        fragmentTransaction.replace(R.id.replace_main_nav_act_relative_layout, shop_category);
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();

                    }
                    else if (modelforhorizontalslist.get(position).getId() == 4) {

                        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        Event_Category event_category = new Event_Category();
                        fragmentTransaction.replace(R.id.replace_main_nav_act_relative_layout, event_category);
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();

                    } else if (modelforhorizontalslist.get(position).getId() == 5) {

                        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        Marriage_Category marriage_category = new Marriage_Category();
                        fragmentTransaction.replace(R.id.replace_main_nav_act_relative_layout, marriage_category);
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();

                    }
                    else if (modelforhorizontalslist.get(position).getId() == 6) {

                        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        Home_Appliance_Category homeAppliance_category = new Home_Appliance_Category();
                        fragmentTransaction.replace(R.id.replace_main_nav_act_relative_layout, homeAppliance_category);
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();

                    }



                    else if (modelforhorizontalslist.get(position).getId() == 7) {
                        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        Vehicle_Category vehicle_category = new Vehicle_Category();
                        fragmentTransaction.replace(R.id.replace_main_nav_act_relative_layout, vehicle_category);
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();

                    }

                    else if (modelforhorizontalslist.get(position).getId() == 8) {
                        // Id 8 is the "Service\n" tile, which opens Other_Category.
                        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        Other_Category other_category = new Other_Category();
                        fragmentTransaction.replace(R.id.replace_main_nav_act_relative_layout, other_category);
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();

                    }
                }
            });


        }

        @Override
        public int getItemCount() {
            // Nine tiles, as built in onCreate.
            return modelforhorizontalslist.size();
        }

        /**
         * Looks up the tile's views once per inflated item so binds reuse them.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView textView;
            ImageView imageView;
            RelativeLayout relativeLayout_main_hor_item;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);

                textView = (TextView) itemView.findViewById(R.id.main_horizon_category_txt_view);
                imageView = (ImageView) itemView.findViewById(R.id.main_horizon_category_img_view);
                relativeLayout_main_hor_item = (RelativeLayout) itemView.findViewById(R.id.main_hor_relative_layy_item);
            }
        }
    }


    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            // "Yes" finishes the activity; "No" has no listener and only dismisses the dialog.
            new AlertDialog.Builder(MainNavigationActivity.this)
                    .setMessage("Are you sure you want to exit?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .setNegativeButton("No", null).show();
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 1) {

            // With more than one entry, one is popped and the home area and card keep whatever
            // visibility the last screen set.
            getSupportFragmentManager().popBackStack();
        } else {
            // Leaving the last entry returns to the home content, so both views are shown again
            // before the default handler pops it.
            main_content_relative.setVisibility(View.VISIBLE);
            rentCard.setVisibility(View.VISIBLE);
            super.onBackPressed();

        }

    }

    /**
     * Returning true marks the tapped drawer item as selected.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        displaySelectedScreen(id);
        return true;
    }


    /**
     * Each case sets the home area and card visibility, then either picks a fragment or starts
     * another screen directly. Profile and share leave fragment null, so no transaction runs; the
     * drawer is closed in every case, including ids with no case.
     */
    private void displaySelectedScreen(int itemId) {
        Fragment fragment = null;
        switch (itemId) {
            case R.id.nav_home:
                main_content_relative.setVisibility(View.VISIBLE);
                rentCard.setVisibility(View.VISIBLE);
                // Stores true under "onVisibilityofSearchandCategory"; only the home case writes
                // this key here.
                sharedPreference.putBoolean("onVisibilityofSearchandCategory", true);
                fragment = new House_Category();
                break;

            case R.id.nav_about:
                main_content_relative.setVisibility(View.GONE);
                rentCard.setVisibility(View.GONE);
                fragment = new Aboutus();
                break;

            // Opens a separate activity and leaves the home area and card visibility as they were.
            case R.id.nav_profiles:
                Intent in = new Intent(MainNavigationActivity.this, ProfileMy.class);
                startActivity(in);
                break;


            // My ads hides the home area but keeps the card visible.
            case R.id.nav_my_ads:
                main_content_relative.setVisibility(View.GONE);
                rentCard.setVisibility(View.VISIBLE);
                fragment = new MyAds();
                break;

            case R.id.nav_faqs:
                main_content_relative.setVisibility(View.GONE);
                rentCard.setVisibility(View.GONE);
                fragment = new FaqsFragment();
                break;

            case R.id.nav_contact:
                main_content_relative.setVisibility(View.GONE);
                rentCard.setVisibility(View.GONE);
                fragment = new Contactus();
                break;

            // Sends the fetched share link as plain text through the system chooser, with a fixed
            // subject line.
            case R.id.nav_share:
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Insert Subject here");
                sendIntent.putExtra(Intent.EXTRA_TEXT, AppMainPlayStoreLinkStr);
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, "Share via"));
                break;


            case R.id.nav_terms_cond:
                main_content_relative.setVisibility(View.GONE);
                rentCard.setVisibility(View.GONE);
                fragment = new TermsCond();
                break;

            case R.id.nav_privacy_and_policy:
                main_content_relative.setVisibility(View.GONE);
                rentCard.setVisibility(View.GONE);
                fragment = new PrivacyAndPolicyFragment();
                break;
        }

        // Only fragment cases commit, and each adds one back stack entry, which onBackPressed
        // later removes one at a time.
        if (fragment != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.replace_main_nav_act_relative_layout, fragment);
            ft.addToBackStack(null);
            ft.commit();
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CAMERA_REQUEST && resultCode == Activity.RESULT_OK) {
            image = (Bitmap) data.getExtras().get("data");
        }
    }


    // fetches the app link used by the share menu item
    private void shareAppLinkUrl() {
        // Stays on screen until either listener below dismisses it.
        final ProgressDialog loading = ProgressDialog.show(this, "", "Loading", false);
        // Posts to Config.appShare_url, with the form body built in getParams.
        StringRequest request = new StringRequest(Request.Method.POST, Config.appShare_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("responsedel", response);
                        // Dismissed before parsing, so a JSON error still clears the dialog.
                        loading.dismiss();
                        try {
                            // Expects an array whose first object has a "data" array whose first
                            // object holds "applink". Example: [{"data":[{"applink":"X"}]}] sets
                            // the field to "X".
                            JSONObject jsonObject = new JSONArray(response).getJSONObject(0).getJSONArray("data").getJSONObject(0);
                            AppMainPlayStoreLinkStr = jsonObject.getString("applink");

                        } catch (JSONException e) {
                            // On a parse failure the stack trace is printed and the link field
                            // keeps its earlier value.
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or server error the dialog is dismissed and the link field
                        // is left unchanged.
                        loading.dismiss();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //Creating parameters
                Map<String, String> params = new HashMap<String, String>();

                //Adding parameters
                params.put("key", Config.KEY);
                //returning parameters
                return params;
            }
        };
        // The screen's one queue is built on the first call. Clearing its cache before adding the
        // request means no earlier stored response can be served in place of a fresh one.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
        requestQueue.getCache().clear();
        requestQueue.add(request);
    }

    /**
     * Stops the dispatcher threads of the one queue that this screen's requests share.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) requestQueue.stop();
    }
}
