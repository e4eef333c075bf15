/*
 * Shows one goods item fetched by ID. From this screen the user can view its pictures, switch
 * between three detail tabs, collect or uncollect it, share it, chat with customer service, add it
 * to the cart, or go on to the buy or redeem screen. onCreate reads the goods ID and page mode
 * from the intent and finishes when either is empty. onInit binds views and adjusts the buttons
 * for mode "1" (redeem with caibi) or mode "2" (normal buy). onData builds the tab fragments and
 * starts the detail request. onOverResult stores the parsed detail in goodsDetal and fills the
 * views; the click handlers then read goodsDetal, quantity and method, so most of them rely on
 * that response having arrived. Redeem mode adds a balance request before BuyNowActivity opens.
 */
package com.telvetra.app.qfund.ui.supermarket;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.flyco.banner.anim.select.RotateEnter;
import com.flyco.banner.anim.unselect.NoAnimExist;
import com.flyco.banner.widget.Banner.base.BaseBanner;
import com.flyco.widget.BannerItem;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.telvetra.app.im.adapter.MyFragmentPagerAdapter;
import com.telvetra.app.im.ui.ChatActivity;
import com.telvetra.app.modle.get.GoodsInfo;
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
import com.telvetra.app.widget.scanpicture.ScanPictureActivity;
import com.wenhui.pedant.SweetAlert.SweetAlertDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情
 */
public class GoodsDetailsActivity extends BaseFragmentActivity implements
        AsyncCacheHttpForGet.LoadOverListener, View.OnClickListener
{

    /**
     * Filled in showDetail only when the detail has pictures; tapping an item opens the
     * full-screen picture viewer at that index.
     */
    private SimpleImageBanner topBanners;// 顶部banner

    private ImageButton customBtn;// 在线客服

    private ImageButton collectBtn;

    private ImageButton shareBtn;

    private TextView goodsName;

    private TextView goodsPrice;

    private TextView goodsRemains;

    private TextView soldNumber;

    private TextView backGoods;

    private TextView goodsRealBuy;

    private TextView priceSign;

    private TextView priceMarket;

    private TextView goods_rmb;

    private RelativeLayout goodsIntroBtn;

    private RelativeLayout goodsParamBtn;

    private RelativeLayout goodsCreditBtn;

    private TextView goodsCommentTv;// 商品评论 按钮

    private TextView goodsParamTv;// 商品参数 按钮

    private TextView goodsIntroTv;// 商品详细介绍 按钮

    private View tabLine1;

    private View tabLine2;
    private View tabLine3;

    private TextView buyNow;// 立即购买

    private TextView addCarBtn;// 加入购物车

    private ViewPager viewPager;

    private TextView goodsNumber;

    /**
     * Order matters: index 0 is the introduction, 1 the parameters and 2 the comments, matching
     * the setCurrentItem calls in onClick and the cases in setBackground.
     */
    private List<Fragment> fragmentList = new ArrayList<Fragment>();
    private GoodsIntroduceOrParamsFragment goodsIntroFrag;// 商品详细介绍 tab
    private GoodsIntroduceOrParamsFragment goodsParamFrag;// 商品参数 tab
    private GoodsCommentFragment goodsCommentFrag;// 商品评论 tab

    private MyFragmentPagerAdapter adapter;

    /**
     * Compared with fromWhere: "1" selects the redeem layout and the caibi balance check, and "2"
     * selects the normal buy layout.
     */
    private static final String GOODS_PREMIUM = "1";
    private static final String GOODS_NORMAL = "2";


    /**
     * Intent extra keys read in onCreate; WHICH_PAGE is also passed on to BuyNowActivity so it
     * gets the same mode.
     */
    public static String GOODS_ID = "goods_id";
    public static String WHICH_PAGE = "from_where";// 标识是兑换还是购买

    private String goodsId;// 商品ID
    private String fromWhere;


    /**
     * Stays null until onOverResult receives a detail that ResponseUtils parses to a non-null
     * object.
     */
    private GoodsInfo goodsDetal;// 商品信息
    /**
     * The minus branch can lower this to 0, and buy-now then refuses with a toast instead of
     * opening the next screen.
     */
    private int quantity = 1;// 购买数量  默认为1
    /**
     * Sent as biaoshi by saveCollection. showDetail sets it from shoucangbiaoshi, and it flips
     * after each successful toggle; it stays "" until the detail loads.
     */
    private String method = "";// 区分是加收藏还是取消  0取消  1加

    private ArrayList<String> bigUrls = new ArrayList<>();
    private boolean hasEnoughMoney = false;// 是否有足够财币去购买

    /**
     * Replaced by a new Dialog each time showWindow runs.
     */
    private Dialog mDialog;
    /**
     * Null until Glide delivers the first picture as a bitmap; shareThis does nothing while it is
     * null.
     */
    private ShareDialog share = null;// 分享类
    private Bitmap sharedBitmap = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        goodsId = getIntent().getStringExtra(GOODS_ID);
        fromWhere = getIntent().getStringExtra(WHICH_PAGE);

        // With either extra missing, the activity finishes without setting a content view.
        if (TextUtils.isEmpty(goodsId) || TextUtils.isEmpty(fromWhere))
        {// 商品ID 或  fromWhere 为空 就关闭当前页面
            finish();
        }
        else
        {
            setContentView(R.layout.aty_goods_details);
        }
    }

    @Override
    protected void onInit()
    {
        topBanners = (SimpleImageBanner) findViewById(R.id.goods_simple_banner);
        topBanners.setFocusable(true);
        topBanners.setOnItemClickL(new BaseBanner.OnItemClickL()
        {
            @Override
            public void onItemClick(int position)
            {
                // Reads goodsDetal.tupian at click time and passes the whole list with the tapped
                // index, so the viewer can page through every picture.
                bigUrls = goodsDetal.tupian;
                Intent intent = new Intent(GoodsDetailsActivity.this,
                        ScanPictureActivity.class);
                intent.putExtra("image_urls", bigUrls);
                intent.putExtra("image_index", position);
                startActivity(intent);
            }
        });

        customBtn = (ImageButton) findViewById(R.id.custom_service);
        collectBtn = (ImageButton) findViewById(R.id.collect);
        shareBtn = (ImageButton) findViewById(R.id.shareBtn);
        goodsName = (TextView) findViewById(R.id.goods_name);
        goodsPrice = (TextView) findViewById(R.id.goods_price);
        goodsRemains = (TextView) findViewById(R.id.goods_kucun);
        soldNumber = (TextView) findViewById(R.id.goods_infos);
        backGoods = (TextView) findViewById(R.id.check_back_infos);
        goodsRealBuy = (TextView) findViewById(R.id.goods_real_buy);
        priceSign = (TextView) findViewById(R.id.goods_price_sign);
        priceMarket = (TextView) findViewById(R.id.goods_price_market);
        goods_rmb = (TextView) findViewById(R.id.goods_rmb);
        goodsIntroBtn = (RelativeLayout) findViewById(R.id.tab_goods_introduce);
        goodsParamBtn = (RelativeLayout) findViewById(R.id.tab_goods_canshu);
        goodsCreditBtn = (RelativeLayout) findViewById(R.id.tab_goods_credit);
        goodsCommentTv = (TextView) findViewById(R.id.textView3);
        goodsParamTv = (TextView) findViewById(R.id.textView2);
        goodsIntroTv = (TextView) findViewById(R.id.textView1);
        tabLine1 = findViewById(R.id.tab_goods_line1);
        tabLine2 = findViewById(R.id.tab_goods_line2);
        tabLine3 = findViewById(R.id.tab_goods_line3);
        buyNow = (TextView) findViewById(R.id.goods_buy_now);
        addCarBtn = (TextView) findViewById(R.id.goods_add_car);
        viewPager = (ViewPager) findViewById(R.id.tab_goods_content);

        // The three tab headers share onClick, which maps each one to a ViewPager page.
        goodsIntroBtn.setOnClickListener(this);
        goodsParamBtn.setOnClickListener(this);
        goodsCreditBtn.setOnClickListener(this);

        ScrollView scrollView = (ScrollView) findViewById(R.id.scrollview);
        scrollView.requestFocus();
        scrollView.setFocusable(true);
        scrollView.setFocusableInTouchMode(true);

        customBtn.setOnClickListener(this);
        collectBtn.setOnClickListener(this);
        backGoods.setOnClickListener(this);
        buyNow.setOnClickListener(this);
        goodsRealBuy.setOnClickListener(this);
        addCarBtn.setOnClickListener(this);

        // Mode "1" shows the share and cart buttons, hides the plain price and sign, and shows
        // priceMarket. Mode "2" only hides priceMarket. Any other value leaves the layout defaults
        // and the buy button text untouched.
        if (TextUtils.equals(GOODS_PREMIUM, fromWhere))
        {// 商品分类编号 【1】 兑换
            buyNow.setText("立即兑换");
            shareBtn.setVisibility(View.VISIBLE);
            addCarBtn.setVisibility(View.VISIBLE);
            priceSign.setVisibility(View.GONE);
            goodsPrice.setVisibility(View.GONE);
            priceMarket.setVisibility(View.VISIBLE);
        }
        else if (TextUtils.equals(GOODS_NORMAL, fromWhere))
        {// 商品分类编号 【2】 购买
            buyNow.setText("立即购买");
            priceMarket.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onData() {
        // Registers this activity with ActivitiesManager before the page content is built.
        ActivitiesManager.getInstance().push(this);
        // Clearing first keeps the list at three entries if onData runs again; the null checks
        // reuse fragments that already exist instead of creating new ones.
        fragmentList.clear();
        if (goodsIntroFrag == null) {
            // The introduction and parameter tabs use the same fragment class with different
            // request paths, each keyed by goodsId.
            goodsIntroFrag = new GoodsIntroduceOrParamsFragment(
                    "app2/shangpin/detail_shangpin_jieshao_web/", goodsId);
        }

        if (goodsParamFrag == null) {
            goodsParamFrag = new GoodsIntroduceOrParamsFragment(
                    "app2/shangpin/detail_shangpin_canshu_web/", goodsId);
        }

        if (goodsCommentFrag == null) {
            goodsCommentFrag = new GoodsCommentFragment(goodsId);
        }

        fragmentList.add(goodsIntroFrag);
        fragmentList.add(goodsParamFrag);
        fragmentList.add(goodsCommentFrag);

        // 设置ViewPager适配器
        if (adapter != null) {
            adapter = null;
        }

        // A fresh adapter over the rebuilt list is set on every call, replacing any earlier one.
        adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(),
                fragmentList);
        viewPager.setAdapter(adapter);
        // 为ViewPager增加事件监听(监听滑动页面)
        viewPager.setOnPageChangeListener(new MyPageChangeListener());
        // With three pages and a limit of 2, every other page is within reach of the current one,
        // so all three fragments stay alive while switching tabs.
        viewPager.setOffscreenPageLimit(2);
        // 延时后重新计算第一页的高度
        new myAsyncTask().execute();

        // Fetched after the tabs are set up; the result comes back through onOverResult.
        loadingData();

    }

    private void loadingData() {

        // The query carries the stored login token and the goods ID as shangpin_id.
        HashMap<String, Object> getMap = new HashMap<String, Object>();
        getMap.put("token", super.mSpUtil.getToken());
        getMap.put("shangpin_id", goodsId);
        String requestUrl = ParamsUtils.buildParams(
                "app2/shangpin/detail_shangpin/", getMap);


        // getInstance(this) is called before getCacheHttp; the response is delivered to
        // onOverResult because this activity implements LoadOverListener.
        AsyncCacheHttpForGet.getInstance(this);
        AsyncCacheHttpForGet.getCacheHttp(requestUrl, this);

    }

    public void onBack(View v) {
        finish();
    }

    @Override
    public void onOverResult(String request, String result) {

        // A null parse result leaves every view as it was and goodsDetal stays null, so the
        // handlers that check for null ignore taps.
        goodsDetal = ResponseUtils.getGoodsDetail(GoodsDetailsActivity.this,
                result);
        if (goodsDetal != null)
        {
            showDetail();
        }

    }

    private void showDetail() {

        goodsName.setText(goodsDetal.mingcheng);
        goodsRemains.setText("库存:" + goodsDetal.kucun);

        // With no pictures, the banner gets no source and share is never built, so the share
        // button stays inert.
        if (goodsDetal.tupian != null && goodsDetal.tupian.size() > 0)
        {
            // One BannerItem per picture URL, in the same order as tupian, so banner positions
            // match viewer indexes.
            List<BannerItem> adListInfo = new ArrayList<BannerItem>();
            for (int i = 0; i < goodsDetal.tupian.size(); i++)
            {
                BannerItem item = new BannerItem();
                item.imgUrl = goodsDetal.tupian.get(i);
                adListInfo.add(item);
            }
            topBanners.setSelectAnimClass(RotateEnter.class)
                    .setUnselectAnimClass(NoAnimExist.class)
                    .setSource(adListInfo).startScroll();

            // 获取图片的bitmap
            Glide.with(this).load(goodsDetal.tupian.get(0)).asBitmap()
                    .into(new SimpleTarget<Bitmap>()
                    {
                        @Override
                        public void onResourceReady(Bitmap bitmap,
                                GlideAnimation<? super Bitmap> glideAnimation)
                        {
                            sharedBitmap = bitmap;
                            share = new ShareDialog(GoodsDetailsActivity.this,
                                    "精品推荐", "http://www.shop.example/weixin/mall/malldetail/"
                                            + goodsId, goodsDetal.mingcheng,
                                    bitmap);
                        }
                    });
        }

        // Redeem mode shows caibidanjia with the caibi suffix and danjia with a yuan sign. Buy
        // mode formats danjia to two decimals, for example "12.5" becomes 12.50 and "8" becomes
        // 8.00.
        if (TextUtils.equals(GOODS_PREMIUM, fromWhere)) {
            // 精品
            priceMarket.setText(goodsDetal.caibidanjia + "财币");
            goods_rmb.setText("￥" + goodsDetal.danjia);
            soldNumber.setText(goodsDetal.goumaishu + "人兑换");

        } else if (TextUtils.equals(GOODS_NORMAL, fromWhere)) {
            // 普通
            soldNumber.setText(goodsDetal.goumaishu + "人购买");

            DecimalFormat df = new DecimalFormat("0.00");
            double x = Double.valueOf(goodsDetal.danjia);
            String result = df.format(x);
            goodsPrice.setText(result);

        }

        // Only "1" counts as returnable; otherwise the label is disabled, so tapping it never
        // opens the return rules page.
        if (TextUtils.equals("1", goodsDetal.zhichituihuo)) {
            backGoods.setText("支持退货");
        } else {
            backGoods.setText("不支持退货");
            backGoods.setEnabled(false);
        }

        // A value of "1" shows the collected icon and sets method to "0", so the next tap sends a
        // cancel; any other value prepares an add.
        if (goodsDetal.shoucangbiaoshi.equals("1")) {
            collectBtn.setImageResource(R.drawable.collection_ok);
            method = "0";
        } else {
            method = "1";
            collectBtn.setImageResource(R.drawable.collection_normal);
        }

        goodsCommentTv.setText("评价(" + goodsDetal.pingjiashu + ")");

    }

    /**
     * 设置tab 背景
     */
    protected void setBackground(int position) {

        resetColors();

        switch (position) {
            case 0:
                goodsIntroTv.setTextColor(getResources().getColor(R.color.blue));
                tabLine1.setVisibility(View.VISIBLE);
                break;
            case 1:
                goodsParamTv.setTextColor(getResources()
                        .getColor(R.color.blue));
                tabLine2.setVisibility(View.VISIBLE);
                break;
            case 2:
                goodsCommentTv.setTextColor(getResources().getColor(
                        R.color.blue));
                tabLine3.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void resetColors() {
        goodsIntroTv.setTextColor(getResources().getColor(
                R.color.goods_detail_pager_text_grey));
        goodsParamTv.setTextColor(getResources().getColor(
                R.color.goods_detail_pager_text_grey));
        goodsCommentTv.setTextColor(getResources().getColor(
                R.color.goods_detail_pager_text_grey));
        tabLine1.setVisibility(View.INVISIBLE);
        tabLine2.setVisibility(View.INVISIBLE);
        tabLine3.setVisibility(View.INVISIBLE);

    }

    /**
     * One Intent is shared by the branches that open BuyNowActivity or the return rules page;
     * branches that don't use it just discard it.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId())
        {
            // Stops at 0, so quantity never goes negative.
            case R.id.goods_minus_btn:// 减
                if (quantity > 0)
                {
                    quantity--;
                    goodsNumber.setText("" + quantity);
                }
                break;
            case R.id.goods_add_btn:// 加
                // Capped by kucun parsed as an integer; for example, with kucun 3 and quantity
                // already 3, the tap changes nothing.
                if (quantity < Integer.valueOf(goodsDetal.kucun))
                {
                    quantity++;
                    goodsNumber.setText("" + quantity);
                }
                break;

            // Always opens the chat screen with the fixed user ID kefu001.
            case R.id.custom_service:
                // 和客服聊天
                Intent intent1 = new Intent(this, ChatActivity.class);
                intent1.putExtra("userId", "kefu001");
                startActivity(intent1);
                break;
            case R.id.collect:// 收藏
                // User type 0 is treated as a visitor, who gets the login prompt instead of the
                // collect request.
                int type1 = super.mSpUtil.getUserType();
                if (type1 == 0)
                {// 游客
                    gotoLogin();
                    return;
                }
                saveCollection();
                break;
            case R.id.goods_buy_now:// 立即购买 / 兑换

                int type = super.mSpUtil.getUserType();
                if (type == 0)
                {// 游客
                    gotoLogin();
                    return;
                }

                // Taps before the detail has loaded are ignored.
                if (goodsDetal == null)
                {
                    return;
                }

                if (goodsDetal.kucun == 0)
                {
                    Toast.makeText(this, "该商品库存不足！", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Reached only when kucun is non-zero; quantity 0 is possible after the minus
                // button has been used.
                if (quantity == 0)
                {
                    super.showToast("至少选择一件商品");
                }
                else
                {
                    // Redeem mode first asks for the caibi balance, and loadingAccount decides
                    // whether to continue; other modes go straight to BuyNowActivity with the
                    // goods, count and mode.
                    if (TextUtils.equals(GOODS_PREMIUM, fromWhere))
                    {// 财币 兑换
                        loadingAccount();

                    }
                    else
                    {
                        intent.setClass(this, BuyNowActivity.class);
                        intent.putExtra("goods_info", goodsDetal);
                        intent.putExtra("goods_count", quantity);
                        intent.putExtra(WHICH_PAGE, fromWhere);
                        startActivity(intent);
                    }
                }
                break;
            // This branch always passes mode "2", so BuyNowActivity opens as a normal purchase
            // even when this page was opened in redeem mode.
            case R.id.goods_real_buy:


                if (super.mSpUtil.getUserType() == 0)
                {// 游客
                    gotoLogin();
                    return;
                }
                if (goodsDetal.kucun == 0)
                {
                    Toast.makeText(this, "该商品库存不足！", Toast.LENGTH_SHORT).show();
                    return;
                }
                else
                {
                    intent.setClass(this, BuyNowActivity.class);
                    intent.putExtra("goods_info", goodsDetal);
                    intent.putExtra("goods_count", quantity);
                    intent.putExtra(WHICH_PAGE, GOODS_NORMAL);
                    startActivity(intent);
                }

                break;
            case R.id.goods_add_car:// 加入购物车
                addToShoppingCar();
                break;
            // Passes the goods' tuihuoguize URL together with a fixed title to the rules page.
            case R.id.check_back_infos:// 查看退货规则
                intent.setClass(this, BackGoodsRulesActivity.class);
                intent.putExtra("url", goodsDetal.tuihuoguize);
                intent.putExtra("title", "退货规则");
                startActivity(intent);
                break;
            // Setting the page fires MyPageChangeListener, which resizes the pager and updates the
            // tab highlight.
            case R.id.tab_goods_introduce:
                viewPager.setCurrentItem(0);
                break;
            case R.id.tab_goods_canshu:
                viewPager.setCurrentItem(1);
                break;
            case R.id.tab_goods_credit:
                viewPager.setCurrentItem(2);
                break;
        }
    }

    /**
     * Cancel only dismisses the dialog. Confirm calls AppUtils.goToLogin, then
     * ActivitiesStack.popAll(true), then dismisses.
     */
    private void gotoLogin()
    {

        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("您还未登录,请先去登录")
                .setCancelText("取消")
                .setConfirmText("登录")
                .showCancelButton(true).setCancelClickListener(
                new SweetAlertDialog.OnSweetClickListener()
                {
                    @Override
                    public void onClick(SweetAlertDialog mDialog)
                    {
                        mDialog.dismissWithAnimation();
                    }
                }).setConfirmClickListener(
                new SweetAlertDialog.OnSweetClickListener()
                {
                    @Override
                    public void onClick(SweetAlertDialog mDialog)
                    {
                        AppUtils.goToLogin(GoodsDetailsActivity.this);
                        ActivitiesStack.getInstance().popAll(true);
                        mDialog.dismissWithAnimation();
                    }
                }).show();
    }


    /**
     * 获取用户财币账户
     */
    private void loadingAccount() {

        // Without a network connection, only a short toast is shown and no request is made.
        if (NetWorkUtils.isNetworkAvailable(this)) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("token", mSpUtil.getToken());
            String requestApi = ParamsUtils.buildParams(
                    "app2/caifu/get_user_caifu_total/", map);

            AsyncHttpUtils.get(requestApi, new AsyncHttpUtils.LoadCompletedListener() {
                @Override
                public void onCompleted(String request, String result) {
                    try {
                        // The reply is expected to hold errcode, errdesc and data. errdesc is read
                        // before errcode is checked, so a reply without it goes to the catch block
                        // and nothing is shown.
                        JSONObject resultAllata = new JSONObject(result);
                        int errcode = resultAllata.getInt("errcode");
                        String errdesc = resultAllata.getString("errdesc");
                        if (errcode == 0) {
                            long userAccout = resultAllata.getLong("data");

                            // 有足够的财币去购买
                            if (userAccout >= quantity * goodsDetal.caibidanjia)
                            {
                                // The count is written into the shared goodsDetal object before it
                                // is put into the intent.
                                goodsDetal.selectedCount = quantity;
                                Intent intent = new Intent();
                                intent.setClass(
                                        GoodsDetailsActivity.this,
                                        BuyNowActivity.class);
                                intent.putExtra("goods_info",
                                        goodsDetal);
                                intent.putExtra("goods_count",
                                        quantity);
                                intent.putExtra(
                                        WHICH_PAGE,
                                        fromWhere);

                                startActivity(intent);
                            }
                            else
                            { // 弹出 是否去充值
                                showWindow();
                            }
                        } else {
                            showToast(errdesc);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });

        } else {
            ShowToast.showShort(this, R.string.net_break);
        }

    }

    /**
     * Inflates the top-up dialog layout. Confirm dismisses it and opens BuyCaiBiActivity through
     * the base-class startActivity overload that takes a class; cancel only dismisses.
     */
    private void showWindow() {
        View view = LayoutInflater.from(this).inflate(
                R.layout.dialog_charge, null);

        mDialog = new Dialog(GoodsDetailsActivity.this, R.style.dialog_default);

        mDialog.setContentView(view);

        Button confirm = (Button) view.findViewById(R.id.confirm_btn);
        Button cancel = (Button) view.findViewById(R.id.cancel_btn);

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                startActivity(BuyCaiBiActivity.class);
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        mDialog.show();
    }

    /**
     * Sends the token, the goods ID and the current quantity as shuliang; without a network
     * connection only a toast is shown.
     */
    private void addToShoppingCar() {
        if (NetWorkUtils.isNetworkAvailable(this)) {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("token", mSpUtil.getToken());
            params.put("shangpin_id", goodsId);
            params.put("shuliang", quantity);
            String requestApi = ParamsUtils.buildParams(
                    "app2/gouwuche/add_gouwuche/", params);

            // parseResponse returns null, so the JSONObject argument is always null and only the
            // raw result string is examined.
            AsyncHttpUtils.get(requestApi, new BaseJsonHttpResponseHandler<JSONObject>() {

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      Throwable throwable, String responseString,
                                      JSONObject errorResponse) {
                    showToast("加入购物车失败");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      String result, JSONObject response) {
                    // The added-to-cart toast appears only when ResponseUtils.isOperationErr
                    // returns true for the raw reply; otherwise this handler shows nothing itself.
                    if (ResponseUtils.isOperationErr(
                            GoodsDetailsActivity.this, result)) {

                        showToast("已添加到购物车");

                    }

                }

                @Override
                protected JSONObject parseResponse(String responseString,
                                                   boolean isFailure) throws Throwable {
                    return null;
                }
            });

        }
        else {
            ShowToast.showShort(this, R.string.net_break);
        }
    }

    /**
     * 自定义显示分享窗口的方法
     */
    public void shareThis(View view)
    {
        if (share != null)
        {
            share.showShareDialog();
        }
    }

    /**
     * （标记、取消收藏）
     */
    private void saveCollection() {
        if (NetWorkUtils.isNetworkAvailable(this) == false) {
            ShowToast.showShort(this, R.string.net_break);
            return;
        }

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("token", mSpUtil.getToken());
        params.put("type", "shangpin");
        params.put("wenzhang_id", goodsId);
        params.put("biaoshi", method);
        String requestApi = ParamsUtils.buildParams(
                "app2/shoucang/biaoji_shoucang/", params);

        AsyncHttpUtils.get(requestApi,
                new BaseJsonHttpResponseHandler<JSONObject>() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, String responseString,
                                          JSONObject errorResponse) {
                        showToast("操作失败");
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String result, JSONObject response) {
                        // method and the icon flip only after a reply that
                        // ResponseUtils.isOperationErr accepts; a failed request shows a toast and
                        // keeps the old state, so the next tap repeats the same action.
                        if (ResponseUtils.isOperationErr(
                                GoodsDetailsActivity.this, result)) {

                            if (method.equals("0")) {
                                showToast("已取消收藏");
                                method = "1";
                                collectBtn
                                        .setImageResource(R.drawable.collection_normal);
                            } else {
                                method = "0";
                                showToast("已收藏");
                                collectBtn
                                        .setImageResource(R.drawable.collection_ok);
                            }
                        }

                    }

                    @Override
                    protected JSONObject parseResponse(String responseString,
                                                       boolean isFailure) throws Throwable {
                        return null;
                    }
                });
    }

    /**
     * measure(0,0) passes MeasureSpec UNSPECIFIED for both dimensions, so the child reports its
     * full natural height, which then becomes the pager height. The cast needs the pager's parent
     * to supply LinearLayout.LayoutParams. A null child, for example before layout, leaves the
     * height unchanged.
     */
    public void resetViewPagerHeight(int position) {
        View child = viewPager.getChildAt(position);
        if (child != null) {
            child.measure(0,0);
            int h = child.getMeasuredHeight();
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.viewPager
                    .getLayoutParams();
            params.height = h;

            this.viewPager.setLayoutParams(params);
        }
    }

    /**
     * Only onPageSelected does any work: it fits the pager to the selected page and highlights the
     * matching tab. The other two callbacks are empty.
     */
    public class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

            resetViewPagerHeight(position);
            // 设置tab的背景
            setBackground(position);

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

    }

    /**
     * Sleeps 800 ms on a background thread, then resizes page 0 on the UI thread, giving the first
     * tab time to lay out before it is measured.
     */
    public class myAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params)
        {
            try
            {
                Thread.sleep(800);
            }
            catch (InterruptedException e)
            {
                // An interruption is only printed; onPostExecute still runs and resizes page 0.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            resetViewPagerHeight(0);
        }

    }
}
