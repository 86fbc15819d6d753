/*
 * Shows an order list followed, while isLast is true, by one extra footer row that offers to load
 * more. getView recognises the footer when the position equals items.size(); it inflates the
 * footer fresh each time and stores its spinner and text in fields. Tapping the footer posts
 * message 1 to GroupUtil.handlerMemberPage and switches the footer to its loading state. Order
 * rows reuse a recycled view only when that view carries a ViewHolder tag.
 */
package com.briletix.adapter;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.briletix.common.GroupUtil;
import com.briletix.ctfook.R;
import com.briletix.domain.OrderListModel;

import java.util.ArrayList;
import java.util.List;

public class OrderListAdapter extends BaseAdapter {
	private ProgressBar pb;
	private TextView loadTxt;
	private LinearLayout loadParent;
	/**
	 * While this is true, getCount adds the footer row; set it to false and the list ends with the
	 * last order.
	 */
	public boolean isLast = true;
	private List<OrderListModel> items = new ArrayList<OrderListModel>();
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The handler receives what = 1, and the footer's text and spinner are switched
			// afterwards so the tap shows progress at once.
			Message msg = GroupUtil.handlerMemberPage.obtainMessage();
			msg.what = 1;
			GroupUtil.handlerMemberPage.sendMessage(msg);
			loadTxt.setText(context.getString(R.string.dlg_loading));
			pb.setVisibility(View.VISIBLE);
		}
	};
	private LayoutInflater mInflater;
	private Context context;

	public OrderListAdapter(Context context,
			 List<OrderListModel> items) {
		mInflater = LayoutInflater.from(context);
		this.items = items;
		this.context = context;
	}

	@Override
	public int getCount() {
		return isLast ? items.size() + 1 : items.size();
	}

	/**
	 * This is valid only for positions below items.size(); the footer position has no item, and
	 * get would throw IndexOutOfBoundsException there.
	 */
	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// With 5 orders and isLast true, getCount is 6 and position 5 is the footer. The footer
		// view is inflated fresh here and never tagged, so pb and loadTxt point at the most
		// recently built footer.
		if (position == items.size()) {
			convertView = mInflater.inflate(R.layout.list_wait, null);
			loadParent = (LinearLayout) convertView
					.findViewById(R.id.wait_parent);
			loadParent.setOnClickListener(mOnClickListener);
			loadTxt = (TextView) convertView.findViewById(R.id.loadmore_txt);
			pb = (ProgressBar) convertView.findViewById(R.id.progress);
			pb.setVisibility(View.GONE);

		} else {
			OrderListAdapter.ViewHolder holder;
			// A recycled footer has no tag, so it is replaced by a new order row rather than cast
			// to a ViewHolder.
			if (convertView == null || convertView.getTag() == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.order_list_layout, null);
				holder.orderId = (TextView) convertView.findViewById(R.id.order_code);
				holder.orderAmount = (TextView) convertView.findViewById(R.id.order_amount);
				holder.receiveUnit = (TextView) convertView.findViewById(R.id.receive_unit);
				holder.orderTime = (TextView) convertView.findViewById(R.id.order_time);
				holder.orderState = (TextView) convertView.findViewById(R.id.order_state);
				convertView.setTag(holder);
			} else {
				holder = (OrderListAdapter.ViewHolder) convertView.getTag();
			}
			
			holder.orderId.setText(items.get(position).getOrderId());
			holder.orderAmount.setText(items.get(position).getOrderAmount());
			holder.receiveUnit.setText(items.get(position).getReceiveUnit());
			holder.orderTime.setText(items.get(position).getOrderTime());

			holder.orderState.setText(items.get(position).getOrderState());
		}
	

		return convertView;
	}

	private class ViewHolder {
		TextView orderId;
		TextView orderAmount;
		TextView receiveUnit;
		TextView orderTime;
		TextView orderState;
	}

}
