/*
 * Fills a bottom sheet with three fixed import-rule entries, for Word, Excel and TXT files, and
 * closes it from a close button that ignores rapid repeat taps. initRules builds the entries with
 * ids 0 to 2, each carrying a title, requirement text, a drawable and an attachment label, and
 * hands them to the adapter in a vertical list.
 */
package com.renvivan.code.scanner.dialog

import android.content.Context
import android.view.View
import android.widget.Checkable
import androidx.recyclerview.widget.LinearLayoutManager
import com.renvivan.code.scanner.R
import com.renvivan.code.scanner.adapter.ImportRulesAdapter
import com.renvivan.code.scanner.base2.BottomSheetBaseDialog
import com.renvivan.code.scanner.entity.ImportRulesModel
import com.renvivan.code.scanner.util.getViewTag
import com.renvivan.code.scanner.util.setViewTag
import kotlinx.android.synthetic.main.dialog_import_rules.*

class ImportRulesDialog(mContext: Context) : BottomSheetBaseDialog(mContext) {

    override fun getLayoutId(): Int = R.layout.dialog_import_rules

    private lateinit var rulesAdapter: ImportRulesAdapter

    override fun initViews() {
        initRules()
        ivClose.setOnClickListener(CloseListener(ivClose, 500L, this))
    }

    private fun initRules() {
        // The order of the add calls sets the display order, so ids 0, 1 and 2 line up with
        // adapter positions.
        var rulesList = mutableListOf<ImportRulesModel>()
        rulesList.add(
            ImportRulesModel(0, "Word导入要求",
                "1.可参考Word导入参考。(见附件-1)\n（1）不得出现一行多个编码内容\n（2）编辑时删除多余空格\n（3）文件导入只做读取，不做保存请勿删除本地文件。",
                R.drawable.word, "(附件-1)"))
        rulesList.add(
            ImportRulesModel(1, "Excel导入要求",
                "1.可参考导入Excel参考。（见附件-2）\n（1）不得出现一行多个编码内容\n（2）编辑时删除多余空格\n（3）文件导入只做读取，不做保存请勿删除本地文件。",
                R.drawable.excel, "(附件-2))"))
        rulesList.add(
            ImportRulesModel(2, "TXT导入要求",
                "1.可参考导入TXT参考。（见附件-3）\n（1）不得出现一行多个编码内容\n（2）编辑时删除多余空格\n（3）文件导入只做读取，不做保存请勿删除本地文件。",
                R.drawable.txt, "(附件-3)"))

        rulesAdapter = ImportRulesAdapter()
        rvRules.layoutManager = LinearLayoutManager(context)
        rvRules.adapter = rulesAdapter
        rulesAdapter.setList(rulesList)
    }

    // Ignores repeated clicks within delayMillis
    class CloseListener(private val target: View, private val delayMillis: Long, private val dialog: ImportRulesDialog) :
        View.OnClickListener {
        override fun onClick(v: View) {
            val currentTime = System.currentTimeMillis()
            // The stored timestamp must be older than delayMillis, so with 500 a second tap 200 ms
            // after the first does nothing; Checkable views always pass.
            if (currentTime - target.getViewTag() > delayMillis || target is Checkable) {
                target.setViewTag(currentTime)
                dialog.dismiss()
            }
        }
    }

}
