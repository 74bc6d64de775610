/*
 * Plain data holder for one address-book contact. Every attribute is a string except the numeric
 * id and the unread counter, and no parsing or checking happens here.
 */
package com.weldania.aaafreeoa.entity;

/**
 * desc:环信通讯录数据表
 */
public class HxUserContact {
    public Integer id;
	public String hxid;
    public String realName;
    public String pym;
    public String email;
    public String addr;
    public String telephone;
    public String sex;
    public String header;
    public String pymHeader;
    public String roleName;
    public String departmentName;
    public String isworking;
    public String isHide;
    public String isAllowhide;
    public String isleave;
    public String leaveTime;
    public String loginTime;
    public String leaderName;
    public String signature;
    public String avatar;
    public String qrcode;
    
    /**
     * A primitive int, so it starts at zero rather than null when never set.
     */
    public int unreadMsgCount;//未读消息数
}
