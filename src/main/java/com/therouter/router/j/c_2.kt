/*
 * Open base class with four empty Navigator hooks, one also taking an Activity. Subclasses
 * override only the hooks they need.
 */
package com.therouter.router.j

import android.app.Activity
import com.therouter.router.Navigator

open class c_2 {

    open fun a(navigator: Navigator, activity: Activity) {}

    open fun b(navigator: Navigator) {}

    open fun c(navigator: Navigator) {}

    open fun d(navigator: Navigator) {}

}
