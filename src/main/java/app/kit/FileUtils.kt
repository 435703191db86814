/*
 * Deletes the path only when it is a regular file, and sends success or any thrown error's message
 * to the update logger.
 */
package app.kit

import java.io.File

/**
 * 删除文件
 */
inline fun deleteFile(path: String?) {
    runCatching {
        val file = File(path ?: "")
        file.isFile.also {
            if (it) {
                file.delete()
                logUpdateStatus("删除成功")
            }
        }
    }.onFailure {
        logUpdateStatus(it.message)
    }
}
