/*
 * Drives the shop dashboard under Robolectric against the backend held by StandIns. It covers
 * changing the shop logo by owner and by staff, and paging and re-fetching today's takings. It
 * also covers scaling and browsing the month chart, the help pages, the FTP version check that
 * leads to the update service, a refused FTP upload, and mailing an error log kept from an earlier
 * run. Each test logs in through JobTest.login, taps with click, then polls with waitFor, which
 * runs the main looper until the backend's answer shows on screen. Code that changes or reads
 * StandIns.store() locks on it, because the app's request threads read the same store.
 */
package com.pritenix.beautyofcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.pritenix.beautyofcar.businessVolume.BusinessVolumeActivity;
import com.pritenix.beautyofcar.main.MainPageSecondActivity;
import com.pritenix.beautyofcar.usinghelp.ItemUsingHelpDetailsActivity;
import com.pritenix.beautyofcar.usinghelp.UsingHelpActivity;
import com.pritenix.ftpserver.VersionCodeLoadService;
import com.pritenix.image.imp.ImageSelectorActivity;
import com.pritenix.standard.component.checkVersion.YhoUpdateAppService;
import com.pritenix.standard.component.utils.FileManager;
import com.pritenix.standard.component.utils.LogUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import javax.mail.Multipart;

import stubs.StandIns;
import stubs.Store;

/** Jobs 5 to 8 (shop logo, today's and this month's takings, help) and the background jobs B1, B2. */
public class DashboardJobTest extends JobTest {

    @Test
    public void ownerChangesLogoStaffMayNot() throws Exception {
        // DCIM is the folder the image selector lists, so a picture written here becomes the
        // selector's first cell.
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        try (FileOutputStream out = new FileOutputStream(new File(dcim, "shop.png"))) { // a picture on the phone
            Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity dashboard = login(OWNER, OWNER_PASSWORD);
        click(dashboard, R.id.main_page_second_me_logo_id);
        // The logo tap starts the picker for a result; its intent is taken so that the selector
        // can be built from exactly that request.
        Intent pick = shadowOf(dashboard).getNextStartedActivityForResult().intent;
        Activity selector = Robolectric.buildActivity(ImageSelectorActivity.class, pick).setup().get();
        // The grid is reached by its place in the layout: the second child of the content view's
        // root.
        GridView grid = (GridView) ((ViewGroup) ((ViewGroup) selector.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        // back hands the selector's result to the dashboard, after which a non-empty file named
        // after the owner's phone must sit under FileManager.getDelPath().
        back(dashboard, selector);
        assertTrue(new File(FileManager.getDelPath(), OWNER + ".png").length() > 0);
        Store.Shop shop = StandIns.store().shop("SZ0001");
        // The upload runs asynchronously, so the test waits until shop SZ0001 has a logo URL, then
        // resolves that URL under the backend's fileRoot.
        waitFor("logo stored", () -> !shop.logoUrl.isEmpty());
        assertTrue(Files.size(StandIns.backend().fileRoot.resolve(shop.logoUrl)) > 0);

        // A fresh staff login taps the same logo; only the no-permission toast may follow.
        click(login(STAFF, STAFF_PASSWORD), R.id.main_page_second_me_logo_id);
        toast("您没有权限修改图片");
    }

    @Test
    public void todayTakingsListPages() {
        // Locked because the app's request threads read the same order list.
        synchronized (StandIns.store()) {
            // Eleven settled (state 3) orders for today. Together with JD20160001, which the list
            // shows as well, the backend holds 12 of today's orders: a first page of 10 and a
            // second of 2.
            for (int i = 0; i < 11; i++) {
                Store.Order o = new Store.Order();
                o.orderID = o.jobNumber = "T" + i;
                o.depNumber = "SZ0001";
                o.carNumber = "粤B0000" + i;
                o.orderState = 3;
                o.settleTime = Store.today() + " 08:00:00";
                StandIns.store().orders.add(o);
            }
        }
        click(login(OWNER, OWNER_PASSWORD), R.id.today_buy_layout_id);
        BusinessVolumeActivity screen = next(BusinessVolumeActivity.class);
        ListView list = (ListView) screen.findViewById(R.id.today_business_volume_lv);
        // The adapter count includes the list's header and footer, hence 10 + 2 and later 12 + 2.
        waitFor("first page", () -> list.getAdapter() != null && list.getAdapter().getCount() == 10 + 2);
        ListAdapter rows = list.getAdapter();
        // Position 1 is the first data row, because position 0 is the header.
        assertNotNull(find(rows.getView(1, null, list), "订单号:  JD20160001"));
        loadMore(list);
        waitFor("second page", () -> list.getAdapter().getCount() == 12 + 2);
    }

    @Test
    public void todayTakingsPulledAgainAfterFailureAndShownInNewView() {
        MainPageSecondActivity dashboard = login(OWNER, OWNER_PASSWORD);
        // The first request fails at once while the network is gone, which must raise the
        // connection-failed toast.
        Runnable online = offline();
        click(dashboard, R.id.today_buy_layout_id);
        BusinessVolumeActivity screen = next(BusinessVolumeActivity.class);
        toast("网络连接失败，请检查网络");
        online.run();
        ListView list = (ListView) screen.findViewById(R.id.today_business_volume_lv);
        // After the network is back, only a pull makes the list ask again.
        pull(list);
        waitFor("first page", () -> rows(list) > 0);

        // the fragment's view is made anew (detached and attached again): the new list shows the rows
        FragmentManager fm = screen.getSupportFragmentManager();
        Fragment today = fm.findFragmentById(R.id.purchase_function_view);
        // commitNow runs each transaction at once, so the fragment's view is destroyed and built
        // again before findViewById looks up the new list. The new list must show the rows without
        // another pull.
        fm.beginTransaction().detach(today).commitNow();
        fm.beginTransaction().attach(today).commitNow();
        ListView again = (ListView) screen.findViewById(R.id.today_business_volume_lv);
        waitFor("first page in the new view", () -> rows(again) > 0);
    }

    @Test
    public void monthAnswerWithoutBodyShowsNoBars() throws Exception {
        MainPageSecondActivity dashboard = login(OWNER, OWNER_PASSWORD);
        // Makes the sameMonth report endpoint answer with an empty body and counts its answers.
        AtomicInteger answers = SessionJobTest.answers("user/operatingreport/sameMonth", "");
        click(dashboard, R.id.month_buy_layout_id);
        BusinessVolumeActivity screen = next(BusinessVolumeActivity.class);
        waitFor("month answered", () -> answers.get() == 1);
        // Gives the response thread time to hand its result to the main looper before that looper
        // is idled.
        Thread.sleep(100);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, screen.findViewById(R.id.left_num_layout).getVisibility());
    }

    @Test
    public void takingsScreenMadeAnewShowsOneChart() {
        click(login(OWNER, OWNER_PASSWORD), R.id.month_buy_layout_id);
        // The activity is built from the started intent through a controller, so that it can be
        // recreated.
        ActivityController<BusinessVolumeActivity> screen = Robolectric.buildActivity(BusinessVolumeActivity.class,
                shadowOf(app()).getNextStartedActivity()).setup();
        screen.recreate(); // as after turning the phone
        // After recreation the container must hold a single child, not one chart for each
        // creation.
        assertEquals(1, ((ViewGroup) screen.get().findViewById(R.id.purchase_function_view)).getChildCount());
    }

    /** pulls the view down from its top and lets go */
    static void pull(View view) {
        // All events share the down time t and their event times rise. The finger goes down at y
        // 100, moves to 300 and then 600 within 80 ms, and lifts at 600, which is a 500-pixel drag
        // downward.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_MOVE, 100, 600, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 600, 0));
    }

    @Test
    public void monthTakingsPerDayAndBrowsing() {
        click(login(OWNER, OWNER_PASSWORD), R.id.month_buy_layout_id);
        BusinessVolumeActivity screen = next(BusinessVolumeActivity.class);
        RecyclerView bars = (RecyclerView) screen.findViewById(R.id.business_volume_title_recyclerView);
        Calendar month = Calendar.getInstance();
        Calendar last = (Calendar) month.clone();
        last.add(Calendar.MONTH, -1);
        // The pattern keeps the day and time as literal text, so the order falls on the 5th of
        // last month at 10:00.
        Store.Order big = order(3, "粤B00001", 9000, new SimpleDateFormat("yyyy-MM-05 10:00:00", Locale.CHINA).format(last.getTime()));
        // order() sets only orderTime and totalPrice. Settling the order needs settleTime and
        // infact, which days() filters and sums.
        synchronized (StandIns.store()) { // a big day last month, which must not scale this month's chart
            big.settleTime = big.orderTime;
            big.infact = 9000;
        }
        // There is one bar for each day of this month that has settled takings.
        waitFor("bars", () -> bars.getAdapter() != null && bars.getAdapter().getItemCount() == days(month).size());
        assertEquals(topLabel(month), text(screen, R.id.five_value_id));
        // Tapping a bar highlights it by showing its today_buy_id view.
        bars.getChildAt(0).findViewById(R.id.volume_v).performClick();
        waitFor("highlighted bar", () -> bars.getChildAt(0).findViewById(R.id.today_buy_id).isShown());
        // In the current month there is no later month to go to, but earlier months can be
        // browsed.
        assertFalse(screen.findViewById(R.id.right_time_iv_id).isEnabled());
        assertTrue(screen.findViewById(R.id.left_time_iv_id).isEnabled());
        click(screen, R.id.left_time_iv_id);
        assertEquals(new SimpleDateFormat("yyyy年MM月", Locale.CHINA).format(last.getTime()), text(screen, R.id.select_month_tv_id));
        assertTrue(screen.findViewById(R.id.right_time_iv_id).isEnabled());
        waitFor("last month's bars", () -> bars.getAdapter() != null && bars.getAdapter().getItemCount() == days(last).size());
        // Worked through topLabel: the largest day is 9000, 9000 / 5 = 1800, 1800 * 4 = 7200,
        // formatted as ¥7,200.
        assertEquals("¥7,200", topLabel(last));
        assertEquals(topLabel(last), text(screen, R.id.five_value_id));
        // Going forward again must restore this month's own scale, not keep the one taken from
        // last month's big day.
        click(screen, R.id.right_time_iv_id); // back: this month's own scale again
        waitFor("this month's bars", () -> bars.getAdapter() != null && bars.getAdapter().getItemCount() == days(month).size());
        assertEquals(topLabel(month), text(screen, R.id.five_value_id));

        // an account registered this month can browse no month but this one
        StandIns.store().operator(STAFF, false).createtime = Store.now();
        click(login(STAFF, STAFF_PASSWORD), R.id.month_buy_layout_id);
        BusinessVolumeActivity staff = next(BusinessVolumeActivity.class);
        assertFalse(staff.findViewById(R.id.left_time_iv_id).isEnabled());
        assertFalse(staff.findViewById(R.id.right_time_iv_id).isEnabled());
    }

    /** the settled takings of each day of the month in the backend */
    static Map<String, Double> days(Calendar month) {
        // The prefix is year and month, so only that month's orders pass; substring(0, 10) keeps
        // the date part, so all settled orders of one day are summed by infact.
        String prefix = new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(month.getTime());
        return StandIns.store().orders.stream().filter(o -> o.orderState == 3 && o.settleTime.startsWith(prefix))
                .collect(Collectors.groupingBy(o -> o.settleTime.substring(0, 10), Collectors.summingDouble(o -> o.infact)));
    }

    /** the chart's top label: 4/5 of the month's largest day, as the app rounds it */
    static String topLabel(Calendar month) {
        // The integer division comes before the multiplication, so 9001 gives 1800 * 4 = 7200, as
        // 9000 does. Collections.max throws on a month with no takings.
        return new DecimalFormat("¥,###").format(Collections.max(days(month).values()).intValue() / 5 * 4);
    }

    @Test
    public void usageHelpListAndPages() {
        click(login(OWNER, OWNER_PASSWORD), R.id.main_page_function_help_id);
        UsingHelpActivity help = next(UsingHelpActivity.class);
        ListView list = (ListView) help.findViewById(R.id.using_help_lv);
        // Each title is opened in turn, and next takes each started detail screen in order. Each
        // page must show its title and have an image.
        String[] titles = help.getResources().getStringArray(R.array.using_help_str);
        assertEquals(9, list.getAdapter().getCount());
        for (int i = 0; i < titles.length; i++) {
            list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            ItemUsingHelpDetailsActivity page = next(ItemUsingHelpDetailsActivity.class);
            assertNotNull(titles[i], find(page.getWindow().getDecorView(), titles[i]));
            assertNotNull(((android.widget.ImageView) page.findViewById(R.id.imageView)).getDrawable());
        }
    }

    @Test
    public void newerVersionOnFtpOffersUpdate() throws Exception {
        // The version file on the FTP home gives versionCode 2 and an apk name.
        Files.write(StandIns.ftp().home.resolve("Wisdom/Wisdom.xml"), "<version versionCode=\"2\" name=\"a.apk\"/>".getBytes());
        Robolectric.buildActivity(StartActivity.class).setup();
        // the started check service is run as the system would
        Robolectric.buildService(VersionCodeLoadService.class, shadowOf(app()).getNextStartedService()).create().startCommand(0, 1);
        // The check ends when the service has stored the version under the package-named
        // preferences.
        waitFor("version stored", () -> "2".equals(app().getSharedPreferences(app().getPackageName(), 0).getString("versionCode", null)));
        next(MainActivity.class);

        login(OWNER, OWNER_PASSWORD);
        // Login shows the update dialog. Confirming it must close the dialog and start
        // YhoUpdateAppService.
        Dialog update = dialog("确定");
        waitFor("dialog closed", () -> !update.isShowing());
        assertEquals(YhoUpdateAppService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void ftpUploadRefusedByServerIsNoSuccess() throws Exception {
        File file = File.createTempFile("upload", ".txt");
        Files.write(file.toPath(), "版本".getBytes());
        com.pritenix.ftpserver.FTPUtils ftp = com.pritenix.ftpserver.FTPUtils.getInstance();
        // Connects to the FTP server at StandIns.HOST on port 21.
        assertTrue(ftp.initFTPSetting(StandIns.HOST, 21, "FTP_USER", "FTP_PASSWORD"));
        assertFalse(ftp.uploadFile(file.getPath(), "no-such-folder/upload.txt")); // the server refuses to store there
    }

    @Test
    public void errorLogLeftFromEarlierRunIsMailed() throws Exception {
        File log = new File(FileManager.getLogPath(), "errorLog.txt");
        // The log file is written before login, so the dashboard finds it on start.
        LogUtils.writeToFile("测试错误", FileManager.getLogPath(), "errorLog.txt"); // its mail did not go out then
        login(OWNER, OWNER_PASSWORD); // the dashboard mails the kept log
        // The wait ends only when a mail has arrived and the log file is gone.
        waitFor("mail", () -> StandIns.mail().received().length > 0 && !log.exists());
        javax.mail.Message mail = StandIns.mail().received()[0];
        assertEquals("receiver@mail.example", mail.getAllRecipients()[0].toString());
        // Part 0 is the mail's text, and part 1 is the attached log.
        javax.mail.BodyPart file = ((Multipart) mail.getContent()).getBodyPart(1); // after the text
        assertEquals("errorLog.txt", file.getFileName());
        assertTrue(String.valueOf(file.getContent()).contains("测试错误"));
    }
}
