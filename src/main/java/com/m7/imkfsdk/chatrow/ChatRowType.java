/*
 * Chat row kinds, each paired with a fixed int id that serves as the list item view type.
 */
package com.m7.imkfsdk.chatrow;

/**
 * 聊天列表的行类型，id 即 ListView 的 item view type (0..9)
 */
public enum ChatRowType {

    TEXT_ROW_RECEIVED(0),
    TEXT_ROW_TRANSMIT(1),
    IMAGE_ROW_RECEIVED(2),
    IMAGE_ROW_TRANSMIT(3),
    VOICE_ROW_RECEIVED(4),
    VOICE_ROW_TRANSMIT(5),
    INVESTIGATE_ROW_TRANSMIT(6),
    FILE_ROW_RECEIVED(7),
    FILE_ROW_TRANSMIT(8),
    IFRAME_ROW_RECEIVED(9);

    /**
     * The ids match declaration order 0 to 9, so values().length, 10, is an upper bound on every
     * id.
     */
    private final int mId;

    ChatRowType(int id) {
        mId = id;
    }

    public int getId() {
        return mId;
    }
}
