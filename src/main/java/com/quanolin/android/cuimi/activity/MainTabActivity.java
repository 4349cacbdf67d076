/*
 * Runs the app's five-tab main screen: each bottom-menu group (background, icon and label) and its
 * fragment share an index from 1 to 5, and current_index holds the selected one. Taps and
 * horizontal flings both go through OnBottomMenuClick, which may send the user to log in, then
 * hides the current fragment, shows or adds the target and restyles the menu. onCreate starts
 * location, then runs auto-login and a version check on worker threads, which post message codes
 * back to mHandler. Pressing Back twice within two seconds kills the process, first wiping the
 * local save folder and stored login when a cache flag is set.
 */
package com.quanolin.android.cuimi.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quanolin.android.cuimi.GlobalParams;
import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.db.TParamsSmallDao;
import com.quanolin.android.cuimi.fragment.FourmnFragment;
import com.quanolin.android.cuimi.fragment.FriendFragment;
import com.quanolin.android.cuimi.fragment.MyFragment;
import com.quanolin.android.cuimi.fragment.NearbyFragment;
import com.quanolin.android.cuimi.fragment.ProductFragment;
import com.quanolin.android.cuimi.http.MyData;
import com.quanolin.android.cuimi.model.VersionInfo;
import com.quanolin.android.cuimi.util.BdLocationUtil;
import com.quanolin.android.cuimi.util.MsgSoundUtil;
import com.quanolin.android.cuimi.util.UpdateManager;

import java.io.File;

/**
 * 主界面
 *
 */
public class MainTabActivity extends FragmentActivity  {
	
	/**
	 * Set in onCreate before any fragment is added; every transaction in this class begins from
	 * it.
	 */
	private FragmentManager fm =null;
	
	/**
	 * The five tab fragments, created once in initBottomMenu and then only hidden or shown;
	 * getCurrentFragment maps indices 1 to 5 onto them, and onActivityResult forwards results to
	 * them.
	 */
	private Fragment cbm_fm_product;
	private Fragment cbm_fm_nearby;
	private Fragment cbm_fm_friend;
	private Fragment cbm_fm_fourmn;
	private Fragment cbm_fm_my;
	
	
	
	/**
	 * Icons, labels and backgrounds of the five menu items; setGray and setWhite swap their images
	 * and colors.
	 */
	private ImageView cbm_iv_product;
	private ImageView cbm_iv_nearby;
	private ImageView cbm_iv_friend;
	private ImageView cbm_iv_fourmn;
	private ImageView cbm_iv_my;
	
	
	private TextView cbm_tv_product;
	private TextView cbm_tv_nearby;
	private TextView cbm_tv_friend;
	private TextView cbm_tv_fourmn;
	private TextView cbm_tv_my;
	
	private LinearLayout cbm_ll_product;
	private LinearLayout cbm_ll_nearby;
	private LinearLayout cbm_ll_friend;
	private LinearLayout cbm_ll_fourmn;
	private LinearLayout cbm_ll_my;
	private SharedPreferences Cache_sp;

	
	/**
	 * Static, so it is shared by every instance of this activity; it stays true for two seconds
	 * after the first Back press, until handler message 0 clears it.
	 */
	private static boolean isExit = false;
	/**
	 *  1--product
	 *  2--nearby
	 *  3--friend
	 *  4--fourmn
	 *  5--my
	 */
	private int current_index = 1;
	/**
	 * Minimum horizontal travel, in pixels, between the start and end of a fling for onFling to
	 * count it as a swipe; for example, x 600 to x 350 is 250, above 200, so the next tab opens.
	 */
	private int distinct=200;
	
	private GestureDetector mGusture;//声明GestureDetector
	 //本地变量
	private BdLocationUtil bdUtil;
	private MyData myData;
	private TParamsSmallDao pdao=null;
	/**
	 * Static, so onCreate creates it only once per process, even when the activity is created
	 * again.
	 */
	private static MsgSoundUtil msgSound;
	//handler
	Handler mHandler = new Handler(){ 
		@Override 
		public void handleMessage(Message msg) { 
			// Code 0 ends the double-Back window, 1102 uploads location after a successful
			// auto-login, and 1206 opens the update check with the path that AutoUpdate stored in
			// VER_UPDATEURL.
			switch (msg.what){
			case 0:
				isExit = false;
				break;
			case 1102:
				Log.v("提示", "开始上传定位数据");
				bdUtil.uploadLocation();
				break;
				
			case 1206:
				UpdateManager um=new UpdateManager(MainTabActivity.this,"https://www.shop.example/"+GlobalParams.VER_UPDATEURL);
				um.checkUpdateInfo();
				break;
				
			}
			 
		} 
	};
	

	
	//获取服务器端版本信息
	Runnable AutoUpdate=new Runnable(){
		
		@Override
		public void run() {
			// Runs on a worker thread: the installed versionCode is compared with the server
			// version from myData.getVer(), and only when the server is higher is the update path
			// stored and 1206 posted after 2000 ms, so UpdateManager is built on the handler's
			// thread. Any exception is swallowed, and no update prompt follows.
			try{
				PackageInfo pi=getPackageManager().getPackageInfo(getPackageName(), 0);
				GlobalParams.VER_CURRENT=pi.versionCode;
				VersionInfo vInfo=myData.getVer();
				GlobalParams.VER_SERVER=vInfo.getSversion();
				if(GlobalParams.VER_CURRENT<GlobalParams.VER_SERVER){
					GlobalParams.VER_UPDATEURL=vInfo.getSremark();
					mHandler.sendEmptyMessageDelayed(1206, 2000);
				}
			}
			catch(Exception e){}
		}
	};
	
	Runnable AutoLogin=new Runnable(){

		@Override
		public void run() {
			// Both the stored phone number and password must be non-null and non-empty before
			// myData.login is tried; a successful login posts 1102 after 5000 ms, so the location
			// upload follows the login. Exceptions are only logged.
			try{
				//从数据库读取用户名和密码，如果二者都存在，直接登陆
				String phonenum=pdao.getValue(GlobalParams.DB_LOGINUSER );
				String password=pdao.getValue(GlobalParams.DB_LOGINPWD );
				Log.v("用户名",phonenum);
				if(phonenum!=null && !phonenum.equals("") && password!=null && !password.equals("")){
					if(myData.login(phonenum, password)){
						mHandler.sendEmptyMessageDelayed(1102, 5000);
					}
				}
			}
			catch(Exception e){
				Log.v("异常",e.toString());
			}
			
		}

	 };
		 /**
		  * Order matters: pdao and myData must exist before the AutoLogin thread starts, because
		  * it reads both. fm must be set and initBottomMenu must create the views and fragments
		  * before initFragment adds the product fragment. current_index starts at 1, so
		  * setCurrentStyle(1) greys and then highlights tab 1.
		  */
		 @Override
			protected void onCreate(Bundle savedInstanceState) { 
				// the tabs' fragments are made anew below, so none is restored beside them
				super.onCreate(null); 
				setContentView(R.layout.activity_main_tab); 
				//加载本地变量
				bdUtil= BdLocationUtil.getNewInstance(this.getApplicationContext());
				bdUtil.startLocationServer();
				pdao=TParamsSmallDao.getDao(this.getApplicationContext());
				myData= new MyData(this.getApplicationContext());
				//执行自动登陆
				if(pdao.exist(GlobalParams.DB_LOGINAUTO ) && pdao.getValue(GlobalParams.DB_LOGINAUTO ).equals("Y")){
					// AutoLogin runs here only when the auto-login key exists and its stored value
					// is "Y"; the exist check comes first, so the value is read only when present.
					new Thread(AutoLogin).start();//启动自动登录
				}
				//加载fragment管理器
				fm = getSupportFragmentManager();
				
				//初始化底部菜单
				initBottomMenu();
				//初始化Fragment
				initFragment(cbm_fm_product);
				//初始化样式
				setCurrentStyle(1);
				
				//定义滑动操作监听对象
				mGusture=new GestureDetector(this, new OnScrollBottomMenu());
				
				//自动版本检测
				new  Thread(AutoUpdate).start();
				//新消息提示
				if(msgSound==null){
					// getmsg is called once, together with the first creation.
					msgSound=new MsgSoundUtil(this.getApplicationContext());
					msgSound.getmsg();
				}
		 }
		 
		
		 
		/**
		 * Touches that no child view consumes reach the gesture detector, whose OnScrollBottomMenu
		 * turns horizontal flings into tab changes.
		 */
		@Override
		 public boolean onTouchEvent(MotionEvent event){
		  //交给GestureDetector监听
		  return mGusture.onTouchEvent(event);
		 }
		 
		 
		 /***
		  * 按两下退出程序
		  * */
		 @Override
		 public boolean onKeyDown(int keyCode, KeyEvent event) {

			// Back is always consumed and sent to exit(); other keys return false without calling
			// super.
			boolean rtn = false;
			
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				exit();
				rtn = true;
			}

			return rtn;
		}
		 
		@Override
		protected void onDestroy() {
			super.onDestroy();
		}
		 
		@Override
		protected void onStop() {
			super.onStop();
		}
		 
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			Log.v("主页", "主页收到回调:"+requestCode+"  -1");
			// Only RESULT_OK results are forwarded; request codes 1201 to 1205 go to tabs 1 to 5
			// in order, and any other code is ignored.
			if ( RESULT_OK ==resultCode) {
				switch (requestCode) {
				case 1201:
					cbm_fm_product.onActivityResult(requestCode, resultCode, data);
					break;
				case 1202:
					cbm_fm_nearby.onActivityResult(requestCode, resultCode, data);
					
					break;
				case 1203:
					Log.v("主页", "主页收到回调");
					cbm_fm_friend.onActivityResult(requestCode, resultCode, data);
					
					break;
				case 1204:
					cbm_fm_fourmn.onActivityResult(requestCode, resultCode, data);
					
					break;
				case 1205:
					cbm_fm_my.onActivityResult(requestCode, resultCode, data);
					
					break;
				}
				}
		}
		
		

		/**
		 * Both the icon and the label of each item get a listener carrying the same tab index, so
		 * either one switches the tab.
		 */
		private void initBottomMenu() {
			cbm_ll_product = (LinearLayout) findViewById(R.id.cbm_ll_product);
			cbm_ll_nearby = (LinearLayout) findViewById(R.id.cbm_ll_nearby);
			cbm_ll_friend = (LinearLayout) findViewById(R.id.cbm_ll_friend);
			cbm_ll_fourmn = (LinearLayout) findViewById(R.id.cbm_ll_fourmn);
			cbm_ll_my = (LinearLayout) findViewById(R.id.cbm_ll_my);
			
			cbm_iv_product = (ImageView) findViewById(R.id.cbm_iv_product);
			cbm_iv_nearby = (ImageView) findViewById(R.id.cbm_iv_nearby);
			cbm_iv_friend = (ImageView) findViewById(R.id.cbm_iv_friend);
			cbm_iv_fourmn = (ImageView) findViewById(R.id.cbm_iv_fourmn);
			cbm_iv_my = (ImageView) findViewById(R.id.cbm_iv_my);
			
			cbm_tv_product = (TextView) findViewById(R.id.cbm_tv_product);
			cbm_tv_nearby = (TextView) findViewById(R.id.cbm_tv_nearby);
			cbm_tv_friend = (TextView) findViewById(R.id.cbm_tv_friend);
			cbm_tv_fourmn = (TextView) findViewById(R.id.cbm_tv_fourmn);
			cbm_tv_my = (TextView) findViewById(R.id.cbm_tv_my);
			
			//初始化各个页面
			cbm_fm_product = new ProductFragment();
			cbm_fm_nearby = new NearbyFragment();
			cbm_fm_friend = new FriendFragment();
			cbm_fm_fourmn = new FourmnFragment();
			cbm_fm_my = new MyFragment();
			
			//系统首页事件监听
			cbm_iv_product.setOnClickListener(new OnBottomMenuClick(1));
			cbm_tv_product.setOnClickListener(new OnBottomMenuClick(1));
			//附近事件监听
			cbm_iv_nearby.setOnClickListener(new OnBottomMenuClick(2));
			cbm_tv_nearby.setOnClickListener(new OnBottomMenuClick(2));
			//好友事件监听
			cbm_iv_friend.setOnClickListener(new OnBottomMenuClick(3));
			cbm_tv_friend.setOnClickListener(new OnBottomMenuClick(3));
			//论坛事件监听
			cbm_iv_fourmn.setOnClickListener(new OnBottomMenuClick(4));
			cbm_tv_fourmn.setOnClickListener(new OnBottomMenuClick(4));
			//我的事件监听
			cbm_iv_my.setOnClickListener(new OnBottomMenuClick(5));
			cbm_tv_my.setOnClickListener(new OnBottomMenuClick(5));
		}
		
		private class OnBottomMenuClick implements View.OnClickListener {

			/**
			 * Target tab index, from 1 to 5.
			 */
			private int current;
			
			public OnBottomMenuClick(int current) {
				this.current = current;
			}
			
			@Override
			public void onClick(View v) {
				
				// Tabs 2, 3 and 5 need a login: with no TOKEN the login screen opens and the
				// selected tab does not change. Swipes go through the same check, since onFling
				// calls onClick.
				if((current==2 || current==3 || current==5) && GlobalParams.TOKEN==null){
					//弹出登陆窗口
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(), MyLoginActivity.class);
					startActivity(intent);
					return;
				}
				
				//如果点击当前选项，直接返回
				if(current==current_index ){
					return;
				}
				
				// Both fragments are read before setCurrentStyle, because it overwrites
				// current_index. onClick never reads its View argument, which lets onFling pass
				// null.
				Fragment from = getCurrentFragment(current_index);
				Fragment to = getCurrentFragment(current);
				
					switchFragment(from,to);
					Log.v("1",current+" "+current_index);
					setCurrentStyle(current);
					Log.v("2",current+" "+current_index);
			}
			
		}
		
		
		/**
		 * Only onFling acts; every callback returns false.
		 */
		private class OnScrollBottomMenu implements GestureDetector.OnGestureListener{


			 public boolean onDown(MotionEvent arg0) {
			  return false;
			 }

			 public void onShowPress(MotionEvent arg0) {
			 }

			 public void onLongPress(MotionEvent arg0) {
			 }

			 public boolean onFling(MotionEvent arg0, MotionEvent arg1,
			   float arg2, float arg3) {
			  Log.v("tishi", "FLing");
			  //左右滑动函数     
			  //如果向左滑,进入下一个界面
			  try{
			  
			  // Start x beyond end x by more than distinct is a left swipe to the next tab. For
			  // example, on tab 2 a fling from x 700 to x 400 opens tab 3. There is no
			  // wrap-around: a left swipe on tab 5 or a right swipe on tab 1 does nothing.
			  if(arg0.getX()>arg1.getX()+distinct){
			   if(current_index<5){
				   new OnBottomMenuClick(current_index+1).onClick(null);
			   }
			   
			  }
			  //向右滑
			  else if(arg1.getX()>arg0.getX()+distinct){
			   if(current_index>1){
				   new OnBottomMenuClick(current_index-1).onClick(null);
			   }
			  }
			  }catch(Exception e){}
			  // Exceptions from the tab switch are swallowed, so a failed swipe leaves the current
			  // tab as it was.
			  return false;
			 }



			 

			 public boolean onScroll(MotionEvent arg0, MotionEvent arg1,
			   float arg2, float arg3) {
			  
			  return false;
			 }
			 

			 public boolean onSingleTapUp(MotionEvent arg0) {
			  
			  return false;
			 }

		}

		/**
		 * Adds the first fragment only; later tabs are added lazily by switchFragment.
		 */
		public void initFragment(Fragment f){
			
	        FragmentTransaction ft = fm.beginTransaction();
	        ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
	        ft.add(R.id.main_container, f);
	        ft.commit();
	        
		}
		
		public void switchFragment(Fragment from, Fragment to){
			// Fragments are hidden rather than removed, so each tab keeps its state; one is added
			// to main_container only on its first display. With from equal to to nothing happens,
			// and to must not be null.
			if (from != to) {
				FragmentTransaction ft = fm.beginTransaction();
                ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
				if (from != null) {
					ft.hide(from);
				}
				
				if (to.isAdded()) {
					ft.show(to);
				} else {
					
					ft.add(R.id.main_container, to);
				}
					ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();		
			}	
			
		}
		
		public void switchFragment(Fragment from){
			// Same as the two-argument form, but the target is always the product fragment.
			if (from != this.cbm_fm_product) {
				FragmentTransaction ft = fm.beginTransaction();
                ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
				if (from != null) {
					ft.hide(from);
				}
				
				if (cbm_fm_product.isAdded()) {
					ft.show(cbm_fm_product);
				} else {
					
					ft.add(R.id.main_container, cbm_fm_product);
				}
					ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();		
			}	
			
		}
		
		
		
		/**
		 * Greys the old tab before highlighting the new one; when current already equals
		 * current_index, the same tab ends up highlighted.
		 */
		public void setCurrentStyle(int current){
			setGray(current_index);
			current_index = current;
			setWhite(current_index);
		}
		
		/**
		 * White background, grey icon and menu text color; an index outside 1 to 5 changes
		 * nothing.
		 */
		private void setGray(int current) {
			switch (current) {
			case 1:
				cbm_ll_product.setBackgroundColor(getResources().getColor(android.R.color.white));
				cbm_iv_product.setImageResource(R.drawable.common_icon_product_g);
				cbm_tv_product.setTextColor(getResources().getColor(R.color.common_main_bottom_menu_text));
				break;
			case 2:
				cbm_ll_nearby.setBackgroundColor(getResources().getColor(android.R.color.white));
				cbm_iv_nearby.setImageResource(R.drawable.common_icon_nearby_g);
				cbm_tv_nearby.setTextColor(getResources().getColor(R.color.common_main_bottom_menu_text));
				break;
			case 3:
				cbm_ll_friend.setBackgroundColor(getResources().getColor(android.R.color.white));
				cbm_iv_friend.setImageResource(R.drawable.common_icon_friend_g);
				cbm_tv_friend.setTextColor(getResources().getColor(R.color.common_main_bottom_menu_text));
				break;
			case 4:
				cbm_ll_fourmn.setBackgroundColor(getResources().getColor(android.R.color.white));
				cbm_iv_fourmn.setImageResource(R.drawable.common_icon_fourmn_g);
				cbm_tv_fourmn.setTextColor(getResources().getColor(R.color.common_main_bottom_menu_text));
				break;
			case 5:
				cbm_ll_my.setBackgroundColor(getResources().getColor(android.R.color.white));
				cbm_iv_my.setImageResource(R.drawable.common_icon_my_g);
				cbm_tv_my.setTextColor(getResources().getColor(R.color.common_main_bottom_menu_text));
				break;

			default:
				break;
			}
		}

		/**
		 * Tone background, white icon and white text mark the selected tab; an index outside 1 to
		 * 5 changes nothing.
		 */
		private void setWhite(int current) {
			switch (current) {
			case 1:
				cbm_ll_product.setBackgroundColor(getResources().getColor(R.color.common_tone));
				cbm_iv_product.setImageResource(R.drawable.common_icon_product_w);
				cbm_tv_product.setTextColor(getResources().getColor(android.R.color.white));
				break;
			case 2:
				cbm_ll_nearby.setBackgroundColor(getResources().getColor(R.color.common_tone));
				cbm_iv_nearby.setImageResource(R.drawable.common_icon_nearby_w);
				cbm_tv_nearby.setTextColor(getResources().getColor(android.R.color.white));
				break;
			case 3:
				cbm_ll_friend.setBackgroundColor(getResources().getColor(R.color.common_tone));
				cbm_iv_friend.setImageResource(R.drawable.common_icon_friend_w);
				cbm_tv_friend.setTextColor(getResources().getColor(android.R.color.white));
				break;
			case 4:
				cbm_ll_fourmn.setBackgroundColor(getResources().getColor(R.color.common_tone));
				cbm_iv_fourmn.setImageResource(R.drawable.common_icon_fourmn_w);
				cbm_tv_fourmn.setTextColor(getResources().getColor(android.R.color.white));
				break;
			case 5:
				cbm_ll_my.setBackgroundColor(getResources().getColor(R.color.common_tone));
				cbm_iv_my.setImageResource(R.drawable.common_icon_my_w);
				cbm_tv_my.setTextColor(getResources().getColor(android.R.color.white));
				break;
			default:
				break;
			}
		}
		
		private Fragment getCurrentFragment(int current) {
			Fragment fragment = null;
			// Returns null for any index outside 1 to 5.
			switch (current) {
			case 1:
				fragment = this.cbm_fm_product;
				break;
			case 2:
				fragment = this.cbm_fm_nearby;
				break;
			case 3:
				fragment = this.cbm_fm_friend;
				break;
			case 4:
				fragment = this.cbm_fm_fourmn;
				break;
			case 5:
				fragment = this.cbm_fm_my;
				break;
			}

			return fragment;
		}
		

		private void exit() {
			
			// First press: set the flag, show a toast and post message 0 after 2000 ms to clear
			// it. A second press inside that window takes the else branch.
			if (!isExit) {
				isExit = true;
				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
				mHandler.sendEmptyMessageDelayed(0, 2000);
			} else {
				Cache_sp = getSharedPreferences("cache_config",MODE_PRIVATE);
				// The cache flag defaults to false, so without a stored value the save folder and
				// login stay in place and only the process ends.
				boolean Status = Cache_sp.getBoolean("Cache_Status", false);
				if (Status== true) {
					delFolder(GlobalParams.LOCAL_SAVE_PATH);
					pdao.delete(GlobalParams.DB_LOGINUSER);
					pdao.delete(GlobalParams.DB_LOGINPWD );
				}
				
				//退出程序
				android.os.Process.killProcess(android.os.Process.myPid());
				
			}
		}
		
		//登陆超时处理
		public void loginTimeOut(){
			//有另一只手机使用此帐号进行登录，您被请下线
			
			if(GlobalParams.TOKEN !=null){
				Toast.makeText(getApplicationContext(), "有另一只手机使用此帐号进行登录，您被请下线", Toast.LENGTH_LONG).show();
				Fragment from = getCurrentFragment(current_index);
				Fragment to = getCurrentFragment(1);
				switchFragment(from,to);
				setCurrentStyle(1);
			}
		}


	    /*** 
	     * 删除文件夹所有内容 
	     * @param folderPath 
	     */ 
	   public static void delFolder(String folderPath) { 
	     try { 
	           // The folder is emptied first, because File.delete removes a directory only when it
	           // is empty; exceptions are printed, not thrown.
	           delAllFile(folderPath);    //删除完里面所有内容
	           String filePath = folderPath; 
	           filePath = filePath.toString(); 
	           java.io.File myFilePath = new java.io.File(filePath); 
	           myFilePath.delete();       //删除空文件夹
	        } catch (Exception e) { 
	         e.printStackTrace(); 
	        } 
	  } 
	  /*** 
	     * 删除指定文件夹下所有文件 
	     * @param path 
	     * @return 是否删除过子文件夹
	     */ 
   public static boolean delAllFile(String path) { 
	     boolean flag = false; 
	     File file = new File(path); 
	     // A missing path or a plain file returns false and deletes nothing.
	     if (!file.exists()) { 
	       return flag; 
	    } 
	     if (!file.isDirectory()) { 
	         return flag; 
	    } 
	    String[] tempList = file.list(); 
	     File temp = null; 
	    for (int i = 0; i < tempList.length; i++) {  
	         // Children are joined with the separator unless path already ends with it, so "/a/"
	         // and "/a" give the same child paths; the recursive calls below join with "/".
	         if (path.endsWith(File.separator)) { 
	             temp = new File(path + tempList[i]); 
	        } else {  
	             temp = new File(path + File.separator + tempList[i]); 
	       }  
	        if (temp.isFile()) {  
	           temp.delete(); 
	    }        
	         // A subdirectory is emptied, then removed through delFolder, and the result becomes
	         // true. For example, "/a" holding file x and folder d deletes x, then empties and
	         // removes d, and returns true; with files only, it returns false.
	         if (temp.isDirectory()) {  
	             delAllFile(path+"/"+ tempList[i]);//先删除文件夹里面的文件  
	             delFolder(path+"/"+ tempList[i]);//再删除空文件夹 
	             flag = true; 
	        } 
	      } 
	     return flag; 
	} 
	
	
}
