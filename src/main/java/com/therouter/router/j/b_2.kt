/*
 * Declares an empty interface, used as the callback type in g_2.a.
 */
package com.therouter.router.j

interface b_2 {
}
