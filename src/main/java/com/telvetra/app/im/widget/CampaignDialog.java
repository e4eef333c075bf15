package com.telvetra.app.im.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.telvetra.app.qfund.R;

/**
 * The campaign shown on the shop tab: its picture and a close button.
 */
public class CampaignDialog extends Dialog implements View.OnClickListener {

	public CampaignDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_campaign);
		findViewById(R.id.btn_campaign).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}
}
