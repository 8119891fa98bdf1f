// Stand-in for the Moor (七陌) customer-service IM SDK: com.moor.imkf.model.entity.FromToMessage, one
// message of a customer-service conversation.
package com.moor.imkf.model.entity;

/**
 * 一条聊天消息
 */
public class FromToMessage {

    /** 消息类型: "0" 文本, "1" 图片, "2" 语音, "3" 评价, "4" 文件, "5" 网页 */
    public String msgType;
    /** "0" 自己发出, "1" 客服发来 */
    public String userType;
    /** 文本内容 */
    public String message;
    /** 发送时间(毫秒) */
    public Long when;
    /** 发送状态: "sending", "true", "false" */
    public String sendState;
}
