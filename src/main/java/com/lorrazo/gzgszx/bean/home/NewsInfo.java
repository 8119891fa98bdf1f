/*
 * Holds one news article's title, creation date, content and share link.
 */
package com.lorrazo.gzgszx.bean.home;

import com.lorrazo.gzgszx.bean.BaseBean;

public class NewsInfo extends BaseBean {
	public String title;
	public String createdate;
	public String content;
    public String shareurl;
}
