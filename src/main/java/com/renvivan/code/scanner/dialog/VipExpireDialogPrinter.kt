/*
 * Prints each integer it is invoked with to standard output.
 */
package com.renvivan.code.scanner.dialog

internal object VipExpireDialogPrinter : (Int) -> Unit {
    override fun invoke(value: Int) {
        println(value)
    }
}
