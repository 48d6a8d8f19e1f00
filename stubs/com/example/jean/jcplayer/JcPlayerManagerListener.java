// Stand-in for the JcPlayer library's JcPlayerManagerListener: the player's events.
package com.example.jean.jcplayer;

import com.example.jean.jcplayer.general.JcStatus;

public interface JcPlayerManagerListener {
    void onPreparedAudio(JcStatus jcStatus);

    void onPlaying(JcStatus jcStatus);

    void onPaused(JcStatus jcStatus);

    void onContinueAudio(JcStatus jcStatus);

    void onTimeChanged(JcStatus jcStatus);

    void onStopped(JcStatus jcStatus);

    void onCompletedAudio();

    void onJcpError(Throwable throwable);
}
