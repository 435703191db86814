package com.renvivan.code.scanner.activity

import android.net.Uri
import com.therouter.TheRouter
import com.therouter.router.Autowired
import com.renvivan.code.scanner.R
import com.renvivan.code.scanner.base2.BaseActivity
import com.renvivan.code.scanner.entity.H5Model
import kotlinx.android.synthetic.main.activity_make_card.*

/**
 * A card or instructions template (CardView, InstructionsView): its page, with the "type" it was
 * opened for ("edit" or "preview") in the page's query string.
 */
class MakeCardActivity : BaseActivity() {

    @JvmField
    @Autowired
    var model: H5Model? = null

    @JvmField
    @Autowired
    var type: String? = null

    override fun getLayoutId(): Int = R.layout.activity_make_card

    override fun init() {
        TheRouter.inject(this)
        topBar.addLeftBackImageButton().setOnClickListener { onBackPressed() }
        topBar.setTitle(model!!.templateName)
        webView.loadUrl(Uri.parse(model!!.templateUrl).buildUpon().appendQueryParameter("type", type).build().toString())
    }
}
