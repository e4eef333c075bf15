// Stand-in for the QR scanner library's camera screen (not served by any registry; it drives a camera, a device): it opens and closes.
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
		text.setText("扫一扫: 此设备没有相机");
		setContentView(text);
	}
}
