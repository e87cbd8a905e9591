/*
 * Holds a title and a list of items, each with a name and a money string.
 */
package com.ralveto.remote.bean;

import java.util.List;

/** 页面传来的代金券 */
public class CouponList {
	public String title;
	public List<Item> list;

	public static class Item {
		public String name;
		public String money;
	}
}
