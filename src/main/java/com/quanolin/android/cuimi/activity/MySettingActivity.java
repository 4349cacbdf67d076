/*
 * Settings screen with three on/off switches (cache, sound, shake) and links to the system
 * message, about, contact and feedback screens. Each switch state lives in its own
 * SharedPreferences file under a key of the same name. initStatus loads each state into a field
 * and picks the on or off image; each click then flips the field, swaps the image and commits the
 * new value. initButton must run before initStatus, since initStatus sets images on the views that
 * initButton finds.
 */
package com.quanolin.android.cuimi.activity;

import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanolin.android.cuimi.R;

public class MySettingActivity extends CommonActivity implements OnClickListener{

	private ImageView iv_cache,iv_sound,iv_shake;
	private SharedPreferences Cache_sp,Sound_sp,Shake_sp;
	/**
	 * Defaults used when a preference has never been saved: cache off, sound and shake on.
	 */
	private boolean Cache_Status = false;
	private boolean Sound_Status = true;
	private boolean Shake_Status = true;
	private Vibrator vibrator;
	private AudioManager audioManager;
	private int SystemVolume = 0;
	private int MusicVolume = 0;
	
	private ImageView iv_news_left,iv_news,iv_about_left,iv_about,iv_contact_left,iv_contact,iv_feedback_left,iv_feedback;
	private TextView tv_news,tv_about,tv_contact,tv_feedback;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_setting);
		
		initButton();
		initStatus();
		
		// Fetched after the views are set up; it is only needed once the shake switch is clicked.
		vibrator = (Vibrator)getSystemService(Service.VIBRATOR_SERVICE);
		audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		SystemVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
		MusicVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		
	}
	
	private void initButton(){
		iv_cache = (ImageView) findViewById(R.id.my_setting_cache_iv);
		iv_sound = (ImageView) findViewById(R.id.my_setting_sound_iv);
		iv_shake = (ImageView) findViewById(R.id.my_setting_shake_iv);
		iv_cache.setOnClickListener(this);
		iv_sound.setOnClickListener(this);
		iv_shake.setOnClickListener(this);
		
		// Each link row has a left icon, a label and a right icon, and all three open the same
		// screen.
		iv_news_left = (ImageView) findViewById(R.id.my_sysmsg_left_iv);
		tv_news = (TextView) findViewById(R.id.my_sysmsg_tv);
		iv_news = (ImageView) findViewById(R.id.my_sysmsg_iv);
		iv_news_left.setOnClickListener(this);
		tv_news.setOnClickListener(this);
		iv_news.setOnClickListener(this);
		
		iv_about_left = (ImageView) findViewById(R.id.my_setting_about_left_iv);
		tv_about = (TextView) findViewById(R.id.my_setting_about_tv);
		iv_about = (ImageView) findViewById(R.id.my_setting_about_iv);
		iv_about_left.setOnClickListener(this);
		tv_about.setOnClickListener(this);
		iv_about.setOnClickListener(this);
		
		iv_contact_left = (ImageView) findViewById(R.id.my_setting_contact_left_iv);
		tv_contact = (TextView) findViewById(R.id.my_setting_contact_tv);
		iv_contact = (ImageView) findViewById(R.id.my_setting_contact_iv);
		iv_contact_left.setOnClickListener(this);
		tv_contact.setOnClickListener(this);
		iv_contact.setOnClickListener(this);
		
		iv_feedback_left = (ImageView) findViewById(R.id.my_setting_feedback_left_iv);
		tv_feedback = (TextView) findViewById(R.id.my_setting_feedback_tv);
		iv_feedback = (ImageView) findViewById(R.id.my_setting_feedback_iv);
		iv_feedback_left.setOnClickListener(this);
		tv_feedback.setOnClickListener(this);
		iv_feedback.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id: the three switch images call their toggle, and every other listed
		// id opens one of four screens.
		switch (v.getId()) {
		case R.id.my_sysmsg_iv:
			openNewActivity(MySysmsgActivity.class);
			break;
		case R.id.my_setting_cache_iv:
			setCache();
			break;
		case R.id.my_setting_sound_iv:
			setSound();
			break;
		case R.id.my_setting_shake_iv:
			setShake();
			break;
		case R.id.my_sysmsg_left_iv:
			openNewActivity(MySysmsgActivity.class);
			break;
		case R.id.my_sysmsg_tv:
			openNewActivity(MySysmsgActivity.class);
			break;
		case R.id.my_setting_about_left_iv:
			openNewActivity(MySettingAboutActivity.class);
			break;
		case R.id.my_setting_about_tv:
			openNewActivity(MySettingAboutActivity.class);
			break;
		case R.id.my_setting_about_iv:
			openNewActivity(MySettingAboutActivity.class);
			break;
		case R.id.my_setting_contact_left_iv:
			openNewActivity(MySettingContactActivity.class);
			break;
		case R.id.my_setting_contact_tv:
			openNewActivity(MySettingContactActivity.class);
			break;
		case R.id.my_setting_contact_iv:
			openNewActivity(MySettingContactActivity.class);
			break;
		case R.id.my_setting_feedback_left_iv:
			openNewActivity(MySettingFeedbackActivity.class);
			break;
		case R.id.my_setting_feedback_tv:
			openNewActivity(MySettingFeedbackActivity.class);
			break;
		case R.id.my_setting_feedback_iv:
			openNewActivity(MySettingFeedbackActivity.class);
			break;
		default:
			break;
		}
	}

	private void initStatus(){
		Cache_sp = getSharedPreferences("cache_config", Context.MODE_PRIVATE);
		Sound_sp = getSharedPreferences("sound_config", Context.MODE_PRIVATE);
		Shake_sp = getSharedPreferences("shake_config", Context.MODE_PRIVATE);
		
		// The current field value serves as the default, so a missing key keeps the default
		// declared on the field.
		Cache_Status = Cache_sp.getBoolean("Cache_Status", Cache_Status);
		Sound_Status = Sound_sp.getBoolean("Sound_Status", Sound_Status);
		Shake_Status = Shake_sp.getBoolean("Shake_Status",Shake_Status);
		if(Cache_Status){
			iv_cache.setImageResource(R.drawable.my_setting_switch_t);
		}else{
			iv_cache.setImageResource(R.drawable.my_setting_switch_f);
		}
		if(Sound_Status){
			iv_sound.setImageResource(R.drawable.my_setting_switch_t);
		}else{
			iv_sound.setImageResource(R.drawable.my_setting_switch_f);
		}
		if(Shake_Status){
			iv_shake.setImageResource(R.drawable.my_setting_switch_t);
		}else{
			iv_shake.setImageResource(R.drawable.my_setting_switch_f);
		}
	}
	
	/**
	 * Flips the cache flag and its image, then writes the new value with commit, which saves
	 * synchronously.
	 */
	private void setCache(){
		if(Cache_Status==true){
			iv_cache.setImageResource(R.drawable.my_setting_switch_f);
			Cache_Status = false;
		}else {
			iv_cache.setImageResource(R.drawable.my_setting_switch_t);
			Cache_Status = true;
		}
		Editor cache_e = Cache_sp.edit();
		cache_e.putBoolean("Cache_Status", Cache_Status);
		cache_e.commit();
	}
	
	/**
	 * Same toggle pattern as setCache, for the sound flag in its own preferences file.
	 */
	private void setSound(){
		if(Sound_Status==true){
			iv_sound.setImageResource(R.drawable.my_setting_switch_f);
			Sound_Status = false;
		}else {
			iv_sound.setImageResource(R.drawable.my_setting_switch_t);
			Sound_Status = true;
		}
		Editor sound_e = Sound_sp.edit();
		sound_e.putBoolean("Sound_Status", Sound_Status);
		sound_e.commit();
	}
	
	/**
	 * Same toggle as setCache, plus feedback: switching off cancels any running vibration, and
	 * switching on vibrates once for 1000 ms.
	 */
	private void setShake(){
		if(Shake_Status==true){
			iv_shake.setImageResource(R.drawable.my_setting_switch_f);
			Shake_Status = false;
			vibrator.cancel();
		}else {
			iv_shake.setImageResource(R.drawable.my_setting_switch_t);
			Shake_Status = true;
			vibrator.vibrate(1000);
		}
		Editor shake_e = Shake_sp.edit();
		shake_e.putBoolean("Shake_Status", Shake_Status);
		shake_e.commit();
	}

	

}
