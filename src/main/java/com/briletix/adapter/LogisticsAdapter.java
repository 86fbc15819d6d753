/*
 * Shows a list of logistics options, each row a single TextView holding the option's title. Rows
 * are inflated from logitics_list_layout only when no view is offered for reuse, and their
 * TextView is kept in a ViewHolder tag. The list is held as passed in rather than copied.
 */
package com.briletix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briletix.ctfook.R;
import com.briletix.domain.Logistics;

import java.util.List;

/**
 * 物流列表
 *
 */
public class LogisticsAdapter extends BaseAdapter{

	private Context context;
	private LayoutInflater mInflater;
	//带匹配的接受物流集合对象
	private List<Logistics> logicticsList;
	
	public LogisticsAdapter(List<Logistics> logicticsList,Context context){
		this.context = context;
		this.logicticsList = logicticsList;
		this.mInflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return logicticsList.size();
	}

	/**
	 * The return type is narrowed to Logistics, so callers need no cast.
	 */
	@Override
	public Logistics getItem(int position) {
		return logicticsList.get(position);
	}

	/**
	 * Every row reports id 0, so rows can only be told apart by position.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.logitics_list_layout, null);
			holder.type = (TextView) convertView.findViewById(R.id.logitics_type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		Logistics mLogistics = logicticsList.get(position);
		holder.type.setText(mLogistics.getTitle());
		
		return convertView;
	}
	
	private class ViewHolder {
        public TextView type;
        
    }

}
