/*
 * Supplies a Gallery with prebuilt TextViews and wires each one to a click or touch handler taken
 * from a per-position data map, posting the target to a Handler as message 0. A map entry with key
 * "a" makes the whole view clickable and sends that value. An entry with "areas" turns each Area
 * into a rectangle in view coordinates, and the href of the first rectangle containing a touch
 * release is sent. Views are returned as given and never recycled.
 */
package com.briletix.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.TextView;

import com.briletix.common.Utils;
import com.briletix.domain.Area;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/***
 * Gallery中显示的TextView适配器
 */
public class TextViewAdapter extends BaseAdapter {
	private Context context;
	private TextView[] text;
	private Handler handler;
	/**
	 * Keyed by Integer position, and each value is a Map that may hold "a" or "areas".
	 */
	private Map map;
	public TextViewAdapter(TextView[] text,Map map,Context context,Handler handler){
		this.context = context;
		this.text = text;
		this.handler = handler;
		this.map = map;
	}
	@Override
	public int getCount() {
		return text.length;
	}

	@Override
	public Object getItem(int position) {
		return text[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		text[position].setLayoutParams(new Gallery.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));//设置Gallery中每个item的宽高
		text[position].setGravity(Gravity.CENTER);		//设置Gravity
		// The position is boxed to an Integer for the lookup, and a position with no entry gets no
		// listener.
		Map dataMap = (Map)map.get(position);
		if(dataMap != null && dataMap.containsKey("a")){
			text[position].setTag(dataMap.get("a"));
			text[position].setOnClickListener(onClickListener);//图标点击事件监听
		}else if(dataMap != null && dataMap.containsKey("areas")){
			List<Area> areas = (List<Area>)dataMap.get("areas");
			if(areas != null){
				Map<Rect,String> touchAreas = new HashMap<Rect,String>();
				for(Area area : areas){
					// The coords alternate x and y: "10,20,30,40,50,60" gives x {10,30,50} and y
					// {20,40,60}.
					if(area.shape.equals("poly")){//处理多边形
						String str = area.coords;
						String coords[] = str.split(",");
						int[] x = new int[coords.length/2];
						int[] y = new int[coords.length/2];
						for(int i = 0;i<coords.length;i++){
							if(i%2==0){
								x[i/2] = Integer.parseInt(coords[i]);
							}else{
								y[i/2] = Integer.parseInt(coords[i]);
							}
						}
						int[] xArea = Utils.getMaxAndMin(x);
						int[] yArea = Utils.getMaxAndMin(y);
						// The polygon is reduced to a rectangle built from Utils.getMaxAndMin,
						// with index 1 as left and top and index 0 as right and bottom, so a touch
						// inside that box but outside the polygon still matches.
						touchAreas.put(new Rect(xArea[1],yArea[1],xArea[0],yArea[0]), area.href);//添加触摸区域到touch
					}else if(area.shape.equals("rect")){//处理矩形
						String coords[] = area.coords.split(",");
						// The coords are read as left, top, right, bottom. Fewer than four values
						// throws, and non-numeric values throw NumberFormatException.
						touchAreas.put(new Rect(Integer.parseInt(coords[0]),Integer.parseInt(coords[1]),Integer.parseInt(coords[2]),Integer.parseInt(coords[3])), area.href);
					}
				}
				// The tag carries the rectangles to onTouchListener, which reads them back from
				// the view.
				text[position].setTag(touchAreas);
				text[position].setOnTouchListener(onTouchListener);//图标点击事件监听
			}
		}
		return text[position];
	}
	/**
	 * 点击事件监听（图标的跳转）
	 */
	View.OnClickListener onClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			// Sends message 0, whose obj is the "a" value stored in the tag.
			handler.sendMessage(handler.obtainMessage(0, v.getTag()));
		}
		
	};
	/***
	 * 监听touch（处理多边形或矩形的点击触摸事件）
	 */
	View.OnTouchListener onTouchListener = new View.OnTouchListener(){

		@SuppressWarnings("unchecked")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Only the finger lift is checked, so a drag that ends inside a rectangle counts as a
			// tap.
			if(event.getAction() == MotionEvent.ACTION_UP){
				int touch_x = (int)event.getX();
				int touch_y = (int)event.getY();
				Map<Rect,String> touchAreas = (Map<Rect,String>)v.getTag();
				Iterator keys = touchAreas.keySet().iterator();
				while(keys.hasNext()){
					Rect r = (Rect) keys.next();
					// With overlapping rectangles, HashMap iteration order decides which one
					// matches, and at most one message is sent.
					if(r.contains(touch_x, touch_y)){

						handler.sendMessage(handler.obtainMessage(0, touchAreas.get(r)));
						break;
					}
				}
			}
			// Returning false leaves the event unconsumed, so the view's other touch handling
			// still runs.
			return false;
		}
		
	};

}
