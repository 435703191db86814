package com.renvivan.code.scanner.fragment

import com.doris.media.picker.utils.permission.PermissionHelper
import com.renvivan.code.scanner.entity.OnlineQrHistItem

internal class ItemActionCallback(val fragment: QrRecordFragment, val item: OnlineQrHistItem?) :
    PermissionHelper.Callback {
    override fun onDenied() {
        super.onDenied()
    }


    /**
     * Runs only after permission is granted; item must be non-null here.
     */
    override fun onGranted() = fragment.saveQrCodeToGallery(item!!)

}
