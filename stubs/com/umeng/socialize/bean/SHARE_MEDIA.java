/*
 * Stand-in for UMeng's share platforms (com.umeng.socialize.bean.SHARE_MEDIA), which can't be
 * had here: the platforms the app names.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, QZONE, WEIXIN, WEIXIN_CIRCLE, WEIXIN_FAVORITE
}
