/*
 * Holds one discount summary with cover, name, id, start and end dates, and num as a String.
 */
package com.lorrazo.gzgszx.bean.home;

public class Discount {
	public String cover;
	public String name;
	public String id;
	public String startdate;
	public String enddate;
	public String num;
}
