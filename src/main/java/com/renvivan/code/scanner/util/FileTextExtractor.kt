package com.renvivan.code.scanner.util

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.util.Log
import com.renvivan.code.scanner.entity.FileItemBean
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.io.InputStreamReader
import kotlin.coroutines.Continuation
import kotlin.coroutines.suspendCoroutine
import org.apache.poi.hssf.usermodel.HSSFWorkbook
import org.apache.poi.hwpf.HWPFDocument
import org.apache.poi.ss.usermodel.DataFormatter
import org.apache.poi.ss.usermodel.Sheet
import org.apache.poi.ss.usermodel.Workbook
import org.apache.poi.xssf.usermodel.XSSFWorkbook
import org.apache.poi.xwpf.usermodel.XWPFDocument
import org.apache.poi.xwpf.usermodel.XWPFParagraph
import rxhttp.wrapper.param.RxHttp

object FileTextExtractor {

    fun extractText(context: Context, fileItem: FileItemBean): String {
        try {
            // fileType 1, 2 and 3 select text, Word and Excel. The readers catch their own
            // exceptions, so the outer catch only sees errors raised outside them.
            when (fileItem.fileType) {
                1 -> {
                    // 处理文本文件类型
                    return readTextFile(context, fileItem.path)
                }
                2 -> {
                    // 处理Word文件类型
                    return readWord(context, fileItem)
                }
                3 -> {
                    // 处理Excel文件类型
                    return readExcel(context, fileItem)
                }
                else -> {
                    return "不支持的文件类型"
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    private fun readTextFile(context: Context, filePath: String): String {
        try {
            val inputStream: InputStream = if (filePath.startsWith("content://")) {
                context.contentResolver.openInputStream(Uri.parse(filePath))
                    ?: return "无法打开文件流"
            } else {
                FileInputStream(File(filePath))
            }
            return inputStream.use { inputStream ->
                // 读取文本文件内容的逻辑
                val reader = InputStreamReader(inputStream)
                // InputStreamReader without a charset decodes with the platform default, which is
                // UTF-8 on Android.
                reader.readText()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    private fun readWord(context: Context, fileItem: FileItemBean): String {
        try {
            val inputStream: InputStream = if (fileItem.path.startsWith("content://")) {
                context.contentResolver.openInputStream(Uri.parse(fileItem.path))
                    ?: return "无法打开Word文件"
            } else {
                FileInputStream(File(fileItem.path))
            }
            return inputStream.use { inputStream ->
                // 读取word文件内容的逻辑
                val fileName = fileItem.name.lowercase()
                val filePath = fileItem.path.lowercase()
                val content = StringBuilder()
                if (filePath.endsWith(".docx", true) || fileName.endsWith(".docx")) {
                    // 新版本的word文件 (.docx)
                    val document = XWPFDocument(inputStream)
                    val paragraphs: List<XWPFParagraph> = document.paragraphs
                    for (para in paragraphs) {
                        content.append(para.text).append("\n")
                    }
                } else if (filePath.endsWith(".doc") || fileName.endsWith(".doc")) {
                    // 老版本的word文件 (.doc)
                    val hwpfDocument = HWPFDocument(inputStream)
                    val text = hwpfDocument.getText().toString()
                    // HWPF separates paragraphs with carriage returns; replacing them with
                    // newlines gives the same line breaks as the .docx branch.
                    content.append(text.replace("\r", "\n"))
                } else {
                    content.append("不支持的Word格式")
                }
                content.toString()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.d("testXX",  "解析DOCX失败：文件名=${fileItem.name}，路径=${fileItem.path}，错误=${e.message}")
        }
        return ""
    }

    private fun readExcel(context: Context, fileItem: FileItemBean): String {
        try {
            // Unlike the other readers, a null stream is kept here and becomes the 无法打开Excel文件
            // message through the elvis fallback after use.
            val inputStream: InputStream? = if (fileItem.path.startsWith("content://")) {
                context.contentResolver.openInputStream(Uri.parse(fileItem.path))
            } else {
                FileInputStream(File(fileItem.path))
            }

            return inputStream?.use { inputStream ->
                // 读取Excel文件内容的逻辑
                val content = StringBuilder()

                val fileName = fileItem.name.lowercase()
                val filePath = fileItem.path.lowercase()

                val workbook: Workbook
                // XSSF parses the zip-based .xlsx format and HSSF the binary .xls format. A file
                // handed to the wrong parser throws, and the catch then returns an empty string.
                when {
                    filePath.endsWith(".xlsx") || fileName.endsWith(".xlsx") -> {
                        // 新版本的Excel文件 (.xlsx)
                        workbook = XSSFWorkbook(inputStream)
                    }
                    filePath.endsWith(".xls") || fileName.endsWith(".xls") -> {
                        // 老版本的Excel文件 (.xls)
                        workbook = HSSFWorkbook(inputStream)
                    }
                    else -> {
                        // Because use is inline, this return leaves readExcel itself. use still
                        // closes the stream first, and the elvis fallback is skipped.
                        return "不支持的Excel格式" // 既不是.xlsx也不是.xls
                    }
                }

                // 解析Excel内容
                appendWorkbookText(workbook, content)

                content.toString()
            } ?: "无法打开Excel文件"
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * Writes every cell of every sheet in sheet order, one cell per line, with an extra newline
     * after each row. For rows [A, B] and [C] the output is "A\nB\n\nC\n\n". Row iteration yields
     * only the cells that exist, so gaps in a row produce no empty lines.
     */
    private fun appendWorkbookText(workbook: Workbook, builder: StringBuilder) {
        // DataFormatter renders each value as Excel would display it, so numbers and dates keep
        // their cell format.
        val formatter = DataFormatter() // 格式化数据用的辅助类

        val sheetCount = workbook.numberOfSheets  // 获取工作表数量

        // 遍历每个工作表
        for (sheetIndex in 0 until sheetCount) {
            val sheet: Sheet = workbook.getSheetAt(sheetIndex)

            // 遍历每一行
            for (row in sheet) {
                // 遍历每一列
                for (cell in row) {
                    // 根据单元格的类型获取相应的值，使用formatCellValue()方法获取格式化后的字符串形式的值
                    val cellValue = formatter.formatCellValue(cell)
                    builder.append(cellValue).append("\n")
                }
                builder.append("\n")
            }
        }
    }

    @SuppressLint("CheckResult")
    suspend fun downloadFile(url: String, filePath: String): String {
        // Suspends until one of the two callbacks resumes the continuation. The download runs on
        // the io scheduler, and the callbacks run on the main thread.
        return suspendCoroutine {
            val param = RxHttp.get(url).asDownload(filePath)
            param.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(SuccessCallback(it), ErrorCallback(it))
        }
    }

    private class SuccessCallback(private val continuation: Continuation<String>) : Consumer<String> {
        override fun accept(result: String) {
            continuation.resumeWith(Result.success(result))
        }
    }

    private class ErrorCallback(private val continuation: Continuation<String>) : Consumer<Throwable?> {
        override fun accept(result: Throwable?) {
            // A failure still resumes successfully, with the fixed text 异常, and the Throwable is
            // dropped. The caller gets a String either way and must compare it to spot an error.
            continuation.resumeWith(Result.success("异常"))
        }
    }
}
