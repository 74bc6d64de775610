/*
 * Attendance schedule for one shift of one company. The morning, afternoon and night periods each
 * have an arrival block and a leaving block. Each block has the same five fields: a UI time, a
 * window start, a check flag, a window end and a late or early limit. All times and flags are
 * strings, so comparing them means parsing them first.
 */
package com.weldania.aaafreeoa.message;

public class WorkTime {
    public Integer id;
    public String workDays; //工作日
    public String comNum; //公司码
    public String workShift; //班制

    public String amInTime; //进入上午(UI更新)
    public String amInStartTime;//上午上班开始时间
    public String amInCheck;	//上午签到(0,1)
    public String amInEndTime;	//上午上班结束时间
    public String amInLateTime;	//上午迟到时间
    
    public String amOutTime;	//离开上午(UI更新)
    public String amOutStartTime;//上午下班开始时间
    public String amOutCheck;	//上午签退(0,1)
    public String amOutEndTime;	//上午下班结束时间
    public String amOutEarlyTime;//上午早退时间
    
    public String pmInTime;	//进入下午(UI更新)
    public String pmInStartTime;//下午上班开始时间
    public String pmInCheck;	//下午签到(0,1)
    public String pmInEndTime;	//下午上班结束时间
    public String pmInLateTime;	//下午迟到时间
    
    public String pmOutTime;	//离开下午(UI更新)
    public String pmOutStartTime;//下午下班开始时间
    public String pmOutCheck;	//下午签退(0,1)
    public String pmOutEndTime;	//下午下班结束时间
    public String pmOutEarlyTime;//下午早退时间

    public String ntInTime;	//进入晚上(UI更新)
    public String ntInStartTime;//晚上上班开始时间
    public String ntInCheck;	//晚上签到(0,1)
    public String ntInEndTime;	//晚上上班结束时间
    public String ntInLateTime;	//晚上迟到时间

    public String ntOutTime;	//离开晚上(UI更新)
    public String ntOutStartTime;//晚上下班开始时间
    public String ntOutCheck;	//晚上签退(0,1)
    public String ntOutEndTime;	//晚上下班结束时间
    public String ntOutEarlyTime;//晚上早退时间


}
