/*
 * Shows a product listed for exchange and lets the signed-in user either offer one of their own
 * products in a swap or pay for it outright. onCreate binds the views and starts a worker thread
 * that loads the product record and its pictures through ChangeData. Each step posts a code to the
 * main-thread Handler, which fills the views. A product picked in the selection screen comes back
 * through onActivityResult, is loaded the same way into a second pager, and enables the exchange
 * button. Either submission shows a loading popup and calls addExchange on a worker thread; a "Y"
 * reply opens the swapped screen and finishes this one, and any other outcome closes the popup
 * with a toast.
 */
package com.quanolin.android.cuimi.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.quanolin.android.cuimi.GlobalParams;
import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.adapter.ProductDetailImageAdapter;
import com.quanolin.android.cuimi.http.ChangeData;
import com.quanolin.android.cuimi.model.ExchangeInfo;
import com.quanolin.android.cuimi.model.ExchangeInfoPic;
import com.quanolin.android.cuimi.util.PopupWindowUtil;
import com.quanolin.android.cuimi.util.ScreenUtils;
import com.quanolin.android.cuimi.util.T;
import com.quanolin.android.yhlibs.utils.DateUtils;
import com.quanolin.android.yhlibs.utils.NetWorkHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/*
 * 交换详情
 */
public class ExchangeSwapActivity extends CommonActivity implements
		OnClickListener {

	/**
	 * btn_exchange starts unclickable and becomes clickable only when a pick returns in
	 * onActivityResult; the delete button makes it unclickable again.
	 */
	private Button btn_exchange, btn_pay;

	private ImageView iv_attr, iv_remark, iv_sex, iv_self_pic, iv_self_sex,
			btn_delete;

	private LinearLayout ll_attr_tit, ll_attr_detail, ll_remark_tit,
			ll_remark_detail, ll_select_pro, ll_nopro, ll_hadpro, ll_bot;

	/**
	 * Row that holds the dot indicators for the first pager; imageCircleViews keeps the same dots
	 * in page order so the page listener can switch them by index.
	 */
	private LinearLayout imageCircleView = null;
	private List<ImageView> imageCircleViews = new ArrayList<ImageView>();
	private EditText et_remark;

	/**
	 * Parallel to fileimage_list: the same index holds a picture's view and its local file path,
	 * and both lists go to ProductDetailImageAdapter together.
	 */
	private List<ImageView> imgview_list = new ArrayList<ImageView>();

	private TextView tv_name, tv_price, tv_appr_price, tv_exchangedate,
			tv_nickname;

	private TextView tv_color, tv_shape, tv_style, tv_buydate;

	private TextView tv_remark;

	private ViewPager vp_img;

	/**
	 * Id of the displayed item, read from the launching Intent's "pkid" extra; it is used both to
	 * load the item and as the target of either submission.
	 */
	private String pkid;
	private ChangeData cData;

	private List<ExchangeInfoPic> pic_list;
	/**
	 * Written by loadData on the worker thread and read on the main thread after 14004 arrives;
	 * the submit runnables also take the seller id and prices from it.
	 */
	private ExchangeInfo eInfo;

	private List<String> fileimage_list = new ArrayList<String>();

	/**
	 * Id of the user's own product offered in the swap, taken from the "myProId" result extra;
	 * each new pick overwrites it.
	 */
	private String exchangeId = null;

	/**
	 * Record of the picked product, written by loadExchangeData and read by setExchagneValue on
	 * 14010.
	 */
	private ExchangeInfo exInfo = null;

	private TextView tv_self_name, tv_self_username, tv_self_price,
			tv_self_exprice;

	private LinearLayout imageCircleView2 = null;
	private List<ImageView> imageCircleViews2 = new ArrayList<ImageView>();

	private List<ImageView> imgview_list2 = new ArrayList<ImageView>();
	private List<String> fileimage_list2 = new ArrayList<String>();

	private ViewPager vp_img2;

	private List<ExchangeInfoPic> pic_list2;

	/**
	 * Starts at 1, not 0. With three pictures, the first scroll event at position 0 unselects dot
	 * 1, which is already unselected, then selects dot 0. With only one picture, get(1) throws
	 * before pageIndex moves, and the empty catch swallows the error, so dot 0 keeps the selection
	 * that setImages gave it.
	 */
	private int pageIndex = 1;
	private int pageIndex2 = 1;

	/**
	 * Set true when a pick returns and false when loading the pick fails (14011).
	 */
	private boolean exchangeAble = false;

	private PopupWindow pw_loading;

	/**
	 * Reply text from addExchange, written by a worker and shown in the toast for 14015 and 14017;
	 * only the exact string "Y" counts as success.
	 */
	private String returnmsg;

	/**
	 * Runs on the main thread, so the loader threads post codes here instead of touching views.
	 * 14004/14006 fill the listed product, 14010/14012 fill the product picked for the swap, and
	 * 14014-14017 close the loading popup after a submit; 1000 (no network) closes it too.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1000:
				pw_loading.dismiss();
				T.showShort(getApplicationContext(), "网络连接失败");
				break;
			// Posted by loadData when the record comes back null or any step throws; the views
			// keep their layout defaults.
			case 14005:
				Toast.makeText(getApplicationContext(), "数据加载失败！",
						Toast.LENGTH_LONG).show();
				break;
			case 14012:
				setExchangeImages();
				break;
			case 14010:
				setExchagneValue();
				break;
			case 14004:
				setValue();
				break;
			case 14006:
				setImages();
				break;
			// Posted by loadExchangeData when the picked record is null or loading it throws.
			case 14011:
				Toast.makeText(getApplicationContext(), "我的交换数据加载失败，请重新选择",
						Toast.LENGTH_LONG).show();
				exchangeAble = false;
				break;
			case 14014:
				pw_loading.dismiss();
				// Success codes 14014 (swap) and 14016 (pay) both open the same result screen and
				// then finish, so pressing Back does not come back here.
				Intent intent = new Intent();
				intent.setClass(ExchangeSwapActivity.this,
						ExchangeSwapedActivity.class);
				startActivity(intent);
				finish();
				break;
			case 14015:
				pw_loading.dismiss();
				Toast.makeText(getApplicationContext(), returnmsg,
						Toast.LENGTH_LONG).show();
				break;
			case 14016:
				pw_loading.dismiss();
				Intent intent2 = new Intent();
				intent2.setClass(ExchangeSwapActivity.this,
						ExchangeSwapedActivity.class);
				startActivity(intent2);
				finish();
				break;
			case 14017:
				pw_loading.dismiss();
				Toast.makeText(getApplicationContext(), returnmsg,
						Toast.LENGTH_LONG).show();
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before initButton, because findViewById looks inside it. The load
		// starts only after the views are bound, because the handler writes into them.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_fineswap_saalyswap);
		initButton();
		new Thread(loadData).start();
	}

	private void initButton() {
		// The activity must be started with a "pkid" extra; getExtras() returns null for an Intent
		// that carries no extras.
		pkid = getIntent().getExtras().getString("pkid");
		cData = new ChangeData(this.getApplicationContext());

		// Built once here. It is shown by commitExchange/commitPay and dismissed only by codes
		// 1000 and 14014-14017.
		pw_loading = new PopupWindowUtil(this)
				.loadingWithText("正在提交交换欣赏中，请耐心等候……");

		vp_img = (ViewPager) findViewById(R.id.exchange_swap_detail_bigimg_vp);
		tv_name = (TextView) findViewById(R.id.exchange_swap_detail_name_tv);
		tv_price = (TextView) findViewById(R.id.exchange_swap_detail_price_tv);
		tv_appr_price = (TextView) findViewById(R.id.exchange_swap_detail_appr_price_tv);
		tv_exchangedate = (TextView) findViewById(R.id.exchange_swap_detail_exchange_date_tv);
		tv_nickname = (TextView) findViewById(R.id.exchange_swap_detail_nickname_tv);
		iv_sex = (ImageView) findViewById(R.id.exchange_swap_detail_sex_iv);
		tv_nickname.setOnClickListener(this);

		ll_attr_tit = (LinearLayout) findViewById(R.id.exchange_swap_detail_attr_ll);
		ll_attr_detail = (LinearLayout) findViewById(R.id.exchange_swap_detail_attr_detail_ll);
		iv_attr = (ImageView) findViewById(R.id.exchange_swap_detail_attr_iv);
		tv_color = (TextView) findViewById(R.id.exchange_swap_detail_color_tv);
		tv_shape = (TextView) findViewById(R.id.exchange_swap_detail_shape_tv);
		tv_style = (TextView) findViewById(R.id.exchange_swap_detail_style_tv);
		tv_buydate = (TextView) findViewById(R.id.exchange_swap_detail_buydate_tv);

		ll_remark_tit = (LinearLayout) findViewById(R.id.exchange_swap_detail_remark_tit_ll);
		ll_remark_detail = (LinearLayout) findViewById(R.id.exchange_swap_detail_remark_detail_ll);
		iv_remark = (ImageView) findViewById(R.id.exchange_swap_detail_remark_iv);
		tv_remark = (TextView) findViewById(R.id.exchange_swap_detail_remark_tv);

		ll_select_pro = (LinearLayout) findViewById(R.id.exchange_swap_detail_select_pro_ll);
		ll_nopro = (LinearLayout) findViewById(R.id.exchange_swap_detail_nopro_ll);
		ll_hadpro = (LinearLayout) findViewById(R.id.exchange_swap_detail_hadpro_ll);
		ll_bot = (LinearLayout) findViewById(R.id.exchange_swap_detail_bot_ll);

		imageCircleView = (LinearLayout) findViewById(R.id.exchange_swap_detail_bigimg_switch_ll);

		// Both pagers are made square, with each side equal to the screen width in pixels.
		LayoutParams params = vp_img.getLayoutParams();
		int size = ScreenUtils.getScreenWidth(this);
		params.width = params.height = size;
		vp_img.setLayoutParams(params);
		vp_img.setOnPageChangeListener(new OnViewPagerPageChangeListener());

		btn_exchange = (Button) findViewById(R.id.exchange_swap_detail_exchange_btn);
		btn_pay = (Button) findViewById(R.id.exchange_swap_detail_pay_btn);

		ll_attr_tit.setOnClickListener(this);
		ll_remark_tit.setOnClickListener(this);

		ll_select_pro.setOnClickListener(this);

		btn_exchange.setOnClickListener(this);
		btn_pay.setOnClickListener(this);

		// Stays disabled until a product is picked for the swap.
		btn_exchange.setClickable(false);

		iv_self_pic = (ImageView) findViewById(R.id.exchange_swap_selectpro_iv);
		iv_self_sex = (ImageView) findViewById(R.id.exchange_swap_selectpro_sex_iv);

		tv_self_name = (TextView) findViewById(R.id.exchange_swap_selectpro_name_tv);
		tv_self_username = (TextView) findViewById(R.id.exchange_swap_selectpro_username_iv);
		tv_self_price = (TextView) findViewById(R.id.exchange_swap_selectpro_price_tv);
		tv_self_exprice = (TextView) findViewById(R.id.exchange_swap_selectpro_change_price_tv);
		et_remark = (EditText) findViewById(R.id.exchange_swap_selectpro_change_remark_et);

		btn_delete = (ImageView) findViewById(R.id.exchange_swap_ex_delete_btn);

		// The second pager shows the pictures of the product offered in return.
		vp_img2 = (ViewPager) findViewById(R.id.exchange_swap_detail_exchangeimg2_vp);

		LayoutParams params2 = vp_img2.getLayoutParams();
		int size2 = ScreenUtils.getScreenWidth(this);
		params2.width = params2.height = size2;
		vp_img2.setLayoutParams(params2);
		vp_img2.setOnPageChangeListener(new OnViewPagerPageChangeListener2());

		imageCircleView2 = (LinearLayout) findViewById(R.id.exchange_swap_detail_exchangeimg_switch2_ll);

		btn_delete.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only request 14007 from the product selection screen with RESULT_OK is handled; a
		// cancelled pick leaves everything as it was.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 14007:
				exchangeId = data.getExtras().getString("myProId");
				exchangeAble = true;
				btn_exchange.setBackgroundColor(getResources().getColor(
						R.color.common_tone));
				btn_exchange.setTextColor(0xFFFFFFFF);
				btn_exchange.setClickable(true);

				// The panel switches to the picked-product layout before loading starts, so it is
				// visible while the worker runs.
				ll_nopro.setVisibility(View.GONE);
				ll_hadpro.setVisibility(View.VISIBLE);

				new Thread(loadExchangeData).start();

				break;
			}

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.exchange_swap_detail_nickname_tv:
			// Opens the seller's profile with chatting enabled, keyed by the seller's user id from
			// eInfo.
			Intent intent = new Intent(this, NearbyDetailActivity.class);
			intent.putExtra("isfriend", false);
			intent.putExtra("talk", true);
			intent.putExtra("CLASS_ID", eInfo.getSuser_id());
			startActivity(intent);
			break;
		case R.id.exchange_swap_detail_attr_ll:
			if (ll_attr_detail.getVisibility() == View.GONE) {
				ll_attr_detail.setVisibility(View.VISIBLE);
				iv_attr.setImageResource(R.drawable.common_icon_down);
			} else {
				ll_attr_detail.setVisibility(View.GONE);
				iv_attr.setImageResource(R.drawable.common_icon_packup);
			}
			break;
		case R.id.exchange_swap_detail_remark_tit_ll:
			if (ll_remark_detail.getVisibility() == View.GONE) {
				ll_remark_detail.setVisibility(View.VISIBLE);
				iv_remark.setImageResource(R.drawable.common_icon_down);
			} else {
				ll_remark_detail.setVisibility(View.GONE);
				iv_remark.setImageResource(R.drawable.common_icon_packup);
			}
			break;
		case R.id.exchange_swap_detail_exchange_btn:
			// checkLogin opens the login screen and returns false when nobody is signed in, so the
			// submission is skipped and the user has to tap again after logging in.
			if (checkLogin()) {

				commitExchange();
			}

			break;
		case R.id.exchange_swap_detail_pay_btn:
			if (checkLogin()) {
				commitPay();
			}
			break;
		case R.id.exchange_swap_ex_delete_btn:
			// Deleting the pick only resets the button's look and the panels and disables the
			// button; exchangeId and exInfo keep the old pick until a new one arrives.
			btn_exchange
					.setBackgroundResource(R.drawable.product_detail_body_botbtn_bg);
			btn_exchange.setTextColor(getResources().getColor(R.color.common_white));
			ll_nopro.setVisibility(View.VISIBLE);
			ll_hadpro.setVisibility(View.GONE);

			btn_exchange.setClickable(false);

			break;
		case R.id.exchange_swap_detail_select_pro_ll:
			// Nothing happens until the listed record has loaded, and a user who is not signed in
			// is sent to login. Request code 14007 routes the result back to onActivityResult.
			if (eInfo == null) {
				Log.v("提示", "eInfo为空");
				break;
			}
			if (GlobalParams.UINFO == null) {
				Log.v("提示", "GlobalParams.UINFO为空");
				checkLogin();
				break;
			}

			// The owner of the listing cannot offer a swap against their own product.
			if (eInfo.getSuser_id().equals(GlobalParams.UINFO.getPkid())) {
				Toast.makeText(this, "不能与自己的产品做交换", Toast.LENGTH_LONG).show();
			} else {
				Intent intent2 = new Intent();
				intent2.setClass(this, ExchangeSwapSelectProActivity.class);
				startActivityForResult(intent2, 14007);
			}
			break;
		}
	}

	/**
	 * Runs on 14004, before the pictures arrive.
	 */
	private void setValue() {
		// When the signed-in user owns the listing, the bottom bar and the select panel are
		// hidden, so neither submission nor a pick can be reached.
		if (GlobalParams.UINFO != null) {
			if (eInfo.getSuser_id().equals(GlobalParams.UINFO.getPkid())) {
				ll_bot.setVisibility(View.GONE);
				ll_select_pro.setVisibility(View.GONE);
			}
		}

		tv_name.setText(eInfo.getSproduct_name());
		tv_price.setText("￥" + eInfo.getNprice());
		tv_appr_price.setText("￥" + eInfo.getNenjoy_price());
		tv_exchangedate.setText(eInfo.getDexchange_date());
		tv_nickname.setText(eInfo.getSnick_name());
		tv_color.setText(eInfo.getScolor_id());
		tv_shape.setText(eInfo.getShape());
		tv_style.setText(eInfo.getSstyle());

		// The buy date is parsed with the pattern "yyyy/MM/dd HH:mm:ss" and shown as "yyyy-MM-dd",
		// which drops the time of day.
		tv_buydate
				.setText(DateUtils.getTime(DateUtils.getTimeByString(
						eInfo.getBuy_date(), "yyyy/MM/dd HH:mm:ss"),
						"yyyy-MM-dd"));

		tv_remark.setText(eInfo.getSremark());

		// Any value other than "男" shows the women icon.
		iv_sex.setImageResource(eInfo.getSex().equals("男") ? R.drawable.common_sex_man
				: R.drawable.common_sex_women);
	}

	/**
	 * Runs once on 14006. For each picture it decodes the file found at LOCAL_SAVE_PATH plus the
	 * stored name and builds a matching dot; only the first dot starts selected. An exception for
	 * one picture is logged and the loop moves on.
	 */
	private void setImages() {
		if (this.pic_list == null || this.pic_list.size() <= 0) {
			return;
		}

		for (int i = 0; i < this.pic_list.size(); i++) {
			try {
				ExchangeInfoPic pic = this.pic_list.get(i);

				ImageView iv = new ImageView(this);
				iv.setScaleType(ScaleType.CENTER_CROP);
				iv.setImageBitmap(BitmapFactory
						.decodeFile(GlobalParams.LOCAL_SAVE_PATH
								+ pic.getSorg_name()));
				imgview_list.add(iv);
				fileimage_list.add(GlobalParams.LOCAL_SAVE_PATH
						+ pic.getSorg_name());

				// 设置轮播图圆点
				int circleSize = (int) getResources().getDimension(
						R.dimen.common_vp_point_size);
				ImageView siv = new ImageView(this);
				LayoutParams circleParams = new LayoutParams(circleSize,
						circleSize);
				siv.setLayoutParams(circleParams);
				siv.setScaleType(ImageView.ScaleType.CENTER);

				if (i == 0) {
					siv.setImageResource(R.drawable.common_switch_select);
				} else {
					siv.setImageResource(R.drawable.common_switch_unselect);
				}

				imageCircleViews.add(siv);
			} catch (Exception e) {
				Log.v("加载图片信息", e.toString());
			}
		}

		// The adapter is set once, after all views are built, and the dots are added to the row in
		// the same order as the pages.
		this.vp_img.setAdapter(new ProductDetailImageAdapter(this,
				this.imgview_list, this.fileimage_list));

		for (int j = 0; j < imageCircleViews.size(); j++) {
			this.imageCircleView.addView(imageCircleViews.get(j));
		}
	}

	private void setExchagneValue() {

		// Falls back to the default picture when the file is not in the local save folder.
		String path = GlobalParams.LOCAL_SAVE_PATH + exInfo.getSpicture();
		File f = new File(path);
		if (f.exists()) {
			this.iv_self_pic.setImageBitmap(BitmapFactory.decodeFile(path));
		} else {
			this.iv_self_pic.setImageResource(R.drawable.common_default_no_pic);
		}
		this.iv_self_sex
				.setImageResource(exInfo.getSex().equals("男") ? R.drawable.common_sex_man
						: R.drawable.common_sex_women);
		this.tv_self_name.setText(exInfo.getSproduct_name());
		this.tv_self_username.setText(exInfo.getSnick_name());
		this.tv_self_price.setText("￥" + exInfo.getNprice());
		this.tv_self_exprice.setText("￥" + exInfo.getNenjoy_price());
	}

	private void setExchangeImages() {
		// A new pick replaces the previous pick's pictures and dots, also when it has none.
		imgview_list2.clear();
		fileimage_list2.clear();
		imageCircleViews2.clear();
		imageCircleView2.removeAllViews();
		if (this.pic_list2 == null || this.pic_list2.size() <= 0) {
			this.vp_img2.setAdapter(new ProductDetailImageAdapter(this,
					this.imgview_list2, this.fileimage_list2));
			return;
		}

		// Builds pages and dots the same way setImages does, but into the second set of lists,
		// which were emptied above.
		for (int i = 0; i < this.pic_list2.size(); i++) {
			try {
				ExchangeInfoPic pic = this.pic_list2.get(i);

				ImageView iv = new ImageView(this);
				iv.setScaleType(ScaleType.CENTER_CROP);
				iv.setImageBitmap(BitmapFactory
						.decodeFile(GlobalParams.LOCAL_SAVE_PATH
								+ pic.getSorg_name()));
				imgview_list2.add(iv);
				fileimage_list2.add(GlobalParams.LOCAL_SAVE_PATH
						+ pic.getSorg_name());

				// 设置轮播图圆点
				int circleSize = (int) getResources().getDimension(
						R.dimen.common_vp_point_size);
				ImageView siv = new ImageView(this);
				LayoutParams circleParams = new LayoutParams(circleSize,
						circleSize);
				siv.setLayoutParams(circleParams);
				siv.setScaleType(ImageView.ScaleType.CENTER);

				if (i == 0) {
					siv.setImageResource(R.drawable.common_switch_select);
				} else {
					siv.setImageResource(R.drawable.common_switch_unselect);
				}

				imageCircleViews2.add(siv);

			} catch (Exception e) {
				Log.v("加载图片信息", e.toString());
			}
		}

		this.vp_img2.setAdapter(new ProductDetailImageAdapter(this,
				this.imgview_list2, this.fileimage_list2));

		for (int j = 0; j < imageCircleViews2.size(); j++) {
			this.imageCircleView2.addView(imageCircleViews2.get(j));
		}
	}

	/**
	 * onPageScrolled fires repeatedly while the user drags, and position is the page at the left
	 * edge, so the selected dot follows that page during the scroll and not only when a page
	 * settles.
	 */
	private class OnViewPagerPageChangeListener implements OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			try {
				imageCircleViews.get(pageIndex)
						.setImageResource(R.drawable.common_switch_unselect);
				pageIndex = position;
				imageCircleViews.get(position)
						.setImageResource(R.drawable.common_switch_select);
			} catch (Exception e) {
			}
		}

		@Override
		public void onPageSelected(int arg0) {
		}
	}

	/**
	 * Same dot handling for the second pager. pageIndex2 is not reset when a new pick replaces the
	 * pictures, so it can point past a shorter list; the catch absorbs that, as in the first
	 * listener.
	 */
	private class OnViewPagerPageChangeListener2 implements OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			try {
				imageCircleViews2.get(pageIndex2)
						.setImageResource(R.drawable.common_switch_unselect);
				pageIndex2 = position;
				imageCircleViews2.get(position)
						.setImageResource(R.drawable.common_switch_select);
			} catch (Exception e) {
			}
		}

		@Override
		public void onPageSelected(int arg0) {
		}
	}

	/**
	 * 14004 is posted before the pictures are fetched, so the text appears first. If the picture
	 * fetch then throws, 14005 is posted after the text has already been shown.
	 */
	private Runnable loadData = new Runnable() {

		@Override
		public void run() {
			try {
				if (!NetWorkHelper
						.isNetworkAvailable(getApplicationContext())) {
					handler.sendEmptyMessage(1000);
				} else {
					eInfo = cData.getExchangeInfo(pkid);

					if (eInfo == null) {
						handler.sendEmptyMessage(14005);
					} else {
						handler.sendEmptyMessage(14004);

						pic_list = cData.getExchangeInfoPic(pkid);
						handler.sendEmptyMessage(14006);
					}
				}
			} catch (Exception e) {
				handler.sendEmptyMessage(14005);
			}
		}
	};

	/**
	 * Mirrors loadData for the picked product, using exchangeId and the codes 14010, 14012 and
	 * 14011.
	 */
	private Runnable loadExchangeData = new Runnable() {

		@Override
		public void run() {
			try {
				if (!NetWorkHelper
						.isNetworkAvailable(getApplicationContext())) {
					handler.sendEmptyMessage(1000);
				} else {
					exInfo = cData.getExchangeInfo(exchangeId);

					if (exInfo == null) {
						handler.sendEmptyMessage(14011);
					} else {
						handler.sendEmptyMessage(14010);

						pic_list2 = cData.getExchangeInfoPic(exchangeId);
						handler.sendEmptyMessage(14012);
					}
				}
			} catch (Exception e) {
				handler.sendEmptyMessage(14011);
			}
		}
	};

	private Runnable exchangePro = new Runnable() {

		@Override
		public void run() {
			try {
				if (!NetWorkHelper
						.isNetworkAvailable(getApplicationContext())) {
					handler.sendEmptyMessage(1000);
				} else {
					// Sends the listed item, its seller, the offered product id, the listed
					// product's price and the remark typed by the user.
					returnmsg = cData.addExchange(pkid, eInfo.getSuser_id(),
							exchangeId, eInfo.getNprice(), et_remark.getText()
									.toString());

					handler.sendEmptyMessage(returnmsg.equals("Y") ? 14014
							: 14015);
				}
			} catch (Exception e) {
				handler.sendEmptyMessage(14015);
			}
		}
	};

	private void commitExchange() {
		// showAtLocation uses btn_delete only for its window. Gravity.CENTER with zero offsets
		// centers the popup on the screen.
		pw_loading.showAtLocation(btn_delete, Gravity.CENTER, 0, 0);
		new Thread(exchangePro).start();
	}

	private Runnable exchangePay = new Runnable() {

		@Override
		public void run() {
			try {
				if (!NetWorkHelper
						.isNetworkAvailable(getApplicationContext())) {
					handler.sendEmptyMessage(1000);
				} else {
					// A plain purchase sends "0" as the offered product and price plus enjoy price
					// as the amount: "120" and "30.5" give "150.5". A price that fails
					// Float.parseFloat throws and ends in 14017.
					returnmsg = cData.addExchange(pkid, eInfo.getSuser_id(),
							"0", String.valueOf(Float.parseFloat(eInfo.getNprice()) + Float.parseFloat(eInfo.getNenjoy_price())),
							"");

					handler.sendEmptyMessage(returnmsg.equals("Y") ? 14016
							: 14017);
				}
			} catch (Exception e) {
				Log.v("e", e.toString());
				handler.sendEmptyMessage(14017);
			}
		}
	};

	private void commitPay() {
		pw_loading.showAtLocation(btn_delete, Gravity.CENTER, 0, 0);
		new Thread(exchangePay).start();
	}

	/**
	 * Being signed in means GlobalParams.UINFO is not null. The login screen is started without
	 * waiting for a result, so the caller just stops.
	 */
	private boolean checkLogin() {
		boolean isLogin = true;

		if (GlobalParams.UINFO == null) {
			isLogin = false;
			Intent intent = new Intent();
			intent.setClass(this, MyLoginActivity.class);
			startActivity(intent);
		}

		return isLogin;
	}

}
