/*
 * Holds one comment entry with author, reply text, id, time and picture; unlike most beans here it
 * does not extend BaseBean.
 */
package com.lorrazo.gzgszx.bean.community;

public class NotesInfo {
	public String username;
	public String replycontent;
	public String id;
	public String replytime;
	public String userpic;
}
