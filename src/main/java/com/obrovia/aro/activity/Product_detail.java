/*
 * Shows one listing passed in through Intent extras: text fields, a price, up to three images in a
 * pager that advances by itself, and a button that phones the listing's contact. onCreate reads
 * the extras into views and builds the slide list that imageSliderAdapter draws. A Timer posts
 * page changes to the main thread, and the page listener keeps the shared counter in line with
 * user swipes. Tapping a slide sends all three image strings to ZoomImageActivity. A call goes
 * through isPermissionGranted, and when CALL_PHONE has to be requested, onRequestPermissionsResult
 * places the call once it is granted.
 */
package com.obrovia.aro.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obrovia.aro.R;
import com.obrovia.aro.model.Image_slider_model_product_detail_act;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class Product_detail extends AppCompatActivity {
    TextView name_text_view_product_detail, location_text_view_product_detail, descrip_text_view_product_detail, features_text_view_product_detail;
    TextView price_text_view_product_detail;
    ImageView image_product_detail;
    ImageView back_arrow_product_detail_act;
    ViewPager viewPager;
    TabLayout tabLayout;
    Button call_button_product_detail;
    /**
     * These fields are static, so the counter and the page count outlive this instance and carry
     * into the next opening of the screen. currentPage holds the index the next tick will show.
     */
    private static int currentPage = 0;
    private static int NUM_PAGES = 0;
    Timer swipeTimer;
    /**
     * The number dialled by call_action, read from the "contactPar" extra.
     */
    String contactget;
    Bundle bundle;
    /**
     * Raw image strings from the extras. The second and third become slides only when they are not
     * the text "null", but all three are forwarded to the zoom screen.
     */
    String imgidPar = null;
    String imgidPar1 = null;
    String imgidPar2 = null;
    /**
     * Slides behind the pager, in extra order: the first image always, then the second and third
     * only when present.
     */
    ArrayList<Image_slider_model_product_detail_act> image_slider_model_product_detail_acts_global= new ArrayList<>();
    /**
     * A reused list for the zoom screen, cleared before each fill so that repeated taps do not
     * pile up entries.
     */
    ArrayList<String> imageTransfer=new ArrayList<>();
    
    @SuppressLint("WrongViewCast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);
        getSupportActionBar().hide();
        back_arrow_product_detail_act=(ImageView)findViewById(R.id.bck_arw_product_detail_act);
        name_text_view_product_detail = (TextView) findViewById(R.id.name_product_detail_dynamic);
        location_text_view_product_detail = (TextView) findViewById(R.id.address_product_detail_dynamic);
        descrip_text_view_product_detail = (TextView) findViewById(R.id.descrip_product_detail_dynamic);
        features_text_view_product_detail = (TextView) findViewById(R.id.features_product_detail_dynamic);
        viewPager=(ViewPager)findViewById(R.id.viewpager_product_detail_act);
        tabLayout=(TabLayout) findViewById(R.id.tab_layout_product_detail);
        call_button_product_detail=(Button)findViewById(R.id.product_detail_call_btn);
        call_button_product_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the permission still has to be requested this returns false, and the call
                // is placed later from onRequestPermissionsResult instead.
                if (isPermissionGranted()) {
                    call_action();
                }
            }
        });
        back_arrow_product_detail_act.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back starts MainNavigationActivity afresh and finishes this screen, rather than
                // returning to whatever opened it.
                Intent intent=new Intent(Product_detail.this,MainNavigationActivity.class);
                startActivity(intent);
                finish();
            }
        });
        price_text_view_product_detail = (TextView) findViewById(R.id.price_product_detail_dynamic);
        image_product_detail = (ImageView) findViewById(R.id.mid_main_image_product_detail);
        String description = getIntent().getStringExtra("descripPar");
        String features = getIntent().getStringExtra("typePar");
        String locationget = getIntent().getStringExtra("locationPar");
        String nameget = getIntent().getStringExtra("namePersonPar");
        contactget = getIntent().getStringExtra("contactPar");
        descrip_text_view_product_detail.setText(description);
        features_text_view_product_detail.setText(features);
        location_text_view_product_detail.setText(locationget);
        name_text_view_product_detail.setText(nameget);
        try{
            // getInt yields 0 when "pricePar" is absent. The catch covers getExtras returning
            // null, which leaves the price view as laid out.
            int priceget = getIntent().getExtras().getInt("pricePar");
        price_text_view_product_detail.setText(String.valueOf(priceget));}catch (Exception e){}
        bundle = getIntent().getExtras();

        if (bundle != null) {
            imgidPar = bundle.getString("imgPar");
            Log.d("imgPar",imgidPar);
            imgidPar1 = bundle.getString("imgPar1");
            Log.d("imgPar1",imgidPar1);
            imgidPar2 = bundle.getString("imgPar2");
            Log.d("imgPar2",imgidPar2);

        }

        Image_slider_model_product_detail_act image_slider_model_product_detail_act=new Image_slider_model_product_detail_act();
        // The first slide is added unconditionally, even when imgidPar stayed null.
        image_slider_model_product_detail_act.setImage_slide(imgidPar);
        image_slider_model_product_detail_acts_global.add(image_slider_model_product_detail_act);

        Image_slider_model_product_detail_act image_slider_model_product_detail_act1=new Image_slider_model_product_detail_act();
        // When imgidPar1 is the text "null", no slide is added for it.
        if (imgidPar1.equals("null")){
            image_slider_model_product_detail_acts_global.remove(image_slider_model_product_detail_act1);
        }else {

            image_slider_model_product_detail_act1.setImage_slide(imgidPar1);
            image_slider_model_product_detail_acts_global.add(image_slider_model_product_detail_act1);



        }
        Image_slider_model_product_detail_act image_slider_model_product_detail_act2=new Image_slider_model_product_detail_act();
        if (imgidPar2.equals("null")){
            image_slider_model_product_detail_acts_global.remove(image_slider_model_product_detail_act2);
        }else {

            image_slider_model_product_detail_act2.setImage_slide(imgidPar2);
            image_slider_model_product_detail_acts_global.add(image_slider_model_product_detail_act2);
        }

        // The adapter holds this same list, so getCount reports its final size of one to three
        // slides.
        imageSliderAdapter imageSliderAdapter=new imageSliderAdapter(Product_detail.this,image_slider_model_product_detail_acts_global);
        viewPager.setAdapter(imageSliderAdapter);
        tabLayout.setupWithViewPager(viewPager);


        // The page count used for the wrap-around in Update, matching getCount.
        NUM_PAGES = image_slider_model_product_detail_acts_global.size();
        // Auto start of viewpager
        final Handler handler = new Handler();
        final Runnable Update = new Runnable() {
            public void run() {
                // Wrap example with three slides: the ticks show pages 0, 1 and 2 while
                // currentPage climbs to 3. The next tick sees 3 == NUM_PAGES, resets to 0 and
                // scrolls back to the first image.
                if (currentPage == NUM_PAGES) {
                    currentPage = 0;
                }
                viewPager.setCurrentItem(currentPage++, true);
            }
        };
        // TimerTask runs off the main thread and ViewPager may be touched only on the UI thread.
        // The work is posted to the Handler created in onCreate, which is bound to the main looper.
        // The first tick comes after 3000 ms, then every 3000 ms, until onDestroy cancels it.
        swipeTimer = new Timer();
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }
        }, 3000, 3000);

        // Pager listener over indicator
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Keeps the auto-advance counter in step with manual swipes, so the next tick
            // moves on from the page the user chose.
            @Override
            public void onPageSelected(int position) {
                // Example: a swipe to page 1 sets the counter to 2, so the next tick shows page 2.
                currentPage = position + 1;
            }

            @Override
            public void onPageScrolled(int pos, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int pos) {

            }
        });






    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further ticks, so the timer no longer posts page changes for a destroyed screen.
        swipeTimer.cancel();
    }

    /**
     * A pager adapter that inflates one image page per slide and loads its image_slide value with
     * Glide. The page view itself is the key returned to the pager, which is what isViewFromObject
     * compares.
     */
    public  class imageSliderAdapter extends PagerAdapter{
        Context context;
        ArrayList<Image_slider_model_product_detail_act> image_slider_model_product_detail_acts;
        /**
         * Holds only the image view of the most recently created page, because each
         * instantiateItem call overwrites it.
         */
        ImageView imageView_slider;

        public imageSliderAdapter(Context context, ArrayList<Image_slider_model_product_detail_act> image_slider_model_product_detail_acts) {
            this.context = context;
            this.image_slider_model_product_detail_acts = image_slider_model_product_detail_acts;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            Image_slider_model_product_detail_act image_slider_model_product_detail_act1=image_slider_model_product_detail_acts.get(position);


            LayoutInflater inflater = LayoutInflater.from(context);
            View view=inflater.inflate(R.layout.viewpager_item_product_detail_for_slide_image,container,false);
            imageView_slider=(ImageView)view.findViewById(R.id.mid_main_image_product_detail);
            Glide.with(context).load(image_slider_model_product_detail_act1.image_slide).into(imageView_slider);

            imageView_slider.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Whichever slide is tapped, the zoom screen receives the same list of three
                    // strings, so it is not told which position was tapped.
                    imageTransfer.clear();
                    imageTransfer.add(imgidPar);
                    imageTransfer.add(imgidPar1);
                    imageTransfer.add(imgidPar2);

                    Intent intent=new Intent(Product_detail.this,ZoomImageActivity.class);
                    intent.putStringArrayListExtra("key",imageTransfer);
                    startActivity(intent);




                }
            });

            // The returned view serves as both the page and its key, matching the identity test in
            // isViewFromObject.
            container.addView(view,0);
            return view;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        @Override
        public Parcelable saveState() {
            // Returning null means the pager stores nothing for this adapter when state is saved,
            // and restoreState ignores whatever it receives.
            return null;
        }

        @Override
        public int getCount() {
            return image_slider_model_product_detail_acts.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return (view==o);
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the very view that instantiateItem returned, since that view is the key.
            container.removeView((View)object);
        }
    }
    
    public void call_action() {
        // ACTION_CALL dials at once without a dialer screen to confirm, which is why CALL_PHONE is
        // needed.
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:" + contactget));
        // The permission is checked again here because call_action is also reached from
        // onRequestPermissionsResult. Without the permission it returns without calling.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        startActivity(callIntent);
    }

    public boolean isPermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CALL_PHONE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                // Request code 1 must match the case handled in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // An empty grantResults, which occurs when the request is interrupted, is treated
                // as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getApplicationContext(), "Permission granted", Toast.LENGTH_SHORT).show();
                    call_action();
                   } else {
                    Toast.makeText(getApplicationContext(), "Permission denied", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }


}
