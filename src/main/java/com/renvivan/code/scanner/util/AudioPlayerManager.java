/*
 * A single app-wide player that loads audio from content or file URIs, local paths or other
 * strings such as network URLs, prepares it asynchronously and reports duration, progress,
 * buffering, completion and errors to one PlaybackListener. Callers set the listener, call
 * loadSource, wait for onPrepared2 and then call play. While playing, a runnable on the
 * main-thread Handler reposts itself every second to send a percentage and mm:ss times. isPrepared
 * and the separate isPaused flag gate play, seeking and progress reporting. release frees the
 * player, and a later loadSource builds a new one.
 */
package com.renvivan.code.scanner.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

// 音频播放管理类
public class AudioPlayerManager implements
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnBufferingUpdateListener {

    private static AudioPlayerManager instance;
    private MediaPlayer mediaPlayer;
    private PlaybackListener listener;
    private String currentAudioPath;
    private boolean isPrepared = false; // 记录是否已准备完成

    private Context context;

    // 格式化时间（毫秒转 00:00）
    private String formatTime(int milliseconds) {
        // Minutes are not capped at 59, so 125000 ms gives minutes 2 and seconds 125 - 120 = 5,
        // "02:05", and 3725000 ms gives "62:05".
        long minutes = TimeUnit.MILLISECONDS.toMinutes(milliseconds);
        long seconds = TimeUnit.MILLISECONDS.toSeconds(milliseconds)
                - TimeUnit.MINUTES.toSeconds(minutes);
        return String.format("%02d:%02d", minutes, seconds);
    }

    // 单例
    public static AudioPlayerManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AudioPlayerManager.class) {
                if (instance == null) {
                    // Only the application context is kept, so the singleton never holds an
                    // activity; the context passed on later calls is ignored.
                    instance = new AudioPlayerManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private AudioPlayerManager(Context context) {
        this.context = context;
        initPlayer();
    }

    private void initPlayer() {
        // A new player is created and wired to this object's callbacks only when none exists;
        // otherwise reset() returns the existing one to idle so setDataSource can be called again.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
        } else {
            mediaPlayer.reset();
        }
    }

    // 判断是否是本地路径
    private boolean isLocalPath(String path) {
        // http and https URLs go to setDataSource(String); content and file URIs are handled in
        // loadSource before this check; anything else starting with "/" or containing ":" is
        // opened as a file; all other strings also go to setDataSource(String).
        return !path.startsWith("http://") && !path.startsWith("https://") &&
                (path.startsWith("/") || path.contains(":"));
    }


    private void notifyError(String message) {
        if (listener != null) {
            listener.onError(message);
        }
    }

    // 进度更新相关变量
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };

    // 启动进度更新
    private void startProgressUpdates() {
        // Removing pending posts first means repeated starts never run two update loops at once.
        handler.removeCallbacks(progressRunnable);
        handler.post(progressRunnable);
    }

    // 停止进度更新
    private void stopProgressUpdates() {
        handler.removeCallbacks(progressRunnable);
    }

    // 是否处于暂停状态
    private boolean isPaused = false;


    // 是否处于暂停状态的属性
    public boolean isPaused() {
        return isPaused;
    }

    // 更新进度
    private void updateProgress() {
        // The runnable reposts itself only inside this branch, so the loop ends by itself once
        // paused, unprepared or released.
        if (mediaPlayer != null && isPrepared && !isPaused) {
            int currentTime = mediaPlayer.getCurrentPosition();
            int totalTime = mediaPlayer.getDuration();
            // Dividing as float keeps the fraction from truncating to 0; 30000 of 120000 ms gives
            // 25.
            int progress = (int) ((currentTime / (float) totalTime) * 100);

            String currentFormatted = formatTime(currentTime);
            String totalFormatted = formatTime(totalTime);

            if (listener != null) {
                listener.onProgress(progress, currentFormatted, totalFormatted);
            }

            handler.postDelayed(progressRunnable, 1000); // 每秒更新一次
        }
    }

    // 是否正在播放
    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    // 暂停播放
    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            stopProgressUpdates();
        }
    }

    // 开始播放
    public void play() {
        // Calling play while already playing does nothing; the error is sent only when no source
        // has finished preparing.
        if (mediaPlayer != null && isPrepared && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            startProgressUpdates();
        } else if (!isPrepared) {
            notifyError("请先设置音频并等待准备完成");
        }
    }

    // 跳转到指定百分比
    public void seekToPercent(int percent) {
        if (mediaPlayer != null && isPrepared && !isPaused) {
            int duration = mediaPlayer.getDuration();
            // For a duration of 200000 ms, 30 percent seeks to 60000 ms; nothing happens while the
            // isPaused flag is set.
            int newPosition = (int) (duration * (percent / 100f));
            mediaPlayer.seekTo(newPosition);
        }
    }

    // 手动设置暂停状态
    public void setPaused(boolean paused) {
        // This flag is separate from the player's own pause(); clearing it restarts progress
        // reporting at once while the player is playing.
        isPaused = paused;
        // The isPaused flag is separate from the player's own pause state.
        if (!paused && mediaPlayer != null && mediaPlayer.isPlaying()) {
            startProgressUpdates();
        }
    }


    public void loadSource(String path) {
        if (path == null || path.isEmpty()) {
            notifyError("音频资源为空");
            return;
        }

        try {
            // Loading the already prepared path skips reloading and only reports its duration
            // again.
            if (path.equals(currentAudioPath) && isPrepared) {
                // 直接通知准备完成，并传递总时长
                if (listener != null) {
                    listener.onPrepared2(mediaPlayer.getDuration());
                }
                return;
            }

            currentAudioPath = path;
            // Clearing isPrepared before the reset makes play, seek and progress refuse to run
            // until onPrepared fires for the new source.
            isPrepared = false;

            initPlayer();

            if (path.startsWith("content://") || path.startsWith("file://")) {
                mediaPlayer.setDataSource(context, Uri.parse(path));
            } else if (isLocalPath(path)) {
                File audioFile = new File(path);
                // On a missing file the method returns with the player already reset and
                // currentAudioPath already changed.
                if (!audioFile.exists()) {
                    notifyError("本地文件不存在");
                    return;
                }
                Uri audioUri = Uri.fromFile(audioFile);
                mediaPlayer.setDataSource(context, audioUri);
            } else {
                mediaPlayer.setDataSource(path);
            }

            // prepareAsync returns at once; the duration arrives later through onPrepared.
            mediaPlayer.prepareAsync();

            // 通知加载中，但不传递总时长（交给 onPrepared 处理）
            if (listener != null) {
                // The first progress call is sent as a zeroed placeholder because the duration is
                // not known yet.
                listener.onProgress(0, "00:00", "00:00");
            }

        } catch (IOException e) {
            Log.e("AudioPlayerManager", "设置音频失败：" + e.getMessage());
            notifyError("设置音频失败：" + e.getMessage());
        }
    }


    public void setPlaybackListener(PlaybackListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (listener != null) {
            listener.onBuffering(percent);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.d("AudioPlayerManager", "播放完成");
        // Stopping updates here keeps the loop from reporting positions after playback ends.
        stopProgressUpdates();

        if (listener != null) {
            listener.onCompletion();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        String errorMsg = "播放错误：" + what + ", " + extra;
        Log.e("AudioPlayerManager", errorMsg);
        notifyError(errorMsg);
        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion.
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        Log.d("AudioPlayerManager", "音频准备完成");
        // This flag is what play, seekToPercent and updateProgress wait on.
        isPrepared = true;

        // 通知准备完成并传递总时长
        if (listener != null) {
            listener.onPrepared2(mp.getDuration());
        }
    }

    /**
     * The singleton instance itself stays alive after this; only its player is dropped. The next
     * loadSource call creates a fresh player through initPlayer.
     */
    public void release() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
            isPrepared = false;
            currentAudioPath = null;
            stopProgressUpdates();
        }
    }

    public interface PlaybackListener {
        void onProgress(int progress, String currentTime, String totalTime);

        void onBuffering(int percent);

        void onCompletion();

        void onError(String message);

        /**
         * The value is the player's duration in milliseconds, as getDuration returns it.
         */
        void onPrepared2(int totalDuration); // 准备完成时传递总时长
    }
}
