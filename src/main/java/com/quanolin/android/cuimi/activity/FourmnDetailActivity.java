/*
 * Shows one forum post with its first replies, and lets the user send a reply with an optional
 * quote and one picture. onCreate binds the views and the picture popup, then LoadTask fetches the
 * post and the first page of replies off the UI thread. It hands each part to the UI thread as
 * progress steps 1 and 2. Sending runs Addreplay on a plain thread, which reports to handler by
 * message code; on success the form is cleared and LoadTask runs again. Pictures come from the
 * gallery or from camera plus crop, and return through onActivityResult, where request 1008 also
 * brings back a quote chosen in the full reply list.
 */
package com.quanolin.android.cuimi.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.quanolin.android.cuimi.GlobalParams;
import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.adapter.CommonImageGridViewAdapter;
import com.quanolin.android.cuimi.adapter.CommonImageGridViewAdapter2;
import com.quanolin.android.cuimi.adapter.FourmnDetailAllreplyAdapter;
import com.quanolin.android.cuimi.adapter.LoadImageAdapter;
import com.quanolin.android.cuimi.http.FourmnData;
import com.quanolin.android.cuimi.model.FourmnDetail;
import com.quanolin.android.cuimi.model.FourmnDetailReplay;
import com.quanolin.android.cuimi.util.BitmapUtil;
import com.quanolin.android.cuimi.util.PopupWindowUtil;
import com.quanolin.android.cuimi.util.ScreenUtils;
import com.quanolin.android.cuimi.view.MyListView;
import com.quanolin.android.yhlibs.utils.NetWorkHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @说明 帖子详情页面
 */
public class FourmnDetailActivity extends CommonActivity implements View.OnClickListener
{
	/**
	 * Post id passed to every FourmnData call; initButton replaces it with the CLASS_ID extra of
	 * the starting intent.
	 */
	private String id="0";
	private ImageView iv_head;
	private TextView tv_title;
	private TextView tv_publisher;
	private TextView tv_publish_date;
	private TextView tv_reviews;
	private ImageView iv_sex;
	private TextView tv_nums;
	private TextView tv_content;
	private GridView gv_content;
	private MyListView lv_reply;
	private LinearLayout ll_reply,ll_appraisal_more,ll_quote;
	private FourmnDetailAllreplyAdapter nAdapter;
	private FourmnData fData;
	private EditText et_content;
	private Button bt_appraisal,bt_determine;
	/**
	 * Only the first page of three replies is fetched here; the full list lives in
	 * FourmnDetailAllreplyActivity.
	 */
	private static final int pageIndex=1,pageSize=3;
	private List<FourmnDetailReplay> rlist;
	private FourmnDetail detail;
	private TextView tv_quote,tv_quote_name,tv_quote_content;
	private ImageView iv_delect_quote;
	private PopupWindowUtil pu = null;
	private View v_addpic;
	private PopupWindow pw_addpic, Pw_SUCCESS, Pw_FAILD;
	private GridView gv_images;
	/**
	 * Picked pictures for the reply; holds the literal "add" as a placeholder when nothing is
	 * chosen, so the grid still shows a tile to tap.
	 */
	private List<String> imagePaths = new ArrayList<String>();
	/**
	 * Camera output file; the same path is later given to the crop step as its output, so the
	 * cropped picture overwrites the photo.
	 */
	private String mCameraFilePath;
	private Button btn_camera;	
	private Button btn_local;
	private Button btn_cancel;
	
	private List<ImageView> imgList = new ArrayList<ImageView>();
	/**
	 * Set by the click listeners built in addView to the position, 0 to 8, of the tapped content
	 * picture.
	 */
	private int index;
	List<String> ilist;
	private LinearLayout ll_content;
	private ImageView iv_publication;
	/**
	 * Message code for a quote request handled by handler; the message data carries replyname and
	 * replycontent.
	 */
	private final int QUOTE_REPLY=111;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fourmn_detail);
		// 隐藏键盘
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		fData=new FourmnData(this);
		initButton();
		initPopUpWindow();
		
		// Started last, because its progress steps write into the views and adapter bound in
		// initButton.
		new LoadTask().execute();
	}

	private void initButton()
	{
		id=this.getIntent().getStringExtra("CLASS_ID");
		iv_head=(ImageView) findViewById(R.id.fourmn_detail_head_iv);
		tv_title=(TextView) findViewById(R.id.fourmn_detail_title_tv);
		tv_publisher=(TextView) findViewById(R.id.fourmn_detail_nickname_tv);
		tv_publish_date=(TextView) findViewById(R.id.fourmn_detail_publish_date_tv);
		tv_reviews=(TextView) findViewById(R.id.fourmn_detail_reviews_tv);
		iv_sex=(ImageView) findViewById(R.id.fourmn_detail_sex_iv);
		ll_content=(LinearLayout) findViewById(R.id.fourmn_detail_content_ll);
		tv_content=(TextView) findViewById(R.id.fourmn_detail_content_tv);
		gv_content=(GridView) findViewById(R.id.fourmn_detail_content_gv);
		tv_nums=(TextView) findViewById(R.id.fourmn_detail_reply_nums_tv);
		et_content=(EditText) findViewById(R.id.fourmn_detail_body_toreply_content_et);
		gv_images=(GridView) findViewById(R.id.my_fourmn_detail_publish_image_gv);
		iv_publication=(ImageView) findViewById(R.id.fourmn_detail_publication_iv);
	
		ll_reply=(LinearLayout) findViewById(R.id.fourmn_detail_reply_ll);		
		ll_appraisal_more=(LinearLayout) findViewById(R.id.fourmn_detail_appraisal_more_ll);
		bt_appraisal=(Button) findViewById(R.id.fourmn_detail_appraisal_bt);
		bt_determine=(Button) findViewById(R.id.fourmn_detail_body_determine_bt);
		tv_quote=(TextView) findViewById(R.id.fourmn_detail_body_toreply_quote_tv);
		tv_quote_name=(TextView) findViewById(R.id.fourmn_detail_body_toreply_quote_name_tv);
		tv_quote_content=(TextView) findViewById(R.id.fourmn_detail_body_toreply_quote_content_tv);
		ll_quote=(LinearLayout) findViewById(R.id.fourmn_detail_body_toreply_quote_ll);
		iv_delect_quote=(ImageView) findViewById(R.id.fourmn_detail_body_toreply_delectquote_iv);
		
		iv_publication.setOnClickListener(this);
		ll_reply.setOnClickListener(this);
		ll_appraisal_more.setOnClickListener(this);	
		bt_appraisal.setOnClickListener(this);
		bt_determine.setOnClickListener(this);
		iv_delect_quote.setOnClickListener(this);
		
		lv_reply=(MyListView) findViewById(R.id.fourmn_detail_body_reply_lv);
		// handler is handed to the reply adapter; handler's QUOTE_REPLY case is what fills the
		// quote box.
		nAdapter=new FourmnDetailAllreplyAdapter(this, handler);
		
		// The grid starts with only the placeholder, so it first shows one tile.
		imagePaths.add("add");		
		setAdapter();
		gv_images.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Only the placeholder tile opens the picture popup; taps on chosen pictures do
				// nothing.
				if (imagePaths.get(position).equals("add"))
				{
					openNewPopWindow(pw_addpic, gv_images);
				}
			}
		});
	} 
	
	@SuppressWarnings("deprecation")
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fourmn_detail_publication_iv:
			openNewActivity(FourmnPublishActivity.class);
			break;	
		case R.id.fourmn_detail_body_determine_bt:
			// Blank text and a missing login token both end in the same failure toast (3021)
			// without sending anything.
			if(TextUtils.isEmpty(et_content.getText().toString().trim()))
			{
				handler.sendEmptyMessage(3021);
				return;
			}
			if(GlobalParams.TOKEN==null||GlobalParams.TOKEN.equals(""))
			{
				handler.sendEmptyMessage(3021);
				return;
			}
			// Run on a worker thread because FourmnData does the network call; the outcome comes
			// back only through handler.
			new Thread(Addreplay).start();
			break;
		// The reply strip, the more link and the appraisal button all open the full reply list for
		// a result (1008); each does nothing when no replies were loaded.
		case R.id.fourmn_detail_reply_ll:
			OpenNewActivityForResult();
			break;
		case R.id.fourmn_detail_appraisal_more_ll:
			OpenNewActivityForResult();
			break;
		case R.id.fourmn_detail_appraisal_bt:
			OpenNewActivityForResult();		
			break;
		case R.id.fourmn_detail_body_toreply_delectquote_iv:
			// Emptying name and content makes Addreplay send no quote.
			ll_quote.setVisibility(View.GONE);
			tv_quote_name.setText("");
			tv_quote_content.setText("");
			break;
		// These three ids are the popup buttons wired in initPopUpWindow.
		case R.id.my_pw_acticel_local_btn:
			getLocalpic();
			break;
		case R.id.my_pw_acticel_camera_btn:
			getCameraPic();
			break;
		case R.id.my_pw_acticel_cancel_btn:
			dismissPopWindow(pw_addpic);
			break;
		default:
			break;
		}
	}

	/**
	 * Shown centred over the given anchor; a null window is ignored.
	 */
	private void openNewPopWindow(PopupWindow pw, View v) {
		if (pw != null) {
			pw.showAtLocation(v, Gravity.CENTER, 0, 0);
		}
	}
	private void dismissPopWindow(PopupWindow pw) {
		if (pw != null && pw.isShowing()) {
			pw.dismiss();
		}
	}
	
	/**
	 * Posts the reply text, the optional quote and imagePaths, then reports 3020 on success, 3021
	 * on a false result or exception, and 1000 without network.
	 */
	Runnable Addreplay = new Runnable() {
		public void run() {
			try{
				if(!NetWorkHelper.isNetworkAvailable(FourmnDetailActivity.this))
				{
					handler.sendEmptyMessage(1000);
				}
				else
				{
					String quote_name=tv_quote_name.getText().toString();
					String quote_content="";
					// Quotes longer than 50 characters are cut to their first 49; a 60-character
					// quote becomes 49 characters, while one of exactly 50 is kept whole.
					if(tv_quote_content.getText().toString().length()>50)
					{
						quote_content=tv_quote_content.getText().toString().substring(0,49);
					}
					else
					{
						quote_content=tv_quote_content.getText().toString();
					}
					boolean posted;
					// With neither name nor content the quote argument is an empty string;
					// otherwise it is "name:content", e.g. name "x" and content "hi" give "x:hi".
					if(quote_content.equals("")&&quote_name.equals(""))
					{
						 posted=fData.SetAddreplay(id,et_content.getText().toString().trim(),"",imagePaths);
					}
					else
					{
						 posted=fData.SetAddreplay(id,et_content.getText().toString().trim(),quote_name+":"+quote_content,imagePaths);
					}
					if(posted)
					{
						handler.sendEmptyMessage(3020);
					}
					else
					{ 
						handler.sendEmptyMessage(3021);
					}
				}
			}
			catch(Exception e)
			{
				Log.v("回复帖子", e.toString());
				handler.sendEmptyMessage(3021);
			}
		}
	};
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what)
			{ 	
				case 3020:
					Toast.makeText(FourmnDetailActivity.this, "回复成功", Toast.LENGTH_SHORT).show();
					tv_quote.setText("");
					tv_quote_content.setText("");
					tv_quote_name.setText("");
					et_content.setText("");
					// The sent picture goes with the reply; the grid shows its add tile again.
					imagePaths.clear();
					imagePaths.add("add");
					// Rebuilding the grid also shrinks its height back to one row.
					setAdapter();
					// Emptied before reloading, because step 2 appends with addSubList and would
					// otherwise repeat the earlier replies. The list is told, so it shows no row
					// that is gone.
					nAdapter.clear();
					nAdapter.notifyDataSetChanged();
					ll_quote.setVisibility(View.GONE);
					new LoadTask().execute("");	//加载回复信息					
					break;
				case 3021:
					Toast.makeText(FourmnDetailActivity.this, "回复失败", Toast.LENGTH_SHORT).show();
					break;
				case 1000:
					Toast.makeText(FourmnDetailActivity.this, "网络连接失败", Toast.LENGTH_SHORT).show();
					break;
				// Same quote setup as result 1008 in onActivityResult; focus moves to the reply
				// box so typing can start at once.
				case QUOTE_REPLY:
					Bundle bundle=msg.getData();
					String name=bundle.getString("replyname");
					String content=bundle.getString("replycontent");
					tv_quote.setText("引用");
					tv_quote_name.setText(name);
					tv_quote_content.setText(content);
					et_content.setFocusable(true);
					et_content.setFocusableInTouchMode(true);
					et_content.requestFocus();
					et_content.requestFocusFromTouch();
					ll_quote.setVisibility(View.VISIBLE);
				    break;
			}
		}
	};

	/**
	 * Fetches the post, then its replies; publishProgress passes each step to onProgressUpdate on
	 * the UI thread, so the post appears before the replies finish loading.
	 */
	private class LoadTask extends AsyncTask<String, Object, Integer> {
		@Override
		protected Integer doInBackground(String... params) {
			try {
				// Network is checked before each fetch; without it the field is set to null and
				// that step leaves the views as they were.
				if(!NetWorkHelper.isNetworkAvailable(FourmnDetailActivity.this))
				{
					detail=null;
				}
				else
				{
					detail = fData.getArticelDetail(id); // 加载消息列表
				}
				publishProgress(1);
				
				if(!NetWorkHelper.isNetworkAvailable(FourmnDetailActivity.this))
				{
					rlist=null;
				}
				else
				{
					rlist=fData.getReplayList(id, pageIndex, pageSize); // 加载回复消息列表				
				}
				publishProgress(2);
			} catch (Exception e) {
				Log.v("帖子详情信息", e.toString());
			}
			return 0;
		}

		@Override
		protected void onPostExecute(Integer result) 
		{
		}

		@Override
		protected void onProgressUpdate(Object... values)
		{
			// The step number arrives as the first progress value.
			Integer step = Integer.parseInt(values[0].toString());
			if (step == 1) {
				if (detail != null) {
					initMsg();					
				}
			}
			else if(step==2)
			{	
				// A null or empty reply page leaves the list untouched.
				if(rlist!=null&&rlist.size()>0)
				{
					FourmnDetailActivity.this.nAdapter.addSubList(rlist);
					lv_reply.setAdapter(FourmnDetailActivity.this.nAdapter);
					// The list is resized to the summed height of its rows, so every loaded reply
					// is laid out at once.
					setListViewHeightBasedOnChildren();										
					nAdapter.notifyDataSetChanged();
				}
			}
			// After each step focus goes to the publish icon, which keeps the reply box from
			// taking focus as content appears.
			iv_publication.setFocusable(true);
			iv_publication.setFocusableInTouchMode(true);
			iv_publication.requestFocus();
		}
	}

	/**
	 * Fills the post header, text and picture grid from detail; called only when detail is
	 * non-null.
	 */
	private void initMsg()
	{
		tv_title.setText(detail.getStitle());
		// A getSext_str1 value of "Y" marks the publisher as admin: the name gets the 管理员 prefix
		// and the colour rgb(211,133,73).
		if(detail.getSext_str1().equals("Y"))
		{
			tv_publisher.setTextColor(Color.rgb(211,133,73));
			tv_publisher.setText("管理员 "+detail.getSnick_name());	
		}
		else
		{
			tv_publisher.setText(detail.getSnick_name());
		}
		// The head image is set only if a file with that name already exists under
		// LOCAL_SAVE_PATH; otherwise the layout's image stays.
		File f = new File(GlobalParams.LOCAL_SAVE_PATH + detail.getShead_img());
		if (f.exists() && f.isFile())
		{
			iv_head.setImageBitmap(BitmapUtil.toRoundBitmap(BitmapUtil.toCompressedBitmap(GlobalParams.LOCAL_SAVE_PATH + detail.getShead_img(), 100)));
		}
		
		tv_publish_date.setText(detail.getDcreate_date());
		tv_reviews.setText(detail.getNrecovery_times());
		// "男" gives the male icon, "女" the female icon, and any other value falls back to the male
		// icon.
		iv_sex.setImageResource((detail.getSex().equals("男"))?R.drawable.common_sex_man:(detail.getSex().equals("女"))?R.drawable.common_sex_women:R.drawable.common_sex_man);
		tv_nums.setText(detail.getNrecovery_times());
		ilist=new ArrayList<String>();
		tv_content.setText(detail.getScontent());
		// Nine picture slots are checked in order; null or empty ones are skipped, so the list
		// keeps slot order with the gaps removed.
		if(detail.getSpicture1()!=null&&!detail.getSpicture1().equals(""))
		{
			ilist.add(GlobalParams.LOCAL_SAVE_PATH + detail.getSpicture1());
		}
		if(detail.getSpicture2()!=null&&!detail.getSpicture2().equals(""))
		{
			ilist.add(GlobalParams.LOCAL_SAVE_PATH + detail.getSpicture2());
		}
		if(detail.getSpicture3()!=null&&!detail.getSpicture3().equals(""))
		{
			ilist.add(GlobalParams.LOCAL_SAVE_PATH + detail.getSpicture3());
		}
		if(detail.getSpicture4()!=null&&!detail.getSpicture4().equals(""))
		{
			ilist.add(GlobalParams.LOCAL_SAVE_PATH + detail.getSpicture4());
		}
		if(detail.getSpicture5()!=null&&!detail.getSpicture5().equals(""))
		{
			ilist.add(GlobalParams.LOCAL_SAVE_PATH + detail.getSpicture5());
		}
		if(detail.getSpicture6()!=null&&!detail.getSpicture6().equals(""))
		{
			ilist.add(GlobalParams.LOCAL_SAVE_PATH + detail.getSpicture6());
		}
		if(detail.getSpicture7()!=null&&!detail.getSpicture7().equals(""))
		{
			ilist.add(GlobalParams.LOCAL_SAVE_PATH + detail.getSpicture7());
		}
		if(detail.getSpicture8()!=null&&!detail.getSpicture8().equals(""))
		{
			ilist.add(GlobalParams.LOCAL_SAVE_PATH + detail.getSpicture8());
		}
		if(detail.getSpicture9()!=null&&!detail.getSpicture9().equals(""))
		{
			ilist.add(GlobalParams.LOCAL_SAVE_PATH + detail.getSpicture9());
		}
		CommonImageGridViewAdapter2 adapter=new CommonImageGridViewAdapter2(this, ilist, ilist.size());
		gv_content.setAdapter(adapter);	
		android.view.ViewGroup.LayoutParams params = gv_content.getLayoutParams();
		gv_content.setLayoutParams(params);

		// Four pictures per row: 5 pictures give (5-1)/4+1 = 2 rows; with none, Java's truncating
		// division makes (0-1)/4 = 0, so one row.
		params.height = (int)getResources().getDimension(R.dimen.fourmn_detail_gv_block)*(( adapter.getCount() -1) / 4 + 1);										

	}
	
	/**
	 * Builds a tappable thumbnail for one post picture and appends it to imgList; the click
	 * listener maps the nine item ids to index 0 to 8.
	 */
	private void addView(String spicture,int id)
	{
		try
		{
			ImageView iv=new ImageView(FourmnDetailActivity.this);
			iv.setId(id);
			iv.getLayoutParams();
			iv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					switch(v.getId())
					{
					case R.id.fourmn_detail_image_item1:
						index=0;
						break;
					case R.id.fourmn_detail_image_item2:
						index=1;
						break;
					case R.id.fourmn_detail_image_item3:
						index=2;
						break;
					case R.id.fourmn_detail_image_item4:
						index=3;
						break;
					case R.id.fourmn_detail_image_item5:
						index=4;
						break;
					case R.id.fourmn_detail_image_item6:
						index=5;
						break;
					case R.id.fourmn_detail_image_item7:
						index=6;
						break;
					case R.id.fourmn_detail_image_item8:
						index=7;
						break;
					case R.id.fourmn_detail_image_item9:
						index=8;
						break;
					}
				}
			});
			// Loaded through BitmapUtil with the value 160; any failure is only logged, and the
			// view is then not added.
			iv.setImageBitmap(BitmapUtil.toCompressedBitmap(GlobalParams.LOCAL_SAVE_PATH + spicture, 160));
			imgList.add(iv);
			
		}
		catch(Exception e)
		{
			Log.v("设置内容图片显示", e.toString());
		}
	}
	
	/**
	 * Each row view is built and measured with unspecified size, then one divider per gap is
	 * added; three rows of 100 px with a 2 px divider give 300 + 2 × 2 = 304 px.
	 */
	public void setListViewHeightBasedOnChildren(){		 
        int totalHeight = 0;
        for (int i = 0; i < nAdapter.getCount(); i++) {
            View listItem = nAdapter.getView(i, null, lv_reply);
            listItem.measure(0, 0);
            Log.v(i+"子项高度", listItem.getMeasuredHeight()+"");
           
            totalHeight += listItem.getMeasuredHeight(); 
        }
        ViewGroup.LayoutParams params = lv_reply.getLayoutParams();
        params.height = totalHeight+ lv_reply.getDividerHeight() * (nAdapter.getCount() - 1);
        lv_reply.setLayoutParams(params);
}	
	
	/**
	 * Opens the full reply list without waiting for a result, and only when replies were loaded.
	 */
	private void OpenNewActivity()
	{
		if(rlist!=null&&rlist.size()>0)
		{
			Log.v("回复信息Id", id);
			Bundle bundle=new Bundle();
			bundle.putString("CLASS_ID", id);
			openNewActivity(FourmnDetailAllreplyActivity.class,bundle);
		}
	}
	
	/**
	 * Uses request 1008; onActivityResult turns the returned name and content into a quote.
	 */
	private void OpenNewActivityForResult() {
		if(rlist!=null&&rlist.size()>0)
		{
			Intent intent=new Intent();
			intent.setClass(FourmnDetailActivity.this, FourmnDetailAllreplyActivity.class);
			Bundle bundle=new Bundle();
			bundle.putString("CLASS_ID", id);
			intent.putExtras(bundle);
			startActivityForResult(intent, 1008);
		}
	}
 	
	/**
	 * Request codes chain as follows: 1001 camera goes to crop, whose 1004 result adds the photo;
	 * 1002 is the gallery and 1008 a quote. Non-OK results are ignored and exceptions only logged.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		try {
			Log.v("回调", resultCode + " | " +requestCode);
			if (resultCode == Activity.RESULT_OK) {
				switch (requestCode) {
				
				case 1001:
					Log.v("提示", "拍照的回调");
					// The photo is cropped before use; the crop writes to the same file, and case
					// 1004 then adds that path.
					startPhotoZoom(Uri.fromFile(new File(mCameraFilePath)));
					break;
				case 1002:
					// 从本地图库选取
					if (intent != null) {
						imagePaths.clear(); 
						// The picker's choice is read from LoadImageAdapter's static list, which
						// getLocalpic seeded before opening it.
						List<String> al = LoadImageAdapter.mSelectedImage;
						
						if(imagePaths.size()>0&&imagePaths.size()<10)
							if(imagePaths.get(imagePaths.size()-1).equals("add"))
								imagePaths.remove(imagePaths.size()-1);
						
						Log.v("选择的图片数", al.size()+"");
						
						imagePaths.addAll(al);
						// The placeholder is restored when the picker returned nothing.
						if(imagePaths.size()<1)
							imagePaths.add("add");
						setAdapter();
						// The static selection is cleared so the next opening starts only from
						// what getLocalpic seeds.
						LoadImageAdapter.mSelectedImage.clear();
						pw_addpic.dismiss();
					}
					break;

				case 1004:

					// The photo is added only when the list has 1 to 9 entries; a trailing
					// placeholder is removed first, so the photo takes its place.
					if(imagePaths.size()>0&&imagePaths.size()<10)
						{
						if(imagePaths.get(imagePaths.size()-1).equals("add"))
							imagePaths.remove(imagePaths.size()-1);
						imagePaths.add(mCameraFilePath);
						if(imagePaths.size()<1)
							imagePaths.add("add");
						setAdapter();
						pw_addpic.dismiss();
					}
					break;

				case 1008:
					if (intent != null) {
						Bundle bundle=intent.getExtras();
						String name=bundle.getString("replyname");
						String content=bundle.getString("replycontent");
						tv_quote.setText("引用");
						tv_quote_name.setText(name);
						tv_quote_content.setText(content);
						ll_quote.setVisibility(View.VISIBLE);
						et_content.setFocusable(true);
						et_content.setFocusableInTouchMode(true);
						et_content.requestFocus();
						et_content.requestFocusFromTouch();
					}
					break;
					default:break;
				}
			}
		} catch (Exception e) {
			Log.v("提示", e.toString());
		}
	}

	/**
	 * Builds the full-screen picture-source popup once; its three buttons route to this activity's
	 * onClick.
	 */
	public void initPopUpWindow()
	{
		v_addpic = getLayoutInflater().inflate(R.layout.my_popup_avataredit, null);
		pw_addpic = new PopupWindow(v_addpic, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
		// Made focusable so the popup receives input while it is shown.
		pw_addpic.setFocusable(true);

		btn_camera = (Button) v_addpic.findViewById(R.id.my_pw_acticel_camera_btn);
		btn_local = (Button) v_addpic.findViewById(R.id.my_pw_acticel_local_btn);
		btn_cancel = (Button) v_addpic.findViewById(R.id.my_pw_acticel_cancel_btn);

		btn_camera.setOnClickListener(this);
		btn_local.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
	}

	/**
	 * 显示选择的图片
	 */
	private void setAdapter() {
		// Three tiles per row, each row (screen width / 3 − 10) high; with only the placeholder on
		// a 1080 px screen that is 1 × (360 − 10) = 350 px, and four entries give two rows, 700
		// px.
		gv_images.setAdapter(new CommonImageGridViewAdapter(this, imagePaths, 1));
		ViewGroup.LayoutParams params = gv_images.getLayoutParams();
		params.height = ((imagePaths.size() - 1) / 3 + 1) * (ScreenUtils.getScreenWidth(this) / 3 - 10);
	}

	
	/**
	 * 拍照事件
	 */
	private void getCameraPic() {
		// 保存照片的本地路径
		String path = GlobalParams.LOCAL_SAVE_PATH;
		// A timestamp file name keeps each photo under LOCAL_SAVE_PATH apart from earlier ones.
		mCameraFilePath = path + "/" + System.currentTimeMillis() + ".jpg";

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCameraFilePath)));
		// The result comes back as 1001 in onActivityResult.
		startActivityForResult(intent, 1001);
	}

	/**
	 * 本地图库选取照片
	 */
	private void getLocalpic() {
		Intent intent = new Intent();
		// Current picks other than the placeholder go to the picker through the static list, so
		// they appear already selected.
		for(int i=0; i<imagePaths.size(); i++){
			if(!imagePaths.get(i).equals("add"))
				LoadImageAdapter.mSelectedImage.add(imagePaths.get(i));			
		}
		LoadImageAdapter.imagesize = 1; // 设置图片单选标识
		intent.setClass(this, CommonImageSelectedActivity.class);
		// The result comes back as 1002 in onActivityResult.
		startActivityForResult(intent, 1002);
	}

	/**
	 * 图片的剪裁
	 */
	public void startPhotoZoom(Uri uri) {
		// Asks the system crop activity for a square 1:1 JPEG cut written back to mCameraFilePath;
		// the result comes back as 1004.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("aspectX", 1); 
		intent.putExtra("aspectY", 1);

		intent.putExtra("output", Uri.fromFile(new File(mCameraFilePath)));
		intent.putExtra("outputFormat", "JPEG");// 图片格式

		startActivityForResult(intent, 1004);
	}
}
