/*
 * Shows the shopping cart list with its total amount and points, and lets the user open an item,
 * switch to a delete mode, remove items and go to checkout. Loading and deleting use hooks
 * overridden from BaseActivity: _progressRun and progressRunDelCart call the API and store an
 * entity, and _doWork and doWorkDelCart update the views from it. The cart reloads on every
 * resume. The int field position carries the row to delete from a long press or a handler message
 * into the delete hooks. Every change to the item count is written to CartList.itemCount and
 * signalled through GroupUtil.handlerCartNum.
 */
package com.briletix.ctfook;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.briletix.adapter.CartAdapter;
import com.briletix.common.CTFConfig;
import com.briletix.common.Constants;
import com.briletix.common.GroupUtil;
import com.briletix.common.Utils;
import com.briletix.domain.CartList;
import com.briletix.entity.CartlistResultEntity;
import com.briletix.entity.DelCartResultEntity;
import com.briletix.view.BaseActivity;
import com.briletix.xml.OrderListXML;
import com.mobclick.android.MobclickAgent;

/*购物车 */
public class ShopActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemLongClickListener
{
	private final static String TAG = "ShopActivity";
	private ListView cartListView;
	private CartAdapter cartListAdapter;
	private View noDataLayout,cartListLayout; //无数据提示,购物车列表布局
	private Button editBtn,accountBtn; //编辑,结算
	private TextView accountTotal; //金额总计
	private TextView points_txt;
	private LinearLayout points_view;
	
	/**
	 * Created up front so the hooks always have an object to read; each API call replaces it with
	 * the latest result.
	 */
	private CartlistResultEntity mCartlistResultEntity=new CartlistResultEntity();
	private DelCartResultEntity mDelCartResultEntity=new DelCartResultEntity();
	
  @Override
	protected void onStop()
	{
	  super.onStop();
	  // imageLoader belongs to the base class and is stopped whenever this page stops being
	  // visible.
	  imageLoader.stop();
	}

	protected void onCreate(Bundle savedInstanceState)
  {
	  super.onCreate(savedInstanceState);
	  if (Constants.debug)Log.i(TAG,"====onCreate======");

	  setContentView(R.layout.p_shop);
	  
	  cartListView = (ListView) findViewById(R.id.cart_listview);
	  cartListView.setOnItemClickListener(mOnItemClickListener);
	  cartListView.setOnItemLongClickListener(this);
	  noDataLayout = findViewById(R.id.no_data_layout);
	  cartListLayout = findViewById(R.id.cart_list_layout);
	  
	  editBtn = (Button) findViewById(R.id.edit_btn);
	  editBtn.setOnClickListener(this);
	  accountBtn = (Button) findViewById(R.id.account_btn);
	  accountBtn.setOnClickListener(this);
	  
	  accountTotal = (TextView) findViewById(R.id.account_txt);
	  
	  points_txt=(TextView)findViewById(R.id.points_txt);
	  points_view=(LinearLayout)findViewById(R.id.points_view);
    
	  // A static handler that other code can post to in order to delete a row: msg.what is the row
	  // index, which is stored in position before the delete dialog starts. Each onCreate replaces
	  // it, so it always targets the newest instance.
	  GroupUtil.handlerCartDel=new Handler(){
    	@Override
    	public void handleMessage(Message msg)
    	{
    		super.handleMessage(msg);
    		// p copies the index, but the delete hooks read only position.
    		p= msg.what;
    		position=p; //行内删除按钮：删除该行
    		positiveDoDelFavWork();
    	}

    	};
  }
	
  private final int FROM_CART=1;
	/**
	 * Opens the detail page for the tapped row's barcode; onClick detaches this listener while
	 * delete mode is on.
	 */
	AdapterView.OnItemClickListener mOnItemClickListener=new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			barcode=mCartlistResultEntity.goodList.get(position).getBarcode();
			isFromCart=true;
			gotoDetail();
		}
	};

	int p;
	
	@Override
	public void progressRunDelCart()
	{
		super.progressRunDelCart();
		try
		{
			// Deletes the goods id at position in the current list; the local list is trimmed only
			// later in doWorkDelCart, so position still points at the chosen row. Any exception
			// sets delCartCode to -1, which doWorkDelCart reports as a connection failure.
			mDelCartResultEntity=OrderListXML.delCartByIdApi(CTFConfig.getSessionID(), mCartlistResultEntity.goodList.get(position).getGoodsID());
			GroupUtil.delCartCode=mDelCartResultEntity.getSystemStatus();
		}
		catch(Exception e)
		{
			GroupUtil.delCartCode=-1;
			e.printStackTrace();
		}
	}

	@Override
	public void doWorkDelCart()
	{
		super.doWorkDelCart();
		
		// delCartCode tells whether the request worked (0 ok, 3 login timed out, other failure);
		// the entity's status then gives the cart result: 0 removed, 1 item not in cart, other
		// failed.
		if(GroupUtil.delCartCode==0) //获取数据成功
		{
			if(mDelCartResultEntity.getStatus()==0)//业务成功
			{
				// Removing the same index keeps the local list matched with the server; the new
				// total and points are taken from the delete response and not recalculated here.
				mCartlistResultEntity.goodList.remove(position);
				if(mCartlistResultEntity.goodList.size()>0)
				{
					cartListAdapter.notifyDataSetChanged();
					
					// For example itemCount "3" becomes "2"; parseInt throws if itemCount is not
					// numeric text.
					CartList.itemCount=Integer.toString(Integer.parseInt(CartList.itemCount)-1);
					Message m=GroupUtil.handlerCartNum.obtainMessage();
					GroupUtil.handlerCartNum.sendMessage(m);
					
					accountTotal.setText(getString(R.string.money_sample)+mDelCartResultEntity.Amount);
					
					points_txt.setText(mDelCartResultEntity.Points+getString(R.string.points_sample));
				}
				else //购物车无数据
				{
					// The last item is gone: the count is set to "0", the empty layout is shown,
					// and the edit button is hidden because nothing is left to edit.
					CartList.itemCount=Integer.toString(0);
					Message m=GroupUtil.handlerCartNum.obtainMessage();
					GroupUtil.handlerCartNum.sendMessage(m);
					cartListLayout.setVisibility(View.GONE);
					noDataLayout.setVisibility(View.VISIBLE);
					
			    findViewById(R.id.no_data_text).setVisibility(View.VISIBLE);
			    editBtn.setEnabled(false);
			    editBtn.setVisibility(View.GONE);
				}
			}
			else if(mDelCartResultEntity.getStatus()==1)
			{
				showTostDlg(getParent(),getString(R.string.dlg_del_cart_failed_not_exist_goodid));
			}
			else
			{
				showTostDlg(getParent(),getString(R.string.dlg_del_cart_failed));
			}
		}
		else if(GroupUtil.delCartCode==3)//判断登录超时
		{
			showAlertDlg(getParent(),getString(R.string.notify_title),getString(R.string.notify_msg),getString(R.string.dlg_login),getString(R.string.dlg_after));
			// The stored session id is cleared so the expired one is not sent again.
			CTFConfig.setSessionID(null);
		} 
		else
		{
			showTostDlg(getParent(),getString(R.string.dlg_connect_failed));//请求失败
		}
	}
	
	String barcode="";
	boolean isFromCart=false;
	private void gotoDetail()
	{
		// FROM_CART (1) is passed with the barcode to the detail screen.
		Utils._accessNextActivityPara2(this,DetailActivity.class,barcode,FROM_CART);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if (Constants.debug)Log.i(TAG,"====onResume======");
		
		// Resetting the label also resets onClick's mode test, which compares the button text, so
		// the next tap enters delete mode.
		editBtn.setText(getString(R.string.edit_txt));
		// The cart is fetched again on every resume, not only on first creation.
		loadData();
	}

	private void loadData()
	{
		_showProgressDlg(getParent());	
	}

	public void _progressRun()
	{
		super._progressRun();
		 try{
			 // On an exception the entity keeps its earlier value (the empty initial one or the
			 // last result), and _doWork acts on that.
			 mCartlistResultEntity=OrderListXML.checkCartListApi(CTFConfig.getSessionID());
	      }
	      catch(Exception e)
	      {
	      	e.printStackTrace();
	      }
	}
	
	int position;
	public void _doWork()
	{
		super._doWork();
		// systemStatus is the request-level result (0 ok, 3 login timed out, other failure);
		// status is the cart result inside a successful response.
		if(mCartlistResultEntity.getSystemStatus()==0)
		{
			int status=mCartlistResultEntity.getStatus();
			if(status==0)
			{
				// ItemCount is text from the response, and parseInt throws if it is not numeric;
				// the badge count is taken from the list size, not from ItemCount.
				if(Integer.parseInt(mCartlistResultEntity.ItemCount)>0) //购物车有数据
				{
					cartListAdapter=new CartAdapter(this,mCartlistResultEntity.goodList);
					cartListView.setAdapter(cartListAdapter);
					
					points_txt.setText(mCartlistResultEntity.Points+getString(R.string.points_sample));
					
					accountTotal.setText(getString(R.string.money_sample)+mCartlistResultEntity.GoodsSum);
					
					cartListLayout.setVisibility(View.VISIBLE);
				  noDataLayout.setVisibility(View.GONE);
				  editBtn.setEnabled(true);
				  editBtn.setVisibility(View.VISIBLE);
				  
				  CartList.itemCount=Integer.toString(mCartlistResultEntity.goodList.size());
				  Message m=GroupUtil.handlerCartNum.obtainMessage();
					GroupUtil.handlerCartNum.sendMessage(m);
					// Both success branches return here, so the lines at the end of the method run
					// only on error paths.
					return;
				}
				else
				{
					CartList.itemCount=Integer.toString(mCartlistResultEntity.goodList.size());
					Message m=GroupUtil.handlerCartNum.obtainMessage();
					GroupUtil.handlerCartNum.sendMessage(m);
					cartListLayout.setVisibility(View.GONE);
					noDataLayout.setVisibility(View.VISIBLE);
				  findViewById(R.id.no_data_text).setVisibility(View.VISIBLE);
				  editBtn.setEnabled(false);
				  editBtn.setVisibility(View.GONE);
					return;
				}
				
			}
			else if(status==1)
			{
				showTostDlg(getParent(),getString(R.string.dlg_shop_01));
				findViewById(R.id.no_data_text).setVisibility(View.GONE);
			}
			else if(status==2)
			{
				showTostDlg(getParent(),getString(R.string.dlg_shop_02));
				findViewById(R.id.no_data_text).setVisibility(View.GONE);
			}
			else if(status==3)
			{
				showTostDlg(getParent(),getString(R.string.dlg_shop_03));
				findViewById(R.id.no_data_text).setVisibility(View.GONE);
				CTFConfig.setSessionID(null);
			}

			 editBtn.setVisibility(View.GONE);
		}
		else if(mCartlistResultEntity.getSystemStatus()==3)//判断登录超时
		{
			showAlertDlg(getParent(),getString(R.string.notify_title),getString(R.string.notify_msg),getString(R.string.dlg_login),getString(R.string.dlg_after));
			CTFConfig.setSessionID(null);
		}
		else
		{
			showTostDlg(getParent(),getString(R.string.dlg_connect_failed));//请求失败
		}
			

	  // Reached on every path that did not succeed: the list is hidden and the edit button
	  // disabled, whatever message was shown.
	  cartListLayout.setVisibility(View.GONE);
	  noDataLayout.setVisibility(View.VISIBLE);
	  editBtn.setEnabled(false);
	}

	public void singleBtnWork()
	{
		
	}

	@Override
	public void onClick(View v)
	{
		if (v == editBtn)
		{
			// The mode is held in the button label: the edit label means not yet editing. While
			// editing, the adapter is switched with setDel(true) and row taps are detached so they
			// no longer open details.
			if (editBtn.getText().toString().equals(getString(R.string.edit_txt)))
			{
				cartListAdapter.setDel(true);
				cartListAdapter.notifyDataSetChanged();
				editBtn.setText(R.string.finish_txt);
				cartListView.setOnItemClickListener(null);
			}
			else
			{
				cartListAdapter.setDel(false);
				cartListAdapter.notifyDataSetChanged();
				editBtn.setText(R.string.edit_txt);
				cartListView.setOnItemClickListener(mOnItemClickListener);
			}
		}
		if (v == accountBtn)
		{
		  // Checkout moves to MakeOrderActivity through the shared navigation helper.
		  Utils._accessNextActivityFrom(this, MakeOrderActivity.class,true);
		}
	}

	
	/********************************************************删除购物车商品****************************************************************/
	@Override
	public boolean onItemLongClick(AdapterView<?> parentView, View view, int p, long id)
	{
		if(parentView==cartListView)
		{
			// Saves the long-pressed row for the delete hooks before asking for confirmation;
			// returning true consumes the long press so no item click follows.
			position=p;
			showDelFavAlertDlg(getParent(),getString(R.string.dlg_warning),getString(R.string.dlg_del_this_good),getString(R.string.dialog_yes),getString(R.string.dlg_cancel));
		}
		return true;
	}
	
	@Override
	public void positiveDowork()
	{
		// Opens the login screen with CLEAR_TOP and an area extra of 2, using custom enter and
		// exit animations.
		startActivity(new Intent(this, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("area", 2));
		overridePendingTransition(R.anim.login_enter_anim, R.anim.login_exit_anim);
	}

  public void positiveDoDelFavWork()
	{
  	// Starts the delete flow for the row already stored in position.
  	showProgressDlgDelCart(getParent());
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Sends an analytics event labelled with the cart page's name when the activity is
		// destroyed.
		MobclickAgent.onEvent(this, "back_click", "购物车页面");
	}
	
}
