/*
 * Lets the user request a withdrawal of a typed amount to a bank card. A tap on the commit button
 * runs checkInput, which reads and validates the four fields; only if they pass does getCash send
 * them with the user's token as one GET request. onOverResult parses the JSON reply: on success it
 * shows a dialog whose button closes the screen, and on an error it shows the server's message.
 * The commit button is disabled during the request. It is re-enabled when validation fails, when
 * the server reports an error, when the reply cannot be parsed, and after the success dialog
 * opens.
 */
package com.telvetra.app.qfund.ui.mine;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.easemob.easeui.widget.EaseSwitchButton;
import com.telvetra.app.modle.get.GetCashBean;
import com.telvetra.app.network.http.AsyncCacheHttpForGet;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.qfund.BaseFragmentActivity;
import com.telvetra.app.qfund.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCashActivity extends BaseFragmentActivity implements View.OnClickListener, AsyncCacheHttpForGet.LoadOverListener {
    private EditText cashEt;
    private EditText bankEt;
    private EditText bankNumEt;
    private EditText nameEt;
    private Button commitBtn;
    EaseSwitchButton btn;

    /**
     * Trimmed copies of the inputs, filled by checkInput and read by getCash.
     */
    private String cash;
    private String bank; // 开户银行
    private String bankNum; // 卡号
    private String name;

    private Dialog mDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_get_cash);
    }

    @Override
    protected void onInit() {
        cashEt= (EditText) findViewById(R.id.cash);
        bankEt= (EditText) findViewById(R.id.bank);
        bankNumEt= (EditText) findViewById(R.id.bank_num);
        nameEt= (EditText) findViewById(R.id.name);
        commitBtn= (Button) findViewById(R.id.commit);
        commitBtn. setOnClickListener(this);


    }

    @Override
    protected void onData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.commit:
                if (checkInput()){
                    getCash();
                }
                break;
        }
    }

    private void getCash(){
        showLoading();

        HashMap<String,Object> map=new HashMap<>();
        map.put("token",mSpUtil.getToken());        // 用户的token
        map.put("jine",cash);                                 // 提现金额
        map.put("card_no",bankNum);                         // 卡号
        map.put("card_bankname",bank);                  // 开户银行
        map.put("card_bankaddress","");             // 开户行地址
        map.put("card_name",name);                      // 开户人姓名

        // ParamsUtils encodes the parameters onto the withdrawal endpoint, and the reply arrives
        // in onOverResult.
        String requestApi= ParamsUtils.getResponseStr("app2/caifu/apply_tixian/",map);

        AsyncCacheHttpForGet.getInstance(this);
        AsyncCacheHttpForGet.getCacheHttp(requestApi,this);
    }

    private void showWindow(){
        View view=LayoutInflater.from(this).inflate(R.layout.dialog_get_cash,null);

        mDialog=new Dialog(this,R.style.dialog_default);
        mDialog.setContentView(view);

        Button confirm= (Button) view.findViewById(R.id.confirm_btn);
        // The confirm button dismisses the dialog and also finishes the activity, ending the flow
        // after a successful request.
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                GetCashActivity.this.finish();
            }
        });

        mDialog.show();
    }

    private boolean checkInput(){
        // Disabled first to block double submits. Every rejecting branch falls through to
        // re-enable it, while a pass leaves it disabled for the request.
        commitBtn.setEnabled(false);

        cash=cashEt.getText().toString().trim();
        bank=bankEt.getText().toString().trim();
        bankNum=bankNumEt.getText().toString().trim();
        name= nameEt.getText().toString().trim();

        // Checks run in order and only the first failing one is reported. For example, 250000
        // passes the number check and is stopped by the limit, while 199999.5 moves on to the bank
        // name check.
        if(TextUtils.isEmpty(cash) || !isNumber(cash)){
            showToast("请输入金额！");
        }  else if(Double.valueOf(cash)>200000){
            showToast("每日最高只能提现20万元");
        }
        else if(TextUtils.isEmpty(bank)){
            showToast("请输入开户银行！");
        }else if(TextUtils.isEmpty(bankNum)){
            showToast("请输入卡号！");
            bankNumEt.setError("请输入卡号！");
        }else if(TextUtils.isEmpty(name)){
            showToast("请输入姓名！");
        }else{
            return true;
        }

        commitBtn.setEnabled(true);
        return false;
    }

    public void finish(View view) {
        finish();
    }

    /**
     * True when Double.valueOf can parse the text, so "1e3" counts as a number worth 1000.
     */
    private boolean isNumber(String s){
        try {
            Double.valueOf(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    @Override
    public void onOverResult(String request, String result) {
        hideLoading();
        try {
            // The reply carries an integer errcode. With 1 the data field is a message string, and
            // with 0 it is an object.
            JSONObject resultAllata = new JSONObject(result);
            int errcode = resultAllata.getInt("errcode");
            if (errcode == 1) {//  失败
                commitBtn.setEnabled(true);
                showToast(resultAllata.getString("data"));
            } else if (errcode==0) {//  成功
                JSONObject object=resultAllata.getJSONObject("data");
                // Only a non-null GetCashBean leads to the success dialog.
                GetCashBean getData= GetCashBean.fromJson(object);

                if (getData!=null){
                    showWindow();
                    commitBtn.setEnabled(true);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            commitBtn.setEnabled(true);
            showToast("提现失败，请重试");
        }
    }



}
