/*
 * Builds a tab screen of four record lists, each a child fragment, shown in a pager joined to a
 * sliding tab strip. The four tab titles are matched to the fragments list by position, so both
 * must keep the same order. Swiping between pages is turned off, so pages change through the tab
 * strip.
 */
package com.renvivan.code.scanner.fragment

import com.flyco.tablayout.SlidingTabLayout
import com.qmuiteam.qmui.widget.QMUIViewPager
import com.renvivan.code.scanner.R
import com.renvivan.code.scanner.adapter.FragmentTabPagerAdapter
import com.renvivan.code.scanner.base.BaseFragment
import com.renvivan.code.scanner.base2.BaseFragment as BaseFragment2

class RecordTabsFragment : BaseFragment() {

    private val fragments = java.util.ArrayList<BaseFragment2>()
    override fun getLayoutId(): Int = R.layout.fragment_tabs_record

    override fun initViews() {
        fragments.add(QrRecordFragment())
        fragments.add(BarRecordFragment())
        fragments.add(MultiBarRecordFragment())
        fragments.add(LiveQrRecordFragment())
        requireView().findViewById<QMUIViewPager>(R.id.viewPager).apply {
            adapter = FragmentTabPagerAdapter(childFragmentManager, fragments)
            // Keeps all four pages alive rather than rebuilding them when they leave the screen.
            offscreenPageLimit = fragments.size
            requireView().findViewById<SlidingTabLayout>(R.id.tab)
                .setViewPager(this, arrayOf("二维码","条形码","批量记录","活码"))
        }
        requireView().findViewById<QMUIViewPager>(R.id.viewPager).apply {
            setSwipeable(false)
        }
    }
}
