/*
 * Event object carrying only an integer eventType, which defaults to 0.
 */
package com.renvivan.code.scanner.entity

/**
 * 添加历史
 */
class EventAddHistory {
    var eventType: Int = 0
}
