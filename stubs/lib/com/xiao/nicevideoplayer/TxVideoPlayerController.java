// Stand-in for NiceVideoPlayer's controller (com.xiao.nicevideoplayer TxVideoPlayerController): a plain stand-in with only the members the app calls; shows the title and the play state, a tap plays or pauses.
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * This stub draws only a title and a state text, without the seek bar, times, image and buttons of
 * the library's controller.
 */
public class TxVideoPlayerController extends FrameLayout {

    private final TextView title;
    private final TextView stateText;
    private NiceVideoPlayer player;

    public TxVideoPlayerController(Context context) {
        super(context);
        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        stateText = new TextView(context);
        stateText.setTextColor(Color.WHITE);
        addView(stateText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setOnClickListener(v -> {
            if (player == null) {
                return;
            }
            if (player.isPlaying()) {
                player.pause();
            } else {
                player.start();
            }
        });
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }

    void setNiceVideoPlayer(NiceVideoPlayer player) {
        this.player = player;
    }

    void onPlayStateChanged(int state) {
        switch (state) {
            case NiceVideoPlayer.STATE_PREPARING:
                stateText.setText("加载中");
                break;
            case NiceVideoPlayer.STATE_PLAYING:
                stateText.setText("");
                break;
            case NiceVideoPlayer.STATE_PAUSED:
                stateText.setText("暂停");
                break;
            case NiceVideoPlayer.STATE_COMPLETED:
                stateText.setText("播放完成");
                break;
            case NiceVideoPlayer.STATE_ERROR:
                stateText.setText("播放出错");
                break;
            default:
                stateText.setText("");
                break;
        }
    }
}
