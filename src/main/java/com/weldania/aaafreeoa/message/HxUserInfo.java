/*
 * Address-book entry as carried in Message_3002's hxUserInfos list. Its fields largely match
 * HxUserContact, but hxid here is an Integer while HxUserContact keeps it as a String. Copying
 * between the two types therefore needs a conversion.
 */
package com.weldania.aaafreeoa.message;

public class HxUserInfo {
    public Integer hxid; // 用户id
    public Integer id; // 通讯录主键
    public String realName; // 姓名
    public String pym; // 姓名拼音首字母
    public String telephone; // 电话
    public String sex; // 性别(0女 1男)
    public String addr; // 地址
    public String signature; // 个性签名
    public String email; // 邮箱
    public String qrcode; // 二维码
    public String roleName; // 登录角色
    public String departmentName; // 部门名称
    public String isworking; // 是否处于上班状态
    public String isHide; // 是否隐藏
    public String isAllowhide; // 是否允许隐藏
    public String isleave; // 是否请假
    public String leaveTime; // 销假时间
    public String loginTime; // 登录时间
    public String pymHeader; //拼音首字母 第一位字
    public String leaderName; //上级名称
    public String avatar; // 头像
    
    
}
