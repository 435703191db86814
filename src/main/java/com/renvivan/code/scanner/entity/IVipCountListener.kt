/*
 * Declares one no-argument callback, doOpenVip, for implementers to supply.
 */
package com.renvivan.code.scanner.entity

interface IVipCountListener {
    fun doOpenVip()
}
