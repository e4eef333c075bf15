/*
 * Plays a room's live video stream above three swipeable pages (live chat, audience, messages)
 * that share one input menu, and handles gifts and money throws sent to the room. onCreate reads
 * the room id, stream path, host id and source from the intent. onInit wires the views, the player
 * options and a layout listener that tracks the soft keyboard; onData builds the pages around the
 * room id and loads the online count. onResume and onPause start and pause playback and report the
 * member's state to the server. Gift choices from the present window go to the server, and
 * playPayMoneyAnimation, called from outside, shows banners and a large centred image that the
 * handler removes after 3 s.
 */
package com.telvetra.app.qfund.ui.online;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.easeui.widget.EaseChatInputMenu;
import com.easemob.easeui.widget.EaseChatPrimaryMenuBase;
import com.easemob.easeui.widget.emojicon.EaseEmojiconMenuBase;
import com.litesuits.android.log.Log;
import com.telvetra.app.im.adapter.MyFragmentPagerAdapter;
import com.telvetra.app.im.ui.LiveChatMenu;
import com.telvetra.app.im.widget.LivePresentWindow;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.project.application.ActivitiesStack;
import com.telvetra.app.project.utils.AppUtils;
import com.telvetra.app.project.utils.ScreenUtils;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.qfund.BaseFragmentActivity;
import com.telvetra.app.qfund.R;
import com.telvetra.app.user.widget.TextBeans;
import com.telvetra.app.user.widget.TransTweetView;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.widget.PLVideoView;
import com.pili.pldroid.playerdemo.widget.MediaController;
import com.wenhui.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the tab buttons, the editor-action listener, the gift window's
 * select listener and the chat menu's face, send and present listener, so all of these callbacks
 * arrive here.
 */
public class LiveActivity extends BaseFragmentActivity implements View.OnClickListener, TextView.OnEditorActionListener, LivePresentWindow.OnClickSelectListener, LiveChatMenu.LiveInputMenuListener {

    /**
     * Intent extra keys read in onCreate; a missing LIVE_VIDEO_PATH keeps the default path, and a
     * non-empty SORCE value hides stateTv in onInit.
     */
    public static final String LIVE_ROOM_ID = "now_live_room_id"; //直播间id
    public static final String LIVE_VIDEO_PATH = "now_live_video_path"; //视频地址
    public static final String SORCE = "now_live_room_sorce";	//来源
    public static final String ZHUBO_IM_USER_ID = "now_zhubo_im_user_id";	//主播环信id
    private TextView liveTextView;// 顶部文本
    private TextView membsTextView;
    private TextView memoTextView;
    private TextView richCount;
    private ImageView line_01;// 下划线
    private ImageView line_02;
    private ImageView line_03;
    private RelativeLayout buttonLive;// 底部按钮
    private RelativeLayout buttonMembs;
    private RelativeLayout buttonMemo;

    /**
     * These may already be set by onAttachFragment when pages are restored; onData only creates
     * the ones still null.
     */
    private LiveFragment liveFragment;// 视图
    private FriendsFragment friendsFragemnt;
    private MemoFragment memoFragment;

    private TextView stateTv;
    private ImageView saqian;
    /**
     * The add order in onData fixes the page indexes (0 live, 1 friends, 2 memo), which
     * onPageSelected, onClick and the send routing all rely on.
     */
    private List<Fragment> fragmentList = new ArrayList<Fragment>(); //viewpager的数据源
    private MyFragmentPagerAdapter mAdapter; //viewpager的适配器

    private ViewPager viewPager; //viewpager 控件

    private RelativeLayout bottomLayout;

    private EaseChatInputMenu inputMenu; //输入框
    private EditText commentEdt;    //输入框中的editText
    private Button sendBtn;     //输入框中的发送按钮
    /*送财布 */
   private LivePresentWindow mWindow = null;

    private String live_room_id;    //直播房间id
    private String live_sorce;  //来源
    private String zhubo_im_user_id;	//主播环信id
    //视频控件
    private PLVideoView mVideoView;
    /**
     * Default used when the intent has no path; isLiveStreaming checks this value to choose the
     * player options and the controller mode.
     */
    private String mVideoPath = "rtmp://live-rtmp.example/live/firstStream";
    private FrameLayout liveLayout;
    /**
     * Two banner views take turns showing gift items, and items that arrive while both are busy
     * are queued on one of them.
     */
    private TransTweetView layout1;//打赏动画
    private TransTweetView layout2;

    private FrameLayout rootView;
    /**
     * Large centred gift image, attached to rootView only for animation types 3 and 4 and removed
     * again by MSG_GONE_IMAGE.
     */
    private ImageView presentLogo;
    private Random random = new Random();
    /**
     * Which banner (0 for layout1, 1 for layout2) takes the next queued item when both are busy.
     */
    private int nextShowingView = 0;
    private ViewPager.OnPageChangeListener homePageChangeListener;
    private MediaController mMediaController;

    /**
     * Changes only when the keyboard crosses the 100 px height difference measured in the global
     * layout listener.
     */
    private boolean isSoftKeyboardOpened; //软键盘是否显示
    /**
     * When true, the next layout pass runs the hint and reply reset block once and then clears
     * this flag; it is set again when the keyboard closes or the face button is clicked.
     */
    private boolean isFirstLayout = true;  //记录第一次的键盘显示状态
    /**
     * Reply target set by openSoftInput and passed to liveFragment on send; both values go back to
     * "" after a send, or when the keyboard closes without a face click.
     */
    private String to_reply_id = "";
    private String to_user_nickname =  "";
    private RelativeLayout view;
    private EaseEmojiconMenuBase emojiconMenu;
    /**
     * Set false by onFaceClick so that the next reset pass keeps the reply target and hint; that
     * pass sets it back to true.
     */
    private boolean clickSoftKey = true; //用于在点击后再次判断键盘状态的标志  默认键盘是显示状态
    /**
     * Sent with a 3000 ms delay after the large gift image is added, so the handler removes the
     * image again.
     */
    private static final int MSG_GONE_IMAGE = 1001;
    private static final int REFRESH_DATA = 1002;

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
        //保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Any of these extras may be null; only the room id is checked below.
        live_room_id = getIntent().getStringExtra(LIVE_ROOM_ID);
        live_sorce = getIntent().getStringExtra(SORCE);
        zhubo_im_user_id = getIntent().getStringExtra(ZHUBO_IM_USER_ID);
        // Replaces the default path with the intent extra, and keeps the default if the extra is absent.
        String videoPath = getIntent().getStringExtra(LIVE_VIDEO_PATH);
        if (videoPath != null) {
            mVideoPath = videoPath;
        }
        //如果房间ID为null或者是长度为0则直接关闭界面
        if(live_room_id==null||TextUtils.isEmpty(live_room_id)){
            finish();
        }
        // The progress dialog stays up until a changeMyLiveState request completes; onResume sends
        // one, and its callback hides the dialog.
        showSweetProgress("正在进入直播",false);
        // 创建视图
        setContentView(R.layout.aty_live_main);
    }

    @Override
    protected void onInit() {
        // 初始化变量
        liveTextView = (TextView) findViewById(R.id.tv_live);//顶部文本
        // Shows the registered and tourist counts, filled by loadingOnlineCount and by
        // setFriendsCount.
        richCount = (TextView) findViewById(R.id.richCount);
        stateTv = (TextView) findViewById(R.id.state_textview);
        membsTextView = (TextView) findViewById(R.id.tv_friends);
        memoTextView = (TextView) findViewById(R.id.tv_memo);

        buttonLive = (RelativeLayout) findViewById(R.id.page_button_live);//底部按钮
        buttonLive.setOnClickListener(this);
        buttonMembs = (RelativeLayout) findViewById(R.id.page_button_friends);
        buttonMembs.setOnClickListener(this);
        buttonMemo = (RelativeLayout) findViewById(R.id.page_button_memo);
        buttonMemo.setOnClickListener(this);

        line_01 = (ImageView) findViewById(R.id.line_01); //下划线
        line_02 = (ImageView) findViewById(R.id.line_02);
        line_03 = (ImageView) findViewById(R.id.line_03);

        viewPager = (ViewPager) findViewById(R.id.live_viewPager); //viewpager控件
        inputMenu = (EaseChatInputMenu) findViewById(R.id.live_input_menu);	//发言管理控件

        liveLayout = (FrameLayout) findViewById(R.id.live_layout);
        // The banners are added on top of the live layout at x 10 dp, with layout1 at y 150 dp and
        // layout2 at y 60 dp; they stay invisible until shown.
        layout1 = new TransTweetView(this);
        layout2 = new TransTweetView(this);
        layout1.setVisibility(View.INVISIBLE);
        layout2.setVisibility(View.INVISIBLE);
        liveLayout.addView(layout1);
        liveLayout.addView(layout2);
        layout1.setX(AppUtils.dp2px(this,10));
        layout1.setY(AppUtils.dp2px(this,150));
        layout2.setX(AppUtils.dp2px(this,10));
        layout2.setY(AppUtils.dp2px(this, 60));

        if(!TextUtils.isEmpty(live_sorce)){
            stateTv.setVisibility(View.GONE);
        }
        // presentLogo is only prepared here; it is added to rootView later, by
        // playPayMoneyAnimation.
        rootView = (FrameLayout) findViewById(R.id.root_layout);
        presentLogo = new ImageView(this);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
       presentLogo.setLayoutParams(lp);

        mVideoView = (PLVideoView) findViewById(R.id.VideoView);
        // Set Buffering Indicator
        View loadingView = findViewById(R.id.LoadingView);
        // The player shows this view while it buffers.
        mVideoView.setBufferingIndicator(loadingView);

        // Set AVOptions
        AVOptions options = new AVOptions();

        // the unit of timeout is ms
        if (isLiveStreaming(mVideoPath)) {
            // Only paths accepted by isLiveStreaming get the 10,000 ms frame timeout and the
            // live-streaming flag.
            options.setInteger("get-av-frame-timeout", 10 * 1000);
            options.setInteger("live-streaming", 1);
        }
        // 1 -> hw codec enable, 0 -> disable
        int codec = getIntent().getIntExtra("mediaCodec", 0);
        // The codec choice comes from the "mediaCodec" extra and defaults to 0 when the extra is
        // absent.
        options.setInteger("mediacodec", codec);
        // Playback is started explicitly by mVideoView.start() in onResume.
        options.setInteger("start-on-prepared",0);
        mVideoView.setAVOptions(options);
        // 设置全屏显示
        mVideoView.setDisplayAspectRatio(2);
        // 添加监听事件
        mVideoView.setOnInfoListener(mOnInfoListener);
        mVideoView.setOnVideoSizeChangedListener(mOnVideoSizeChangedListener);
        mVideoView.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
        mVideoView.setOnCompletionListener(mOnCompletionListener);
        mVideoView.setOnSeekCompleteListener(mOnSeekCompleteListener);
        mVideoView.setOnErrorListener(mOnErrorListener);
        // 设置视频播放路径
        mVideoView.setVideoPath(mVideoPath);
        // The controller gets its live flag from the same isLiveStreaming check as the player
        // options.
        mMediaController = new MediaController(this, false, isLiveStreaming(mVideoPath));
        mVideoView.setMediaController((mMediaController));
        // The custom menu is installed before init(null), and commentEdt and emojiconMenu are read
        // from the menus only after init; setInputMenuListener routes the menu's face, send and
        // present callbacks to this activity.
        LiveChatMenu liveMenu = new LiveChatMenu(this);//初始化自定义的直播聊天菜单
        inputMenu.setCustomPrimaryMenu(liveMenu); //将inputmenu替换
        inputMenu.init(null); //初始化系统inputmenu
        liveMenu.setInputMenuListener(this); //添加监听
        commentEdt = liveMenu.getEditText();
        emojiconMenu = inputMenu.getEmojiconMenu();
        view = (RelativeLayout)findViewById(R.id.rootview);
        //添加监听事件 用于获取键盘是否处于显示状态
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Measures the keyboard from the gap between the root height and the visible frame;
            // for example, a root of 1920 px with a visible frame of 1080 px gives 840, so the
            // keyboard counts as open, and a visible frame of 1880 px gives 40, so it counts as
            // closed. A gap of exactly 100 changes neither state.
            @Override
            public void onGlobalLayout() {
                // 判断窗口可见区域大小
                Rect r = new Rect();
                (view).getWindowVisibleDisplayFrame(r);
                // 如果屏幕高度和Window可见区域高度差大于100像素，则表示软键盘显示中，否则软键盘为隐藏状态。
                int heightDiff = view.getRootView().getHeight() - (r.bottom - r.top);
                // The state only flips on a crossing, so repeated layouts with the keyboard still
                // open leave isFirstLayout alone and the reset block does not run again.
                if (!isSoftKeyboardOpened && heightDiff > 100) {
                    isSoftKeyboardOpened = true;
                } else if (isSoftKeyboardOpened && heightDiff < 100) {
                    isSoftKeyboardOpened = false;
                    isFirstLayout = true;
                }
                // Runs on the first layout and again after each close: a normal close restores the
                // chat hint and clears the reply target, while a close caused by the face button
                // only consumes the clickSoftKey flag.
                if (isFirstLayout) {
                    if (clickSoftKey){
                        if (!isSoftKeyboardOpened){
                            commentEdt.setHint("点此和大家聊天");
                            to_reply_id = "";
                            to_user_nickname = "";
                        }
                    }else{
                        clickSoftKey = true;
                    }
                    isFirstLayout = false;
                }
            }
        });
    }

    @Override
    protected void onData() {

        // Clearing first keeps a repeated onData from adding the pages twice.
        fragmentList.clear();   //清空数据源
        // Reuses fragments restored through onAttachFragment instead of creating duplicates.
        if (liveFragment == null) {
            liveFragment = new LiveFragment(live_room_id);
        }
        if (friendsFragemnt == null) {
            friendsFragemnt = new FriendsFragment(live_room_id);
        }
        if (memoFragment == null) {
            memoFragment = new MemoFragment(live_room_id);
        }

        // This order gives the indexes 0, 1 and 2 that the tab buttons and send routing use.
        fragmentList.add(liveFragment);
        fragmentList.add(friendsFragemnt); //数据源添加

        fragmentList.add(memoFragment);
        /**
         * viewPager页面滑动处理事件
         */
        homePageChangeListener = new ViewPager.OnPageChangeListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onPageSelected(int position) {
                // Clears every tab, then highlights the selected one; the audience page hides the
                // input menu, while the chat and memo pages show it with their own hints.
                resetTextView();
                switch (position) {
                    case 0:
                        liveTextView.setTextColor(getResources().getColor(R.color.blue));
                        line_01.setVisibility(View.VISIBLE);
                        inputMenu.setVisibility(View.VISIBLE);
                        commentEdt.setHint("点此和大家聊天");
                        break;
                    case 1:
                        membsTextView.setTextColor(getResources().getColor(R.color.blue));
                        line_02.setVisibility(View.VISIBLE);
                        inputMenu.setVisibility(View.GONE);
                        break;
                    case 2:
                        memoTextView.setTextColor(getResources().getColor(R.color.blue));
                        line_03.setVisibility(View.VISIBLE);
                        inputMenu.setVisibility(View.VISIBLE);
                        commentEdt.setHint("点此留言");
                        break;
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int paramInt) {
            }
        };
        viewPager.setOnPageChangeListener(homePageChangeListener); //viewpager的监听事件
        // The support ViewPager raises any limit below 1 to 1, so neighbouring pages are still
        // kept.
        viewPager.setOffscreenPageLimit(0);  //缓存数据数
        // Any previous adapter is replaced by a new one built on the refreshed fragmentList.
        if (mAdapter != null) {
            mAdapter = null;
        }
        mAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList); //初始化viewpager适配器
        viewPager.setAdapter(mAdapter); //viewpager添加适配器
        loadingOnlineCount();   //加载直播间的人数
    }
    //显示提示信息
    private void showToastTips(final String tips) {
        // Posts to the UI thread so the toast can be requested from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ShowToast.showShort(LiveActivity.this, tips);
            }
        });
    }

    /**
     * 判断給定的URL是否是直播链接
     *
     * @return
     */
    private boolean isLiveStreaming(String url) {
        return url.startsWith("rtmp://") || (url.startsWith("http://") && url.endsWith(".m3u8")) ||
                (url.startsWith("http://") && url.endsWith(".flv")) ||
                (url.startsWith("http://") && url.endsWith(".mp4")) ||
                (url.startsWith("https://") && url.endsWith(".mp4")) ||
                (url.startsWith("https://") && url.endsWith(".flv"));
    }
    @Override
    public void onResume() {
        super.onResume();
        // Entering reports type 1 to the server, and onPause reports type 2.
        mVideoView.start();
        changeMyLiveState(1);
    }

    @Override
    public void onPause() {
        // Pauses the player and reports leaving before the super call.
        mVideoView.pause();
        changeMyLiveState(2);
        super.onPause();
    }
    /**
     * Runs on the main looper, so removing the view happens on the UI thread even when the message
     * is sent from elsewhere.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MSG_GONE_IMAGE:
                    if(presentLogo!=null&&rootView.getChildCount()>0){
                        rootView.removeView(presentLogo);
                    }
                    break;
            }
        }
    };
    private PLMediaPlayer.OnInfoListener mOnInfoListener = new PLMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(PLMediaPlayer plMediaPlayer, int what, int extra) {
            // Returning false leaves every info event unhandled.
            return false;
        }
    };
    //播放错误时提示
    private PLMediaPlayer.OnErrorListener mOnErrorListener = new PLMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(PLMediaPlayer plMediaPlayer, int errorCode) {
            // Each listed code gets its own toast text and any other code gets the generic one;
            // returning true marks the error as handled.
            switch (errorCode) {
                case -875574520:
                    showToastTips("404 未找到播放源!");
                    break;
                case -541478725:
                    showToastTips("Empty playlist !");
                    break;
                case -111:
                    showToastTips("拒绝进入!");
                    break;
                case -110:
                    showToastTips("连接超时,请稍后再试!");
                    break;
                case -11:
                    showToastTips("Stream disconnected !");
                    break;
                case -5:
                    showToastTips("主播不在房间哦!");
                    break;
                case -2:
                    showToastTips("Invalid URL !");
                    break;
                default:
                    showToastTips("unknown error !");
                    break;
            }
            return true;
        }
    };
    //播放完成后关闭界面
    private PLMediaPlayer.OnCompletionListener mOnCompletionListener = new PLMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(PLMediaPlayer plMediaPlayer) {
            // Ending the stream closes the screen after the toast.
            showToastTips("Play Completed !");
            finish();
        }
    };
    private PLMediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener = new PLMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(PLMediaPlayer plMediaPlayer, int precent) {
        }
    };
    private PLMediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener = new PLMediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(PLMediaPlayer plMediaPlayer) {
        }
    };
    private PLMediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangedListener = new PLMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(PLMediaPlayer plMediaPlayer, int width, int height) {
        }
    };
    @Override
    protected void onDestroy() {
        // Removing all pending messages keeps a delayed MSG_GONE_IMAGE from running after the
        // activity is gone.
        mVideoView.stopPlayback();
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * 监听点击事件
     */
    @Override
    public void onClick(View v) {
        // Each tab button selects page 0, 1 or 2, and ViewPager then calls onPageSelected, which
        // updates the tab highlight and the input menu.
        switch (v.getId()) {
            case R.id.page_button_live: //点击直播按钮
                viewPager.setCurrentItem(0);
                break;
            case R.id.page_button_friends: //点击观众按钮
                viewPager.setCurrentItem(1);
                break;
            case R.id.page_button_memo:     //点击留言按钮
                viewPager.setCurrentItem(2);
                break;
        }
    }
    //加载账户余额
    private void loadingAccount() {
        // Needs a network connection; the response must hold errcode and errdesc. On errcode 0 the
        // "data" string is passed to showPresentWindow on the UI thread, any other code shows
        // errdesc, and JSON errors are only printed, so no window appears.
        if(NetWorkUtils.isNetworkAvailable(this)){
    HashMap<String, Object> getMap = new HashMap<>();
    getMap.put("token", mSpUtil.getToken());
    String requestApi = ParamsUtils.buildParams("app2/caifu/get_user_caifu_total/", getMap);
    AsyncHttpUtils.get(requestApi, new AsyncHttpUtils.LoadCompletedListener() {
        @Override
        public void onCompleted(String request, String result) {
            // 解析数据
            try {
                JSONObject resultAllata = new JSONObject(result);
                int errcode = resultAllata.getInt("errcode");
                String errdesc = resultAllata.getString("errdesc");
                if (errcode == 0) {
                    //返回我的账户信息
                    final String userAccount = resultAllata.getString("data");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showPresentWindow(userAccount);//显示礼物窗口
                        }
                    });
                } else {
                    showToast(errdesc);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    });
        }else{
            ShowToast.showShort(this,R.string.net_break);
        }
}
    //显示礼物包
    private void showPresentWindow(String account) {
        // A new window is built for each call with the latest balance and replaces the old
        // reference.
        if(mWindow != null)
            mWindow = null;
        // The activity is passed as the select listener, so choices come back through
        // onSelectPosition.
        mWindow = new LivePresentWindow(this,account, this);
        mWindow.showAsDropDown(inputMenu);//显示在输入框的下方
    }

    //修改直播间成员状态
    private void changeMyLiveState(int type){
        // Sends token, type and room_id; the callback hides the progress dialog whatever the
        // result is.
        HashMap<String, Object> getMap = new HashMap<>();
        getMap.put("token", mSpUtil.getToken());
        getMap.put("type", type);
        getMap.put("room_id", live_room_id);

        String requestApi = ParamsUtils.buildParams("app2/zhibo/into_exit_zhibojian/", getMap);
        AsyncHttpUtils.get(requestApi, new AsyncHttpUtils.LoadCompletedListener() {
            @Override
            public void onCompleted(String request, String result) {
                //隐藏等待条
                hidingSweetProgress();
            }
        });
    }
    /**
     * Sets all three tabs to black text with hidden underlines before one tab is highlighted.
     */
    private void resetTextView() {
        liveTextView.setTextColor(getResources().getColor(R.color.text_black));
        membsTextView.setTextColor(getResources().getColor(R.color.text_black));
        memoTextView.setTextColor(getResources().getColor(R.color.text_black));

        line_01.setVisibility(View.INVISIBLE);
        line_02.setVisibility(View.INVISIBLE);
        line_03.setVisibility(View.INVISIBLE);
    }
    /**
     * Public entry used to start a reply: it stores the target, passes commentEdt to getSoftInput
     * and sets the hint. The target stays until a send, or until the keyboard closes without a
     * face click.
     */
    public void openSoftInput(String to_reply_id,String to_user_nickname,String hintMsg) {
        //开启软键盘
        this.to_reply_id = to_reply_id;	//回复对象id
        this.to_user_nickname = to_user_nickname;	//回复者昵称
        getSoftInput(commentEdt);
        commentEdt.setHint(hintMsg);
    }
    /**
     * Public page switch by index, using the same order as fragmentList.
     */
    public void setCurrteFragment(int position){
        viewPager.setCurrentItem(position);
    }
    //键盘当动作发生后的监听事件
    @Override
    public boolean onEditorAction(TextView text, int actionId, KeyEvent event) {
        // The send action is always consumed (returns true), and a user whose type is 0 is asked
        // to log in; other actions return false so their default handling runs.
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            if (mSpUtil.getUserType() == 0) {
                gotoLogin(); //点击登陆
            }
            return true;
        }
        return false;
    }
    /**
     * Routes by the current page's type: the live page gets the reply target and the text, the
     * memo page gets the host id and the text. Empty input does nothing.
     */
    private void sendMessage(){
        if (!TextUtils.isEmpty(commentEdt.getText().toString())) {
            if (fragmentList.get(viewPager.getCurrentItem()) instanceof LiveFragment) {
                liveFragment.setSoftInputMessage(to_reply_id, to_user_nickname, commentEdt.getText()
                        .toString());
            }else if(fragmentList.get(viewPager.getCurrentItem()) instanceof MemoFragment){
                memoFragment.setSoftInputMessage(zhubo_im_user_id, commentEdt.getText().toString());
            }
            to_reply_id = "";
            to_user_nickname = "";
            //发送完成时设置输入内容为空
            commentEdt.setText("");
            //关闭输入法
            dismissSoftKeyboard();
        }

    }
    //弹出登陆
    private void gotoLogin() {
        // Cancel only dismisses; confirm opens login, calls popAll(true) on the shared
        // ActivitiesStack, then dismisses the dialog.
        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText("您还未登录,请先去登录").setCancelText("取消").setConfirmText("登录")
                .showCancelButton(true).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            public void onClick(SweetAlertDialog mDialog) {
                mDialog.dismissWithAnimation();
            }
        }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            public void onClick(SweetAlertDialog mDialog) {
                AppUtils.goToLogin(LiveActivity.this);
                ActivitiesStack.getInstance().popAll(true);
                mDialog.dismissWithAnimation();
            }
        }).show();
    }


    @Override
    public void onSelectPosition(int position, int count) {
        // Position 4 throws money with the count; any other position is sent as caifuleixing_id,
        // so position 2 with count 5 calls postMyPresents(2, 5).
        if(position==4){
            postMyMoneyToPublic(count);
        }else{
            postMyPresents(position,count);
        }
    }

    //给主播送礼物
    private void postMyPresents(final int caifuleixing_id, final int shuliang){
        // Needs a network connection; the toast appears on any completion, because the result is
        // not read.
        if(NetWorkUtils.isNetworkAvailable(this)){
        HashMap<String, Object> getMap = new HashMap<>();
        getMap.put("token", mSpUtil.getToken());
        getMap.put("room_id", live_room_id);
        getMap.put("to_im_user_id", zhubo_im_user_id);
        getMap.put("caifuleixing_id", caifuleixing_id);
        getMap.put("shuliang", shuliang);

        String requestApi = ParamsUtils.buildParams("app2/caifu/give_zhubo_caifubi/", getMap);
        AsyncHttpUtils.get(requestApi, new AsyncHttpUtils.LoadCompletedListener() {
            @Override
            public void onCompleted(String request, String result) {
                showToast("礼物已送出");
            }
        });
        }else{
            ShowToast.showShort(this,R.string.net_break);
        }
    }
    //在直播间撒钱
    private void postMyMoneyToPublic(final int shuliang){
        if(NetWorkUtils.isNetworkAvailable(this)){
        HashMap<String, Object> getMap = new HashMap<>();
        getMap.put("token", mSpUtil.getToken());
        getMap.put("room_id", live_room_id);
        // caibushu is the count times 10000; for example, 3 gives 30000, and counts above 214748
        // exceed the int range.
        getMap.put("caibushu", shuliang*10000);
        String requestApi = ParamsUtils.buildParams("app2/zhibo/saqian_zhibojian/", getMap);
        AsyncHttpUtils.get(requestApi, new AsyncHttpUtils.LoadCompletedListener() {
            @Override
            public void onCompleted(String request, String result) {
            }
        });
        }else{
            ShowToast.showShort(this,R.string.net_break);
        }
    }

    //显示动画
    public void playPayMoneyAnimation(final String from_user_name, final String count, final int type) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Random offsets are drawn with half the screen width and half of 300 dp as
                // bounds; on a 1080 px wide screen, dX falls between 50 and 589.
                int rWidth = ScreenUtils.getScreenW(LiveActivity.this) / 2;
                int rHeight = AppUtils.dp2px(LiveActivity.this, 300) / 2;
                int dX = random.nextInt(rWidth) + 50;
                int dY = random.nextInt(rHeight) + 50;
                //初始化礼物图片
                if (presentLogo == null) {
                    presentLogo = new ImageView(LiveActivity.this);
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.gravity = Gravity.CENTER;
                    presentLogo.setLayoutParams(lp);
                }
                TextBeans item = null;
                // Type 1 and 2 show only a banner, type 3 shows the large image and a banner, type
                // 4 shows only the large image, and any other type shows nothing.
                switch (type){
                    case 1:
                        item = new TextBeans();
                        item.setName(from_user_name);
                        item.setCount(count);
                        item.setResId(R.drawable.icon_gold_jzz_small);
                        item.setDesc("送  金种子");
                        break;
                    case 2:
                        item = new TextBeans();
                        item.setName(from_user_name);
                        item.setCount(count);
                        item.setResId(R.drawable.icon_gold_jyb_small);
                        item.setDesc("送  金元宝");
                        break;
                    case 3:
                        presentLogo.setImageResource(R.drawable.icon_gold_yqs_big);
                        // Clearing rootView first leaves presentLogo as its only child, which the
                        // delayed MSG_GONE_IMAGE removes after 3000 ms.
                        if(rootView.getChildCount()>0){
                            rootView.removeAllViews();
                         }
                        rootView.addView(presentLogo);
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_GONE_IMAGE), 3000);

                        item = new TextBeans();
                        item.setName(from_user_name);
                        item.setCount(count);
                        item.setResId(R.drawable.icon_gold_yqs_small);
                        item.setDesc("送  摇钱树");
                        break;
                    case 4:
                        presentLogo.setImageResource(R.drawable.live_saqian_fuck);
                        if(rootView.getChildCount()>0){
                            rootView.removeAllViews();
                        }
                        rootView.addView(presentLogo);
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_GONE_IMAGE), 3000);

                        break;
                }
                if(item!=null){
                    playingPrerentView(item);
                }
            }
        });
    }
    //两个打赏视图轮流显示，都在显示时加入队列
    private void playingPrerentView(TextBeans item){
        // Example: with both banners idle, layout1 shows the item and nextShowingView becomes 1; a
        // second item goes to the idle layout2 and sets it to 0; with both busy, the next item is
        // queued on layout1 and the one after that on layout2, alternating.
        if (!layout1.isShowing()) {
            nextShowingView = 1;
            layout1.show(item);
        } else if (!layout2.isShowing()) {
            nextShowingView = 0;
            layout2.show(item);
        } else if (nextShowingView == 0) {
            nextShowingView = 1;
            layout1.getQueue().add(item);
        } else if (nextShowingView == 1) {
            nextShowingView = 0;
            layout2.getQueue().add(item);
        }
    }
    /**
     * 加載在线人数
     */
    private void loadingOnlineCount() {
        Log.i("tag","excuted");
        HashMap<String, Object> getMap = new HashMap<String, Object>();
        getMap.put("room_id", live_room_id); //传进房间的
        String requestUrl = ParamsUtils.buildParams("app2/zhibo/get_zhibojian_registed_tourist_user_count/", getMap);
        // Sends only room_id; a null JSON result is ignored, and a missing count key is printed
        // while the text stays unchanged.
        AsyncHttpUtils.get(requestUrl, new AsyncHttpUtils.LoadCompletedJSONListener() {
            @Override
            public void onJsonCompleted(String request, JSONObject resultJson) {
                if (resultJson != null) {
                    try {
                        richCount.setText("财迷: " + resultJson.getString("registed_count") + "人,  游客: " + resultJson.getString("tourist_count") + "人");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    /**
     * 设置当前人数
     */
    public void setFriendsCount(String registed,String tourist){
        // Public setter using the same text format as loadingOnlineCount, so either can update the
        // count.
        richCount.setText("财迷: " + registed + "人,  游客: " + tourist + "人");
    }
    /**
     * Takes a View so it can be used as a click handler; it closes the activity.
     */
    public void finish(View view) {
        finish();
    }

    @Override
    public void onFaceClick() { //点击表情 隐藏键盘
        // Sets isFirstLayout so that the layout pass after the keyboard closes runs the reset
        // block, and clickSoftKey false makes that pass keep the reply target and hint instead of
        // clearing them.
        dismissSoftKeyboard();
        isFirstLayout = true; //方便再次获取键盘信息
        clickSoftKey = false;
    }

    @Override
    public void onSendClick(String content, EaseChatPrimaryMenuBase.EaseChatPrimaryMenuListener listener, String type, ImageView faceNormal, ImageView faceChecked) {
        // Reads commentEdt rather than the content parameter and routes it the same way as
        // sendMessage; when type is "face" it also hides the emoji panel and restores the normal
        // face icon before closing the keyboard.
        if (!TextUtils.isEmpty(commentEdt.getText().toString())) {
            if (fragmentList.get(viewPager.getCurrentItem()) instanceof LiveFragment) {
                liveFragment.setSoftInputMessage(to_reply_id, to_user_nickname, commentEdt.getText()
                        .toString());
            }else if(fragmentList.get(viewPager.getCurrentItem()) instanceof MemoFragment){
                memoFragment.setSoftInputMessage(zhubo_im_user_id, commentEdt.getText().toString());
            }
            to_reply_id = "";
            to_user_nickname = "";
            //发送完成时设置输入内容为空
            commentEdt.setText("");
            //关闭表情，显示表情正常图片，隐藏表情选中图片
            if (TextUtils.equals(type, "face")) {
                emojiconMenu.setVisibility(View.GONE);
                faceNormal.setVisibility(View.VISIBLE);
                faceChecked.setVisibility(View.INVISIBLE);
            }
            dismissSoftKeyboard();

        }
    }

    @Override
    public void onPresentClick() {
        // A user whose type is 0 gets the login prompt; otherwise the balance is fetched first,
        // and the gift window opens only after a successful response.
        dismissSoftKeyboard(); //关闭键盘
        if (mSpUtil.getUserType() == 0) {
            gotoLogin(); //点击登陆
        }else{
            loadingAccount();
        }
    }
}
