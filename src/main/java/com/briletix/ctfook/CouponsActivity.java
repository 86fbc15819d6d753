/*
 * Lists the user's coupons in pages of 10 and applies a tapped coupon to an order. _progressRun
 * and _doWork load and show the first page, and GroupUtil.handlerCouponsPage starts a
 * GetCouponsDataTask that appends the next page. A tap stores the coupon's password and asks for
 * confirmation. After that, _progressRun2 sends the password and _doWork2 opens MakeOrderActivity
 * with the returned total. Back also goes to MakeOrderActivity with TotalProm, and a system status
 * of 3 clears the session and offers login.
 */
package com.briletix.ctfook;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.briletix.adapter.CouponsAdapter;
import com.briletix.common.CTFConfig;
import com.briletix.common.GroupUtil;
import com.briletix.common.Utils;
import com.briletix.domain.CouponsEntity;
import com.briletix.domain.CouponsListResultEntity;
import com.briletix.domain.UseCouponsEntity;
import com.briletix.view.BaseActivity;
import com.briletix.xml.OrderListXML;
import com.mobclick.android.MobclickAgent;

import java.util.List;

public class CouponsActivity extends BaseActivity{
    
    private ListView couponsList;
    private List<CouponsEntity> couponsItems;
    
    private CouponsAdapter couponsListAdapter;
    private TextView notyNodata02;
    
    private CouponsListResultEntity couponsM;
    private UseCouponsEntity entity;
    
    /**
     * StartIndex counts pages, not records. It goes up by one for each extra page, and the
     * last-page check multiplies it by Top.
     */
    private int StartIndex=1;
    private final int Top=10;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.p_coupons);
        
        notyNodata02 = (TextView) findViewById(R.id.no_data_txt02);
        couponsList=(ListView)findViewById(R.id.coupons_listview);
 
        // TotalProm starts as the "Barcode" extra and is replaced by the total returned once a
        // coupon is used. Back passes on its current value.
        TotalProm = this.getIntent().getStringExtra("Barcode");
        
        _showProgressDlg(getParent());
        
        // Any message posted to this shared handler loads the next page; its content is ignored.
        GroupUtil.handlerCouponsPage = new Handler() {
            public void handleMessage(Message msg) {
                new GetCouponsDataTask().execute();
            }
        };
    }
    /**
     * Fetches the page at StartIndex into couponsM; onPostExecute appends it to couponsItems on the
     * main thread. An exception is printed and leaves couponsM null.
     */
    private void loadCouponsData() {
        try {
            couponsM = OrderListXML.getCouponsListXml(Integer
                    .toString(StartIndex), Integer.toString(Top), CTFConfig
                    .getSessionID());
        } catch (Exception e) {
            e.printStackTrace();
            couponsM = null;
        }
    }
       /**
        * System status of the last first-page fetch: 0 shows the list, 3 the login prompt,
        * anything else a failure toast. A fetch that throws leaves the earlier value.
        */
       private int status = -1;
    @Override
    public void _progressRun() {
        // Drops the previous list and result before fetching. If the fetch throws, couponsM stays
        // null and _doWork says the connection failed.
        try {
            if (couponsItems != null) {
                couponsItems.clear();
                couponsItems = null;
            }
            if (couponsM != null) {
                couponsM = null;
            }
            couponsM = OrderListXML.getCouponsListXml(Integer
                    .toString(StartIndex), Integer.toString(Top), CTFConfig
                    .getSessionID());            
            status = couponsM.getSystemStatus();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    
    @Override
    public void _doWork() {
        if (couponsM != null) {
            if (status == 0) {            
                if (couponsM.getRecordCount() == 0) {
                    couponsList.setVisibility(View.GONE);
                    notyNodata02.setVisibility(View.VISIBLE);
                } else {
                    couponsList.setVisibility(View.VISIBLE);
                    notyNodata02.setVisibility(View.GONE);
                    // The adapter wraps this very list, so addAll in GetCouponsDataTask shows up
                    // after notifyDataSetChanged.
                    couponsItems = couponsM.getCouponsEntityList();
                    
                    couponsListAdapter=new CouponsAdapter(this,couponsItems,1);
                                      
                    // With 10 or fewer records the first page holds everything, so isLast is
                    // cleared. Otherwise the adapter default stays.
                    if (couponsM.getRecordCount() <= Top) {
                        couponsListAdapter.isLast = false;
                    }
                    
                    couponsList.setAdapter(couponsListAdapter);
                    couponsList.setOnItemClickListener(mOnItemClickListener);                    
                }
            } else if (status == 3) {
                showAlertDlg(getParent(),getString(R.string.notify_title), getString(R.string.notify_msg),getString(R.string.dlg_login),
                getString(R.string.dlg_after)) ;
                // The stored session id is cleared whichever button the user then picks.
                CTFConfig.setSessionID(null);
            } else {
                showTostDlg(getParent(), getString(R.string.dlg_connect_failed));
            }
        } else {
            showTostDlg(getParent(), getString(R.string.dlg_connect_failed));
        }
    }
    /**
     * Password of the coupon last tapped. _progressRun2 sends it once the user confirms.
     */
    private String code;
    private String TotalProm;
    @Override
    public void _positiveDowork() {
        // Confirming the coupon dialog starts the second progress dialog, whose work is done by
        // _progressRun2 and _doWork2.
        _showProgressDlg2(getParent());
    }
    @Override
    public void _nagativeDoWork() {
     
    }
    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterview, View view, int position,
                long id) {
            if (adapterview == couponsList) {
                code = couponsItems.get(position).getPassword();
                _showAlertDlg(getParent(),getString(R.string.notify_title), 
                        getString(R.string.dlg_are_you_sure_use_the_coupons),
                        getString(R.string.dialog_yes),
                        getString(R.string.dialog_no));
                
            }
        }
    };
    
    @Override
    public void _progressRun2() {
        try {
            entity = OrderListXML.UseCoupinsApi(CTFConfig.getSessionID(), code);
            
        } catch (Exception e) {
            // Any exception becomes a null entity, and _doWork2 then returns without showing any
            // message.
            entity = null;
        }
        
    }
    @Override
    public void _doWork2() {
        super._doWork2();
        if(entity == null)return;
        if(entity.getSystemStatus() == 0){
            if(entity.getStatus() == 0) {
                // On success the total from the server replaces TotalProm before MakeOrderActivity
                // opens with it.
                TotalProm = entity.getTotalProm();
                Utils._accessNextActivityPara(this, 
                        MakeOrderActivity.class, TotalProm);
            } else {
                // Any other status shows the server's own message text.
                showSingleAlertDlg(getParent(),
                        entity.getMessage());
            }
        } else if (entity.getSystemStatus() == 3) {
            showAlertDlg(getParent(), getString(R.string.notify_title),
                    getString(R.string.notify_msg), getString(R.string.dlg_login),
                    getString(R.string.dlg_after));
            CTFConfig.setSessionID(null);
        } else {
            showTostDlg(getParent(),
                    getString(R.string.dlg_connect_failed));
        }
    }
    
    
    @Override
    public void positiveDowork() {
        super.positiveDowork();
        // 跳入登陆界面
        Intent intent = new Intent(CouponsActivity.this, LoginActivity.class);
        // Opens LoginActivity with area 2 and CLEAR_TOP; the collection page passes 3 for the same
        // extra.
        startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("area", 2));
        overridePendingTransition(R.anim.login_enter_anim, R.anim.login_exit_anim);
    }

    /**
     * alert dialog的点击取消方法
     */
    @Override
    public void nagativeDoWork() {
        super.nagativeDoWork();
        // Declining to log in closes this page.
        finish();
    }
   /**
    * Sent along with TotalProm when Back leads to MakeOrderActivity.
    */
   private final int FROM_COUPONS = 100;

    private void gotoPayActivity() {
        Utils._accessNextActivityTwoPara(CouponsActivity.this,
                MakeOrderActivity.class,
                TotalProm, FROM_COUPONS);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        
        // Back does not finish this page. It opens MakeOrderActivity and returns true, so the
        // default Back handling is skipped; other keys get the default.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            gotoPayActivity();
        } else {
            return super.onKeyDown(keyCode, event);
        }

        return true;
    }
    
    private class GetCouponsDataTask extends AsyncTask<Void, Void, String[]> {
        @Override
        protected String[] doInBackground(Void... params) {
            // Moves to the next page number before fetching; the failure branch in onPostExecute
            // undoes this.
            StartIndex=StartIndex+1;
            loadCouponsData();
            return null;
        }
        
        @Override
        protected void onPostExecute(String[] result) {
            if (couponsM == null) {
                // The page failed: StartIndex steps back, so the footer asks for the same page again.
                StartIndex--;
                couponsListAdapter.notifyDataSetChanged();
                showTostDlg(getParent(), getString(R.string.dlg_connect_failed));
                return;
            }
            couponsItems.addAll(couponsM.getCouponsEntityList());
            couponsListAdapter.notifyDataSetChanged();
            // Example with 25 records: page 2 gives 2*10=20 < 25, so isLast is set. Page 3 gives
            // 30 >= 25, so isLast is cleared.
            if ((StartIndex)*Top >= couponsM.getRecordCount()) {// no further page once all records are loaded
                couponsListAdapter.isLast = false;
            } else {
                couponsListAdapter.isLast = true;
            }
            couponsListAdapter.notifyDataSetChanged();
            
            super.onPostExecute(result);
        }
    }
    
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Logs a back_click analytics event with this page's label.
        MobclickAgent.onEvent(this , "back_click", "优惠券页面");
    }
}
