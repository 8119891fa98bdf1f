package com.lorrazo.gzgszx;

import com.umeng.socialize.media.WBShareCallBackActivity;

/*
 * 这个类的作用是保留微博分享的回调
 */
public class WBShareActivity extends WBShareCallBackActivity{
	
}
