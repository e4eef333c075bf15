package com.telvetra.app.modle.get;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 商品信息实体类
 */
public class GoodsInfo implements Serializable {

	private static final long serialVersionUID = 1L;


	public ArrayList<String> tupian;
	public String zhichituihuo;
	public String tuihuoguize;
	public String shoucangbiaoshi;
	public String obj_type;//  obj_type   商品类型 =2  一般购物  =10 秒杀商品
	public int caibidanjia;//0或者不是  代表不是菜币商城的
	/************************以下是属性字段详解**************************/

	public String shangpin_id;
	public String mingcheng;
	// 分类：1.虚拟商品 2.实物商品 7.附值商品:默认：2，文档展示时隐藏除了虚拟和实物商品外的其它商品
	public String fenlei;
	// 单价
	public float danjia;
	// 图片地址JSONArray[]
	public String fileurl;
	// 产品状态1.上架产品 2,待审产品
	public String zhuangtai;
	// 购买数
	public int goumaishu;
	// 评价数
	public int pingjiashu;
	// 库存(不传就是无限库存)
	public int kucun;
	// 自由品牌,默认：0(0.精品联盟 1.只做死 2.women only 3.真真真 4.pppmax)
	public int ziyoupinpai;

	// 运费
	public float yunfei;
	// 位置标记（如果是购物车中的商品，这个记录了购物车中这件商品的位置）
	public int selectedCount;

	/**
	 * Null gives null. Gson leaves absent int fields at 0, so an omitted kucun (unlimited stock)
	 * cannot be told from zero stock, and caibidanjia 0 means not a coin-shop item.
	 */
	public static GoodsInfo fromJson(JSONObject json){

		if (json != null){
			return new Gson().fromJson(json.toString(), GoodsInfo.class);
		}

		return null;
	}
}
