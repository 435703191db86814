/*
 * Plays a single audio file passed in through TheRouter injection, using the player returned by
 * AudioPlayerManager.getInstance. init loads the source, shows the name and size, and registers a
 * playback listener that drives the progress bar, the time labels and the play icon. A touch
 * listener pauses progress updates while the bar is being dragged and seeks when the finger lifts.
 * Play/pause and back clicks go through debounced listeners that keep their last-click time as a
 * view tag, and onDestroy releases the player.
 */
package com.renvivan.code.scanner.activity

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.therouter.TheRouter
import com.therouter.router.Autowired
import com.renvivan.code.scanner.App
import com.renvivan.code.scanner.R
import com.renvivan.code.scanner.base.BaseActivity
import com.renvivan.code.scanner.entity.FileItem
import com.renvivan.code.scanner.util.AudioPlayerManager
import com.renvivan.code.scanner.util.FileUtils
import com.renvivan.code.scanner.util.getViewTag
import com.renvivan.code.scanner.util.setViewTag

/**
 *
 * 音频预览
 */
class AudPlayActivity : BaseActivity() {


    /**
     * Filled by TheRouter.inject in init. The code below force-unwraps it, so opening this screen
     * without it throws.
     */
    @JvmField
    @Autowired
    var fileItem: FileItem? = null

    /**
     * Assigned in init. The nested click listeners and onDestroy use it, so they rely on init
     * having run.
     */
    lateinit var audioPlayer: AudioPlayerManager


    // 布局资源ID
    override fun getLayoutId(): Int = R.layout.activity_aud_play

    // 格式化毫秒为 mm:ss
    private fun formatMillis(millis: Int): String {
        // Integer division drops the remainder. For example, 125999 ms gives 125 s, which is 2 min
        // 5 s and prints as "02:05".
        val totalSeconds = millis / 1000
        val minutes = totalSeconds / 60
        val seconds = totalSeconds % 60
        return String.format("%02d:%02d", minutes, seconds)
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun bindProgressTouch() {
        // While the finger is down, the paused flag stops onProgress from overwriting the bar. On
        // release, the bar's current value is passed to seekToPercent.
        findViewById<ProgressBar>(R.id.progressBar).setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // 手指按下，禁止更新 progress
                    audioPlayer.setPaused(true)
                }
                MotionEvent.ACTION_UP -> {
                    // 手指松开，启用更新 progress
                    audioPlayer.setPaused(false)
                    // 获取拖动的进度
                    val progress = findViewById<ProgressBar>(R.id.progressBar).progress

                    // 跳转音频播放位置
                    audioPlayer.seekToPercent(progress)
                }
                MotionEvent.ACTION_CANCEL -> {
                    // 触摸被取消，恢复更新 progress
                    audioPlayer.setPaused(false)
                }
            }
            false // 返回 false，保留 ProgressBar 自身行为
        }
    }

    override fun init() {

        // Must run before fileItem is read below, because injection is what sets it.
        TheRouter.inject(this)

        findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("音频预览")
        // 绑定 DebouncedClickListener
        findViewById<QMUITopBarLayout>(R.id.topBar).addLeftBackImageButton().let {
            it.setOnClickListener(DebouncedClickListener(it, 500, this))
        }


        audioPlayer = AudioPlayerManager.getInstance(App.getContext())

        // Loads from opskey when it is present, otherwise from the local path. If fileItem itself
        // is null, the !! throws.
        if(fileItem?.opskey == null ){
            audioPlayer.loadSource(fileItem!!.path)
        }else{
            audioPlayer.loadSource(fileItem!!.opskey)
        }

        findViewById<TextView>(R.id.name_tv).text = fileItem!!.name
        // When size is null, the let yields null and the size label is set to null.
        findViewById<TextView>(R.id.size_tv).text = fileItem!!.size?.let { FileUtils.formatFileSize(it) }

        audioPlayer.setPlaybackListener(object : AudioPlayerManager.PlaybackListener {
            override fun onPrepared2(duration: Int) {
                findViewById<TextView>(R.id.tvTotalTime).text = formatMillis(duration)
            }

            override fun onProgress(progress: Int, currentTime: String, totalTime: String) {
                // Only the bar is frozen while a drag holds the paused flag. The time labels keep
                // updating.
                if(!audioPlayer.isPaused()) findViewById<ProgressBar>(R.id.progressBar).setProgress(progress)
                findViewById<TextView>(R.id.tvCurrentTime).text = currentTime
                findViewById<TextView>(R.id.tvTotalTime).text = totalTime
            }

            // Resets the bar, the icon and the current-time label so the next play starts from a
            // clean display.
            override fun onCompletion() {
                findViewById<ProgressBar>(R.id.progressBar).progress = 0
                findViewById<ImageView>(R.id.play_im).setImageResource(R.drawable.media_play_icon)
                findViewById<TextView>(R.id.tvCurrentTime).text = "00:00"
            }

            override fun onError(message: String) {
            }

            override fun onBuffering(percent: Int) {

            }
        })

        // 绑定进度条拖动
        bindProgressTouch()

        findViewById<ImageView>(R.id.play_im).let{
            it.setOnClickListener(
                PlayPauseClickListener(it, 500, this)
            )
        }
    }


    /**
     * Toggles playback and swaps the icon to match. A click is accepted only if more than
     * delayMillis has passed since the last accepted one, or if the view is Checkable.
     */
    class PlayPauseClickListener(private val targetView: View,
                                        private val delayMillis: Long,
                                        private val activity: AudPlayActivity) : View.OnClickListener {
        override fun onClick(v: View?) {
            val currentTime = System.currentTimeMillis()
            // Example: if the last accepted click was at 1000 ms and this one is at 1300 ms with a
            // 500 ms delay, the gap of 300 is not over 500, so the click is ignored.
            if (currentTime - getViewTag(targetView) > delayMillis || targetView is Checkable) {
                setViewTag(targetView, currentTime)
                var img = targetView as ImageView
                if(activity.audioPlayer.isPlaying()){
                    activity.audioPlayer.pause()
                    activity.findViewById<ImageView>(R.id.play_im).setImageResource(R.drawable.media_play_icon)
                }else{
                    activity.audioPlayer.play()
                    activity.findViewById<ImageView>(R.id.play_im).setImageResource(R.drawable.media_pause_icon)
                }
            }
        }
    }

    /**
     * Frees the player obtained in init once the activity is going away.
     */
    override fun onDestroy() {
        super.onDestroy()
        audioPlayer.release()
    }

    /**
     * Uses the same time-tag debounce as PlayPauseClickListener, but closes the activity on an
     * accepted click, so a quick double tap finishes it only once.
     */
    class DebouncedClickListener(private val targetView: View,
                                 private val delayMillis: Long,
                                 private val activity: AudPlayActivity) : View.OnClickListener {
        override fun onClick(v: View?) {
            val currentTime = System.currentTimeMillis()
            if (currentTime - getViewTag(targetView) > delayMillis || targetView is Checkable) {
                setViewTag(targetView, currentTime)
                var tb = (targetView as QMUIAlphaImageButton)
                activity.finish()
            }
        }
    }
}
