/*
 * Same shape as Message_office_4001, with an updateId added next to the table name and column
 * list.
 */
package com.weldania.aaafreeoa.message;

import java.util.ArrayList;
import java.util.List;

//执行json命令
public class Message_office_4005 {
	public String updateId;
	public String tableName;
	public List<Office_Item> listOffice_Items = new ArrayList<Office_Item>();
}
