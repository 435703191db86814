/*
 * Plays the video at fileItem.path in a full-page NiceVideoPlayer titled with the file name. init
 * calls TheRouter.inject before initPlayer, so fileItem is filled before it is read. initPlayer
 * sets the top bar, the player type, the source, a TxVideoPlayerController and then starts
 * playback. Lifecycle hooks pause playback on onPause and release the player through
 * NiceVideoPlayerManager on onDestroy. Back leaves full screen before it closes the page.
 */
package com.renvivan.code.scanner.activity

import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.therouter.TheRouter
import com.renvivan.code.scanner.R
import com.renvivan.code.scanner.base.BaseActivity
import com.renvivan.code.scanner.entity.FileItem
import com.xiao.nicevideoplayer.NiceVideoPlayer
import com.xiao.nicevideoplayer.TxVideoPlayerController
import com.xiao.nicevideoplayer.NiceVideoPlayerManager

/**
 * NiceVideoPlayer页面
 */
class SimplePlayer : BaseActivity() {
    /**
     * 视频文件
     */
    @JvmField
    var fileItem: FileItem? = null

    private fun initPlayer() {
        findViewById<QMUITopBarLayout>(R.id.topbar).setTitle(fileItem?.name)
        findViewById<QMUITopBarLayout>(R.id.topbar).addLeftBackImageButton().setOnClickListener {
            finish()
        }
        val player = findViewById<NiceVideoPlayer>(R.id.video_player)
        // The player type and the source are configured before the controller is attached and
        // before start() is called.
        player.setPlayerType(222)
        player.setUp(fileItem?.path, null)
        val controller = TxVideoPlayerController(this)
        controller.setTitle(fileItem?.name)
        player.setController(controller)

        player.start()

    }

    override fun init() {
        TheRouter.inject(this)

        initPlayer()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_simple_player
    }

    override fun onDestroy() {
        // The manager releases its current player before the activity is torn down.
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        val player = findViewById<NiceVideoPlayer>(R.id.video_player)
        // Guarded because findViewById returns null if the content view lacks this id.
        if (player != null) {
            player.pause()
        }
    }

    override fun onBackPressed() {
        val player = findViewById<NiceVideoPlayer>(R.id.video_player)
        // When player.isFullScreen() is true, back calls player.exitFullScreen() and the page stays
        // open; otherwise normal back handling runs.
        if (player != null && player.isFullScreen()) {
            player.exitFullScreen()
        } else {
            super.onBackPressed()
        }
    }


}
