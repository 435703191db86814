/*
 * Bottom "more" menu with rename, edit, save, delete and a close icon. Each menu entry dismisses
 * the popup and then reports a fixed code to onCallBack: 1 rename, 2 edit, 3 save, 4 delete. Close
 * only dismisses. All listeners share one debounce rule that ignores clicks on the same view
 * within 500 ms of the last accepted one. showedit decides whether the edit entry is visible.
 */
package com.renvivan.code.scanner.dialog

import android.content.Context
import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import android.widget.TextView
import com.lxj.xpopup.core.BottomPopupView
import com.renvivan.code.scanner.R
import com.renvivan.code.scanner.util.getViewTag
import com.renvivan.code.scanner.util.setViewTag

class OnlineMoreView(context: Context, var showedit: Boolean) : BottomPopupView(context) {

    /**
     * Optional; when null, menu clicks still dismiss the popup but report nothing.
     */
    var onCallBack: OnMenuClickListener? = null

    override fun getImplLayoutId(): Int = R.layout.dialog_online_pop_more

    override fun onCreate() {
        super.onCreate()
        // showedit is read only in onCreate, so changing it afterwards does not touch the view.
        when (showedit) {
            true -> findViewById<TextView>(R.id.edit).visibility = View.VISIBLE
            false -> findViewById<TextView>(R.id.edit).visibility = View.GONE
        }

        findViewById<TextView>(R.id.rename).setOnClickListener(RenameClickListener(findViewById<TextView>(R.id.rename), 500L, this))
        // Attached even when edit is GONE; a gone view gets no clicks, so code 2 is then never
        // sent.
        findViewById<TextView>(R.id.edit).setOnClickListener(
            EditClickListener(findViewById<TextView>(R.id.edit), 500L, this)
        )
        findViewById<TextView>(R.id.save).setOnClickListener(SaveClickListener(findViewById<TextView>(R.id.save), 500L, this))
        findViewById<TextView>(R.id.delete_tv).setOnClickListener(DeleteClickListener(findViewById<TextView>(R.id.delete_tv), 500L, this))
        findViewById<ImageView>(R.id.ic_pop_close).setOnClickListener(
            CloseClickListener(findViewById<ImageView>(R.id.ic_pop_close), 500L, this)
        )

    }

    /**
     * Returns this so the listener can be set in the same expression that builds the popup.
     */
    fun withOnCallBack(onCallBack: OnMenuClickListener): OnlineMoreView {
        this.onCallBack = onCallBack
        return this
    }


    /**
     * Compares now with the time last stored on its own target by setViewTag. With interval 500,
     * clicks at 2000 and 2400 ms differ by 400, so the second is dropped. A Checkable target
     * bypasses the check.
     */
    class RenameClickListener(
        private val target: View,
        private val interval: Long,
        private val onlineMoreView: OnlineMoreView
    ) : View.OnClickListener {

        override fun onClick(v: View) {
            val currentClickTime = System.currentTimeMillis()
            if (currentClickTime - target.getViewTag() > interval || target is Checkable) {
                target.setViewTag(currentClickTime)
                val textView = target as TextView
                // Dismiss comes first, so the handler runs after the popup has been told to close.
                onlineMoreView.dismiss()
                onlineMoreView.onCallBack?.onMenuClick(1)

            }
        }
    }

    class EditClickListener(
        private val target: View,
        private val interval: Long,
        private val onlineMoreView: OnlineMoreView
    ) : View.OnClickListener {

        override fun onClick(v: View) {
            val currentClickTime = System.currentTimeMillis()
            if (currentClickTime - target.getViewTag() > interval || target is Checkable) {
                target.setViewTag(currentClickTime)
                val textView = target as TextView
                onlineMoreView.dismiss()
                onlineMoreView.onCallBack?.onMenuClick(2)
            }
        }
    }

    class SaveClickListener(
        private val target: View,
        private val interval: Long,
        private val onlineMoreView: OnlineMoreView
    ) : View.OnClickListener {

        override fun onClick(v: View) {
            val currentClickTime = System.currentTimeMillis()
            if (currentClickTime - target.getViewTag() > interval || target is Checkable) {
                target.setViewTag(currentClickTime)
                val textView = target as TextView
                onlineMoreView.dismiss()
                onlineMoreView.onCallBack?.onMenuClick(3)
            }
        }
    }

    class DeleteClickListener(
        private val target: View,
        private val interval: Long,
        private val onlineMoreView: OnlineMoreView
    ) : View.OnClickListener {

        override fun onClick(v: View) {
            val currentClickTime = System.currentTimeMillis()
            if (currentClickTime - target.getViewTag() > interval || target is Checkable) {
                target.setViewTag(currentClickTime)
                val textView = target as TextView
                onlineMoreView.dismiss()
                onlineMoreView.onCallBack?.onMenuClick(4)
            }
        }
    }

    /**
     * Unlike the four menu listeners, sends no code, so closing this way tells onCallBack nothing.
     */
    class CloseClickListener(
        private val target: View,
        private val interval: Long,
        private val onlineMoreView: OnlineMoreView
    ) : View.OnClickListener {

        override fun onClick(v: View) {
            val currentClickTime = System.currentTimeMillis()
            if (currentClickTime - target.getViewTag() > interval || target is Checkable) {
                target.setViewTag(currentClickTime)
                val image = target as ImageView
                onlineMoreView.dismiss()
            }
        }
    }

    /**
     * A fun interface, so callers can pass a lambda taking the menu code.
     */
    fun interface OnMenuClickListener {
        fun onMenuClick(type: Int)
    }
}
