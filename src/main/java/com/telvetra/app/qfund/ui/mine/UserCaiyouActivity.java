/*
 * Shows one user's circle posts in a pull-to-refresh list, for the user id and nickname passed in
 * the launching intent. onData checks those extras, then LoadingData sends a cached GET for the
 * current page, and onOverResult receives the reply and either replaces or extends circlrList
 * through showCircleView. The page field is shared by refresh, load-more and the result handler:
 * it is moved before each request and stepped back when a later page comes back empty. Adapter
 * callbacks index into circlrList by position to open pictures, details, tipping or the tip list,
 * or to like or delete a post. Users whose type is 0 get a login prompt instead of liking or
 * tipping.
 */
package com.telvetra.app.qfund.ui.mine;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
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

public class UserCaiyouActivity extends BaseFragmentActivity implements XListView.IXListViewListener,
		AsyncCacheHttpForGet.LoadOverListener, CircleListAdapter.AdapterItemClickListener , AdapterView.OnItemClickListener , View.OnClickListener , OneItemsWindow.PopWindowListener
{
	
	/**
	 * Intent extra keys the caller must set; onData finishes the activity when either value is
	 * null or empty.
	 */
	public static final String USERID = "User_id";
	public static final String NICKNAME = "nick_name";
	
	private TextView title;
	private ImageButton cmdMsg;
	private XListView mListview;
	
	private CircleListAdapter mAdapter = null;
	
	/**
	 * Backing list for the adapter. Page 1 replaces it with the parsed list itself, later pages
	 * append to it, and every click callback reads from it by position.
	 */
	private List<CirclesBean> circlrList = new ArrayList<CirclesBean>();
	/**
	 * Holds the full-size picture URLs of the post last tapped; the list is handed whole to the
	 * picture viewer.
	 */
	private ArrayList<String> bigUrls = new ArrayList<String>();
	
	/**
	 * One-based page number sent with each request. onRefresh resets it to 1, onLoadMore adds one,
	 * and onOverResult subtracts one when a later page returns nothing.
	 */
	private int page = 1;
	
	private String user_id , nick_name;
	
	/**
	 * Popup created on the first tap of the message button and reused on later taps.
	 */
	private OneItemsWindow window = null;


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_user_caiyou);
	}

	@Override
	protected void onInit() 
	{
		title = (TextView) findViewById(R.id.title);
		cmdMsg = (ImageButton) findViewById(R.id.mine_cmd_msg);
		cmdMsg.setOnClickListener(this);
		mListview = (XListView) findViewById(R.id.xlistview);
		mListview.setXListViewListener(this);
		// Only pull refresh is enabled here; showCircleView turns load-more on or off once the
		// first page arrives.
		mListview.setPullRefreshEnable(true);
		
		mListview.setOnItemClickListener(this);
	}

	@Override
	protected void onData()
	{
		user_id = getIntent().getStringExtra(USERID);
		nick_name = getIntent().getStringExtra(NICKNAME);
		
		// A missing id or nickname ends the activity before any request is built, so LoadingData
		// never runs with a null user_id.
		if (TextUtils.isEmpty(user_id) || TextUtils.isEmpty(nick_name))
		{
			finish();
		}
		else
		{
			title.setText(nick_name);
			LoadingData();
		}
	}
	
	private void LoadingData()
	{
		// The request carries the token, the current page and the viewed user's id. The reply
		// arrives later in onOverResult, because this activity is passed as the listener.
		HashMap<String, Object> getMap = new HashMap<String, Object>();
		getMap.put("token", mSpUtil.getToken());
		getMap.put("page", page);
		getMap.put("user_id", user_id);
		String requestUrl = ParamsUtils.buildParams("app2/circle/my_circle_news_new/", getMap);

		// getInstance is called with this activity before getCacheHttp, and the two calls are kept
		// in that order.
		AsyncCacheHttpForGet.getInstance(UserCaiyouActivity.this);
		AsyncCacheHttpForGet.getCacheHttp(requestUrl, this);
	}
	
	@Override
	public void onRefresh()
	{
		page = 1;
		LoadingData();
	}

	@Override
	public void onLoadMore()
	{
		page += 1;
		LoadingData();
	}
	
	private void onLoadView()
	{
		// Both the header and the footer spinners are stopped whichever gesture started the load,
		// and the refresh time label is reset.
		mListview.stopRefresh();
		mListview.stopLoadMore();
		mListview.setRefreshTime("刚刚");
	}

	@Override
	public void onOverResult(String request, String result)
	{
		// Spinners are stopped before parsing, so they also end when the reply yields no posts.
		onLoadView();
		List<CirclesBean> getlist = ResponseUtils.getFriendsCircleList(this, result);
		if (getlist != null && getlist.size() > 0)
		{
			showCircleView(getlist);
		}
		else if (page > 1)
		{
			// An empty later page undoes the increment from onLoadMore. For example, if page 3
			// comes back empty, page returns to 2 and the next load-more asks for page 3 again.
			page -= 1;
		}
	}
	
	/**
	 * 显示朋友圈的列表
	 * 
	 * @param getlist
	 */
	protected void showCircleView(List<CirclesBean> getlist)
	{
		if (page != 1)
		{
			// Later pages are appended to the existing list and redrawn through the current
			// adapter, and load-more stays enabled.
			mListview.setPullLoadEnable(true);
			for (CirclesBean item : getlist)
			{
				circlrList.add(item);
			}
			mAdapter.notifyDataSetChanged();
		}
		else
		{
			// A first page with fewer than 10 posts is treated as the whole set. For example, 7
			// posts hide load-more, while 10 posts keep it enabled.
			if (getlist.size() < 10)
			{
				mListview.setPullLoadEnable(false);
			}
			else
			{
				mListview.setPullLoadEnable(true);
			}
			// The list reference is replaced rather than cleared, and a new adapter is built over
			// it with the logged-in user's id.
			circlrList = getlist;
			if (mAdapter != null)
			{
				mAdapter = null;
			}
			mAdapter = new CircleListAdapter(UserCaiyouActivity.this, circlrList,
					UserCaiyouActivity.this, mSpUtil.getUserId());
			mListview.setAdapter(mAdapter);
		}
	}
	
	
	/**
	 * Closes the activity; the View parameter lets it serve as a click handler.
	 */
	public void finish(View v)
	{
		finish();
	}
	
	/**
	 * 跳转到登录页面
	 */
	private void gotoLogin()
	{
		new SweetAlertDialog(UserCaiyouActivity.this, SweetAlertDialog.WARNING_TYPE)
				.setTitleText("您还未登陆,请先去登录").setCancelText("取消")
				.setConfirmText("登录").showCancelButton(true)
				.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener()
				{

					@Override
					public void onClick(SweetAlertDialog mDialog)
					{
						mDialog.dismissWithAnimation();
					}
				}).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener()
				{

					@Override
					public void onClick(SweetAlertDialog mDialog)
					{
						// After opening the login screen, popAll(true) is called on the activity
						// stack so the screens behind are cleared.
						AppUtils.goToLogin(UserCaiyouActivity.this);
						ActivitiesStack.getInstance().popAll(true);
						mDialog.dismissWithAnimation();
					}
				}).show();
	}


	/********************************************************************************************/
	/*******************************************List适配器点击事件********************************/
	/********************************************************************************************/
	@Override
	public void onImageClick(int parentPosition, int sonPosition)
	{
		// The post's full-size URLs are sent together with the index of the tapped thumbnail, so
		// the viewer opens at that picture.
		bigUrls = (ArrayList<String>) circlrList.get(parentPosition).getBigPics();
		Intent intent = new Intent(this, ScanPictureActivity.class);
		intent.putExtra("image_urls", bigUrls);
		intent.putExtra("image_index", sonPosition);// 点击小图的下标
		startActivity(intent);
	}
	
	@Override
	public void onMoneyClick(int position)
	{
		// User type 0 gets the login prompt. Otherwise the post id and the author's id are passed
		// to the tipping screen.
		if (mSpUtil.getUserType() == 0)
		{
			gotoLogin();
		}
		else
		{
			//为用户打赏
			Intent intent = new Intent(UserCaiyouActivity.this,KHFatChoyActivity.class);
			intent.putExtra("khfc_object_id", circlrList.get(position).getCircleId());
			intent.putExtra("khfc_to_user_id", circlrList.get(position).getParter().getParterId());
			startActivity(intent);
		}
	}

	@Override
	public void onPeopleClick(int position)
	{
		//查看打赏列表
		Intent intent = new Intent(UserCaiyouActivity.this ,GratuityListActivity.class);
		intent.putExtra("circle_id", circlrList.get(position).getCircleId());
		startActivity(intent);
	}

	@Override
	public void onRepeatClick(int position)
	{
		lookCircleDetails(position);
	}
	
	@Override
	public void onAvatarClick(int position)
	{

	}

	@Override
	public void onPraiseClick(int position, boolean isLike , CirclesBean item)
	{
		if (mSpUtil.getUserType() == 0)
		{
			gotoLogin();
		}
		else if (!NetWorkUtils.isNetworkAvailable(this))
		{
			ShowToast.showShort(this, R.string.net_break);
			// Offline, the item is left unchanged and the list is redrawn so the row shows its
			// stored state.
			mAdapter.notifyDataSetChanged();
		}
		else
		{
			// The item is updated and redrawn before the request is sent; the reply is ignored, so
			// the count is not rolled back if the server call fails.
			item.setPraiseState(isLike);
			// The like count is adjusted locally by one, so a count of 4 becomes 5 on like and 3
			// on unlike. The circle id for the request is then read from circlrList by position.
			if (isLike)
			{
				item.praiseCount ++;
			}
			else
			{
				item.praiseCount --;
			}
			mAdapter.notifyDataSetChanged();
			//上传到服务器
			postPraiseOnBackgroud(circlrList.get(position).getCircleId(), isLike);
		}
	}
	
	/**
	 * 提交点赞数
	 * 
	 * @param circleId
	 * @param isLike
	 */
	private void postPraiseOnBackgroud(String circleId, boolean isLike)
	{
		// The network is checked again before sending. click_like is sent as y or n, and the reply
		// handler is empty, so the server's answer does not change the list.
		if (NetWorkUtils.isNetworkAvailable(UserCaiyouActivity.this))
		{
			HashMap<String, Object> sendMap = new HashMap<>();
			sendMap.put("token", mSpUtil.getToken());
			sendMap.put("id", circleId);
			if (isLike)
			{
				sendMap.put("click_like", "y");
			}
			else
			{
				sendMap.put("click_like", "n");
			}
			String requestApi = ParamsUtils.buildParams("app2/circle/onclick_like/", sendMap);
			AsyncHttpUtils.get(requestApi, new AsyncHttpUtils.LoadCompletedJSONListener()
			{
				
				@Override
				public void onJsonCompleted(String request, JSONObject resultJson)
				{
					
				}
			});
		}
		else
		{
			ShowToast.showShort(this, R.string.net_break);
		}
	}
	
	/**
	 * 查看朋友圈详情
	 * 
	 * @param position
	 *            postion from listview
	 */
	private void lookCircleDetails(int position)
	{
		Intent intent = new Intent(UserCaiyouActivity.this, CircleDetailsActivity.class);
		intent.putExtra("circle_id", circlrList.get(position).getCircleId());
		startActivity(intent);
	}

	@Override
	public void onDeleteClick(int position)
	{
		showDeleteWindow(position);
	}
	
	/**
	 * Post delete CirclesBean(Friends Cirlcle) from Server
	 * 
	 * @param position
	 */
	private void deleteDatafromSever(final int position)
	{
		HashMap<String, Object> getMap = new HashMap<String, Object>();
		getMap.put("token", mSpUtil.getToken());
		// The item is captured before the request and later removed by object rather than by
		// index, so the removal does not depend on the position staying the same.
		final CirclesBean deleteItem = circlrList.get(position);
		getMap.put("id", deleteItem.getCircleId());
		String requestUrl = ParamsUtils.buildParams("app2/circle/delete_circle_news/", getMap);
		
		AsyncHttpUtils.get(requestUrl, new AsyncHttpUtils.LoadCompletedListener()
		{
			@Override
			public void onCompleted(String request, String result)
			{
				// The local list is changed only when isOperationErr returns true; any other
				// result returns and leaves the list as it was.
				if(!ResponseUtils.isOperationErr(UserCaiyouActivity.this, result))
				{
					return;
				}
				//删除本地数据
				circlrList.remove(deleteItem);
				if(mAdapter != null)
				{
					mAdapter.notifyDataSetChanged();
				}
			}
		});
	}
	
	private void showDeleteWindow(final int position)
	{
		new SweetAlertDialog(UserCaiyouActivity.this, SweetAlertDialog.WARNING_TYPE)
		.setTitleText("确认删除该条财友圈吗").setCancelText("取消").setConfirmText("确定")
		.showCancelButton(true).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener()
		{

			@Override
			public void onClick(SweetAlertDialog mDialog)
			{
				mDialog.dismissWithAnimation();
			}
		}).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener()
		{

			@Override
			public void onClick(SweetAlertDialog mDialog)
			{
				// Confirming turns the dialog into a progress dialog, starts the delete request
				// and dismisses the dialog at once. The server result is handled only in the
				// request callback.
				mDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
				mDialog.setTitleText("正在删除").showCancelButton(false).setCancelable(false);
				mDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
				deleteDatafromSever(position);
				mDialog.dismissWithAnimation();
			}
		}).show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The list position is shifted down by one before it is used to index circlrList.
		lookCircleDetails(position - 1);
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.mine_cmd_msg:
			// The message popup is built once with a single entry, and this activity handles that
			// entry in onItemsClik.
			if(window == null)
			{
				window = new OneItemsWindow(this, "消息列表", this);
			}
			window.showPopupWindow(v);
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemsClik() 
	{
		// The popup's only entry opens the new command message screen.
		Intent cmdMsg = new Intent();
		cmdMsg.setClass(this, NewCmdMsgActivity.class);
		startActivity(cmdMsg);
	}

}
