package com.renvivan.code.scanner.entity.event;

/**
 * A tagged EventBus message; subscribers switch on the tag (10001 a history row saved, 10003,
 * 10004, 10006 records changed, 99995 switch config loaded, 99998 VIP result to refresh ...).
 */
public class EventBusBean {
    private final int tag;
    private final Object data;

    public EventBusBean(int tag) {
        this(tag, null);
    }

    public EventBusBean(int tag, Object data) {
        this.tag = tag;
        this.data = data;
    }

    public int getTag() {
        return tag;
    }

    public Object getData() {
        return data;
    }
}
