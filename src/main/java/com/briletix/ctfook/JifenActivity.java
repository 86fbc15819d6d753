/*
 * Shows a two-tab points screen with a gift grid and a coupon grid, each filled by its own
 * background request started in onCreate. The product callback closes the loading dialog, reports
 * fetch failures by status code, appends the returned products to productList and rebinds the gift
 * grid. The coupon callback binds its grid directly from the returned entity. Tapping a gift looks
 * up its barcode in productList by grid position and opens the detail screen. One AsyncImageLoader
 * feeds both adapters, and its bitmaps are cleared on destroy.
 */
package com.briletix.ctfook;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.briletix.adapter.CouponAdapter;
import com.briletix.adapter.ProductAdapter;
import com.briletix.asntask.InterfaceUtils;
import com.briletix.asntask.MyAsynaTask;
import com.briletix.common.Utils;
import com.briletix.entity.CouponListEntity;
import com.briletix.entity.ProductEntity;
import com.briletix.entity.ProductListEntity;
import com.briletix.util.AsyncImageLoader;
import com.briletix.view.BaseActivity;
import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class JifenActivity 
extends BaseActivity
implements TabHost.OnTabChangeListener,AdapterView.OnItemClickListener{
	TabHost mTabHost;
	private GridView grid;
	private GridView grid_right;
	/**
	 * Serves both as the request type for the product task and as the source code passed to
	 * DetailActivity; the coupon request uses the literal 4 instead.
	 */
	private final int FROM_JIFEN = 3;
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
	/**
	 * Only grows, since each product callback appends to it; onItemClick relies on its indexes
	 * matching the gift grid's positions.
	 */
	private List<ProductEntity> productList = new ArrayList<ProductEntity>();
	@Override
 	protected void onStop() {
		super.onStop();
		// imageLoader is not declared here, so it comes from the base class; the asyncImageLoader
		// used by the grids is only cleared in onDestroy.
		imageLoader.stop();
	}
         @Override
     protected void onCreate(Bundle savedInstanceState) {
             super.onCreate(savedInstanceState);

             setContentView(R.layout.p_jifen);
             
    		mTabHost = (TabHost)findViewById(R.id.tabhost);
    		// A TabHost found with findViewById must be set up before addTab is called.
    		mTabHost.setup();
            
            LinearLayout  wndTabLeft;
            LinearLayout  wndTabRight;
            TextView textview;
            // Both indicators inflate the same layout and differ only in background drawable and
            // label.
            wndTabLeft = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.jifen_title_tab_layout, null);
            textview = (TextView)wndTabLeft.findViewById(R.id.tab_btn);
            textview.setBackgroundResource(R.drawable.topleft_tabhost_drawable);
            textview.setText(getString(R.string.jifen_gift));
           
            wndTabRight = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.jifen_title_tab_layout, null);
            textview = (TextView)wndTabRight.findViewById(R.id.tab_btn);
            textview.setBackgroundResource(R.drawable.topright_tabhost_drawable);
            textview.setText(getString(R.string.jifen_coupon));

            // Tab for gifts
            TabHost.TabSpec giftSpec = mTabHost.newTabSpec("tab_left");
            giftSpec.setIndicator(wndTabLeft);
            giftSpec.setContent(R.id.product_view);
             
             // Tab for coupons
            TabHost.TabSpec couponSpec = mTabHost.newTabSpec("tab_right");
            couponSpec.setIndicator(wndTabRight);
            couponSpec.setContent(R.id.coupon_view);

         // Adding all TabSpec to TabHost
         mTabHost.addTab(giftSpec);
         mTabHost.addTab(couponSpec);
         
         mTabHost.setOnTabChangedListener(this);
        
     	 grid = (GridView)findViewById(R.id.result_grid);
 		 grid.setOnItemClickListener(this);
 		 grid_right = (GridView)findViewById(R.id.result_grid_right);
 		 // The dialog uses the parent activity as its context, as do the failure toasts below.
 		 showProgressDialog(getParent(),
 					getString(R.string.dlg_warning),
 					getString(R.string.loading));
         // The two tasks run independently, and only the product callback dismisses the dialog, so
         // it stays up until products arrive whether or not coupons have loaded.
         new MyAsynaTask(productListCallback,FROM_JIFEN).execute();
         new MyAsynaTask(couponListCallback,4).execute();
     }
     private InterfaceUtils.ProductListCallback productListCallback = new InterfaceUtils.ProductListCallback() {

 		@Override
 		public void updateData(ProductListEntity entity) {
 			dismissProgressDialog();
 		
 			// Only statuses -2 and -3 show a message, each with different text; the list is
 			// appended and rebound in every case.
 			if(entity.getStatus()==-2){
 				showMiddleTostDlg(getParent(), getString(R.string.read_fail_and_check_net));
 			}else if(entity.getStatus()==-3){
 				showMiddleTostDlg(getParent(), getString(R.string.read_fail));
 			}
 			productList.addAll(entity.productList);
 		    // A new adapter is built over the whole accumulated list on each callback rather than
 		    // notifying the old one.
 		    adapterProduct = new ProductAdapter(JifenActivity.this,productList,asyncImageLoader);	
 		    grid.setAdapter(adapterProduct);		
 			}
 	};
 	 private ProductAdapter adapterProduct;
 	 private CouponAdapter adapterCoupon;

 	private InterfaceUtils.CouponListCallback couponListCallback = new InterfaceUtils.CouponListCallback() {

		@Override
		public void updateData(CouponListEntity entity) {
			adapterCoupon = new CouponAdapter(JifenActivity.this,entity.couponEntityList,asyncImageLoader);
			grid_right.setAdapter(adapterCoupon);
		}
	};

		   @Override
		   public void onItemClick(AdapterView<?> adaperparent, View view, int position, long id) {
			   // Only the gift grid has this listener registered, and position indexes productList
			   // directly.
			   if(adaperparent == grid)
				   Utils._accessNextActivityPara2(JifenActivity.this,DetailActivity.class,productList.get(position).Barcode,FROM_JIFEN);
			   
		   }

		@Override
		public void onTabChanged(String s) {
			 
		}
		
	@Override
	protected void onDestroy() {
		  super.onDestroy();
		// Logs an analytics event with this page's label when the screen is destroyed.
		MobclickAgent.onEvent(JifenActivity.this, "back_click", "积分商城页面");
		asyncImageLoader.clearBm();
	}
}
