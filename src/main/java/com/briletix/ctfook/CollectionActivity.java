/*
 * Shows the signed-in user's saved items as a paged list, where a tap opens an item's detail page
 * and a long press deletes it. _progressRun fetches the first page and _doWork applies it to the
 * views. Further pages come through GroupUtil.handlerCollectionPage, which starts a
 * GetCollectionDataTask that appends to collectionItems. Deletion runs through its own dialog
 * chain: the long press stores favItem, then positiveDoDelFavWork, _progressDelFavRun and
 * _doDelFavWork act on it. A system status of 3 from either request clears the session and offers
 * the login screen.
 */
package com.briletix.ctfook;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.briletix.adapter.CollectionAdapter;
import com.briletix.common.CTFConfig;
import com.briletix.common.Constants;
import com.briletix.common.GroupUtil;
import com.briletix.common.Utils;
import com.briletix.domain.Collection;
import com.briletix.domain.CollectionListResultEntity;
import com.briletix.domain.DelFavEntity;
import com.briletix.util.AsyncImageLoader;
import com.briletix.view.BaseActivity;
import com.briletix.xml.OrderListXML;
import com.mobclick.android.MobclickAgent;

import java.util.List;

public class CollectionActivity extends BaseActivity implements View.OnClickListener{
    
    private static final String TAG = "CollectionActivity";

	private ListView collectionList;
    private List<Collection> collectionItems;//收藏items
    
    private CollectionAdapter collectionListAdapter;
    private LinearLayout dataContent;
    private LinearLayout notyNodata;
    
    /**
     * Result of the last page request. _progressRun and loadFavData write it, and _doWork or
     * onPostExecute read it afterwards.
     */
    private CollectionListResultEntity collectionM;
    /**
     * StartIndex is a 1-based record offset, not a page number. With pageNum 8 the first page
     * covers records 1 to 8 and the next request starts at 9.
     */
    private int StartIndex=1;
    private int pageNum=8;
    private final int Top=8;
    /**
     * count is the number of records requested so far. Each successful extra page adds pageNum,
     * and refresh sets it back to Top.
     */
    private int count=Top;
    private final int LOAD_ORDER = 1;
    private final int LOAD_FAV = 2;
    
    private DelFavEntity mDelFavEntity;
    
	@Override
	protected void onStop() {
		super.onStop();
		// Stops the inherited imageLoader when the page leaves the screen. The asyncImageLoader
		// handed to the adapter is a separate object, handled in onDestroy.
		imageLoader.stop();
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    if(Constants.debug) Log.i(TAG, "----onCreate-----");	
	    setContentView(R.layout.p_collection);
	    
	    dataContent = (LinearLayout) findViewById(R.id.content_layout);
	    notyNodata = (LinearLayout) findViewById(R.id.no_data_layout);
	    collectionList=(ListView)findViewById(R.id.collection_listview);
	    // A long press opens the delete confirmation. The plain click listener is attached only
	    // once data arrives in _doWork.
	    collectionList.setOnItemLongClickListener(mOnItemLongClickListener);
	    
	    refreshBtn = (Button)findViewById(R.id.refresh_btn);
        refreshBtn.setOnClickListener(this);
        
	    // Starts the first fetch. refreshBtn repeats the same call later, after resetting the
	    // paging state.
	    _showProgressDlg(getParent());
        
        // Any message posted to this shared handler loads the next page; the message content is
        // ignored.
        GroupUtil.handlerCollectionPage = new Handler() {
            public void handleMessage(Message msg) {
                new GetCollectionDataTask().execute();
            }
        };
        
	}
	/**
	 * Fetches the page at StartIndex into collectionM; onPostExecute appends it to collectionItems
	 * on the main thread. An exception is printed and leaves collectionM null.
	 */
	private void loadFavData() {
        try {
            collectionM = OrderListXML.getCollctionListXml(Integer
                    .toString(StartIndex), Integer.toString(pageNum), CTFConfig
                    .getSessionID());
        } catch (Exception e) {
            e.printStackTrace();
            collectionM = null;
        }
    }
	   /**
	    * System status of the last first-page fetch, read by _doWork: 0 shows the data, 3 the
	    * login prompt, anything else a failure toast. If the fetch throws, status keeps its
	    * earlier value.
	    */
	   private int status = -1;
	@Override
    public void _progressRun() {
        try {
            // The list and the result are both dropped first, so a fetch that throws leaves
            // collectionM null and _doWork reports a connection failure.
            if (collectionItems != null) {
                collectionItems.clear();
                collectionItems = null;
            }
            if (collectionM != null) {
                collectionM = null;
            }
            collectionM = OrderListXML.getCollctionListXml(Integer
                    .toString(StartIndex), Integer.toString(pageNum), CTFConfig
                    .getSessionID());            
            status = collectionM.getSystemStatus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void _doWork() {
        if (collectionM != null) {
            if (status == 0) {                
                if (collectionM.getRecordCount() == 0) {
                    dataContent.setVisibility(View.GONE);
                    notyNodata.setVisibility(View.VISIBLE);
                } else {
                    dataContent.setVisibility(View.VISIBLE);
                    notyNodata.setVisibility(View.GONE);
                    // The adapter is built around this very list, so later addAll and remove calls
                    // on collectionItems show up after notifyDataSetChanged.
                    collectionItems = collectionM.getCollectionList();
                    
                    collectionListAdapter=new CollectionAdapter(this,collectionItems,asyncImageLoader);
                                      
                    // With 8 or fewer records everything fits on the first page, so isLast is
                    // cleared. Otherwise the adapter's own default stays.
                    if (collectionM.getRecordCount() <= pageNum) {
                        collectionListAdapter.isLast = false;
                    }
                    
                    collectionList.setAdapter(collectionListAdapter);
                    collectionList.setOnItemClickListener(mOnItemClickListener);                    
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
            // The list was emptied before the request: the adapter goes with it, and refresh loads again.
            collectionList.setAdapter(null);
            showTostDlg(getParent(), getString(R.string.dlg_connect_failed));
        }
    }
    /**
     * alert dialog的点击确认方法
     */
    @Override
    public void positiveDowork() {
        super.positiveDowork();
        // 跳入登陆界面
        Intent intent = new Intent(CollectionActivity.this, LoginActivity.class);
        // Opens LoginActivity with extra area 3 and CLEAR_TOP, so a LoginActivity already in the
        // task is brought forward and the activities above it close.
        startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("area", 3));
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
     * The item chosen by the last long press. Both the delete request and the list removal act on
     * it.
     */
    Collection favItem;
    @Override
    public void positiveDoDelFavWork() {
        // Confirming the delete dialog only opens the delete progress dialog. The request itself
        // is made in _progressDelFavRun.
        _showDelFavProgressDlg(getParent());
    }
    
    @Override
    public void _progressDelFavRun() {
        super._progressDelFavRun();
        try {
            // On an exception an empty DelFavEntity replaces the result, so _doDelFavWork always
            // has an object to read.
            mDelFavEntity = OrderListXML.delCollctionXml(favItem.getFavID(),CTFConfig.getSessionID());
        } catch (Exception e) {
            e.printStackTrace();
            mDelFavEntity = new DelFavEntity();
        }

    }
    @Override
    public void _doDelFavWork() {
        super._doDelFavWork();
        if (mDelFavEntity.getSystemStatus() == 0) {
            if (mDelFavEntity.getStatus() == 0) {
                // Removing from collectionItems also removes the row from the adapter's data,
                // because the adapter was built on this list.
                collectionItems.remove(favItem);
                collectionListAdapter.notifyDataSetChanged();
                showTostDlg(getParent(), getString(R.string.dlg_del_fav_success));
            } else if (mDelFavEntity.getStatus() == 1) {
                showTostDlg(getParent(), getString(R.string.dlg_del_fav_failed_no_fav_id));
            } else {
                showTostDlg(getParent(), getString(R.string.dlg_del_fav_failed));
            }
        } else if (mDelFavEntity.getSystemStatus() == 3) {
            showAlertDlg(getParent(), getString(R.string.notify_title),
                    getString(R.string.notify_msg), getString(R.string.dlg_login),
                    getString(R.string.dlg_after));
            CTFConfig.setSessionID(null);
        } else {
            showTostDlg(getParent(), getString(R.string.dlg_connect_failed));
        }

    }
    
    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        
        @Override
        public void onItemClick(AdapterView<?> adapterview, View view, int position,
                long id) {
            
            if (adapterview == collectionList) {
                // The list position indexes collectionItems directly. The barcode goes to
                // DetailActivity along with FROM_COLLECTION (2).
                String barcode = collectionItems.get(position).getBarcode();
                if(Constants.debug)Log.i(TAG, "----barcode--->"+ barcode);
                Utils._accessNextActivityPara2(CollectionActivity.this,
                        DetailActivity.class, barcode,FROM_COLLECTION);
            }
        }
    };
   
    AdapterView.OnItemLongClickListener mOnItemLongClickListener = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parentView, View view, int position,
                long id) {
            if (parentView == collectionList) {
                Log.i(TAG, "-p-" + position);
                favItem = collectionItems.get(position);
                showDelFavAlertDlg(getParent(), 
                        getString(R.string.dlg_warning), 
                        getString(R.string.dlg_del_this_fav),
                        getString(R.string.dialog_yes), 
                        getString(R.string.dlg_cancel));
            }
            // Returning true consumes the long press, so the plain click listener does not also
            // fire.
            return true;
        }
    };
    /**
     * Initialised with the instance, so the loader exists before _doWork passes it to an adapter.
     */
    private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
    private class GetCollectionDataTask extends AsyncTask<Void, Void, String[]> {
        @Override
        protected String[] doInBackground(Void... params) {
            // The next page starts right after the records counted so far. With count 8 and
            // pageNum 8 this asks for records 9 to 16.
            StartIndex = count+1;
            loadFavData();
            return null;
        }
        
        @Override
        protected void onPostExecute(String[] result) {
            if (collectionM == null) {
                // The page failed: count stays, so the footer asks for the same page again.
                collectionListAdapter.notifyDataSetChanged();
                showTostDlg(getParent(), getString(R.string.dlg_connect_failed));
                return;
            }
            collectionItems.addAll(collectionM.getCollectionList());
            collectionListAdapter.notifyDataSetChanged();
            // Example with 20 records: the first extra page gives 9+8-1=16 < 20, so isLast is set.
            // The next page starts at 17 and gives 24 >= 20, so isLast is cleared.
            if ((StartIndex+pageNum-1) >= collectionM.getRecordCount()) {// no further page once the loaded range reaches the record count
                collectionListAdapter.isLast = false;
            } else {
                collectionListAdapter.isLast = true;
            }
            collectionListAdapter.notifyDataSetChanged();
            // count advances only after a successful page, which matches the failure branch above.
            count+=pageNum;
            super.onPostExecute(result);
        }
    }
    
    
    @Override
    public void onClick(View v) {
        if(v == refreshBtn){
            // Refresh resets both paging values, so the next extra page again starts at record 9.
            StartIndex = 1;
            count =Top;
            _showProgressDlg(getParent());
        }
    }
    Button refreshBtn;
    
    private final int FROM_COLLECTION = 2;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Logs a back_click analytics event with this page's label, then calls clearBm on the
        // loader given to the adapter.
        MobclickAgent.onEvent(this , "back_click", "收藏页面");
        asyncImageLoader.clearBm();
    }
}
