/*
 * Checks the ParamsUtils builders by taking the text after the api prefix, decoding it and reading
 * it as JSON. buildParams encodes a map as a JSON object, and getHxResponseApi encodes a list of
 * names as a JSON array. buildParams and getResponseStr with null, and getHxResponseApi with null
 * or an empty list, return the api unchanged.
 */
package com.telvetra.app.network.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Request paths: the api followed by the Base64 of the JSON params, '/' written as '-'. */
@RunWith(RobolectricTestRunner.class)
public class ParamsUtilsTest {

    /**
     * Undoes the path form. The suffix must be one segment with no white space, and each '-' is
     * turned back into '/' before standard Base64 decoding.
     */
    private static String decodeSuffix(String url, String api) {
        assertTrue(url.startsWith(api));
        String suffix = url.substring(api.length());
        assertFalse("one path segment", suffix.contains("/"));
        assertFalse("no white space", suffix.matches("(?s).*\\s.*"));
        return new String(Base64.getDecoder().decode(suffix.replace('-', '/')), StandardCharsets.UTF_8);
    }

    @Test
    public void loginParamsRideInOneSegment() throws Exception {
        // long enough that a wrapping encoder would break the line, and its Base64 holds '/'
        HashMap<String, Object> sendMap = new HashMap<String, Object>();
        sendMap.put("mobile", "13800138000");
        sendMap.put("password", "a?b?c?d?e?f?g?h?i?j?k?l?m?n?o?p");
        String api = "app2/login/user_login/";

        String url = ParamsUtils.buildParams(api, sendMap);

        // A '-' in the url shows that a '/' in the Base64 was replaced.
        assertTrue(url.contains("-"));
        JSONObject json = new JSONObject(decodeSuffix(url, api));
        assertEquals("13800138000", json.getString("mobile"));
        assertEquals("a?b?c?d?e?f?g?h?i?j?k?l?m?n?o?p", json.getString("password"));
    }

    @Test
    public void friendInfoNamesGoAsAJsonArray() throws Exception {
        String api = "app2/zhibo/get_friendinfo/";
        String url = ParamsUtils.getHxResponseApi(api, Arrays.asList("u1", "u2"));
        JSONArray names = new JSONArray(decodeSuffix(url, api));
        assertEquals(2, names.length());
        // The list order is kept, so the second name sits at index 1.
        assertEquals("u2", names.getString(1));
    }

    @Test
    public void noParamsLeaveTheBareApi() {
        assertEquals("app2/my/get_oss_id/", ParamsUtils.buildParams("app2/my/get_oss_id/", null));
        assertEquals("app2/my/get_group_pics/", ParamsUtils.getResponseStr("app2/my/get_group_pics/", null));
        assertEquals("app2/zhibo/get_friendinfo/",
                ParamsUtils.getHxResponseApi("app2/zhibo/get_friendinfo/", new ArrayList<String>()));
        // Null and an empty list both leave the bare api.
        assertEquals("app2/zhibo/get_friendinfo/", ParamsUtils.getHxResponseApi("app2/zhibo/get_friendinfo/", null));
    }
}
