/*
 * Identity-verification form with real name, ID number, head photo and ID-card photo. On open it
 * reads the cached UserInfo and fetches the server profile, fills whatever fields are present, and
 * locks them unless the cached confirm state is 0 or 3. Picking a photo through the shared
 * ImagePicker previews it and uploads it at once to an endpoint chosen by selectImageModle, then
 * writes the returned URL back into the cached UserInfo. Submit requires both text fields, sends
 * them with the token, and closes the screen only when the server returns errcode 0.
 */
package com.telvetra.app.qfund.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bumptech.glide.Glide;
import com.loopj.android.http.RequestParams;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.loader.GlideImageLoader;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.telvetra.app.afinalcache.ACache;
import com.telvetra.app.modle.get.UserInfo;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.qfund.BaseFragmentActivity;
import com.telvetra.app.qfund.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AccreditationActivity extends BaseFragmentActivity implements View.OnClickListener{
    public static final String USERID = "user_id" ;
    private EditText realName ;
    /**
     * Cached profile whose confirm state decides field locking. Uploads update it and write it
     * back to the cache.
     */
    private UserInfo userinfo = null;
    private EditText idCardNum ;
    private ImageView picHead ;
    private ImageView picIdCard ;
    private Button okBtn ;
    private ACache mcache;
    private boolean isCkeckId = false ;
    private int selectImageModle = 1 ;//1为手机选择头像 2 为身份证选择
    private int inModel = 0 ;
    private ImagePicker imagePicker;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accreditation);

        // The picker is a shared singleton, so it is reconfigured here: camera enabled, single
        // selection. Cropping is set on each tap.
        imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());
        imagePicker.setShowCamera(true);
        imagePicker.setSaveRectangle(true);
        imagePicker.setMultiMode(false);
    }

    @Override
    protected void onInit() {
        mcache = ACache.get(this);
        // May be null when nothing is cached. setUserInfo and the upload callback create an empty
        // one in that case.
        userinfo = (UserInfo) mcache.getAsObject("UserInfos_cache_file");
        realName = (EditText) findViewById(R.id.real_name) ;
        idCardNum = (EditText) findViewById(R.id.id_card_num) ;
        picHead = (ImageView) findViewById(R.id.pic_head) ;
        picHead.setOnClickListener(this);
        picIdCard = (ImageView) findViewById(R.id.pic_id_card) ;
        picIdCard.setOnClickListener(this);
        okBtn = (Button) findViewById(R.id.btn_ok) ;
        okBtn.setOnClickListener(this);
    }

    @Override
    protected void onData() {
        onloadingData();
    }
    private void onloadingData(){
        // With no network a toast is shown and no request is made. The form then stays empty.
        if (!NetWorkUtils.isNetworkAvailable(this)) {
            ShowToast.showShort(this, R.string.net_break);
            return;
        }
        HashMap<String,Object> params = new HashMap<>() ;
        params.put("token", mSpUtil.getToken()) ;
        String requestApi = ParamsUtils.buildParams("app2/login/get_userinformation/",params) ;
        AsyncHttpUtils.get(requestApi, new AsyncHttpUtils.LoadCompletedListener() {
            @Override
            public void onCompleted(String request, String result) {
                try {
                    // Any parsing or binding error is swallowed, leaving the fields as they were.
                    UserInfo myInfo = ResponseUtils.getUserInfo(AccreditationActivity.this,result);
                    if (myInfo != null){
                        setUserInfo(myInfo);
                    }
                }catch (Exception e){

                }
            }
        });
    }

    private void setUserInfo(UserInfo myInfo) {

        // Ensures the confirm-state checks below have an object to read.
        if (userinfo == null){
            userinfo = new UserInfo() ;
        }
        if (!TextUtils.isEmpty(myInfo.getIdCardPic())){
            Glide.with(this).load(myInfo.getIdCardPic()).error(R.drawable.imgbtn_id_img_upbutton).into(picIdCard);
            // Locking follows the cached profile's state, not the freshly fetched one. States 0
            // and 3 keep the picture tappable, and any other, such as 1, disables it.
            if (userinfo.getConfirmState()!=3 && userinfo.getConfirmState()!=0){
                picIdCard.setEnabled(false);
            }else {
                picIdCard.setEnabled(true);
            }
        }
        if (!TextUtils.isEmpty(myInfo.getPicHead_url())){
            Glide.with(this).load(myInfo.getPicHead_url()).error(R.drawable.imgbtn_id_img_upbutton).into(picHead);
            if (userinfo.getConfirmState()!=3 && userinfo.getConfirmState()!=0){
                picHead.setEnabled(false);
            }else {
                picHead.setEnabled(true);
            }
        }
        if (!TextUtils.isEmpty(myInfo.getIdCardNo())) {
            idCardNum.setText(myInfo.getIdCardNo());
            // The text fields are made read-only only when both a value arrived and the state is
            // neither 0 nor 3.
            if (userinfo.getConfirmState()!=3 && userinfo.getConfirmState()!=0){
                idCardNum.setFocusableInTouchMode(false);
                idCardNum.setEnabled(false);

            }
        }
        if (!TextUtils.isEmpty(myInfo.getRealName())) {
            realName.setText(myInfo.getRealName());
            if (userinfo.getConfirmState()!=3 && userinfo.getConfirmState()!=0){
                realName.setFocusableInTouchMode(false);
                realName.setEnabled(false);
            }
        }
    }


    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()){
            case R.id.pic_head:
                selectImageModle = 1 ;
                imagePicker.setCrop(false);//不进行裁剪
                intent.setClass(AccreditationActivity.this, ImageGridActivity.class);
                // Both pickers share request code 264. selectImageModle, set just above, tells
                // onActivityResult which picture this is.
                startActivityForResult(intent, 264);
                break ;
            case R.id.pic_id_card:
                selectImageModle = 2 ;
                imagePicker.setCrop(false);//不进行裁剪
                intent.setClass(AccreditationActivity.this, ImageGridActivity.class);
                startActivityForResult(intent, 264);
                break ;
            case R.id.btn_ok:
                // checkInput shows its own toast when it fails, so nothing else is needed here.
                if (checkInput()){
                    upLoadUerInfo();
                }
                break ;
        }
    }
    private void upLoadUerInfo() {
        if (!NetWorkUtils.isNetworkAvailable(this)) {
            ShowToast.showShort(this, R.string.net_break);
            return;
        }
        HashMap<String,Object> params = new HashMap<>() ;
        params.put("token",mSpUtil.getToken()) ;
        // Both values are trimmed, matching the emptiness checks in checkInput.
        params.put("zhengjianhaoma",idCardNum.getText().toString().trim()) ;
        params.put("name",realName.getText().toString().trim()) ;
        String requestApi = ParamsUtils.buildParams("app2/register/renzheng_user_saveinfo/",params) ;
        AsyncHttpUtils.get(requestApi, new AsyncHttpUtils.LoadCompletedListener() {
            @Override
            public void onCompleted(String request, String result) {
                try{
                    JSONObject resultAllata = new JSONObject(result.trim());
                    int errcode = resultAllata.getInt("errcode");
                    System.out.println("errcode..." + errcode);
                    String errdesc = resultAllata.getString("errdesc");
                    // Only errcode 0 closes the screen. Any other code shows the server's errdesc,
                    // and a malformed response shows a failure message so the screen stays open.
                    if (errcode == 0) {
                        finish();
                    }else {
                        ShowToast.showShort(AccreditationActivity.this,errdesc);
                    }
                }catch (Exception e){
                    showToast("保存失败");
                }

            }
        });
    }

    private boolean checkInput() {
        boolean commitFlag = false ;
        // The name is checked first, so with both fields empty only the name message appears.
        if(TextUtils.isEmpty(realName.getText().toString().trim())){
            showToast("姓名不能为空");
        }else if (TextUtils.isEmpty(idCardNum.getText().toString().trim()) ){
            showToast("证件号不能为空");
        } else {
            commitFlag = true ;
        }
        return commitFlag ;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker's items result is handled. A cancelled pick falls through and changes
        // nothing.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS){
            if (data != null && requestCode == 264){
                // Single-select mode means only the first item is used.
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                if (images != null && images.size()>0) {
                    if (selectImageModle == 1){
                        // The local file is previewed straight away, before the upload result is
                        // known.
                        Glide.with(this).load("file://" + images.get(0).path).into(picHead);
                        upLoadUserImages("app2/my/uploadUserPic",images.get(0).path);
                    }else {
                        Glide.with(this).load("file://" + images.get(0).path).into(picIdCard);
                        upLoadUserImages("app2/register/uploadshengfenzheng/",images.get(0).path);
                    }

                }
            }
        }

    }
    /**
     * Uploads the first image's file to an OSS bucket under the image's name, using requestUrl as
     * the endpoint. Results are only printed to standard output.
     */
    private void upLoadOSSUserImages(String requestUrl,ArrayList<ImageItem> images){
        OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider("YOUR_OSS_ACCESS_KEY_ID", "YOUR_OSS_ACCESS_KEY_SECRET");
        OSSClient ossClient = new OSSClient(getApplicationContext(), requestUrl, credentialProvider);
        PutObjectRequest putObjectRequest = new PutObjectRequest("loofee" , images.get(0).name , images.get(0).path);
        ossClient.asyncPutObject(putObjectRequest, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                System.out.println("yes");

            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                System.out.println("e.."+clientExcepion.getMessage());
            }
        });
    }
    private void upLoadUserImages(String requestApi , String headFile){
        if (!NetWorkUtils.isNetworkAvailable(this)) {
            ShowToast.showShort(this, R.string.net_break);
            return;
        }
        try {
            RequestParams params = new RequestParams();
            params.put("token",mSpUtil.getToken());
            File file = new File(headFile);

            // File.length is 0 for a missing file. The file is attached only when it exists and is
            // non-empty, otherwise only the token is posted.
            long avatarSize = file.length();
            if (file.exists() && avatarSize>0){
                params.put("uploadfile", file);
            }
            final int uploadModle = selectImageModle ;
            AsyncHttpUtils.post(requestApi, params, new AsyncHttpUtils.LoadCompletedListener() {
                @Override
                public void onCompleted(String request, String result) {
                    try {
                        JSONObject resultJson = new JSONObject(result) ;
                        int errcode = resultJson.getInt("errcode");
                        String errdesc = resultJson.getString("errdesc") ;
                        if (errcode == 0){
                            // On success the data field carries the stored picture's URL.
                            String avatarUrl = resultJson.getString("data");
                            // The picture kind is captured when the upload starts, so it matches
                            // the pick that started this upload.
                            if (uploadModle == 1){

                                if (userinfo == null){
                                    userinfo = new UserInfo() ;
                                }
                                userinfo.setPicHead_url(avatarUrl);
                                // The whole profile is written back under the same key onInit
                                // reads, so a later open sees the new URL.
                                mcache.put("UserInfos_cache_file",userinfo);
                            }else {
                                if (userinfo == null){
                                    userinfo = new UserInfo() ;
                                }
                                userinfo.setIdCardPic(avatarUrl);
                                mcache.put("UserInfos_cache_file",userinfo);
                            }
                        }else {
                            // Non-zero codes show the server's description. Malformed JSON, below,
                            // is only printed, with no toast.
                            showToast(errdesc);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }) ;
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public void onBack(View view){
        finish();
    }
}
