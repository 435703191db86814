/*
 * Once permission is granted, asks the fragment to download the given record's code.
 */
package com.renvivan.code.scanner.fragment

import com.doris.media.picker.utils.permission.PermissionHelper
import com.renvivan.code.scanner.entity.OnlineQrHistItem

class ItemActionCallback internal constructor(private val fragment: LiveQrRecordFragment,private val item: OnlineQrHistItem?) : PermissionHelper.Callback {
    override fun onGranted() { // 下载图片
        // Throws if item is null.
        fragment.downCode(item!!)
    }

}
