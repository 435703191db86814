/*
 * Starts the fragment's download of the held record once permission is granted; a null item throws
 * at the !! there.
 */
package com.renvivan.code.scanner.fragment

import com.doris.media.picker.utils.permission.PermissionHelper
import com.renvivan.code.scanner.entity.OnlineQrHistItem

class EditCompleteCallback(
    private val fragment: LiveQrRecordFragment,
    private val item: OnlineQrHistItem?
) : PermissionHelper.Callback {
    override fun onGranted() {
        fragment.downCode(item!!)
    }
}
