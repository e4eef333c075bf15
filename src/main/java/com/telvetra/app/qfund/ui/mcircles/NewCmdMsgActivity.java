/*
 * Shows stored messages whose action is a circle gift, comment or like as a pull-to-refresh list,
 * ten rows per page, in reverse query order. onData opens the database, filters every row into
 * allMessageList through queryDB, zeroes the unread-comments counter, then showListview copies the
 * first page into messageList, which backs the adapter. Refresh resets the page to 1 and
 * re-queries. Load-more only advances the page and slices the already-loaded list. Item clicks
 * open a circle detail or gratuity screen by action, and clearMsg deletes every non-system row
 * after confirmation.
 */
package com.telvetra.app.qfund.ui.mcircles;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.telvetra.app.im.qchat.PreferenceManager;
import com.telvetra.app.qfund.BaseFragmentActivity;
import com.telvetra.app.qfund.R;
import com.telvetra.app.qfund.db.CmdLoaclMessage;
import com.telvetra.app.qfund.db.CupboardSQLiteOpenHelper;
import com.telvetra.app.qfund.ui.adapter.NewCmdMsgAdapetr;
import com.telvetra.app.widget.pulltorefresh.XListView;
import com.wenhui.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import nl.qbusict.cupboard.CupboardFactory;
import nl.qbusict.cupboard.QueryResultIterable;

public class NewCmdMsgActivity extends BaseFragmentActivity implements XListView.IXListViewListener,AdapterView.OnItemClickListener {
    private XListView mListview;
    private PreferenceManager mPreferenceManager;
    private CupboardSQLiteOpenHelper dbHelper;
    private SQLiteDatabase sqlDb;
    /**
     * Rows currently displayed. The adapter holds this same list, so it is cleared and appended to
     * in place rather than replaced.
     */
    private List<CmdLoaclMessage> messageList = new ArrayList<>();
    /**
     * Every matching row from the last query, in query order. showListview reads page slices from
     * it.
     */
    private List<CmdLoaclMessage> allMessageList = new ArrayList<>();
    private NewCmdMsgAdapetr mAdapter = null;
    /**
     * One-based page index, reset by onRefresh and incremented by onLoadMore.
     */
    private int page = 1 ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_new_cmd_msg);
    }

    @Override
    protected void onInit() {
        mListview = (XListView) findViewById(R.id.listview);
        // This activity receives the list's refresh and load-more callbacks.
        mListview.setXListViewListener(this);
        mListview.setPullRefreshEnable(true);
        mListview.setOnItemClickListener(this);
        // Sets up the preference singleton that onData later fetches with getInstance.
        PreferenceManager.init(this);
    }

    @Override
    protected void onData() {
        // The helper is kept in a field so onDestroy can close it. sqlDb is shared by queryDB and
        // clearMsg.
        dbHelper = new CupboardSQLiteOpenHelper(this);
        sqlDb = dbHelper.getWritableDatabase();
        mPreferenceManager = PreferenceManager.getInstance();
        queryDB();
        // The unread counter is zeroed only when the screen opens, not on refresh.
        clearUnreadNum();
        showListview();
    }

    private void clearUnreadNum() {
        mPreferenceManager.setUnreadConmmetsMsg(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // dbHelper is assigned only in onData, hence the null check.
        if (dbHelper != null) dbHelper.close();
    }

    /**
     * Page n covers indices size-1-(n-1)*10 down to size-n*10. With 25 messages, page 1 adds
     * 24..15, page 2 adds 14..5, page 3 adds 4..0 and page 4 adds nothing. When no message
     * matched, only the refresh indicators are stopped.
     */
    private void showListview() {
        // Both indicators are stopped first, so a refresh over an empty table still ends its
        // spinner.
        onLoadView();
        if (allMessageList.size()>0){
            if (page==1){
                for (int i = allMessageList.size()-1 ;i>=0 ; i--){
                    // The loop walks every index but keeps only the last ten. With 7 rows the
                    // bound is -3, so all of them are added.
                    if(i>=allMessageList.size()-10)
                    messageList.add(allMessageList.get(i));
                }
                // Fewer than ten rows on the first page means nothing is left, so load-more is
                // turned off.
                if (messageList.size()<10){
                    mListview.setPullLoadEnable(false);
                }else {
                    mListview.setPullLoadEnable(true);
                }
                // A fresh adapter is built only for page 1. Later pages append to messageList and
                // notify the existing adapter.
                mAdapter = new NewCmdMsgAdapetr(this,messageList);
                mListview.setAdapter(mAdapter);
            }else {
                // Starting point for the page. With 25 rows on page 2 this is 24 - 10 = 14.
                for (int i = (allMessageList.size()-1) - (page-1)*10; i >=0 ;i-- ){
                    if (i>=allMessageList.size()-page*10)
                        messageList.add(allMessageList.get(i));
                }
                if (mAdapter!=null)
                    mAdapter.notifyDataSetChanged();
            }
        }
    }

    private void queryDB() {
            // Every row of the table is read and filtered in memory. There is no selection in the
            // query.
            QueryResultIterable<CmdLoaclMessage> cmdResult = null;
            try {
                cmdResult = CupboardFactory.cupboard().withDatabase(sqlDb).query(CmdLoaclMessage.class).query();
                Iterator<CmdLoaclMessage> cmdIterator = cmdResult.iterator();
                // Both callers run with page 1, so the lists are emptied before refilling.
                // Otherwise rows would be appended a second time.
                if (page==1){
                    allMessageList.clear();
                    messageList.clear();
                }
                while (cmdIterator.hasNext()) {
                    CmdLoaclMessage msg = cmdIterator.next();
                    // Putting the literal on the left means a row with a null action is skipped
                    // instead of throwing.
                    if ("circle_zengsong".equals(msg.action)||"circle_comment".equals(msg.action)||"circle_clicklike".equals(msg.action) ) {
                        allMessageList.add(msg);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The cursor is closed in finally, so it is released even when reading throws.
                if (cmdResult != null) cmdResult.close();
            }

    }
    @Override
    public void onRefresh() {
        // Resetting the page makes showListview rebuild the adapter from the first slice of the
        // fresh query.
        page = 1;
        queryDB();
        showListview();
    }

    @Override
    public void onLoadMore() {
        // No query runs here. The next slice comes from allMessageList as loaded at the last
        // refresh.
        page ++ ;
        showListview();
    }
    private void onLoadView() {
        mListview.stopRefresh();
        mListview.stopLoadMore();
        mListview.setRefreshTime("刚刚");
    }
    /**
     * The View parameter matches the signature Android requires for onClick handlers named in
     * layout XML.
     */
    public void finish(View view){
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent() ;
        // List positions are one ahead of messageList, so position 1 is row 0. Likes and comments
        // open the circle detail screen.
        if (messageList.get(position-1).action.equals("circle_clicklike")||messageList.get(position-1).action.equals("circle_comment")){
            if (messageList.get(position-1).action.equals("circle_clicklike")){
                // Only likes set the form_msg flag on the detail screen's intent.
                intent.putExtra("form_msg",true);
            }
            intent.putExtra("circle_id",messageList.get(position-1).msgId) ;
            intent.setClass(this,CircleDetailsActivity.class) ;
        }else {
            // After the filter in queryDB, the only other action reaching here is the gift action,
            // which opens the gratuity list.
            intent.setClass(this,GratuityListActivity.class) ;
            intent.putExtra("circle_id",messageList.get(position-1).msgId) ;
        }
        startActivity(intent); ;
    }

    public void clearMsg(View view){
        boolean isMsg =false ;
            // Counts any row at all, including system rows, to decide whether the dialog is shown.
            QueryResultIterable<CmdLoaclMessage> cmdResult = CupboardFactory.cupboard().withDatabase(sqlDb).query(CmdLoaclMessage.class).query();
            Iterator<CmdLoaclMessage> cmdIterator = cmdResult.iterator();
            if (cmdIterator.hasNext()) {
                isMsg = true ;
            }
            cmdResult.close();
            if (isMsg){
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("确认清空所有消息吗")
                        .setCancelText("取消")
                        .setConfirmText("确定")
                        .showCancelButton(true)
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                            }
                        }).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                try {
                                    // Re-reads the whole table at confirm time and deletes row by
                                    // row.
                                    Iterator<CmdLoaclMessage> cmdIterator = CupboardFactory.cupboard().withDatabase(sqlDb).query(CmdLoaclMessage.class).query().iterator();
                                    while (cmdIterator.hasNext()) {
                                        final CmdLoaclMessage msg = cmdIterator.next();
                                        // system messages are kept
                                        if (!msg.action.equals("system")) {
                                            // The numeric _id is turned into a string because the
                                            // selection arguments are strings.
                                            CupboardFactory.cupboard().withDatabase(sqlDb).delete(CmdLoaclMessage.class,"_id = ?",msg._id+"") ;
                                        }
                                    }
                                }catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // Both pulls are disabled, so the list cannot reload until the
                                // screen is reopened.
                                mListview.setPullLoadEnable(false);
                                mListview.setPullRefreshEnable(false);
                                // Clearing in place empties the adapter's own list, so the notify
                                // below shows an empty list.
                                messageList.clear();
                                allMessageList.clear();
                                if (mAdapter!=null)
                                    mAdapter.notifyDataSetChanged();
                                sDialog.dismissWithAnimation();
                            }
                        })
                        .show();
            }

    }
}
