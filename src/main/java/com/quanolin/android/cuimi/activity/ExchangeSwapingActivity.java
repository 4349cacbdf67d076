package com.quanolin.android.cuimi.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.quanolin.android.cuimi.GlobalParams;
import com.quanolin.android.cuimi.R;
import com.quanolin.android.cuimi.adapter.ProductDetailImageAdapter;
import com.quanolin.android.cuimi.http.ChangeData;
import com.quanolin.android.cuimi.model.ExchangeDetailInfo;
import com.quanolin.android.cuimi.model.ExchangeInfo;
import com.quanolin.android.cuimi.model.ExchangeInfoPic;
import com.quanolin.android.cuimi.model.MsgBoxInfo;
import com.quanolin.android.cuimi.util.ConfirmPopupWindowUtil;
import com.quanolin.android.cuimi.util.PopupWindowUtil;
import com.quanolin.android.cuimi.util.ScreenUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 交换中or申请交换
 * 
 * @ClassName: ExchangeSwapingActivity.java
 * @Package com.quanolin.android.cuimi.activity
 * 
 */
public class ExchangeSwapingActivity extends CommonActivity implements
		OnClickListener {

	/******************************** 控件 ****************************************/
	private ImageView iv_my_face, iv_my_sex, iv_my_talking, iv_your_face,
			iv_your_sex, iv_your_talking, // talking:交谈;face:产品图片;
			iv_title_talking; // 对方没有商品时标题旁的聊天按钮
	private ViewPager vp_my, vp_your; // vp_my:我方商品图片的ViewPager;
	/*
	 * 小圆点除了保存在 new ArrayList<ImageView>() 外，还要添加到布局
	 * LinearLayout(小的容器)中；
	 */
	private LinearLayout ll_my_little_point = null,// 左: 放小圆点
			ll_your_little_point = null; // 右: 放小圆点
	private List<ImageView> ls_my_points = new ArrayList<ImageView>(), // 存放小圆点的集合
			ls_my_iv = new ArrayList<ImageView>(), // 存放已加载图片的ImageView集合;
			ls_your_points = new ArrayList<ImageView>(), // 存放小圆点的集合
			ls_your_iv = new ArrayList<ImageView>(); // 存放已加载图片的ImageView集合;
	private List<String> ls_my_filename = new ArrayList<String>(), ls_your_filename = new ArrayList<String>(); // 图片的路径
	private int my_pic_index = 1, // "我的"图片index,
			your_pic_index = 1; // "您的"图片index;
	// TextView 控件;
	private TextView tv_my_pname, tv_my_nickname, tv_my_price, tv_my_price_title,
			tv_your_pname, tv_your_nickname, tv_your_price,
			tv_my_remark, tv_your_remark, // remark:备注;
			tv_my_exchange_price, tv_your_exchange_price, // exchange:交换
			tv_title
	;
	private LinearLayout ll_my_had_pro, ll_my_no_pro, ll_your_had_pro,
			ll_your_no_pro, // no_pro:没有上传产品
			ll_your_intro, ll_my_intro, // : introduce:介绍
			ll_change, ll_over, ll_apply; // 交换\结束\申请结束按钮的布局
	private Button btn_change_sure, btn_change_refuse, // 交换 ：同意\拒绝
			btn_over_sure, btn_over_refuse, // 结束 ： 同意\拒绝
			btn_apply; //  申请交换结束
	/********************************************* 弹出对话框 ******************************************************/
	private PopupWindow pw_loading; // 正在加载等待对话框;
	// ： change:改变， apply:申请， over:结束.
	// 以下对话框都以 ll_my_had_pro 作为父布局显示；
	private ConfirmPopupWindowUtil pw_confirm_change, // ：修改欣赏费用对话框
	pw_confirm_change_agree, // : 同意交换申请,可填写备注;
	pw_confirm_change_refuse, // ：拒绝交换申请,可填写原因;
	pw_confirm_apply_over, // ：申请交换结束
	pw_confirm_over_agree, // ：同意交换结束
	pw_confirm_over_refuse; //: 拒绝交换结束

	/* ************************** entity class and others ********************************* */
	private ExchangeInfo myInfo = null; // "我的"商品信息
	private ExchangeInfo yourInfo = null; // "对方的"商品信息
	private ChangeData cData; // 交换数据访问类
	private MsgBoxInfo binfo; // 接收的MsgBoxInfo;
	private List<ExchangeInfoPic> ls_my_pic, ls_your_pic; // 存放图片的集合
	private ExchangeDetailInfo detailInfo = null; // 商品交换中的信息

	/** ******** 全局变量 ********* */
	// isAgree: 2:拒绝；1:同意;默认拒绝;
	private String isAgree = "2", remark = "", returnmsg = ""; //备注,返回信息

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_fineswap_saalyswaping);
        initButton(); //控件初始化
        initIntent(); //有Intent,接收;
        initPw();
		new Thread(loadExchangeData).start(); // 加载数据
	}
	   /**
     * 返回前设置结果为 RESULT_OK
     */
	@Override
    public void goBack(View view) { 
        setResult(RESULT_OK);
        super.goBack(view);
    }
	/**
	 * 初始化控件
	 */
	private void initButton() {
		cData = new ChangeData(getApplicationContext());

		vp_my = (ViewPager) findViewById(R.id.exchange_swaping_my_images_vp);
		iv_my_face = (ImageView) findViewById(R.id.exchange_swaping_my_face_iv);
		ll_my_little_point = (LinearLayout) findViewById(R.id.exchange_swaping_my_switch_ll);
		tv_my_pname = (TextView) findViewById(R.id.exchange_swaping_my_proname_tv);
		iv_my_sex = (ImageView) findViewById(R.id.exchange_swaping_my_sex_iv);
		tv_my_nickname = (TextView) findViewById(R.id.exchange_swaping_my_nickname_tv);

		tv_my_price = (TextView) findViewById(R.id.exchange_swaping_my_proprice_tv);
		tv_my_price_title = (TextView) findViewById(R.id.exchange_swaping_my_price_tv);
		tv_my_remark = (TextView) findViewById(R.id.exchange_swaping_my_remark_tv);
		tv_my_exchange_price = (TextView) findViewById(R.id.exchange_swaping_my_exchange_price_tv);

		ll_my_intro = (LinearLayout) findViewById(R.id.exchange_swaping_my_intro_ll);
		iv_my_talking = (ImageView) findViewById(R.id.exchange_swaping_my_talking_iv);
		ll_my_had_pro = (LinearLayout) findViewById(R.id.exchange_swaping_my_hadpro_ll);
		ll_my_no_pro = (LinearLayout) findViewById(R.id.exchange_swaping_my_nopro_ll);
		ll_my_intro.setOnClickListener(this); // 介绍

		ViewGroup.LayoutParams myParams = vp_my.getLayoutParams();
		myParams.width = myParams.height = ScreenUtils
				.getScreenWidth(ExchangeSwapingActivity.this);
		vp_my.setLayoutParams(myParams);
		vp_my.setOnPageChangeListener(new OnMyViewPagerPageChangeListener());

		vp_your = (ViewPager) findViewById(R.id.exchange_swaping_your_images_vp);
		ll_your_little_point = (LinearLayout) findViewById(R.id.exchange_swaping_your_switch_ll);
		iv_your_face = (ImageView) findViewById(R.id.exchange_swaping_your_face_iv);
		tv_your_pname = (TextView) findViewById(R.id.exchange_swaping_your_proname_tv);
		iv_your_sex = (ImageView) findViewById(R.id.exchange_swaping_your_sex_iv);
		tv_your_nickname = (TextView) findViewById(R.id.exchange_swaping_your_nickname_tv);
		tv_your_price = (TextView) findViewById(R.id.exchange_swaping_your_proprice_tv);
		tv_your_exchange_price = (TextView) findViewById(R.id.exchange_swaping_your_exchange_price_tv);
		// 备注信息
		tv_your_remark = (TextView) findViewById(R.id.exchange_swaping_your_remark_tv);
		iv_your_talking = (ImageView) findViewById(R.id.exchange_swaping_your_talking_iv);
		ll_your_had_pro = (LinearLayout) findViewById(R.id.exchange_swaping_your_hadpro_ll);
		ll_your_no_pro = (LinearLayout) findViewById(R.id.exchange_swaping_your_nopro_ll);
		tv_title = (TextView) findViewById(R.id.exchange_swaping_your_title_tv);
		iv_title_talking = (ImageView) findViewById(R.id.exchange_swaping_your_title_talking_iv);
		ll_your_intro = (LinearLayout) findViewById(R.id.exchange_swaping_your_intro_ll);

		ViewGroup.LayoutParams yourParams = vp_your.getLayoutParams();
		yourParams.width = yourParams.height = ScreenUtils
				.getScreenWidth(ExchangeSwapingActivity.this);
		vp_your.setLayoutParams(yourParams);
		vp_your.setOnPageChangeListener(new OnYourViewPagerPageChangeListener());

		iv_title_talking.setOnClickListener(this); 
		iv_your_talking.setOnClickListener(this); 
		ll_your_intro.setOnClickListener(this);
		ll_your_no_pro.setOnClickListener(this);
		iv_my_talking.setOnClickListener(this); 

		/** 底部有三个操作区：对方申请交换\对方申请结束\自己申请结束，
		 * 根据消息类型决定显示哪一个
		 */
		ll_change = (LinearLayout) findViewById(R.id.exchange_swaping_change_ll); // 同意\拒绝交换
		btn_change_sure = (Button) findViewById(R.id.exchange_swaping_change_sure_btn); // 同意交换
		btn_change_refuse = (Button) findViewById(R.id.exchange_swaping_change_refuse_btn); // 拒绝交换

		ll_apply = (LinearLayout) findViewById(R.id.exhcange_swaping_apply_over_ll); // 申请交换结束
		btn_apply = (Button) findViewById(R.id.exhcange_swaping_apply_over_btn);
		ll_over = (LinearLayout) findViewById(R.id.exchange_swaping_over_ll); // 同意\拒绝交换结束
		btn_over_sure = (Button) findViewById(R.id.exchange_swaping_over_sure_btn);
		btn_over_refuse = (Button) findViewById(R.id.exchange_swaping_over_refuse_btn);

		btn_apply.setOnClickListener(this);
		btn_change_refuse.setOnClickListener(this);
		btn_change_sure.setOnClickListener(this);
		btn_over_refuse.setOnClickListener(this);
		btn_over_sure.setOnClickListener(this);
		
		ll_change.setVisibility(View.GONE); // 默认不可见
		ll_apply.setVisibility(View.GONE); // " " "
		ll_over.setVisibility(View.GONE); // " " "
	}
	/**
	 * 初始化弹出框,
	 *           以 ll_my_had_pro 作为显示位置的父布局
	 */
	private void initPw() {
		pw_loading = new PopupWindowUtil(ExchangeSwapingActivity.this)
				.loading(); // 加载框

		pw_confirm_change = new ConfirmPopupWindowUtil(ExchangeSwapingActivity.this, ll_my_had_pro,
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (v.getId() == R.id.common_pw_complete_btn) {
							try {
								// 输入的价格必须是数字
								Float.parseFloat(pw_confirm_change.getValue());
								pw_confirm_change.hide();
								pw_loading.showAtLocation(ll_my_had_pro,
										Gravity.CENTER, 0, 0);
								new Thread(editExpriceRunnable).start();
							} catch (Exception e) {
								Toast.makeText(ExchangeSwapingActivity.this,
										"请输入正确的价钱", Toast.LENGTH_SHORT).show();
							}
						}
					}
				}, 2);
		pw_confirm_change.setTitle("确定修改欣赏费用");
		pw_confirm_change.setContentHint("请输入您要更改的欣赏费用");

		pw_confirm_change_agree = new ConfirmPopupWindowUtil(ExchangeSwapingActivity.this,
				ll_my_had_pro, new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (v.getId() == R.id.common_pw_complete_btn) {
							pw_confirm_change_agree.hide();
							pw_loading.showAtLocation(ll_my_had_pro,
									Gravity.CENTER, 0, 0);
							isAgree = "1";
							remark = pw_confirm_change_agree.getValue();
							new Thread(confirmExchangeRunnable).start();
						}
					}
				}, 2);
		pw_confirm_change_agree.setTitle("确认交换");
		pw_confirm_change_agree.setContent("您是否确定同意交换?");
		pw_confirm_change_agree.setContentHint("请输入交换备注");

		pw_confirm_change_refuse = new ConfirmPopupWindowUtil(
				ExchangeSwapingActivity.this, ll_my_had_pro,
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (v.getId() == R.id.common_pw_complete_btn) {
							pw_confirm_change_refuse.hide();
							pw_loading.showAtLocation(ll_my_had_pro,
									Gravity.CENTER, 0, 0);
							isAgree = "2";
							remark = pw_confirm_change_refuse.getValue();
							new Thread(confirmExchangeRunnable).start();
						}
					}
				}, 2);
		pw_confirm_change_refuse.setTitle("拒绝交换");
		pw_confirm_change_refuse.setContent("您是否确定拒绝交换?");
		pw_confirm_change_refuse.setContentHint("请输入拒绝原因");

		pw_confirm_apply_over = new ConfirmPopupWindowUtil(
				ExchangeSwapingActivity.this, ll_my_had_pro,
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (v.getId() == R.id.common_pw_complete_btn) {
							pw_confirm_apply_over.hide();
							pw_loading.showAtLocation(ll_my_had_pro,
									Gravity.CENTER, 0, 0);
							new Thread(applyOverRunnable).start();
						}
					}
				}, 1);
		pw_confirm_apply_over.setTitle("申请交换结束");
		pw_confirm_apply_over.setContent("您是否确定申请交换结束?");

		pw_confirm_over_agree = new ConfirmPopupWindowUtil(
				ExchangeSwapingActivity.this, ll_my_had_pro,
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (v.getId() == R.id.common_pw_complete_btn) {
							pw_confirm_over_agree.hide();
							pw_loading.showAtLocation(ll_my_had_pro,
									Gravity.CENTER, 0, 0);
							isAgree = "1"; // 同意结束
							new Thread(agreeOverRunnable).start();
						}
					}
				}, 1);
		pw_confirm_over_agree.setTitle("确认交换结束");
		pw_confirm_over_agree.setContent("您是否确定同意交换结束?");

		pw_confirm_over_refuse = new ConfirmPopupWindowUtil(
				ExchangeSwapingActivity.this, ll_my_had_pro,
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (v.getId() == R.id.common_pw_complete_btn) {
							pw_confirm_over_refuse.hide();
							pw_loading.showAtLocation(ll_my_had_pro,
									Gravity.CENTER, 0, 0);
							isAgree = "2"; // 拒绝结束
							new Thread(agreeOverRunnable).start();
						}
					}
				}, 1);
		pw_confirm_over_refuse.setTitle("拒绝交换结束");
		pw_confirm_over_refuse.setContent("您是否确定拒绝交换结束?");
	}

	/**
	 * 初始化Intent
	 */
	private void initIntent() {
		Bundle bundle = getIntent().getExtras();
		binfo = new MsgBoxInfo();
		binfo.setCmessage_code(bundle.getString("cmessage_code"));
		binfo.setCmessage_name(bundle.getString("cmessage_name"));
		binfo.setCtype(bundle.getString("ctype"));
		binfo.setDlast_date(bundle.getString("dlast_date"));
		binfo.setIsclick(bundle.getString("isclick"));
		binfo.setIsread(bundle.getString("isread"));
		binfo.setIsstype(bundle.getString("isstype"));
		binfo.setJiaohuan_id(bundle.getString("jiaohuan_id"));
		binfo.setNoreadcount(bundle.getString("noreadcount"));
		binfo.setPkid(bundle.getString("pkid"));
		binfo.setSnick_name(bundle.getString("nick_name"));
		binfo.setSendpid(bundle.getString("send_pid"));
		binfo.setSenduid(bundle.getString("send_uid"));
		binfo.setNreceivepid(bundle.getString("receive_pid"));
		binfo.setNreceiveuid(bundle.getString("receive_uid"));

		// 隐藏自己这一方的聊天按钮
		if (binfo.getSenduid().equals(GlobalParams.UINFO.getPkid()))
			iv_my_talking.setVisibility(View.GONE);
		else if (binfo.getNreceiveuid().equals(GlobalParams.UINFO.getPkid()))
			iv_your_talking.setVisibility(View.GONE);

		if (binfo.getCtype().equals("交换中")) {
			ll_apply.setVisibility(View.VISIBLE);
			tv_title.setText("申请方的商品");
		} else if (binfo.getCtype().equals("我")) {
			ll_apply.setVisibility(View.VISIBLE);
			if(binfo.getSenduid().equals(GlobalParams.UINFO.getPkid()))
				 tv_title.setText("我的商品");
			else
				 tv_title.setText("发布方的商品");
		} else if (binfo.getIsstype().equals("接收者")) {
			if (binfo.getCtype().equals("申请交换")) {
				ll_change.setVisibility(View.VISIBLE);
				tv_title.setText("申请方的商品");
			} else if (binfo.getCtype().equals("申请结束")) {
				ll_over.setVisibility(View.VISIBLE);
			}
		} else if (binfo.getIsstype().equals("发送者")) {
			if (binfo.getCtype().equals("申请交换"))
				tv_title.setText("发布方的商品");
		} 
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.exchange_swaping_change_sure_btn: // 同意交换
			pw_confirm_change_agree.show();
			break;
		case R.id.exchange_swaping_change_refuse_btn: // 拒绝交换
			pw_confirm_change_refuse.show();
			break;
		case R.id.exhcange_swaping_apply_over_btn: // 申请交换结束
			pw_confirm_apply_over.show();
			break;
		case R.id.exchange_swaping_over_sure_btn: // 同意交换结束
			pw_confirm_over_agree.show();
			break;
		case R.id.exchange_swaping_over_refuse_btn: // 拒绝交换结束
			pw_confirm_over_refuse.show();
			break;
		case R.id.exchange_swaping_your_title_talking_iv: // 开启对话
		case R.id.exchange_swaping_your_talking_iv: // 开启对话
			openTalking(binfo.getNreceiveuid()); // 与接收者对话
			break;
		case R.id.exchange_swaping_my_talking_iv: // 开启对话
			openTalking(binfo.getSenduid()); // 与发送者对话
			break;
		case R.id.exchange_swaping_my_intro_ll: // 商品详情
			if (myInfo != null) {
				Intent intent = new Intent();
				intent.setClass(ExchangeSwapingActivity.this,
						ExchangeSwapProductDetailActivity.class);
				intent.putExtra("pkid", binfo.getSendpid());
				startActivity(intent);
			}
			break;
		case R.id.exchange_swaping_your_nopro_ll: // 没有产品，直接修改价钱
			pw_confirm_change.show();
			break;
		case R.id.exchange_swaping_your_intro_ll: // 商品详情
			if (yourInfo != null) {
				Intent intent = new Intent();
				intent.setClass(ExchangeSwapingActivity.this,
						ExchangeSwapProductDetailActivity.class);
				intent.putExtra("pkid", binfo.getNreceivepid());
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化两端的信息
	 */
	/*
	 * My: 1. 如果上传了商品:直接加载数据初始化; 2. 没有上传商品:设置第二套界面; Your: as the same
	 */
	private void setMyValue() {
		if (myInfo != null) {
			ll_my_had_pro.setVisibility(View.VISIBLE);
			ll_my_no_pro.setVisibility(View.GONE);

			String path = GlobalParams.LOCAL_SAVE_PATH + myInfo.getSpicture();
			File f = new File(path);
			if (f.exists() && f.isFile())
				iv_my_face.setImageBitmap(BitmapFactory.decodeFile(path));
			tv_my_pname.setText(myInfo.getSproduct_name());
			iv_my_sex
					.setImageResource((myInfo.getSex().equals("男") ? R.drawable.common_sex_man
							: R.drawable.common_sex_women));
			tv_my_nickname.setText(myInfo.getSnick_name());
			tv_my_price.setText("￥" + myInfo.getNprice());
			tv_my_exchange_price.setText("￥" + myInfo.getNenjoy_price());
			if (detailInfo != null) {
				if (binfo.getSenduid().equals(detailInfo.getNowner_id1())) {
					tv_my_remark.setText(detailInfo.getRemark1());
				} else if (binfo.getSenduid().equals(detailInfo.getNowner_id2())) {
					tv_my_remark.setText(detailInfo.getRemark2());
				}
			}
			// "原欣赏费用"
			pw_confirm_change.setContent("原欣赏费用：￥" + myInfo.getNenjoy_price());
			setMyPic(); // 设置图片之间的转换（图片滑动）
		} else {
			ll_my_had_pro.setVisibility(View.GONE);
			ll_my_no_pro.setVisibility(View.VISIBLE);
			if (detailInfo != null) {
				tv_my_price_title.setText(tv_my_price_title.getText()
						+ "（费用：￥" + detailInfo.getNexchange_price() + "）");
			}
		}
	}

	/**
	 * 设置myPicture
	 */
	private void setMyPic() {
		if (ls_my_pic != null && ls_my_pic.size() > 0) {
			for (int i = 0; i < ls_my_pic.size(); i++) {
				try {
					ExchangeInfoPic pic = ls_my_pic.get(i);
					ImageView iv = new ImageView(ExchangeSwapingActivity.this);
					iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
					iv.setImageBitmap(BitmapFactory
							.decodeFile(GlobalParams.LOCAL_SAVE_PATH
									+ pic.getSorg_name()));
					ls_my_iv.add(iv);
					ls_my_filename.add(GlobalParams.LOCAL_SAVE_PATH
							+ pic.getSorg_name());
					// 小图标设置，
					int point = (int) getResources().getDimension(
							R.dimen.common_vp_point_size);
					ImageView siv = new ImageView(ExchangeSwapingActivity.this);
					siv.setLayoutParams(new LayoutParams(point, point));
					siv.setScaleType(ImageView.ScaleType.CENTER);
					if (i == 0)
						siv.setImageResource(R.drawable.common_switch_select);
					else
						siv.setImageResource(R.drawable.common_switch_unselect);
					ls_my_points.add(siv);
				} catch (Exception e) {
					Log.v("加载图片信息", e.toString());
				}
			}
			vp_my.setAdapter(new ProductDetailImageAdapter(
					ExchangeSwapingActivity.this, ls_my_iv, ls_my_filename));
			for (int i = 0; i < ls_my_points.size(); i++) {
				ll_my_little_point.addView(ls_my_points.get(i)); // 添加小圆点;
			}
		}
	}

	/**
	 * 设置对方的信息
	 */
	private void setYourValue() {
		if (yourInfo != null) {
			String path = GlobalParams.LOCAL_SAVE_PATH + yourInfo.getSpicture();
			File f = new File(path);
			if (f.exists() && f.isFile())
				iv_your_face.setImageBitmap(BitmapFactory.decodeFile(path));

			tv_your_pname.setText(yourInfo.getSproduct_name());
			iv_your_sex
					.setImageResource((yourInfo.getSex().equals("男") ? R.drawable.common_sex_man
							: R.drawable.common_sex_women));
			tv_your_nickname.setText(yourInfo.getSnick_name() == null ? ""
					: yourInfo.getSnick_name());
			tv_your_price.setText("￥" + yourInfo.getNprice());
			tv_your_exchange_price.setText("￥" + yourInfo.getNenjoy_price());
			if (detailInfo != null) {
				if (binfo.getNreceiveuid().equals(detailInfo.getNowner_id1())) {
					tv_your_remark.setText(detailInfo.getRemark1());
				} else if (binfo.getNreceiveuid().equals(
						detailInfo.getNowner_id2())) {
					tv_your_remark.setText(detailInfo.getRemark2());
				}
			}
			setYourPic(); // 设置图片
			ll_your_had_pro.setVisibility(View.VISIBLE);
			ll_your_no_pro.setVisibility(View.GONE);
		} else {
			ll_your_had_pro.setVisibility(View.GONE);
			if (binfo.getCtype().equals("申请交换"))
				ll_your_no_pro.setVisibility(View.VISIBLE);
			else
				ll_your_no_pro.setVisibility(View.GONE);
			tv_title.setText("对方申请付费欣赏"); // 对方没有商品时的默认标题
			if (detailInfo != null){
				tv_title.setText("用户【" + detailInfo.getSnick_name2() + "】申请缴费欣赏" + 
								 (binfo.getCtype().equals("我") // 只有ctype为"我"时显示费用
								 ? "（费用：￥"+detailInfo.getNexchange_price()+"）" : ""));
				    iv_title_talking.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 设置yourPicture
	 */
	private void setYourPic() {
		if (ls_your_pic != null && ls_your_pic.size() > 0) {
			for (int i = 0; i < ls_your_pic.size(); i++) {
				try {
					ExchangeInfoPic pic = ls_your_pic.get(i);
					ImageView iv = new ImageView(ExchangeSwapingActivity.this);
					iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
					iv.setImageBitmap(BitmapFactory
							.decodeFile(GlobalParams.LOCAL_SAVE_PATH
									+ pic.getSorg_name()));
					ls_your_iv.add(iv);
					ls_your_filename.add(GlobalParams.LOCAL_SAVE_PATH
							+ pic.getSorg_name());
					// 小图标设置，
					int point = (int) getResources().getDimension(
							R.dimen.common_vp_point_size);
					ImageView siv = new ImageView(ExchangeSwapingActivity.this);
					siv.setLayoutParams(new LayoutParams(point, point));
					siv.setScaleType(ImageView.ScaleType.CENTER);
					if (i == 0)
						siv.setImageResource(R.drawable.common_switch_select);
					else
						siv.setImageResource(R.drawable.common_switch_unselect);
					ls_your_points.add(siv);
				} catch (Exception e) {
					Log.v("加载图片信息", e.toString());
				}
			}
			vp_your.setAdapter(new ProductDetailImageAdapter(
					ExchangeSwapingActivity.this, ls_your_iv, ls_your_filename));
			for (int i = 0; i < ls_your_points.size(); i++) {
				ll_your_little_point.addView(ls_your_points.get(i)); // 添加小圆点;
			}
		}
	}

	/** ---- 页面显示 ----- **/
	// 聊天开启
	private void openTalking(String uid) {
		Intent intent = new Intent();
		intent.setClass(ExchangeSwapingActivity.this,
				MySysmsgTalkingActivity.class);
		intent.putExtra("uid", uid);
		startActivity(intent);
	}

	/** ************************ 对于图片滑动进行处理 ****************************************** */
	private class OnMyViewPagerPageChangeListener implements
			OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			try {
				ls_my_points.get(my_pic_index).setImageResource(
						R.drawable.common_switch_unselect);
				my_pic_index = position;
				ls_my_points.get(my_pic_index).setImageResource(
						R.drawable.common_switch_select);
			} catch (Exception e) {
			}
		}

		@Override
		public void onPageSelected(int arg0) {
		}
	}

	private class OnYourViewPagerPageChangeListener implements
			OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			try {
				ls_your_points.get(your_pic_index).setImageResource(
						R.drawable.common_switch_unselect);
				your_pic_index = position;
				ls_your_points.get(your_pic_index).setImageResource(
						R.drawable.common_switch_select);
			} catch (Exception e) {
			}
		}

		@Override
		public void onPageSelected(int arg0) {
		}
	}
	
	

	/** ---------------------- 发送数据Send Data ---------------------------- */
	// 1. 加载交换数据
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 14018: // 载入数据
				if (detailInfo != null) {
					pw_confirm_change.setContent("原欣赏费用：￥"
							+ detailInfo.getNexchange_price());
					Log.v("price", detailInfo.getNexchange_price());
				}
				setMyValue(); // 设置我方价格、数据、图片等等
				setYourValue(); // 设置对方价格、数据、图片等等
				break;
			case 14019: // 加载交换失败
				break;
			case 14020: // 修改欣赏费用成功
				pw_loading.dismiss();
				pw_confirm_change.hide();
				pw_confirm_change.setContent("原欣赏费用：￥"
						+ pw_confirm_change.getValue());
				pw_confirm_change.setValue("");
				Toast.makeText(ExchangeSwapingActivity.this, "修改欣赏费用成功",
						Toast.LENGTH_LONG).show();
				break;
			case 14021: // 修改欣赏费用失败
				pw_loading.dismiss();
				pw_confirm_change.hide();
				Toast.makeText(ExchangeSwapingActivity.this, "修改欣赏费用失败",
						Toast.LENGTH_LONG).show();
				break;
			case 14022: // 确认交换：成功
				pw_loading.dismiss();
				pw_confirm_change_agree.hide();
				Toast.makeText(
						ExchangeSwapingActivity.this,
						"确认交换"
								+ (isAgree.equals("1") ? "同意" : "拒绝") + "成功",
						Toast.LENGTH_LONG).show();
				if (isAgree.equals("1")) {
					ll_apply.setVisibility(View.VISIBLE);
				}
				ll_change.setVisibility(View.GONE);
				handler.sendEmptyMessageDelayed(14028, 2000);
				break;
			case 14023: // 确认交换：失败
				pw_loading.dismiss();
				pw_confirm_change_agree.hide();
				Toast.makeText(ExchangeSwapingActivity.this, returnmsg,
						Toast.LENGTH_LONG).show();
				break;
			case 14024: // 申请交换结束：成功
				pw_loading.dismiss();
				pw_confirm_apply_over.hide();
				Toast.makeText(ExchangeSwapingActivity.this, "申请交换结束成功",
						Toast.LENGTH_LONG).show();
				break;
			case 14025: // 申请交换结束：失败
				pw_loading.dismiss();
				pw_confirm_apply_over.hide();
				Toast.makeText(ExchangeSwapingActivity.this, "申请交换结束失败",
						Toast.LENGTH_LONG).show();
				break;
			case 14026: // 确认交换结束 - 成功
				pw_loading.dismiss();
				pw_confirm_change_agree.hide();
				Toast.makeText(
						ExchangeSwapingActivity.this,
						"确认" + (isAgree.equals("1") ? "同意" : "拒绝")
								+ "交换结束成功", Toast.LENGTH_LONG).show();
				if (isAgree.equals("1")) { // 同意交换结束
					String tips = yourInfo != null ? "您已经同意结束与" + yourInfo.getSnick_name()
							                       + "的交换欣赏（"+yourInfo.getSproduct_name() +")的申请！" 
					                               :"您已经同意结束对方申请的结束付费欣赏";  
					Intent intent = new Intent();
					intent.putExtra("tips", tips);
					intent.setClass(ExchangeSwapingActivity.this,
							ExchangeSwapingOverActivity.class);
					startActivity(intent);
					setResult(RESULT_OK);
					finish();
				}
				break;
			case 14027: // 确认交换结束 - 失败
				pw_loading.dismiss();
				pw_confirm_change_agree.hide();
				Toast.makeText(ExchangeSwapingActivity.this,
						"确认" + (isAgree.equals("1") ? "同意" : "拒绝") + "交换结束失败",
						Toast.LENGTH_LONG).show();
				break;
			case 14028: //返回上级
				setResult(RESULT_OK);
				finish();
			default:
				break;
			}
		}
	};

	/** ************************* 加载交换数据 ************************************** */
	private Runnable loadExchangeData = new Runnable() {
		@Override
		public void run() {
			try {
				if (!binfo.getSendpid().equals("0")) {
					myInfo = cData.getExchangeInfo(binfo.getSendpid());
					ls_my_pic = cData.getExchangeInfoPic(binfo.getSendpid());
				}
				if (!binfo.getNreceivepid().equals("0")) {
					yourInfo = cData.getExchangeInfo(binfo.getNreceivepid());
					ls_your_pic = cData.getExchangeInfoPic(binfo
							.getNreceivepid());
				}
				Log.v("提示", "交换编号：" + binfo.getJiaohuan_id());
				detailInfo = cData.getExchangeDetail(binfo.getJiaohuan_id());
				if(detailInfo==null)
					Log.v("提示", "返回null");
				handler.sendEmptyMessage(14018);
			} catch (Exception e) {
				handler.sendEmptyMessage(14019);
			}
		}
	};

	/** ************************* 修改欣赏费用 ******************************* */
	private Runnable editExpriceRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				boolean success = cData.updatePrice(binfo.getJiaohuan_id(),
						pw_confirm_change.getValue());
				if (success)
					handler.sendEmptyMessage(14020);
				else
					handler.sendEmptyMessage(14021);
			} catch (Exception e) {
				handler.sendEmptyMessage(14021);
			}
		}
	};

	/** ************************ 确认是否交换 *********************************** */
	private Runnable confirmExchangeRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				Log.v("提示", "我的ID：" + GlobalParams.UINFO.getPkid());
				Log.v("提示", "申请人的ID：" + binfo.getNreceiveuid());
				Log.v("Value", pw_confirm_change.getValue() + "..");
				returnmsg = cData.agreeExchange(binfo.getJiaohuan_id(), isAgree,
						remark, binfo.getNreceiveuid(), binfo.getSendpid(),
						binfo.getNreceivepid(),
						(binfo.getSendpid().equals("0") || binfo
								.getNreceivepid().equals("0")) ? pw_confirm_change
								.getValue() : "0"); // 双方都有商品时费用传"0";
				if (returnmsg.equals("Y"))
					handler.sendEmptyMessage(14022);
				else
					handler.sendEmptyMessage(14023);
			} catch (Exception e) {
				handler.sendEmptyMessage(14023);
			}
		}
	};

	/** ************************** 申请交换结束 ********************************* */
	private Runnable applyOverRunnable = new Runnable() {
		@Override
		public void run() {
			boolean success;
			try {
				String uid, ypid, mypid;
				if(binfo.getSenduid().equals(GlobalParams.UINFO.getPkid())){// 我是发送者
					uid = binfo.getNreceiveuid(); // 对方
					ypid = binfo.getNreceivepid();
					mypid = binfo.getSendpid(); // my
				}else{
					uid = binfo.getSenduid(); // 对方
					ypid = binfo.getSendpid(); 
					mypid = binfo.getNreceivepid(); // my
				}
				success = cData.okSend(binfo.getJiaohuan_id(),
						uid, mypid, ypid);
				if (success)
					handler.sendEmptyMessage(14024); // 申请交换结束 - 成功
				else
					handler.sendEmptyMessage(14025); // 申请交换结束 - 失败
			} catch (Exception e) {
				handler.sendEmptyMessage(14025);
			}

		}
	};

	/** ************************ 同意拒绝申请结束 ************************************** */
	private Runnable agreeOverRunnable = new Runnable() {
		@Override
		public void run() {
			boolean success;
			try {
				String uid, ypid, mypid;
				if(binfo.getSenduid().equals(GlobalParams.UINFO.getPkid())){// 我是发送者
					uid = binfo.getNreceiveuid();
					ypid = binfo.getNreceivepid();
					mypid = binfo.getSendpid(); // my
				}else{
					uid = binfo.getSenduid(); // 对方
					ypid = binfo.getSendpid(); 
					mypid = binfo.getNreceivepid();
				}	
				success = cData.changeEnd(binfo.getJiaohuan_id(), uid, 
             		    isAgree, mypid, ypid);
				if (success)
					handler.sendEmptyMessage(14026); 
				else
					handler.sendEmptyMessage(14027); 
			} catch (Exception e) {
				handler.sendEmptyMessage(14027);
			}
		}
	};

}
