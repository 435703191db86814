/*
 * Paged feedback response holding code, count, pageCount, msg and an initially empty list.
 */
package com.renvivan.code.scanner.entity

import java.util.ArrayList

class FeedbackHistoryResp {
    var code:Int = 0
    var count:Int = 0
    var pageCount:Int = 0
    var msg:String = ""
    var data:ArrayList<FeedbackHistoryModel> = ArrayList()
}
