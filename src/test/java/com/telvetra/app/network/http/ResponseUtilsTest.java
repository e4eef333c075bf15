/*
 * Exercises ResponseUtils, the gate every reply passes through. isResponseErr returns the parsed
 * reply or null, and isOperationErr returns a boolean; both toast the errdesc when errcode is
 * non-zero. errcode 90000 also finishes the current screen and starts LoginActivity. A reply that
 * is not JSON, or that lacks errdesc, is refused with no toast. getAddressList builds AddressBeans
 * from the data array after the same gate.
 */
package com.telvetra.app.network.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.telvetra.app.modle.get.AddressBean;
import com.telvetra.app.project.application.ActivitiesStack;
import com.telvetra.app.qfund.ui.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The envelope gate that every screen's reply goes through, and a list parser behind it. */
@RunWith(RobolectricTestRunner.class)
public class ResponseUtilsTest {

    /**
     * Used as the context wherever no screen needs finishing; the token test uses real activities
     * instead.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void onlyErrcodeZeroPassesTheGate() {
        assertNotNull(ResponseUtils.isResponseErr(app, "{\"errcode\":0,\"errdesc\":\"ok\",\"data\":{}}"));
        assertTrue(ResponseUtils.isOperationErr(app, "{\"errcode\":0,\"errdesc\":\"ok\"}"));

        assertNull(ResponseUtils.isResponseErr(app, "{\"errcode\":3,\"errdesc\":\"refused\"}"));
        assertEquals("refused", ShadowToast.getTextOfLatestToast());
        assertFalse(ResponseUtils.isOperationErr(app, "{\"errcode\":3,\"errdesc\":\"no\"}"));
        assertEquals("no", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unknownTokenSendsTheUserToLogin() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // The screen is pushed onto ActivitiesStack first, and the 90000 case is then expected to
        // finish it.
        ActivitiesStack.getInstance().push(screen);
        assertNull(ResponseUtils.isResponseErr(screen, "{\"errcode\":90000,\"errdesc\":\"expired\"}"));
        assertEquals("expired", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(),
                Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());

        // A second screen checks that isOperationErr sends the user to login just as isResponseErr
        // does.
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        ActivitiesStack.getInstance().push(other);
        assertFalse(ResponseUtils.isOperationErr(other, "{\"errcode\":90000,\"errdesc\":\"expired\"}"));
        assertEquals(LoginActivity.class.getName(),
                Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(other.isFinishing());
    }

    @Test
    public void malformedReplyIsRefusedWithoutToast() {
        assertNull(ResponseUtils.isResponseErr(app, "<html>"));
        // errcode 0 is not enough on its own: without errdesc the reply is refused, and no toast
        // is shown.
        assertNull(ResponseUtils.isResponseErr(app, "{\"errcode\":0}"));
        assertFalse(ResponseUtils.isOperationErr(app, ""));
        // Robolectric resets toasts between tests, so null here means none of the three calls
        // showed a toast.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void addressListKeepsEntriesBeforeABrokenOne() {
        String one = "{\"dizhi_id\":\"4\",\"dizhi\":\"Road 1\",\"lianxidianhua\":\"13800000002\",\"changyong\":\"1\","
                + "\"lianxiren\":\"Li\",\"province_name\":\"P\",\"city_name\":\"C\",\"district_name\":\"D\","
                + "\"province_id\":\"1\",\"city_id\":\"2\",\"district_id\":\"3\"}";
        List<AddressBean> list = ResponseUtils.getAddressList(app,
                "{\"errcode\":0,\"errdesc\":\"\",\"data\":[" + one + ",{\"dizhi_id\":\"5\"}]}");
        assertEquals(1, list.size());
        assertEquals("Road 1", list.get(0).getDizhi());
        assertEquals("3", list.get(0).getDistrict_id());
        // A non-zero errcode gives null, not an empty list.
        assertNull(ResponseUtils.getAddressList(app, "{\"errcode\":1,\"errdesc\":\"x\"}"));
    }
}
