/*
 * Holds a count and a list of entries with url, id, title, picture, date and intro.
 */
package com.lorrazo.gzgszx.bean.home;

import com.lorrazo.gzgszx.bean.BaseBean;

import java.util.ArrayList;

public class DirectBroadcastInfo extends BaseBean {
	public int totalnum;// 总记录数
	/**
	 * The field is named list, not items as in most sibling beans.
	 */
	public ArrayList<DirectItem> list;

	public class DirectItem {
		public String url;
		public String id;
		public String title;
		public String picurl;
		public String createdate;
		public String intro;
	}
}
