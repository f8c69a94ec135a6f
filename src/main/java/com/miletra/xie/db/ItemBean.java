/*
 * Holds one row of the xhy table; it is Serializable so it can be passed between screens in an
 * intent.
 */
package com.miletra.xie.db;

import java.io.Serializable;

/**
 * One xiehouyu: its number, its first half and its answer.
 */
public class ItemBean implements Serializable {
	private int bianhao;// 编号
	private String shangju;// 上句
	private String xiaju;// 下句

	public ItemBean(int bianhao, String shangju, String xiaju) {
		this.bianhao = bianhao;
		this.shangju = shangju;
		this.xiaju = xiaju;
	}

	public int getBianhao() {
		return bianhao;
	}

	public String getShangju() {
		return shangju;
	}

	public String getXiaju() {
		return xiaju;
	}
}
