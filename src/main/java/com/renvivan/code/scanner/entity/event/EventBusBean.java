package com.renvivan.code.scanner.entity.event;

/**
 * A tagged EventBus message; subscribers switch on the tag (10001 a history row saved, 10003,
 * 10004, 10006 records changed, 10007 an online record renamed (position 1, the item) or
 * deleted (position 2), 99995 switch config loaded, 99998 VIP result to refresh ...).
 */
public class EventBusBean {
    private final int tag;
    private final int position;
    private final Object object1;

    public EventBusBean(int tag) {
        this(tag, 0, null);
    }

    public EventBusBean(int tag, int position) {
        this(tag, position, null);
    }

    public EventBusBean(int tag, Object object1) {
        this(tag, 0, object1);
    }

    public EventBusBean(int tag, int position, Object object1) {
        this.tag = tag;
        this.position = position;
        this.object1 = object1;
    }

    public int getTag() {
        return tag;
    }

    public int getPosition() {
        return position;
    }

    public Object getObject1() {
        return object1;
    }
}
