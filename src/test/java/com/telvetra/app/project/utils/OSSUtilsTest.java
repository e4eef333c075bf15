/*
 * Runs an avatar upload end to end. get_oss_id's data supplies yumin, oss_id, oss_key and bucket.
 * OSSUtils.upLoadOSSImages puts the local file under the given object name and reports a
 * PutObjectResult. The file is then fetched back from that name on the qfund.host host. Both steps
 * are asynchronous, and each is waited for with await.
 */
package com.telvetra.app.project.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.telvetra.app.BackendTestBase;
import com.telvetra.app.network.http.AsyncHttpUtils;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An avatar upload as TabMine makes it: storage keys from get_oss_id, OSSUtils puts the file, TabMine's URL for it serves it. */
@RunWith(RobolectricTestRunner.class)
public class OSSUtilsTest extends BackendTestBase {

    @Test
    public void uploadLandsInTheStorageAndIsServedBack() throws Exception {
        AtomicReference<JSONObject> keys = new AtomicReference<>();
        // An empty token is enough for get_oss_id in this test.
        AsyncHttpUtils.get(api("app2/my/get_oss_id/", "{\"token\":\"\"}"),
                (AsyncHttpUtils.LoadCompletedJSONListener) (request, json) -> keys.set(json));
        await(() -> keys.get() != null);

        File picture = File.createTempFile("avatar", ".jpg");
        byte[] bytes = "a small picture".getBytes("UTF-8");
        Files.write(picture.toPath(), bytes);
        String name = "media/headpic/1/oss0123.jpg";
        AtomicReference<PutObjectResult> put = new AtomicReference<>();
        OSSUtils.upLoadOSSImages(keys.get().getString("yumin"), name, picture.getPath(),
                RuntimeEnvironment.getApplication(), keys.get().getString("oss_id"), keys.get().getString("oss_key"),
                keys.get().getString("bucket"), (request, result) -> put.set(result));
        await(() -> put.get() != null);

        // The ETag is expected to be the upper-case hex MD5 of the content. %032X pads with
        // leading zeros to 32 digits, so a digest starting with byte 0x0A keeps its leading 0.
        String md5 = String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        assertEquals(md5, put.get().getETag());
        assertArrayEquals(bytes, fetch("http://" + System.getProperty("qfund.host") + "/" + name));
    }
}
