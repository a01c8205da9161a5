/*
 * Pages through local image files in a ViewPager, starting at a chosen index, with an "n/size"
 * counter. onCreate splits the "data" extra into paths and takes the page count from "size", which
 * defaults to the number of paths. Its PagerAdapter creates one ImageView per page and removes it
 * when the pager releases the page. A page listener keeps the counter in step.
 */
package com.example.fanglala.Activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.fanglala.R;

import java.io.File;

/**
 * Shows the picked photos full size, one page each, from the tapped one on. Extras: "data" the
 * paths joined with commas, "size" their count, "pos" the tapped index, "type" the caller.
 */
public class PreviewGalleryActivity extends AppCompatActivity {

    private String[] paths;
    private TextView indexText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_gallery);
        getSupportActionBar().hide();
        // Paths must not contain commas, since the comma is the separator.
        paths = getIntent().getStringExtra("data").split(",");
        // size sets the page count while position indexes paths, so size must not exceed
        // paths.length.
        final int size = getIntent().getIntExtra("size", paths.length);
        indexText = (TextView) findViewById(R.id.preview_gallery_index);
        ViewPager pager = (ViewPager) findViewById(R.id.preview_gallery_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return size;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page is identified by its ImageView, because instantiateItem returns the
                // view itself as the key.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(PreviewGalleryActivity.this);
                Glide.with(PreviewGalleryActivity.this).load(new File(paths[position])).into(imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Positions are zero-based and the counter is one-based, so position 2 of 5 reads
                // "3/5".
                indexText.setText((position + 1) + "/" + size);
            }
        });
        int pos = getIntent().getIntExtra("pos", 0);
        pager.setCurrentItem(pos);
        // Setting page 0 is no change, so the listener may not fire. The counter is therefore set
        // directly for any start position.
        indexText.setText((pos + 1) + "/" + size);
        findViewById(R.id.preview_gallery_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
