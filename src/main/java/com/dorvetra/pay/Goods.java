package com.dorvetra.pay;

/**
 * A shop item offered by a web page: prices in yuan; renewPrice is the members' price.
 */
public class Goods {
	public final String name;
	public final String remark;
	/**
	 * Both prices are floats in yuan, such as 12.0.
	 */
	public final float price;
	public final float renewPrice;
	public final String id;

	public Goods(String name, String remark, float price, float renewPrice, String id) {
		this.name = name;
		this.remark = remark;
		this.price = price;
		this.renewPrice = renewPrice;
		this.id = id;
	}
}
