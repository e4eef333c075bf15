/*
 * Walks the account screens as a user would, using AppTestBase helpers to type, wait, advance time
 * and read the next started activity. Each test builds a screen with Robolectric and follows the
 * intents it fires. The guide leads to login, the splash to login or the main screen, and login to
 * the main screen, to profile completion or to adding a user number. The backend's SMS codes and
 * posted paths let the register and reset flows finish and be checked.
 */
package com.telvetra.app.qfund.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.telvetra.app.AppTestBase;
import com.telvetra.app.afinalcache.ACache;
import com.telvetra.app.modle.get.UserOssInfo;
import com.telvetra.app.qfund.MenuActivity;
import com.telvetra.app.qfund.R;
import com.wenhui.pedant.SweetAlert.SweetAlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The guide, the splash, logging in, registering, passwords, user numbers and the profile. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends AppTestBase {

    @Test
    public void guideShowsFivePagesOnceThenPlayNowOpensLogin() {
        // setup takes the activity through create, start and resume, so its views exist before
        // they are looked up.
        FlushActivity guide = Robolectric.buildActivity(FlushActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.flush_pager);
        assertEquals(5, pager.getAdapter().getCount());
        // Moves to the last of the five pages, index 4, where play_now is looked up.
        pager.setCurrentItem(4);
        pager.findViewById(R.id.play_now).performClick();
        assertEquals(LoginActivity.class.getName(), startedActivity().getComponent().getClassName());

        // A second launch of the guide goes straight to SkipActivity.
        Robolectric.buildActivity(FlushActivity.class).setup();
        assertEquals(SkipActivity.class.getName(), startedActivity().getComponent().getClassName());
    }

    @Test
    public void splashFetchesStorageKeysAndRoutesByLogin() throws Exception {
        Robolectric.buildActivity(SkipActivity.class).setup();
        // The splash stores the fetched storage keys in ACache under UserInfos_cache_oss, and the
        // test waits until they arrive.
        await(() -> ACache.get(RuntimeEnvironment.getApplication()).getAsObject("UserInfos_cache_oss") != null);
        UserOssInfo oss = (UserOssInfo) ACache.get(RuntimeEnvironment.getApplication()).getAsObject("UserInfos_cache_oss");
        assertFalse(oss.getBucket().isEmpty());
        // The routing runs after a delay, and advancing 1000 ms lets it fire.
        passTime(1000);
        assertEquals(LoginActivity.class.getName(), startedActivity().getComponent().getClassName());

        // Logging in first is what makes the next splash route to MenuActivity instead of login.
        signIn("13800000001", "123456").finish();
        Robolectric.buildActivity(SkipActivity.class).setup();
        passTime(1000);
        assertEquals(MenuActivity.class.getName(), startedActivity().getComponent().getClassName());
    }

    @Test
    public void loginWithPhoneAndPasswordReachesMainScreenAndIm() throws Exception {
        MenuActivity menu = signIn("13800000001", "123456");
        assertPosted("app2/login/user_login/");
        assertNotNull(MenuActivity.instance);
        // The IM user is the phone number, matching im_user_id in the login reply.
        assertEquals("13800000001", EMChatManager.getInstance().getCurrentUser());
        menu.finish();
    }

    @Test
    public void loginRefusesEmptyFieldsAndAWrongPassword() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(login.getString(R.string.login_username_empty), ShadowToast.getTextOfLatestToast());
        type(login, R.id.login_username, "13800000001");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(login.getString(R.string.login_password_empty), ShadowToast.getTextOfLatestToast());

        type(login, R.id.login_password, "654321");
        login.findViewById(R.id.btn_login).performClick();
        // The backend refuses the password and its errdesc is shown as a toast. Afterwards the
        // button is enabled again and no screen starts.
        await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(login.findViewById(R.id.btn_login).isEnabled());
        assertNull(startedActivity());
    }

    @Test
    public void touristLoginReachesMainScreen() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Called directly, with the login button as its view argument.
        login.loginAstourist(login.findViewById(R.id.btn_login));
        await(login::isFinishing);
        next(MenuActivity.class).finish();
        // A tourist login signs into IM as a user whose name starts with tourist.
        assertTrue(EMChatManager.getInstance().getCurrentUser().startsWith("tourist"));
    }

    /** Register with the SMS code; the new account is then asked to complete its profile and gets in. */
    @Test
    public void registerThenCompleteProfileThenLogIn() throws Exception {
        RegistActivity register = Robolectric.buildActivity(RegistActivity.class).setup().get();
        type(register, R.id.phone_number, "13900000009");
        register.findViewById(R.id.get_check_code).performClick();
        // The code sent by SMS is read from the backend once it has recorded one for this number.
        await(() -> backend.smsCode("13900000009") != null);
        type(register, R.id.check_code_input, backend.smsCode("13900000009"));
        settle();
        type(register, R.id.password_input, "secret9");
        type(register, R.id.confirm_input, "secret8");
        type(register, R.id.rich_num, "newuser9");
        ((CheckBox) register.findViewById(R.id.agrre_deal)).setChecked(true);
        // The first attempt has mismatched passwords, so an error is set on confirm_input.
        // Retyping the confirmation lets the second attempt register.
        register.findViewById(R.id.btn_register_now).performClick();
        assertNotNull(((TextView) register.findViewById(R.id.confirm_input)).getError());
        type(register, R.id.confirm_input, "secret9");
        register.findViewById(R.id.btn_register_now).performClick();
        await(register::isFinishing);
        assertPosted("app2/register/regist_user/");

        LoginActivity login = next(LoginActivity.class);
        type(login, R.id.login_username, "13900000009");
        type(login, R.id.login_password, "secret9");
        login.findViewById(R.id.btn_login).performClick();
        // The new account's login is answered with a SweetAlertDialog, and its confirm button
        // leads to CustomerActivity.
        await(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(com.wenhui.pedant.SweetAlert.R.id.confirm_button).performClick();

        CustomerActivity profile = next(CustomerActivity.class);
        // The profile screen fills its id field asynchronously, so typing waits until the field
        // has text.
        await(() -> ((TextView) profile.findViewById(R.id.cutom_id_input)).length() > 0);
        type(profile, R.id.cutom_name_input, "小新");
        type(profile, R.id.id_name_edt, "新用户");
        type(profile, R.id.id_number_edt, "110101199001011234");
        profile.findViewById(R.id.custom_save_btn).performClick();
        await(profile::isFinishing);

        // Once the profile is saved, the same login screen gets in.
        login.findViewById(R.id.btn_login).performClick();
        await(login::isFinishing);
        next(MenuActivity.class).finish();
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() throws Exception {
        ForgetPwdActivity reset = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        type(reset, R.id.phone_number, "13800000002");
        reset.findViewById(R.id.get_check_code).performClick();
        await(() -> backend.smsCode("13800000002") != null);
        type(reset, R.id.check_code_input, backend.smsCode("13800000002"));
        type(reset, R.id.password_input, "fresh22");
        type(reset, R.id.confirm_input, "fresh22");
        settle();
        reset.findViewById(R.id.btn_register_now).performClick();
        await(reset::isFinishing);
        assertPosted("app2/register/reset_password/");
        // Logging in with the new password shows that the reset took effect.
        signIn("13800000002", "fresh22").finish();
    }

    @Test
    public void oldAccountAddsItsUserNumberThenGetsIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_username, "13800000005");
        type(login, R.id.login_password, "123456");
        login.findViewById(R.id.btn_login).performClick();
        // This account's login starts OldAddIdActivity instead of the main screen. Robolectric
        // does not launch started intents, so the test builds that screen itself.
        await(() -> { Intent started = startedActivity();
                return started != null && started.getComponent().getClassName().equals(OldAddIdActivity.class.getName()); });
        OldAddIdActivity add = Robolectric.buildActivity(OldAddIdActivity.class).setup().get();
        type(add, R.id.rich_number, "oldie5");
        ((CheckBox) add.findViewById(R.id.agrre_deal)).setChecked(true);
        add.findViewById(R.id.btn_ok).performClick();
        await(add::isFinishing);

        // After the user number is added, the same login gets in.
        login.findViewById(R.id.btn_login).performClick();
        await(login::isFinishing);
        next(MenuActivity.class).finish();
    }
}
