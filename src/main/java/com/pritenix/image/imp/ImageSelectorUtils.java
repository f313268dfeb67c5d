package com.pritenix.image.imp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import java.util.List;

/**
 * 选择图片：多选（结果为文件路径列表）或选一张并裁剪（结果为JPEG字节）
 */
public class ImageSelectorUtils {

    /** 裁剪头像的请求码 */
    public static final int CLIP_REQUEST_CODE = 2001;

    /**
     * 从fragment打开图片选择，结果回到fragment的onActivityResult(requestCode, ...)
     *
     * @param isMulti        true: 可选多张，最多maxSelectCount张；false: 只选一张
     */
    public static void show(Fragment fragment, int requestCode, boolean isMulti, int maxSelectCount) {
        Intent intent = new Intent(fragment.getActivity(), ImageSelectorActivity.class);
        intent.putExtra(ImageSelectorActivity.MAX_SELECT_COUNT, isMulti ? maxSelectCount : Math.min(1, maxSelectCount));
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * 选一张图片裁剪成clipWidth x clipHeight，结果以请求码2001回到activity
     */
    public static void showClip(Context activity, int clipWidth, int clipHeight) {
        Intent intent = new Intent(activity, ImageSelectorActivity.class);
        intent.putExtra(ImageSelectorActivity.IS_CLIP, true);
        intent.putExtra(ImageSelectorActivity.CLIP_WIDTH, clipWidth);
        intent.putExtra(ImageSelectorActivity.CLIP_HEIGHT, clipHeight);
        ((Activity) activity).startActivityForResult(intent, CLIP_REQUEST_CODE);
    }

    /**
     * 选中的图片路径；没有选择时为null
     */
    public static List<String> getImageSelectorList(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            return data.getStringArrayListExtra(ImageSelectorActivity.SELECT_RESULT);
        }
        return null;
    }

    /**
     * 裁剪后的图片字节；不是裁剪结果或没有选择时为null
     */
    public static byte[] getImageClipBitmapBytes(int requestCode, int resultCode, Intent data) {
        if (requestCode == CLIP_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            return data.getByteArrayExtra(ImageSelectorActivity.CLIP_RESULT);
        }
        return null;
    }
}
