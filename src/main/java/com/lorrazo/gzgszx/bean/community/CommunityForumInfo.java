/*
 * Holds a count and a list of forum entries, each with a top value, title, intro, content, cover
 * and reply count.
 */
package com.lorrazo.gzgszx.bean.community;

import com.lorrazo.gzgszx.bean.BaseBean;

import java.util.ArrayList;

public class CommunityForumInfo extends BaseBean {
	public int totalnum;// 总记录数
	public ArrayList<ForumItem> items;

	/**
	 * ForumItem is a non-static inner class, so Java code that creates one needs an enclosing
	 * CommunityForumInfo instance.
	 */
	public class ForumItem {
		public int top;
		public String id;
		public String title;
		public String intro;
		public int replynum;
		public String cover;
		public String createtime;
		public String content;
	}

}
