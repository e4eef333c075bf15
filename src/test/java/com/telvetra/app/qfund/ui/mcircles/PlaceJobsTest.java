package com.telvetra.app.qfund.ui.mcircles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.telvetra.app.AppTestBase;
import com.telvetra.app.modle.bean.BMapAddress;
import com.telvetra.app.qfund.BMapActivity;
import com.telvetra.app.qfund.R;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** J51 people nearby and J52 picking a place on the map. */
@RunWith(RobolectricTestRunner.class)
public class PlaceJobsTest extends AppTestBase {

    @After
    public void forgetPlace() {
        System.clearProperty("qfund.location.lat");
        System.clearProperty("qfund.location.lng");
    }

    /** The place the location stand-in reports from now on. */
    private static void standAt(String lat, String lng) {
        System.setProperty("qfund.location.lat", lat);
        System.setProperty("qfund.location.lng", lng);
    }

    @Test
    public void pickAPlaceBySearchAndConfirmBroadcastsIt() throws Exception {
        standAt("30.5", "114.3");
        BMapActivity map = Robolectric.buildActivity(BMapActivity.class).setup().get();
        EditText address = map.findViewById(R.id.bmap_address_et);
        settle();
        assertEquals("30.500000,114.300000", address.getText().toString());

        address.setText("31.23,121.47");
        address.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        map.findViewById(R.id.btn_confirm).performClick();

        List<Intent> sent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent picked = sent.get(sent.size() - 1);
        assertEquals("SelectAddress", picked.getAction());
        BMapAddress place = (BMapAddress) picked.getSerializableExtra("BMapAddress");
        assertEquals(31.23, place.getLat(), 1e-9);
        assertEquals(121.47, place.getLng(), 1e-9);
        assertEquals("31.23,121.47", place.getBMapAdress());
        assertTrue(map.isFinishing());
    }

    @Test
    public void aMissedSearchOrAnEmptyAddressIsRefused() throws Exception {
        BMapActivity map = Robolectric.buildActivity(BMapActivity.class).setup().get();
        settle();
        EditText address = map.findViewById(R.id.bmap_address_et);
        address.setText("no such street");
        address.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        assertEquals("未找到该地址,换个地址搜索试试", ShadowToast.getTextOfLatestToast());

        address.setText("");
        map.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请选择地址", ShadowToast.getTextOfLatestToast());
        assertTrue(!map.isFinishing());
    }
}
