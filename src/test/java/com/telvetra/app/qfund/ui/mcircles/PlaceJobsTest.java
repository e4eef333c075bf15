/*
 * Tests people nearby and the map place picker under Robolectric, with each login's position set
 * through two system properties that forgetPlace clears after every test. nearbyAt chains a login
 * at a place, the club tab, its + menu and the nearby screen. names then reads the list's
 * nicknames, and filter picks a row of the screen's popup menu. The map tests start either from a
 * new post or from a map screen built on its own.
 */
package com.telvetra.app.qfund.ui.mcircles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telvetra.app.AppTestBase;
import com.telvetra.app.modle.get.NearbyUsers;
import com.telvetra.app.qfund.BMapActivity;
import com.telvetra.app.qfund.MenuActivity;
import com.telvetra.app.qfund.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** People nearby and picking a place on the map. */
@RunWith(RobolectricTestRunner.class)
public class PlaceJobsTest extends AppTestBase {

    @After
    public void forgetPlace() {
        // Clearing these after each test keeps a later test's login from reporting this test's
        // place.
        System.clearProperty("qfund.location.lat");
        System.clearProperty("qfund.location.lng");
    }

    /** The place the location stand-in reports from now on. */
    private static void standAt(String lat, String lng) {
        System.setProperty("qfund.location.lat", lat);
        System.setProperty("qfund.location.lng", lng);
    }

    /** Logs in at a place; the last login's main screen is dropped, as leaving the app would. */
    private MenuActivity signInAt(String mobile, String lat, String lng) throws Exception {
        // The place is set before signIn so that this login reports it.
        standAt(lat, lng);
        return signIn(mobile, "123456");
    }

    /** Logs in at a place, opens people nearby from the club tab's + menu and waits for the first list. */
    private NearbyActivity nearbyAt(String mobile, String lat, String lng) throws Exception {
        MenuActivity menu = signInAt(mobile, lat, lng);
        menu.findViewById(R.id.club_tab).performClick();
        settle();
        menu.findViewById(R.id.open_club_menu_btn).performClick();
        latestPopup().findViewById(R.id.pop_nearby).performClick();
        NearbyActivity screen = next(NearbyActivity.class);
        await(() -> screen.<ListView>findViewById(R.id.nearbyListView).getAdapter() != null);
        // The main screen is finished once the nearby screen is open.
        menu.finish();
        return screen;
    }

    private static View latestPopup() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static List<String> names(NearbyActivity screen) {
        ListAdapter rows = screen.<ListView>findViewById(R.id.nearbyListView).getAdapter();
        List<String> names = new ArrayList<>();
        // A list with no adapter gives an empty list of names, and items that are not NearbyUsers
        // are skipped.
        for (int i = 0; rows != null && i < rows.getCount(); i++) {
            if (rows.getItem(i) instanceof NearbyUsers) {
                names.add(((NearbyUsers) rows.getItem(i)).nickname);
            }
        }
        return names;
    }

    /** Picks a row (1 to 4) of the screen's filter menu. */
    private static void filter(NearbyActivity screen, int row) {
        screen.openSelectMenu(screen.findViewById(R.id.nearbyListView));
        // Rows 1 to 4 map to indexes 0 to 3. Any other value runs past the array and throws.
        int[] rows = {R.id.pop_select_item1, R.id.pop_select_item2, R.id.pop_select_item3, R.id.pop_select_item4};
        latestPopup().findViewById(rows[row - 1]).performClick();
    }

    @Test
    public void peopleNearbyNearestFirstThenBySex() throws Exception {
        // Account 3 logs in at 39.95 and account 2 at 39.92, which leaves their places on record.
        // From 39.90, account 2 is 0.02 away and account 3 is 0.05 away, so account 2 is listed
        // first.
        nearbyAt("13800000003", "39.95", "116.40").finish();
        nearbyAt("13800000002", "39.92", "116.40").finish();

        NearbyActivity screen = nearbyAt("13800000001", "39.90", "116.40");
        assertEquals(Arrays.asList("小美", "老王"), names(screen));
        ListView rows = screen.findViewById(R.id.nearbyListView);
        // Position 1 is the first user row, the nearest one, and its chat id is account 2's
        // mobile.
        rows.performItemClick(null, 1, 1);
        assertEquals("13800000002", startedActivity().getStringExtra("user_hx_id"));
        // Filter rows 2 and 1 each keep one of the two users, and row 3 brings both back.
        filter(screen, 2);
        await(() -> names(screen).equals(Arrays.asList("老王")));
        filter(screen, 1);
        await(() -> names(screen).equals(Arrays.asList("小美")));
        filter(screen, 3);
        await(() -> names(screen).size() == 2);
    }

    @Test
    public void clearingMyPlaceTakesMeOffTheList() throws Exception {
        NearbyActivity mine = nearbyAt("13800000002", "39.90", "116.40");
        // Row 4 clears the account's own place: a toast confirms it, and the screen finishes.
        // Account 1 then sees only the other user.
        filter(mine, 4);
        await(() -> "清除位置信息成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(mine.isFinishing());

        assertEquals(Arrays.asList("老王"), names(nearbyAt("13800000001", "39.90", "116.40")));
    }

    @Test
    public void aPlacePickedOnTheMapGoesToThePost() throws Exception {
        // The map screen fills the address box with the login place as coordinates, each printed
        // with six decimals, so 30.5 becomes 30.500000.
        MenuActivity menu = signInAt("13800000002", "30.5", "114.3");
        menu.findViewById(R.id.find_tab).performClick();
        settle();
        menu.findViewById(R.id.onCreateNews).performClick();
        CirclePostActivity post = next(CirclePostActivity.class);
        post.findViewById(R.id.loc_btn).performClick();
        BMapActivity map = next(BMapActivity.class);
        EditText address = map.findViewById(R.id.bmap_address_et);
        settle();
        assertEquals("30.500000,114.300000", address.getText().toString());

        // Searching the typed coordinates and confirming closes the map, and the post shows the
        // text as typed.
        address.setText("31.23,121.47");
        address.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        map.findViewById(R.id.btn_confirm).performClick();
        assertTrue(map.isFinishing());
        settle();
        assertEquals("31.23,121.47", post.<TextView>findViewById(R.id.loc_tv).getText().toString());
    }

    @Test
    public void aMissedSearchOrAnEmptyAddressIsRefused() throws Exception {
        // The map is built on its own, with no place set and no post waiting for it.
        BMapActivity map = Robolectric.buildActivity(BMapActivity.class).setup().get();
        settle();
        EditText address = map.findViewById(R.id.bmap_address_et);
        address.setText("no such street");
        address.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        assertEquals("未找到该地址,换个地址搜索试试", ShadowToast.getTextOfLatestToast());

        // Confirming an empty address is refused with a toast, and the map stays open.
        address.setText("");
        map.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请选择地址", ShadowToast.getTextOfLatestToast());
        assertTrue(!map.isFinishing());
    }
}
