/*
 * Simple pairing of an integer type with its content text.
 */
package com.renvivan.code.scanner.entity

class FeedbackTypeModel( var type:Int, var content:String) {
}
