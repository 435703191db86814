/*
 * Shows history in two pages, scanned codes and created codes, each a `BlankFragment` built with
 * its `History1Model` type. The radio group picks the page, and swiping is turned off.
 */
package com.renvivan.code.scanner.activity

import com.renvivan.code.scanner.R
import com.renvivan.code.scanner.adapter.FragmentTabPagerAdapter
import com.renvivan.code.scanner.base.BaseActivity
import com.renvivan.code.scanner.base2.BaseFragment
import com.renvivan.code.scanner.entity.History1Model
import com.renvivan.code.scanner.fragment.BlankFragment
import kotlinx.android.synthetic.main.activity_history.*

class HistoryActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_history

    override fun init() {
        topBar.setTitle("历史记录")
        topBar.addLeftImageButton(R.mipmap.ic_back, R.id.topbar_left_button)
            .setOnClickListener { finish() }
        val fragList = ArrayList<BaseFragment>()
        fragList.add(BlankFragment.newInstance(History1Model.TYPE_SCAN_CODE))
        fragList.add(BlankFragment.newInstance(History1Model.TYPE_CREATE_CODE))
        frg_history_vp.adapter = FragmentTabPagerAdapter(supportFragmentManager, fragList)
        // A limit equal to the page count keeps both fragments alive when switching.
        frg_history_vp.offscreenPageLimit = fragList.size
        frg_history_vp.setSwipeable(false)
        // Only `rbSellCode` picks page 0; any other checked id shows page 1, without animation.
        rg_type.setOnCheckedChangeListener { _, checkedId ->
            if (checkedId == R.id.rbSellCode) {
                frg_history_vp.setCurrentItem(0, false)
            } else {
                frg_history_vp.setCurrentItem(1, false)
            }
        }
    }
}
