/*
 * Holds a comment count and a list of NotesInfo entries.
 */
package com.lorrazo.gzgszx.bean.community;

import com.lorrazo.gzgszx.bean.BaseBean;

import java.util.ArrayList;

public class CommunityCommentInfo extends BaseBean {
	public int totalnum;// 总记录数
	public ArrayList<NotesInfo> items;
}
