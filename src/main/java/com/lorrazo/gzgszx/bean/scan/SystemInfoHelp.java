/*
 * Holds one system info or help entry: its title and its content.
 */
package com.lorrazo.gzgszx.bean.scan;

import com.lorrazo.gzgszx.bean.BaseBean;

/**
 * 系统信息和帮助的实体对象
 * 
 *
 */
public class SystemInfoHelp extends BaseBean {
	public String title;//title
	public String content;//内容
}
