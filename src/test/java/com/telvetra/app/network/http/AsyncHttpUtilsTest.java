/*
 * Sends real GET and POST requests through AsyncHttpUtils and waits for the asynchronous listeners
 * with the inherited await helper. The two listener types see the reply differently.
 * LoadCompletedJSONListener gets only the data object, or null when errcode is non-zero.
 * LoadCompletedListener gets the raw body text, or an empty string when the HTTP request itself
 * fails. The upload test chains both: a login yields a token for a multipart post, whose data is a
 * URL fetched back and compared byte for byte.
 */
package com.telvetra.app.network.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.loopj.android.http.RequestParams;
import com.telvetra.app.BackendTestBase;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's HTTP client against the backend replacement: how its listeners read the {errcode, errdesc, data} answer. */
@RunWith(RobolectricTestRunner.class)
public class AsyncHttpUtilsTest extends BackendTestBase {

    private static final String LOGIN = "app2/login/user_login/";

    private JSONObject jsonAnswer(String url) throws Exception {
        AtomicReference<JSONObject> data = new AtomicReference<>();
        // A one-element array lets the lambda set a flag. The flag is needed because a null data
        // object is itself a valid answer, so await cannot simply wait for data to become
        // non-null.
        boolean[] called = {false};
        AsyncHttpUtils.get(url, (AsyncHttpUtils.LoadCompletedJSONListener) (request, json) -> {
            data.set(json);
            called[0] = true;
        });
        await(() -> called[0]);
        return data.get();
    }

    private String textAnswer(String url) throws Exception {
        AtomicReference<String> text = new AtomicReference<>();
        AsyncHttpUtils.get(url, (AsyncHttpUtils.LoadCompletedListener) (request, result) -> text.set(result));
        // Waiting on non-null works here, since even a failure delivers an empty string rather
        // than null.
        await(() -> text.get() != null);
        return text.get();
    }

    @Test
    public void jsonListenerGetsTheDataOfASuccess() throws Exception {
        JSONObject data = jsonAnswer(api(LOGIN, "{\"mobile\":\"13800000001\",\"password\":\"123456\"}"));
        assertEquals("13800000001", data.getString("im_user_id"));
        // Only the token's length is checked, not its value.
        assertEquals(32, data.getString("token").length());
    }

    @Test
    public void jsonListenerGetsNullOnARefusal() throws Exception {
        assertNull(jsonAnswer(api(LOGIN, "{\"mobile\":\"13800000001\",\"password\":\"wrong\"}")));
    }

    @Test
    public void textListenerGetsTheWholeAnswerOrEmptyOnAnHttpFailure() throws Exception {
        JSONObject refused = new JSONObject(textAnswer(api(LOGIN, "{\"mobile\":\"13800000001\",\"password\":\"wrong\"}")));
        assertEquals(1, refused.getInt("errcode"));
        assertEquals("密码错误", refused.getString("errdesc"));
        // A path the backend does not serve fails at the HTTP level, so the text listener sees an
        // empty string instead of an envelope.
        assertEquals("", textAnswer("app2/no_such/api/"));
    }

    @Test
    public void postSendsAFileWhoseUrlServesIt() throws Exception {
        String token = jsonAnswer(api(LOGIN, "{\"mobile\":\"13800000001\",\"password\":\"123456\"}")).getString("token");
        File picture = File.createTempFile("avatar", ".jpg");
        byte[] bytes = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3};
        Files.write(picture.toPath(), bytes);
        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("uploadfile", picture);
        AtomicReference<String> text = new AtomicReference<>();
        AsyncHttpUtils.post("app2/register/uploadheadpic/", params,
                (AsyncHttpUtils.LoadCompletedListener) (request, result) -> text.set(result));
        await(() -> text.get() != null);
        JSONObject answer = new JSONObject(text.get());
        assertEquals(0, answer.getInt("errcode"));
        assertArrayEquals(bytes, fetch(answer.getString("data")));
    }
}
