/*
 * Takes the list of image URLs from the intent and drops the entries equal to the text "null". It
 * then pages through the rest in a `ViewPager`, one full-screen image per page. `ZoomImageAdapter`
 * inflates a page per position, loads that position's URL with Glide, and removes the page when
 * the pager discards it.
 */
package com.obrovia.aro.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obrovia.aro.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Shows an ad's images full screen, one page each. Product_detail passes all three image URLs
 * under "key"; an absent image is the text "null" and gets no page.
 */
public class ZoomImageActivity extends AppCompatActivity {
    ViewPager viewPager;
    ArrayList<String> imageList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zoom_image);
        viewPager = (ViewPager) findViewById(R.id.viewpager_zoom_image);

        for (String image : getIntent().getStringArrayListExtra("key")) {
            // Only the exact string "null" is skipped; an empty string would still get a page.
            if (!"null".equals(image)) {
                imageList.add(image);
            }
        }
        viewPager.setAdapter(new ZoomImageAdapter(this, imageList));
    }

    public class ZoomImageAdapter extends PagerAdapter {
        Context context;
        ArrayList<String> images;

        public ZoomImageAdapter(Context context, ArrayList<String> images) {
            this.context = context;
            this.images = images;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Inflated without attaching, then added to the container by hand, as `PagerAdapter`
            // expects.
            View view = LayoutInflater.from(context).inflate(R.layout.viewpager_item_product_detail_for_slide_image, container, false);
            ImageView imageView = (ImageView) view.findViewById(R.id.mid_main_image_product_detail);
            // `FIT_CENTER` shows the whole image scaled to fit, with no cropping.
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Glide.with(context).load(images.get(position)).into(imageView);
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            // The page view itself is the key object returned by `instantiateItem`, so identity is
            // enough.
            return view == o;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Undoes the `addView` made in `instantiateItem` for the same object.
            container.removeView((View) object);
        }
    }
}
