// Replacement of the IM UI kit (not served by any registry): an on/off switch.
package com.easemob.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

public class EaseSwitchButton extends Switch {

	public EaseSwitchButton(Context context) {
		super(context);
	}

	public EaseSwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
