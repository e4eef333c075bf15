// Stand-in for the QR scanner screen (not served; it drives a camera, a device): a plain screen that says no camera is here; back closes it.
package com.obsessive.all.zxing;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setGravity(Gravity.CENTER);
		text.setText("QR scanner: no camera here");
		setContentView(text);
	}
}
