/*
 * A dialog where the user types or steps a gift count, then checks that count against a coin
 * balance before reporting it. The constructor maps the gift type to a per-gift price. The minus
 * and add buttons edit the text field. Confirm validates the entry, compares count times price
 * with the account balance, and either shows a toast or calls ConfirmListener.onDialogSelect. In
 * both of those cases the dialog then closes.
 */
package com.telvetra.app.user.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.qfund.R;

/**
 * 类说明  ：输入赠送数量的对话框
 */
public class MyEditDialog extends Dialog implements View.OnClickListener {
	
	private ImageButton minusButton;
	private ImageButton addButton;
	private Button confirmButton;
	/**填入赠送数量*/
	private EditText inputEdt;
	private Context context;
	
	private long account = 0;//用户当前财富币账户
	/**多少财富币兑换1个gif*/
	private int typeMoney = 0;
	/**获取礼物类型*/
	private int gifType = 0;
	/**筛选选择后的数量*/
	private int inputCount = 1;
	
	private ConfirmListener listener =null;
	
	public MyEditDialog(Context context, int theme) {
		super(context, theme);
	}
	//type 哪种礼物，account用户财富币
	public MyEditDialog(Context context,int type,long account,ConfirmListener listener){
		super(context,R.style.alert_dialog);
		this.context = context;
		this.gifType = type;
		this.account = account;
		this.listener = listener;
		// Type 1 costs 100, type 2 costs 1000, types 3 and 4 cost 10000 each, and any other type
		// falls back to 100.
		switch (type) {
		case 1: //对应100财富币
			this.typeMoney = 100;
			break;
		case 2: //对应1000财富币
			this.typeMoney = 1000;
			break;
		case 3: //对应10000财富币
			this.typeMoney = 10000;
			break;
		case 4: //对应10000财富币
			this.typeMoney = 10000;
			break;
		default:
			this.typeMoney = 100;
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_for_input);
		inputEdt = (EditText) findViewById(R.id.dialog_edt);
		minusButton = (ImageButton)findViewById(R.id.dialog_minus_btn);
		minusButton.setOnClickListener(this);
		addButton = (ImageButton)findViewById(R.id.dialog_add_btn);
		addButton.setOnClickListener(this);
		confirmButton = (Button)findViewById(R.id.confirm_btn);
		confirmButton.setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.confirm_btn:
			//如果是空数据
			if(TextUtils.isEmpty(inputEdt.getText().toString())){
				// An empty entry only shows an error and leaves the dialog open.
				inputEdt.setError("数量不能为空");
				
			}else{
				inputCount = Integer.parseInt(inputEdt.getText().toString());
				//输入是否为0
				if(inputCount == 0){ 
					inputEdt.setError("数量不能为零");
					// The return keeps the dialog open so the user can correct the zero.
					return;
				}
				
				// The long cast stops int overflow, since 300000 gifts at 10000 each would exceed
				// the int range; for example 3 gifts of type 2 cost 3000, which is more than a
				// balance of 2500, so the toast is shown.
				if((long) inputCount * this.typeMoney> account){ //总价格 大于用户拥有的财富币
					ShowToast.showShort(context, "财富币余额不足,请充值");
				}else{
					listener.onDialogSelect(gifType,inputCount);
				}
				// Closes after both the toast and the listener call, so an insufficient balance
				// also ends the dialog.
				dismiss();
			}
			break;
		case R.id.dialog_minus_btn:
			//输入内容减少
			if(TextUtils.isEmpty(inputEdt.getText().toString())){
				inputCount = 1;
				// 空值默认为1
				inputEdt.setText("1");
			}else{
				inputCount = Integer.parseInt(inputEdt.getText().toString());
				// Never goes below 1, and a field holding 0 or less is reset to "1".
				if(inputCount > 1){
					inputCount --;
					inputEdt.setText(inputCount+"");
				}else{
					// 小于等于1时改为1
					inputEdt.setText("1");
				}
			}
			break;
		case R.id.dialog_add_btn:
			//输入内容添加
			if(TextUtils.isEmpty(inputEdt.getText().toString())){
				inputCount = 1;
				inputEdt.setText("1");
			}else{
				inputCount = Integer.parseInt(inputEdt.getText().toString());
				// No upper bound; the balance is only checked on confirm.
				inputCount ++;
				inputEdt.setText(inputCount+"");
			}
			break;
			
		default:
			break;
		}
		
	}

	
	public interface ConfirmListener{
		 void onDialogSelect(int type,int count);
	}
}
