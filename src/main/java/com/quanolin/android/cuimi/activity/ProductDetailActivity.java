/*
 * Shows one product's details and lets a logged-in user favorite it, add it to the cart or buy it
 * at once. onCreate reads the product id and Flag from the intent, starts LoadTask to fetch the
 * detail and carousel pictures, and loads the description page into a WebView. Each network call
 * runs on a worker thread, stores its result in a field and posts a message code to the shared
 * handler, which updates views on the UI thread and starts the next step. Adding or buying goes:
 * fetch the cart, look for this product's row, confirm if needed, compute sumprice, delete and
 * re-add, and for buy-now open the order screen, whose result starts QuickPay.
 */
package com.quanolin.android.cuimi.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quanolin.android.cuimi.GlobalParams;
import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.adapter.ProductDetailImageAdapter;
import com.quanolin.android.cuimi.http.ProductData;
import com.quanolin.android.cuimi.model.ProductDetail;
import com.quanolin.android.cuimi.model.ProductPictrue;
import com.quanolin.android.cuimi.model.Shopcart;
import com.quanolin.android.cuimi.pay.QuickPay;
import com.quanolin.android.cuimi.util.PopupWindowUtil;
import com.quanolin.android.cuimi.util.ScreenUtils;
import com.quanolin.android.cuimi.util.T;
import com.quanolin.android.yhlibs.utils.NetWorkHelper;

import java.util.ArrayList;
import java.util.List;

/** 
 * 商品详情
 */

public class ProductDetailActivity extends CommonActivity implements View.OnClickListener {
	
	/** 跳转购物车(立即购买)*/
	public static final int REQUSET_CAR = 1;
	
	
	/**
	 * When true, the cart icon closes this screen with RESULT_OK instead of starting a new cart
	 * screen.
	 */
	private boolean Flag = false; //购物车和立即购买跳转使用
	
	/**
	 * Replaced in onCreate by the PRODUCT_ID extra, which is null if the caller did not supply it.
	 */
	private String productId = "0";
	/**
	 * Set by AddShopcartData to the id returned by AddShopcart, or to "" on any failure; handler
	 * case 8000 treats "" as a failed add.
	 */
	private String ShopcarId = ""; //修改后的商品的主键

	private TextView tv_name,tv_price_current,tv_sale_num,tv_total,tv_bjfnprice,tv_zsfprice,tv_zsfprice_status;
	private ImageView iv_shoppingcart,iv_pw_cancel;
	private Button bt_deassess,bt_addtocart,bt_buynow;
	private ImageButton ib_favorite;
	private TextView tv_favorite,tv_pw_price;
	private LinearLayout ll_choose,ll_more,imageCircleView;
	private CheckBox cb_pw_choose;
	private WebView web_picture;
	private ViewPager vp_img;
	
	/**
	 * pw_prompt is built in onCreate, but pw_zsfprice stays null until LoadTask's first progress
	 * step calls Pwzsfprice.
	 */
	private PopupWindow pw_zsfprice,pw_prompt;
	private View v_zsfprice,v_prompt;
	
	/**
	 * Filled on LoadTask's background thread and handed to the ViewPager adapter in progress step
	 * 2.
	 */
	private List<ImageView> imgview_list = new ArrayList<ImageView>(); //图片list
	/**
	 * Flipped only by the handler after a successful add or delete, so a failed request leaves the
	 * next tap doing the same action.
	 */
	private boolean Collect_Status = true; //true:立即收藏 , false:取消收藏
	private boolean AddFavorites_Status = false; //收藏返回状态
	private boolean DelFavorites_Status = false; //取消收藏返回状态
	/**
	 * Toggled by the gift-price popup checkbox; it decides the "Y"/"N" flag sent to the cart and
	 * whether zsfprice is added into sumprice.
	 */
	private boolean Zsfprice_Status = false; //ture:赠送符价格,false:不是赠送符价格
	private boolean DelChart_Status = false; //ture:有该商品，就先删除后在增加,false:购物车没有改商品，直接增加
	private boolean AddChart_Status = false; //true:立即购买 , false:增加到购物车
	
	private ProductDetail detail; //单品信息
	private List<ProductPictrue> pic_list; //商品详情图片的list
	private List<Shopcart> shopping_list;
	private ProductData pd; //商品详情数据
	private List<String> fileimage_list;
	private QuickPay p; //调取自有的支付
	
	/**
	 * Two-decimal string set by CalculateMethod; sent to AddShopcart and, for buy-now, to the
	 * order screen as totalprice.
	 */
	private String sumprice; //结算总价
	
	/**
	 * Index of the dot currently drawn as selected; onPageScrolled unselects it before moving it.
	 */
	private int pageIndex = 0;
	private List<ImageView> imageCircleViews = new ArrayList<ImageView>();
	
	/**
	 * Cart row id of this product as found by getShoppingPkid, or "" when the cart has no row for
	 * it.
	 */
	private String Shopping_Pkid = ""; //购物车主键id

	private PopupWindowUtil pu; //弹出公共类

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the soft keyboard from opening when the screen appears.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activity_product_detail);
		
		Flag = getIntent().getBooleanExtra("Flag", false);
		productId = getIntent().getStringExtra("PRODUCT_ID");
		pd = new ProductData(this);
		// The handler field is initialised when the activity is constructed, so QuickPay already
		// receives a live handler here.
		p = new QuickPay(this,handler);
		pu = new PopupWindowUtil(this);
		
		Pwprompt(); //提示框
		
		initLoading(); //加载页面
		showLoading(); //显示加载页面
		initButton(); //实例化ui
		// initButton must run first because LoadTask's progress steps write into the views it
		// looks up; the loading view shown above is hidden in progress step 2.
		new LoadTask().execute(); //加载数据
		// Needs web_picture, so it has to follow initButton.
		PictureWebData();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUSET_CAR:
			// The order screen returns price, number, ids and names; number is passed to pay as
			// udid and the price in the mobile position.
			if(resultCode == RESULT_OK){
				String totalPrice = data.getStringExtra("price");
				String udid = data.getStringExtra("number");
				String ids = data.getStringExtra("ids");
				String names = data.getStringExtra("names");
				String mobile = totalPrice;
				String comeFrom = "http://www.shop.example/cmcs/Alipay_Notify.aspx";
				p.pay(udid, names, ids, mobile, comeFrom,false);
			}
			break;
		}
	}

	private void initButton() {
		tv_name = (TextView) findViewById(R.id.product_detail_name_tv);
		tv_price_current = (TextView) findViewById(R.id.product_detail_price_current_tv);
		tv_sale_num = (TextView) findViewById(R.id.product_detail_sale_num_tv);
		tv_total = (TextView) findViewById(R.id.product_detail_nevaluation_total_tv);
		tv_bjfnprice = (TextView) findViewById(R.id.product_detail_body_bjfnprice_tv);
		tv_zsfprice = (TextView) findViewById(R.id.product_detail_body_zsfprice_tv);
		tv_zsfprice_status = (TextView) findViewById(R.id.product_detail_body_zsfprice_status_tv);
		
		
		iv_shoppingcart = (ImageView) findViewById(R.id.product_detail_shoppingcart_iv);
		bt_deassess = (Button) findViewById(R.id.product_detail_deassess_bt);
		ib_favorite = (ImageButton) findViewById(R.id.product_detail_favorite_ib);
		tv_favorite = (TextView) findViewById(R.id.product_detail_favorite_tv);
		ll_choose = (LinearLayout) findViewById(R.id.product_detail_choose_ll);
		ll_more = (LinearLayout) findViewById(R.id.product_detail_nevaluation_more_ll);
		bt_addtocart = (Button) findViewById(R.id.product_detail_addtocart_bt);
		bt_buynow = (Button) findViewById(R.id.product_detail_buynow_bt);
		imageCircleView = (LinearLayout) findViewById(R.id.product_detail_bigimg_switch_ll);
		vp_img = (ViewPager) findViewById(R.id.product_detail_bigimg_vp);
		// Makes the picture pager square at full screen width, e.g. a 1080 px wide screen gives a
		// 1080 x 1080 pager.
		ViewGroup.LayoutParams params=vp_img.getLayoutParams();
        params.width = ScreenUtils.getScreenWidth(this);
        params.height = params.width;
        vp_img.setLayoutParams(params);
		vp_img.setOnPageChangeListener(new OnViewPagerPageChangeListener());
		web_picture = (WebView) findViewById(R.id.product_detail_body_picture_web);
		
		iv_shoppingcart.setOnClickListener(this);
		ib_favorite.setOnClickListener(this);
		tv_favorite.setOnClickListener(this);
		ll_choose.setOnClickListener(this);
		ll_more.setOnClickListener(this);
		bt_deassess.setOnClickListener(this);
		bt_addtocart.setOnClickListener(this);
		bt_buynow.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.product_detail_shoppingcart_iv: //购物车
				// An empty GlobalParams.TOKEN means no login, so the login screen opens instead.
				if(!TextUtils.isEmpty(GlobalParams.TOKEN)){
					if(Flag){
						setResult(RESULT_OK);
						finish();
					}else{
						openNewActivity(MyShoppingCarActivity.class);
					}
				}else{
					openNewActivity(MyLoginActivity.class);
				}		                
				break;
			case R.id.product_detail_favorite_ib: //收藏ib
				CollectStatus();
				break;
			case R.id.product_detail_favorite_tv: //收藏tv
				CollectStatus();
				break;
			case R.id.product_detail_deassess_bt: //查看评论
				AssessMethod();
				break;
			case R.id.product_detail_nevaluation_more_ll: //查看更多评论
				AssessMethod();
				break;
			case R.id.product_detail_addtocart_bt: //添加至购物车
				// detail is null until LoadTask has loaded it, so taps before that do nothing;
				// getNstorage_num must hold an integer string for Integer.valueOf.
				if(detail != null){
					if(!TextUtils.isEmpty(GlobalParams.TOKEN)){
						if(Integer.valueOf(detail.getNstorage_num()) > 0){
							if(shopping_list != null && shopping_list.size() > 0){
								shopping_list.clear();
							}
							// Set before the thread starts so handler cases 8001 and 8000 know
							// whether this is add-to-cart or buy-now.
							AddChart_Status = false;
							new Thread(ShoppingData).start(); //购物车信息
						}else{
							T.showShort(getApplicationContext(), "该商品库存为0");
						}
					}else{
						openNewActivity(MyLoginActivity.class);
					}
				}
				break;
			case R.id.product_detail_buynow_bt: //立即购买
				if(detail != null){
					if(!TextUtils.isEmpty(GlobalParams.TOKEN)){
						if(Integer.valueOf(detail.getNstorage_num()) > 0){
							if(shopping_list != null && shopping_list.size() > 0){
								shopping_list.clear();
							}
							AddChart_Status = true;
							new Thread(ShoppingData).start(); //购物车信息
						}else{
							T.showShort(getApplicationContext(), "该商品库存为0");
						}
					}else{
						openNewActivity(MyLoginActivity.class);
					}
				}
				break;
			case R.id.product_detail_choose_ll:
				// Opens the gift-price popup anchored to the tapped row.
				pu.OpenNewPopWindow(pw_zsfprice, v);
				break;
			case R.id.product_detail_popup_prompt_determine_bt: //提醒弹窗确定键
				// The user confirmed the prompt, so the existing row (Shopping_Pkid) is deleted
				// before the product is added again, at the price of the current gift choice.
				CalculateMethod();
				DelChart_Status = true;
				pu.DismissPopWindow(pw_prompt);
				new Thread(AddShopcartData).start();
				break;
			case R.id.product_detail_popup_prompt_cancel_bt: //提醒弹窗取消键
				pu.DismissPopWindow(pw_prompt);
				break;
			case R.id.product_detail_popup_zsfproce_choose_cb: //赠送符弹窗确定键
				// Each tap flips the choice: checking shows the gift price, unchecking restores
				// the default text, and the popup closes either way.
				if(Zsfprice_Status){
					cb_pw_choose.setChecked(false);
					Zsfprice_Status = false;
					tv_zsfprice.setText(getResources().getString(R.string.product_detail_body_colornums_tips_zsfprice_price));
				}else{
					cb_pw_choose.setChecked(true);
					Zsfprice_Status = true;
					if(detail != null && !TextUtils.isEmpty(detail.getZsfprice())){
						tv_zsfprice.setText("¥" + detail.getZsfprice());
					}
				}
				tv_zsfprice_status.setText(Zsfprice_Status ? "是" : "否");
				tv_zsfprice_status.setTextColor(Zsfprice_Status ? getResources().getColor(R.color.common_tone) : getResources().getColor(R.color.product_body_fineswap_block_info));
				pu.DismissPopWindow(pw_zsfprice);
				break;
			case R.id.product_detail_popup_zsfproce_cancel_iv: //赠送符弹窗取消键
				pu.DismissPopWindow(pw_zsfprice);
				break;		
			default:
				break;
		}
		
	}
	
	/** 加载图文信息*/
	private void PictureWebData(){
		try{
			// Offline, only the network toast (code 1000) is shown; otherwise the description page
			// is requested with productId as its query value.
			if(!NetWorkHelper.isNetworkAvailable(ProductDetailActivity.this)){
				handler.sendEmptyMessage(1000);
			}else{
				web_picture.loadUrl("https://www.shop.example/cmcs/remark.aspx?pkid=" + productId); //传入商品Id
			}
		}catch(Exception e){
			Log.v("商品图文", e.toString());
		}
	}
	
	/** 切换收藏状态，以及判断账户是否已经登录*/
	private void CollectStatus(){
		// Collect_Status true means the next tap adds a favorite, false means it removes one.
		if(!TextUtils.isEmpty(GlobalParams.TOKEN)){ //商品是否收藏
			if(Collect_Status){ //增加收藏
				new Thread(AddFavorites).start();
			}else{ //删除收藏
				new Thread(DelFavorites).start();
			}
		}else{
			openNewActivity(MyLoginActivity.class);
		}
	}

	/** 增加收藏 */
	Runnable AddFavorites = new Runnable() {
		// Runs on a worker thread; the result goes into AddFavorites_Status for handler case 4000.
		// An exception, including one from a still-null detail, is reported through 4000 as a
		// failed add.
		public void run() {
			try {
				if (!NetWorkHelper.isNetworkAvailable(ProductDetailActivity.this)) { // 判断网络是否可用
					AddFavorites_Status = false;
					handler.sendEmptyMessage(1000); // 传递错误信息
				} else {
					AddFavorites_Status = pd.AddFavorites(detail.getPkid());
					handler.sendEmptyMessage(4000); // 成功
				}
			} catch (Exception e) {
				Log.v("添加收藏", e.toString());
				AddFavorites_Status = false;
				handler.sendEmptyMessage(4000); // 失败
			}
		};
	};

	/** 删除收藏 */
	Runnable DelFavorites = new Runnable() {
		// Mirror of AddFavorites: stores the result in DelFavorites_Status and reports through
		// code 4001, with exceptions counted as failure.
		public void run() {
			try {
				if (!NetWorkHelper.isNetworkAvailable(ProductDetailActivity.this)) { // 判断网络是否可用
					DelFavorites_Status = false;
					handler.sendEmptyMessage(1000); // 传递错误信息
				} else {
					DelFavorites_Status = pd.DelFavorites(detail.getPkid());
					handler.sendEmptyMessage(4001); // 成功
				}
			} catch (Exception e) {
				Log.v("删除收藏", e.toString());
				DelFavorites_Status = false;
				handler.sendEmptyMessage(4001); // 失败
			}
		};
	};
		
	/**加载购物车**/
	Runnable ShoppingData = new Runnable() {
		// Posts 8001 when the cart has rows and 8002 when it is empty, null or the fetch threw, so
		// a failed fetch goes on as if the cart were empty and adds directly.
		public void run() {
			try {
				if (!NetWorkHelper.isNetworkAvailable(ProductDetailActivity.this)) { // 判断网络是否可用
					handler.sendEmptyMessage(1000); // 传递错误信息
				} else {
					shopping_list = pd.getShopcartData();
					if(shopping_list != null && shopping_list.size() > 0){
						handler.sendEmptyMessage(8001); // 购物车有商品
					}else{
						handler.sendEmptyMessage(8002); // 无
					}
				}
			} catch (Exception e) {
				Log.v("购物车信息", e.toString());
				handler.sendEmptyMessage(8002);
			}
		};
	};
		
	/**添加购物车 **/
	Runnable AddShopcartData = new Runnable() {
		// With DelChart_Status set, the product's old row is deleted first and the add happens
		// only if that delete succeeds; every path but the offline one ends in code 8000, with
		// ShopcarId "" meaning failure.
		public void run() {
			try {
				if (!NetWorkHelper.isNetworkAvailable(ProductDetailActivity.this)) { // 判断网络是否可用
					handler.sendEmptyMessage(1000); // 传递错误信息
				} else {
					if(DelChart_Status){
						if(pd.DeleteShopcart(Shopping_Pkid)){//删除成功
							// sumprice must already be computed: each caller runs CalculateMethod
							// just before starting this thread.
							ShopcarId = pd.AddShopcart(detail.getPkid(), Zsfprice_Status ? "Y" : "N" , sumprice);
							handler.sendEmptyMessage(8000);
						}else{
							ShopcarId = "";
							handler.sendEmptyMessage(8000);
						}
					}else{
						ShopcarId = pd.AddShopcart(detail.getPkid(), Zsfprice_Status ? "Y" : "N", sumprice);
						handler.sendEmptyMessage(8000);
					}
				}
			} catch (Exception e) {
				Log.v("添加购物车", e.toString());
				ShopcarId = "";
				handler.sendEmptyMessage(8000);
			}
		};
	};	
	
	/**
	 * Created on the main thread, so handleMessage runs there and may touch views. Codes: 1000
	 * offline, 4000/4001 favorite results, 8001/8002 cart fetched with or without rows, 8000 add
	 * finished, 8010 delete the row in ShopcarId.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 4000: //收藏
				if(AddFavorites_Status){//成功的时候
					ib_favorite.setImageDrawable(getResources().getDrawable(R.drawable.my_icon_favorites));
					tv_favorite.setText("已收藏");
					Collect_Status = false; //变更状态
				}
				T.showShort(getApplicationContext(), AddFavorites_Status ? "商品收藏成功" : "商品收藏失败");
				break;
			case 4001: //取消收藏
				if(DelFavorites_Status){//成功的时候
					ib_favorite.setImageDrawable(getResources().getDrawable(R.drawable.my_icon_favorites_un));
					tv_favorite.setText("收藏");
					Collect_Status = true; //变更状态
				}
				T.showShort(getApplicationContext(), DelFavorites_Status ? "取消商品收藏成功" : "取消商品收藏失败");
				break;
			case 8001: //购物车有商品
				Shopping_Pkid = getShoppingPkid();
				if(!TextUtils.isEmpty(Shopping_Pkid)){
					// Buy-now replaces an existing row without asking; add-to-cart shows the
					// prompt, whose confirm button continues the same delete-then-add path.
					if(AddChart_Status){
						CalculateMethod();
						DelChart_Status = true;
						new Thread(AddShopcartData).start();
					}else{
						pu.OpenNewPopWindow(pw_prompt, bt_addtocart);
					}
				}else{
					CalculateMethod();
					// The cart holds other products but not this one, so there is no row to delete
					// first, for buy-now as for add-to-cart.
					DelChart_Status = false;
					new Thread(AddShopcartData).start();
				}
				break;
			case 8002: //购物车没有商品
				// Empty cart: nothing to delete, so the product is added directly.
				CalculateMethod();
				DelChart_Status = false;
				new Thread(AddShopcartData).start();
				break;
			case 8000: //添加购物车
				if(!TextUtils.isEmpty(ShopcarId)){
					if(AddChart_Status){ //如果是立即购买
						// Buy-now sends a one-element list built from detail, the new row id and
						// the gift flag, plus sumprice, to the order screen; its RESULT_OK comes
						// back through onActivityResult.
						Shopcart info = new Shopcart(
								ShopcarId, "", detail.getPkid(), detail.getSproduct_name(), 
								detail.getSpicture(), "1", detail.getNprice_original(), detail.getNprice_original(), "0", "", "", detail.getNprice_original(), "", Zsfprice_Status ? "Y" : "N", detail.getNstorage_num(),
								detail.getBjfnprice(), detail.getZsfprice());
						List<Shopcart> list = new ArrayList<Shopcart>();
						list.add(info);
						Intent intent = new Intent(ProductDetailActivity.this,MySubmitOrdersActivity.class);
						intent.putExtra("totalprice", sumprice); //价格
						// The cast holds because list is an ArrayList and each Shopcart travels as
						// a Parcelable.
						intent.putParcelableArrayListExtra("MerchandiseList", (ArrayList<? extends Parcelable>) list); //商品list
						startActivityForResult(intent,REQUSET_CAR);
					}else{ //购物车增加
						T.showShort(getApplicationContext(), "添加购物车成功");
					}
				}else{
					T.showShort(getApplicationContext(), "添加购物车失败");
				}
				break;
			case 8010:
				DeleteShopcartItem(ShopcarId);
				break;
			case 1000: //无网络
				T.showShort(getApplicationContext(), "网络连接失败");
				break;
			}
			super.handleMessage(msg);
		}
	};	
	
	/**删除商品**/
	private void DeleteShopcartItem(final String ids) {
		new Thread() {
			public void run() {
				try {
					if (!NetWorkHelper.isNetworkAvailable(ProductDetailActivity.this)) { // 判断网络是否可用
						// 传递错误信息
						handler.sendEmptyMessage(1000);
					} else {
						boolean flag = pd.DeleteShopcart(ids); //true:成功, false:失败
					}
				} catch (Exception e) {
					Log.v("删除购物商品信息", e.toString());
				}
			};
		}.start();
	}
	
	private void AssessMethod() {
		// Opens the review list only when the loaded review count, an integer string, is above 0.
		if(detail != null && Integer.valueOf(detail.getNevaluation_total()) > 0){
			Intent intent = new Intent(ProductDetailActivity.this,ProductDetailAssessActivity.class);
			intent.putExtra("PRODUCT_ID", productId);
			startActivity(intent);
		}
	}
	
	/** 判断购物车中是否已经含有该商品**/
	private String getShoppingPkid(){
		// Linear scan where the first row whose product id equals detail's pkid wins, e.g. rows
		// for products A and B with detail B returns B's row id; "" when none match.
		String pkid = "";
		for(int i=0;i<shopping_list.size();i++){
			if(shopping_list.get(i).getSproduct_id().equals(detail.getPkid())){
				pkid = shopping_list.get(i).getPkid();
				break;
			}
		}
		return pkid;
	}
	
	/** 赠送符价格弹窗*/
	private void Pwzsfprice(){
		// Runs in every LoadTask step 1, even when detail is null, so the popup exists before the
		// choose row can open it; the price label is filled only when zsfprice is non-empty.
		v_zsfprice = getLayoutInflater().inflate(R.layout.product_detail_popup_zsfprice, null);
		pw_zsfprice = new PopupWindow(v_zsfprice, ViewGroup.LayoutParams.MATCH_PARENT,  ViewGroup.LayoutParams.MATCH_PARENT, false);
		// Focusable so the popup takes input focus while shown.
		pw_zsfprice.setFocusable(true);
		
		tv_pw_price = (TextView) v_zsfprice.findViewById(R.id.product_detail_popup_zsfproce_price_tv);
		iv_pw_cancel = (ImageView) v_zsfprice.findViewById(R.id.product_detail_popup_zsfproce_cancel_iv);
		cb_pw_choose = (CheckBox) v_zsfprice.findViewById(R.id.product_detail_popup_zsfproce_choose_cb);
		if(detail != null && !TextUtils.isEmpty(detail.getZsfprice())){
			tv_pw_price.setText("¥" + detail.getZsfprice());
		}
		
		iv_pw_cancel.setOnClickListener(this);
		cb_pw_choose.setOnClickListener(this);
	}
	
	/** 提醒弹窗*/
	private void Pwprompt(){
		// The confirm and cancel buttons route back to onClick through this activity.
		v_prompt = getLayoutInflater().inflate(R.layout.product_detail_popup_prompt, null);
		pw_prompt = new PopupWindow(v_prompt, ViewGroup.LayoutParams.MATCH_PARENT,  ViewGroup.LayoutParams.MATCH_PARENT, false);
		pw_prompt.setFocusable(true);
		
		Button bt_determine = (Button) v_prompt.findViewById(R.id.product_detail_popup_prompt_determine_bt);
		Button bt_cancel = (Button) v_prompt.findViewById(R.id.product_detail_popup_prompt_cancel_bt);
		
		bt_determine.setOnClickListener(this);
		bt_cancel.setOnClickListener(this);
	}
	
	/** 结算价格计算*/
	private void CalculateMethod(){
		// Worked example: original "100", bjfnprice "5", zsfprice "10" gives "115.00" with the
		// gift option and "105.00" without. An empty fee, which the screen leaves unshown, counts
		// as 0; a non-numeric price makes parseFloat throw here on the UI thread.
		String bjfnprice = TextUtils.isEmpty(detail.getBjfnprice()) ? "0" : detail.getBjfnprice();
		String zsfprice = TextUtils.isEmpty(detail.getZsfprice()) ? "0" : detail.getZsfprice();
		sumprice = Zsfprice_Status ? String.format("%.2f", Float.parseFloat(detail.getNprice_original()) + Float.parseFloat(bjfnprice) + Float.parseFloat(zsfprice)) : 
	 		String.format("%.2f", Float.parseFloat(detail.getNprice_original()) + Float.parseFloat(bjfnprice)); //供下一步结算使用
	}
	
	
	/**
	 * 加载单品信息及轮播图片
	 * 
	 */
	private class LoadTask extends AsyncTask<String, Object, Integer> {
		@Override
		protected Integer doInBackground(String... params) {
			try {
				if (!NetWorkHelper.isNetworkAvailable(ProductDetailActivity.this)) { // 判断网络是否可用
					detail = null; //单品信息
					shopping_list = null;
					publishProgress(1);
					
					pic_list = null; //图片list
					publishProgress(2);
                    
				} else {
					detail = pd.getProductDetail(productId); //单品信息
					publishProgress(1);
					
					pic_list = pd.getProductPics(productId); //图片list
					fileimage_list = new ArrayList<String>();
					if(pic_list != null && pic_list.size() > 0){
						
						for(int i=0;i<pic_list.size();i++){
							try {
								ProductPictrue pic = pic_list.get(i);
								ImageView iv = new ImageView(ProductDetailActivity.this);
								// Pictures are read from GlobalParams.LOCAL_SAVE_PATH plus each
								// picture's name; decodeFile yields null for a missing file,
								// leaving that page blank.
								iv.setImageBitmap(BitmapFactory.decodeFile(GlobalParams.LOCAL_SAVE_PATH + pic.getSname())); //生成viewpage
							    imgview_list.add(iv);
							    fileimage_list.add(GlobalParams.LOCAL_SAVE_PATH + pic.getSname()); 
							    
								// Each picture gets a matching indicator dot sized from a
								// dimension resource.
								int point = (int)getResources().getDimension(R.dimen.common_vp_point_size);//圆点的尺寸
								ImageView siv = new ImageView(ProductDetailActivity.this);
								siv.setLayoutParams(new ViewGroup.LayoutParams(point, point)); //设置尺寸
								siv.setScaleType(ImageView.ScaleType.CENTER); 
								
								// Only the first dot starts selected, matching the pager's initial
								// page 0.
								if(i == 0){//初始化第一个选中的圆点
									siv.setImageResource(R.drawable.common_circle_select);
								}else{
									siv.setImageResource(R.drawable.common_circle_unselect);
								}
								imageCircleViews.add(siv); //用于当点滚动显示
							} catch (Exception e) {
								Log.v("加载图片信息", e.toString());
							}
						}
					}
					
					publishProgress(2);
				}
			} catch (Exception e) {
				Log.v("加载", e.toString());
			}
			return 0;
		}
		
		protected void onProgressUpdate(Object... values) {
			// Step numbers are the Integers passed to publishProgress above.
			Integer step = Integer.parseInt(values[0].toString());
		
			if (step == 1) { //更新单品信息
				if(detail != null){
					tv_name.setText(detail.getSproduct_name());
					tv_price_current.setText(detail.getNprice_original());
					tv_sale_num.setText(detail.getNbuy_num());
					tv_total.setText(detail.getNevaluation_total());
					if(!TextUtils.isEmpty(detail.getBjfnprice())){
						tv_bjfnprice.setText("¥" + detail.getBjfnprice());
					}
				}
				// Built after the fields are filled so the popup shows the loaded gift price.
				Pwzsfprice();
			} else if (step == 2){ //更新图片信息
				// The adapter and dots are attached only when pictures exist; the loading view is
				// hidden in either case.
				if (pic_list != null && pic_list.size() > 0) {
					vp_img.setAdapter(new ProductDetailImageAdapter(ProductDetailActivity.this, imgview_list,fileimage_list)); //图片，圆点，显示
					for (int i = 0; i < imageCircleViews.size(); i++) {
						imageCircleView.addView(imageCircleViews.get(i));
					}
				} 
				hideLoading();
			}
			//重绘时隐藏键盘
			iv_shoppingcart.setFocusable(true);
			iv_shoppingcart.setFocusableInTouchMode(true);
			iv_shoppingcart.requestFocus();
		}
	}
	
	/** 每次滑动时都改变点的显示效果 */
	private class OnViewPagerPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Dot updates happen in onPageScrolled instead, which fires on every scroll frame.
		 */
		public void onPageSelected(int position) {
		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			try {
				// position is the leftmost visible page, so swiping forward moves the dot only
				// when the next page settles, while swiping back moves it at once; with no
				// pictures the list is empty and get throws, which is logged.
				imageCircleViews.get(pageIndex).setImageResource(R.drawable.common_circle_unselect); //重置图片
				pageIndex = position;
				imageCircleViews.get(pageIndex).setImageResource(R.drawable.common_circle_select);
			} catch (Exception e) {
				Log.v("滑动圆点", e.toString());
			}
		}
		
		public void onPageScrollStateChanged(int state) {
		}
	}
}
