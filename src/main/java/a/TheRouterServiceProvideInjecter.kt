/*
 * Registers the app's six routable activities with TheRouter, each under a short name with its
 * class name given as a string. It also passes any object on to those same six activities' field
 * injectors. initDefaultRouteMap and autowiredInject list the same screens in the same order, so a
 * new screen with @Autowired fields needs an entry in each. trojan and addFlowTask do nothing.
 */
@file:JvmName("TheRouterServiceProvideInjecter")

package a

import android.content.Context
import com.renvivan.code.scanner.activity.AudPlayActivity__TheRouter__Autowired
import com.renvivan.code.scanner.activity.MakeCardActivity__TheRouter__Autowired
import com.renvivan.code.scanner.activity.OnlineQrImageEditActivity__TheRouter__Autowired
import com.renvivan.code.scanner.activity.SelectFileActivity__TheRouter__Autowired
import com.renvivan.code.scanner.activity.SimplePlayer__TheRouter__Autowired
import com.renvivan.code.scanner.activity.qrcode.OnlineHistQrcodeEditActivity__TheRouter__Autowired
import com.therouter.flow.Digraph
import com.therouter.router.RouteItem
import com.therouter.router.addRouteItem

/*
 * The class TheRouter's Gradle plugin generates for an app (the router jar holds an empty one):
 * TheRouter.init() reads the app's routes from initDefaultRouteMap(), and TheRouter.inject()
 * calls autowiredInject(). This build has no such plugin, so the routes are written here.
 */

fun trojan() {
}

fun addFlowTask(context: Context?, digraph: Digraph) {
}

fun initDefaultRouteMap() {
    route("OnlineQrImageEditActivity", "com.renvivan.code.scanner.activity.OnlineQrImageEditActivity")
    route("OnlineHistQrcodeEditActivity", "com.renvivan.code.scanner.activity.qrcode.OnlineHistQrcodeEditActivity")
    route("SelectFileActivity", "com.renvivan.code.scanner.activity.SelectFileActivity")
    route("AudPlayActivity", "com.renvivan.code.scanner.activity.AudPlayActivity")
    route("SimplePlayer", "com.renvivan.code.scanner.activity.SimplePlayer")
    route("MakeCardActivity", "com.renvivan.code.scanner.activity.MakeCardActivity")
}

/**
 * The path is the fixed prefix followed by name. className is a plain string that nothing checks
 * at compile time, so moving or renaming an activity means changing its line in
 * initDefaultRouteMap by hand.
 */
private fun route(name: String, className: String) {
    addRouteItem(RouteItem("http://activity/$name", className, "", ""))
}

/**
 * Hands obj to every listed injector in turn. MakeCardActivity's injector does nothing unless obj
 * is a MakeCardActivity, so this can be called with any object.
 */
fun autowiredInject(obj: Any?) {
    OnlineQrImageEditActivity__TheRouter__Autowired.autowiredInject(obj)
    OnlineHistQrcodeEditActivity__TheRouter__Autowired.autowiredInject(obj)
    SelectFileActivity__TheRouter__Autowired.autowiredInject(obj)
    AudPlayActivity__TheRouter__Autowired.autowiredInject(obj)
    SimplePlayer__TheRouter__Autowired.autowiredInject(obj)
    MakeCardActivity__TheRouter__Autowired.autowiredInject(obj)
}
