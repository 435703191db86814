/*
 * Callbacks a download reports through: start, integer progress, failure, finish.
 */
package app.download

interface DownloadListener {
    fun onStart()
    fun onProgress(progress: Int)
    fun onError(error: Throwable)
    fun onFinish()
}
