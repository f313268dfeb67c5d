package com.pritenix.image.imp;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;

/**
 * 全屏查看图片
 */
public class ImageBrowseUtils {

    /**
     * @param isLocal true: 本地文件路径；false: 网络地址
     */
    public static void showImageLists(FragmentActivity activity, ArrayList<String> images, int position, boolean isLocal) {
        Intent intent = new Intent(activity, ImageBrowseActivity.class);
        intent.putStringArrayListExtra(ImageBrowseActivity.IMAGES, images);
        intent.putExtra(ImageBrowseActivity.POSITION, position);
        intent.putExtra(ImageBrowseActivity.IS_LOCAL, isLocal);
        activity.startActivity(intent);
    }
}
