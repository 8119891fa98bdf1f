/*
 * Holds one reply: an id, the author's name, a cover image, the text and the time, all as strings.
 */
package com.lorrazo.gzgszx.bean.community;

import com.lorrazo.gzgszx.bean.BaseBean;

public class CommunityReplyInfo extends BaseBean {
	public String time;
	public String cover;
	public String content;
	public String id;
	public String name;
}
