/*
 * Shows product details for a scanned barcode. init reads the barcode and image path from the
 * intent, then fills a list from a LitePal record cached under that barcode, or else from an
 * RxHttp form query whose successful result is saved and announced via EventBus.
 * buildGoodsInfoList turns a ScanGoodsInfoModel into label/value rows, including one image row
 * whose thumbnail opens a preview once Glide confirms the picture loads. VIP status drives a lock
 * overlay and gates the save action, and the companion start method only opens the screen for
 * logged-in users. setupRecyclerView must run before any list is set, since both fill paths and
 * showBarcodeOnly use goodsAdapter directly.
 */
package com.renvivan.code.scanner.activity

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.Checkable
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.doris.media.picker.utils.permission.PermissionHelper
import com.rxjava.rxlife.RxLife
import com.renvivan.code.scanner.R
import com.renvivan.code.scanner.base.BaseActivity
import com.renvivan.code.scanner.adapter.GoodsInfoAdapter
import com.renvivan.code.scanner.manager.UserManager
import com.renvivan.code.scanner.dialog.GoodsSelectDialog
import com.renvivan.code.scanner.dialog.ImagePreviewDialog
import com.renvivan.code.scanner.entity.EventAddHistory
import com.renvivan.code.scanner.entity.GoodsInfoListModel
import com.renvivan.code.scanner.entity.History1Model
import com.renvivan.code.scanner.entity.ScanGoodsInfoModel
import com.renvivan.code.scanner.entity.ScanGoodsInfoResp
import com.renvivan.code.scanner.loginAndVip.model.UserEvent
import com.renvivan.code.scanner.loginAndVip.ui.LoginIndexActivity
import com.renvivan.code.scanner.util.QrCodeUtil
import com.renvivan.code.scanner.util.getViewTag
import com.renvivan.code.scanner.util.setViewTag
import com.renvivan.code.scanner.view.CommonTipsDialog
import kotlinx.android.synthetic.main.activity_scan_goods_result.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import org.litepal.LitePal

class ScanGoodsResultActivity : BaseActivity() {

    /**
     * Empty when the intent carried no barcode; init then stops before building the list.
     */
    private var barCode: String = ""
    /**
     * Local image path, used for the header image, stored on a freshly queried model and handed to
     * the save dialog.
     */
    private var localImage: String = ""
    /**
     * Assigned only in setupRecyclerView, so it stays uninitialized when init returns early on an
     * empty barcode.
     */
    private lateinit var goodsAdapter: GoodsInfoAdapter

    override fun getLayoutId(): Int = R.layout.activity_scan_goods_result

    override fun init() {
        barCode = intent.getStringExtra(EXTRA_BAR_CODE).orEmpty()
        localImage = intent.getStringExtra(EXTRA_LOCAL_IMAGE).orEmpty()

        topBar.setTitle("识别结果")
        val backButton = topBar.addLeftBackImageButton()
        // Ignore repeated clicks within 500 ms
        backButton.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - backButton.getViewTag() > 500L || backButton is Checkable) {
                backButton.setViewTag(currentTimeMillis)
                finish()
            }
        }

        val saveButton = btn_save
        saveButton.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // Same throttle as the back button: a click at 1000 ms stores 1000, a click at 1300 ms
            // (gap 300) is ignored, and one at 1600 ms (gap 600) runs.
            if (currentTimeMillis - saveButton.getViewTag() > 500L || saveButton is Checkable) {
                saveButton.setViewTag(currentTimeMillis)
                if (!UserManager.getInstance().isVip()) {
                    showVipTipDialog()
                } else if (!::goodsAdapter.isInitialized || goodsAdapter.data.isEmpty()) {
                    toast("正在获取商品数据")
                } else {
                    PermissionHelper.requestPermission(this, "用于保存图片。", object : PermissionHelper.Callback {
                        override fun onGranted() {
                            // The dialog gets a copy of the rows, not the adapter's own list.
                            GoodsSelectDialog(mContext, localImage, goodsAdapter.data.toMutableList()).show()
                        }
                    }, "android.permission.MANAGE_EXTERNAL_STORAGE")
                }
            }
        }

        if (TextUtils.isEmpty(barCode)) {
            toast("未获取到条码内容")
            // Returning here skips the image load, adapter setup and lookup, leaving only the two
            // click listeners active.
            return
        }

        Glide.with(mContext).load(localImage).into(ivBarcodeImg)

        setupRecyclerView()

        // A cached record for this barcode is shown as is, with no network call, no save and no
        // history event.
        val dbData = LitePal.where("barcode = ?", barCode).findFirst(ScanGoodsInfoModel::class.java)
        if (dbData == null) {
            queryGoodsInfo()
        } else {
            goodsAdapter.setList(buildGoodsInfoList(dbData))
            updateVipLock()
        }
    }

    private fun queryGoodsInfo() {
        showLoading("正在查询...")
        val param = rxhttp.wrapper.param.RxHttp
            .postForm("barcode2/query")
            .add("appkey", "YOUR_APP_KEY")
            .add("barcode", barCode)

        // The response is parsed into ScanGoodsInfoResp and delivered on the main thread through
        // RxLife bound to this activity.
        param.asClass(ScanGoodsInfoResp::class.java)
            .to(RxLife.toMain(this))
            .subscribe({
                // Status 0 is the only case treated as success; any other status and any thrown
                // error both fall back to the barcode-only row.
                if (it.status == 0) {
                    hideLoading()
                    val model = it.result
                    // These local fields are set before save, so the stored record carries the
                    // image path, source, scan time and code type.
                    model.localImg = localImage
                    model.dataFromType = QrCodeUtil.DATA_FROM_TYPE_SCAN
                    model.time = System.currentTimeMillis()
                    model.codeType = QrCodeUtil.CODE_TYPE_GOODS

                    // The model is saved and the history event posted only when the isShowRecord
                    // extra is false or absent.
                    if (!intent.getBooleanExtra(EXTRA_IS_SHOW_RECORD, false)) {
                        model.save()
                        postAddHistoryEvent()
                    }

                    goodsAdapter.setList(buildGoodsInfoList(model))
                    updateVipLock()
                } else {
                    hideLoading()
                    toast("商品扫码目前仅支持EAN-8/EAN-13:${it.msg}")
                    showBarcodeOnly()
                }
            }, {
                hideLoading()
                toast("获取失败：${it.message}")
                showBarcodeOnly()
            })
    }

    private fun buildGoodsInfoList(model: ScanGoodsInfoModel): List<GoodsInfoListModel> {
        val datas = mutableListOf<GoodsInfoListModel>()
        // Maps null and empty values to "-", e.g. a null brand shows as "-".
        fun add(name: String, value: String?) {
            datas.add(GoodsInfoListModel(name, value.orEmpty().ifEmpty { "-" }))
        }

        add("条码信息", model.barcode)
        // Added without the helper, so an empty name is shown as given rather than as "-".
        datas.add(GoodsInfoListModel("名称", model.name))
        add("英文名称", model.ename)
        add("UNSPSC分类", model.unspsc)
        add("品牌", model.brand)
        add("规格型号", model.type)
        add("宽度", model.width)
        add("高度", model.height)
        add("深度", model.depth)
        add("原产国", model.origincountry)
        add("原产地", model.originplace)
        add("装配国", model.assemblycountry)
        add("条码类型", model.barcodetype)
        // A catena of exactly "," or empty shows "-"; anything else is shown unchanged.
        add("产品系列", if (TextUtils.equals(",", model.catena) || model.catena.isEmpty()) "-" else model.catena)
        add(
            "是否基本单元",
            if (model.isbasicunit.isEmpty()) "-" else if (model.isbasicunit == "0") "否" else "是"
        )
        add("包装类型", model.packagetype)
        add("毛重", model.grossweight)
        add("净重", model.netweight)

        // isImage 1 marks the image row. A click on its thumbnail opens the preview.
        datas.add(GoodsInfoListModel("图片", goodsImageUrl = model.pic, isImage = 1))

        add("描述", model.description)
        add("关键词", model.keyword)
        add("价格", model.price)
        add("生产许可证", model.licensenum)
        add("卫生许可证", model.healthpermitnum)
        add("净含量", model.netcontent)

        return datas
    }

    private fun setupRecyclerView() {
        goodsAdapter = GoodsInfoAdapter()
        rvGoodsInfo.layoutManager = LinearLayoutManager(mContext)
        rvGoodsInfo.adapter = goodsAdapter
        // Registers the thumbnail so clicks on it reach the child click listener below.
        goodsAdapter.addChildClickViewIds(R.id.thumbLayout)

        goodsAdapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.thumbLayout) {
                showLoading()
                // Glide loads the URL only to check that an image exists; the preview dialog
                // receives the URL, not this drawable.
                val item = goodsAdapter.getItem(position) as GoodsInfoListModel
                Glide.with(mContext)
                    .load(item.goodsImageUrl)
                    .into(object : CustomTarget<Drawable>() {
                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            super.onLoadFailed(errorDrawable)
                            hideLoading()
                            toast("暂无图片")
                        }

                        override fun onResourceReady(res: Drawable, transition: Transition<in Drawable>?) {
                            hideLoading()
                            ImagePreviewDialog(mContext, item.goodsImageUrl).show()
                        }

                        // Nothing from the loaded drawable is kept, so there is nothing to release
                        // here.
                        override fun onLoadCleared(placeholder: Drawable?) {}
                    })
            }
        }
    }

    private fun postAddHistoryEvent() {
        val event = EventAddHistory().apply {
            eventType = History1Model.TYPE_SCAN_CODE
        }
        EventBus.getDefault().post(event)
    }

    /**
     * Replaces any rows with a single barcode row; relies on setupRecyclerView having run.
     */
    private fun showBarcodeOnly() {
        goodsAdapter.setList(
            mutableListOf(
                GoodsInfoListModel("条码信息", barCode.ifEmpty { "-" })
            )
        )
    }

    private fun updateVipLock() {
        val isVip = UserManager.getInstance().isVip()
        // The overlay is shown for non-VIP users and hidden for VIP users.
        viewLockVip.visibility = if (isVip) View.GONE else View.VISIBLE
    }

    private fun showVipTipDialog() {
        CommonTipsDialog.showDialog(
            mContext,
            "会员提醒",
            "非会员暂无法生成商品信息图片，请开通会员后再试！",
            leftBtnBgColor = R.drawable.shape_gray_left_bottom_solid8,
            rightText = "去开通",
            rightTextColor = com.bytedance.sdk.openadsdk.R.color.white,
            listener = object : CommonTipsDialog.TipListener {
                override fun doRightEvent(dialog: CommonTipsDialog) {
                    openAdFlow()
                }
            },
            rightBtnBgColor = R.drawable.shape_main_right_bottom_solid8
        )
    }

    /**
     * Refreshes the overlay whenever the base class reports a VIP change.
     */
    override fun onVipChanged() {
        super.onVipChanged()
        updateVipLock()
    }

    /**
     * Called on the main thread for each UserEvent and only refreshes the overlay.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doEventMessage(event: UserEvent) {
        updateVipLock()
    }

    companion object {
        /**
         * Intent extra keys shared by start and init.
         */
        private const val EXTRA_BAR_CODE = "key_bar_code"
        private const val EXTRA_LOCAL_IMAGE = "key_local_image"
        private const val EXTRA_IS_SHOW_RECORD = "isShowRecord"
        /**
         * Not logged in: the login screen opens instead, and the barcode, image and isShowRecord
         * values are dropped.
         */
        fun start(
            context: Context,
            barCode: String,
            localImg: String,
            isShowRecord: Boolean = false
        ) {
            if (UserManager.getInstance().isLogin()) {
                context.startActivity<ScanGoodsResultActivity>(
                    EXTRA_BAR_CODE to barCode,
                    EXTRA_LOCAL_IMAGE to localImg,
                    EXTRA_IS_SHOW_RECORD to isShowRecord
                )
            } else {
                // 启动登录页面
                LoginIndexActivity.start(context,false)
            }
        }
    }
}
