// Stand-in for Anko sdk (org.jetbrains.anko Properties.kt): only the members the app calls; backgroundResource sets a View's background, it has no getter.
package org.jetbrains.anko

import android.view.View

var View.backgroundResource: Int
    @Deprecated("backgroundResource has no getter", level = DeprecationLevel.ERROR)
    get() = throw UnsupportedOperationException("'backgroundResource' property does not have a getter")
    set(v) = setBackgroundResource(v)
