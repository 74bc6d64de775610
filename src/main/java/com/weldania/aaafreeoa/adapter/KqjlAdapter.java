/*
 * List adapter for clock-in records: each row shows the record's location name plus its check time
 * and type separated by two tabs. Rows are recycled, with their two TextViews cached in a
 * ViewHodle kept in the view's tag.
 */
package com.weldania.aaafreeoa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldania.aaafreeoa.R;
import com.weldania.aaafreeoa.message.Kqjl_info;

import java.util.ArrayList;
import java.util.List;

/**
 * 打卡记录列表适配器
 * @ClassName: KqjlAdapter
 */
public class KqjlAdapter extends BaseAdapter {
	
	Context context;
	LayoutInflater inflater;
	
	public List<Kqjl_info> datalist = new ArrayList<Kqjl_info>();
	
	public KqjlAdapter(Context context) {
		
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);//得到服务
	}
	
	/**
	 * Appends without notifying, so the caller must call notifyDataSetChanged for the list to
	 * redraw.
	 */
	public void addWdItem(Kqjl_info _possteps) {
		
		datalist.add(_possteps);
	}

	@Override
	public int getCount() {
		return datalist.size();
	}

	@Override
	public Kqjl_info getItem(int position) {
		return datalist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so an item's id changes when items before it are removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHodle hodle;
		// A new row is inflated only when no recycled view is offered; its TextViews are looked up
		// once and stored in the holder.
		if (convertView == null) {
			
			convertView = inflater.inflate(R.layout.lv_kqjl_list, null);//找布局，便于一个个重复去利用它
			hodle = new ViewHodle();
			
			hodle.tv_loc_list = (TextView) convertView.findViewById(R.id.tv_loc_list);
			hodle.tv_info_list = (TextView) convertView.findViewById(R.id.tv_info_list);
			
			convertView.setTag(hodle);//相当于给 convertView 设置tag

		} else {

			hodle = (ViewHodle) convertView.getTag();//返回存储的View中的ViewHold
		}

		hodle.tv_loc_list.setText(datalist.get(position).locName);
		hodle.tv_info_list.setText(datalist.get(position).checkTime+"\t\t"+datalist.get(position).type);
		
		return convertView;
	}
	
	//替换列表数据并刷新
	public void resetData(List<Kqjl_info> mlist){
		
		// The old list object is emptied first, so any other holder of it sees it empty; the
		// adapter then keeps the caller's own list, not a copy, so the caller's later edits show
		// on the next redraw.
		datalist.clear();
		
		datalist = mlist;
		
		notifyDataSetChanged();
		
	}
	
	// 声明个内部类
	class ViewHodle {

		TextView tv_loc_list;
		TextView tv_info_list;
	}
}
