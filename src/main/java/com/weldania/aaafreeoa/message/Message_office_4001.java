/*
 * A table name plus a list of Office_Item column entries for data to add.
 */
package com.weldania.aaafreeoa.message;

import java.util.ArrayList;
import java.util.List;

//新增信息同步
public class Message_office_4001 {
	
	public String tableName;
	public List<Office_Item> listOffice_Items = new ArrayList<Office_Item>();
	
}
