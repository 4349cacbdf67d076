/*
 * Collects a review for one order: three five-star ratings (package, speed, service), an anonymity
 * flag, and per-product text, rating and images that live in MyOrderAssessordAdapter. onCreate
 * builds the helpers and calls initButton, which reads the order id and order list from the
 * intent, builds and sizes the product list and wires every click to onClick. onClick updates
 * ratings and redraws the stars; the submit button validates, builds pipe-joined strings into
 * fields, shows the loading popup and starts loadData on a new thread. loadData posts a result
 * code to handler, which dismisses the popup and either finishes with RESULT_OK or shows a toast.
 * onActivityResult merges camera, album and crop results into the adapter's image lists.
 */
package com.quanolin.android.cuimi.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.adapter.LoadImageAdapter;
import com.quanolin.android.cuimi.adapter.MyOrderAssessordAdapter;
import com.quanolin.android.cuimi.http.MyData;
import com.quanolin.android.cuimi.model.Orders;
import com.quanolin.android.cuimi.util.PopupWindowUtil;
import com.quanolin.android.cuimi.util.T;
import com.quanolin.android.cuimi.view.MyListView;
import com.quanolin.android.yhlibs.utils.NetWorkHelper;

import java.io.File;
import java.util.List;

public class MyOrderAssessordActivity extends CommonActivity implements View.OnClickListener  {

    /**
     * 0 means not yet rated; clicks set 1 to 5, and submit refuses any of the three ratings at 0.
     */
    private int Package_Status=0;//包装星星的评价
    private int Speed_Status=0;//速度星星的评价
    private int Service_Status=0;//服务星星的评价
    private boolean Anonymous_Status=false;//是否匿名的状态
    /**
     * Set during submit when any product row lacks text or a rating above 0; it is reset at the
     * start of each submit.
     */
    private boolean Status=false;
    /**
     * proids, contents and evas are rebuilt on each submit and read by loadData on the background
     * thread, so they must be filled before that thread starts.
     */
    private String proids="";
    private String contents="";
    private String evas="";
    private String orderid;
    private MyOrderAssessordAdapter mAdapter;//ListView适配器
    private List<Orders> list;
    private MyData md;
    private PopupWindowUtil pu;
    private PopupWindow pw_load;//加载框

     //包装、速度、服务的星星评价按钮
    private ImageView iv_packageone;
    private ImageView iv_packagetwo;
    private ImageView iv_packagethree;
    private ImageView iv_packagefour;
    private ImageView iv_packagefive;
    
    private ImageView iv_speedone;
    private ImageView iv_speedtwo;
    private ImageView iv_speedthree;
    private ImageView iv_speedfour;
    private ImageView iv_speedfive;
    
    private ImageView iv_serviceone;
    private ImageView iv_servicetwo;
    private ImageView iv_servicethree;
    private ImageView iv_servicefour;
    private ImageView iv_servicefive;
    
    private CheckBox cb_anonymous;//是否匿名的选择框
    private MyListView lv_body;//填写评价的List
    private Button bt_submit;//提交按钮
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mdl_my_order_assessord);
        md=new MyData(MyOrderAssessordActivity.this);
        pu=new PopupWindowUtil(MyOrderAssessordActivity.this);
        // The loading popup is created once here and reused for every submit.
        this.pw_load=pu.loading();
        // Must follow setContentView, since initButton looks up views in that layout.
        initButton();
    }
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {//用于接受从相机或者从相册回来的数据
    	super.onActivityResult(requestCode, resultCode, data);
    	try {
			Log.v("回调", resultCode+" | "+requestCode);
			// Results other than RESULT_OK are ignored, and any exception inside is only logged.
			if(resultCode == RESULT_OK){
				switch (requestCode) {
				case 1001:
					Log.v("提示", "拍照的回调");
					mAdapter.startPhotoZoom(Uri.fromFile(new File(mAdapter.mCameraFilePath)),MyOrderAssessordAdapter.CODE_CAREMA);//处理拍照后的裁剪
					break;
					
				case 1002:
					if (data != null) {
						
						// The local list is emptied first, so the merged list holds only the
						// images chosen in this album pick.
						mAdapter.imagelist.get(MyOrderAssessordAdapter.CODE_LOCAL).clear();
						// 相册选择完图片回调得到的List,用于add到集合
						List<String> al = LoadImageAdapter.mSelectedImage;
						if (mAdapter.imagelist.get(MyOrderAssessordAdapter.CODE_LOCAL).size() > 0 && mAdapter.imagelist.get(MyOrderAssessordAdapter.CODE_LOCAL).size() < 6 && mAdapter.imagelist.get(MyOrderAssessordAdapter.CODE_LOCAL).get(mAdapter.imagelist.get(MyOrderAssessordAdapter.CODE_LOCAL).size() - 1).equals("add")) {
							// 如果添加前集合大于0不为空并且小于六张,且最后一个为add时去除
							mAdapter.imagelist.get(MyOrderAssessordAdapter.CODE_LOCAL).remove(mAdapter.imagelist.get(MyOrderAssessordAdapter.CODE_LOCAL).size() - 1);
						}
						Log.v("选择的图片数",al.size()+"");
						// Appending the picks then adding an "add" placeholder when under 5
						// entries: 3 picks give 4 entries with "add" last, while 5 picks get no
						// placeholder.
						mAdapter.imagelist.get(MyOrderAssessordAdapter.CODE_LOCAL).addAll(al);
						if (mAdapter.imagelist.get(MyOrderAssessordAdapter.CODE_LOCAL).size() < 5) {// 如果图片集合小于5,添加add
							mAdapter.imagelist.get(MyOrderAssessordAdapter.CODE_LOCAL).add("add");
						}
						mAdapter.setAdapter(MyOrderAssessordAdapter.CODE_LOCAL);// 获取手机本地相册图片
						// The static selection list is cleared after its entries are added, so the
						// next album pick starts empty.
						LoadImageAdapter.mSelectedImage.clear();// 清空选中图片数组
						mAdapter.pw_addpic.dismiss();// 关闭pop
					}
					break;
					
				case 1004:
					// Acts only when the list holds 1 to 5 entries: a trailing "add" is removed,
					// the camera file path appended, and "add" restored if under 5, so ["a","add"]
					// becomes ["a", path, "add"]; an empty list is left untouched.
					if (mAdapter.imagelist.get(MyOrderAssessordAdapter.CODE_CUT_IMG).size() > 0 && mAdapter.imagelist.get(MyOrderAssessordAdapter.CODE_CUT_IMG).size() < 6) {
						if (mAdapter.imagelist.get(MyOrderAssessordAdapter.CODE_CUT_IMG).get(mAdapter.imagelist.get(MyOrderAssessordAdapter.CODE_CUT_IMG).size() - 1).equals("add")) {// 如果添加前集合大于0不为空并且小于六张且最后一个加号
							mAdapter.imagelist.get(MyOrderAssessordAdapter.CODE_CUT_IMG).remove(mAdapter.imagelist.get(MyOrderAssessordAdapter.CODE_CUT_IMG).size() - 1);
						}
						mAdapter.imagelist.get(MyOrderAssessordAdapter.CODE_CUT_IMG).add(mAdapter.mCameraFilePath);
						if (mAdapter.imagelist.get(MyOrderAssessordAdapter.CODE_CUT_IMG).size() < 5) {// 如果图片集合小于5,添加add
							mAdapter.imagelist.get(MyOrderAssessordAdapter.CODE_CUT_IMG).add("add");
						}
						mAdapter.setAdapter(MyOrderAssessordAdapter.CODE_CUT_IMG);
						mAdapter.pw_addpic.dismiss();// 关闭pop
					}
					break;
					
				default:
					break;
				}
				// Runs for every RESULT_OK result, including request codes the switch does not
				// handle.
				mAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			Log.v("提示", e.toString());
		}
	}
    
    
	private void initButton() {//初始化按钮
    	orderid=this.getIntent().getStringExtra("orderid");//订单ID
    	// The list must be read before the adapter is built, because the adapter is constructed
    	// from it.
    	list=this.getIntent().getParcelableArrayListExtra("order");
    	lv_body=(MyListView)findViewById(R.id.my_order_assessord_body_lv);
    	/******************初始化数据*************************/
    	mAdapter = new MyOrderAssessordAdapter(MyOrderAssessordActivity.this,list);
    	// Measures rows through mAdapter and attaches it to lv_body, so it must run after mAdapter
    	// exists.
    	setListViewHeightBasedOnChildren(); 
    	  	
    	/******************初始化数据*************************/
    	iv_packageone=(ImageView)findViewById(R.id.my_order_assessord_body_packageone_iv);
    	iv_packagetwo=(ImageView)findViewById(R.id.my_order_assessord_body_packagetwo_iv);
    	iv_packagethree=(ImageView)findViewById(R.id.my_order_assessord_body_packagethree_iv);
    	iv_packagefour=(ImageView)findViewById(R.id.my_order_assessord_body_packagefour_iv);
    	iv_packagefive=(ImageView)findViewById(R.id.my_order_assessord_body_packagefive_iv);
    	
    	iv_speedone=(ImageView)findViewById(R.id.my_order_assessord_body_speedone_iv);
    	iv_speedtwo=(ImageView)findViewById(R.id.my_order_assessord_body_speedtwo_iv);
    	iv_speedthree=(ImageView)findViewById(R.id.my_order_assessord_body_speedthree_iv);
    	iv_speedfour=(ImageView)findViewById(R.id.my_order_assessord_body_speedfour_iv);
    	iv_speedfive=(ImageView)findViewById(R.id.my_order_assessord_body_speedfive_iv);

    	iv_serviceone=(ImageView)findViewById(R.id.my_order_assessord_body_serviceone_iv);
    	iv_servicetwo=(ImageView)findViewById(R.id.my_order_assessord_body_servicetwo_iv);
    	iv_servicethree=(ImageView)findViewById(R.id.my_order_assessord_body_servicethree_iv);
    	iv_servicefour=(ImageView)findViewById(R.id.my_order_assessord_body_servicefour_iv);
    	iv_servicefive=(ImageView)findViewById(R.id.my_order_assessord_body_servicefive_iv);
    	
    	cb_anonymous=(CheckBox)findViewById(R.id.my_order_assessord_body_anonymous_cb);
    	bt_submit=(Button)findViewById(R.id.my_order_assessord_body_submit_bt);

    	iv_packageone.setOnClickListener(this);
    	iv_packagetwo.setOnClickListener(this);
    	iv_packagethree.setOnClickListener(this);
    	iv_packagefour.setOnClickListener(this);
    	iv_packagefive.setOnClickListener(this);

    	iv_speedone.setOnClickListener(this);
    	iv_speedtwo.setOnClickListener(this);
    	iv_speedthree.setOnClickListener(this);
    	iv_speedfour.setOnClickListener(this);
    	iv_speedfive.setOnClickListener(this);
    	
    	iv_serviceone.setOnClickListener(this);
    	iv_servicetwo.setOnClickListener(this);
    	iv_servicethree.setOnClickListener(this);
    	iv_servicefour.setOnClickListener(this);
    	iv_servicefive.setOnClickListener(this);
    	
    	cb_anonymous.setOnClickListener(this);
    	bt_submit.setOnClickListener(this);
    }
    
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_order_assessord_body_packageone_iv:
			// The first star toggles between 0 and 1, so tapping it at rating 1 clears the rating
			// to 0 (all stars star_g), while at rating 3 it sets 1; the other stars always set
			// their fixed value.
			Package_Status=(Package_Status==1)?0:1;
			PackageStarMethod();
			break;
		case R.id.my_order_assessord_body_packagetwo_iv:
			Package_Status=2;
			PackageStarMethod();
			break;
		case R.id.my_order_assessord_body_packagethree_iv:
			Package_Status=3;
			PackageStarMethod();
			break;
		case R.id.my_order_assessord_body_packagefour_iv:
			Package_Status=4;
			PackageStarMethod();
			break;
		case R.id.my_order_assessord_body_packagefive_iv:
			Package_Status=5;
			PackageStarMethod();
			break;
			
		case R.id.my_order_assessord_body_speedone_iv:
			Speed_Status=(Speed_Status==1)?0:1;
			SpeedStarMethod();
			break;
		case R.id.my_order_assessord_body_speedtwo_iv:
			Speed_Status=2;
			SpeedStarMethod();
			break;			
		case R.id.my_order_assessord_body_speedthree_iv:			
			Speed_Status=3;
			SpeedStarMethod();
			break;
		case R.id.my_order_assessord_body_speedfour_iv:
			Speed_Status=4;
			SpeedStarMethod();
			break;
		case R.id.my_order_assessord_body_speedfive_iv:
			Speed_Status=5;
			SpeedStarMethod();
			break;

		case R.id.my_order_assessord_body_serviceone_iv:
			Service_Status=(Service_Status==1)?0:1;
			ServiceStarMethod();			
			break;
		case R.id.my_order_assessord_body_servicetwo_iv:		
			Service_Status=2;
			ServiceStarMethod();
			break;
		case R.id.my_order_assessord_body_servicethree_iv:
			Service_Status=3;
			ServiceStarMethod();
			break;
		case R.id.my_order_assessord_body_servicefour_iv:
			Service_Status=4;
			ServiceStarMethod();
			break;
		case R.id.my_order_assessord_body_servicefive_iv:
			Service_Status=5;
			ServiceStarMethod();
			break;
			
		case R.id.my_order_assessord_body_anonymous_cb:
			// The checkbox is set from Anonymous_Status rather than left to its own toggle,
			// keeping the flag and the box in step; loadData sends the flag as "Y" or "N".
			if(Anonymous_Status){
				cb_anonymous.setChecked(false);
				Anonymous_Status=false;
			}else{
				cb_anonymous.setChecked(true);
				Anonymous_Status=true;
			}
			break;
		case R.id.my_order_assessord_body_submit_bt:
			//做判断，如果数据填写完整，提交
			this.Status=false;
			this.proids="";
			this.contents="";
			this.evas="";
			// Each product row i is incomplete when its text in mData is empty or its rating in
			// isSelected is below 1. Example: products 7 and 9 with texts "good","ok" and ratings
			// 5,4 build "7|9|", "good|ok|" and "5|4|".
			for(int i=0;i<mAdapter.list.size();i++){
				if(TextUtils.isEmpty(MyOrderAssessordAdapter.mData.get(i))||MyOrderAssessordAdapter.isSelected.get(i)<1){
					Status=true;
				}
				proids+=mAdapter.list.get(i).getSproduct_id()+"|";
				contents+=MyOrderAssessordAdapter.mData.get(i)+"|";
				evas+=MyOrderAssessordAdapter.isSelected.get(i)+"|";
			}
			// The trims drop the trailing pipe, giving "7|9"; each string needs at least one row
			// for the trim to have a pipe to remove.
			proids=proids.substring(0, proids.length()-1);
			contents=contents.substring(0, contents.length()-1);
			evas=evas.substring(0, evas.length()-1);
			if(Status||Package_Status<=0||Speed_Status<=0||Service_Status<=0){
				T.showShort(getApplicationContext(), "信息填写不完整");
			}else{
				// The loading popup is shown before the thread starts. The handler dismisses it
				// when it receives 12000, 12001 or 1000.
				pu.OpenNewPopWindow(pw_load, v);
				new Thread(loadData).start();
			}
			break;
		}
	}
    
	private void PackageStarMethod(){
		// Star k shows star_o when the rating is at least k, otherwise star_g; the fifth star's "<
		// 5" test is the same rule inverted. Rating 3 lights stars one to three and leaves four
		// and five as star_g.
		iv_packageone.setImageResource((Package_Status>=1)?R.drawable.mdl_my_order_assessord_star_o:R.drawable.mdl_my_order_assessord_star_g);
		iv_packagetwo.setImageResource((Package_Status>=2)?R.drawable.mdl_my_order_assessord_star_o:R.drawable.mdl_my_order_assessord_star_g);
		iv_packagethree.setImageResource((Package_Status>=3)?R.drawable.mdl_my_order_assessord_star_o:R.drawable.mdl_my_order_assessord_star_g);
		iv_packagefour.setImageResource((Package_Status>=4)?R.drawable.mdl_my_order_assessord_star_o:R.drawable.mdl_my_order_assessord_star_g);
		iv_packagefive.setImageResource((Package_Status<5)?R.drawable.mdl_my_order_assessord_star_g:R.drawable.mdl_my_order_assessord_star_o);
	}
	private void SpeedStarMethod(){
		// Same rule as the package stars, applied to Speed_Status.
		iv_speedone.setImageResource((Speed_Status>=1)?R.drawable.mdl_my_order_assessord_star_o:R.drawable.mdl_my_order_assessord_star_g);
		iv_speedtwo.setImageResource((Speed_Status>=2)?R.drawable.mdl_my_order_assessord_star_o:R.drawable.mdl_my_order_assessord_star_g);
		iv_speedthree.setImageResource((Speed_Status>=3)?R.drawable.mdl_my_order_assessord_star_o:R.drawable.mdl_my_order_assessord_star_g);
		iv_speedfour.setImageResource((Speed_Status>=4)?R.drawable.mdl_my_order_assessord_star_o:R.drawable.mdl_my_order_assessord_star_g);
		iv_speedfive.setImageResource((Speed_Status<5)?R.drawable.mdl_my_order_assessord_star_g:R.drawable.mdl_my_order_assessord_star_o);
	}
	private void ServiceStarMethod(){		
		// Same rule as the package stars, applied to Service_Status.
		iv_serviceone.setImageResource((Service_Status>=1)?R.drawable.mdl_my_order_assessord_star_o:R.drawable.mdl_my_order_assessord_star_g);
		iv_servicetwo.setImageResource((Service_Status>=2)?R.drawable.mdl_my_order_assessord_star_o:R.drawable.mdl_my_order_assessord_star_g);
		iv_servicethree.setImageResource((Service_Status>=3)?R.drawable.mdl_my_order_assessord_star_o:R.drawable.mdl_my_order_assessord_star_g);
		iv_servicefour.setImageResource((Service_Status>=4)?R.drawable.mdl_my_order_assessord_star_o:R.drawable.mdl_my_order_assessord_star_g);
		iv_servicefive.setImageResource((Service_Status<5)?R.drawable.mdl_my_order_assessord_star_g:R.drawable.mdl_my_order_assessord_star_o);
	}
	
	/**
	 * Created with the no-argument constructor during activity construction, so it handles
	 * messages on the main thread, where popups, toasts and finish are allowed.
	 */
	Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 12000:
				pu.DismissPopWindow(pw_load);
				Intent intent=new Intent();
				// The caller receives RESULT_OK only when the post succeeded.
				MyOrderAssessordActivity.this.setResult(RESULT_OK, intent);
				MyOrderAssessordActivity.this.finish();
				break;
			// On failure the activity stays open with its inputs intact, so the user can submit
			// again.
			case 12001:
				pu.DismissPopWindow(pw_load);
				T.showShort(getApplicationContext(), "发表评价失败");
				break;
			// Sent by loadData when no network is available, before any upload is tried.
			case 1000://无网络
				pu.DismissPopWindow(pw_load);
				T.showShort(getApplicationContext(), "网络连接失败");
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
		
	};
	
	/**
	 * Runs off the main thread and touches no views; every outcome, including an exception, ends
	 * in a message, so the loading popup is always dismissed.
	 */
	Runnable loadData=new Runnable(){

		@Override
		public void run() {
			try {
				if(!NetWorkHelper.isNetworkAvailable(MyOrderAssessordActivity.this)){
					handler.sendEmptyMessage(1000);
				}else{
					// Sends the joined strings, the three ratings, the anonymity flag as "Y" or
					// "N", the order id and the adapter's whole image list; true maps to 12000 and
					// false to 12001.
					if(md.Addevaluation(proids, contents, evas, Package_Status, Speed_Status, Service_Status, (Anonymous_Status)?"Y":"N", orderid, mAdapter.imagelist)){
						handler.sendEmptyMessage(12000);//成功
					}else{
						handler.sendEmptyMessage(12001);//失败
					}
				}
			} catch (Exception e) {
				Log.v("发表评价", e.toString());
				handler.sendEmptyMessage(12001);//失败
			}
		}
		
	};
	
    /** 
     * 用来计算mListView的高度，得到布局中ListView的真实高度
     */
    private void setListViewHeightBasedOnChildren( ) { 
          // Sums the measured heights of all rows plus the dividers between them and sets that as
          // the list height, so MyListView shows every row at once. Example: 3 rows of 120 px with
          // a 2 px divider give 360 + 2 × 2 = 364 px.
          int totalHeight = 0; 
          for ( int i = 0; i < mAdapter.getCount(); i++) { // mAdapter.getCount()返回数据项的数目 
              // Passing null makes the adapter inflate a fresh row for each measurement.
              View listItem = mAdapter.getView( i, null, lv_body );  
              // Zero for both specs means MeasureSpec.UNSPECIFIED, so each row reports its natural
              // size.
              listItem.measure( 0, 0); // 计算子项View 的宽高 
              totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度 
          } 
          ViewGroup.LayoutParams params = lv_body .getLayoutParams(); 
          params.height = totalHeight  + (lv_body.getDividerHeight() * (mAdapter.getCount() - 1)) ; 
        //listView.getDividerHeight()获取子项间分隔符占用的高度 
        //params.height最后得到整个ListView完整显示需要的高度 
          lv_body.setLayoutParams( params); 
          // The adapter is attached only after the height is set.
          lv_body.setAdapter(mAdapter);
    } 
}
