/*
 * Loads each URL string into the row's image through Glide after dropping any query part.
 */
package com.renvivan.code.scanner.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.renvivan.code.scanner.R

class UrlImageAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_url_image) {


    override fun convert(holder: BaseViewHolder, item: String) {
        var url = item
        // 去掉链接中的查询参数
        if (url.contains("?")) {
            val arr = url.split("?")
            // Keeps only the text before the first "?", so "a.png?w=1&h=2" loads as "a.png".
            url = arr[0]
        }
        Glide.with(context).load(url).into(holder.getView<ImageView>(R.id.img))

    }
}
