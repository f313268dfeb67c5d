package com.pritenix.beautyofcar;

import static com.pritenix.beautyofcar.SessionJobTest.find;
import static com.pritenix.beautyofcar.SessionJobTest.tapDialog;
import static com.pritenix.beautyofcar.SessionJobTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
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

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import stubs.StandIns;
import stubs.Store;

/** Jobs 5 to 8 (shop logo, today's and this month's takings, help) and the background jobs B1, B2. */
public class DashboardJobTest extends JobTest {

    @Before
    public void prepare() throws Exception {
        new SessionJobTest().prepare();
    }

    @Test
    public void ownerChangesLogoStaffMayNot() throws Exception {
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dcim.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dcim, "shop.png"))) {
            Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MainPageSecondActivity dashboard = login(OWNER, OWNER_PASSWORD);
        click(dashboard, R.id.main_page_second_me_logo_id);
        Intent pick = shadowOf(dashboard).getNextStartedActivityForResult().intent;
        Activity selector = Robolectric.buildActivity(ImageSelectorActivity.class, pick).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) selector.findViewById(android.R.id.content)).getChildAt(0);
        GridView grid = (GridView) root.getChildAt(1);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        assertTrue(selector.isFinishing());
        shadowOf(dashboard).receiveResult(pick, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        assertTrue(new File(FileManager.getDelPath(), OWNER + ".png").length() > 0);
        waitFor("logo stored", () -> {
            synchronized (StandIns.store()) {
                return !StandIns.store().shop("SZ0001").logoUrl.isEmpty();
            }
        });
        Store.Shop shop = StandIns.store().shop("SZ0001");
        assertTrue(Files.size(StandIns.backend().fileRoot.resolve(shop.logoUrl)) > 0);

        MainPageSecondActivity staff = login(STAFF, STAFF_PASSWORD);
        click(staff, R.id.main_page_second_me_logo_id);
        toast("您没有权限修改图片");
    }

    @Test
    public void todayTakingsListPages() {
        synchronized (StandIns.store()) {
            for (int i = 0; i < 11; i++) {
                Store.Order o = new Store.Order();
                o.orderID = "T" + i;
                o.jobNumber = "JDT" + i;
                o.depNumber = "SZ0001";
                o.carNumber = "粤B0000" + i;
                o.orderState = 3;
                o.infact = 100;
                o.settleTime = Store.today() + " 08:0" + (i % 10) + ":00";
                StandIns.store().orders.add(o);
            }
        }
        MainPageSecondActivity dashboard = login(OWNER, OWNER_PASSWORD);
        click(dashboard, R.id.today_buy_layout_id);
        BusinessVolumeActivity screen = next(BusinessVolumeActivity.class);
        ListView list = (ListView) screen.findViewById(R.id.today_business_volume_lv);
        waitFor("first page", () -> list.getAdapter().getCount() == 10 + 2);
        ListAdapter rows = list.getAdapter();
        assertNotNull(find(rows.getView(1, null, list), "订单号:  JD20160001"));
        find(rows.getView(rows.getCount() - 1, null, list), "点击加载更多").performClick();
        waitFor("second page", () -> list.getAdapter().getCount() == 12 + 2);
    }

    @Test
    public void monthTakingsPerDayAndBrowsing() {
        MainPageSecondActivity dashboard = login(OWNER, OWNER_PASSWORD);
        click(dashboard, R.id.month_buy_layout_id);
        BusinessVolumeActivity screen = next(BusinessVolumeActivity.class);
        RecyclerView bars = (RecyclerView) screen.findViewById(R.id.business_volume_title_recyclerView);
        Calendar month = Calendar.getInstance();
        waitFor("bars", () -> bars.getAdapter() != null && bars.getAdapter().getItemCount() == days(month));
        bars.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.volume_v).performClick();
        waitFor("highlighted bar", () -> bars.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.today_buy_id).getVisibility() == android.view.View.VISIBLE);
        assertFalse(screen.findViewById(R.id.right_time_iv_id).isEnabled());
        assertTrue(screen.findViewById(R.id.left_time_iv_id).isEnabled());
        click(screen, R.id.left_time_iv_id);
        month.add(Calendar.MONTH, -1);
        assertEquals(new SimpleDateFormat("yyyy年MM月", Locale.CHINA).format(month.getTime()), text(screen, R.id.select_month_tv_id));
        assertTrue(screen.findViewById(R.id.right_time_iv_id).isEnabled());
        waitFor("last month's bars", () -> bars.getAdapter().getItemCount() == days(month));

        // an account registered this month can browse no month but this one
        synchronized (StandIns.store()) {
            StandIns.store().operator(STAFF, false).createtime = Store.now();
        }
        click(login(STAFF, STAFF_PASSWORD), R.id.month_buy_layout_id);
        BusinessVolumeActivity staff = next(BusinessVolumeActivity.class);
        assertFalse(staff.findViewById(R.id.left_time_iv_id).isEnabled());
        assertFalse(staff.findViewById(R.id.right_time_iv_id).isEnabled());
    }

    /** days of that month with settled orders in the backend */
    static long days(Calendar month) {
        String prefix = new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(month.getTime());
        synchronized (StandIns.store()) {
            return StandIns.store().orders.stream().filter(o -> o.orderState == 3 && o.settleTime.startsWith(prefix))
                    .map(o -> o.settleTime.substring(0, 10)).distinct().count();
        }
    }

    @Test
    public void usageHelpListAndPages() {
        MainPageSecondActivity dashboard = login(OWNER, OWNER_PASSWORD);
        click(dashboard, R.id.main_page_function_help_id);
        UsingHelpActivity help = next(UsingHelpActivity.class);
        ListView list = (ListView) help.findViewById(R.id.using_help_lv);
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
        Files.write(StandIns.ftp().home.resolve("Wisdom/Wisdom.xml"), ("<version versionCode=\"2\" name=\"beautyofcar.apk\""
                + " url=\"http://127.0.0.1:8085/apk/beautyofcar.apk\" imageIds=\"0\"/>").getBytes(StandardCharsets.UTF_8));
        Robolectric.buildActivity(StartActivity.class).setup();
        Intent check = shadowOf(app()).getNextStartedService();
        assertEquals(VersionCodeLoadService.class.getName(), check.getComponent().getClassName());
        Robolectric.buildService(VersionCodeLoadService.class, check).create().startCommand(0, 1);
        waitFor("version stored", () -> "2".equals(app().getSharedPreferences(app().getPackageName(), 0).getString("versionCode", null)));
        next(MainActivity.class);

        login(OWNER, OWNER_PASSWORD);
        tapDialog("确定");
        Intent update = shadowOf(app()).getNextStartedService();
        assertEquals(YhoUpdateAppService.class.getName(), update.getComponent().getClassName());
    }

    @Test
    public void errorLogIsKeptThenMailed() throws Exception {
        File log = new File(FileManager.getLogPath(), "errorLog.txt");
        LogUtils.uploadErrorLogInfo("DashboardJobTest", "boom", new IllegalStateException("测试错误"));
        assertTrue(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains("测试错误"));
        Thread.sleep(3000); // the mail stand-in's certificate is not trusted yet: the log stays
        assertTrue(log.exists());
        assertEquals(0, StandIns.mail().received().length);

        SSLContext trusting = SSLContext.getInstance("TLS");
        trusting.init(null, new TrustManager[]{new X509TrustManager() {
            public void checkClientTrusted(X509Certificate[] c, String a) { }
            public void checkServerTrusted(X509Certificate[] c, String a) { }
            public X509Certificate[] getAcceptedIssuers() { return new X509Certificate[0]; }
        }}, null);
        SSLContext before = SSLContext.getDefault();
        SSLContext.setDefault(trusting);
        try {
            login(OWNER, OWNER_PASSWORD); // the dashboard mails the kept log
            waitFor("mail", () -> StandIns.mail().received().length > 0 && !log.exists());
        } finally {
            SSLContext.setDefault(before);
        }
        MimeMessage mail = StandIns.mail().received()[0];
        assertEquals("receiver@mail.example", mail.getAllRecipients()[0].toString());
        Multipart parts = (Multipart) mail.getContent();
        String attached = "";
        for (int i = 0; i < parts.getCount(); i++) {
            if ("errorLog.txt".equals(parts.getBodyPart(i).getFileName())) attached = String.valueOf(parts.getBodyPart(i).getContent());
        }
        assertTrue(attached, attached.contains("测试错误"));
    }
}
