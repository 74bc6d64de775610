package com.weldania.aaafreeoa.util;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Row holder for list adapters: one per inflated row, stored as that view's tag, caching child
 * views by id.
 */
public class AAViewHolder
{
    private SparseArray<View> mViews;
    private View mConvertView;
    private int mPosition;
  
    /**
     * 构造函数，初始化成员变量
     * 
     * @param context
     * @param parent
     * @param layoutId
     * @param position
     */
    public AAViewHolder(Context context, ViewGroup parent, int layoutId,
            int position)
    {
    	//初始化成员变量
        this.mPosition = position;
        this.mViews = new SparseArray<View>();
        
        //获取 convertView
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent,
                false);
        // The tag lets get() recover this holder when the adapter hands the view back for reuse.
        mConvertView.setTag(this);
    }

    /**
     * 通过convertView获得holder，没有则新建
     * 
     * @param context
     * @param convertView
     * @param parent
     * @param layoutId
     * @param position
     * @return
     */
    public static AAViewHolder get(Context context, View convertView,
            ViewGroup parent, int layoutId, int position)
    {
    	//获得 holder
        if (convertView == null)
        {
            return new AAViewHolder(context, parent, layoutId, position);
        }
        // A non-null convertView must have been created by this class, or the tag cast fails.
        AAViewHolder holder = (AAViewHolder) convertView.getTag();
        // Only the position is refreshed; layoutId is ignored, so a reused row must already use
        // the same layout.
        holder.mPosition = position;
        return holder;
    }
    
    /**
     * 返回 convertView
     * 
     * @return
     */
    public View getConvertView()
    {
        return mConvertView;
    }

    /**
     * 返回 position
     * 
     * @return
     */
    public int getPosition()
    {
        return mPosition;
    }

    /**
     * 通过控件的Id获取对应的控件，如果没有则加入mViews
     * 
     * @param viewId 控件id整数
     * @return 该控件
     */
    public <T extends View> T getView(int viewId)
    {
        View view = mViews.get(viewId);
        if (view == null)
        {
            // viewId must exist in the row layout; only the first lookup of an id searches the
            // tree and makes the view visible.
            view = mConvertView.findViewById(viewId);
            view.setVisibility(View.VISIBLE);
            mViews.put(viewId, view);
        }
        // Unchecked cast: the caller's T must match the real view type.
        return (T) view;
    }

    /**
     * 为TextView设置字符串
     * 
     * @param viewId The view id.
     * @param text The new text for the TextView.
     * @return The ViewHolder for chaining.
     */
    public AAViewHolder setText(int viewId, String text)
    {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    /**
     * 给TextView设置颜色
     */
    public AAViewHolder setTextColor(int viewId, int color)
    {
        TextView view = getView(viewId);
        view.setTextColor(color);
        return this;
    }
}
