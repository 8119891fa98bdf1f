/*
 * Holds one personal activity with contact details, company, position, sponsor, start and end
 * times and content, plus int use, fee and payment values.
 */
package com.lorrazo.gzgszx.bean.home;

import com.lorrazo.gzgszx.bean.BaseBean;

public class PersionalActivityDetail extends BaseBean {
	public String id;
	public String name;
	public String mobile;
	public String company;
	public String position;
	public String sponsor;
	public String startime;
	public String endtime;
	public String content;
	public int isuse; // 是否使用
	public int needmoney;
	public int paymoney;
}
