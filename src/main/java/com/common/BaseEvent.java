/*
 * Pairs an event kind with an optional payload; the one-argument constructor leaves data null.
 */
package com.common;

/**
 * EventBus 事件：type 为 BaseEventType，data 为附带数据
 */
public class BaseEvent {
    public Object type;
    public Object data;

    public BaseEvent(Object type) {
        this.type = type;
    }

    public BaseEvent(Object type, Object data) {
        this.type = type;
        this.data = data;
    }
}
