/*
 * Holds one discount: name, share link, start and end dates, range text, content, image, two code
 * flags, id, type, count and discount type.
 */
package com.lorrazo.gzgszx.bean.home;

import com.lorrazo.gzgszx.bean.BaseBean;

public class DiscoundDetail extends BaseBean {
	public String name;
	public String shareurl;
	public String startdate;
	public String enddate;
	public String range;
	public String content;
	public String img;
	public boolean userhavecode;
	public boolean havecode;
	public int id;
	public int type;
	public int num;
	public int discounttype;

}
