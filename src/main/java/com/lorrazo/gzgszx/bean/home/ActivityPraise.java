/*
 * Holds the ispraise state, the praise count and the id for one activity.
 */
package com.lorrazo.gzgszx.bean.home;

import com.lorrazo.gzgszx.bean.BaseBean;

public class ActivityPraise extends BaseBean {
	public int ispraise;
	public int praisenum;
	public String id;
}
