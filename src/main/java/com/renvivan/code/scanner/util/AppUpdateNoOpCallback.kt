/*
 * Fits the (Int) -> Unit parameter of checkAppUpdate and discards the code it receives.
 */
package com.renvivan.code.scanner.util

object AppUpdateNoOpCallback : Function1<Int, Unit> {

    override fun invoke(code: Int) {

    }
}
