/*
 * Holds app-wide constants: the protocol page URL, cache paths chosen when the class loads, a
 * shared business-circle model, and parallel arrays for home-screen ads, function tiles, sample
 * cards and app entries. The arrays work by index: entry i of an image array belongs to entry i of
 * the matching title or code array. Adding or reordering an entry in one array means doing the
 * same in its partners. When no external storage is mounted, the static block reads
 * BaseApplication.application, so that field must be set before this class first loads.
 */
package com.zalnotix.shanglian.common;

import android.os.Environment;

import com.zalnotix.shanglian.BaseApplication;
import com.zalnotix.shanglian.R;
import com.zalnotix.shanglian.model.BusinessCircleModel;

/**
 * 
 * 作用说明：常量类
 */
public class AppFinal {

	//服务器协议url
	public static final String PROTOCOL_URL ="http://res.paysvc.example:8081/pages/xieyi/mianmixieyi.html";
	
	// 缓存的地址
	public static String CACHE_DIR = "";
	// 保存图片的路径
	public static final String IMG_CACHE;

	static {
		// External storage is used only when it is mounted. Otherwise the path falls under the
		// app's own cache directory. Both choices end in "/shanglian".
		if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment
				.getExternalStorageState())) {// 首先检查sd是否存在
			// For example, an external root of /sdcard gives /sdcard/shanglian, and IMG_CACHE then
			// becomes /sdcard/shanglian/images.
			CACHE_DIR = android.os.Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/shanglian";
		} else {
			// If BaseApplication.application is still null here, class initialization fails and
			// AppFinal cannot be used.
			CACHE_DIR = BaseApplication.application.getCacheDir()
					.getAbsolutePath() + "/shanglian";
		}
		// IMG_CACHE is fixed at this load-time value even though CACHE_DIR is not final and can be
		// reassigned later.
		IMG_CACHE = CACHE_DIR + "/images";
	}
	
	/**
	 * A mutable static shared across screens; it stays null until some code assigns it.
	 */
	public static BusinessCircleModel circleModel; //商圈model
	
	//顶部广告图的ID
	public static final	int[] addsImgIds ={
			R.drawable.adds1,
			R.drawable.adds2,
			R.drawable.adds3,
			R.drawable.adds4,
			R.drawable.adds5,
		    R.drawable.adds6,
	};
	//顶部广告标题
	public static final String[] addsTitles =new String[]{
			"和顺堂竹子林8折优惠", 
			"科技园顺德佬打九折", 
			"V购卡享受购打折", 
			"加油卡优惠",
			"电动汽车充电",
			"悦享卡"};
	
	//底部商连支付图的ID
		public static final	String[] bottomshanglianAppImagStr ={ 
				"00020001",
				"00020002",
				"00020003",
				"00020004"};
	
	//中间的功能模块图标的ID
	public static final int[] shanglianImgIds ={
			R.drawable.shanlian1,
			R.drawable.shanlian2,
			R.drawable.shanlian3,
			R.drawable.shanlian4,
			R.drawable.shanlian5,
			R.drawable.shanlian6,
			R.drawable.shanlian7,
			R.drawable.shanlian8
	}; 
	/**
	 * Lists the same eight drawables, in the same order, as shanglianImgIds, and is indexed the
	 * same way.
	 */
	public static final	int[] shanglianGreyImgIds ={
			R.drawable.shanlian1,
			R.drawable.shanlian2,
			R.drawable.shanlian3,
			R.drawable.shanlian4,
			R.drawable.shanlian5,
			R.drawable.shanlian6,
			R.drawable.shanlian7,
			R.drawable.shanlian8
	};
	
	//每页数量及中间的功能模块标题
	public static final int addOnepageCout =6;
	/**
	 * Eight tiles per page and eight titles below mean the function tiles fill exactly one page.
	 * Likewise, the six ads fit addOnepageCout.
	 */
	public static final int shanglianpageCount =8;
	
	/**
	 * Index i names the tile drawn by shanglianImgIds[i].
	 */
	public static final String[] shanglianTitle =new String[]{
		"加油服务", 
		"商连卡", 
		"手机充值",
		"深圳通充值",
		"电动汽车充电",
		"电动汽车租赁", 
		"违章缴费",
		"公共事业缴费"};
				
	/*****************************我的商连*********************************************************/
	//商连宝卡的样图
	public static final	int[] shanglianCardImag={
		R.drawable.shanglian_card_1,
		R.drawable.shanglian_card_2,
		R.drawable.shanglian_card_3
	};
	/**
	 * Three entries, matched by index to shanglianCardImag. The numbers are masked sample text.
	 */
	public static final String[] shanglianCardName ={ "加油卡", "和顺堂卡", "万科V购卡"};
	public static final String[] shanglianCardNumber ={ "6229****33333333", "6229****33333333", "6229****33333333" };
	
	//银行卡的样图
	public static final	int[] bankCardImag={
		R.drawable.bank_card_1,
		R.drawable.bank_card_2,
		R.drawable.bank_card_2
	};
	/**
	 * Matched by index to bankCardImag, bankCardNumber and bankCardType. The third entry reuses
	 * bank_card_2 for that bank's credit card.
	 */
	public static final String[] bankCardName ={ "招商银行", "平安银行",  "平安银行"};
	public static final String[] bankCardNumber ={ "6229****33333333", "6229****33333333",  "6229****33333333" };
	public static final String[] bankCardType ={ "借记卡", "借记卡",  "信用卡" };
	
	/***************底部商连版块的**************************************************************************/
	public static final	String[] shanglianAppImagStr ={
		"00010001",
		"00010002",
		"00010003",							
		"00010004",
		"00010005",
		"00010006",
		"00010007",
		"00010008",
		"00010009",
		"00010010",
		"00010011",
		"00010012",
		"00010013",
		"00010014"};
	/**
	 * Fourteen entries, where index i goes with code shanglianAppImagStr[i] and title
	 * shanglianAppStr[i].
	 */
	public static final	int[] shanglianAppImagIds ={ 
		R.drawable.sl_00010001, 
		R.drawable.sl_00010002,
		R.drawable.sl_000100015, 
		R.drawable.sl_00010004,
		R.drawable.sl_00010005,
		R.drawable.sl_00010006,
		R.drawable.sl_00010007,
		R.drawable.sl_00010008,
		R.drawable.sl_00010009,
		R.drawable.sl_000100010, 
		R.drawable.sl_000100011,
		R.drawable.sl_000100012, 
		R.drawable.sl_000100013,
		R.drawable.sl_000100014};
	/**
	 * Grey variants, also fourteen, read at the same index as shanglianAppImagIds.
	 */
	public static final	int[] shanglianAppGreyImagIds ={ 
		R.drawable.sl_grey_00010001, 
		R.drawable.sl_000100015,
		R.drawable.sl_00010003, 
		R.drawable.sl_grey_00010004,
		R.drawable.sl_grey_00010005,
		R.drawable.sl_grey_00010006,
		R.drawable.sl_grey_00010007,
		R.drawable.sl_grey_00010008,
		R.drawable.sl_grey_00010009,
		R.drawable.sl_grey_000100010, 
		R.drawable.sl_grey_000100011,
		R.drawable.sl_grey_000100012, 
		R.drawable.sl_grey_000100013,
		R.drawable.sl_grey_000100014};
	/**
	 * Titles for the fourteen app entries, in the same order as their codes and icons.
	 */
	public static final	String[] shanglianAppStr ={
		"加油服务",
		"手机深圳通充值",
		"手机充值",						
		"电动汽车充电",
		"电动汽车租赁",
		"当面付", 
		"转账",
		"信用卡还款", 
		"交通违章缴费", 
		"水电煤", 
		"机票", 
		"商连富", 
		"AA收款",
		"红包"};			
}
