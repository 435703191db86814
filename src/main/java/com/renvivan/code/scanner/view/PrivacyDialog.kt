package com.renvivan.code.scanner.view

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import com.renvivan.code.scanner.R

/**
 * The first-start privacy consent. Agreeing is remembered in the preference file "Privacy", and
 * from then on showPrivacy shows nothing and returns false.
 */
class PrivacyDialog(private val activity: Activity, private val listener: OnClickBottomListener) :
    Dialog(activity) {

    interface OnClickBottomListener {
        fun onPositiveClick()
        fun onNegtiveClick()
    }

    init {
        setContentView(R.layout.dialog_privacy)
        setCancelable(false)
        window?.setLayout(
            (activity.resources.displayMetrics.widthPixels * 0.85).toInt(),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        findViewById<TextView>(R.id.privacy_agree).setOnClickListener {
            prefs(activity).edit().putBoolean(KEY_AGREED, true).apply()
            dismiss()
            listener.onPositiveClick()
        }
        findViewById<TextView>(R.id.privacy_disagree).setOnClickListener {
            dismiss()
            listener.onNegtiveClick()
        }
    }

    companion object {
        private const val KEY_AGREED = "agreed"

        private fun prefs(context: Context) =
            context.getSharedPreferences("Privacy", Context.MODE_PRIVATE)

        /**
         * Shows the dialog unless the user agreed before; true when it is showing.
         */
        @JvmStatic
        fun showPrivacy(activity: Activity, listener: OnClickBottomListener): Boolean {
            if (prefs(activity).getBoolean(KEY_AGREED, false)) {
                return false
            }
            PrivacyDialog(activity, listener).show()
            return true
        }
    }
}
