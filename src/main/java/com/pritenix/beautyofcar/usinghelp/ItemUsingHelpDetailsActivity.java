/*
 * Detail screen for one help topic. It reads the "position" int from the launching intent's extras
 * and picks a title and a help image from it. It then decodes that image into a bitmap, shows it
 * and sets the title bar text. The bitmap is kept in a field so onDestroy can recycle it and
 * detach it from the view. The position must match the order of the topic list on the screen that
 * starts this one.
 */
package com.pritenix.beautyofcar.usinghelp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.pritenix.beautyofcar.R;
import com.pritenix.standard.component.base.ParentTitleActivity;
import com.pritenix.standard.component.utils.LogUtils;

/**
 * 帮助中心，使用说明页面详情
 */
public class ItemUsingHelpDetailsActivity extends ParentTitleActivity {
    /**
     * Tag used when onCreate reports an initData failure through LogUtils.
     */
    private static final String TAG = "ItemUsingHelpDetailsActivity";
    /**
     * Stays null when the position matches no case, so the image view is then left untouched.
     */
    private Bitmap bitmap = null;
    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainContentView(R.layout.activity_item_using_help_details);
        // Any exception from initData is reported rather than crashing the screen, which then has
        // no image or title.
        try {
            initData();
        } catch (Exception exception) {
            LogUtils.uploadErrorLogInfo(TAG, "onCreate", exception);
        }
    }

    private void initData() {
        imageView = (ImageView) findViewById(R.id.imageView);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Without extras nothing is decoded and no title is set.
        if (bundle != null) {
            // Bundle.getInt returns 0 for a missing key, so extras without "position" show the
            // first topic.
            int position = bundle.getInt("position");
            // Empty default, kept as the title for positions outside 0 to 8.
            String title = "";
            switch (position) {
                case 0:
                    title="关于如何接单";
                    // On OutOfMemoryError the same decode is run once more; every case below
                    // repeats this pattern with its own image.
                    try{
                        bitmap = BitmapFactory.decodeResource(getResources(),
                                R.mipmap.using_help_one);
                    }catch (OutOfMemoryError e){
                        bitmap = BitmapFactory.decodeResource(getResources(),
                                R.mipmap.using_help_one);
                    }
                    break;
                case 1:
                	title="关于工单管理";
                    try{
                        bitmap = BitmapFactory.decodeResource(getResources(),
                                R.mipmap.using_help_two);
                    }catch (OutOfMemoryError e){
                        bitmap = BitmapFactory.decodeResource(getResources(),
                                R.mipmap.using_help_two);
                    }
                    break;
                case 2:
                	title="关于员工管理";
                    try{
                        bitmap = BitmapFactory.decodeResource(getResources(),
                                R.mipmap.using_help_three);
                    }catch (OutOfMemoryError e){
                        bitmap = BitmapFactory.decodeResource(getResources(),
                                R.mipmap.using_help_three);
                    }
                    break;
                // From here the resource suffix no longer follows the position: 3 uses
                // using_help_nine and 4 through 8 use four through eight.
                case 3:
                	title="关于客户预约";
                	try{
                        bitmap = BitmapFactory.decodeResource(getResources(),
                                R.mipmap.using_help_nine);
                    }catch (OutOfMemoryError e){
                        bitmap = BitmapFactory.decodeResource(getResources(),
                                R.mipmap.using_help_nine);
                    }
                    break;
                case 4:
                	title="关于会员信息";
                	try{
                        bitmap = BitmapFactory.decodeResource(getResources(),
                                R.mipmap.using_help_four);
                    }catch (OutOfMemoryError e){
                        bitmap = BitmapFactory.decodeResource(getResources(),
                                R.mipmap.using_help_four);
                    }
                    break;
                case 5:
                	title="关于采购入库";
                	try{
                        bitmap = BitmapFactory.decodeResource(getResources(),
                                R.mipmap.using_help_five);
                    }catch (OutOfMemoryError e){
                        bitmap = BitmapFactory.decodeResource(getResources(),
                                R.mipmap.using_help_five);
                    }
                    break;
                case 6:
                	title="关于库存列表";
                	try{
                        bitmap = BitmapFactory.decodeResource(getResources(),
                                R.mipmap.using_help_six);
                    }catch (OutOfMemoryError e){
                        bitmap = BitmapFactory.decodeResource(getResources(),
                                R.mipmap.using_help_six);
                    }
                	break;
                case 7:
                	title="关于出库报损";
                	try{
                        bitmap = BitmapFactory.decodeResource(getResources(),
                                R.mipmap.using_help_seven);
                    }catch (OutOfMemoryError e){
                        bitmap = BitmapFactory.decodeResource(getResources(),
                                R.mipmap.using_help_seven);
                    }
                	break;
                case 8:
                	title="关于切换账号";
                	try{
                        bitmap = BitmapFactory.decodeResource(getResources(),
                                R.mipmap.using_help_eight);
                    }catch (OutOfMemoryError e){
                        bitmap = BitmapFactory.decodeResource(getResources(),
                                R.mipmap.using_help_eight);
                    }
                	break;
                // Unknown positions, such as 9 or -1, leave bitmap null and the title empty.
                default:
                    break;
            }
            // Only sets the image when a case decoded one.
            if (bitmap != null)
                imageView.setImageBitmap(bitmap);
            // Called even for the empty default title.
            addTitleContent(title,null);
        }
    }

    @Override
    protected void onDestroy() {
        // Recycling frees the pixel memory; after it the bitmap can no longer be drawn, which is
        // why the view is cleared next.
        if (bitmap != null) {
            bitmap.recycle();
        }
        bitmap = null;
        // Detaches the recycled bitmap so the view will not try to draw it.
        imageView.setImageBitmap(null);
        imageView = null;
        System.gc();
        // The base class teardown runs last, after the local cleanup.
        super.onDestroy();
    }
}
