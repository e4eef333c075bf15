/*
 * Lists the locally stored system messages and lets the user delete one with a long press. onData
 * opens the Cupboard-backed SQLite database, reads every stored message, keeps those whose action
 * is "system" and shows them only if at least one is found. Confirming a long press removes the
 * row from both the database and messageList, so the list view and the table stay matched. The
 * database helper stays open for the activity's life and is closed in onDestroy.
 */
package com.telvetra.app.qfund.ui.mine;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telvetra.app.qfund.BaseFragmentActivity;
import com.telvetra.app.qfund.R;
import com.telvetra.app.qfund.db.CmdLoaclMessage;
import com.telvetra.app.qfund.db.CupboardSQLiteOpenHelper;
import com.telvetra.app.qfund.ui.adapter.CmdMessageAdapetr;
import com.wenhui.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import nl.qbusict.cupboard.CupboardFactory;

public class MineMessageActivity extends BaseFragmentActivity implements AdapterView.OnItemLongClickListener {
    private ListView mListview;

    private CupboardSQLiteOpenHelper dbHelper;
    /**
     * Kept open after onData so the delete callback can reuse it.
     */
    private SQLiteDatabase sqlDb;
    /**
     * Adapter rows map one-to-one onto this list, so a ListView position indexes it directly.
     */
    private List<CmdLoaclMessage> messageList=new ArrayList<>();

    private CmdMessageAdapetr mAdapter=null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_mine_message);
    }

    @Override
    protected void onInit() {
        mListview= (ListView) findViewById(R.id.message_listview);
    }

    @Override
    protected void onData() {
        dbHelper=new CupboardSQLiteOpenHelper(this);
        sqlDb=dbHelper.getWritableDatabase();

        try {
            Iterator<CmdLoaclMessage> iterator=CupboardFactory.cupboard().withDatabase(sqlDb).query(CmdLoaclMessage.class).query().iterator();
            CmdLoaclMessage entity=null;
            while (iterator.hasNext()){
                entity=iterator.next();
                // only system messages are listed here
                if (entity.action.equals("system")){
                    messageList.add(entity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With no system messages, no adapter or long-press listener is set, so the list stays
        // empty and deletion cannot be reached.
        if (messageList.size()>0){
            mAdapter=new CmdMessageAdapetr(MineMessageActivity.this,messageList);
            mListview.setAdapter(mAdapter);
            mListview.setOnItemLongClickListener(MineMessageActivity.this);
        }
    }

    public void onBack(View v){
        finish();
    }

    @Override
    protected void onDestroy() {
        if (dbHelper != null) {
            dbHelper.close();
        }
        super.onDestroy();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        showDeleteWindow(position);
        // Returning false leaves the long press unconsumed.
        return false;
    }

    private void showDeleteWindow(final int position){
        final  long _id= messageList.get(position)._id;
        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("确定要删除该消息吗")
                .setCancelText("取消")
                .setConfirmText("确定")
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
                        try {
                            // The database row is deleted first; if that throws, the list and
                            // adapter are left unchanged.
                            CupboardFactory.cupboard().withDatabase(sqlDb).delete(CmdLoaclMessage.class,messageList.get(position)._id);
                            // Deleting position 2 of 5, for example, shifts the later two up by
                            // one, and notifyDataSetChanged redraws them.
                            messageList.remove(position);
                            mAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        mDialog.dismissWithAnimation();
                    }
                })
                .show();
    }
}
