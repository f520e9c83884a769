/*
 * Absolute addresses for the shop API endpoints, its help pages and the www host, each written out
 * in full rather than built from BASE_HOST or BASE_IMG, so moving a host means editing every
 * constant that contains it. The scheme differs per constant, some https and some http, and must
 * be kept per entry when editing. AD_URL and ALIPAY_CALLBACK already carry a query string, so any
 * further parameters appended to them must be joined with "&", not "?".
 */
package com.teltaria.newandroid.config;

public class Urls {

	/*
	 * 增加到购物车
	 */
	public static final String ADD_CART = "http://api.shop.example/add_cart.php";
	
	/**
	 * Static help pages served from the API host, not from the www host in BASE_IMG.
	 */
	public static final String PRIVACY = "http://api.shop.example/help/privacy.htm";
	public static final String PAYMENT = "http://api.shop.example/help/cod.htm";
	
	/*
	 * 产品评论列表接口
	 */
	public static final String COMMENT_LIST = "http://api.shop.example/goods_comment.php";

	/*
	 * 订单列表接口
	 */
	public static final String USER_ORDER_LIST = "https://api.shop.example/user_order_list.php";

	/*
	 * 产品描述接口
	 */
	public static final String GOODS_DESC = "http://api.shop.example/goods_desc.php";

	/*
	 * 提交订单
	 */
	public static final String SUBMT_ORDER = "http://api.shop.example/submit_order.php";

	/*
	 * 订单详情接口
	 */
	public static final String ORDER_INFO = "https://api.shop.example/order_info.php";

	/*
	 * 支付宝，回调URL
	 */
	public static final String ALIPAY_CALLBACK = "http://api.shop.example/c.php?paycode=alipay";

	/*
	 * 运费接口
	 */
	public static final String SHIPPING = "http://api.shop.example/shipping.php";

	/*
	 * 注册接口
	 */
	public static final String REGISTER = "https://api.shop.example/register.php";

	/*
	 * 购物车商品列表接口
	 */
	public static final String CART_LIST = "http://api.shop.example/cart_list.php";

	/*
	 * 专题商品列表接口
	 */
	public static final String TOPIC_GOODS_LIST = "http://api.shop.example/topic_goods_list.php";

	/*
	 * 产品列表接口
	 */
	public static final String GOODS_LIST = "http://api.shop.example/goods_list.php";

	/*
	 * 产品信息接口
	 */
	public static final String GOODS_INFO = "http://api.shop.example/goods_info.php";

	/*
	 * 登录接口
	 */
	public static final String LOGIN = "https://api.shop.example/login.php";

	/*
	 * api 首页
	 */
	public static final String BASE_HOST = "http://api.shop.example/";

	/*
	 * www 首页
	 */
	public static final String BASE_IMG = "http://www.shop.example/";

	/*
	 * 广告接口
	 */
	public static final String AD_URL = "http://api.shop.example/index_ad.php?version=adult";

	

}
