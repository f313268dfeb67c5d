package com.pritenix.beautyofcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.pritenix.beautyofcar.main.MainPageVO;
import com.pritenix.standard.component.base.BaseVO;
import com.pritenix.standard.component.utils.DataTypeUtil;
import com.pritenix.standard.component.utils.JsonMapper;
import com.pritenix.standard.okhttplib.HttpInfo;
import com.pritenix.standard.okhttplib.OkHttpUtil;
import com.pritenix.standard.okhttplib.callback.ProgressCallback;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.StandIns;

/** Issue 4: the HTTP wrapper posts a form, a JSON body and a file and answers on the main thread. */
public class LibraryHttpJobTest extends JobTest {

    /** Posts and waits for the one answer, checking it comes on the main thread. */
    static HttpInfo post(HttpInfo request) {
        // The list is synchronized so the callback's add and the waitFor polling see the same
        // contents, whichever threads they run on.
        List<HttpInfo> answers = Collections.synchronizedList(new ArrayList<>());
        OkHttpUtil.getDefault().doPostAsync(request, info -> {
            // Pins that the wrapper delivers the answer on the main looper and not on its worker
            // thread.
            assertSame(Looper.getMainLooper(), Looper.myLooper());
            answers.add(info);
        });
        waitFor("answer", () -> !answers.isEmpty());
        // One request must produce exactly one answer.
        assertEquals(1, answers.size());
        return answers.get(0);
    }

    /**
     * Builds a map from alternating key and value arguments, e.g. params("a", "1", "b", "2") gives
     * {a=1, b=2}. An odd count makes the last key read past the array end. A repeated key keeps
     * its later value, and the HashMap keeps no order.
     */
    static Map<String, String> params(String... kv) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put(kv[i], kv[i + 1]);
        return map;
    }

    @Test
    public void formJsonAndFileReachTheBackend() throws Exception {
        // The form login's answer parses to MainPageVO, whose depNumber must be the owner's shop
        // SZ0001.
        HttpInfo login = post(HttpInfo.Builder().setUrl("user/long/longind")
                .addParams(params("rec_code", "1001", "rec_userPhone", OWNER, "rec_pwd", OWNER_PASSWORD)).build());
        assertTrue(login.isSuccessful());
        assertEquals("SZ0001", JsonMapper.buildNonDefaultMapper().fromJson(login.getRetDetail(), MainPageVO.class).getDepNumber());

        // Stock is read first so the check is relative: buying 3 of G1 into W1 must raise e.g. 10
        // to 13.
        int stock = StandIns.store().stockNum("G1", "W1");
        // The purchase body is a JSON string built from the header fields plus a rec_goods list
        // holding one line of 3 units at 300.00.
        Map<String, List<Map<String, String>>> goods = DataTypeUtil.getMap();
        goods.put("rec_goods", Collections.singletonList(params("goodsId", "G1", "goodsNum", "3", "purchasePrice", "300.00")));
        HttpInfo purchase = post(HttpInfo.Builder().setUrl("user/stock/procurement").setJsonStr(DataTypeUtil.mapToString(
                params("rec_code", "3016", "rec_userPhone", OWNER, "rec_supplierId", "S1", "warehouseID", "W1"), goods)).build());
        // res_num 0 is what the backend answers for an accepted purchase.
        assertEquals(0, JsonMapper.buildNonDefaultMapper().fromJson(purchase.getRetDetail(), BaseVO.class).getRes_num());
        assertEquals(stock + 3, StandIns.store().stockNum("G1", "W1"));

        // A known 4-byte file in the app's cache dir lets the stored copy's size be compared
        // exactly.
        File photo = new File(app().getCacheDir(), "photo.jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3, 4});
        List<String> uploaded = new ArrayList<>();
        OkHttpUtil.getDefault().doUploadFileAsync(HttpInfo.Builder().setUrl("user/recept/upload")
                .addParams(params("rec_userPhone", OWNER)).addUploadFile("file", photo.getPath(), new ProgressCallback() {
                    @Override
                    public void onResponseMain(String filePath, HttpInfo info) {
                        assertSame(Looper.getMainLooper(), Looper.myLooper());
                        uploaded.add(JsonMapper.buildNonDefaultMapper().fromJson(info.getRetDetail(), BaseVO.class).getRes_desc());
                    }
                }).build());
        waitFor("upload", () -> !uploaded.isEmpty());
        String url = uploaded.get(0);
        // The URL is passed as the assertion message so a mismatch shows it.
        assertTrue(url, url.startsWith("http://127.0.0.1:8085/upload/") && url.endsWith(".jpg"));
        assertEquals(4, Files.size(StandIns.backend().fileRoot.resolve(url.substring("http://127.0.0.1:8085/".length()))));
    }

    @Test
    public void failuresAndBadText() {
        // An unknown path under the base URL is reported as unsuccessful.
        HttpInfo missing = post(HttpInfo.Builder().setUrl("user/no/such").build());
        assertFalse(missing.isSuccessful());
        // setWholeUrl bypasses the base URL. The test pins the retCode the wrapper reports when
        // nothing listens on local port 9.
        HttpInfo closed = post(HttpInfo.Builder().setWholeUrl("http://127.0.0.1:9/x").build());
        assertFalse(closed.isSuccessful());
        assertEquals(6, closed.getRetCode());
        // Non-JSON text yields null rather than an exception.
        assertNull(JsonMapper.buildNonDefaultMapper().fromJson("<html>", BaseVO.class));
        // Unknown fields such as "other" are ignored while known ones are still read.
        assertEquals(1, JsonMapper.buildNonDefaultMapper().fromJson("{\"res_num\":1,\"other\":2}", BaseVO.class).getRes_num());
    }
}
