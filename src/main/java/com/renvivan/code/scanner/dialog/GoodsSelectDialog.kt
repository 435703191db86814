/*
 * Shows goods entries in a four-column grid inside a bottom sheet, lets the user select up to five
 * of them, and on confirm passes the selected ones with localUrl to a new GoodsInfoDialog.
 * initViews builds the list before wiring the buttons. The item click handler flips isSelect on
 * the tapped model, and the confirm listener later collects entries from goodsList by that same
 * flag. Both button listeners ignore taps that come too soon after the time stored on the view,
 * and close the dialog once a tap is accepted.
 */
package com.renvivan.code.scanner.dialog

import android.content.Context
import android.view.View
import android.widget.Checkable
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import com.renvivan.code.scanner.R
import com.renvivan.code.scanner.adapter.GoodsTitleAdapter
import com.renvivan.code.scanner.base2.BottomSheetBaseDialog
import com.renvivan.code.scanner.entity.GoodsInfoListModel
import com.renvivan.code.scanner.entity.GridSpaceItemDecoration
import com.renvivan.code.scanner.util.getViewTag
import com.renvivan.code.scanner.util.setViewTag
import kotlinx.android.synthetic.main.dialog_goods_list.*

class GoodsSelectDialog(
    private val mContext: Context,
    private val localUrl: String, // 路径
    private val goodsList: MutableList<GoodsInfoListModel>
) : BottomSheetBaseDialog(mContext) {

    override fun getLayoutId(): Int = R.layout.dialog_goods_list
    private lateinit var goodsAdapter: GoodsTitleAdapter

    override fun initViews() {
        initGoodsList()
        tvCommit.setOnClickListener(ConfirmClickListener(tvCommit, 500L, this))
        ivClose.setOnClickListener(CancelClickListener(ivClose, 500L, this))
    }

    private fun initGoodsList() {
        goodsAdapter = GoodsTitleAdapter()
        rvGoodsInfo.layoutManager = GridLayoutManager(context,4)
        rvGoodsInfo.addItemDecoration(GridSpaceItemDecoration(4,6,6))
        rvGoodsInfo.adapter = goodsAdapter

        goodsAdapter.setOnItemClickListener { adapter, view, position ->
            val goods = goodsAdapter.getItem(position) as GoodsInfoListModel
            val selectedItems = goodsAdapter.data.filter {
                (it as GoodsInfoListModel).isSelect
            }
            // Selected items are counted across all adapter data on each tap, so a sixth selection
            // is refused while a selected item can always be cleared. For example, with five
            // selected, tapping an unselected one shows the toast, and tapping a selected one
            // drops the count to four.
            if (selectedItems.size >= 5 && !goods.isSelect) {
                Toast.makeText(context, "最多选择5个信息保存" , Toast.LENGTH_SHORT).show()
            } else {
                goods.isSelect = !goods.isSelect
                goodsAdapter.setData(position,goods)
            }
        }

        // Drops the last image entry from the list
        var index = -1
        // The loop keeps overwriting index, so only the highest position with isImage equal to 1
        // is removed, and goodsList itself is changed before the adapter gets it.
        goodsList.forEachIndexed { idx, goods ->
            if (goods.isImage == 1) {
                index = idx
            }
        }
        if (index > -1) {
            goodsList.removeAt(index)
        }

        goodsAdapter.setList(goodsList)
    }

   class ConfirmClickListener(private val target: View, private val delayMillis: Long, private val dialog: GoodsSelectDialog) :
        View.OnClickListener {
        override fun onClick(v: View) {
            val currentTime = System.currentTimeMillis()
            // A tap counts only if more than delayMillis passed since the stored time; for
            // example, stored 1000 and now 1400 gives 400, so the tap is ignored. Checkable
            // targets skip this check.
            if (currentTime - target.getViewTag() > delayMillis || target is Checkable) {
                target.setViewTag(currentTime)
                val itemsList = mutableListOf<GoodsInfoListModel>()
                dialog.goodsList.forEach { item ->
                    if (item.isSelect) {
                        itemsList.add(item)
                    }
                }
                // This opens even when nothing is selected, in which case it gets an empty list.
                GoodsInfoDialog(dialog.mContext,dialog.localUrl,itemsList).show()
                dialog.cancel()
                dialog.dismiss()
            }
        }
    }

   class CancelClickListener(private val target: View, private val delayMillis: Long, private val dialog: GoodsSelectDialog) :
        View.OnClickListener {
        override fun onClick(v: View) {
            val currentTime = System.currentTimeMillis()
            if (currentTime - target.getViewTag() > delayMillis || target is Checkable) {
                target.setViewTag(currentTime)
                dialog.cancel()
                dialog.dismiss()
            }
        }
    }

}
