/*
 * Builds one bottom-bar label per tab, then switches tabs by hiding the other tab fragments and
 * showing or adding the chosen one in a single transaction. Fragments are added with the tag "tab"
 * plus their index. The lazy tab list looks each fragment up by that tag first, so fragments the
 * manager restores after the activity is recreated are reused. current holds the shown index.
 */
package com.renvivan.code.scanner.activity

import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.renvivan.code.scanner.R
import com.renvivan.code.scanner.base2.BaseActivity
import com.renvivan.code.scanner.fragment.RecordDetailFragment
import com.renvivan.code.scanner.fragment.ScanMenuFragment
import com.renvivan.code.scanner.fragment.RecordTabsFragment
import com.renvivan.code.scanner.entity.event.EventBusBean
import com.renvivan.code.scanner.loginAndVip.ui.MineFragment
import com.renvivan.code.scanner.util.AppUpdateChecker
import com.renvivan.code.scanner.util.AppUpdateNoOpCallback
import com.renvivan.code.scanner.util.FuncSwitchUtils
import kotlinx.android.synthetic.main.activity_main.*
import org.greenrobot.eventbus.EventBus

/**
 * The app's main screen, opened by the launcher: the tab fragments over a bottom bar. Leaving a
 * tab posts EventBusBean(60203). It also loads the function switches and runs the update check
 * once per start.
 */
class MainActivity : BaseActivity() {

    /** The bottom tabs in order: title and fragment. */
    private val tabs: List<Pair<String, Fragment>> by lazy {
        // findFragmentByTag returns a fragment the manager restored, and the freshly built one is
        // then dropped. The tag must match the one selectTab adds with.
        listOf<Pair<String, Fragment>>(
            "首页" to ScanMenuFragment(),
            "生成记录" to RecordTabsFragment(),
            "扫描记录" to RecordDetailFragment.create(),
            "我的" to MineFragment(),
        ).mapIndexed { i, (title, fragment) ->
            title to (supportFragmentManager.findFragmentByTag("tab$i") ?: fragment)
        }
    }

    /**
     * Stays -1 until the first selectTab, so the selection made from init posts no leave event.
     */
    private var current = -1

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    /**
     * Each label gets width 0 and weight 1, so the four share the bar evenly. Label i is child i
     * of main_tabs, and selectTab's colour loop relies on that order.
     */
    override fun init() {
        tabs.forEachIndexed { index, (title, _) ->
            val tab = TextView(this)
            tab.text = title
            tab.gravity = Gravity.CENTER
            tab.setOnClickListener { selectTab(index) }
            main_tabs.addView(tab, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f))
        }
        if (tabs.isNotEmpty()) {
            selectTab(0)
        }
        FuncSwitchUtils.loadSwitchConfig()
        AppUpdateChecker.checkAppUpdate(AppUpdateNoOpCallback)
    }

    private fun selectTab(index: Int) {
        // A tap on the tab already shown does nothing, not even the leave event.
        if (index == current) {
            return
        }
        val transaction = supportFragmentManager.beginTransaction()
        // Every added tab except the target is hidden, not just tabs[current]. Tabs never opened
        // are not added, so they are skipped.
        tabs.forEachIndexed { i, (_, tab) -> if (i != index && tab.isAdded) transaction.hide(tab) }
        if (current >= 0) {
            // the record lists leave their select mode when their tab is left
            EventBus.getDefault().post(EventBusBean(60203))
        }
        val fragment = tabs[index].second
        if (fragment.isAdded) transaction.show(fragment) else transaction.add(R.id.main_container, fragment, "tab$index")
        // commitNow applies the change before returning, so isAdded is already true for the next
        // selectTab. For example, switching from 0 to 2 hides tab 0, adds tab 2 as "tab2" and
        // colours label 2 with the theme colour.
        transaction.commitNow()
        for (i in 0 until main_tabs.childCount) {
            (main_tabs.getChildAt(i) as TextView).setTextColor(
                ContextCompat.getColor(this, if (i == index) R.color.theme else R.color.tab_normal)
            )
        }
        current = index
    }
}
