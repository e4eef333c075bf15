package com.telvetra.app.modle.get;

import java.io.Serializable;

/**
 * Unset int fields stay 0, so an unsent kucun looks the same as zero stock.
 */
public class GoodsDetails implements Serializable {
	private static final long serialVersionUID = 1L;

	public String shangpin_id;
	public String mingcheng;
	// 分类：1.虚拟商品 2.实物商品 7.附值商品:默认：2，文档展示时隐藏除了虚拟和实物商品外的其它商品
	public String fenlei;
	// 单价
	public float danjia;
	// 图片地址JSONArray[]
	public String fileurl;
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
}
