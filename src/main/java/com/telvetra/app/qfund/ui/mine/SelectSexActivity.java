/*
 * Lets the user pick male or female and returns the choice to the caller. onData reads the current
 * sex code from the intent extra "sex" and finishes at once if it is missing or empty. A code of
 * "1" shows the male tick, and any other value shows the female tick. Tapping a row moves the
 * tick, puts the chosen label under the same "sex" key in a result intent with RESULT_OK, and
 * finishes.
 */
package com.telvetra.app.qfund.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telvetra.app.qfund.BaseFragmentActivity;
import com.telvetra.app.qfund.R;

/**
 * 选择性别
 */

public class SelectSexActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	public static final String SEX = "sex";
	private String sexType; // 性别类型（1代表男）
	private RelativeLayout maleBtn, femaleBtn;
	private ImageView maleIcon, femaleIcon;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_select_sex);
	}

	@Override
	protected void onInit() {
		maleBtn = (RelativeLayout) findViewById(R.id.male_btn);
		femaleBtn = (RelativeLayout) findViewById(R.id.female_btn);
		maleIcon = (ImageView) findViewById(R.id.male_icon);
		femaleIcon = (ImageView) findViewById(R.id.female_icon);
		maleBtn.setOnClickListener(this);
		femaleBtn.setOnClickListener(this);
	}

	@Override
	protected void onData() {
		sexType = getIntent().getStringExtra(SEX);
		if (TextUtils.isEmpty(sexType)) {
			finish();
		} else {
			// Only an exact "1" counts as male. For example, "0" or "2" both fall through to the
			// female icon.
			if (TextUtils.equals(sexType, "1")) {
				maleIcon.setVisibility(View.VISIBLE);
			} else {
				femaleIcon.setVisibility(View.VISIBLE);
			}
		}

	}

	@Override
	public void onClick(View v) {
		// The incoming extra is a code such as "1", but the result carries a text label, so
		// callers read the two differently.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.male_btn:
			setIconInvisible();
			maleIcon.setVisibility(View.VISIBLE);
			intent.putExtra(SEX, "男");
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.female_btn:
			setIconInvisible();
			femaleIcon.setVisibility(View.VISIBLE);
			intent.putExtra(SEX, "女");
			setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}

	// 性别图标设为不可见
	private void setIconInvisible() {
		maleIcon.setVisibility(View.GONE);
		femaleIcon.setVisibility(View.GONE);
	}
	
	public void finish(View v){
		finish();
	}

}
