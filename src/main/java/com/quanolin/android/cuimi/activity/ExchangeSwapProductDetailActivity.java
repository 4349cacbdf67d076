/*
 * Shows the details of one exchange item, chosen by the "pkid" intent extra. onCreate binds the
 * views and starts a background thread. That thread checks the network, fetches the item and then
 * its picture list through ChangeData, and posts result codes to the handler. The handler fills
 * the text views and builds the image pager on the main thread. Pictures are decoded from files
 * under GlobalParams.LOCAL_SAVE_PATH, and a row of dot indicators follows the current page through
 * the page-change listener.
 */
package com.quanolin.android.cuimi.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quanolin.android.cuimi.GlobalParams;
import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.adapter.ProductDetailImageAdapter;
import com.quanolin.android.cuimi.http.ChangeData;
import com.quanolin.android.cuimi.model.ExchangeInfo;
import com.quanolin.android.cuimi.model.ExchangeInfoPic;
import com.quanolin.android.cuimi.util.ScreenUtils;
import com.quanolin.android.cuimi.util.T;
import com.quanolin.android.yhlibs.utils.DateUtils;
import com.quanolin.android.yhlibs.utils.NetWorkHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 换换详情
 * 
 */
public class ExchangeSwapProductDetailActivity extends CommonActivity {

	/**
	 * Container for the indicator dots, one per picture, added only after every picture has been
	 * processed.
	 */
	private LinearLayout imageCircleView = null;
	private ChangeData cData= null;
	private TextView  tv_name,tv_price,tv_appr_price,tv_exchangedate,tv_nickname,tv_color,tv_shape,tv_style,tv_buydate,tv_remark;
	private LinearLayout ll_attr_tit,ll_attr_detail,ll_remark_tit,ll_remark_detail;
	private ImageView iv_sex,iv_attr,iv_remark;
	/**
	 * Filled together in setImages, one entry per picture, so the same index refers to the same
	 * picture in each list.
	 */
	private List<ImageView> imageCircleViews = new ArrayList<ImageView>();
	private List<ImageView> imgview_list=new ArrayList<ImageView>();	
	private List<String> fileimage_list=new ArrayList<String>();
	/**
	 * Index of the dot currently marked as selected; onPageScrolled unmarks it before marking the
	 * new position.
	 */
	private int pageIndex = 1;
	private List<ExchangeInfoPic> pic_list;
	private ExchangeInfo eInfo;
	private ViewPager vp_img;
	private String pkid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_fineswap_detail);
		initButton();
		new Thread(loadData).start();
	}
	private void initButton() {
		// Needs a "pkid" string extra, which keys both the detail request and the picture request;
		// without an extras bundle this throws before any view is bound.
		pkid=getIntent().getExtras().getString("pkid");
		Log.v("pkid", pkid);
		cData=new ChangeData(getApplicationContext());
		vp_img=(ViewPager)findViewById(R.id.exchange_swap_detail_bigimg_vp);
		tv_name=(TextView)findViewById(R.id.exchange_swap_detail_name_tv);
		tv_price=(TextView)findViewById(R.id.exchange_swap_detail_price_tv);
		tv_appr_price=(TextView)findViewById(R.id.exchange_swap_detail_appr_price_tv);
		tv_exchangedate=(TextView)findViewById(R.id.exchange_swap_detail_exchange_date_tv);
		tv_nickname=(TextView)findViewById(R.id.exchange_swap_detail_nickname_tv);
		iv_sex=(ImageView)findViewById(R.id.exchange_swap_detail_sex_iv);
		ll_attr_tit=(LinearLayout)findViewById(R.id.exchange_swap_detail_attr_ll);
		ll_attr_detail=(LinearLayout)findViewById(R.id.exchange_swap_detail_attr_detail_ll);
		iv_attr=(ImageView)findViewById(R.id.exchange_swap_detail_attr_iv);
		tv_color=(TextView)findViewById(R.id.exchange_swap_detail_color_tv);
		tv_shape=(TextView)findViewById(R.id.exchange_swap_detail_shape_tv);
		tv_style=(TextView)findViewById(R.id.exchange_swap_detail_style_tv);
		tv_buydate=(TextView)findViewById(R.id.exchange_swap_detail_buydate_tv);
		ll_remark_tit=(LinearLayout)findViewById(R.id.exchange_swap_detail_remark_tit_ll);
		ll_remark_detail=(LinearLayout)findViewById(R.id.exchange_swap_detail_remark_detail_ll);
		iv_remark=(ImageView)findViewById(R.id.exchange_swap_detail_remark_iv);
		tv_remark=(TextView)findViewById(R.id.exchange_swap_detail_remark_tv);
		imageCircleView = (LinearLayout) this.findViewById(R.id.exchange_swap_detail_bigimg_switch_ll);
		ViewGroup.LayoutParams params=vp_img.getLayoutParams();
		//设置图片宽度和高度为屏幕宽
		params.width = params.height = ScreenUtils.getScreenWidth(this);  
		// Setting the params again applies the square size, screen width by screen width, computed
		// above.
		vp_img.setLayoutParams(params);

		vp_img.setOnPageChangeListener(new OnViewPagerPageChangeListener());

	}

	/**
	 * Built on the main thread, so every view update runs there; the loader thread only posts the
	 * codes 1000, 14004, 14005 and 14006.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				T.showShort(getApplicationContext(), "网络连接失败");
				break;
			case 14005:
				Toast.makeText(
						getApplicationContext(),
						"数据加载失败！",
						Toast.LENGTH_LONG).show();
				break;
			case 14004:
				setValue();
				break;
			case 14006:
				// 图片列表加载完成后再显示图片
				setImages();
				break;
			}
		};
	};
	
	private Runnable loadData = new Runnable() {
		public void run() {
			try {
				if (!NetWorkHelper
						.isNetworkAvailable(getApplicationContext())) {
					handler.sendEmptyMessage(1000);
				} else {
					// Runs off the main thread; eInfo and pic_list are read by the handler only
					// after the matching message has been posted.
					eInfo =cData.getExchangeInfo(pkid);
					if (eInfo == null) {
						handler.sendEmptyMessage(14005);
					} else {						
						// The text details are shown as soon as the item arrives, before the
						// picture request; 14006 is posted only after pic_list is assigned, so
						// setImages sees the loaded list.
						handler.sendEmptyMessage(14004);
						pic_list=cData.getExchangeInfoPic(pkid);
						handler.sendEmptyMessage(14006);
					}
				}
			} catch (Exception e) {
				// Any exception from either request reports a load failure, including a picture
				// failure that comes after 14004 was already sent.
				handler.sendEmptyMessage(14005);
			}
		}
	};
	
	private void setValue() {
		tv_name.setText(eInfo.getSproduct_name());
		tv_price.setText("￥"+eInfo.getNprice());
		tv_appr_price.setText("￥"+eInfo.getNenjoy_price());
		tv_exchangedate.setText(eInfo.getDexchange_date());
		tv_nickname.setText(eInfo.getSnick_name());
		tv_color.setText(eInfo.getScolor_id());
		tv_shape.setText(eInfo.getShape());
		tv_style.setText(eInfo.getSstyle());
		tv_buydate.setText(eInfo.getBuy_date());
		tv_remark.setText(eInfo.getSremark());
		
		// Overwrites the raw buy date set above by parsing it as "yyyy/MM/dd HH:mm:ss" and showing
		// only the "yyyy-MM-dd" part.
		tv_buydate.setText(DateUtils.getTime(DateUtils.getTimeByString(eInfo.getBuy_date(), "yyyy/MM/dd HH:mm:ss"), "yyyy-MM-dd"));
		
		// Any value other than "男" selects the women icon.
		iv_sex.setImageResource(eInfo.getSex().equals("男")?R.drawable.common_sex_man:R.drawable.common_sex_women);
	}
	
	private void setImages() {		
		// A null or empty picture list leaves the pager without an adapter and with no dots.
		if(pic_list != null  && pic_list.size()>0){
			ImageView iv=null;
			for(int i=0;i<pic_list.size();i++){
				// An exception for one picture is logged, and the loop goes on with the next
				// picture.
				try{
					ExchangeInfoPic pic=pic_list.get(i);
					 iv=new ImageView(this);
					 iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
					// BitmapFactory.decodeFile returns null for a file it cannot decode, which
					// leaves that page blank.
					iv.setImageBitmap(BitmapFactory.decodeFile(GlobalParams.LOCAL_SAVE_PATH+pic.getSorg_name()));
					imgview_list.add(iv);
					fileimage_list.add(GlobalParams.LOCAL_SAVE_PATH+pic.getSorg_name());
					
					// 小点的宽高
					int widthAndheight = (int) getResources().getDimension(R.dimen.common_vp_point_size); 
					ImageView siv = new ImageView(this);
					siv.setLayoutParams(new ViewGroup.LayoutParams(widthAndheight, widthAndheight));
					siv.setScaleType(ImageView.ScaleType.CENTER);
					// The first dot starts out selected because the pager opens on page 0.
					if (i == 0) {
						siv.setImageResource(R.drawable.common_switch_select); 
					} else {
						siv.setImageResource(R.drawable.common_switch_unselect);
					}
					imageCircleViews.add(siv);
				}catch(Exception e){
					Log.v("加载图片信息", e.toString());
				}
			}
			 // The adapter is set only after the loop, so it receives every view and file path at
			 // once.
			 vp_img.setAdapter(new ProductDetailImageAdapter(
					ExchangeSwapProductDetailActivity.this,imgview_list,fileimage_list));
			for (int i = 0; i < imageCircleViews.size(); i++) {
				imageCircleView.addView(imageCircleViews.get(i));
			}
		}
	}
	
	private class OnViewPagerPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			try {
				// Called on every scroll frame; it unmarks the old dot and marks the one at
				// position, and the empty catch swallows any index outside the dot list.
				imageCircleViews.get(pageIndex).setImageResource(
						R.drawable.common_switch_unselect);
				pageIndex = position;
				imageCircleViews.get(position).setImageResource(
						R.drawable.common_switch_select);
			} catch (Exception e) {
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageSelected(int arg0) {

		}
	}

}
