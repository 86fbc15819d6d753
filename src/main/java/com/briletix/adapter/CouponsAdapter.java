/*
 * Shows CouponsEntity rows with the denomination, serial, password, end time and an ended label.
 * While isLast is true, a trailing load-more row follows them. flag is fixed at construction and
 * picks which GroupUtil handler gets the load request: 0 sends what 2 to handlerMemberPage, and
 * any other value sends an empty message to handlerCouponsPage. The footer's views are kept in
 * fields that the click listener updates, and new pages arrive through addNewsItem.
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
import com.briletix.domain.CouponsEntity;

import java.util.List;

public class CouponsAdapter extends BaseAdapter {
	
	public boolean isLast = true;

	private LayoutInflater mInflater;
	private List<CouponsEntity> items;
	Context context;
	
	/**
	 * 0 routes load-more to the member page handler, and any other value routes it to the coupons
	 * page handler.
	 */
	private int flag = 0;

	public CouponsAdapter(Context context, List<CouponsEntity> items,int flag) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		this.items = items;
		this.flag = flag;
	}

	@Override
	public int getCount() {
		// With 20 coupons and isLast true this returns 21, and getView treats position 20 as the
		// footer.
		return isLast ? items.size() + 1 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder {
		TextView SN, pwd, denomination, endTime,isEnd;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// The footer is inflated on every call and left untagged, and it replaces the loadParent,
		// loadTxt and pb fields that the listener uses.
		if (position >= items.size()) {
			convertView = mInflater.inflate(R.layout.list_wait, null);
			loadParent = (LinearLayout) convertView
					.findViewById(R.id.wait_parent);
			loadParent.setOnClickListener(mOnClickListener);
			loadTxt = (TextView) convertView.findViewById(R.id.loadmore_txt);
			pb = (ProgressBar) convertView.findViewById(R.id.progress);
			pb.setVisibility(View.GONE);

		} else {
			// An untagged recycled footer fails this check and is replaced by a fresh
			// coupons_list_layout row.
			if (convertView != null && convertView.getTag() != null) {

				holder = (ViewHolder) convertView.getTag();
			} else {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.coupons_list_layout,
						null);
				holder.denomination = (TextView) convertView
						.findViewById(R.id.deno_txt);
				holder.isEnd = (TextView) convertView.findViewById(R.id.is_end_txt);
				holder.SN = (TextView) convertView.findViewById(R.id.SN_txt);
				holder.pwd = (TextView) convertView.findViewById(R.id.pwd_txt);
				holder.endTime = (TextView) convertView
						.findViewById(R.id.end_time_txt);
				convertView.setTag(holder);
			}
			CouponsEntity item = items.get(position);

			// Both flag branches append the same txt_coupons02 suffix to the denomination.
			if (flag == 0) {
				holder.denomination.setText(item.getDenomination()+context.getString(R.string.txt_coupons02));
			} else {
				holder.denomination.setText(item.getDenomination()+context.getString(R.string.txt_coupons02));
			}
			// Calling equals on the value means a null getIsEnd throws NullPointerException. "1"
			// shows txt_is_end and any other value shows txt_no_end.
			if (item.getIsEnd().equals("1")) {
				holder.isEnd.setText(context.getString(R.string.txt_is_end));
			} else{
				holder.isEnd.setText(context.getString(R.string.txt_no_end));
			}
			holder.SN.setText(item.getSN());

			holder.pwd.setText(item.getPassword());
			holder.endTime.setText(item.getEndTime());
		}

		return convertView;
	}

	// ------------------------------------------------------------------------------------------------------------
	// -------------------------以下代码是为加载跟多而写的，无关紧要--------------------
	private LinearLayout loadParent;
	private TextView loadTxt;
	private ProgressBar pb;

	/**
	 * Sends the load request for the current flag, then puts the most recently inflated footer
	 * into its loading state with text and a visible spinner.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			if (flag == 0) {
				Message msg = GroupUtil.handlerMemberPage.obtainMessage();
				msg.what = 2;
				GroupUtil.handlerMemberPage.sendMessage(msg);
				loadTxt.setText(context.getString(R.string.dlg_loading));
				pb.setVisibility(View.VISIBLE);
			}else {
				Message msg = GroupUtil.handlerCouponsPage.obtainMessage();
				
				GroupUtil.handlerCouponsPage.sendMessage(msg);
				loadTxt.setText(context.getString(R.string.dlg_loading));
				pb.setVisibility(View.VISIBLE);
			}
			
		}
	};

	/**
	 * Appends only; the list redraws once notifyDataSetChanged is called.
	 */
	public void addNewsItem(CouponsEntity newsitem) {
		items.add(newsitem);
	}
}
