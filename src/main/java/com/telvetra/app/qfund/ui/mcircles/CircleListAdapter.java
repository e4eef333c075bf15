/*
 * Binds a list of circle posts to reusable row views, using one layout for every row and showing
 * or hiding the extra image widgets by each post's adapter type. getView fills a ViewHolder cached
 * in the row's tag, loads the avatar and images through Glide, formats the counters, and cuts long
 * text to three lines once its line count is known. Image, avatar, counter-button, praise and
 * delete clicks are passed to the AdapterItemClickListener with the row position, so the hosting
 * screen decides what happens. The adapter itself only handles text expand/shrink and a
 * copy-to-clipboard dialog. The userId given at construction decides whether the delete button
 * shows and whether the pay button refuses the tap.
 */
package com.telvetra.app.qfund.ui.mcircles;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.easemob.easeui.utils.EaseSmileUtils;
import com.easemob.easeui.widget.CircularImage;
import com.telvetra.app.im.widget.PraiseView;
import com.telvetra.app.modle.get.CirclesBean;
import com.telvetra.app.network.http.GlideAvatarUtils;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.project.utils.TimeMangerUtil;
import com.telvetra.app.qfund.R;
import com.telvetra.app.user.widget.MyGridView;

import java.util.List;

@SuppressLint("InflateParams")
public class CircleListAdapter extends BaseAdapter {

	protected static final Exception AlertDialog = null;

	private Context context;
	private List<CirclesBean> datalist;
	private AdapterItemClickListener listener = null;
	private LayoutInflater inflater;
	private String userId = "";
	/**
	 * Holds the copy dialog most recently opened by a long press so its buttons can dismiss it;
	 * each new long press replaces the reference.
	 */
	private Dialog mDialog;
	// 自定义接口，用于回调按钮点击事件到Activity
	public interface AdapterItemClickListener {
		//图片点击
		void onImageClick(int position,int sonPosition);
		
		//头像点击
		void onAvatarClick(int position);
		
		/**
		 * Called from the pay button only when the post's author id differs from userId.
		 */
		void onMoneyClick(int position);

		void onPeopleClick(int position);

		void onRepeatClick(int position);

		/**
		 * Receives the new checked state and the bound post itself, so the receiver can update
		 * that post without looking it up by position.
		 */
		void onPraiseClick(int position, boolean isCheched, CirclesBean CB);

		/**
		 * Reached only from rows whose author id equals userId, since other rows hide the delete
		 * button.
		 */
		void onDeleteClick(int position);

	}

	/**
	 * The list is stored as given, so the caller's later changes show after notifyDataSetChanged.
	 * userId must not be null, because every bound row calls userId.equals on it.
	 */
	public CircleListAdapter(Context context, List<CirclesBean> datalist,
			AdapterItemClickListener listener, String userId) {

		this.context = context;
		this.datalist = datalist;
		this.listener = listener;
		inflater = LayoutInflater.from(context);
		this.userId = userId;
	}

	@Override
	public int getCount() {

		// A null list counts as zero rows, so the list view asks for no position.
		return datalist == null ? 0 : datalist.size();
	}

	@Override
	public CirclesBean getItem(int position) {
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Returns the post's own type code, which getView uses to choose the extra image widgets:
		// 1 main image only, 2 plus the secondary image, 3 the two-picture grid with 180 cells, 4
		// the three-picture grid with 118 cells.
		return datalist.get(position).getAdapterType();
	}

	/**
	 * The holder of the row being bound; as an adapter field it points at whichever row getView
	 * filled last.
	 */
	ViewHolder holder = null;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final CirclesBean item = datalist.get(position);
		// A new row inflates the layout once and caches its views in a ViewHolder set as the tag.
		// A recycled row reads that holder back, so every widget below must be reset for this
		// post, including visibility and listeners.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_circles_four_imgs,
					null);
			holder.accIcon = (ImageView) convertView
					.findViewById(R.id.acc_icon);
			holder.avatar = (CircularImage) convertView
					.findViewById(R.id.item_circles_circularImage);
			holder.name = (TextView) convertView
					.findViewById(R.id.item_circles_name);
			holder.content = (TextView) convertView
					.findViewById(R.id.item_circles_content);
			holder.time = (TextView) convertView
					.findViewById(R.id.item_circles_time);
			holder.mainImage = (ImageView) convertView
					.findViewById(R.id.item_circles_main_image);
			holder.secondaryImage = (ImageView) convertView
					.findViewById(R.id.item_circles_secondary_image);
			holder.threepicView = (MyGridView) convertView
					.findViewById(R.id.item_circles_three_gridview);
			holder.twopicView = (MyGridView) convertView
					.findViewById(R.id.item_circles_two_gridview);
			holder.payButton = (LinearLayout) convertView
					.findViewById(R.id.item_on_money);
			holder.peopleButton = (LinearLayout) convertView
					.findViewById(R.id.item_on_people);
			holder.repreatButton = (LinearLayout) convertView
					.findViewById(R.id.item_on_comment);
			holder.praiseView = (PraiseView) convertView
					.findViewById(R.id.praise_View);
			holder.moneyCount = (TextView) convertView
					.findViewById(R.id.item_circles_money_count);
			holder.peopleCount = (TextView) convertView
					.findViewById(R.id.item_circles_people_count);
			holder.repreatCount = (TextView) convertView
					.findViewById(R.id.item_circles_comment_count);
			holder.praiseCount = (TextView) convertView
					.findViewById(R.id.item_circles_praise_count);

			holder.delete = (Button) convertView
					.findViewById(R.id.item_circles_delete);
			holder.extend = (Button) convertView
					.findViewById(R.id.item_content_extend);
			holder.shrink = (Button) convertView
					.findViewById(R.id.item_content_shrink);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 根据不同的类型进行适配
		if (getItemViewType(position) == 1) {
			// Type 1 hides all three extra widgets, so a row recycled from another type shows only
			// the main image.
			holder.secondaryImage.setVisibility(View.GONE);
			holder.threepicView.setVisibility(View.GONE);
			holder.twopicView.setVisibility(View.GONE);
		} else if (getItemViewType(position) == 2) {
			holder.secondaryImage.setVisibility(View.VISIBLE);
			holder.threepicView.setVisibility(View.GONE);
			holder.twopicView.setVisibility(View.GONE);

			// Type 2 reads big picture index 1, so getBigPics must hold at least two entries.
			Glide.with(context)
					.load(item.getBigPics().get(1))
					.dontAnimate()
					.placeholder(R.drawable.qfund_deflaut_err_icon)
					.into(holder.secondaryImage);
			
			holder.secondaryImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Sub-position 1 names the secondary picture; 0 is kept for the main image
					// click further down.
					listener.onImageClick(position, 1);
				}
			});
		} else if (getItemViewType(position) == 3) {
			holder.secondaryImage.setVisibility(View.GONE);
			holder.threepicView.setVisibility(View.GONE);
			holder.twopicView.setVisibility(View.VISIBLE);

			// A fresh pictures adapter is built on every bind from the small pictures, with 180
			// and 180 passed as the cell size.
			CirclePicsAdapter picAdapter = new CirclePicsAdapter(context,
					item.getSmallPics(), 180, 180);
			holder.twopicView.setAdapter(picAdapter);
			
			holder.twopicView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int sonPosition, long id) {
					// Grid cells are shifted up by one so that 0 stays the main image; tapping the
					// third cell, sonPosition 2, reports 3.
					listener.onImageClick(position, sonPosition + 1);
				}
			});
			
		} else if(getItemViewType(position) == 4){
			holder.secondaryImage.setVisibility(View.GONE);
			holder.threepicView.setVisibility(View.VISIBLE);
			holder.twopicView.setVisibility(View.GONE);
			// Same as type 3, but uses the other grid and passes 118 by 118 to the pictures
			// adapter.
			CirclePicsAdapter picAdapter = new CirclePicsAdapter(context,
					item.getSmallPics(), 118, 118);
			holder.threepicView.setAdapter(picAdapter);
			
			holder.threepicView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int sonPosition, long id) {
					listener.onImageClick(position, sonPosition + 1);
				}
			});
		}
		// The avatar, name, badge and both ownership checks read getParter(), so every post must
		// carry one.
		GlideAvatarUtils.setAvatar(context, item.getParter().getAvatar(), holder.avatar);
		Glide.with(context)
				.load(item.mainImageUrl)
				.dontAnimate()
				.placeholder(R.drawable.qfund_deflaut_err_icon)
				.into(holder.mainImage);
		
		// Values 0 and 1 hide the badge with INVISIBLE, which keeps its space. An unknown value
		// changes nothing, so a recycled row keeps the badge it last showed.
		switch (item.getParter().getCheck_type()) {
		case 0:// 普通
			holder.accIcon.setVisibility(View.INVISIBLE);
			break;
		case 1:// 不显示
			holder.accIcon.setVisibility(View.INVISIBLE);
			break;
		case 2:// V认证
			holder.accIcon.setVisibility(View.VISIBLE);
			holder.accIcon.setImageResource(R.drawable.acc_v_little);
			break;
		case 3:// 身份认证
			holder.accIcon.setVisibility(View.VISIBLE);
			holder.accIcon.setImageResource(R.drawable.acc_auth_little_new);
			break;
		default:
			break;
		}

		holder.name.setText(item.getParter().getNickName());

		// Shows the relative post time, three spaces, then the post address; a null address
		// appends the text null.
		holder.time.setText(new StringBuilder(String.valueOf(TimeMangerUtil
				.friendsCirclePastDate(item.getCreateTime()))).append("   ")
				.append(item.getPostAddress()).toString());
		// Copied into locals so the posted runnable and the button listeners keep this row's
		// views, whatever the shared holder field points at later.
		TextView contentTv = holder.content;
		Button extendBtn = holder.extend;
		Button shrinkBtn = holder.shrink;
		// When the content is empty, the extend and shrink buttons are hidden.
		if (TextUtils.isEmpty(item.getContent())) {
			holder.content.setVisibility(View.GONE);
			extendBtn.setVisibility(View.GONE);
			shrinkBtn.setVisibility(View.GONE);
		} else {
			holder.content.setVisibility(View.VISIBLE);
			// Lifts any three-line limit left by a recycled row so the line count checked next
			// covers the full text.
			contentTv.setMaxLines(Integer.MAX_VALUE);
			// Smiley codes in the content are turned into image spans before the text is set.
			Spannable span = EaseSmileUtils.getSmiledText(context,
					item.getContent());
			holder.content.setText(span, TextView.BufferType.SPANNABLE);
			// getLineCount needs layout, so the check is posted to the view's queue and runs after
			// this bind returns. Text over three lines is cut to three and shows the extend
			// button; five lines, for example, show three lines plus extend.
			holder.content.post(new Runnable() {
				@Override
				public void run() {
					Log.i("tromo", holder.content.getLineCount()+"");
					if (contentTv.getLineCount() > 3) {
						contentTv.setMaxLines(3);
						extendBtn.setVisibility(View.VISIBLE);
						shrinkBtn.setVisibility(View.GONE);
					} else {
						extendBtn.setVisibility(View.GONE);
						shrinkBtn.setVisibility(View.GONE);
					}
				}
			});
		}
		// 投稿人头像的监听
		holder.avatar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onAvatarClick(position);

			}
		});

		// A null or empty pay count shows 0币; otherwise the string gets the 币 suffix, so 12
		// becomes 12币.
		if (TextUtils.isEmpty(item.getPayCount())) {
			holder.moneyCount.setText("0币");
		} else {
			holder.moneyCount.setText(new StringBuilder(String.valueOf(item.getPayCount()))
					.append("币").toString());
		}
		// The other counters are shown as they are, with the unit suffixes 人, 条 and 次.
		holder.peopleCount.setText(new StringBuilder(String.valueOf(item.peopleCount)).append(
				"人").toString());
		holder.repreatCount.setText(new StringBuilder(String.valueOf(item.repeatCount)).append(
				"条").toString());
		holder.praiseCount.setText(new StringBuilder(String.valueOf(item.praiseCount)).append(
				"次").toString());

		// The state is taken from the post on every bind so a recycled row does not keep another
		// post's praise.
		holder.praiseView.setChecked(item.getPraiseState());

		holder.praiseView
				.setOnPraisCheckedListener(new PraiseView.OnPraisCheckedListener() {
					@Override
					public void onPraisChecked(boolean ischecked) {
						// Passes the toggled state and the bound post; the adapter does not change
						// the post's praise count itself.
						listener.onPraiseClick(position, ischecked, item);
					}
				});

		holder.payButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When the author is the viewer, the tap only shows a toast and onMoneyClick is
				// not called.
				if (userId.equals(item.getParter().getParterId())) {
					// 不能给自己送礼物
					ShowToast.showShort(context, "不能给自己送礼物");
				} else {
					listener.onMoneyClick(position);
				}
			}
		});

		holder.peopleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onPeopleClick(position);
			}
		});

		holder.repreatButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onRepeatClick(position);
			}
		});

		// Only the author sees the delete button; other rows get INVISIBLE, and a hidden view
		// takes no clicks.
		if (userId.equals(item.getParter().getParterId())) {
			holder.delete.setVisibility(View.VISIBLE);
			holder.delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onDeleteClick(position);
				}
			});
		} else {
			holder.delete.setVisibility(View.INVISIBLE);
		}
		
		holder.mainImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sub-position 0 always means the main image.
				listener.onImageClick(position,0);
			}
		});
		
		
		holder.extend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Expanding allows up to 20 lines and drops the ellipsis, so text longer than 20
				// lines is still cut.
				contentTv.setMaxLines(20);
				contentTv.setEllipsize(null);
				extendBtn.setVisibility(View.GONE);
				shrinkBtn.setVisibility(View.VISIBLE);

			}
		});
		
		
		holder.shrink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shrinking restores three lines with an end ellipsis and swaps back to the extend
				// button.
				contentTv.setMaxLines(3);
				contentTv.setEllipsize(TextUtils.TruncateAt.END);
				extendBtn.setVisibility(View.VISIBLE);
				shrinkBtn.setVisibility(View.GONE);

			}
		});
		
		
		// Returns true so that no other long-press handling runs after the dialog opens.
		holder.content.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				
				showWindow();

				return true;
			}
			
			
			
			private void showWindow() {
				View view = LayoutInflater.from(context).inflate(R.layout.dialog_charge, null);
				// Each long press builds a new dialog and stores it in mDialog, which both buttons
				// dismiss.
				mDialog = new Dialog(context, R.style.dialog_default);
				mDialog.setContentView(view);
				TextView dialog_title = (TextView) view.findViewById(R.id.dialog_title);
				TextView dialog_text = (TextView) view.findViewById(R.id.dialog_text);
				Button confirm_btn = (Button) view.findViewById(R.id.confirm_btn);
				Button cancel_btn = (Button) view.findViewById(R.id.cancel_btn);
				dialog_title.setText("提示");
				dialog_text.setText("确认将文字复制到粘贴板？");
				confirm_btn.setText("复制");
				confirm_btn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Copies the TextView's current text to the system clipboard, then closes
						// the dialog and confirms with a toast.
						ClipboardManager cmb = (ClipboardManager) context
								.getSystemService(Context.CLIPBOARD_SERVICE);
						// 将文本内容放到系统剪贴板里。
						cmb.setText(contentTv.getText());
						mDialog.dismiss();
						ShowToast.showShort(context, "文字已复制到粘贴板");
					}
				});
				
				cancel_btn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mDialog.dismiss();
					}
				});
				
				mDialog.show();
			}
		});

		return convertView;
	}

	/**
	 * Caches one row's views so that a recycled row skips findViewById.
	 */
	private class ViewHolder {
		ImageView accIcon;
		CircularImage avatar;
		TextView name;
		TextView content;
		TextView time;
		TextView moneyCount;
		TextView peopleCount;
		TextView repreatCount;
		TextView praiseCount;
		MyGridView twopicView;
		MyGridView threepicView;

		ImageView mainImage;
		ImageView secondaryImage;

		LinearLayout payButton;
		LinearLayout peopleButton;
		LinearLayout repreatButton;

		PraiseView praiseView;
		Button extend;
		Button shrink;
		Button delete;
	}

}
