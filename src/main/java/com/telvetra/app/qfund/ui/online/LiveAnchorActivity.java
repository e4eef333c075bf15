/*
 * Runs the anchor's side of a live room: front-camera capture streamed with software encoding,
 * plus three tabbed pages (live chat, members, memo) that share one chat box. onCreate first
 * configures the streaming manager with fixed audio, video and camera settings and registers this
 * activity for its callbacks. It then reads the room id and the anchor IM id from the intent,
 * builds the views and the pages, and fetches the viewer count. A gift starts at the present
 * button, passes through an account request and a popup, and ends as a gift post or a
 * money-scatter post to the server. Gift notices are shown by playPayMoneyAnimation, which
 * alternates between two banners. onResume and onPause report entering and leaving the room.
 */
package com.telvetra.app.qfund.ui.online;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvetra.app.im.adapter.MyFragmentPagerAdapter;
import com.telvetra.app.im.widget.LivePresentWindow;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.project.utils.AppUtils;
import com.telvetra.app.project.utils.ScreenUtils;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.qfund.R;
import com.telvetra.app.user.widget.TextBeans;
import com.telvetra.app.user.widget.TransTweetView;
import com.pili.pldroid.streaming.CameraStreamingManager;
import com.pili.pldroid.streaming.CameraStreamingSetting;
import com.pili.pldroid.streaming.FrameCapturedCallback;
import com.pili.pldroid.streaming.MicrophoneStreamingSetting;
import com.pili.pldroid.streaming.StreamStatusCallback;
import com.pili.pldroid.streaming.StreamingPreviewCallback;
import com.pili.pldroid.streaming.StreamingProfile;
import com.pili.pldroid.streaming.SurfaceTextureCallback;
import com.pili.pldroid.streaming.camera.anchor.gles.FBO;
import com.pili.pldroid.streaming.widget.AspectFrameLayout;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

// 直播主播界面
public class LiveAnchorActivity extends StreamingBaseActivity implements
        View.OnLayoutChangeListener, StreamStatusCallback,
        StreamingPreviewCallback, SurfaceTextureCallback, View.OnClickListener,
        TextView.OnEditorActionListener,
        LivePresentWindow.OnClickSelectListener,
        MemoFragment.MeloListener {

    /**
     * Tag used only for the camera-state logs in onStateChanged.
     */
    private static final String TAG = "SWCodecCameraStreaming";
    /**
     * Off-screen buffer that each frame passes through in onDrawFrame. It is initialized, resized
     * and released by the surface callbacks, so it exists only while the preview surface does.
     */
    private FBO mFBO = new FBO();
    /**
     * Kept as a field so EncodingOrientationSwitcher can change the orientation on this same
     * profile and hand it back to the streaming manager.
     */
    private StreamingProfile mProfile;

    private ImageView presentButton; // 礼物按钮
    private ViewPager viewPager;
    /**
     * Order matters: index 0 is the live page, 1 friends and 2 memo. onPageSelected, onClick and
     * onEditorAction all depend on these indexes.
     */
    private List<Fragment> fragmentList = new ArrayList<Fragment>(); // 包含了碎片Fragment的集合
    private MyFragmentPagerAdapter mAdapter; // Fragment的适配器

    private TextView liveTextView, membsTextView, memoTextView; // 导航Title
    private ImageView line_01, line_02, line_03; // 导航title下方滑动小线
    private RelativeLayout buttonLive, buttonMembs, buttonMemo;
    private RelativeLayout bottomLayout;
    private EditText chatEdt; // 聊天编辑框

    /**
     * layout1 sits 150dp down and layout2 60dp down, both 10dp from the left. playingPrerentView
     * fills whichever one is free.
     */
    private TransTweetView layout1, layout2;// 送金钱动画

    /**
     * These are filled by onAttachFragment or onInitPagers, and onEditorAction sends messages
     * through them directly.
     */
    private LiveFragment liveFragment;
    private FriendsFragment friendsFragemnt;
    private MemoFragment memoFragment;

    private String live_room_id; // 直播间Id
    private String zhubo_im_user_id; // 主播的IM账号

    private ViewPager.OnPageChangeListener homePageChangeListener;

    private LivePresentWindow mWindow = null; // 礼物Pop
    /**
     * Set by openSoftInput. The reply id is cleared after each send, but the nickname stays until
     * the next openSoftInput call.
     */
    private String to_reply_id = "", to_user_nickname = ""; // 群聊向指定人回复消息,备注

    private Random random = new Random(); // 送金钱动画效果用到的随机数
    /**
     * Chooses the banner that receives the next queued gift when both are busy: 0 means layout1
     * and 1 means layout2.
     */
    private int nextShowingView = 0;

    /** Pages that the system restores on recreation stand in for new ones, so that sends reach the pages shown. */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof LiveFragment) liveFragment = (LiveFragment) fragment;
        if (fragment instanceof FriendsFragment) friendsFragemnt = (FriendsFragment) fragment;
        if (fragment instanceof MemoFragment) memoFragment = (MemoFragment) fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //======= 七牛视频直播 ========//
        AspectFrameLayout afl = (AspectFrameLayout) findViewById(R.id.cameraPreview_afl);
        afl.setShowMode(AspectFrameLayout.SHOW_MODE.FULL);
        CameraPreviewFrameView cameraPreviewFrameView = (CameraPreviewFrameView) findViewById(R.id.cameraPreview_surfaceView);
        cameraPreviewFrameView.setListener(this);
        /** 视频参数设定 */
        StreamingProfile.AudioProfile aProfile = new StreamingProfile.AudioProfile(44100, 96 * 1024);
        // Audio runs at 44100 Hz with 96 * 1024 = 98,304 bps. Video runs at 30 fps with 1000 *
        // 1024 = 1,024,000 bps.
        StreamingProfile.VideoProfile vProfile = new StreamingProfile.VideoProfile(30, 1000 * 1024, 48);
        StreamingProfile.AVProfile avProfile = new StreamingProfile.AVProfile(vProfile, aProfile);
        // mJSONObject must already hold the stream data here, because the profile reads it only
        // once, at creation.
        StreamingProfile.Stream stream = new StreamingProfile.Stream(mJSONObject);
        mProfile = new StreamingProfile();
        // The encoding targets 640x480 in portrait. EncodingOrientationSwitcher later flips only
        // the orientation.
        mProfile.setVideoQuality(20)
                .setAudioQuality(11)
                .setPreferredVideoEncodingSize(640, 480)
                .setEncodingOrientation(StreamingProfile.ENCODING_ORIENTATION.PORT)
                .setEncoderRCMode(StreamingProfile.EncoderRCModes.QUALITY_PRIORITY)
                .setStream(stream)
                .setAVProfile(avProfile)
                .setDnsManager(getMyDnsManager())
                .setStreamStatusConfig(new StreamingProfile.StreamStatusConfig(3)) // frequency: 3s/次
                .setSendingBufferProfile(new StreamingProfile.SendingBufferProfile(0.2f, 0.8f, 3.0f, 20 * 1000));
        /** 摄像头参数设定 */
        CameraStreamingSetting setting = new CameraStreamingSetting();
        // The front camera uses a medium 4:3 preview, which has the same ratio as the 640x480
        // encoding size. After a touch focus, the focus resets to continuous after 3000 ms.
        setting.setCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT) // 前置摄像头
                .setContinuousFocusModeEnabled(true)
                .setRecordingHint(false)
                .setResetTouchFocusDelayInMs(3000)
                .setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)
                .setCameraPrvSizeLevel(CameraStreamingSetting.PREVIEW_SIZE_LEVEL.MEDIUM)
                .setCameraPrvSizeRatio(CameraStreamingSetting.PREVIEW_SIZE_RATIO.RATIO_4_3);
        /** 音频参数设定 */
        MicrophoneStreamingSetting microphoneSetting = new MicrophoneStreamingSetting();
        // Bluetooth SCO is off, so a Bluetooth headset microphone is not used for the stream.
        microphoneSetting.setBluetoothSCOEnabled(false);
        // 初始化视频流
        mCameraStreamingManager = new CameraStreamingManager(this, afl, cameraPreviewFrameView,
                CameraStreamingManager.EncodingType.SW_VIDEO_WITH_SW_AUDIO_CODEC);// soft codec
        // All three settings are handed over here. Every callback registered below points at this
        // activity.
        mCameraStreamingManager.prepare(setting, microphoneSetting, mProfile);
        setFocusAreaIndicator();
        // 视频流回调
        mCameraStreamingManager.setStreamingStateListener(this);
        mCameraStreamingManager.setStreamingPreviewCallback(this);
        mCameraStreamingManager.setSurfaceTextureCallback(this);
        mCameraStreamingManager.setStreamingSessionListener(this);
        mCameraStreamingManager.setStreamStatusCallback(this);
        //===================================//
        // 直播ID
        live_room_id = getIntent().getStringExtra("now_live_room_id");
        // 主播IM账号
        zhubo_im_user_id = getIntent().getStringExtra("now_zhubo_im_user_id");
        // 布局
        onInitViews();
        // onInitViews must run first because the page listener uses the views it looks up. The
        // intent extras must be read before this line, because each new page is built with
        // live_room_id.
        onInitPagers();
        // Valid only after onInitPagers, which guarantees that memoFragment is not null.
        memoFragment.setMeloListener(this); // 备忘录回调
        loadingOnlineCount(); // 加载在线观看人数
    }

    /* 初始化布局 */
    @SuppressWarnings("deprecation")
    private void onInitViews() {
        liveTextView = (TextView) findViewById(R.id.tv_live);
        membsTextView = (TextView) findViewById(R.id.tv_friends);
        memoTextView = (TextView) findViewById(R.id.tv_memo);
        buttonLive = (RelativeLayout) findViewById(R.id.page_button_live);
        buttonLive.setOnClickListener(this);
        buttonMembs = (RelativeLayout) findViewById(R.id.page_button_friends);
        buttonMembs.setOnClickListener(this);
        buttonMemo = (RelativeLayout) findViewById(R.id.page_button_memo);
        buttonMemo.setOnClickListener(this);
        line_01 = (ImageView) findViewById(R.id.line_01);
        line_02 = (ImageView) findViewById(R.id.line_02);
        line_03 = (ImageView) findViewById(R.id.line_03);
        viewPager = (ViewPager) findViewById(R.id.live_viewPager);
        presentButton = (ImageView) findViewById(R.id.live_present_button);
        presentButton.setOnClickListener(this);
        // 聊天编辑框
        chatEdt = (EditText) findViewById(R.id.live_chat_editText);
        chatEdt.setOnEditorActionListener(this);
        // Makes the keyboard show a send key, whose action arrives in onEditorAction.
        chatEdt.setImeOptions(EditorInfo.IME_ACTION_SEND);
        bottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);
        // Roll Views
        layout1 = new TransTweetView(this);
        layout2 = new TransTweetView(this);
        layout1.setVisibility(View.INVISIBLE);
        layout2.setVisibility(View.INVISIBLE);
        // The banners are created in code, added to liveLayout, and placed at absolute pixel
        // positions converted from dp.
        liveLayout.addView(layout1);
        liveLayout.addView(layout2);
        layout1.setX(AppUtils.dp2px(this, 10));
        layout1.setY(AppUtils.dp2px(this, 150));

        layout2.setX(AppUtils.dp2px(this, 10));
        layout2.setY(AppUtils.dp2px(this, 60));
    }

    private void onInitPagers() {
        // Cleared first so that a repeated call does not leave duplicate pages in the list.
        fragmentList.clear();
        // Pages already restored by the system and caught in onAttachFragment are reused, not
        // created again.
        if (liveFragment == null) liveFragment = new LiveFragment(live_room_id);
        if (friendsFragemnt == null) friendsFragemnt = new FriendsFragment(live_room_id);
        if (memoFragment == null) memoFragment = new MemoFragment(live_room_id);
        fragmentList.add(liveFragment);
        fragmentList.add(friendsFragemnt);
        fragmentList.add(memoFragment);
        homePageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                resetTextView();
                switch (position) {
                    case 0:
                        liveTextView.setTextColor(getResources().getColor(R.color.blue));
                        line_01.setVisibility(View.VISIBLE);
                        // Page 0 must show the present button again, because selecting page 2
                        // hides it.
                        bottomLayout.setVisibility(View.VISIBLE);
                        presentButton.setVisibility(View.VISIBLE);
                        chatEdt.setHint("点此和大家聊天");
                        break;
                    case 1:
                        membsTextView.setTextColor(getResources().getColor(R.color.blue));
                        line_02.setVisibility(View.VISIBLE);
                        // The members page has no input, so the whole bottom bar is hidden.
                        bottomLayout.setVisibility(View.INVISIBLE);
                        break;
                    case 2:
                        memoTextView.setTextColor(getResources().getColor(R.color.blue));
                        line_03.setVisibility(View.VISIBLE);
                        bottomLayout.setVisibility(View.VISIBLE);
                        presentButton.setVisibility(View.INVISIBLE);
                        chatEdt.setHint("点此留言");
                        // Opening the memo page counts as reading it, so the unread badge set by
                        // onNewMelo is removed.
                        if (unreadMelo.getVisibility() == View.VISIBLE) unreadMelo.setVisibility(View.GONE);
                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        viewPager.setOnPageChangeListener(homePageChangeListener);
        // ViewPager treats any limit below 1 as 1, so the neighbouring pages are still kept alive.
        viewPager.setOffscreenPageLimit(0);
        if (mAdapter != null) mAdapter = null;
        // The adapter serves the pages from fragmentList in its index order.
        mAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(mAdapter);
    }

    /* 按钮点击事件 */
    @Override
    public void onClick(View v) {
        // The tab buttons select pages 0 to 2. When the page actually changes, onPageSelected
        // restyles the tabs.
        switch (v.getId()) {
            case R.id.page_button_live:
                viewPager.setCurrentItem(0);
                break;
            case R.id.page_button_friends:
                viewPager.setCurrentItem(1);
                break;
            case R.id.page_button_memo:
                viewPager.setCurrentItem(2);
                break;
            case R.id.live_present_button: // 送礼物
                // The gift popup needs the current account value, so it opens only after the
                // account request succeeds.
                loadingAccount();
                break;
            default:
                break;
        }

    }

    // 获取用户账户信息
    private void loadingAccount() {
        // Without a network, nothing is sent and a short toast is shown.
        if (NetWorkUtils.isNetworkAvailable(this)) {
            HashMap<String, Object> getMap = new HashMap<String, Object>();
            getMap.put("token", mSpUtil.getToken());
            String requestApi = ParamsUtils.buildParams("app2/caifu/get_user_caifu_total/", getMap);

            AsyncHttpUtils.get(requestApi, new AsyncHttpUtils.LoadCompletedListener() {

                @Override
                public void onCompleted(String request, String result) {
                    try {
                        JSONObject resultAllata = new JSONObject(result);
                        final int errcode = resultAllata.getInt("errcode");
                        final String errdesc = resultAllata.getString("errdesc");
                        // errcode 0 means success. The data string is passed to the popup
                        // unchanged; any other code shows errdesc.
                        if (errcode == 0) {
                            final String userAccount = resultAllata.getString("data");
                            // Posted to the UI thread, since a popup must be shown from it.
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    showPresentWindow(userAccount);
                                }
                            });
                        } else {
                            showToast(errdesc);
                        }
                    } catch (JSONException e) {
                        // A malformed reply is only logged, and the user sees nothing.
                        e.printStackTrace();
                    }
                }
            });
        } else {
            ShowToast.showShort(this, R.string.net_break);
        }
    }

    // 显示礼物Pop
    private void showPresentWindow(final String account) {
        // A new popup is built on each request, so it always shows the value just fetched.
        if (mWindow != null) mWindow = null;
        mWindow = new LivePresentWindow(this, account, this);
        // Anchored below the bottom bar. The item picked comes back through onSelectPosition.
        mWindow.showAsDropDown(bottomLayout);
    }

    // 改变自己的直播间状态
    private void changeMyLiveState(int type) { // type: 1=进入, 2=离开
        // Called with 1 from onResume and 2 from onPause, so the room state follows whether the
        // activity is in the foreground.
        HashMap<String, Object> getMap = new HashMap<String, Object>();
        getMap.put("token", mSpUtil.getToken());
        getMap.put("type", type);
        getMap.put("room_id", live_room_id);

        String requestApi = ParamsUtils.buildParams("app2/zhibo/into_exit_zhibojian/", getMap);
        AsyncHttpUtils.get(requestApi, new AsyncHttpUtils.LoadCompletedListener() {

            @Override
            public void onCompleted(String request, String result) {
                // The progress indicator is hidden whatever the server answers, and the reply is
                // never read.
                hidingSweetProgress();
            }
        });
    }

    // 重置标题
    private void resetTextView() {
        // Sets all titles back to black and hides all underlines. onPageSelected calls this before
        // highlighting a single tab.
        liveTextView.setTextColor(getResources().getColor(R.color.text_black));
        membsTextView.setTextColor(getResources().getColor(R.color.text_black));
        memoTextView.setTextColor(getResources().getColor(R.color.text_black));
        line_01.setVisibility(View.INVISIBLE);
        line_02.setVisibility(View.INVISIBLE);
        line_03.setVisibility(View.INVISIBLE);
    }

    // 显示输入法,供Fragment调用
    public void openSoftInput(String to_reply_id, String to_user_nickname, String hintMsg) {
        // These values are kept until onEditorAction sends; a later call overwrites them.
        this.to_reply_id = to_reply_id; // 向指定人回复消息
        this.to_user_nickname = to_user_nickname; // 向指定人回复消息,回复人名字
        getSoftInput(chatEdt);
        // The hint stays until onPageSelected or another call here sets a new one.
        chatEdt.setHint(hintMsg);
    }

    /*
     * 设置当前Fragment ,供Fragment调用
     */
    public void setCurrteFragment(int position) {
        // Lets a page switch tabs; onPageSelected then updates the titles and the bottom bar.
        viewPager.setCurrentItem(position);
    }

    // 聊天消息
    @SuppressWarnings("deprecation")
    @Override
    public boolean onEditorAction(TextView text, int actionId, KeyEvent event) {
        boolean bool = false;
        // Only the send action is handled. It returns true even when the box is empty, which
        // consumes the event; any other action returns false.
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            if (!TextUtils.isEmpty(chatEdt.getText().toString())) {
                // The target depends on the class of the current page. The live page sends a chat
                // message with the reply target, and the memo page sends to the anchor's IM
                // account. On the members page the text is not sent but is still cleared below.
                if (fragmentList.get(viewPager.getCurrentItem()) instanceof LiveFragment)//直播聊天框消息
                    liveFragment.setSoftInputMessage(to_reply_id, to_user_nickname, chatEdt.getText().toString());
                else if (fragmentList.get(viewPager.getCurrentItem()) instanceof MemoFragment) //备忘录留言消息
                    memoFragment.setSoftInputMessage(zhubo_im_user_id, chatEdt.getText().toString());

                // Only the reply id is reset, so the next message carries no reply target unless
                // openSoftInput sets one again.
                to_reply_id = "";
                chatEdt.setText("");
                dismissSoftKeyboard();
            }
            bool = true;
        }
        return bool;
    }

    /* 礼物Item点击回调 */
    @Override
    public void onSelectPosition(int position, int count) {
        // Popup item 4 is the money scatter; any other position is sent as the gift type id. For
        // example, position 2 with count 5 posts caifuleixing_id 2 and shuliang 5.
        if (position == 4) {
            postMyMoneyToPublic(count); // 发万
        } else {
            postMyPresents(position, count);
        }

    }

    // 直播送出礼物
    private void postMyPresents(int caifuleixing_id, int shuliang) {
        // The gift goes to the anchor's own IM account in this room. The toast reports either
        // success or the server's errdesc.
        if (NetWorkUtils.isNetworkAvailable(this)) {
            HashMap<String, Object> getMap = new HashMap<String, Object>();
            getMap.put("token", mSpUtil.getToken());
            getMap.put("room_id", live_room_id);
            getMap.put("to_im_user_id", zhubo_im_user_id);
            getMap.put("caifuleixing_id", caifuleixing_id);
            getMap.put("shuliang", shuliang);
            String requestApi = ParamsUtils.buildParams("app2/caifu/give_zhubo_caifubi/", getMap);

            AsyncHttpUtils.get(requestApi, new AsyncHttpUtils.LoadCompletedListener() {

                @Override
                public void onCompleted(String request, String result) {
                    try {
                        JSONObject resultJson = new JSONObject(result);
                        if (resultJson.getInt("errcode") == 0) {
                            showToast("礼物已送出");
                        } else {
                            showToast(resultJson.getString("errdesc"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            ShowToast.showShort(this, R.string.net_break);
        }
    }

    // 发万
    private void postMyMoneyToPublic(int shuliang) {
        if (NetWorkUtils.isNetworkAvailable(this)) {
            HashMap<String, Object> getMap = new HashMap<String, Object>();
            getMap.put("token", mSpUtil.getToken());
            getMap.put("room_id", live_room_id);
            // The count is in units of ten thousand, so 3 becomes caibushu 30000. Any count above
            // 214748 overflows int.
            getMap.put("caibushu", shuliang * 10000);
            String requestApi = ParamsUtils.buildParams("app2/zhibo/saqian_zhibojian/", getMap);
            // The reply is ignored, so the sender gets no feedback on success or failure.
            AsyncHttpUtils.get(requestApi, new AsyncHttpUtils.LoadCompletedListener() {

                @Override
                public void onCompleted(String request, String result) {
                }
            });
        } else {
            ShowToast.showShort(this, R.string.net_break);
        }
    }

    // 消息处理，送金钱动画  type: 1=金种子, 2=金元宝, 3=摇钱树, 4=发万
    public void playPayMoneyAnimation(final String from_user_name, final String count, final int type) {
        // All view work is posted to the UI thread, so this method may be called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int width = ScreenUtils.getScreenW(LiveAnchorActivity.this) / 2;
                int height = AppUtils.dp2px(LiveAnchorActivity.this, 300) / 2;
                int offsetX = random.nextInt(width) + 50;
                int offsetY = random.nextInt(height) + 50;
                // The big logo view is created once, centred in its parent, and reused by types 3
                // and 4.
                if (presentLogo == null) {
                    presentLogo = new ImageView(LiveAnchorActivity.this);
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    lp.gravity = Gravity.CENTER;
                    presentLogo.setLayoutParams(lp);
                }

                TextBeans item = null;

                // Types 1 and 2 only add a banner. Type 3 shows the big logo and a banner, and
                // type 4 shows only the big logo. Any other type does nothing.
                switch (type) {
                    case 1: // 金种子
                        item = new TextBeans();
                        item.setName(from_user_name);
                        item.setCount(count);
                        item.setResId(R.drawable.icon_gold_jzz_small);
                        item.setDesc("送  金种子");
                        break;
                    case 2: // 金元宝
                        item = new TextBeans();
                        item.setName(from_user_name);
                        item.setCount(count);
                        item.setResId(R.drawable.icon_gold_jyb_small);
                        item.setDesc("送  金元宝");
                        break;
                    case 3: // 摇钱树
                        presentLogo.setImageResource(R.drawable.icon_gold_yqs_big);
                        // A logo still shown from an earlier gift comes off first: addView needs it without a parent.
                        rootView.removeView(presentLogo);
                        rootView.addView(presentLogo);
                        // Message 1001 is posted 1.5 s later. onPause drops it if the activity
                        // pauses first.
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(1001), 1500);
                        item = new TextBeans();
                        item.setName(from_user_name);
                        item.setCount(count);
                        item.setResId(R.drawable.icon_gold_yqs_small);
                        item.setDesc("送  摇钱树");
                        break;
                    case 4: // 发万
                        presentLogo.setImageResource(R.drawable.live_saqian_fuck);
                        rootView.removeView(presentLogo);
                        rootView.addView(presentLogo);
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(1001), 1500);
                        break;
                }
                // Type 4 builds no item, so it gets no banner.
                if (item != null)
                    playingPrerentView(item);
            }
        });
    }

    // 控制显示哪个view
    private void playingPrerentView(TextBeans item) {
        // The first free banner shows the gift at once, and layout1 is tried first.
        if (!layout1.isShowing()) {
            nextShowingView = 1;
            layout1.show(item);
        } else if (!layout2.isShowing()) {
            nextShowingView = 0;
            layout2.show(item);
        } else {
            // When both banners are busy, the gift is queued, alternating between them. After
            // layout1 shows a gift, nextShowingView is 1, so the next overflow goes to layout2's
            // queue and resets it to 0. The overflow after that goes to layout1's queue.
            if (nextShowingView == 0) {
                nextShowingView = 1;
                layout1.getQueue().add(item);
            } else if (nextShowingView == 1) {
                nextShowingView = 0;
                layout2.getQueue().add(item);
            }
        }
    }

    /* onResume */
    @Override
    public void onResume() {
        super.onResume();
        changeMyLiveState(1);
    }

    /*
     * onPause, 移除所有正在延时的handler
     * */
    @Override
    protected void onPause() {
        super.onPause();
        // A null token clears every pending message, including 1001 from the gift animation, so
        // none run while paused.
        mHandler.removeCallbacksAndMessages(null);
        changeMyLiveState(2);
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

    }

    @Override
    public void onPreviewFrame(byte[] bytes, Camera camera) {

    }

    @Override
    public boolean onPreviewFrame(byte[] bytes, int width, int height) {
        // Returns true for each frame without reading the bytes.
        return true;
    }

    /* 视频直播回调 */
    @Override
    public void onSurfaceCreated() {
        // The FBO lives exactly as long as the preview surface: it is built here, resized on
        // change and released on destroy.
        mFBO.initialize(this);
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        mFBO.updateSurfaceSize(width, height);
    }

    @Override
    public void onSurfaceDestroyed() {
        mFBO.release();
    }

    @Override
    public int onDrawFrame(int texId, int texWidth, int texHeight) {
        // Each frame is redrawn through the FBO. Its texture id is returned so it is used in place
        // of the camera texture.
        int newTexId = mFBO.drawFrame(texId, texWidth, texHeight);
        return newTexId;
    }

    @Override
    public void notifyStreamStatusChanged(final StreamingProfile.StreamStatus streamStatus) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public void saveToSDCard(String filename, Bitmap bmp) throws IOException {
        // When external storage is not mounted, nothing is written and no error is raised.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File file = new File(Environment.getExternalStorageDirectory(), filename);
            BufferedOutputStream bos = null;
            try {
                bos = new BufferedOutputStream(new FileOutputStream(file));
                // PNG is lossless, so the quality value of 90 has no effect.
                bmp.compress(Bitmap.CompressFormat.PNG, 90, bos);
                // The bitmap is recycled here once written, so the caller must not draw it
                // afterwards.
                bmp.recycle();
            } finally {
                // The stream is closed even if compressing fails; the IOException then reaches the
                // caller.
                if (bos != null) bos.close();
            }
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                }
            });
        }
    }

    @Override
    public void onStateChanged(int state, Object extra) {
        // The base class runs first; only states 7 and 8 are looked at here.
        super.onStateChanged(state, extra);
        switch (state) {
            case 7: // 摄像头已切换
                // extra holds the new camera id as an Integer.
                if (extra != null) Log.i(TAG, "current camera id:" + (Integer) extra);
                Log.i(TAG, "camera switched");
                break;
            case 8: // 闪光灯支持信息
                if (extra != null) {
                    final boolean isSupportedTorch = (Boolean) extra;
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    // 加载直播间在线观看人数
    private void loadingOnlineCount() {
        Log.i("tag", "excuted");
        HashMap<String, Object> getMap = new HashMap<String, Object>();
        // Needs only the room id; no token is sent.
        getMap.put("room_id", live_room_id);
        String requestUrl = ParamsUtils.buildParams("app2/zhibo/get_zhibojian_registed_tourist_user_count/", getMap);
        AsyncHttpUtils.get(requestUrl, new AsyncHttpUtils.LoadCompletedJSONListener() {
            @Override
            public void onJsonCompleted(String request, JSONObject resultJson) {
                // A null result leaves the count text unchanged.
                if (resultJson != null) {
                    try {
                        // For example, registed_count 12 and tourist_count 30 give "财迷: 12人,  游客:
                        // 30人".
                        richCount.setText("财迷: " + resultJson.getString("registed_count") + "人,  游客: "
                                + resultJson.getString("tourist_count") + "人");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onStateHandled(int state, Object extra) {
        super.onStateHandled(state, extra);
        switch (state) {
            default:
                break;
        }
        // Returns false for every state after the base call.
        return false;
    }

    public void setFriendsCount(String registed, String tourist) {
        // Uses the same text format as loadingOnlineCount, for counts that a page supplies.
        richCount.setText("财迷: " + registed + "人,  游客: " + tourist + "人");
    }

    //备忘录消息提示回调
    @Override
    public void onNewMelo() {
        // Shows the badge only if it is hidden. onPageSelected removes it when the memo page
        // opens.
        if (unreadMelo.getVisibility() == View.GONE) unreadMelo.setVisibility(View.VISIBLE);
    }

    protected class Switcher implements Runnable {
        @Override
        public void run() {
            // Switches between cameras through the streaming manager; the switch is logged under
            // state 7 in onStateChanged.
            mCameraStreamingManager.switchCamera();
        }

    }

    /* 屏幕截图 */
    protected class Screenshooter implements Runnable {

        @Override
        public void run() {
            // The timestamp in the name keeps each capture in a file of its own.
            final String fileName = "PLStreaming_" + System.currentTimeMillis() + ".png";
            mCameraStreamingManager.captureFrame(0, 0, new FrameCapturedCallback() {
                private Bitmap bitmap;

                @Override
                public void onFrameCaptured(Bitmap bmp) {
                    bitmap = bmp;
                    // The file is written on a new thread so that the capture callback returns at
                    // once.
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                saveToSDCard(fileName, bitmap);
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                // Recycles the bitmap in case saveToSDCard stopped before its own
                                // recycle, as when storage is not mounted or the write fails.
                                if (bitmap != null) {
                                    bitmap.recycle();
                                    bitmap = null;
                                }
                            }
                        }
                    }).start();
                }
            });
        }
    }

    /* 横竖屏切换 */
    protected class EncodingOrientationSwitcher implements Runnable {

        @Override
        public void run() {
            // The flag is flipped first. The profile is updated and handed back to the manager,
            // then the screen orientation is requested, and finally the manager is told that the
            // orientation changed.
            isEncOrientationPort = !isEncOrientationPort;
            mProfile.setEncodingOrientation(isEncOrientationPort ?
                    StreamingProfile.ENCODING_ORIENTATION.PORT : StreamingProfile.ENCODING_ORIENTATION.LAND);
            mCameraStreamingManager.setStreamingProfile(mProfile);
            setRequestedOrientation(isEncOrientationPort ?
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            mCameraStreamingManager.notifyActivityOrientationChanged();
        }
    }
}
