/*
 * Permission callback that has the fragment save this item's QR code to the gallery once
 * permission is granted; only the granted case is overridden here.
 */
package com.renvivan.code.scanner.fragment

import com.doris.media.picker.utils.permission.PermissionHelper
import com.renvivan.code.scanner.entity.OnlineQrHistItem

class DeleteItemCallback(
    private val fragment: QrRecordFragment,
    private val item: OnlineQrHistItem
) : PermissionHelper.Callback {
    override fun onGranted() {
        fragment.saveQrCodeToGallery(item)
    }
}
