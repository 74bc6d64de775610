/*
 * Starts the background service when it receives a broadcast, but only if
 * AAComMethod_3.isfromMyProcess accepts the context and a stored user name is non-empty. Before
 * starting it, a partial wake lock is taken for 3000 ms so the CPU stays awake while startService
 * runs. The outer try prints and swallows every exception, so onReceive never throws.
 */
package com.weldania.aaafreeoa;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.weldania.aaafreeoa.util.AAComMethod_3;
import com.weldania.aaafreeoa.util.AAComShare;

public class AAABgReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context cxt, Intent it) {
        try{
            //只处理本应用进程的广播
            if(!AAComMethod_3.isfromMyProcess(cxt)){
                System.out.println("非本地启动-----------------------");
            }else{
                System.out.println("本地启动服务-----------------");
                //短暂持有唤醒锁
                try{
                    PowerManager pm = (PowerManager) cxt.getSystemService(Context.POWER_SERVICE);
                    PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, cxt.getClass().getName() );
                    // Because this acquire has a timeout, the lock releases itself after 3
                    // seconds, and no release call is needed.
                    wakeLock.acquire(3000);
                }catch(Exception ex){ex.printStackTrace();}
                //有用户名时才启动后台服务
                if(!AAComShare.getUserName(cxt).equals("")){
                    System.out.println("服务开始-----------------");
                    cxt.startService(new Intent(cxt, AAABgService.class));
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
