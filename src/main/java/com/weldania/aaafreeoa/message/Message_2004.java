/*
 * One page of attendance records with the paging totals. The counters are Integer, so they can be
 * null.
 */
package com.weldania.aaafreeoa.message;

import java.util.ArrayList;
import java.util.List;

//考勤记录返回
public class Message_2004 {
	public List<Kqjl_info> list = new ArrayList<Kqjl_info>();
	
	public Integer pageCount; // 总页数
	public Integer rowCount; //总记录数
	public Integer currentPageNum; // 当前页数
}
