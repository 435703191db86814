/*
 * One feedback entry with reply and contact details; times and imgSrc are strings, and contactType
 * and status are integers starting at 0.
 */
package com.renvivan.code.scanner.entity

class FeedbackHistoryModel {
    var id:Long = 0
    var userId:String = ""
    var username:String = ""
    var channel:String = ""
    var replyMessage:String = ""
    var replyTime:String = ""
    var imgSrc:String = ""
    var createTime:String = ""
    var contactType:Int = 0
    var status:Int = 0
    var contactData:String = ""
}
