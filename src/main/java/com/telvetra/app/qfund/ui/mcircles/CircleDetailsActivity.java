/*
 * Shows the detail screen for one circle post. It reads the post id from the Intent, then fetches
 * the post with its comments and, in a separate request, the users who liked it. The results fill
 * the header, the picture area, and a two-tab section that switches between the comment list and
 * the liker grid. A custom input menu posts new comments, or replies when a comment row was tapped
 * first, and appends them locally on success. Deleting a post or a comment needs confirmation in a
 * dialog. A global-layout listener watches the soft keyboard and uses the flags isFirstLayout,
 * clickSoftKey and isClearReplyer to decide when the reply target falls back to a plain comment;
 * changes are announced to other screens by broadcast.
 */
package com.telvetra.app.qfund.ui.mcircles;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.easemob.easeui.domain.EaseEmojicon;
import com.easemob.easeui.widget.CircularImage;
import com.easemob.easeui.widget.EaseChatInputMenu;
import com.easemob.easeui.widget.EaseChatPrimaryMenuBase;
import com.easemob.easeui.widget.emojicon.EaseEmojiconMenuBase;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.telvetra.app.afinalcache.ACache;
import com.telvetra.app.im.ui.EaseChatCustomMenu;
import com.telvetra.app.im.widget.PraiseView;
import com.telvetra.app.modle.get.CircleDetailBean;
import com.telvetra.app.modle.get.CirclesBean;
import com.telvetra.app.modle.get.FriendsComments;
import com.telvetra.app.modle.get.ParterUser;
import com.telvetra.app.modle.get.UserInfo;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.GlideAvatarUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.application.ActivitiesStack;
import com.telvetra.app.project.utils.AppUtils;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.project.utils.TimeMangerUtil;
import com.telvetra.app.qfund.BaseFragmentActivity;
import com.telvetra.app.qfund.KHFatChoyActivity;
import com.telvetra.app.qfund.R;
import com.telvetra.app.qfund.ui.adapter.AvatarAdapter;
import com.telvetra.app.qfund.ui.adapter.CircleCommentAdapter;
import com.telvetra.app.qfund.ui.login.UserHomePagerActivity;
import com.telvetra.app.user.widget.MyGridView;
import com.telvetra.app.user.widget.MyListView;
import com.telvetra.app.widget.scanpicture.ScanPictureActivity;
import com.wenhui.pedant.SweetAlert.SweetAlertDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for view clicks, editor actions, taps in the liker grid, avatar
 * and delete callbacks from the comment adapter, and send and face callbacks from the custom input
 * menu.
 */
public class CircleDetailsActivity extends BaseFragmentActivity implements View.OnClickListener,
		CircleCommentAdapter.AvatarClickListener,TextView.OnEditorActionListener,AdapterView.OnItemClickListener,EaseChatCustomMenu.CustomInputMenuListener{
	private MyGridView threepicView,twopicView;
	private ImageView  mainImage,secondaryImage,accIcon;
	private CircularImage avatar;
	private TextView name,time;
	private TextView moneyCount,peopleCount,moreContent;
	private TextView repreatCount,praiseCount;
	private LinearLayout payButton,peopleButton,repreatButton;
	private PraiseView praiseView;
	private EditText commentEdt;
	private Button delete;
	private RelativeLayout memoButton,praiseButton;
	private TextView memoTxt,praiseTxt;
	private View line1,line2;
	private MyListView memoList;
	private MyGridView praiseList;
	private ScrollView scrollview;
	/**
	 * Post id taken from the CIRCLEID extra; if it is null or empty, onData finishes the screen
	 * without loading anything.
	 */
	private String circeId;
	public static final String CIRCLEDETAIL = "circle_details";
	public static final String CIRCLEID = "circle_id";
	public static final String FROMMSG = "form_msg";
	public static final String SELECTED_POSITION = "position";
	public static final String UPDATE_COMMENT_COUNT = "update_comment_count";
	/**
	 * Post loaded from the server; it stays null until the detail response arrives and showDetail
	 * runs, and the click handlers, praise toggle and publishComment all read it.
	 */
	private CirclesBean getData = null;
	private CirclePicsAdapter picAdapter = null;
	/**
	 * Full-size image URLs handed to ScanPictureActivity; the main image opens index 0, the
	 * secondary image index 1, and grid cells open their position plus one.
	 */
	private ArrayList<String> bigUrls = new ArrayList<String>();
	/**
	 * An empty value means a plain comment. Tapping another user's comment row sets it to that
	 * author's id, and it is sent as the reply_to_user_id parameter. It is cleared when the
	 * keyboard closes, by the layout listener, or after a successful publish.
	 */
	private String reply_to_user_id ="";
	private AvatarAdapter praiseAdapter = null;
	private List<ParterUser> praiseDatas;
	private List<FriendsComments> comments = new ArrayList<FriendsComments>();
	private CircleDetailBean circleDetail = new CircleDetailBean();
	private CircleCommentAdapter mAdapter = null;
	private String commentContent = "";
	private String replyerNick = "";
	private boolean isClearReplyer = true;//是否首次清空commentEdt对应的hint
	private boolean isFirstLayout = true;//第一次布局变化
	/**
	 * False marks a keyboard change caused by code (a comment tap or the face button) rather than
	 * by the user. The next handled layout pass then takes the else branch once and sets the flag
	 * back to true.
	 */
	private boolean clickSoftKey = true;
	private EaseChatInputMenu inputMenu;
	private EaseEmojiconMenuBase emojiconMenu;
	/**
	 * Used to post the scroll-to-bottom after the comment adapter is replaced, so the scroll runs
	 * after the new rows are queued for layout.
	 */
	private Handler mHandler = new Handler();
	private boolean isFormMsg = false;
	private RelativeLayout rootView;
	private boolean isSoftKeyboardOpened;
	private ACache mcache;
	/**
	 * Read from the cache in onResume; publishComment takes the avatar and nickname for a locally
	 * appended comment from it.
	 */
	private UserInfo userinfo;
	/**
	 * Index of this post in the calling list, or -1 if absent; it is forwarded in the refresh
	 * broadcasts and to the money screen.
	 */
	private int selectedPosition;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_circle_details);
	}

	@Override
	protected void onInit() {
		avatar = (CircularImage) findViewById(R.id.item_circles_circularImage);
		accIcon = (ImageView) findViewById(R.id.acc_icon);
		name = (TextView) findViewById(R.id.item_circles_name);
		scrollview = (ScrollView)findViewById(R.id.scrollview);
		time = (TextView) findViewById(R.id.item_circles_time);
		mainImage = (ImageView) findViewById(R.id.item_circles_main_image);
		mainImage.setOnClickListener(this);
		secondaryImage = (ImageView) findViewById(R.id.item_circles_secondary_image);
		threepicView = (MyGridView) findViewById(R.id.item_circles_three_gridview);
		twopicView = (MyGridView) findViewById(R.id.item_circles_two_gridview);
		payButton = (LinearLayout) findViewById(R.id.item_on_money);
		payButton.setOnClickListener(this);
		peopleButton = (LinearLayout) findViewById(R.id.item_on_people);
		peopleButton.setOnClickListener(this);
		repreatButton = (LinearLayout) findViewById(R.id.item_on_comment);
		repreatButton.setOnClickListener(this);
		praiseView = (PraiseView) findViewById(R.id.praise_View);
		moneyCount = (TextView) findViewById(R.id.item_circles_money_count);
		peopleCount = (TextView) findViewById(R.id.item_circles_people_count);
		repreatCount = (TextView) findViewById(R.id.item_circles_comment_count);
		praiseCount = (TextView) findViewById(R.id.item_circles_praise_count);
		delete = (Button) findViewById(R.id.item_circles_delete);
		moreContent = (TextView) findViewById(R.id.moreTextView);
		memoButton = (RelativeLayout) findViewById(R.id.detail_button1);
		praiseButton = (RelativeLayout) findViewById(R.id.detail_button2);
		memoButton.setOnClickListener(this);
		praiseButton.setOnClickListener(this);
		memoTxt = (TextView) findViewById(R.id.detail_textview1);
		praiseTxt = (TextView) findViewById(R.id.detail_textview2);
		line1 = findViewById(R.id.detail_line1);
		line2 = findViewById(R.id.detail_line2);
		memoList = (MyListView) findViewById(R.id.memo_list);
		praiseList = (MyGridView) findViewById(R.id.praise_list);
		praiseList.setOnItemClickListener(this);
		inputMenu = (EaseChatInputMenu) findViewById(R.id.input_menu);
		// The custom primary menu is handed to the input menu, and this activity becomes its
		// listener. Its EditText becomes commentEdt, whose hint the reply logic switches between
		// "评论" and "回复:nick".
		EaseChatCustomMenu chatMenu = new EaseChatCustomMenu(this);
		EaseChatPrimaryMenuBase baseMenu = (EaseChatPrimaryMenuBase) chatMenu;
		inputMenu.setCustomPrimaryMenu(baseMenu);
		inputMenu.init(null);
		chatMenu.setInputMenuListener(this);
		commentEdt = chatMenu.getEditText();
		emojiconMenu = inputMenu.getEmojiconMenu();
		inputMenu.setChatInputMenuListener(new EaseChatInputMenu.ChatInputMenuListener() {
			@Override
			public void onSendMessage(String content) {
				// publishComment reads commentContent and the current reply_to_user_id, so the
				// reply target set by a comment tap still applies to this send.
				commentContent = content;
				publishComment();//发布评论
			}
			@Override
			public boolean onPressToSpeakBtnTouch(View v, MotionEvent event) {
				return false;
			}
			@Override
			public void onBigExpressionClicked(EaseEmojicon emojicon) {
			}
		});
		rootView = (RelativeLayout) findViewById(R.id.rootview);
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// heightDiff is the root view height minus the visible frame height. For
						// example, a root of 1920 with a visible frame from 0 to 1100 gives 820,
						// which is above 100, so the keyboard counts as open. Once it closes, the
						// frame spans the full height and the difference is 0. A difference of
						// exactly 100 changes neither state.
						Rect r = new Rect();
						rootView.getWindowVisibleDisplayFrame(r);
						int heightDiff = rootView.getRootView().getHeight()-(r.bottom - r.top);
						// 根据可见区域与根布局的高度差判断软键盘状态
						if(isSoftKeyboardOpened == false && heightDiff > 100){
							// 将标识设置为键盘弹起
							isSoftKeyboardOpened = true;
						}else if(isSoftKeyboardOpened == true && heightDiff < 100){
							// 将标识设置为键盘未弹起
							isSoftKeyboardOpened = false;
							// Closing re-arms isFirstLayout so the reset block below runs for this
							// close event.
							isFirstLayout = true;
						}
						// Trace for a comment tap. The tap sets isFirstLayout true and
						// clickSoftKey and isClearReplyer false. When the keyboard opens, the else
						// branch restores clickSoftKey, skips the clear, and the "回复" hint stays.
						// When the keyboard later closes, the first branch resets the hint to "评论"
						// and clears the reply target.
						if (isFirstLayout) {//只有首次弹起键盘以及关闭键盘时才运行
							if (clickSoftKey) {
								if (isSoftKeyboardOpened == false) {//键盘收起时清空含有"回复"字样的commentEdt
									commentEdt.setHint("评论");
									reply_to_user_id = "";
								}
							}else{
								clickSoftKey = true;
								if (isClearReplyer) {
									commentEdt.setHint("评论");
									reply_to_user_id = "";
								}
							}
							isFirstLayout = false;//非首次弹起键盘
						}
					}
				});
	}

	@Override
	protected void onData() {
		// The two requests run in parallel and their callbacks may arrive in either order. When
		// FROMMSG is true, the screen starts on the likes tab instead of the comments tab.
		circeId = getIntent().getStringExtra(CIRCLEID);
		isFormMsg = getIntent().getBooleanExtra(FROMMSG, false);
		selectedPosition = getIntent().getIntExtra(SELECTED_POSITION, -1);
		if (circeId != null && !TextUtils.isEmpty(circeId)) {
			loadingCommentsDatas(circeId);
			loadingPraiseLists(circeId);
			if (isFormMsg) {
				resetTextView();
				praiseTxt.setTextColor(getResources().getColor(R.color.blue));
				line2.setVisibility(View.VISIBLE);
				memoList.setVisibility(View.GONE);
				praiseList.setVisibility(View.VISIBLE);
			}
		}else{
			finish();
		}
	}

	/**
	 * 加载获得的朋友圈数据
	 * @param circleId
	 */
	private void loadingCommentsDatas(String circleId) {
		// The progress dialog is hidden in showCircleDetails after a successful render, or on the
		// no-network and null-response paths.
		showSweetProgress("正在加载...", false);
		if (NetWorkUtils.isNetworkAvailable(this)) {
			HashMap<String, Object> sginMap = new HashMap<String, Object>();
			sginMap.put("token", mSpUtil.getToken());
			sginMap.put("id", circleId);
			String requestApi = ParamsUtils.buildParams(
					"app2/circle/circle_news_detail/", sginMap);
			AsyncHttpUtils.get(requestApi, new AsyncHttpUtils.LoadCompletedListener() {
				@Override
				public void onCompleted(String request, String result) {
					// A null parse result is treated as a deleted post: the screen shows a toast
					// and closes.
					circleDetail = ResponseUtils.getFriendsCommentsList(CircleDetailsActivity.this,
							result);
					if (circleDetail != null) {
						getData = circleDetail.getCircleBean();
						comments = circleDetail.getComments();
						showDetail();
					}else{
						hidingSweetProgress();
						showToast("此条朋友圈已被删除！");
						CircleDetailsActivity.this.finish();
					}
				}
			});
		} else {
			hidingSweetProgress();
			ShowToast.showShort(this, R.string.net_break);
		}
	}

	protected void showDetail() {
		showCircleDetails();
		showCommentsView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mcache = ACache.get(this);
		userinfo = (UserInfo) mcache.getAsObject("UserInfos_cache_file");
	}

	protected void showCircleDetails() {
		// The delete button and its listener are enabled only when the post's author id equals the
		// logged-in user id.
		if (getData.getParter().getParterId().equals(mSpUtil.getUserId())) {
			delete.setVisibility(View.VISIBLE);
			delete.setOnClickListener(this);
		}
		// Adapter type 1 shows only the main image. Type 2 adds the secondary image from big
		// picture index 1. Types 3 and 4 show the small pictures in a grid sized 180 or 118. Any
		// other value leaves these views as the layout defines them.
		if (getData.getAdapterType() == 1) {
			secondaryImage.setVisibility(View.GONE);
			threepicView.setVisibility(View.GONE);
			twopicView.setVisibility(View.GONE);
		} else if (getData.getAdapterType() == 2) {
			secondaryImage.setVisibility(View.VISIBLE);
			threepicView.setVisibility(View.GONE);
			twopicView.setVisibility(View.GONE);
			Glide.with(this).load(getData.getBigPics().get(1)).dontAnimate().
			into(secondaryImage);
			secondaryImage.setOnClickListener(this);
		} else if (getData.getAdapterType() == 3) {
			secondaryImage.setVisibility(View.GONE);
			threepicView.setVisibility(View.GONE);
			twopicView.setVisibility(View.VISIBLE);
			picAdapter = new CirclePicsAdapter(this,getData.getSmallPics(), 
					180,180);
			twopicView.setAdapter(picAdapter);
			twopicView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int sonPosition, long id) {
					// The offset keeps grid cells aligned with bigUrls: cell 0 opens big image 1,
					// because index 0 belongs to the main image.
					lookBigImag(sonPosition + 1);
				}
			});
		} else if (getData.getAdapterType() == 4) {
			secondaryImage.setVisibility(View.GONE);
			threepicView.setVisibility(View.VISIBLE);
			twopicView.setVisibility(View.GONE);
			picAdapter = new CirclePicsAdapter(this,getData.getSmallPics(), 
					118,118);
			threepicView.setAdapter(picAdapter);
			threepicView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int sonPosition, long id) {
					lookBigImag(sonPosition + 1);
				}
			});
		}
		GlideAvatarUtils.setAvatar(this, getData.getParter().getAvatar(), avatar);
		Glide.with(this).load(getData.mainImageUrl).dontAnimate().placeholder(R.drawable.qfund_deflaut_err_icon).
		into(mainImage);
		// Check types 0 and 1 hide the badge but keep its space (INVISIBLE). Types 2 and 3 show
		// different badge drawables. Other values leave the badge as it was.
		switch (getData.getParter().getCheck_type()) {
		case 0:
			accIcon.setVisibility(View.INVISIBLE);
			break;
		case 1:
			accIcon.setVisibility(View.INVISIBLE);
			break;
		case 2:
			accIcon.setVisibility(View.VISIBLE);
			accIcon.setImageResource(R.drawable.acc_v_little);
			break;
		case 3:
			accIcon.setVisibility(View.VISIBLE);
			accIcon.setImageResource(R.drawable.acc_auth_little_new);
			break;

		default:
			break;
		}
		name.setText(getData.getParter().getNickName());
		moreContent.setText(getData.getContent());
		time.setText(TimeMangerUtil.friendsCirclePastDate(getData.getCreateTime())
				+ "   " + getData.getPostAddress());
		moneyCount.setText(getData.getPayCount() + "币");
		peopleCount.setText(getData.peopleCount + "人");
		repreatCount.setText(getData.repeatCount + "条");
		praiseCount.setText(getData.praiseCount + "次");
		praiseView.setChecked(getData.getPraiseState());
		// The count changes locally before the request is sent. For example, 5 likes becomes 6
		// when checked and sends click_like=y; unchecking brings it back to 5 and sends n.
		praiseView.setOnPraisCheckedListener(new PraiseView.OnPraisCheckedListener() {
			@Override
			public void onPraisChecked(boolean isChecked) {
				getData.setPraiseState(isChecked);
				if (isChecked) {
					getData.praiseCount++;
				} else {
					getData.praiseCount--;
				}
				praiseCount.setText(getData.praiseCount + "次");
				postPraiseOnBackgroud(getData.getCircleId(),isChecked);
			}
		});
		// The cast lets the list be passed to ScanPictureActivity as an ArrayList extra in
		// lookBigImag.
		bigUrls = (ArrayList<String>) getData.getBigPics();
		hidingSweetProgress();
	}

	private void lookBigImag(int position) {
		Intent intent = new Intent(this, ScanPictureActivity.class);
		intent.putExtra("image_urls", bigUrls);
		intent.putExtra("image_index", position);
		startActivity(intent);
	}

	protected void showCommentsView() {
		// Passing this as the adapter's listener routes avatar taps to onAvatarClick and delete
		// taps to onDeleteClick.
		mAdapter = new CircleCommentAdapter(this, comments,
				this,getData);
		memoList.setAdapter(mAdapter);
		memoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping your own comment does nothing. For other comments the flags are set
				// before the keyboard is requested, so the layout pass it triggers keeps the reply
				// hint instead of clearing it.
				if (comments.get(position).getAuthor().getParterId().equals(mSpUtil.getUserId())) {
					return;
				}
				isClearReplyer = false;
				isFirstLayout = true;
				clickSoftKey = false;
				getSoftInput(commentEdt);
				replyerNick = comments.get(position).getAuthor().getNickName();
				commentEdt.setHint("回复:" + replyerNick);
				reply_to_user_id = comments.get(position).getAuthor().getParterId();
			}
		});
	}

	/**
	 * 加载获得的点赞数据
	 * @param circleId
	 */
	private void loadingPraiseLists(String circleId) {
		// Unlike the other requests, this one sends no token. A null or empty result leaves the
		// liker grid and praiseDatas unchanged.
		if (NetWorkUtils.isNetworkAvailable(this)) {
			HashMap<String, Object> sginMap = new HashMap<String, Object>();
			sginMap.put("id", circleId);
			String requestApi = ParamsUtils.buildParams(
					"app2/circle/onclick_like_list/", sginMap);
			AsyncHttpUtils.get(requestApi, new AsyncHttpUtils.LoadCompletedListener() {
				@Override
				public void onCompleted(String request, String result) {
					List<ParterUser> getLists = ResponseUtils.getPraiseListDatas(CircleDetailsActivity.this,
							result);
					if (getLists != null && getLists.size() > 0) {
						updatePraiseView(getLists);
					}
				}
			});
		} else {
			ShowToast.showShort(this, R.string.net_break);
		}
	}
	
	protected void updatePraiseView(List<ParterUser> getLists) {
		// praiseDatas is the list onItemClick indexes, so it must match the adapter set on
		// praiseList.
		praiseDatas = getLists;
		if (praiseAdapter != null) {
			praiseAdapter = null;
		}
		praiseAdapter = new AvatarAdapter(this, praiseDatas);
		praiseList.setAdapter(praiseAdapter);
	}

	@Override
	public void onClick(View v) {
		// For the two tabs, resetTextView first clears both highlights, then the chosen tab is
		// highlighted and its list shown.
		switch (v.getId()) {
		case R.id.item_circles_delete:
			showDeleteWindow("circle",0);
			break;
		case R.id.item_circles_main_image:
			lookBigImag(0);
			break;
		case R.id.item_circles_secondary_image:
			lookBigImag(1);
			break;
		case R.id.item_on_money:
			Intent money = new Intent(this, KHFatChoyActivity.class);  
			money.putExtra("khfc_object_id", getData.getCircleId());
			money.putExtra("khfc_to_user_id", getData.getParter().getParterId());
			money.putExtra("khfc_selected_position", selectedPosition);
			startActivity(money);
			break;
		case R.id.item_on_people:
			Intent intent = new Intent(this, GratuityListActivity.class);
			intent.putExtra("circle_id", getData.getCircleId());
			startActivity(intent);
			break;
		case R.id.detail_button1://点击"留言"
			resetTextView();
			memoTxt.setTextColor(getResources().getColor(R.color.blue));
			line1.setVisibility(View.VISIBLE);
			memoList.setVisibility(View.VISIBLE);
			praiseList.setVisibility(View.GONE);
			break;
		case R.id.detail_button2://点击"赞"
			resetTextView();
			praiseTxt.setTextColor(getResources().getColor(R.color.blue));
			line2.setVisibility(View.VISIBLE);
			memoList.setVisibility(View.GONE);
			praiseList.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * A type of "circle" deletes the post; any other type deletes the comment at position.
	 * Confirming switches the dialog to progress, starts the request, and dismisses the dialog at
	 * once. The outcome then appears only through that request's callback.
	 */
	private void showDeleteWindow(final String type,final int position) {
		SweetAlertDialog sDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
		if (TextUtils.equals(type, "circle")) {
			sDialog = sDialog.setTitleText("确定要删除该条财友圈吗");
		}else{
			sDialog = sDialog.setTitleText("确定要删除该条评论吗");
		}
		sDialog.setCancelText("取消")
				.setConfirmText("确定")
				.showCancelButton(true)
				.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog mDialog) {
								mDialog.dismissWithAnimation();
							}
						})
				.setConfirmClickListener(
						new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog mDialog) {
								mDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
								mDialog.setTitleText("正在删除")
											 .showCancelButton(false)
											 .setCancelable(false);
										mDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
										if (TextUtils.equals(type, "circle")) {
											deleteThisCircle(getData.getCircleId());
										}else{
											deleteComment(position);
										}
										mDialog.dismissWithAnimation();
							}
						}).show();
	}
	
	private void resetTextView() {
		memoTxt.setTextColor(getResources().getColor(R.color.text_black));
		praiseTxt.setTextColor(getResources().getColor(R.color.text_black));
		line1.setVisibility(View.INVISIBLE);
		line2.setVisibility(View.INVISIBLE);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// For action id 4 the event is consumed whether or not the login prompt appears; user type
		// 0 is the not-logged-in state, as elsewhere in this class.
		if (actionId == 4) {
			if (mSpUtil.getUserType() == 0) {
				gotoLogin();
			}
			return true;
		}
		return false;
	}

	/**
	 * Confirming opens the login screen and then pops every activity via ActivitiesStack;
	 * cancelling only closes the dialog.
	 */
	private void gotoLogin() {
		SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this,
				SweetAlertDialog.WARNING_TYPE);
		sweetAlertDialog.setTitleText("您还未登录,请先去登录").setCancelText("取消")
				.setConfirmText("登录").showCancelButton(true)
				.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog mDialog) {
								mDialog.dismissWithAnimation();
							}
						}).setConfirmClickListener(
						new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog mDialog) {
								AppUtils.goToLogin(CircleDetailsActivity.this);
								ActivitiesStack.getInstance().popAll(true);
								mDialog.dismissWithAnimation();
							}
						}).show();
	}
	
	/**
	 * The JSON reply is not read, so the count shown stays the locally updated one.
	 */
	private void postPraiseOnBackgroud(String circleId,boolean like) {
		if (NetWorkUtils.isNetworkAvailable(this)) {
			HashMap<String, Object> sendMap = new HashMap<String, Object>();
			sendMap.put("token", mSpUtil.getToken());
			sendMap.put("id", circleId);
			if (like) {
				sendMap.put("click_like", "y");
			}else{
				sendMap.put("click_like", "n");
			}
			String requestApi = ParamsUtils.buildParams(
					"app2/circle/onclick_like/", sendMap);
			AsyncHttpUtils.get(requestApi, new AsyncHttpUtils.LoadCompletedJSONListener() {
				@Override
				public void onJsonCompleted(String request, JSONObject resultJson) {
					
				}
			});
		} else {
			ShowToast.showShort(this, R.string.net_break);
		}
	}
	
	private void deleteThisCircle(String deleteId) {
		if (NetWorkUtils.isNetworkAvailable(this)) {
			HashMap<String, Object> getMap = new HashMap<String, Object>();
			getMap.put("token", mSpUtil.getToken());
			getMap.put("id", deleteId);
			String requestUrl = ParamsUtils.buildParams("app2/circle/delete_circle_news/",
					getMap);
			AsyncHttpUtils.get(requestUrl, new AsyncHttpUtils.LoadCompletedListener() {
				@Override
				public void onCompleted(String request, String result) {
					// Once the server reports the post deleted, the list screen is told to
					// refresh and this screen closes.
					if (!ResponseUtils.isOperationErr(CircleDetailsActivity.this, result)) {
						return;
					}
					Intent intent = new Intent("refresh_all_circles");
					sendBroadcast(intent);
					CircleDetailsActivity.this.finish();
				}
			});
		} else {
			ShowToast.showShort(this, R.string.net_break);
		}
	}
	
	/**
	 * On success, a comment is built locally and appended. It carries the replyer nickname only
	 * when replying, the id read from data.id in the response (left unset if parsing fails), a
	 * local timestamp, and the author taken from userinfo.
	 */
	private void publishComment(){
		if (NetWorkUtils.isNetworkAvailable(this)) {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("token", mSpUtil.getToken());
			params.put("content", commentContent);
			params.put("object_type", "circle_news");
			params.put("object_id", getData.getCircleId());
			params.put("reply_to_user_id", reply_to_user_id);
			String requestUrl = ParamsUtils.buildParams(
					"app2/comment_new/add_comment/", params);
			AsyncHttpUtils.get(requestUrl, new BaseJsonHttpResponseHandler<JSONObject>() {
				@Override
				public void onFailure(int arg0, Header[] arg1, Throwable arg2,
						String arg3, JSONObject arg4) {
					// Every failure of this request is shown as the post having been deleted.
					showToast("该贴已被删除");
				}
				
				@Override
				public void onSuccess(int arg0, Header[] arg1, String result,
						JSONObject arg3) {
					// parseResponse returns null, so the JSON arguments are null; the raw result
					// string is parsed where the new comment id is needed.
					if (ResponseUtils.isOperationErr(mContext, result)) {
						FriendsComments item =new FriendsComments();
						if (!TextUtils.isEmpty(reply_to_user_id)) {
							ParterUser replyer = new ParterUser();
							replyer.setNickName(replyerNick);
							item.setReplyer(replyer);
						}
						item.setContent(commentContent);
						try {
							item.setCommentId(new JSONObject(result).getJSONObject("data").getString("id"));
						} catch (JSONException e) {
						}
						item.setCreateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(
								new Date()));
						ParterUser user = new ParterUser();
						user.setAvatar(userinfo.getHeadicon());
						user.setNickName(userinfo.getNickname());
						user.setParterId(mSpUtil.getUserId());
						item.setAuthor(user);
						comments.add(comments.size(),item);
						// A fresh adapter over the same comments list replaces the old one, so the
						// appended row is included.
						mAdapter = new CircleCommentAdapter(CircleDetailsActivity.this, 
								comments,CircleDetailsActivity.this,getData);
						memoList.setAdapter(mAdapter);
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								scrollview.fullScroll(ScrollView.FOCUS_DOWN);
							}
						});
						// The reply target is cleared so the next send is a plain comment.
						reply_to_user_id ="";
						commentEdt.setHint("");
						dismissSoftKeyboard();
						// The key "selected_postion" and the flag "add" let the list screen bump
						// the comment count for the post at selectedPosition.
						Intent intent = new Intent("refresh_comment_datas");
						intent.putExtra("selected_postion", selectedPosition);
						intent.putExtra("add_minus_flag", "add");
						sendBroadcast(intent);
					}
				}
				
				@Override
				protected JSONObject parseResponse(String arg0, boolean arg1)
						throws Throwable {
					return null;
				}
			});
		} else {
			ShowToast.showShort(this, R.string.net_break);
		}
	}

	/**
	 * Broadcasts UPDATE_COMMENT_COUNT with no extras.
	 */
	protected void sendBrdMsg() {
		Intent intent = new Intent();
		intent.setAction(UPDATE_COMMENT_COUNT);
		sendBroadcast(intent);
	}

	public void onBack(View v) {
		finish();
	}

	@Override
	public void onAvatarClick(int position) {
		if (mSpUtil.getUserType() == 0) {//未登录状态
			gotoLogin();
		} else {
			if (comments.get(position).getAuthor().getParterId()
					.equals(mSpUtil.getUserId())) {
				return;
			}
			Intent intent = new Intent();
			intent.putExtra("user_hx_id", 
					comments.get(position).getAuthor().getHxUserName());
			intent.setClass(this, UserHomePagerActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (mSpUtil.getUserType() == 0) {//未登录状态
			gotoLogin();
		} else {
			if (praiseDatas.get(position).getParterId().equals(mSpUtil.getUserId())) {
				return;
			}
			Intent intent = new Intent();
			intent.putExtra("user_hx_id", 
					praiseDatas.get(position).getHxUserName());
			intent.setClass(this, UserHomePagerActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onFaceClick() {
		// Hiding the keyboard triggers a close pass in the layout listener. With clickSoftKey and
		// isClearReplyer false, that pass restores clickSoftKey and keeps the reply hint while the
		// emoji panel is in use.
		dismissSoftKeyboard();
		isClearReplyer = false;
		isFirstLayout = true;
		clickSoftKey = false;
	}

	@Override
	public void onDeleteClick(int position) {
		showDeleteWindow("comment", position);
	}
	
	/**
	 * position is captured when the dialog is confirmed. The row is removed as soon as the JSON
	 * callback fires, without inspecting the response, and then a "minus" refresh broadcast is
	 * sent.
	 */
	private void deleteComment(final int position){
		if (NetWorkUtils.isNetworkAvailable(this)) {
			HashMap<String, Object> getMap = new HashMap<String, Object>();
			getMap.put("token", mSpUtil.getToken());
			getMap.put("id", comments.get(position).getCommentId());
			String requestUrl = ParamsUtils.buildParams("app2/comment_new/delete_comment/",
					getMap);
			AsyncHttpUtils.get(requestUrl, new AsyncHttpUtils.LoadCompletedJSONListener() {
				@Override
				public void onJsonCompleted(String request, JSONObject resultJson) {
					comments.remove(position);
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
					Intent intent = new Intent("refresh_comment_datas");
					intent.putExtra("selected_postion", selectedPosition);
					intent.putExtra("add_minus_flag", "minus");
					sendBroadcast(intent);
				}
			});
		} else {
			ShowToast.showShort(this, R.string.net_break);
		}
	}
	
	@Override
	public void onSendClick(String content,EaseChatPrimaryMenuBase.EaseChatPrimaryMenuListener listener,String type,
			ImageView faceNormal,ImageView faceChecked) {
		// Not logged in shows the login prompt, and empty text shows a toast. Otherwise the field
		// is cleared, the hint reset, and the content passed on. reply_to_user_id is not changed
		// here; it is cleared only after a successful publish or by the layout listener.
		if (mSpUtil.getUserType() == 0) {
			gotoLogin();
		} else {
			if (content.equals("")) {
				showToast("内容不能为空");
			} else {
				commentEdt.setText("");
				commentEdt.setHint("评论");
				listener.onSendBtnClicked(content);
				// When sending from the emoji panel, the panel is hidden and the face button is
				// switched back to its unchecked icon.
				if (TextUtils.equals(type, "face")) {
					emojiconMenu.setVisibility(View.GONE);
					faceNormal.setVisibility(View.VISIBLE);
					faceChecked.setVisibility(View.INVISIBLE);
				}
			}
		}
	}
}
