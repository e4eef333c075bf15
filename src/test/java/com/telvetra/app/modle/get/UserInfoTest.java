/*
 * Checks how UserInfo.fromJson reads a login reply's data object under its boolean flag. With
 * true, a reply holding only identity, IM, token and user type fields parses. With false, the same
 * reply gives null until the profile fields are added, after which zhuangtai comes back as the
 * confirm state.
 */
package com.telvetra.app.modle.get;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The login reply's data object, as LoginActivity hands it to UserInfo.fromJson. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {

    /**
     * Builds the fields every login reply in these tests carries. Each call returns a new object,
     * so the member test can add profile fields to its own copy without changing the tourist data.
     */
    private JSONObject touristData() throws Exception {
        return new JSONObject().put("user_id", "7").put("nickname", "guest7").put("idhao", "")
                .put("im_user_id", "u7").put("token", "t7").put("user_type", 0).put("chengshi", "");
    }

    @Test
    public void touristReplyParsesWithoutProfileFields() throws Exception {
        UserInfo info = UserInfo.fromJson(touristData(), true);
        assertEquals("u7", info.getHxUsername());
        assertEquals("t7", info.getToken());
        assertEquals(0, info.getUserType());
    }

    @Test
    public void memberReplyNeedsItsProfileFields() throws Exception {
        assertNull(UserInfo.fromJson(touristData(), false));
        JSONObject full = touristData().put("xingbie", "1").put("zhuangtai", 2).put("rzsb_yuanyin", "")
                .put("fileurl", "").put("backgroundpic", "").put("name", "").put("check_type", 1);
        assertEquals(2, UserInfo.fromJson(full, false).getConfirmState());
    }
}
