/*
 * Maps a chat message's msgType and userType strings to integer codes for list rows.
 * getChattingMessageType gives a code per message kind only, while getMessageRowType also
 * separates received from sent rows using ChatRowType ids.
 */
package com.m7.imkfsdk.utils;

import android.text.TextUtils;

import com.m7.imkfsdk.chatrow.ChatRowType;
import com.moor.imkf.model.entity.FromToMessage;

public class ChatRowUtils {  
    /**
     * 获取ListView的Item消息对象的类型
     */
    public static int getChattingMessageType(FromToMessage msg){
        // Types "0" to "5" map to 200 to 700 in steps of 100, so "3" gives 500; a null or unknown
        // msgType keeps 0.
        int replaceType = 0;
        if("0".equals(msg.msgType)){
            replaceType = 200;
        }else if("1".equals(msg.msgType)){
            replaceType = 300;
        }else if("2".equals(msg.msgType)){
            replaceType = 400;
        }else if("3".equals(msg.msgType)){
            replaceType = 500;
        }else if("4".equals(msg.msgType)){
            replaceType = 600;
        }else if("5".equals(msg.msgType)){
            replaceType = 700;
        }
        return replaceType;
    }

    public static Integer getMessageRowType(FromToMessage iMessage) {
        // Stays -1 when msgType is null or is not one of the handled values.
        Integer rowType = -1;
    	if (TextUtils.equals("0", iMessage.msgType)) {
    		// A userType of "1" marks a received message; any other value, including null, is
    		// treated as sent.
    		if (TextUtils.equals("1", iMessage.userType)) {// 接收
    			rowType = ChatRowType.TEXT_ROW_RECEIVED.getId();
    		} else {
    			rowType = ChatRowType.TEXT_ROW_TRANSMIT.getId();
    		}
		} else if (TextUtils.equals("1", iMessage.msgType)) {
			if (TextUtils.equals("1", iMessage.userType)) {// 接收
				rowType = ChatRowType.IMAGE_ROW_RECEIVED.getId();
			} else {
				rowType = ChatRowType.IMAGE_ROW_TRANSMIT.getId();
			}
		} else if (TextUtils.equals("2", iMessage.msgType)) {
			if (TextUtils.equals("1", iMessage.userType)) {// 接收
				rowType = ChatRowType.VOICE_ROW_RECEIVED.getId();
			} else {
				rowType = ChatRowType.VOICE_ROW_TRANSMIT.getId();
			}
		} else if (TextUtils.equals("3", iMessage.msgType)) {
			// 评价消息不区分收发
			rowType = ChatRowType.INVESTIGATE_ROW_TRANSMIT.getId();
		}else if (TextUtils.equals("4", iMessage.msgType)) {
			if (TextUtils.equals("1", iMessage.userType)) {// 接收
				rowType = ChatRowType.FILE_ROW_RECEIVED.getId();
			} else {
				rowType = ChatRowType.FILE_ROW_TRANSMIT.getId();
			}
		}else if (TextUtils.equals("5", iMessage.msgType)) {
			if (TextUtils.equals("1", iMessage.userType)) {// 接收
				rowType = ChatRowType.IFRAME_ROW_RECEIVED.getId();
			}
		}

    	return rowType;
    }
}
