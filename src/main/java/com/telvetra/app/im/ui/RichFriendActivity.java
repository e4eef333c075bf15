/*
 * Shows one user's circle posts as a paged pull-to-refresh list and handles the actions on each
 * post. onData reads the user id and nickname from the Intent and shows a login prompt if either
 * is empty. Otherwise LoadingData requests the current page through the cached GET helper, and the
 * reply comes back in onOverResult. The page field and circlrList are shared state: refresh resets
 * page to 1 and replaces both the list and the adapter, load-more increments page and appends, and
 * an empty reply on a later page steps page back. Adapter callbacks open the image viewer,
 * tipping, tip list or details screens, or send praise and delete requests.
 */
package com.telvetra.app.im.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.telvetra.app.modle.get.CirclesBean;
import com.telvetra.app.network.http.AsyncCacheHttpForGet;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.application.ActivitiesStack;
import com.telvetra.app.project.utils.AppUtils;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.qfund.BaseFragmentActivity;
import com.telvetra.app.qfund.KHFatChoyActivity;
import com.telvetra.app.qfund.R;
import com.telvetra.app.qfund.ui.mcircles.CircleDetailsActivity;
import com.telvetra.app.qfund.ui.mcircles.CircleListAdapter;
import com.telvetra.app.qfund.ui.mcircles.GratuityListActivity;
import com.telvetra.app.qfund.ui.mcircles.NewCmdMsgActivity;
import com.telvetra.app.user.widget.OneItemsWindow;
import com.telvetra.app.widget.pulltorefresh.XListView;
import com.telvetra.app.widget.scanpicture.ScanPictureActivity;
import com.wenhui.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 功能描述：富二代的圈子列表
 */
public class RichFriendActivity extends BaseFragmentActivity implements XListView.IXListViewListener,
        AsyncCacheHttpForGet.LoadOverListener, CircleListAdapter.AdapterItemClickListener,
        AdapterView.OnItemClickListener, View.OnClickListener, OneItemsWindow.PopWindowListener {

    /*
     * 前一个界面传递过来的用户ID
     */
    public static final String USERID = "User_id";
    /**
     * Intent extra key for the nickname; onData loads nothing unless both this and USERID are
     * non-empty.
     */
    public static final String NICKNAME = "nick_name";

    private XListView mListview;

    /**
     * Stays null until the first page-1 reply arrives, and is rebuilt on every page-1 reply after
     * that.
     */
    private CircleListAdapter mAdapter = null;
    private TextView title;
    // 传递过来的用户ID
    private String user_id;
    // 传递的用户昵称
    private String nick_name;
    // 圈子列表的数据
    private List<CirclesBean> circlrList = new ArrayList<CirclesBean>();
    // 每条说说包含图片url
    private ArrayList<String> bigUrls = new ArrayList<String>();
    // 列表当前加载的页数
    private int page = 1;
    /**
     * Created on the first tap of the message button and reused after that; its item tap comes
     * back through onItemsClik.
     */
    private OneItemsWindow window = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rich_friend);
    }

    @Override
    protected void onInit() {
        title = (TextView) findViewById(R.id.titleR);
        mListview = (XListView) findViewById(R.id.xlistviewR);

        mListview.setXListViewListener(this);
        // Only pull-to-refresh is enabled here; showCircleView turns load-more on or off from the
        // size of each reply.
        mListview.setPullRefreshEnable(true);
        mListview.setOnItemClickListener(this);
    }

    @Override
    protected void onData() {
        user_id = getIntent().getStringExtra(USERID);
        nick_name = getIntent().getStringExtra(NICKNAME);
        // If either extra is missing, the login dialog is shown and no list request is sent.
        if (TextUtils.isEmpty(user_id) || TextUtils.isEmpty(nick_name)) {
            gotoLogin();
            return;
        }
        LoadingData();
    }

    /**
     * 加载富二代的朋友圈列表
     */
    private void LoadingData() {
        HashMap<String, Object> getMap = new HashMap<String, Object>();
        getMap.put("token", mSpUtil.getToken());
        getMap.put("page", page);
        getMap.put("user_id", user_id);
        // page is read when the request is built, so onRefresh and onLoadMore must set it before
        // calling here.
        String requestUrl = ParamsUtils.buildParams("app2/circle/get_news_in_circle/", getMap);
        AsyncCacheHttpForGet mCacheHttp = AsyncCacheHttpForGet.getInstance(this);
        // Passing this as the listener sends the reply to onOverResult.
        mCacheHttp.getCacheHttp(requestUrl, this);
    }

    @Override
    public void onRefresh() {
        page = 1;
        LoadingData();
    }

    @Override
    public void onLoadMore() {
        // page is advanced before the request goes out; onOverResult steps it back if that page
        // comes back empty.
        page++;
        LoadingData();
    }

    private void onLoadView() {
        // One handler serves both refresh and load-more, so both indicators are stopped whichever
        // one started the request.
        mListview.stopRefresh();
        mListview.stopLoadMore();
        mListview.setRefreshTime("刚刚");
    }

    @Override
    public void onOverResult(String request, String result) {
        onLoadView();

        // Worked case: on page 3, an empty list sets page back to 2 and turns load-more off. A
        // null result sets page back to 2 but leaves load-more as it was. On page 1, an empty or
        // null reply changes nothing and the old list stays.
        List<CirclesBean> getlist = ResponseUtils.getFriendsCircleList(this, result);
        if (getlist != null && getlist.size() > 0) {
            showCircleView(getlist);
        } else if (page > 1) {
            page--;
            if (getlist != null) {
                mListview.setPullLoadEnable(false);
            }
        }

    }

    protected void showCircleView(List<CirclesBean> getlist) {
        // Later pages append to the existing list and keep the current adapter, so they depend on
        // a page-1 reply having created it.
        if (page != 1) {
            mListview.setPullLoadEnable(true);
            for (CirclesBean item : getlist) {
                circlrList.add(item);
            }
            mAdapter.notifyDataSetChanged();
            return;
        }

        // A first page with fewer than 10 entries is treated as the whole list: 7 entries turn
        // load-more off, while 10 entries turn it on.
        if (getlist.size() < 10) {
            mListview.setPullLoadEnable(false);
        } else {
            mListview.setPullLoadEnable(true);
        }

        // The reply list itself becomes circlrList and backs the new adapter, so later appends to
        // circlrList show through notifyDataSetChanged.
        circlrList = getlist;
        if (mAdapter != null) {
            mAdapter = null;
        }
        mAdapter = new CircleListAdapter(this, circlrList, this, mSpUtil.getUserId());
        mListview.setAdapter(mAdapter);
    }

    /**
     * Closes the screen; the View argument is not used.
     */
    public void finish(View view) {
        finish();
    }

    /**
     * 跳转到登录界面
     */
    private void gotoLogin() {
        // Cancel only closes the dialog. Confirm opens the login screen, clears the activity stack
        // with popAll(true), then dismisses.
        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText("您还未登陆,请先去登录").setCancelText("取消")
                .setConfirmText("登录").showCancelButton(true)
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog mDialog) {
                        mDialog.dismissWithAnimation();
                    }
                }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog mDialog) {
                        AppUtils.goToLogin(RichFriendActivity.this);
                        ActivitiesStack.getInstance().popAll(true);
                        mDialog.dismissWithAnimation();
                    }
                }).show();
    }

    @Override
    public void onImageClick(int parentPosition, int sonPosition) {
        // The tapped post's full-size picture list goes to the viewer with the tapped picture's
        // index; for example, parent 2 and son 1 open the second picture of the third post.
        bigUrls = (ArrayList<String>) circlrList.get(parentPosition).getBigPics();
        Intent intent = new Intent(this, ScanPictureActivity.class);
        intent.putExtra("image_urls", bigUrls);
        intent.putExtra("image_index", sonPosition);
        startActivity(intent);
    }

    @Override
    public void onMoneyClick(int position) {
        // User type 0 leads to the login prompt, as in onPraiseClick. Any other value opens
        // tipping with the post id and the id of its author.
        if (mSpUtil.getUserType() == 0) {
            gotoLogin();
        } else {
            Intent intent = new Intent(this, KHFatChoyActivity.class);
            intent.putExtra("khfc_object_id", circlrList.get(position).getCircleId());
            intent.putExtra("khfc_to_user_id", circlrList.get(position).getParter().getParterId());
            startActivity(intent);
        }
    }

    @Override
    public void onPeopleClick(int position) {
        // Unlike tipping and praise, this has no login check.
        Intent intent = new Intent(this, GratuityListActivity.class);
        intent.putExtra("circle_id", circlrList.get(position).getCircleId());
        startActivity(intent);
    }

    @Override
    public void onRepeatClick(int position) {
        lookCircleDetails(position);
    }

    @Override
    public void onAvatarClick(int position) {
    }

    @Override
    public void onPraiseClick(int position, boolean isLike, CirclesBean item) {
        // When the network is down, the adapter is refreshed with the item left unchanged. When it
        // is up, the item's state and count change before the request is sent, so the list shows
        // the change at once.
        if (mSpUtil.getUserType() == 0) {
            gotoLogin();
        } else if (!NetWorkUtils.isNetworkAvailable(this)) {
            ShowToast.showShort(this, R.string.net_break);
            mAdapter.notifyDataSetChanged();
        } else {
            item.setPraiseState(isLike);
            if (isLike) {
                item.praiseCount++;
            } else {
                item.praiseCount--;
            }
            mAdapter.notifyDataSetChanged();
            // The circle id is read from circlrList at position, not from the item passed in.
            postPraiseOnBackgroud(circlrList.get(position).getCircleId(), isLike);
        }
    }

    /**
     * 点赞功能请求
     * 
     * @param circleId
     *            圈子ID
     * @param like
     *            true 发送“y”为点赞，false 发送“n”为取消点赞
     */
    private void postPraiseOnBackgroud(String circleId, boolean like) {
        // Network availability is checked again here, just before the request is built.
        if (NetWorkUtils.isNetworkAvailable(this)) {
            HashMap<String, Object> sendMap = new HashMap<String, Object>();
            sendMap.put("token", mSpUtil.getToken());
            sendMap.put("id", circleId);
            if (like) {
                sendMap.put("click_like", "y");
            } else {
                sendMap.put("click_like", "n");
            }
            String requestApi = ParamsUtils.buildParams("app2/circle/onclick_like/", sendMap);
            // The reply is ignored, so the local praise state and count are kept whatever the
            // server answers.
            AsyncHttpUtils.get(requestApi, new AsyncHttpUtils.LoadCompletedJSONListener() {
                @Override
                public void onJsonCompleted(String request, JSONObject resultJson) {
                }
            });
        } else {
            ShowToast.showShort(this, R.string.net_break);
        }
    }

    /**
     * 查看圈子详情
     * 
     * @param position
     */
    private void lookCircleDetails(int position) {
        Intent intent = new Intent(this, CircleDetailsActivity.class);
        // Shared by onRepeatClick and onItemClick.
        intent.putExtra("circle_id", circlrList.get(position).getCircleId());
        startActivity(intent);
    }

    @Override
    public void onDeleteClick(int position) {
        showDeleteWindow(position);
    }

    /**
     * The entry is captured when the request is sent. A reply that reports success removes that
     * entry.
     */
    private void deleteDatafromSever(final int position) {
        // The entry is taken by reference when the request is sent, so the later removal targets
        // that object rather than whatever sits at position when the reply arrives.
        final CirclesBean deleted = circlrList.get(position);
        HashMap<String, Object> getMap = new HashMap<String, Object>();
        getMap.put("token", mSpUtil.getToken());
        getMap.put("id", deleted.getCircleId());
        String requestUrl = ParamsUtils.buildParams("app2/circle/delete_circle_news/", getMap);
        AsyncHttpUtils.get(requestUrl, new AsyncHttpUtils.LoadCompletedListener() {

            @Override
            public void onCompleted(String request, String result) {
                // The entry is removed only when ResponseUtils.isOperationErr returns true for the
                // reply; for any other reply the list is left as it is.
                if (!ResponseUtils.isOperationErr(RichFriendActivity.this, result)) {
                    return;
                }
                circlrList.remove(deleted);
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }

            }
        });

    }

    /**
     * 弹出删除窗口
     * 
     * @param position
     */
    private void showDeleteWindow(final int position) {
        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setTitleText("确认删除该条财友圈吗").setCancelText("取消")
                .setConfirmText("确定").showCancelButton(true)
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog mDialog) {
                        mDialog.dismissWithAnimation();

                    }
                }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog mDialog) {
                        // Confirm switches the dialog to a progress state, starts the request, and
                        // dismisses straight away without waiting for the reply; the list changes
                        // later in the request callback.
                        mDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                        mDialog.setTitleText("正在删除").showCancelButton(false).setCancelable(false);
                        mDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);

                        deleteDatafromSever(position);
                        mDialog.dismissWithAnimation();
                    }
                }).show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 跳转到说说详情
        int postion = position - 1;
        lookCircleDetails(postion);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mine_cmd_msg:
                // The window is built once and then reused on later taps.
                if (window == null) {
                    window = new OneItemsWindow(this, "消息列表", this);
                }
                window.showPopupWindow(v);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemsClik() {
        // Reached when the item in the message pop-up is tapped; it opens the message list screen.
        Intent cmdMsg = new Intent();
        cmdMsg.setClass(this, NewCmdMsgActivity.class);
        startActivity(cmdMsg);
    }

}
