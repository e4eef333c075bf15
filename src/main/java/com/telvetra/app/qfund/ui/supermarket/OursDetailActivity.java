/*
 * Shows the detail screen for one project handed over in the intent as an OursBean: a header
 * filled from a detail request, an image banner, a collect toggle and a three-page ViewPager whose
 * tab labels and underlines follow the selected page. onInit binds the views and click listeners,
 * and onData reads the extra, builds the three fragments and the adapter, and starts both a
 * delayed height reset and the detail request. The response arrives in onOverResult, which fills
 * the header and sets the method flag that saveCollection later sends. Each page change resizes
 * the ViewPager to the measured height of a child and restyles the tabs.
 */
package com.telvetra.app.qfund.ui.supermarket;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.banner.anim.select.RotateEnter;
import com.flyco.banner.anim.unselect.NoAnimExist;
import com.flyco.banner.widget.Banner.base.BaseBanner;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.telvetra.app.im.adapter.MyFragmentPagerAdapter;
import com.telvetra.app.modle.get.OursBean;
import com.telvetra.app.modle.get.ProjectDetailBean;
import com.telvetra.app.network.http.AsyncCacheHttpForGet;
import com.telvetra.app.network.http.AsyncHttpUtils;
import com.telvetra.app.network.http.NetWorkUtils;
import com.telvetra.app.network.http.ParamsUtils;
import com.telvetra.app.network.http.ResponseUtils;
import com.telvetra.app.project.application.ActivitiesManager;
import com.telvetra.app.project.application.ActivitiesStack;
import com.telvetra.app.project.utils.AppUtils;
import com.telvetra.app.project.utils.ShareDialog;
import com.telvetra.app.project.utils.ShowToast;
import com.telvetra.app.qfund.BaseFragmentActivity;
import com.telvetra.app.qfund.R;
import com.wenhui.pedant.SweetAlert.SweetAlertDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class OursDetailActivity extends BaseFragmentActivity implements AsyncCacheHttpForGet.LoadOverListener,View.OnClickListener{

	
	/**
	 * Intent extra key for the OursBean; OursFragemnt puts the tapped list item under this key.
	 */
	public static final String PROJECT_BEAN = "project_bean";
	private ProjectDetailBean projectData;
	private SimpleImageBanner banner;
	private ViewPager viewPager;
	private List<Fragment> fragmentList= new ArrayList<Fragment>();
	private MyFragmentPagerAdapter adapter;
	private SupportFragment supportFrag;
	private HomePageFragment homepageFrag;
	private NewsFragment newsFrag;
	/**
	 * method is the "biaoshi" flag that saveCollection sends: "0" while the project shows as
	 * collected (a click removes it), "1" otherwise; it stays empty until showDetail runs.
	 */
	private String projectId,projectType,method="";
	private ImageButton  collectBtn, shareBtn;
	private RelativeLayout surportBtn, homepageBtn, newsBtn;
	private TextView newsTv, homepageTv, surportTv,support_num,finished_rate;
	private View tabLine1, tabLine2, tabLine3;
	private TextView project_title,project_name,project_desc,target_num,project_addr,project_saw,project_comment;
	private ProgressBar progress_bar;
	/**
	 * Created in onData, so shareThis relies on onData having run first.
	 */
	private ShareDialog share = null;
	private OursBean dataBean;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_ours_detail);

	}
	@Override
	protected void onInit() {
		ActivitiesManager.getInstance().push(this);
		banner = (SimpleImageBanner) findViewById(R.id.project_simple_banner);
		banner.setFocusable(true);
		
		viewPager = (ViewPager) findViewById(R.id.tab_goods_content);

		collectBtn = (ImageButton) findViewById(R.id.collectBtn);

		shareBtn = (ImageButton) findViewById(R.id.shareBtn);
		
		project_title = (TextView) findViewById(R.id.project_title);
		project_name = (TextView) findViewById(R.id.project_name);
		project_desc = (TextView) findViewById(R.id.project_desc);
		target_num = (TextView) findViewById(R.id.prj_item_target_num_txt);
		support_num = (TextView) findViewById(R.id.prj_item_support_num_txt);
		finished_rate = (TextView) findViewById(R.id.prj_item_invested_txt);
		progress_bar = (ProgressBar) findViewById(R.id.prj_item_finished_percent_progress_bar);
		project_addr = (TextView) findViewById(R.id.address);
		project_saw = (TextView) findViewById(R.id.saw_count);
		project_comment = (TextView) findViewById(R.id.comment_count);

		collectBtn.setOnClickListener(this);

		surportBtn = (RelativeLayout) findViewById(R.id.tab_goods_introduce);
		homepageBtn = (RelativeLayout) findViewById(R.id.tab_goods_canshu);
		newsBtn = (RelativeLayout) findViewById(R.id.tab_goods_credit);
		newsTv = (TextView) findViewById(R.id.textView3);
		homepageTv = (TextView) findViewById(R.id.textView2);
		surportTv = (TextView) findViewById(R.id.textView1);
		tabLine1 = findViewById(R.id.tab_goods_line1);
		tabLine2 = findViewById(R.id.tab_goods_line2);
		tabLine3 = findViewById(R.id.tab_goods_line3);




		// Each tab container goes to onClick, which maps it to page 0, 1 or 2 of the ViewPager.
		surportBtn.setOnClickListener(this);
		homepageBtn.setOnClickListener(this);
		newsBtn.setOnClickListener(this);
		
		
		
	}

	@Override
	protected void onData() {
		

		share = new ShareDialog(this, "test", "", "",
				null);
		// Without the bean there is no project id to request, so the screen closes before any
		// fragment or request is created.
		dataBean = (OursBean) getIntent().getSerializableExtra(PROJECT_BEAN);
		if (dataBean == null) {
			finish();
			return;
		}
		projectId = dataBean.getProjectId();
		projectType = dataBean.getFenlei();

		// Clearing first keeps a repeated onData from adding the fragments twice; existing
		// fragments are reused. Add order fixes page indexes: 0 support, 1 home page, 2 news,
		// matching onClick and setBackground.
		fragmentList.clear();
		if (supportFrag == null) {
			supportFrag = new SupportFragment(dataBean);
		}
		if (homepageFrag == null) {			
			homepageFrag = new HomePageFragment(this.projectId);
		}
		if (newsFrag==null) {
			newsFrag = new NewsFragment(this.projectId);
		}
		
		fragmentList.add(supportFrag);
		fragmentList.add(homepageFrag);
		fragmentList.add(newsFrag);

		if (adapter!=null) {
			adapter = null;
		}
		adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new MyPageChangeListener());
		// With three pages, a limit of 2 keeps every page retained whichever page is selected.
		viewPager.setOffscreenPageLimit(2);
		// The task waits about 800 ms off the main thread and then remeasures page 0, while
		// loadingData fetches the header.
		new myAsyncTask().execute();
		loadingData();
	}

	/**
	 * Builds the detail URL from the token and project id; as listener, this activity gets the
	 * response in onOverResult. getInstance is called before the static getCacheHttp.
	 */
	private void loadingData() {
		HashMap<String, Object> getMap = new HashMap<String, Object>();
		getMap.put("token", mSpUtil.getToken());	
		getMap.put("xiangmu_id", projectId);
		String requestUrl = ParamsUtils.buildParams("app2/xiangmu/detail_xiangmu/", getMap);
		AsyncCacheHttpForGet.getInstance(this);
		AsyncCacheHttpForGet.getCacheHttp(requestUrl, this);
	}



	@Override
	public void onOverResult(String request, String result) {
		// A null parse result leaves the header and the collect flag unchanged.
		projectData = ResponseUtils.getProjectData(this, result);
		if (projectData!=null) {
			showDetail();
		}
	}

	private void showDetail() {
		project_title.setText(projectData.getMingcheng());
		project_name.setText(projectData.getMingcheng());
		project_desc.setText(projectData.getJiandanjieshao());
		target_num.setText(projectData.getMubiaoshu()+"");
		support_num.setText(projectData.getTouzirenshu()+"");
		DecimalFormat df1 = new DecimalFormat("0.00");
		// The rate is scaled by 100 for display, e.g. 0.456 becomes 45.6 and shows as "45.60%".
		double x=Double.valueOf(projectData.getWanchenglv()*100);
		finished_rate.setText(df1.format(x)+"%");
		project_addr.setText(projectData.getChengshi());
		project_saw.setText(projectData.getChakanrenshu());
		project_comment.setText(projectData.getPingjiashu());
		progress_bar.setMax(100);
		// Same scaling, truncated to int against a max of 100: 0.456 gives progress 45.
		progress_bar.setProgress((int) (projectData.getWanchenglv()*100));
		// The banner is only configured and scrolled when at least one image exists.
		if (projectData.getTupian()!=null&&projectData.getTupian().size()>0) {
			banner.setSelectAnimClass(RotateEnter.class).setUnselectAnimClass(NoAnimExist.class).
			setSource(projectData.getTupian()).startScroll();
			banner.setOnItemClickL(new BaseBanner.OnItemClickL() {
				
				@Override
				public void onItemClick(int position) {
					
				}
			});
		}
		// A value of "1" shows the collected icon and sets method to "0", so the next click asks
		// to remove it; any other value sets "1".
		if (projectData.getShoucangbiaoshi().equals("1")) {			
			collectBtn.setImageResource(R.drawable.icon_collected);
			method="0";
		}else {
			method="1";
			collectBtn.setImageResource(R.drawable.icon_to_collect);
		}
		
	}
	
	public void finish(View view){
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.collectBtn:
			// User type 0 gets the login prompt instead of the collect request.
			if (mSpUtil.getUserType()==0) {
				gotoLogin();
			}else {
				saveCollection();
			}
			
			
			break;

		case R.id.tab_goods_introduce:
			viewPager.setCurrentItem(0);
			break;
		case R.id.tab_goods_canshu:
			viewPager.setCurrentItem(1);
			break;
		case R.id.tab_goods_credit:
			viewPager.setCurrentItem(2);
			break;

		default:
			break;
		}
	}

	/**
	 * Cancel only dismisses; confirm opens the login screen through AppUtils, calls
	 * ActivitiesStack popAll(true), then dismisses.
	 */
	private void gotoLogin() {
		new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
        .setTitleText("您还未登陆,请先去登录")
        .setCancelText("取消")
        .setConfirmText("登录")
        .showCancelButton(true)
        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
			
			@Override
			public void onClick(SweetAlertDialog mDialog) {
				mDialog.dismissWithAnimation();
			}
		})
        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
			
			@Override
			public void onClick(SweetAlertDialog mDialog) {
				AppUtils.goToLogin(OursDetailActivity.this);
				ActivitiesStack.getInstance().popAll(true);
				mDialog.dismissWithAnimation();
			}
		})
        .show();		
	}

	/**
	 * Sends the current method flag; on success it flips the flag and icon so the next click sends
	 * the opposite value.
	 */
	private void saveCollection() {
		if (NetWorkUtils.isNetworkAvailable(this)) {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("token", mSpUtil.getToken());
			params.put("type", "xiangmu");
			params.put("wenzhang_id", projectId);
			// method must already be set by showDetail; before the detail response it is still
			// empty.
			params.put("biaoshi", method);

			String requestApi = ParamsUtils.buildParams("app2/shoucang/biaoji_shoucang/", params);
			AsyncHttpUtils.get(requestApi, new BaseJsonHttpResponseHandler<JSONObject>() {

				@Override
				public void onFailure(int arg0, Header[] arg1, Throwable arg2, String arg3, JSONObject arg4) {
					showToast("操作失败,请稍后重试");
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String result, JSONObject response) {
					// State and icon change only when ResponseUtils.isOperationErr returns true;
					// otherwise nothing changes.
					if (!ResponseUtils.isOperationErr(OursDetailActivity.this, result)) {
						return;
					}
					// Flag "0" was a removal, so the screen switches to the uncollected state and
					// the next request sends "1"; the reverse holds for "1".
					if (method.equals("0")) {
						showToast("已取消收藏");
						method = "1";
						collectBtn.setImageResource(R.drawable.icon_to_collect);
					} else {
						method = "0";
						showToast("已收藏");
						collectBtn.setImageResource(R.drawable.icon_collected);
					}
				}

				@Override
				protected JSONObject parseResponse(String arg0, boolean arg1) throws Throwable {
					return null;
				}
			});
		} else {
			// With no network, only a toast is shown and no request is made.
			ShowToast.showShort(this, R.string.net_break);
		}

	}

	public void shareThis(View view) {
		share.showShareDialog();
	}
	
	public class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * The ViewPager is resized before the tab styling is updated.
		 */
		public void onPageSelected(int arg0) {
			resetViewPagerHeight(arg0);
			setBackground(arg0);
		}
	}
	
	/**
	 * All three tabs are first reset to grey with hidden underlines, then the one at position is
	 * turned blue with its underline shown; a position outside 0 to 2 leaves all grey.
	 */
	protected void setBackground(int position) {
		resetColors();

		switch (position) {
		case 0:

			surportTv.setTextColor(getResources().getColor(R.color.blue));
			tabLine1.setVisibility(View.VISIBLE);
			break;
		case 1:
			homepageTv.setTextColor(getResources().getColor(R.color.blue));
			tabLine2.setVisibility(View.VISIBLE);
			break;

		case 2:
			newsTv.setTextColor(getResources().getColor(R.color.blue));
			tabLine3.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	private void resetColors() {
		surportTv.setTextColor(getResources().getColor(R.color.goods_detail_pager_text_grey));
		homepageTv.setTextColor(getResources().getColor(R.color.goods_detail_pager_text_grey));
		newsTv.setTextColor(getResources().getColor(R.color.goods_detail_pager_text_grey));
		tabLine1.setVisibility(View.INVISIBLE);
		tabLine2.setVisibility(View.INVISIBLE);
		tabLine3.setVisibility(View.INVISIBLE);
	}

	/**
	 * measure(0, 0) passes MeasureSpec.UNSPECIFIED with size 0 in both directions, so the child
	 * reports its natural height. The ViewPager's layout params must be LinearLayout.LayoutParams,
	 * or the cast fails. A null child leaves the height unchanged.
	 */
	public void resetViewPagerHeight(int position) {
		View child = viewPager.getChildAt(position);
		if (child != null) {
			child.measure(0, 0);
			int height = child.getMeasuredHeight();
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
			params.height = height;
			viewPager.setLayoutParams(params);
		}
	}

	public class myAsyncTask extends AsyncTask<Void, Void, Void> {

		// 方法执行后台任务
		protected Void doInBackground(Void... arg0) {
			try {
				// The sleep runs on a background thread; onPostExecute then runs on the main
				// thread, where touching views is allowed.
				Thread.sleep(800);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		// 后台任务结束后重新计算第一页的高度
		protected void onPostExecute(Void result) {

			resetViewPagerHeight(0);
			return;
		}

	}

}
