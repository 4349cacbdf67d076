/*
 * Defines a flat table of int codes grouped by feature into numeric bands, from the common and
 * product-index codes near 1000 up to the deposit codes at 15000. Every value is a compile-time
 * constant, so callers can use the values as switch case labels. No two constants in the class
 * share a value, so one switch may handle any mix of them.
 */
package com.quanolin.android.cuimi;

/**
 * Static final int constants are copied into the classes that use them, so a changed value only
 * takes effect after every user is rebuilt. A new value must stay unique, because two equal case
 * labels in one switch will not compile.
 */
public class HandlerKeys {

	/** 链接网络代码 */
	public static final int COMMON_CONNECT_NETWORK_INIT = 1220;
	/** 链接网络成功 */
	public static final int COMMON_CONNECT_NETWORK_SUCCESS = 1221;
	/** 取消链接网络 */
	public static final int COMMON_CONNECT_NETWORK_CANCEL = 1222;
	/** 延迟指定时间 */
	public static final int COMMON_CONNECT_DELAY_TIME = 1223;

	/** 链接网络代码 */
	public static final int COMMON_CONNECT_NETWORK_FAILD = 1000;
	/** 查询的数据条数已到底 */
	public static final int COMMON_LOAD_DATA_TO_END = 1100;
	/** 数据加载延时 */
	public static final int COMMON_LOAD_DELAY = 1101;
	/** 发送地址信息到服务器 */
	public static final int COMMON_SEND_LOCATION_MSG = 1102;
	/** 蓄积产品界面更新操作 */
	public static final int COMMON_PRODUCT_GOBACK = 1201;
	/** 发现界面更新操作 */
	public static final int COMMON_NEARBY_GOBACK = 1202;
	/** 好友列表界面更新操作 */
	public static final int COMMON_FRIEND_GOBACK = 1203;
	/** 更多界面更新操作 */
	public static final int COMMON_FOURMN_GOBACK = 1204;
	/** 我的界面更新操作 */
	public static final int COMMON_MY_GOBACK = 1205;
	/** 需要进行更新 */
	public static final int COMMON_NEED_UPDATE = 1206;
	/** 支付回调 成功 */
	public static final int COMMON_PAY_CALLBACK_SUCCESS = 1207;
	/** 请求成功 */
	public static final int COMMON_REQUEST_SUCCESS = 1208;
	/** 请求失败 */
	public static final int COMMON_REQUEST_FAILD = 1209;
	/** 请求结束 */
	public static final int COMMON_REQUEST_END = 1210;

	// ------------------------------------------------------
	/** loadlist */
	public static final int PRODUCT_INDEX_LOAD_ACTIVITY = 1001;
	/**
	 * The three index load codes use 1001–1003, and the band then jumps to 1009, which leaves
	 * 1004–1008 free. The values 1001–1003 also equal GlobalParams request codes, so the two sets
	 * must be handled in separate switches.
	 */
	public static final int PRODUCT_INDEX_LOAD_ELEGANT = 1002;
	public static final int PRODUCT_INDEX_LOAD_EXCHANGE = 1003;
	public static final int PRODUCT_INDEX_LOAD_TO_END = 1009;
	public static final int PRODUCT_INDEX_LOAD_MSG_NUM = 1010;

	/** 用户异地登陆界面 */
	public static final int PRODUCT_INDEX_LOGIN_OUT = 1011;

	// ------------------------------------------------------

	/** 蓄积产品列表 的 数据加载 */
	public static final int PRODUCT_LIST_LOAD_DATA_SUCCESS = 2020;
	/**
	 * The failure code is the success code plus one (2020 → 2021). Most pairs in this class follow
	 * that pattern, but not every success is even: 8001 is a success and 8002 its failure. Never
	 * tell the two apart by parity.
	 */
	public static final int PRODUCT_LIST_LOAD_DATA_FAILD = 2021;

	/** 颜色列表加载 */
	public static final int PRODUCT_LIST_SCREENING_COLOR_DATA_SUCCESS = 2022;
	/** 材料列表加载 */
	public static final int PRODUCT_LIST_SCREENING_STYLE_DATA_SUCCESS = 2023;
	/** 隐藏排序部分布局 */
	public static final int PRODUCT_LIST_SEQUENCE_HIDE = 2024;
	/** 隐藏销量部分布局 */
	public static final int PRODUCT_LIST_SALE_HIDE = 2025;
	/** 隐藏筛选部分布局 */
	public static final int PRODUCT_LIST_SCREENING_HIDE = 2026;
	/** 重置筛选布局中的数据 */
	public static final int PRODUCT_LIST_SCREENING_RESET = 2027;
	/** 筛选数据加载 */
	public static final int PRODUCT_LIST_SCREENING_DATA_SUCCESS = 2028;

	// ------------------------------------------------------

	/** 蓄积产品详细页面 数据加载 */
	public static final int PRODUCT_DETAI_ASSESS_LOAD_DATA_SUCCESS = 4002;
	/**
	 * The favorite codes 4000 and 4001 appear below 4002 and 4003 in the source but have lower
	 * values. When looking for a free number, sort by value, not by position.
	 */
	public static final int PRODUCT_DETAI_ASSESS_LOAD_DATA_FAILD = 4003;

	/** 蓄积产品详细页面 收藏成功 */
	public static final int PRODUCT_DETAI_ADDFAVORITES_STATUS = 4000;
	/** 蓄积产品详细页面 删除收藏 */
	public static final int PRODUCT_DETAI_DELFAVORITES_STATUS = 4001;

	// ------------------------------------------------------

	/** 发现主界面 */
	public static final int NEARBY_FRAGMENT_LOAD_DATA_SUCCESS = 5000;
	/**
	 * The nearby band ends at 5003, and the detail codes restart at 6000.
	 */
	public static final int NEARBY_FRAGMENT_LOAD_DATA_FAILD = 5001;
	/** 打开GPS */
	public static final int NEARBY_OPEN_GPS = 5002;
	/** 获取定位信息 */
	public static final int NEARBY_GET_LOCATION = 5003;

	// ------------------------------------------------------

	/** 好友详细页面界面 */
	public static final int NEARBY_DETAIL_INFORMATION_SUCCESS = 6000;
	/**
	 * The detail codes run from 6000 through 6008 with no gaps, so the next free value is 6009.
	 * The single code 6004 shifts the 6005–6008 pairs onto odd success values.
	 */
	public static final int NEARBY_DETAIL_INFORMATION_FAILD = 6001;
	public static final int NEARBY_DETAIL_ADDSUCCESS = 6002;
	public static final int NEARBY_DETAIL_ADDFAILD = 6003;
	/** 返回页面 用户信息 */
	public static final int NEARBY_DETAIL_INFORMATION_LOAD_RETURN = 6004;
	public static final int NEARBY_DETAIL_ADD_FRIEND_CONFIRM_SUCCESS = 6005;
	public static final int NEARBY_DETAIL_ADD_FRIEND_CONFIRM_FAILD = 6006;
	public static final int NEARBY_DETAIL_DELETE_FRIEND_SUCCESS = 6007;
	public static final int NEARBY_DETAIL_DELETE_FRIEND_FAILD = 6008;
	// ------------------------------------------------------
	public static final int NEARBY_DETAIL_LOAD_DATA_SUCCESS = 7000;
	/**
	 * These share the NEARBY_DETAIL prefix with the 6000 band but live at 7000–7001. A range test
	 * such as 6000–6999 would miss them.
	 */
	public static final int NEARBY_DETAIL_LOAD_DATA_FAILD = 7001;
	// ------------------------------------------------------

	/** 购物车操作开始 */
	/** 购物车用户选择指定的商品数据 */
	public static final int SHOPPINGCAR_SELECT = 8004;
	/** 购物车总金额数量数据 */
	public static final int SHOPPINGCAR_TOTAL = 8003;
	/** 加数据 状态 */
	public static final int SHOPPINGCAR_ADD_DATA_STATUS = 8000;
	/** 加载购物车数据 */
	public static final int SHOPPINGCAR_LOAD_DATA_SUCCESS = 8001;
	/**
	 * The cart codes fill 8000–8011 without gaps, although 8004 and 8003 are written first. The
	 * next free value is 8012.
	 */
	public static final int SHOPPINGCAR_LOAD_DATA_FAILD = 8002;
	/** 修改 数量 成功 */
	public static final int SHOPPINGCAR_ADAPTER_QUANTITY_SUCCESS = 8005;
	/** 修改 数量 失败 */
	public static final int SHOPPINGCAR_ADAPTER_QUANTITY_FAILD = 8006;
	/** 删除 某单商品 数量 有数据 */
	public static final int SHOPPINGCAR_ADAPTER_REMOVE = 8007;
	/** 清楚 购物车中的所有 商品 */
	public static final int SHOPPINGCAR_ADAPTER_CLEAR = 8008;
	/** 删除 某单商品 数量 没有数据了 */
	public static final int SHOPPINGCAR_ADAPTER_DELFAILURR = 8009;
	/** 购物车 支付回调 */
	public static final int SHOPPINGCAR_PAY_CALLBACK = 8010;
	/** 购物车 没有东西 */
	public static final int SHOPPINGCAR_NONE = 8011;
	/** 购物车操作结束 */

	// ------------------------------------------------------

	/** 地址管理 界面 传值 */
	public static final int SHIPADRS_DATA_REMOVE = 10000;
	/** 地址管理 界面的数据清空 */
	public static final int SHIPADRS_DATA_CLEAR = 10001;
	/** 删除单条数据 失败 */
	public static final int SHIPADRS_DATA_DELFAILURR = 10002;
	/** 添加默认收货地址成功 */
	public static final int SHIPADRS_DATA_ADDDEFAULT_SUCCESS = 10003;
	/**
	 * The value 10000 lies numerically between the 9000 submit band and the 11000 order band,
	 * although this block is written before both.
	 */
	public static final int SHIPADRS_DATA_ADDDEFAULT_FAILD = 10004;

	// ------------------------------------------------------

	/** 提交界面 选取地址 */
	public static final int SUBMITORDERS_ADDRESS_SUCCESS = 9000;
	public static final int SUBMITORDERS_ADDRESS_FAILD = 9001;

	// ------------------------------------------------------

	/** 添加订单 */
	public static final int ORDERS_ADDORDER_SUCCESS = 11000;
	public static final int ORDERS_ADDORDER_FAILD = 11001;

	// ------------------------------------------------------
	/** 加载订单 数据 */
	public static final int MY_ORDERS_DATA_SUCCESS = 12000;
	/**
	 * The order list codes fill 12000–12009 as five pairs, each failure one above its success.
	 */
	public static final int MY_ORDERS_DATA_FAILD = 12001;

	/** 成功 提醒发货 */
	public static final int MY_ORDERS_ADAPTER_REMINDORDER_SUCCESS = 12002;
	/** 失败 提醒发货 */
	public static final int MY_ORDERS_ADAPTER_REMINDORDER_FAILD = 12003;
	/** 取消订单 成功 */
	public static final int MY_ORDERS_ADAPTER_CANCELORDER_SUCCESS = 12004;
	/** 取消订单 失败 */
	public static final int MY_ORDERS_ADAPTER_CANCELORDER_FAILD = 12005;
	/** 修改订单状态 - 成功 */
	public static final int MY_ORDERS_ADAPTER_UPDATEORDERTYPE_SUCCESS = 12006;
	/** 修改订单状态 - 失败 */
	public static final int MY_ORDERS_ADAPTER_UPDATEORDERTYPE_FAILD = 12007;
	/** 刪除订单 - 成功 */
	public static final int MY_ORDERS_ADAPTER_DELORDER_SUCCESS = 12008;
	/** 刪除订单 - 失败 */
	public static final int MY_ORDERS_ADAPTER_DELORDER_FAILD = 12009;

	// ------------------------------------------------------
	/** 加载数据 成功 */
	public static final int FOURMN_LIST_LOAD_DATA_SUCCESS = 3000;
	/** 加载数据 失败 */
	public static final int FOURMN_LIST_LOAD_DATA_FAILD = 3001;
	/** 签到成功 */
	public static final int FOURMN_SIGN_SUCCESS = 3030;
	/** 签到失败 */
	public static final int FOURMN_SIGN_FAILD = 3031;
	/** 发布 - 成功 */
	public static final int FOURMN_PUBLISH_SUCCESS = 3020;
	/** 发布 - 失败 */
	public static final int FOURMN_PUBLISH_FAILD = 3021;
	/** 加载数据 成功 */
	public static final int FOURMN_DETAIL_LOAD_DATA_SUCCESS = 3010;
	/** 加载数据 失败 */
	public static final int FOURMN_DETAIL_LOAD_DATA_FAILD = 3011;

	// ------------------------------------------------------
	/** 加载 系统消息 */
	public static final int MY_SYSMSG_LOAD_LIST_SUCCESS = 13000;
	/**
	 * The system message codes fill 13000–13011. The codes 13008 and 13009 are two single end
	 * markers, which puts the 13010/13011 pair back on an even success.
	 */
	public static final int MY_SYSMSG_LOAD_LIST_FAILD = 13001;
	/** 加载 系统消息 回话 */
	public static final int MY_SYSMSG_LOAD_TALKING_SUCCESS = 13002;
	public static final int MY_SYSMSG_LOAD_TALKING_FAILD = 13003;
	/** 发送系统消息 */
	public static final int MY_SYSMSG_SEND_TALKING_SUCCESS = 13004;
	public static final int MY_SYSMSG_SEND_TALKING_FAILD = 13005;
	/** 修改系统消息 为已读 */
	public static final int MY_SYSMSG_SET_READ_SUCCESS = 13006;
	public static final int MY_SYSMSG_SET_READ_FAILD = 13007;
	/** 加载 系统消息 回话 到底部 */
	public static final int MY_SYSMSG_LOAD_TALKING_TO_END = 13008;
	/** 加载 系统消息 回话 数据 到底部 */
	public static final int MY_SYSMSG_LOAD_TALKING_DATA_TO_END = 13009;
	/** 系统消息内发送图片 */
	public static final int MY_SYSMSG_SEND_PIC_SUCCESS = 13010;
	public static final int MY_SYSMSG_SEND_PIC_FAILD = 13011;

	// ------------------------------------------------------
	/** 加载 兑换列表 */
	public static final int EXCHANGE_LOAD_LIST_SUCCESS = 14000;
	public static final int EXCHANGE_LOAD_LIST_FAILD = 14001;
	/** 发布兑换列表 */
	public static final int EXCHANGE_SEND_PUBLISH_SUCCESS = 14002;
	public static final int EXCHANGE_SEND_PUBLISH_FAILD = 14003;
	// ---------详细页面--------------
	public static final int EXCHANGE_LOAD_DETAIL_SUCCESS = 14004;
	public static final int EXCHANGE_LOAD_DETAIL_FAILD = 14005;
	public static final int EXCHANGE_LOAD_DETAIL_PIC_SUCCESS = 14006;
	public static final int EXCHANGE_SELECT_PRODUCT_RETURN = 14007;
	public static final int EXCHANGE_SELECT_PRODUCT_LOAD_SUCCESS = 14008;
	public static final int EXCHANGE_SELECT_PRODUCT_LOAD_FAILD = 14009;
	public static final int EXCHANGE_LOAD_DETAIL_EXCHANGE_SUCCESS = 14010;
	public static final int EXCHANGE_LOAD_DETAIL_EXHCANGE_FAILD = 14011;
	public static final int EXCHANGE_LOAD_DETIAL_EXCHANGE_PIC_SUCCESS = 14012;
	public static final int EXCHANGE_SEND_PUBLISH_RETURN_LIST = 14013;
	public static final int EXCHANGE_EXCHANGE_SUCCESS = 14014;
	public static final int EXCHANGE_EXCHANGE_FAILD = 14015;
	public static final int EXCHANGE_EXCHANGE_PAY_SUCCESS = 14016;
	public static final int EXCHANGE_EXCHANGE_PAY_FAILD = 14017;
	// ---------详细页面---结束-----
	// ---------兑换页面-------------
	public static final int EXCHANGE_SWAPING_LOAD_DATA_SUCCESS = 14018;
	/**
	 * The swap-page codes are contiguous from 14018 to 14028. Only 14028 has no pair, and 14029
	 * stays unused before the band that starts at 14030.
	 */
	public static final int EXCHANGE_SWAPING_LOAD_DATA_FAILD = 14019;
	public static final int EXCHANGE_SWAPING_EDIT_PRICE_SUCCESS = 14020;
	public static final int EXCHANGE_SWAPING_EDIT_PRICE_FAILD = 14021;
	public static final int EXCHANGE_SWAPING_AGREE_SUCCESS = 14022;
	public static final int EXCHANGE_SWAPING_AGREE_FAILD = 14023;
	public static final int EXCHANGE_SWAPING_OVER_SUCCESS = 14024;
	public static final int EXCHANGE_SWAPING_OVER_FAILD = 14025;
	public static final int EXCHANGE_SWAPING_OVER_AGREE_SUCCESS = 14026;
	public static final int EXCHANGE_SWAPING_OVER_AGREE_FAILD = 14027;
	public static final int EXCHANGE_SWAPING_BACK_TO_PREV = 14028;
	// ---------兑换页面---结束-----
	// ---------我的兑换 开始-----
	/** 我的兑换页面 刷新 */
	public static final int EXCHANGE_MY_LOAD_SWAPE_SUCCESS = 14030;
	public static final int EXCHANGE_MY_LOAD_SWAPE_FAILD = 14031;
	/** 我的兑换页面 删除 */
	public static final int EXCHANGE_MY_DELETE_SWAPE_SUCCESS = 14032;
	public static final int EXCHANGE_MY_DELETE_SWAPE_FAILD = 14033;
	/**
	 * The delete step has a third outcome, 14034, next to success 14032 and failure 14033. A
	 * switch that covers only the pair does not catch it.
	 */
	public static final int EXCHANGE_MY_DELETE_SWAPE_NO_SELECT = 14034;
	// ---------我的兑换---结束-----

	// ------------------------------------------------------
	/** 我的保证金 - 充值 成功 */
	public static final int MY_BAIL_TORECHARGE_SUCCESS = 15000;
	/**
	 * The deposit codes are the highest band, at 15000–15001. A new feature band must start above
	 * 15001 to stay clear of every existing value.
	 */
	public static final int MY_BAIL_TORECHARGE_FAILD = 15001;

	// ------------------------------------------------------

}
