/*
 * Polls the server for a message count and alerts the user when the count rises. getmsg starts a
 * timer that calls SystemData.getMsgCount every ten seconds, but only while GlobalParams.TOKEN is
 * non-empty. A count higher than the last one seen triggers initSharedPreference, which reads the
 * saved sound and shake switches and plays the notification sound, vibrates, or both.
 */
package com.quanolin.android.cuimi.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

import com.quanolin.android.cuimi.GlobalParams;
import com.quanolin.android.cuimi.http.SystemData;
import com.quanolin.android.cuimi.model.CommonJsonResult;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

//获取服务器的消息
public class MsgSoundUtil {
	Context context;
	public MsgSoundUtil(Context context){
		this.context = context;
		sData = new SystemData(context);
	}
	private SystemData sData;
	/**
	 * Starts at -1, so the first count of 1 or more always alerts. It is updated only when the
	 * count is at least 1. With counts 2, 0, 1, the drop to 0 leaves msgnum at 2, so the later 1
	 * does not alert.
	 */
	private int msgnum = -1;
	private Timer timer;
	private Vibrator vibrator;
	private SharedPreferences Sound_sp,Shake_sp;
	private boolean Sound_Status = true;
	private boolean Shake_Status = true; 
	//声音
	private void sound( ){
		MediaPlayer mMediaPlayer = new MediaPlayer();
		mMediaPlayer=MediaPlayer.create(context, getSystemDefultRingtoneUri());
		mMediaPlayer.setLooping(false);  
        try {  
           mMediaPlayer.prepare();  
       } catch (IllegalStateException e) {  
          e.printStackTrace();  
      } catch (IOException e) {  
           e.printStackTrace();  
       }    
       mMediaPlayer.start(); 
	}
	
	//获取服务器消息
	public void getmsg(){
		// The task runs on the Timer's own thread: first at once (delay 0), then every 1000*10 =
		// 10000 ms. Any exception inside it, such as a non-numeric msg, is swallowed, and the next
		// run still happens.
		timer = new Timer( );
		timer.schedule( new TimerTask( ){
			public void run() { 
				try {
					if(GlobalParams.TOKEN != null && !GlobalParams.TOKEN.equals("")){
						CommonJsonResult result = sData.getMsgCount();
						if(result.getSuccess().equals("Y")){
							int num = Integer.parseInt(result.getMsg());
							if(num>=1){
								if(msgnum < num){
									//播放提示信息
									initSharedPreference();
								}
								msgnum = num;
							}
						}else{
							if(result.getMsg().equals("登录超时")){
							}
						}
					}
				}catch(Exception ex){
				}
			} 
		}, 0, 1000*10);
	}
	//震动
	private void vibrate( ){
		vibrator=(Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(300);
	}
	public void initSharedPreference(){		
		vibrator=(Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
		Sound_sp = context.getSharedPreferences("sound_config", Context.MODE_PRIVATE);
		Shake_sp = context.getSharedPreferences("shake_config", Context.MODE_PRIVATE);
		//设定上次退出时选择的
		Sound_Status = Sound_sp.getBoolean("Sound_Status", Sound_Status);
		Shake_Status = Shake_sp.getBoolean("Shake_Status", Shake_Status);
		//启动允许就播放
		if(Sound_Status)
			sound();
		//震动
		if(Shake_Status)
			vibrate();
	}
	private Uri getSystemDefultRingtoneUri(){ 
	     return RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION); 
	}
}
