package com.pritenix.image.imp;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritenix.image.utils.ImageShowUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * 全屏左右滑动查看图片，点击图片关闭
 */
public class ImageBrowseActivity extends Activity {

    static final String IMAGES = "images";
    static final String POSITION = "position";
    static final String IS_LOCAL = "is_local";

    private ArrayList<String> mImages;
    private boolean mIsLocal;
    private TextView mIndexTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mImages = getIntent().getStringArrayListExtra(IMAGES);
        if (mImages == null) {
            mImages = new ArrayList<>();
        }
        mIsLocal = getIntent().getBooleanExtra(IS_LOCAL, true);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);

        ViewPager viewPager = new ViewPager(this);
        viewPager.setAdapter(new BrowseAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        root.addView(viewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        mIndexTv = new TextView(this);
        mIndexTv.setTextColor(Color.WHITE);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        mIndexTv.setPadding(padding, padding, padding, padding);
        root.addView(mIndexTv, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));

        setContentView(root);
        int position = getIntent().getIntExtra(POSITION, 0);
        viewPager.setCurrentItem(position);
        showIndex(position);
    }

    private void showIndex(int position) {
        mIndexTv.setText(mImages.isEmpty() ? "" : (position + 1) + "/" + mImages.size());
    }

    private class BrowseAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mImages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(ImageBrowseActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            String image = mImages.get(position);
            if (mIsLocal) {
                imageView.setImageBitmap(ImageShowUtils.getSmallBitmap(image));
            } else {
                Picasso.with(ImageBrowseActivity.this).load(image).into(imageView);
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
