/*
 * Contract for editor views that can clear their input and save changes.
 */
package com.renvivan.code.scanner.fragment.qrcode

interface QrEditor {



    fun reset()

    fun update()
}
