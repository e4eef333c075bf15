/*
 * Shows the profile page of another chat user, whose IM id comes in through the USER_HX_ID extra,
 * and lets the viewer act on that relationship. onCreate checks the id and registers a receiver
 * for contact-agreed broadcasts. onInit binds the views, and initFriendsView sets isFriend,
 * isBlack and the two-item popup menu from the SDK blacklist and the EMHelper contact map. onData
 * fetches the profile over HTTP, and showUserPagerView fills the views from the parsed
 * UserHomepage. Menu taps go to onItemsClik, which picks a contact or blacklist operation from
 * isBlack and isFriend; each operation runs on a worker thread and posts its outcome back with
 * runOnUiThread.
 */
package com.telvetra.app.qfund.ui.login;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.easeui.widget.CircularImage;
import com.telvetra.app.im.db.InviteMessgeDao;
import com.telvetra.app.im.db.UserDao;
import com.telvetra.app.im.qchat.EMHelper;
import com.telvetra.app.im.ui.ChatActivity;
import com.telvetra.app.modle.get.UserHomepage;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.utils.FastBlur;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.qfund.BaseFragmentActivity;
import com.telvetra.app.qfund.R;
import com.telvetra.app.qfund.ui.mcircles.CirclePicsAdapter;
import com.telvetra.app.qfund.ui.mine.PhotoFilesActivity;
import com.telvetra.app.qfund.ui.mine.UserCaiyouActivity;
import com.telvetra.app.user.widget.TwoItemsWindow;
import com.telvetra.app.widget.scanpicture.ScanPictureActivity;
import com.wenhui.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Serves as its own listener for view clicks, popup menu item choices and photo grid item taps.
 */
public class UserHomePagerActivity extends BaseFragmentActivity implements
		View.OnClickListener, TwoItemsWindow.PopWindowListener, AdapterView.OnItemClickListener {

	private ImageView bluredImage, accIcon;
	private CircularImage avatar;

	private TextView nickName, nameId, cityTv, shuoming, richCount;
	private RelativeLayout circleButton;
	private RelativeLayout pictureButton;
	private GridView picView;

	private Bitmap avatarBitmap;
	private RefreshReceiver receiver;
	private UserHomepage homepage = null;

	/**
	 * Holds the IM id of the profile owner; it is the key for the contact map and the blacklist
	 * and the parameter of the profile request.
	 */
	private String user_im_id = "";
	private LinearLayout buttonLy;
	private ImageButton menuButton;
	private ImageView buttonLogo;
	private TextView text01;

	/**
	 * Holds the popup menu. A new one is built each time the relationship state changes, so its
	 * labels always match isBlack and isFriend.
	 */
	private TwoItemsWindow window = null;

	/**
	 * Names the intent extra that callers must fill with the IM id of the user to show.
	 */
	public final static String USER_HX_ID = "user_hx_id";

	/**
	 * Collects square thumbnail URLs from homepage.photos for the photo grid adapter.
	 */
	private List<String> smallLists = new ArrayList<String>();
	private ImageView homeSex;

	/**
	 * Relationship flags read by onItemsClik and onClick. isBlack is checked first, so a
	 * blacklisted user is handled as blacklisted even if also a contact.
	 */
	private boolean isFriend = false;
	private boolean isBlack = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A null or empty id finishes at once, before the layout is set, and receiver stays null;
		// onDestroy depends on that null check.
		user_im_id = getIntent().getStringExtra(USER_HX_ID);
		if (user_im_id == null || TextUtils.isEmpty(user_im_id)) {
			finish();
		} else {
			setContentView(R.layout.aty_user_homepager);
			IntentFilter intentFilter = new IntentFilter();
			receiver = new RefreshReceiver();
			// The action string must match the one the sender broadcasts when a contact request is
			// agreed.
			intentFilter
					.addAction("action_contact_agreed");
			registerReceiver(receiver, intentFilter);
		}
	}

	@SuppressLint("InflateParams")
	@Override
	protected void onInit() {
		bluredImage = (ImageView) findViewById(R.id.bluredImage);

		accIcon = (ImageView) findViewById(R.id.acc_icon);

		avatar = (CircularImage) findViewById(R.id.user_avatar_icon);
		avatar.setOnClickListener(this);

		nickName = (TextView) findViewById(R.id.user_nick_name);
		nameId = (TextView) findViewById(R.id.user_name_id);

		richCount = (TextView) findViewById(R.id.user_rich_count);

		cityTv = (TextView) findViewById(R.id.user_city_tv);
		shuoming = (TextView) findViewById(R.id.user_sign_words);
		homeSex = (ImageView) findViewById(R.id.home_sex);

		circleButton = (RelativeLayout) findViewById(R.id.user_circles_button);
		circleButton.setOnClickListener(this);
		pictureButton = (RelativeLayout) findViewById(R.id.user_pictureButton);
		pictureButton.setOnClickListener(this);
		picView = (GridView) findViewById(R.id.user_picture_view);
		picView.setOnItemClickListener(this);

		buttonLy = (LinearLayout) findViewById(R.id.button_layout);
		menuButton = (ImageButton) findViewById(R.id.menuButton);

		LinearLayout btn01 = (LinearLayout) findViewById(R.id.user_button_01);
		btn01.setOnClickListener(this);

		LinearLayout btn02 = (LinearLayout) findViewById(R.id.user_button_02);
		btn02.setOnClickListener(this);
		buttonLogo = (ImageView) findViewById(R.id.buttonLogo);
		text01 = (TextView) findViewById(R.id.user_Txt_01);

		DisplayMetrics localDisplayMetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay()
				.getMetrics(localDisplayMetrics);

		// Shows the relationship controls only after all views are bound, because it writes to
		// buttonLy, buttonLogo and text01.
		initFriendsView();
	}

	/**
	 * Called from RefreshReceiver once the other user agrees to a contact request. It switches the
	 * first button to send message and rebuilds the menu with delete-contact and blacklist items.
	 */
	public void initFriendsStateView() {
		isFriend = true;
		buttonLogo.setImageResource(R.drawable.icon_user_msg);
		text01.setText("发消息");
		window = new TwoItemsWindow(this, "删除财友", "加入黑名单", this);
	}

	/**
	 * When the id equals the logged-in user's own id, nothing here runs, so the menu button and
	 * button bar keep their layout defaults and window stays null. For a blacklisted user, only
	 * the menu button is shown, with add-contact and remove-from-blacklist items. For anyone else,
	 * the button bar is shown as well, labelled for messaging or adding depending on whether the
	 * id is in the contact map.
	 */
	private void initFriendsView() {

		if (!EMChatManager.getInstance().getCurrentUser().equals(user_im_id)) {

			menuButton.setVisibility(View.VISIBLE);

			if (EMContactManager.getInstance().getBlackListUsernames()
					.contains(user_im_id)) {
				// 如果在黑名单中
				isBlack = true;
				window = new TwoItemsWindow(this, "加为财友", "移出黑名单", this);
			} else {
				// 如果不在黑名单中,刚显示一般视图,e信 加财友
				buttonLy.setVisibility(View.VISIBLE);

				if (EMHelper.getInstance().getContactList()
						.containsKey(user_im_id)) {
					// 如果好友列表中
					// 如果是好友
					isFriend = true;

					buttonLogo.setImageResource(R.drawable.icon_user_msg);
					text01.setText("发消息");

					window = new TwoItemsWindow(this, "删除财友", "加入黑名单", this);

				} else {
					isFriend = false;
					// 不是好友列表中
					window = new TwoItemsWindow(this, "加为财友", "加入黑名单", this);
				}
			}

		}
	}

	@Override
	public void onItemsClik(int position) {

		switch (position) {
		case 1:
			if (isBlack) {
				// 如果是黑名单中
				noticeBlackOne();
			} else {
				if (isFriend) {
					deleteContact(user_im_id);
				} else {
					addContact(user_im_id);
				}
			}
			break;
		case 2:
			if (isBlack) {
				deleteFromBlackList(user_im_id);
			} else {
				addBlackList(user_im_id);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Shows a non-dismissable progress dialog while the contact is deleted on the server. It then
	 * removes that user's invite messages and contact row from the local database, and finally the
	 * in-memory contact entry. If the server call throws, none of the local cleanup runs and the
	 * exception message is shown as a toast.
	 */
	public void deleteContact(final String tobeDeleteUser) {
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage("正在删除...");
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		new Thread(new Runnable() {
			public void run() {
				try {
					EMContactManager.getInstance().deleteContact(tobeDeleteUser);
					// 删除db和内存中此好友的数据
					InviteMessgeDao invitedao = new InviteMessgeDao(UserHomePagerActivity.this);
					invitedao.deleteMessage(tobeDeleteUser);
					UserDao userdao = new UserDao(UserHomePagerActivity.this);
					userdao.deleteContact(tobeDeleteUser);
					EMHelper.getInstance().getContactList()
							.remove(tobeDeleteUser);

					runOnUiThread(new Runnable() {
						public void run() {
							pd.dismiss();
							// On success this page closes, and so does any open ChatActivity,
							// since that conversation is with a user who is no longer a contact.
							finish();
							if (ChatActivity.activityInstance != null) {
								ChatActivity.activityInstance.finish();

							}
						}
					});
				} catch (final Exception e) {
					runOnUiThread(new Runnable() {
						public void run() {
							pd.dismiss();
							ShowToast.showShort(UserHomePagerActivity.this,
									e.getMessage());
						}
					});

				}

			}
		}).start();

	}

	/**
	 * Tells the viewer that a blacklisted user must be removed from the blacklist before being
	 * added again; it offers only a confirm button.
	 */
	private void noticeBlackOne() {
		new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
				.setTitleText("黑名单用户")
				.setContentText("此用户已被你加入黑名单,如仍需添加,请先移出黑名单")
				.setConfirmText("确定").showCancelButton(false)
				.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog mDialog) {
						mDialog.dismissWithAnimation();
					}
				}).show();
	}

	/**
	 * Blacklists the user on a worker thread, then shows a toast and closes the page. On failure
	 * the page stays open and the exception message is shown.
	 */
	private void addBlackList(final String toAddUsername) {
		new Thread(new Runnable() {
			public void run() {
				try {
					EMContactManager.getInstance().addUserToBlackList(
							toAddUsername, false);
					runOnUiThread(new Runnable() {
						public void run() {
							ShowToast.showShort(UserHomePagerActivity.this,
									"已将该用户加入黑名单");
							finish();
						}
					});
				} catch (final Exception e) {
					runOnUiThread(new Runnable() {
						public void run() {
							ShowToast.showShort(UserHomePagerActivity.this,
									e.getMessage());
						}
					});
				}
			}
		}).start();

	}

	/**
	 * Removes the user from the blacklist on a worker thread. Unlike addBlackList it keeps the
	 * page open and hands off to changeBlackState.
	 */
	private void deleteFromBlackList(final String toAddUsername) {
		new Thread(new Runnable() {
			public void run() {
				try {
					EMContactManager.getInstance().deleteUserFromBlackList(
							toAddUsername);
					runOnUiThread(new Runnable() {
						public void run() {
							changeBlackState();
						}
					});
				} catch (final Exception e) {
					runOnUiThread(new Runnable() {
						public void run() {
							ShowToast.showShort(UserHomePagerActivity.this,
									e.getMessage());
						}
					});
				}

			}
		}).start();
	}

	/**
	 * Runs on the UI thread after removal from the blacklist. It clears isBlack, rebuilds the menu
	 * with add and blacklist items, and shows the button bar. isFriend is never set in the
	 * blacklisted branch of initFriendsView, so it stays false unless the agreed broadcast has
	 * arrived.
	 */
	private void changeBlackState() {
		ShowToast.showShort(UserHomePagerActivity.this, "已将该用户移出黑名单");
		isBlack = false;
		window = new TwoItemsWindow(this, "加为好友", "加入黑名单", this);
		buttonLy.setVisibility(View.VISIBLE);
	}

	/**
	 * Refuses to send a request to oneself or to a user already in the contact map; the warning
	 * differs when that contact is also blacklisted. Otherwise it sends the request with a fixed
	 * greeting on a worker thread. Sending only makes a request, so isFriend stays unchanged until
	 * the agreed broadcast comes in.
	 */
	public void addContact(final String toAddUsername) {
		if (EMChatManager.getInstance().getCurrentUser().equals(toAddUsername)) {
			new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
					.setTitleText("不能添加自己").setConfirmText("确定")
					.showCancelButton(false)
					.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog mDialog) {
							mDialog.dismissWithAnimation();
						}
					}).show();

			return;
		}
		// 如果已经是好友
		if (EMHelper.getInstance().getContactList()
				.containsKey(toAddUsername)) {

			// 如果黑名单列表是否有已经是好友
			if (EMContactManager.getInstance().getBlackListUsernames()
					.contains(toAddUsername)) {
				new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
						.setTitleText("黑名单好友，无需添加").setConfirmText("确定")
						.showCancelButton(false)
						.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog mDialog) {
								mDialog.dismissWithAnimation();
							}
						}).show();
			} else {
				new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
						.setTitleText("此用户已是你的好友").setConfirmText("确定")
						.showCancelButton(false)
						.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog mDialog) {
								mDialog.dismissWithAnimation();
							}
						}).show();
			}
			return;
		}
		new Thread(new Runnable() {
			public void run() {

				try {
					EMContactManager.getInstance().addContact(toAddUsername,
							"加个好友呗");
					runOnUiThread(new Runnable() {
						public void run() {
							ShowToast.showShort(UserHomePagerActivity.this,
									"好友申请已发送成功");
						}
					});
				} catch (final Exception e) {
					runOnUiThread(new Runnable() {
						public void run() {
							ShowToast.showShort(UserHomePagerActivity.this,
									e.getMessage());
						}
					});
				}
			}
		}).start();
	}

	@Override
	protected void onData() {
		if (NetWorkUtils.isNetworkAvailable(this)) {
			HashMap<String, Object> getMap = new HashMap<String, Object>();
			getMap.put("im_user_id", user_im_id);
			String requestApi = ParamsUtils.buildParams(
					"app2/zhibo/get_user_info20160622/", getMap);
			AsyncHttpUtils.get(requestApi, new AsyncHttpUtils.LoadCompletedJSONListener() {
				@Override
				public void onJsonCompleted(String request, JSONObject resultJson) {
					// The parsed result may be null, which showUserPagerView treats as nothing to
					// show.
					homepage = ResponseUtils.getUserHomePageInfo(
							UserHomePagerActivity.this, resultJson);
					showUserPagerView();
				}
			});

		} else {
			ShowToast.showShort(this, R.string.net_break);
		}
	}

	/**
	 * Fills every profile view from homepage. The thumbnail grid is built only when photos is
	 * non-null and non-empty. The avatar and background load through Glide with placeholders shown
	 * until the images arrive.
	 */
	protected void showUserPagerView() {
		if (homepage == null) {
			return;
		}
		if (homepage.photos != null) {
			if (homepage.photos.size() > 0) {
				for (int i = 0; i < homepage.photos.size(); i++) {
					smallLists.add(homepage.photos.get(i).pic_square);
				}
				showPictureView();
			}
		}
		Glide.with(this).load(homepage.fileurl)
				.placeholder(R.drawable.ease_default_avatar).into(avatar);

		// 设置背景图片
		Glide.with(this)
				.load(homepage.backgroundpic)
				.placeholder(R.drawable.imgbg_user_homepager)
				.into(bluredImage);

		// Only the value 1 selects the first sex icon; 0 and every other value fall through to the
		// second icon.
		if (homepage.xingbie == 1) {
			homeSex.setImageResource(R.drawable.icon_sex_nan);
		} else {
			homeSex.setImageResource(R.drawable.icon_sex_nv);
		}
		// check_type 0 hides the badge, and 1 to 3 each show a different badge image. Any other
		// value leaves the badge in its layout state.
		switch (homepage.check_type) {
		case 0:
			accIcon.setVisibility(View.INVISIBLE);
			break;
		case 1:
			accIcon.setVisibility(View.VISIBLE);
			accIcon.setImageResource(R.drawable.acc_normal_big_new);
			break;
		case 2:
			accIcon.setVisibility(View.VISIBLE);
			accIcon.setImageResource(R.drawable.acc_v_big);
			break;
		case 3:
			accIcon.setVisibility(View.VISIBLE);
			accIcon.setImageResource(R.drawable.acc_auth_big_new);
			break;
		}

		nickName.setText(homepage.nickname);
		nameId.setText("财迷号: " + homepage.im_user_id);
		richCount.setText("财友: " + homepage.friendscount);

		cityTv.setText(homepage.chengshi);
		shuoming.setText(homepage.shuoming);
	}

	protected void showPictureView() {
		// The two 60 arguments are passed to CirclePicsAdapter together with the thumbnail URLs.
		if (smallLists.size() > 0) {
			CirclePicsAdapter picAdapter = new CirclePicsAdapter(this,
					smallLists, 60, 60);
			picView.setAdapter(picAdapter);
		}
	}

	@Override
	public void onClick(View v) {
		// One Intent is shared by all cases, and each case fills in only what it needs.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.user_avatar_icon:
			// Taps that arrive before the profile has loaded are ignored, because they need URLs
			// or ids from homepage.
			if (homepage == null) {
				break;
			}
			ArrayList<String> urls = new ArrayList<String>();
			// Sends a one-element list holding the full-size avatar URL to the picture viewer.
			urls.add(homepage.original_url);
			intent.setClass(this, ScanPictureActivity.class);
			intent.putExtra("image_urls", urls);
			startActivity(intent);
			break;
		case R.id.user_circles_button:
			if (homepage == null) {
				break;
			}
			intent.setClass(this, UserCaiyouActivity.class);
			intent.putExtra("User_id", homepage.user_id);
			intent.putExtra("nick_name", homepage.nickname);
			startActivity(intent);
			break;
		case R.id.user_pictureButton:
			if (homepage == null) {
				break;
			}
			intent.putExtra("user_id", homepage.user_id);
			intent.putExtra("user_nick", homepage.nickname);
			intent.setClass(this, PhotoFilesActivity.class);
			startActivity(intent);
			break;
		case R.id.user_button_01:

			// For a friend, the first button opens the chat, or finishes this page when a
			// ChatActivity instance already exists instead of starting a second one. For anyone
			// else it sends a contact request through addContact.
			if (isFriend) {
				if (ChatActivity.activityInstance != null) {
					finish();
				} else {
					intent.setClass(this, ChatActivity.class);
					intent.putExtra("userId", user_im_id);
					startActivity(intent);
				}
			} else {
				// 加为好友
				addContact(user_im_id);
			}

			break;
		case R.id.user_button_02:

			// For a friend, the second button behaves like the first. For anyone else it first
			// asks, through a confirm dialog, whether to send a gift, and on confirm it follows
			// the same chat-or-finish choice.
			if (isFriend) {
				// 是好友就发消息

				if (ChatActivity.activityInstance != null) {
					finish();
				} else {
					intent.setClass(UserHomePagerActivity.this,
							ChatActivity.class);
					intent.putExtra("userId", user_im_id);
					startActivity(intent);
				}

			} else {
				// 给他送礼物
				new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
						.setTitleText("提示")
						.setContentText("该用户还不是你的好友,确认给Ta送礼物吗？")
						.showCancelButton(true).setCancelText("取消")
						.setConfirmText("确定")
						.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

							@Override
							public void onClick(SweetAlertDialog mDialog) {
								// 去聊天界面

								if (ChatActivity.activityInstance != null) {
									finish();
								} else {
									Intent intent = new Intent(
											UserHomePagerActivity.this,
											ChatActivity.class);
									intent.putExtra("userId", user_im_id);
									startActivity(intent);
								}
								mDialog.dismissWithAnimation();
							}
						}).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sweetAlertDialog) {
								sweetAlertDialog.dismissWithAnimation();
							}
						}).show();
			}

			break;
		default:
			break;
		}
	}

	public void onBack(View v) {
		finish();
	}

	/**
	 * Shows whichever menu was built most recently by initFriendsView, initFriendsStateView or
	 * changeBlackState.
	 */
	public void openMenu(View v) {
		window.showPopupWindow(v);
	}

	private void applyBlur() {
		avatar.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {

					@Override
					public boolean onPreDraw() {
						blur(avatarBitmap, bluredImage);
						return true;
					}
				});
	}

	private void blur(Bitmap bkg, ImageView view) {

		float scaleFactor = 8;

		float radius = 1;

		Bitmap overlay = Bitmap.createBitmap(
				(int) (view.getMeasuredWidth() / (scaleFactor * 4.5)),
				(int) (view.getMeasuredHeight() / (3 * scaleFactor)),
				Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(overlay);

		canvas.translate(-view.getLeft() / scaleFactor, -view.getTop()
				/ scaleFactor);
		canvas.scale(1 / scaleFactor, 1 / scaleFactor);

		Paint paint = new Paint();
		paint.setFlags(Paint.FILTER_BITMAP_FLAG);

		Rect src = new Rect(0, 0, view.getMeasuredWidth(),
				view.getMeasuredHeight());
		Rect dest = new Rect(0, 0, view.getMeasuredWidth(),
				view.getMeasuredHeight());

		canvas.drawBitmap(bkg, 0, 0, paint);
		overlay = FastBlur.doBlur(overlay, (int) radius, true);
		view.setImageBitmap(overlay);
	}

	/**
	 * Every thumbnail opens the same album page for this user; the position of the tapped item is
	 * not used.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, PhotoFilesActivity.class);
		intent.putExtra("user_id", homepage.user_id);
		intent.putExtra("user_nick", homepage.nickname);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {

		// receiver is null when onCreate finished early without registering it, so it is
		// unregistered only when it was created.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}

		super.onDestroy();
	}

	/**
	 * Moves the page into friend mode when the contact-agreed broadcast arrives while the page is
	 * open.
	 */
	private class RefreshReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					"action_contact_agreed")) {
				initFriendsStateView();
			}
		}

	}
}
