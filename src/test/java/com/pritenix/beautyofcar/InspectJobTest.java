/*
 * Tests the body inspection of a received car on CarDetectionActivity: the oil gauge, damage
 * marks, photos and a voice note. It checks what the save sends to the backend order and what
 * CarDetailsInfoActivity then shows. The ReceiveSteps helpers inspection, pick and record open the
 * screens, and pictures seeds the DCIM folder the picker reads. Robolectric's recorder writes no
 * audio, so tests write bytes into the recorder's file themselves. ShadowMediaPlayer is given a
 * duration before the details screen plays the note.
 */
package com.pritenix.beautyofcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.SeekBar;

import com.pritenix.beautyofcar.main.MainPageSecondActivity;
import com.pritenix.beautyofcar.receiveOrder.CarDetailsInfoActivity;
import com.pritenix.beautyofcar.receiveOrder.CarDetectionActivity;
import com.pritenix.beautyofcar.receiveOrder.adapter.PicGridViewAdapter;
import com.pritenix.beautyofcar.receiveOrder.view.AudioRecorderImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import stubs.StandIns;
import stubs.Store;

/** Job 10: the body inspection of a received car. */
public class InspectJobTest extends ReceiveSteps {

    /** puts n pictures where the picture picker looks */
    static void pictures(int n) throws IOException {
        // This is the folder the picker lists. mkdirs makes it in case it does not yet exist in a
        // new test environment.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        // The files are named car0.png to car(n-1).png, each a 40 by 30 PNG.
        for (int i = 0; i < n; i++)
            try (FileOutputStream out = new FileOutputStream(new File(dir, "car" + i + ".png"))) {
                android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                        .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
            }
    }

    @Test
    public void inspectionWithMarksPhotosAndVoiceIsUploadedAndShown() throws Exception {
        pictures(2);
        MainPageSecondActivity dashboard = login(OWNER, OWNER_PASSWORD);
        // The company name arrives together with the counts, so once it shows, the received count
        // can be parsed as a whole number.
        waitFor("received count", () -> text(dashboard, R.id.main_page_company_tv).equals(SessionJobTest.shopName())); // shown with the counts
        int received = Integer.parseInt(text(dashboard, R.id.main_page_billing_car_id));
        CarDetectionActivity screen = inspection(dashboard, "粤B88888");

        ((SeekBar) screen.findViewById(R.id.car_details_oid_mass_sb)).setProgress(70);
        // The two marks tapped here must be saved as overlookOne and leftLookTwo set to 1, while
        // an untapped mark such as backLookOne stays 0.
        click(screen, R.id.car_top_view_left_wrong_iv);
        click(screen, R.id.car_left_view_two_wrong_iv);
        pick(screen, 2);
        assertEquals(2, ((GridView) screen.findViewById(R.id.car_details_pic_gv)).getCount());
        // microphone allowed before the screen opened: holding the button records
        View record = screen.findViewById(R.id.car_details_start_audio_iv);
        // Holding starts at time 0. Idling 3400 ms moves the clock on, so the recording lasts 3.4
        // s when the finger lifts at 3400.
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        ShadowLooper.idleMainLooper(3400, TimeUnit.MILLISECONDS);
        // The recorder's private filePath tells where the voice file is written.
        Field recording = AudioRecorderImageView.class.getDeclaredField("filePath");
        recording.setAccessible(true);
        assertNotNull("recording", recording.get(record));
        File voice = new File((String) recording.get(record));
        // Gives the file content, so the upload can be compared byte for byte with what the
        // backend stores.
        Files.write(voice.toPath(), "#!AMR\n voice".getBytes()); // MediaRecorder writes nothing here
        record.dispatchTouchEvent(MotionEvent.obtain(0, 3400, MotionEvent.ACTION_UP, 0, 0, 0));
        // A 3400 ms recording shows as 3 seconds here.
        assertEquals("3\"", text(screen, R.id.car_details_audio_time_tv));

        click(screen, R.id.tv_head_title_right); // 完成
        waitFor("saved", () -> "车身检测保存成功".equals(ShadowToast.getTextOfLatestToast()));
        Store.Inspection saved;
        synchronized (StandIns.store()) {
            // The newest order in the store is the one the inspection created.
            Store.Order order = StandIns.store().orders.get(StandIns.store().orders.size() - 1);
            assertEquals("粤B88888", order.carNumber);
            saved = order.inspection;
        }
        assertEquals(70, saved.oilMeterNumber);
        assertEquals(1, (int) saved.marks.get("overlookOne"));
        assertEquals(1, (int) saved.marks.get("leftLookTwo"));
        assertEquals(0, (int) saved.marks.get("backLookOne"));
        // The photo URLs are joined by semicolons, and each one must resolve to a stored file.
        String[] urls = saved.rec_picsUrl.split(";");
        assertEquals(2, urls.length);
        for (String url : urls) assertTrue(url, Files.isRegularFile(file(url)));
        assertTrue(Arrays.equals(Files.readAllBytes(voice.toPath()), Files.readAllBytes(file(saved.rec_voiceUrl))));
        // Saving counts one more received car on the dashboard.
        waitFor("received count + 1", () -> text(dashboard, R.id.main_page_billing_car_id).equals(String.valueOf(received + 1)));

        // Duration 3400 ms and no preparation delay, registered before the details screen loads
        // the voice file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(3400, 0));
        CarDetailsInfoActivity details = next(CarDetailsInfoActivity.class);
        assertEquals("粤B88888", text(details, R.id.car_details_title_tv));
        assertEquals(2, ((GridView) details.findViewById(R.id.car_details_pic_gv)).getCount());
        waitFor("voice note", () -> details.findViewById(R.id.car_details_voice_show_layout).getVisibility() == View.VISIBLE);
        // On the details screen the same 3400 ms shows as 4 seconds.
        assertEquals("4''", text(details, R.id.car_details_audio_time_tv));
    }

    @Test
    public void voiceNoteWithoutPhotosShowsItsRemarkSection() throws Exception {
        CarDetectionActivity screen = inspection(login(OWNER, OWNER_PASSWORD), "粤B88888");
        View record = screen.findViewById(R.id.car_details_start_audio_iv);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        ShadowLooper.idleMainLooper(3400, TimeUnit.MILLISECONDS);
        Field recording = AudioRecorderImageView.class.getDeclaredField("filePath");
        recording.setAccessible(true);
        File voice = new File((String) recording.get(record));
        Files.write(voice.toPath(), "#!AMR\n voice".getBytes());
        record.dispatchTouchEvent(MotionEvent.obtain(0, 3400, MotionEvent.ACTION_UP, 0, 0, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(3400, 0));
        click(screen, R.id.tv_head_title_right); // 完成
        CarDetailsInfoActivity details = next(CarDetailsInfoActivity.class);
        waitFor("voice note", () -> details.findViewById(R.id.car_details_voice_show_layout).getVisibility() == View.VISIBLE);
        // Without photos, the remark section must still show because of the voice note.
        assertEquals(View.VISIBLE, details.findViewById(R.id.car_detection_remark_show_ll).getVisibility());
    }

    @Test
    public void atMostNinePhotos() throws IOException {
        pictures(10);
        CarDetectionActivity screen = inspection(login(OWNER, OWNER_PASSWORD), "粤A54321");
        // Ten pictures are picked, but the grid takes nine and the limit toast is shown.
        pick(screen, 10);
        assertEquals("最多选择9张图片", ShadowToast.getTextOfLatestToast());
        assertEquals(9, ((GridView) screen.findViewById(R.id.car_details_pic_gv)).getCount());
    }

    @Test
    public void inspectionStartedFromOrderRecordGoesBackToItsTab() {
        // The record's second tab is the inspection page, which shows its not-inspected layout.
        CarDetailsInfoActivity details = record(login(OWNER, OWNER_PASSWORD), "1006"); // 粤B12345, not inspected
        ((ViewPager) details.findViewById(R.id.car_details_viewPager)).setCurrentItem(1);
        waitFor("not inspected", () -> details.findViewById(R.id.car_details_no_detection_show_ll).getVisibility() == View.VISIBLE);
        click(details, R.id.car_detection_to_detection_tv);
        CarDetectionActivity screen = next(CarDetectionActivity.class);
        ((SeekBar) screen.findViewById(R.id.car_details_oid_mass_sb)).setProgress(35);
        click(screen, R.id.car_front_and_queen_view_one_wrong_iv);
        click(screen, R.id.tv_head_title_right);
        // Saving finishes the inspection screen.
        waitFor("saved", () -> screen.isFinishing());
        // Every activity started since then is drained. None may name a component, so no second
        // details screen opens.
        for (Intent started; (started = shadowOf(app()).getNextStartedActivity()) != null; ) // no second details screen
            assertNull(started.getComponent());
        // The result goes back to the details screen, which must show the new mark and gauge value
        // without being built again.
        back(details, screen);
        assertTrue(details.findViewById(R.id.car_front_and_queen_view_one_wrong_iv).isSelected());
        assertEquals(35, ((SeekBar) details.findViewById(R.id.car_details_oid_mass_sb)).getProgress());
        synchronized (StandIns.store()) {
            Store.Inspection saved = StandIns.store().order("SZ0001", "1006").inspection;
            assertEquals(1, saved.isChecked);
            assertEquals(35, saved.oilMeterNumber);
            assertEquals(1, (int) saved.marks.get("frontLookOne"));
        }
    }

    @Test
    public void photoDeleteButtonsShowAgainAfterBeingHidden() {
        // An adapter holding one photo.
        PicGridViewAdapter photos = new PicGridViewAdapter(new ArrayList<>(Arrays.asList("car0.png")), R.layout.pic_gridview_item, app(), 2, false);
        GridView grid = new GridView(app());
        // The cell is built once with delete hidden, then recycled after delete is turned on; the
        // recycled cell must show its delete button.
        View cell = photos.getView(0, null, grid);
        photos.isShowDelete(true);
        assertEquals(View.VISIBLE, photos.getView(0, cell, grid).findViewById(R.id.id_item_image_delete).getVisibility());
    }
}
