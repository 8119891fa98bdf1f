/*
 * Holds a count and a list of news entries.
 */
package com.lorrazo.gzgszx.bean.home;

import com.lorrazo.gzgszx.bean.BaseBean;

import java.util.ArrayList;

public class NewsList extends BaseBean {

	public int totalnum;// 总记录数
	public ArrayList<SubNewslist> newslist;

	public class SubNewslist {
		public String title;
		public String createdate;
		/**
		 * isread is an int here, while MyMessage stores its isread as a String.
		 */
		public int isread;
		public String id;
		public String picurl;
		public String url;
	}
}
