/*
 * Hosts two tabs of saved items, projects and goods, as pages of a ViewPager with clickable header
 * texts above it. onData builds the two fragments into a fresh pager adapter and listens for page
 * changes to recolour the header texts and move the underline divider. Clicking a header text
 * switches the page, which in turn triggers the same recolouring. Page 0 is projects and page 1 is
 * goods throughout, so the list order, the switch cases and the click targets must stay in step.
 */
package com.telvetra.app.qfund.ui.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.telvetra.app.im.adapter.MyFragmentPagerAdapter;
import com.telvetra.app.qfund.BaseFragmentActivity;
import com.telvetra.app.qfund.R;

import java.util.ArrayList;
import java.util.List;

public class MineCollecttionActivity extends BaseFragmentActivity implements View.OnClickListener {
    private TextView projectTv;
    private TextView goodsTv;
    private View divider1;
    private View divider2;

    private ViewPager pager;
    private CollectedProjectFragment prjFragment;
    private CollectedGoodsFragment goodsFragment;
    private MyFragmentPagerAdapter mAdapter;
    /**
     * Holds the pages in display order; onData clears and refills it.
     */
    private List<Fragment> fragmentList = new ArrayList<Fragment>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_mine_collection);
    }

    @Override
    protected void onInit() {
        projectTv= (TextView) findViewById(R.id.project_text);
        goodsTv= (TextView) findViewById(R.id.goods_text);
        divider1=findViewById(R.id.divider1);
        divider2=findViewById(R.id.divider2);
        pager= (ViewPager) findViewById(R.id.viewPager);

        projectTv.setOnClickListener(this);
        goodsTv.setOnClickListener(this);
    }

    @Override
    protected void onData() {
        // Clearing first keeps the list at exactly two entries if onData runs again, while
        // existing fragment instances are reused.
        fragmentList.clear();
        if (prjFragment==null){
            prjFragment=new CollectedProjectFragment();
        }
        if (goodsFragment==null){
            goodsFragment=new CollectedGoodsFragment();
        }

        if (mAdapter!=null){
            mAdapter=null;
        }

        fragmentList.add(prjFragment);
        fragmentList.add(goodsFragment);

        mAdapter=new MyFragmentPagerAdapter(this.getSupportFragmentManager(),fragmentList);
        pager.setAdapter(mAdapter);

        // Only onPageSelected does work. The selected tab gets the blue text and a visible
        // divider, and the other gets the default colour and a hidden divider.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position){
                    case 0:
                        projectTv.setTextColor(getResources().getColor(R.color.app_blue_color));
                        goodsTv.setTextColor(getResources().getColor(R.color.text_collection_default));

                        divider1.setVisibility(View.VISIBLE);
                        divider2.setVisibility(View.INVISIBLE);
                        break;
                    case 1:
                        projectTv.setTextColor(getResources().getColor(R.color.text_collection_default));
                        goodsTv.setTextColor(getResources().getColor(R.color.app_blue_color));

                        divider1.setVisibility(View.INVISIBLE);
                        divider2.setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        pager.setCurrentItem(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.project_text:
                // Moving to a different page makes the pager call onPageSelected, which updates
                // the header.
                pager.setCurrentItem(0);
                break;
            case R.id.goods_text:
                pager.setCurrentItem(1);
                break;
        }
    }

    public void onBack(View view){
        finish();
    }
}
