/*
 * Builds the about screen: it titles the top bar, makes its back button act like the system back
 * key and shows a fixed version string. It also shows or hides two customer-service lines,
 * depending on a flag in AccountErrorMessages.
 */
package com.renvivan.code.scanner.activity

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.renvivan.code.scanner.R
import com.renvivan.code.scanner.base2.BaseActivity
import com.renvivan.code.scanner.common.AccountErrorMessages

class AboutUsActivity : BaseActivity() {

    // 布局资源ID
    override fun getLayoutId(): Int = R.layout.activity_about


    @SuppressLint("SetTextI18n")
    override fun init() {
        findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("关于我们")
        findViewById<QMUITopBarLayout>(R.id.topBar).addLeftBackImageButton().setOnClickListener { this.onBackPressed(); }
        findViewById<TextView>(R.id.tv_app_version).text = "V2.7.1"
        // When the flag is off, both service views are set to GONE so they take no space. When it
        // is on, they are made visible and filled, with the QQ number read from
        // AccountErrorMessages.
        if(AccountErrorMessages.showCustomerService){
            findViewById<TextView>(R.id.tv_customer_service).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_service_des).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_customer_service).text = "客服QQ: "+AccountErrorMessages.customerServiceQq
            findViewById<TextView>(R.id.tv_service_des).text = "客服工作时间：工作日9:00-12:00,14:00-18:00。\n非工作日或者节假日时间可以qq留言，客服小姐姐看到消息后会第一时间为您解决处理哦！"
        }else{
            findViewById<TextView>(R.id.tv_customer_service).visibility = View.GONE
            findViewById<TextView>(R.id.tv_service_des).visibility = View.GONE
        }
    }

}
