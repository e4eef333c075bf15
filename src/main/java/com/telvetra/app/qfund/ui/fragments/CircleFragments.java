/*
 * Shows a paged feed of circle posts from one server endpoint (requestApi) in a pull-to-refresh
 * list. When the view is created, the fragment draws page one from ACache if a copy exists, then
 * requests it again. Replies reach onOverResult, which replaces the rows for page one or appends
 * them for later pages. Row callbacks open images, tipping, the tipper list, details or a user
 * page. Likes and deletes change the local row first, then send a request whose reply changes
 * nothing. A broadcast receiver, registered with the view and unregistered in onDestroy, refreshes
 * the feed or adjusts one row's comment or tip count.
 */
package com.telvetra.app.qfund.ui.fragments;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.telvetra.app.afinalcache.ACache;
import com.telvetra.app.modle.get.CirclesBean;
import com.telvetra.app.network.http.AsyncCacheHttpForGet;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.application.ActivitiesStack;
import com.telvetra.app.project.utils.AppUtils;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.qfund.BaseFragment;
import com.telvetra.app.qfund.KHFatChoyActivity;
import com.telvetra.app.qfund.MenuActivity;
import com.telvetra.app.qfund.R;
import com.telvetra.app.qfund.ui.login.UserHomePagerActivity;
import com.telvetra.app.qfund.ui.mcircles.CircleDetailsActivity;
import com.telvetra.app.qfund.ui.mcircles.CircleListAdapter;
import com.telvetra.app.qfund.ui.mcircles.GratuityListActivity;
import com.telvetra.app.widget.pulltorefresh.XListView;
import com.telvetra.app.widget.scanpicture.ScanPictureActivity;
import com.wenhui.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("InflateParams")
public class CircleFragments extends BaseFragment implements
		XListView.IXListViewListener, AsyncCacheHttpForGet.LoadOverListener,
		CircleListAdapter.AdapterItemClickListener ,AdapterView.OnItemClickListener{

	private XListView mListview;
	/**
	 * It is null until the first rows arrive and is rebuilt on every page-one result. Callers that
	 * use it directly assume rows are already shown.
	 */
	private CircleListAdapter mAdapter = null;
	// 当前列表所在第几页
	private int page = 1;
	/**
	 * This same list object is handed to the adapter. It is replaced by reference on page one and
	 * appended to afterwards, and edits made here show after notifyDataSetChanged.
	 */
	private List<CirclesBean> circlrList = new ArrayList<CirclesBean>();
	private ArrayList<String> bigUrls = new ArrayList<String>();
	private ACache mCache = null;
	/**
	 * The endpoint path used for every feed request and as part of the cache key. onRefresh calls
	 * equals on it, so it has to be non-null by then.
	 */
	private String requestApi;
	private RefreshReceiver receiver;
	// 刷新所有图友圈
	public static final String REFRESH_ALL_CIRCLES = "refresh_all_circles";
	// 刷新所有图友圈 评论的动态
	public static final String REFRESH_DATAS_COMMENT = "refresh_comment_datas";
	// 刷新框飞财图友圈增加一记录
	public static final String REFRESH_DATAS_MONEY = "refresh_datas_from_money";
	// 构造图友圈

	public CircleFragments() {
	}

	/**
	 * Only requestApi is kept. When the system recreates the fragment it uses the no-argument
	 * constructor, so the value comes back through onSaveInstanceState instead.
	 */
	public CircleFragments(TabCircle circle, String requestApi) {
		this.requestApi = requestApi;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("circle_request_api", requestApi);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The saved value is used only when none is set, which is the case after system
		// recreation.
		if (savedInstanceState != null && requestApi == null) {
			requestApi = savedInstanceState.getString("circle_request_api");
		}
		mCache = ACache.get(getActivity());

	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View parentView = inflater.inflate(R.layout.fragment_circles_view, null);
		mListview = (XListView) parentView.findViewById(R.id.xListView);
		mListview.setXListViewListener(this);
		mListview.setPullRefreshEnable(true);
		mListview.setPullLoadEnable(true);
		mListview.setOnItemClickListener(this);

		// 初始化view之后加载数据
		initCacheView();
		return parentView;
	}

	private void initCacheView() {
		// 离线广播，更新内容
		IntentFilter intentFilter = new IntentFilter();
		// Any earlier receiver is dropped first, so recreating the view does not leave two
		// registered.
		if (receiver != null) {
			getActivity().unregisterReceiver(receiver);
		}
		receiver = new RefreshReceiver();
		intentFilter.addAction(REFRESH_ALL_CIRCLES);
		intentFilter.addAction("update_comment_count");
		intentFilter.addAction(REFRESH_DATAS_MONEY);
		intentFilter.addAction(REFRESH_DATAS_COMMENT);
		getActivity().registerReceiver(receiver, intentFilter);

		HashMap<String, Object> getMap = new HashMap<String, Object>();
		getMap.put("token", mSpUtil.getToken());
		getMap.put("page", page);
		// The URL built here is the same one loadingSeverDatas requests, so the cached reply for
		// that URL is what gets shown. page is 1 on first creation.
		String requestUrl = ParamsUtils.buildParams(requestApi, getMap);
		String fisrtPagerCache = mCache.getAsString(requestUrl);
		List<CirclesBean> getlist = ResponseUtils.getFriendsCircleList(
				getActivity(), fisrtPagerCache);
		// With a missing or empty cache the list stays as it is until the network reply arrives.
		if (getlist != null && getlist.size() > 0) {
			showCircleView(getlist);
		}
		// 进来的时候 直接请求一次新数据，刷新UI
		onRefresh();
	}

	/**
	 * 加载数据
	 */
	private void loadingSeverDatas() {
		// 缓存，验证，下载
		HashMap<String, Object> getMap = new HashMap<String, Object>();
		getMap.put("token", mSpUtil.getToken());
		getMap.put("page", page);
		String requestUrl = ParamsUtils.buildParams(requestApi, getMap);
		AsyncCacheHttpForGet.getInstance(getActivity());
		// The reply comes back to onOverResult, because this fragment is passed as the
		// LoadOverListener.
		AsyncCacheHttpForGet.getCacheHttp(requestUrl, this);
	}

	private void onLoadView() {
		// Both indicators are stopped, because the same callback handles refresh and load-more
		// replies.
		mListview.stopRefresh();
		mListview.stopLoadMore();
		mListview.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// 刷新所有订阅的动态
		if (requestApi.equals("app2/circle/get_news_in_circle/")
				&& MenuActivity.instance != null) {
			MenuActivity.instance.refreshUIWithCircles(false);
		}
		// Resetting page makes the coming reply replace the rows instead of being appended.
		page = 1;
		loadingSeverDatas();
	}

	@Override
	public void onLoadMore() {
		// Advanced before the reply arrives. An empty reply steps it back.
		page++;
		loadingSeverDatas();
	}

	/**
	 * 显示所有图友圈数据
	 * 
	 * @param getlist
	 */
	protected void showCircleView(List<CirclesBean> getlist) {
		// Later pages are appended in place; for example, 10 rows plus a page-two reply of 10
		// gives 20 rows. This relies on mAdapter existing, because page only passes 1 after rows
		// are shown.
		if (page != 1) {
			for (CirclesBean item : getlist) {
				circlrList.add(item);
			}
			mAdapter.notifyDataSetChanged();
		} else {
			// Page one adopts the returned list itself and binds a new adapter that gets the
			// current user id.
			circlrList = getlist;
			if (mAdapter != null) {
				mAdapter = null;
			}
			mAdapter = new CircleListAdapter(getActivity(), circlrList, this,
					mSpUtil.getUserId());
			mListview.setAdapter(mAdapter);
		}
	}

	@Override
	public void onOverResult(String request, String result) {
		onLoadView();
		List<CirclesBean> getlist = ResponseUtils.getFriendsCircleList(
				getActivity(), result);
		// An empty or unparseable reply leaves the rows unchanged.
		if (getlist != null && getlist.size() > 0) {
			showCircleView(getlist);
		} else if (page > 1) {
			page--;
		}
	}

	private void gotoLogin() {
		// Confirming opens login and pops every activity on the stack; cancelling only closes the
		// dialog.
		new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
				.setTitleText("您还未登录,请先去登录").setCancelText("取消")
				.setConfirmText("登录").showCancelButton(true)
				.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog mDialog) {
						mDialog.dismissWithAnimation();
					}
				}).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog mDialog) {
						AppUtils.goToLogin(getActivity());
						ActivitiesStack.getInstance().popAll(true);
						mDialog.dismissWithAnimation();
					}
				}).show();
	}

	// 条目中图片集合点击
	@Override
	public void onImageClick(int parentPosition, int sonPosition) {
		// The cast requires getBigPics to return an ArrayList at runtime, since the extra is put
		// as an ArrayList.
		bigUrls = (ArrayList<String>) circlrList.get(parentPosition)
				.getBigPics();
		Intent intent = new Intent(getActivity(), ScanPictureActivity.class);
		intent.putExtra("image_urls", bigUrls);
		// sonPosition is the index of the tapped image within that post's image list.
		intent.putExtra("image_index", sonPosition);
		startActivity(intent);
	}

	// 条目中的赞赏
	@Override
	public void onMoneyClick(int position) {
		// User type 0 is treated as not logged in, so the login prompt is shown instead.
		if (mSpUtil.getUserType() == 0) {
			gotoLogin();
		} else {
			Intent intent = new Intent(getActivity(), KHFatChoyActivity.class);
			// The row position goes along with the post id. The REFRESH_DATAS_MONEY branch below
			// reads a position back and matches it against the id.
			intent.putExtra("khfc_selected_position", position);
			intent.putExtra("khfc_object_id", circlrList.get(position)
					.getCircleId());
			intent.putExtra("khfc_to_user_id", circlrList.get(position)
					.getParter().getParterId());
			startActivity(intent);
		}
	}

	// 条目中赞赏者头像
	@Override
	public void onPeopleClick(int position) {
		Intent intent = new Intent(getActivity(), GratuityListActivity.class);
		intent.putExtra("circle_id", circlrList.get(position)
				.getCircleId());
		startActivity(intent);
	}

	// 条目中的评论中，阅读评论
	@Override
	public void onRepeatClick(int position) {
		lookCircleDetails(position);
	}

	// 条目中的用户头像
	@Override
	public void onAvatarClick(int position) {
		if (mSpUtil.getUserType() == 0) {
			gotoLogin();
		} else {
			Intent intent = new Intent();
			intent.putExtra("user_hx_id", circlrList.get(position).getParter()
					.getHxUserName());
			intent.setClass(getActivity(), UserHomePagerActivity.class);
			startActivity(intent);
		}
	}

	// 条目中的赞
	@Override
	public void onPraiseClick(int position, boolean isLike, CirclesBean item) {
		if (mSpUtil.getUserType() == 0) {
			gotoLogin();
		} else if (!NetWorkUtils.isNetworkAvailable(getActivity())) {
			ShowToast.showShort(getActivity(), R.string.net_break);
			// Redrawing from the unchanged bean puts the toggled like control back to its stored
			// state.
			mAdapter.notifyDataSetChanged();
		} else {
			// 改变UI，提供反馈
			item.setPraiseState(isLike);
			if (isLike) {
				item.praiseCount++;
			} else {
				item.praiseCount--;
			}
			mAdapter.notifyDataSetChanged();
			// 后台更新点赞与取消点赞
			postPraiseOnBackgroud(circlrList.get(position).getCircleId(),
					isLike);
		}
	}

	// 后台更新点赞与取消点赞的状态
	private void postPraiseOnBackgroud(String circleId, boolean like) {
		// Network is checked again because this method does its own check rather than relying on
		// the caller's.
		if (NetWorkUtils.isNetworkAvailable(getActivity())) {
			HashMap<String, Object> sendMap = new HashMap<String, Object>();
			sendMap.put("token", mSpUtil.getToken());
			sendMap.put("id", circleId);
			// 点赞或者取消点赞
			if (like) {
				sendMap.put("click_like", "y");
			} else {
				sendMap.put("click_like", "n");
			}
			// This local variable shadows the field, so the feed endpoint is left unchanged.
			String requestApi = ParamsUtils.buildParams(
					"app2/circle/onclick_like/", sendMap);
			AsyncHttpUtils
					.get(requestApi, new AsyncHttpUtils.LoadCompletedJSONListener() {
						@Override
						public void onJsonCompleted(String request,
								JSONObject resultJson) {
							// 更新UI成功之后的操作，目前不做处理
						}
					});
		} else {
			ShowToast.showShort(getActivity(), R.string.net_break);
		}
	}

	/**
	 * 查询当前圈子信息
	 */
	private void lookCircleDetails(int position) {
		Intent intent = new Intent(getActivity(), CircleDetailsActivity.class);
		intent.putExtra("circle_id", circlrList.get(position)
				.getCircleId());
		intent.putExtra("position", position);
		startActivity(intent);
	}

	// 删除条目
	@Override
	public void onDeleteClick(final int position) {
		new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
				.setTitleText("确认删除该条财友圈吗")
				.setCancelText("取消")
				.setConfirmText("确定")
				.showCancelButton(true)
				.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog mDialog) {
						mDialog.dismissWithAnimation();
					}
				})
				.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog mDialog) {
						// The id is read before removal, because remove shifts the later rows down
						// by one.
						deleteDatafromSever(circlrList.get(position)
								.getCircleId());
						// The row is removed locally right away, without waiting for the server's
						// reply.
						circlrList.remove(position);
						mAdapter.notifyDataSetChanged();
						mDialog.dismissWithAnimation();
					}
				}).show();
	}

	// 删除后台条目数据
	private void deleteDatafromSever(String detaleId) {
		HashMap<String, Object> getMap = new HashMap<String, Object>();
		getMap.put("token", mSpUtil.getToken());
		getMap.put("id", detaleId);
		String requestUrl = ParamsUtils.buildParams(
		"app2/circle/delete_circle_news/", getMap);
		AsyncHttpUtils
				.get(requestUrl, new AsyncHttpUtils.LoadCompletedListener() {

					@Override
					public void onCompleted(String request, String result) {
						// Shown only when the server reports the post deleted; a refusal shows
						// its own text.
						if (ResponseUtils.isOperationErr(mActivity, result)) {
							ShowToast.showShort(mActivity, "删除成功");
						}
					}
				});
	}
	
	/***
	 * 返回所有的具体内容
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// The list position counts a leading row ahead of the posts, so list position 1 opens
		// circlrList.get(0).
		lookCircleDetails(position - 1);
	}

	// 广播接受，接受到之后，刷新图友圈动态，切换到第二页
	private class RefreshReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, final Intent intent) {
			String action = intent.getAction();
			// A full refresh also switches the circle tab to index 1.
			if (action.equals(REFRESH_ALL_CIRCLES)) {
				onRefresh();
				TabCircle.circleIntance.setTabCurrentItem(1);
			}
			// 刷新评论数
			else if (action.equals(REFRESH_DATAS_COMMENT)) {
				// If the extras are missing, the position defaults to 0 and flag is null.
				int position = intent.getIntExtra("selected_postion", 0);
				String flag = intent.getStringExtra("add_minus_flag");
				// An out-of-range position or a null flag throws here, and the catch ignores it,
				// so the broadcast has no effect.
				try {
					if (circlrList.get(position) != null) {
						// Any flag other than "minus" counts as an added comment.
						if (flag.equals("minus")) {
							circlrList.get(position).repeatCount -= 1;
						} else {
							circlrList.get(position).repeatCount += 1;
						}
						if (mAdapter != null)
							mAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
				}
			}
			// 刷新框飞财传入新数据
			else if (action.equals(REFRESH_DATAS_MONEY)) {
				int position = intent.getIntExtra("SELECTED", 0);
				int count = intent.getIntExtra("KHFC_COUNT", 0);
				try {
					// Only the tipped post changes: the other feed's post at that row is another one.
					if (circlrList.get(position).getCircleId().equals(intent.getStringExtra(KHFatChoyActivity.OBJECT_ID))) {
						// 赞赏
						int oldCount =0 ;
						// An empty pay count is taken as 0. For example, "3" plus a KHFC_COUNT of
						// 2 stores "5".
						if(!TextUtils.isEmpty(circlrList.get(position).getPayCount())){
						 oldCount	= Integer.parseInt(circlrList.get(
								position).getPayCount());
						}
						oldCount += count;
						circlrList.get(position).setPayCount(
								String.valueOf(oldCount));
						if (mAdapter != null)
							mAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// This pairs with the registration in initCacheView, so the receiver stops running once
		// the fragment is destroyed.
		getActivity().unregisterReceiver(receiver);
	}

}
