/*
 * Base adapter for lists with a single row layout. getView obtains a row holder from
 * AAViewHolder.get for the position and lets the subclass fill it in through convert.
 */
package com.weldania.aaafreeoa.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用列表适配器，每行用 AAViewHolder，子类在 convert 中填数据。
 */
public abstract class AAComAdapter<T> extends BaseAdapter {
	protected Context mContext;
	protected List<T> mDatas;
	protected final int mItemLayoutId;

	public AAComAdapter(Context context, int itemLayoutId, List<T> datas) {
		this.mContext = context;
		this.mItemLayoutId = itemLayoutId;
		this.mDatas = datas;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list never asks getItem for a row of it.
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable once resetData swaps in a
		// different list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AAViewHolder holder = AAViewHolder.get(mContext, convertView, parent, mItemLayoutId, position);
		convert(holder, getItem(position));
		return holder.getConvertView();
	}

	/** 填充一行数据 */
	public abstract void convert(AAViewHolder holder, T item);

	/** 换成新数据并刷新 */
	public void resetData(List<T> datas) {
		// The given list is kept by reference; later changes to it show only after another
		// notifyDataSetChanged.
		this.mDatas = datas;
		notifyDataSetChanged();
	}
}
