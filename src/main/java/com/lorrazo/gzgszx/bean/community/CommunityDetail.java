/*
 * Holds one community post: the author's name and picture, the text, an id and the creation time,
 * all as strings.
 */
package com.lorrazo.gzgszx.bean.community;

import com.lorrazo.gzgszx.bean.BaseBean;

public class CommunityDetail extends BaseBean{
    public String userpic;
    public String content;
    public String id;
    public String username;
    public String createtime;
}
