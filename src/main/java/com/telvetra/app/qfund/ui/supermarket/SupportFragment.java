/*
 * Lists the physical offerings of one project and opens SupportActivity when one of them is
 * chosen. The project bean is stored in the fragment arguments, and onCreateView reads it back to
 * get the project id and category before requesting the list from AsyncCacheHttpForGet. The list
 * arrives in onOverResult and is shown through a new SupportAdapter, whose click callback leads to
 * onClickSupport. Users whose type is 0 are sent to a login prompt instead.
 */
package com.telvetra.app.qfund.ui.supermarket;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvetra.app.modle.get.OursBean;
import com.telvetra.app.modle.get.SupportBean;
import com.telvetra.app.network.http.AsyncCacheHttpForGet;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.application.ActivitiesStack;
import com.telvetra.app.project.utils.AppUtils;
import com.telvetra.app.qfund.BaseFragment;
import com.telvetra.app.qfund.R;
import com.telvetra.app.qfund.ui.adapter.SupportAdapter;
import com.telvetra.app.user.widget.MyListView;
import com.wenhui.pedant.SweetAlert.SweetAlertDialog;

import java.util.HashMap;
import java.util.List;

public class SupportFragment extends BaseFragment implements AsyncCacheHttpForGet.LoadOverListener, SupportAdapter.onClickSupportListener {
	private MyListView listview;
	private List<SupportBean> dataList;
	private SupportAdapter mAdapter;

	private OursBean dataBean;
	private String projectId;
	private String projectType;
	
	/**
	 * Keeps the bean in the arguments Bundle as well as the field, so it can be restored when the
	 * framework re-creates the fragment through the no-argument constructor.
	 */
	public SupportFragment(OursBean dataBean) {
		this.dataBean = dataBean;
		Bundle args = new Bundle();
		args.putSerializable("dataBean", dataBean);
		setArguments(args);
	}

	public SupportFragment() {
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_goods_comment, null);
		listview = (MyListView) view.findViewById(R.id.listView);
		// The arguments must hold "dataBean", because its project id and category are needed
		// before the list is requested.
		dataBean = (OursBean) getArguments().getSerializable("dataBean");
		projectId=dataBean.getProjectId();
		projectType=dataBean.getFenlei();
		loadingData();
		return view;
	}
	/**
	 * 加载实物
	 */
	protected void loadingData() {
		// Requests the offerings of this project with the saved token. The result comes back
		// through onOverResult.
		HashMap<String, Object> getMap = new HashMap<String, Object>();
		getMap.put("token", mSpUtil.getToken());
		getMap.put("xiangmu_id", projectId);
		String url = ParamsUtils.buildParams("app2/xiangmu/shiwu_xiangmu_liebiao/", getMap);
		AsyncCacheHttpForGet.getInstance(getActivity());
		AsyncCacheHttpForGet.getCacheHttp(url, this);
	}
	
	@Override
	public void onOverResult(String request, String result) {
		List<SupportBean> getList = ResponseUtils.getSupportLists(getActivity(), result);
		if(getList!=null){
			showList(getList);
		}
	}



	/**
	 * Builds a new adapter for each result instead of updating the old one. The list kept in
	 * dataList is the one onClickSupport indexes into.
	 */
	private void showList(List<SupportBean> getList) {
		this.dataList = getList;
		if(mAdapter!=null){
			mAdapter = null;
		}
		mAdapter = new SupportAdapter(getActivity(), dataList,projectType);
		mAdapter.setSupportListerner(this);
		listview.setAdapter(mAdapter);
	}


	/**
	 * 响应认购操作
	 */
	@Override
	public void onClickSupport(int position) {
		// 用户类型为0表示未登录
		if(mSpUtil.getUserType() == 0){
			// A user type of 0 gets the login dialog. Any other type opens SupportActivity with
			// the chosen offering and this project's bean.
			gotoLogin();
		}else{
			Intent intent = new Intent();
			intent.setClass(getActivity(), SupportActivity.class);
			intent.putExtra(SupportActivity.SUPPORTBEAN, dataList.get(position));
			intent.putExtra(SupportActivity.OURSBEAN, dataBean);
			startActivity(intent);
		}
	}
	
	/**
	 * 跳转登录页面
	 */
	private void gotoLogin() {
		new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
				.setTitleText("您还未登陆,请先去登录")
				.setCancelText("取消")
				.setConfirmText("登录")
				.showCancelButton(true)
				.setCancelClickListener(
						new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog mDialog) {
								mDialog.dismissWithAnimation();
							}
						})
				.setConfirmClickListener(
						new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog mDialog) {
								// Confirming opens the login screen and calls popAll(true) on the
								// shared ActivitiesStack. Cancelling only closes the dialog.
								AppUtils.goToLogin(getActivity());
								ActivitiesStack.getInstance().popAll(true);
								mDialog.dismissWithAnimation();
							}
						}).show();
	}
	
}
