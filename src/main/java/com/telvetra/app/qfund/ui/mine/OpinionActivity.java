/*
 * Submits user feedback. Both the message and a contact detail are required; they are sent with
 * the session token through the cached GET helper, and the reply arrives in onOverResult. The
 * submit button is disabled once input passes and re-enabled whenever the reply reports an error
 * or cannot be parsed. On errcode 0 the server's message is shown and the screen closes.
 */
package com.telvetra.app.qfund.ui.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.telvetra.app.network.http.AsyncCacheHttpForGet;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.qfund.BaseFragmentActivity;
import com.telvetra.app.qfund.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OpinionActivity extends BaseFragmentActivity implements View.OnClickListener,
		AsyncCacheHttpForGet.LoadOverListener {

	private EditText content;
	private EditText contact;
	private Button commit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_opinion);

	}

	@Override
	protected void onInit() {
		content = (EditText) findViewById(R.id.content);
		contact = (EditText) findViewById(R.id.contact);
		commit = (Button) findViewById(R.id.commit_opinion);
		commit.setOnClickListener(this);
	}

	@Override
	protected void onData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commit_opinion:
			if (checkInput()) {
				commit();
			}
			break;

		default:
			break;
		}

	}

	private void commit() {
		// 请求参数设置
		HashMap<String, Object> getMap = new HashMap<>();
		getMap.put("token", mSpUtil.getToken());
		getMap.put("content", content.getText().toString().trim());
		getMap.put("contact", contact.getText().toString().trim());

		// 请求LINK
		String requestUrl = ParamsUtils.buildParams("users/submit_suggestion/", getMap);

		// The helper is given this activity before the request, and this activity is also the
		// listener that receives the reply.
		AsyncCacheHttpForGet.getInstance(this);
		AsyncCacheHttpForGet.getCacheHttp(requestUrl, this);
	}

	private boolean checkInput() {
		boolean isClick = false;
		// Both fields are trimmed before the emptiness test, so whitespace alone counts as empty.
		if (TextUtils.isEmpty(content.getText().toString().trim())) {
			showToast("内容不能为空");
		} else if (TextUtils.isEmpty(contact.getText().toString().trim())) {
			showToast("联系方式不能为空");
		} else {
			isClick = true;
			commit.setEnabled(false);
		}
		return isClick;
	}

	@Override
	public void onOverResult(String request, String result) {
		JSONObject resultAllata;
		try {
			resultAllata = new JSONObject(result.toString());
			// getInt and getString throw JSONException when a key is missing, which lands in the
			// catch below just like malformed JSON.
			int errcode = resultAllata.getInt("errcode");
			String errdesc = resultAllata.getString("errdesc");
			// Only 0 counts as success; any other code keeps the screen open and shows the
			// server's errdesc.
			if (errcode == 0) {
				showToast(errdesc);
				finish();//返回上一级
			} else {
				commit.setEnabled(true);
				showToast(errdesc);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			commit.setEnabled(true);
			showToast("提交失败，请重试");
		}

	}

	public void finish(View view) {
		finish();
	}

}
