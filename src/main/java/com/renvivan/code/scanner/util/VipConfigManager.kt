/*
 * Holds one process-wide, nullable VIP config; it stays null until something assigns it.
 */
package com.renvivan.code.scanner.util

import com.renvivan.code.scanner.loginAndVip.model.VipConfigModel

object VipConfigManager {
    @JvmStatic
    var vipConfig: VipConfigModel? = null
}
