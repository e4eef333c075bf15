/*
 * Robolectric tests that drive the album screens as a logged-in user. Each test logs in, builds a
 * screen from an Intent with extras, clicks its views and follows the screens it starts with
 * next(), using await() wherever the result depends on a backend answer. The first test follows
 * one album from creation through uploading two pictures, viewing them, deleting one picture and
 * then deleting the album. The second checks that creating is refused first for a missing name and
 * then for a missing date. The third makes an album for a second user straight through the API and
 * checks what the first user sees of it.
 */
package com.telvetra.app.qfund.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telvetra.app.qfund.R;
import com.telvetra.app.qfund.ui.login.UserHomePagerActivity;
import com.telvetra.app.sharepreference.SharePreferenceUtil;
import com.telvetra.app.widget.scanpicture.ScanPictureActivity;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Albums (list, create, delete) and their photos (upload, view, delete). */
@RunWith(RobolectricTestRunner.class)
public class AlbumJobsTest extends MineTestBase {

    /** My albums, opened as the mine tab opens them. */
    private PhotoFilesActivity myAlbums() throws Exception {
        // myUserId() reads the shared preferences that logIn fills, so it must run after logIn.
        // The album list is then opened for that id.
        logIn("13800000001", "123456");
        return open(PhotoFilesActivity.class, PhotoFilesActivity.USERID, myUserId());
    }

    private static GridView grid(Activity screen, int id) {
        return (GridView) screen.findViewById(id);
    }

    @Test
    public void createAlbumUploadTwoPicturesViewThemAndDeleteOne() throws Exception {
        PhotoFilesActivity albums = myAlbums();
        // The grid gets its adapter only once the album list has loaded, so counting before this
        // would not test the backend's answer.
        await(() -> grid(albums, R.id.photo_file_view).getAdapter() != null);
        assertEquals(0, grid(albums, R.id.photo_file_view).getCount());

        albums.findViewById(R.id.create_photos).performClick();
        NewPhotosfileActivity create = next(NewPhotosfileActivity.class);
        type(create, R.id.club_photos_name, "春游");
        type(create, R.id.club_photos_desc, "公园");
        // The date is picked in a popup window; confirming it sets the date, which creating needs
        // (see anAlbumNeedsANameAndADate).
        create.findViewById(R.id.club_photos_time_btn).performClick();
        PopupWindow dates = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        dates.getContentView().findViewById(R.id.btn_confirm).performClick();
        create.findViewById(R.id.create_photos).performClick();
        // The create screen finishes only after the album is saved, and then the upload screen for
        // the new album starts.
        await(create::isFinishing);

        PhotoUpActivity photos = next(PhotoUpActivity.class);
        assertEquals("春游", ((TextView) photos.findViewById(R.id.file_title)).getText().toString());
        GridView grid = grid(photos, R.id.picture_gridview);
        // On an empty grid, position 0 is the cell that opens the image picker. After two pictures
        // the grid holds 3 items: the two pictures plus that cell.
        grid.performItemClick(null, 0, 0);
        pickPictures(photos, "a.jpg", "b.jpg");
        TextView count = photos.findViewById(R.id.pic_count);
        // The counter reads pictures over the limit: 2 uploaded gives "2/20".
        await(() -> count.getText().toString().equals("2/20"));
        assertEquals(3, grid.getCount());

        // Clicking the second picture (position 1) opens the viewer at index 1, shown 1-based over
        // the total as "2/2".
        grid.performItemClick(null, 1, 1);
        ScanPictureActivity viewer = viewer();
        ArrayList<?> urls = (ArrayList<?>) viewer.getIntent().getSerializableExtra("image_urls");
        assertEquals(2, urls.size());
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.scan_pager)).getCurrentItem());
        assertEquals("2/2", ((TextView) viewer.findViewById(R.id.scan_index)).getText().toString());
        // The first URL returns bytes, so the upload reached the backend, and the two pictures got
        // distinct URLs.
        assertTrue(fetch((String) urls.get(0)).length > 0);
        assertNotEquals(urls.get(0), urls.get(1));

        // A long press on picture 0 followed by confirming the dialog deletes it. The counter
        // drops to "1/20", and the viewer then lists only the second URL.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(com.wenhui.pedant.SweetAlert.R.id.confirm_button).performClick();
        await(() -> count.getText().toString().equals("1/20"));
        grid.performItemClick(null, 0, 0);
        ArrayList<?> left = (ArrayList<?>) viewer().getIntent().getSerializableExtra("image_urls");
        assertEquals(urls.subList(1, 2), left);

        // The album list screen is still alive and reloads to show the one album; a long press
        // plus confirm deletes it.
        await(() -> grid(albums, R.id.photo_file_view).getCount() == 1);
        grid(albums, R.id.photo_file_view).getOnItemLongClickListener().onItemLongClick(null, null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(com.wenhui.pedant.SweetAlert.R.id.confirm_button).performClick();
        await(() -> grid(albums, R.id.photo_file_view).getCount() == 0);
    }

    @Test
    public void anAlbumNeedsANameAndADate() throws Exception {
        PhotoFilesActivity albums = myAlbums();
        albums.findViewById(R.id.create_photos).performClick();
        NewPhotosfileActivity create = next(NewPhotosfileActivity.class);
        // With every field empty, the name check comes first and is reported as an error on the
        // field rather than as a toast.
        create.findViewById(R.id.create_photos).performClick();
        assertEquals("相册名称不能为空", ((EditText) create.findViewById(R.id.club_photos_name)).getError().toString());
        type(create, R.id.club_photos_name, "春游");
        create.findViewById(R.id.create_photos).performClick();
        assertEquals("请选择创建时间", ShadowToast.getTextOfLatestToast());
        // Pending work runs first, so the screen cannot finish after the assertion has already
        // passed.
        settle();
        assertFalse(create.isFinishing());
    }

    @Test
    public void anotherUsersAlbumsShowHerNameAndOfferNoCreatingOrAdding() throws Exception {
        // The second user's token and id are captured while she is logged in. Her album is created
        // through the API, and the token goes in the JSON body.
        logIn("13800000002", "123456");
        String token = new SharePreferenceUtil(RuntimeEnvironment.getApplication(), "userLogin").getToken();
        String her = myUserId();
        fetch("http://127.0.0.1:" + backend.port() + "/loofee_project/index.php/" + api("app2/my/create_group_pic_folder/",
                "{\"token\":\"" + token + "\",\"date\":\"2024-05-01\",\"folder_name\":\"海边\",\"description\":\"\"}"));

        logIn("13800000001", "123456");
        // Her home page is opened by HX id, which here is her phone number.
        UserHomePagerActivity home = open(UserHomePagerActivity.class, UserHomePagerActivity.USER_HX_ID, "13800000002");
        await(() -> ((TextView) home.findViewById(R.id.user_nick_name)).getText().toString().equals("小美"));
        home.findViewById(R.id.user_pictureButton).performClick();
        PhotoFilesActivity albums = next(PhotoFilesActivity.class);
        // The album list must be opened for her id, not for the viewer's own.
        assertEquals(her, albums.getIntent().getStringExtra(PhotoFilesActivity.USERID));
        await(() -> grid(albums, R.id.photo_file_view).getCount() == 1);
        assertEquals("小美的相册", ((TextView) albums.findViewById(R.id.title)).getText().toString());
        // The create button is hidden when the albums belong to someone else.
        assertEquals(View.GONE, albums.findViewById(R.id.create_photos).getVisibility());
        grid(albums, R.id.photo_file_view).performItemClick(null, 0, 0);
        PhotoUpActivity photos = next(PhotoUpActivity.class);
        assertEquals("海边", ((TextView) photos.findViewById(R.id.file_title)).getText().toString());
        // Her album was created without pictures, and no add cell is shown to another user.
        assertEquals(0, grid(photos, R.id.picture_gridview).getCount());
    }
}
