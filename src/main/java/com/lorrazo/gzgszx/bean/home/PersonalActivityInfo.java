/*
 * Holds a count and a list of activity entries, each with a use state, id, title, and start and
 * end times.
 */
package com.lorrazo.gzgszx.bean.home;

import com.lorrazo.gzgszx.bean.BaseBean;

import java.util.ArrayList;

public class PersonalActivityInfo extends BaseBean {

	public int totalnum;// 总记录数
	public ArrayList<ActivityItem> items;

	public class ActivityItem {
		public int isuse; // 是否使用
		public String id;
		public String title;
		public String endtime;
		public String starttime;
	}
}
