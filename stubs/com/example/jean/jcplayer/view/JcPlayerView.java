// Stand-in for the JcPlayer library's JcPlayerView (not served by any registry here): a small working
// player that keeps a playlist, plays with android.media.MediaPlayer, shows the title it plays and
// reports its events to one listener.
package com.example.jean.jcplayer.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

import com.example.jean.jcplayer.JcPlayerManagerListener;
import com.example.jean.jcplayer.general.JcStatus;
import com.example.jean.jcplayer.general.errors.OnInvalidPathListener;
import com.example.jean.jcplayer.model.JcAudio;

import java.util.List;

/**
 * This stub extends TextView and only shows the playing title, while the library's JcPlayerView is
 * a layout with play, pause, previous, next and seek controls.
 */
public class JcPlayerView extends TextView {
    private static final long TIME_CHANGED_INTERVAL_MS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<JcAudio> playlist;
    private JcPlayerManagerListener listener;
    private MediaPlayer mediaPlayer;
    private JcAudio currentAudio;

    private final Runnable timeChanged = new Runnable() {
        @Override
        public void run() {
            listener.onTimeChanged(status());
            handler.postDelayed(this, TIME_CHANGED_INTERVAL_MS);
        }
    };

    public JcPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initPlaylist(List<JcAudio> playlist, JcPlayerManagerListener listener) {
        this.playlist = playlist;
        this.listener = listener;
    }

    public List<JcAudio> getMyPlaylist() {
        return playlist;
    }

    public JcAudio getCurrentAudio() {
        return currentAudio;
    }

    public void removeAudio(JcAudio jcAudio) {
        playlist.remove(jcAudio);
    }

    public void playAudio(JcAudio jcAudio) {
        kill();
        currentAudio = jcAudio;
        setText(jcAudio.getTitle());
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                handler.removeCallbacks(timeChanged);
                listener.onCompletedAudio();
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                handler.removeCallbacks(timeChanged);
                listener.onJcpError(new Throwable("Player error " + what + " (" + extra + ") on " + currentAudio.getTitle()));
                return true;
            }
        });
        try {
            mediaPlayer.setDataSource(jcAudio.getPath());
        } catch (Exception e) {
            if (listener instanceof OnInvalidPathListener) {
                ((OnInvalidPathListener) listener).onPathError(jcAudio);
            }
            return;
        }
        try {
            mediaPlayer.prepare();
        } catch (Exception e) {
            listener.onJcpError(e);
            return;
        }
        listener.onPreparedAudio(status());
        mediaPlayer.start();
        listener.onPlaying(status());
        handler.postDelayed(timeChanged, TIME_CHANGED_INTERVAL_MS);
    }

    public void kill() {
        handler.removeCallbacks(timeChanged);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private JcStatus status() {
        return new JcStatus(currentAudio, mediaPlayer.getDuration(), mediaPlayer.getCurrentPosition());
    }
}
