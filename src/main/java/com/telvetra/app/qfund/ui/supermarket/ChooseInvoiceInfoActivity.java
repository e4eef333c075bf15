/*
 * Lets the user choose whether to request an invoice, type the taitou text and pick one content
 * type, then hands the choice back to the activity that started it. onInit reads the previous
 * choice from the "invoice" extra, wires the views and starts a GET for the content types.
 * onOverResult fills the shared mDataList, preselects the type matching the earlier neirong and
 * refreshes the adapter. The two radio buttons show or hide choozePart, and the button builds a
 * fresh InvoiceSimpleData from the current controls and returns it as RESULT_OK.
 */
package com.telvetra.app.qfund.ui.supermarket;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;

import com.google.gson.Gson;
import com.telvetra.app.modle.get.InvoiceContentTypeData;
import com.telvetra.app.modle.get.InvoiceSimpleData;
import com.telvetra.app.network.http.AsyncCacheHttpForGet;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.qfund.BaseFragmentActivity;
import com.telvetra.app.qfund.R;
import com.telvetra.app.qfund.ui.adapter.InvoiceContentTypeListAdapter;
import com.telvetra.app.user.widget.MyListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseInvoiceInfoActivity extends BaseFragmentActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, AsyncCacheHttpForGet.LoadOverListener{

	private RadioButton mHaveRadio,mNoRadio;
	private EditText mCompany;
	/**
	 * The same list instance goes to mAdapter in onInit, and onOverResult adds to it and then
	 * notifies the adapter, so it is filled in place and never replaced.
	 */
	private ArrayList<InvoiceContentTypeData> mDataList = new ArrayList<InvoiceContentTypeData>();
	private MyListView mTypeListView;
	private Button mSelectBtn;
	
	private InvoiceContentTypeListAdapter mAdapter;
	
	/**
	 * Earlier choice passed in through the "invoice" extra; onInit and onOverResult both
	 * dereference it, so the caller must always supply it.
	 */
	private InvoiceSimpleData mInvoiceData;
	
	private ViewGroup choozePart;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_choose_invoice_info);
	}
	
	@Override
	protected void onInit() {
		mInvoiceData = (InvoiceSimpleData) getIntent().getSerializableExtra("invoice");
		mHaveRadio = (RadioButton) findViewById(R.id.buy_invoice_invoice_radio);
		mNoRadio = (RadioButton) findViewById(R.id.buy_invoice_no_invoice_radio);
		mCompany = (EditText) findViewById(R.id.buy_invoice_company_edit);
		mTypeListView = (MyListView) findViewById(R.id.buy_invoice_type_list_view);
		mSelectBtn = (Button) findViewById(R.id.buy_invoice_btn);
		mSelectBtn.setOnClickListener(this);
		mAdapter = new InvoiceContentTypeListAdapter(this, mDataList);
		mTypeListView.setAdapter(mAdapter);
		choozePart = (ViewGroup) findViewById(R.id.chooze_part);
		
		// The result arrives later through onOverResult, which is where the saved content type
		// gets preselected.
		loadTypes();
		
		
		// Only the "have invoice" state is restored here; otherwise the radios and choozePart keep
		// their layout defaults.
		if(mInvoiceData.isInvoice()){
			mHaveRadio.setChecked(mInvoiceData.isInvoice());
			mCompany.setText(mInvoiceData.getTaitou());
			choozePart.setVisibility(View.VISIBLE);
		}
		
		// Listeners are attached after setChecked, so restoring the state does not run
		// onCheckedChanged; visibility is set directly above instead.
		mHaveRadio.setOnCheckedChangeListener(this);
		mNoRadio.setOnCheckedChangeListener(this);
	}

	@Override
	protected void onData() {
	}
	
	private void loadTypes(){
		// getInstance is given this context before the static request call, and this activity
		// receives the response as the LoadOverListener.
		AsyncCacheHttpForGet.getInstance(this);
		AsyncCacheHttpForGet.getCacheHttp("app2/common/list_fapiaoneirong/", this);
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		
		case R.id.buy_invoice_btn:
			// The launching intent is reused as the result, with its "invoice" extra replaced by
			// the new choice.
			Intent intent = getIntent();
			
			InvoiceSimpleData info = new InvoiceSimpleData();
			
			info.setIsInvoice(mHaveRadio.isChecked());
			info.setTaitou(mCompany.getText().toString());
			// Neirong stays unset when the selection falls outside 0..size-1, for example while
			// mDataList is still empty because the types have not loaded.
			if(mAdapter.getSelected() >= 0 && mAdapter.getSelected() < mDataList.size()){
				info.setNeirong(mDataList.get(mAdapter.getSelected()).getMingcheng());
			}
			
			intent.putExtra("invoice", info);
			
			setResult(RESULT_OK, intent);
			
			onBackPressed();
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
		// Only the button that became checked acts; the callback for the one being unchecked is
		// ignored, so visibility is set once per switch.
		if(isChecked){
			
			if(buttonView.getId() == R.id.buy_invoice_invoice_radio){
				choozePart.setVisibility(View.VISIBLE);
			}else{
				choozePart.setVisibility(View.GONE);
			}
		}
	}
	
	public void onBack(View v){
		finish();
	}

	@Override
	public void onOverResult(String request, String result) {
		try {
			
			JSONObject json = ResponseUtils.isResponseErr(this, result);
			JSONArray jArray = json.getJSONArray("data");
			Gson gson = new Gson();
			for (int i = 0; i < jArray.length(); i++) {
				
				JSONObject object = jArray.getJSONObject(i);
				InvoiceContentTypeData data = gson.fromJson(object.toString(), InvoiceContentTypeData.class);
				mDataList.add(data);
			}
			
			if(mInvoiceData.isInvoice()){
				
				for(int i = 0;i < mDataList.size(); i ++){
					
					// TextUtils.equals treats two nulls as equal; the first matching name wins and
					// the loop stops.
					if(TextUtils.equals(mDataList.get(i).getMingcheng(), mInvoiceData.getNeirong())){
						mAdapter.setSelected(i);
						break;
					}
				}
			}
			
			mAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
	}
	
}
