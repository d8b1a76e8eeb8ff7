/*
 * Plays an mp3 from a URL with one shared MediaPlayer; the previous player is released before each
 * new play, so only the latest sound runs.
 */
package zykj.com.translate.utils;

import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * 播放网络 mp3
 */
public class MediaUtils {
    private static MediaUtils instance;
    private MediaPlayer mediaPlayer;

    public static synchronized MediaUtils getInstances() {
        if (instance == null) {
            instance = new MediaUtils();
        }
        return instance;
    }

    public void play(String url) {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(url);
            // Playback starts only when the async prepare finishes, so play returns before any
            // sound; a failed setDataSource is only printed.
            mediaPlayer.setOnPreparedListener(MediaPlayer::start);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
