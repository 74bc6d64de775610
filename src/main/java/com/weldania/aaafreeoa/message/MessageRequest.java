/*
 * Common request envelope: caller work number, company code and digest, next to the message id,
 * content and client time.
 */
package com.weldania.aaafreeoa.message;

//以下： 话题命名规则: 工号-comNum/1000
public class MessageRequest {
	public String workNum;//工号
	public String comNum;//公司代码
	public String MD5;//md5
    
	public String MsgID ="";//Message_1001...
    public String MsgContent="";
    public String ClientTime ="";
	
}
