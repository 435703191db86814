/*
 * Empty marker event; VipManager posts it when a gated ad or VIP flow ends.
 */
package com.renvivan.code.scanner.base;

public class AdCloseEvent {

    public AdCloseEvent() {
    }
}
