/*
 * A RelativeLayout banner that slides in to show one TextBeans entry, hides itself after two
 * seconds, and then shows the next queued entry. show displays an entry only when nothing is on
 * screen. Callers add further entries to the queue returned by getQueue. dismiss fades the banner
 * out and, if entries are waiting, sends GET_MESSAGE to the handler, which polls the queue and
 * calls show. State shared across these calls is the isShow flag and the queue.
 */
package com.telvetra.app.user.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvetra.app.qfund.R;

import java.util.LinkedList;
import java.util.Queue;

public class TransTweetView extends RelativeLayout{

	/**
	 * Message code that the handler uses to pull the next entry from the queue.
	 */
	private static final int GET_MESSAGE = 0x3e9;
	/** 提示框显示状态 --true显示*/
	private boolean isShow = false;
	/** 待显示的消息队列 */
	private Queue<TextBeans> mQueue = new LinkedList<TextBeans>();
	/** 礼物图标 */
	private ImageView mGiftImage;
	/** 名字 */
	private TextView mName;
	/** 描述 */
	private TextView mDesc;
	/**幻影TextView*/
	protected TextView mutiple;
	/** 数量 */
	protected TextView mCount;

	/**
	 * Every constructor inflates the same layout into this view through initView.
	 */
	public TransTweetView(Context context) {
		super(context);
		initView(context);
	}

	public TransTweetView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	public TransTweetView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * 初始化布局View
	 * 
	 * @param context
	 */
	private void initView(Context context) {
		// Inflated with this view as parent and attached, so the layout's views become children of
		// the banner.
		LayoutInflater.from(context).inflate(R.layout.translate_view,
				this, true);
		mGiftImage = (ImageView) findViewById(R.id.gift_icon);
		mName = (TextView) findViewById(R.id.name);
		mDesc = (TextView) findViewById(R.id.desc);
		mutiple = (TextView) findViewById(R.id.mutiple);
		mCount = (TextView) findViewById(R.id.count);

	}

	/**
	 * 更新View的内容信息
	 * 
	 * @param user
	 */
	public void update(TextBeans user) {
		mName.setText(user.getName());
		mDesc.setText(user.getDesc());
		mCount.setText(user.getCount());
		mGiftImage.setImageResource(user.getResId());
	}

	/**
	 * 该方法需要接受实体参数
	 * @param user
	 */
	public void show(TextBeans user) {
		// An entry passed while the banner is showing is not queued here; it is simply not shown.
		if (!isShow) {
			update(user);
			startViewAnimation();
		}
	}
	
	/** 刷新消息UI */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_MESSAGE:
				// Removes the head of the queue; dismiss only sends this message when the queue is
				// non-empty.
				TextBeans remove = (TextBeans) mQueue.poll();
				show(remove);
				break;
			default:
				break;
			}
		};
	};
	/** 定时隐藏提示框 */
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
				// Runs two seconds after the slide-in starts, and dismiss then fades the banner
				// out.
				dismiss();
		}
	};

	/**
	 * 动画移动到该位置
	 */
	private void startViewAnimation() {  
		// 从父控件左侧外水平平移进入
		TranslateAnimation mta = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, -1,
				Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0);
		mta.setFillAfter(true);
		mta.setDuration(500);
		this.startAnimation(mta);
		// Removing the old callback first means each new entry gets a full two seconds, rather
		// than being hidden by an earlier timer.
		handler.removeCallbacks(runnable);
		handler.postDelayed(runnable, 2000);
		isShow = true;
	}

	public void dismiss() {
		if (isShow) {
			// 渐变动画,一个淡入淡出的效果
			AnimationSet set = new AnimationSet(true);
			// 0.0表示完全透明，1.0表示完全不透明
			AlphaAnimation alpha = new AlphaAnimation(1.0F, 0.0F);
			alpha.setDuration(500);
			set.addAnimation(alpha);
			set.setFillAfter(true);
			startAnimation(set);
			isShow = false;

			if (mQueue != null && mQueue.size() > 0) {
				// The message is handled later, so the next entry's slide-in starts only after
				// this method has set isShow to false.
				handler.sendEmptyMessage(GET_MESSAGE);
			}
		}
	}

	public boolean isShowing() {
		return isShow;
	}

	public Queue<TextBeans> getQueue() {
		// Recreates the queue if it is null, so callers always receive the instance that dismiss
		// drains.
		if (mQueue == null) {
			mQueue = new LinkedList<TextBeans>();
		}
		return mQueue;
	}
	
	public void startCountAnimation(){
		
	}
}
