/*
 * Single-method interface whose a receives a RouteItem together with a b_2 callback.
 */
package com.therouter.router.j

import com.therouter.router.RouteItem

interface g_2 {

    fun a(routeItem: RouteItem, callback: b_2)

}
