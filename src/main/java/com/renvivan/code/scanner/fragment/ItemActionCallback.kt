package com.renvivan.code.scanner.fragment

import com.doris.media.picker.utils.h.h_2
import com.renvivan.code.scanner.entity.OnlineQrHistItem

class ItemActionCallback internal constructor(private val fragment: LiveQrRecordFragment,private val item: OnlineQrHistItem?) : h_2.a_2 {
    override fun b() { // 下载图片
        // Assumes item is non-null; a null item throws here.
        fragment.saveQrImage(item!!)
    }

}
