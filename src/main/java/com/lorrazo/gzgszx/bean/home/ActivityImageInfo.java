/*
 * Holds a title, content, creation date and share link for one activity item.
 */
package com.lorrazo.gzgszx.bean.home;

import com.lorrazo.gzgszx.bean.BaseBean;

public class ActivityImageInfo extends BaseBean {
	public String title;
	public String content;
	public String createdate;
    public String shareurl;
}
