/*
 * Static helpers used across the app: toasts, network type, density conversion, resource arrays,
 * number formatting with HALF_UP rounding, phone and text checks, and keyword highlighting. Two
 * static fields, lastClickTime and lastBackTime, let isFastClick and exitBackByTwoClick remember
 * the previous call across every screen. Both read SystemClock.elapsedRealtime, so changes to the
 * wall clock do not affect them.
 */
package com.pritenix.standard.component.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.pritenix.standard.component.base.YhoApp;
import com.pritenix.standard.component.base.YhoConstant;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.regex.Pattern;

/**
 * 常用工具：提示、网络状态、格式化、尺寸换算等
 */
public class CommonUtils {
    /**
     * 两次点击间隔小于它（毫秒）时算作快速点击
     */
    private static final long FAST_CLICK_TIME = 500;
    /**
     * Time of the last accepted click, shared by every caller of isFastClick; 0 means none yet.
     */
    private static long lastClickTime = 0;
    /**
     * Time of a first back press that is waiting for a second one; reset to 0 after a confirmed
     * exit.
     */
    private static long lastBackTime = 0;
    /**
     * Created once and reused by randNumber.
     */
    private static final Random RANDOM = new Random();
    /**
     * Exactly 11 digits: a 1, then a digit from 3 to 9, then nine more digits.
     */
    private static final Pattern MOBILE_NO = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * Covers ideographs from U+4E00 to U+9FA5; find() looks for one such character anywhere in the
     * string.
     */
    private static final Pattern CHINESE = Pattern.compile("[\\u4e00-\\u9fa5]");

    /**
     * 返回 YhoConstant.TYPE_WIFI、TYPE_MOBILE 或 NO_WIFI_OR_MOBILE
     */
    public static String checkNetworkConnection(Context context) {
        ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeInfo = conMan.getActiveNetworkInfo();
        // No active network and a network that is not yet connected both count as offline.
        if (activeInfo == null || !activeInfo.isConnected()) return YhoConstant.NO_WIFI_OR_MOBILE;
        // Any connected network other than Wi-Fi, Ethernet for example, is reported as
        // TYPE_MOBILE.
        return activeInfo.getType() == ConnectivityManager.TYPE_WIFI ? YhoConstant.TYPE_WIFI : YhoConstant.TYPE_MOBILE;
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * 请求失败时的提示：result 为 HttpInfo.getRetDetail() 的失败说明
     */
    public static void showFailWarnToast(Context context, String result) {
        // An empty failure text falls back to the fixed message.
        showToast(context, StringUtils.isEmpty(result) ? "请求失败，请稍后重试" : result);
    }

    /**
     * 设好边界的图片，供 setCompoundDrawables 使用
     */
    public static Drawable drawPadding(Resources resources, int id) {
        Drawable drawable = resources.getDrawable(id);
        // setCompoundDrawables does not size the drawable itself, so its bounds are set here from
        // its minimum width and height.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;
    }

    public static int dip2px(Context context, int dip) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: at density 1.5, 15 dp gives
        // 22.5 + 0.5, so 23 px.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 与上次点击相隔不到 FAST_CLICK_TIME 毫秒时为 true，调用者此时不处理这次点击
     */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        // A time before the last click (the clock was reset) is no fast click.
        if (lastClickTime != 0 && now >= lastClickTime && now - lastClickTime < FAST_CLICK_TIME) return true;
        // Only a click that is not fast moves the reference time. After a click accepted at 1000
        // ms, a tap at 1300 is rejected and a tap at 1600 is accepted.
        lastClickTime = now;
        return false;
    }

    public static void hideSoftinput(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 hides the keyboard however it was shown; the EditText only supplies the window
        // token.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * string-array 资源转为列表
     */
    public static List<String> getChangeArrays(int arrayId) {
        // Copied into an ArrayList because Arrays.asList is fixed-size, so callers can add to or
        // remove from the result.
        return new ArrayList<String>(Arrays.asList(YhoApp.getResource().getStringArray(arrayId)));
    }

    /**
     * array / integer-array 资源转为列表：引用项为资源 id，其余为整数值
     */
    public static List<Integer> getChangeIntegerArrays(int arrayId) {
        TypedArray array = YhoApp.getResource().obtainTypedArray(arrayId);
        List<Integer> list = new ArrayList<Integer>();
        for (int i = 0; i < array.length(); i++) {
            // getResourceId gives 0 for a plain value. A reference such as a drawable is kept as
            // its id, while a literal 5 is read as 5.
            int resId = array.getResourceId(i, 0);
            list.add(resId != 0 ? resId : array.getInt(i, 0));
        }
        // Returns the TypedArray to the pool; it must not be used afterwards.
        array.recycle();
        return list;
    }

    /**
     * 按 DecimalFormat 格式（如 ",###KM"）格式化数字文本
     */
    public static String getCommaFormat(String pattern, String value) {
        // trim allows padded input; text that is not a number makes BigDecimal throw
        // NumberFormatException.
        return getCommaFormat(pattern, new BigDecimal(value.trim()));
    }

    /**
     * 按 DecimalFormat 格式（如 "¥,###"、",###.00"）格式化数值
     */
    public static String getCommaFormat(String pattern, BigDecimal value) {
        // With ",###", 1234567 gives "1,234,567".
        return decimalFormat(pattern).format(value);
    }

    /**
     * 四舍五入（HALF_UP）的 DecimalFormat
     */
    private static DecimalFormat decimalFormat(String pattern) {
        DecimalFormat format = new DecimalFormat(pattern);
        // DecimalFormat defaults to HALF_EVEN; HALF_UP makes 2.5 round to 3 instead of 2.
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format;
    }

    public static DisplayMetrics getWindowMetrics(FragmentActivity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * min 到 max（含）之间的随机整数
     */
    public static int randNumber(int max, int min) {
        // nextInt's bound is exclusive, hence the +1. For max 5 and min 2 it draws 0 to 3 and adds
        // 2, giving 2 to 5. Note that max comes first; a max below min makes the bound
        // non-positive and nextInt throws.
        return RANDOM.nextInt(max - min + 1) + min;
    }

    /**
     * 按 DecimalFormat 格式（如 "##0.00"、".00"）格式化
     */
    public static String formatData(float value, String pattern) {
        // The float is widened to double first; with "##0.00", 3.456f gives "3.46".
        return decimalFormat(pattern).format(value);
    }

    /**
     * 保留两位小数，如 12.5 为 "12.50"
     */
    public static String formatDouble(double value) {
        // Also pads whole numbers, so 3 gives "3.00", and 0.125 rounds up to "0.13".
        return decimalFormat("0.00").format(value);
    }

    /**
     * 11 位手机号（1 开头，第二位 3-9）
     */
    public static boolean isMobileNO(String mobile) {
        // A null mobile gives false instead of throwing.
        return mobile != null && MOBILE_NO.matcher(mobile).matches();
    }

    public static boolean isContainChinese(String str) {
        return str != null && CHINESE.matcher(str).find();
    }

    /**
     * 关键字大小写互换（"a" 为 "A"，"A" 为 "a"），用于再查一次
     */
    public static String searchNoLowerAndUpper(String keyWords) {
        StringBuilder sb = new StringBuilder();
        // Characters without case, such as digits or Chinese, come through unchanged; a null
        // keyWords throws.
        for (char c : keyWords.toCharArray()) {
            sb.append(Character.isUpperCase(c) ? Character.toLowerCase(c) : Character.toUpperCase(c));
        }
        return sb.toString();
    }

    /**
     * 2 秒内（YhoConstant.EXIT_CLICK_TIME）第二次按返回键时为 true；第一次提示再按一次退出
     */
    public static boolean exitBackByTwoClick(Context context, int keyCode) {
        if (keyCode != KeyEvent.KEYCODE_BACK) return false;
        long now = SystemClock.elapsedRealtime();
        // The second press counts only if it comes within EXIT_CLICK_TIME of the first and the
        // clock has not gone backwards.
        if (lastBackTime != 0 && now >= lastBackTime && now - lastBackTime < YhoConstant.EXIT_CLICK_TIME) {
            // Cleared so that the next press starts a fresh pair.
            lastBackTime = 0;
            return true;
        }
        // A press outside the window becomes the new first press and shows the hint again.
        lastBackTime = now;
        showToast(context, "再按一次退出程序");
        return false;
    }

    /**
     * 把拨打 phone 的 Intent 交给 callBackPhone，由调用者决定是否拨打
     */
    public static void callPhone(Context context, String phone, CallBackPhone callBackPhone) {
        // ACTION_CALL places the call directly when started, which needs the CALL_PHONE
        // permission; this method only builds the intent.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        // With a null callback nothing happens at all.
        if (callBackPhone != null) callBackPhone.call(intent);
    }

    /**
     * text 中每处 keyWords 用 color 着色
     */
    public static CharSequence getSearchKeyDifferentColor(String text, String keyWords, int color) {
        // A null text gives an empty string rather than a span.
        if (text == null) return "";
        SpannableString span = new SpannableString(text);
        if (StringUtils.isEmpty(keyWords)) return span;
        int start = text.indexOf(keyWords);
        while (start >= 0) {
            // Each match needs its own span object, because setting the same span again only moves
            // it.
            span.setSpan(new ForegroundColorSpan(color), start, start + keyWords.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The search resumes after the whole match, so matches never overlap: in "aaa", the
            // keyword "aa" colors only the first two characters.
            start = text.indexOf(keyWords, start + keyWords.length());
        }
        return span;
    }
}
