/*
 * Holds one payment order: every field is fixed at construction except sign and outTradeNo, which
 * stay settable for the server's reply.
 */
package com.dorvetra.pay;

/**
 * One payment order as sent to getOutTradeNo (AccountApi.requestOutTradeNo); the server's reply
 * sets its sign and trade number (OutTrodeHandler).
 */
public class OrderInfo {
	private final long suberId;
	/**
	 * PayManager passes System.currentTimeMillis() here and digests suberId followed by this time
	 * into the initial sign.
	 */
	private final long time;
	/**
	 * Price in yuan, widened from PayManager's float; PayManager sends it as total_fee.
	 */
	private final double money;
	private final int type;
	private final int memberId;
	private final String goodsId;
	private final String addr;
	private String sign;
	/**
	 * Stays null until setOutTradeNo is called.
	 */
	private String outTradeNo;

	public OrderInfo(long suberId, long time, double money, String sign, int type, int memberId,
			String goodsId, String addr) {
		this.suberId = suberId;
		this.time = time;
		this.money = money;
		this.sign = sign;
		this.type = type;
		this.memberId = memberId;
		this.goodsId = goodsId;
		this.addr = addr;
	}

	public long getSuberId() {
		return suberId;
	}

	public long getTime() {
		return time;
	}

	public double getMoney() {
		return money;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public int getType() {
		return type;
	}

	public int getMemberId() {
		return memberId;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public String getAddr() {
		return addr;
	}

	public String getOutTradeNo() {
		return outTradeNo;
	}

	public void setOutTradeNo(String outTradeNo) {
		this.outTradeNo = outTradeNo;
	}
}
