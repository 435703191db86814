/*
 * Binds a feedback history entry: the time and contact data, a reply block shown only when
 * replyMessage is non-empty, and a three-column grid of screenshots built from imgSrc.
 * LoadMoreModule lets the list add more entries through the library's load-more support.
 */
package com.renvivan.code.scanner.adapter

import android.graphics.Paint
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.renvivan.code.scanner.R
import com.renvivan.code.scanner.entity.FeedbackHistoryModel

class FeedbackHistoryAdapter : SelectableAdapter<FeedbackHistoryModel, BaseViewHolder>(R.layout.item_feedback_history), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: FeedbackHistoryModel) {
        holder.setText(R.id.tvTime, item.createTime.toString())
        holder.setText(R.id.tvContactData, item.contactData)
        val reply: ConstraintLayout = holder.getView(R.id.replyLayout)
        if (TextUtils.isEmpty(item.replyMessage)) {
            reply.visibility = View.GONE
        } else {
            reply.visibility = View.VISIBLE
            holder.setText(R.id.tvContentReplay, item.replyMessage)
            holder.setText(R.id.tvTimeReplay, item.replyTime)

            val tvDetail: TextView = holder.getView(R.id.tvDetail)
            // The underline and anti-alias flags are ORed into the existing flags, so other paint
            // flags are kept.
            tvDetail.paintFlags = tvDetail.paintFlags or Paint.UNDERLINE_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        }

        val recycleScreeShoot: RecyclerView = holder.getView(R.id.recycleScreeShoot)
        val tvPhoto: TextView = holder.getView(R.id.tvPhoto)
        // Image paths are separated by ';'
        val dataList = item.imgSrc.split(";").dropLastWhile { it.isEmpty() }
        if (dataList.isEmpty()) {
            recycleScreeShoot.visibility = View.GONE
            tvPhoto.visibility = View.GONE
        } else {
            tvPhoto.visibility = View.VISIBLE
            recycleScreeShoot.visibility = View.VISIBLE
            // A new UrlImageAdapter and GridLayoutManager are created on every bind, replacing
            // whatever a recycled row held.
            val screenShootAdapter = UrlImageAdapter()
            recycleScreeShoot.layoutManager = GridLayoutManager(context, 3)
            recycleScreeShoot.adapter = screenShootAdapter
            screenShootAdapter.setList(dataList)
        }
    }
}
