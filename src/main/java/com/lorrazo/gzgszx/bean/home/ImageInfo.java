/*
 * Holds only a title and content; ActivityImageInfo has these fields plus a date and a share link.
 */
package com.lorrazo.gzgszx.bean.home;

import com.lorrazo.gzgszx.bean.BaseBean;

public class ImageInfo extends BaseBean {
	public String title;
	public String content;
}
