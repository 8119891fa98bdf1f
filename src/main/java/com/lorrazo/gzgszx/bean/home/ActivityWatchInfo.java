/*
 * Holds a count and a list of watch items, each with a title, id, picture URL, link and info text.
 */
package com.lorrazo.gzgszx.bean.home;

import com.lorrazo.gzgszx.bean.BaseBean;

import java.util.ArrayList;

public class ActivityWatchInfo extends BaseBean {
	public int totalnum;// 总记录数
	public ArrayList<ActivityWatchItem> items;

	public class ActivityWatchItem {
		public String title;
		public String id;
		public String picurl;
		public String url;
		public String info;
	}
}
