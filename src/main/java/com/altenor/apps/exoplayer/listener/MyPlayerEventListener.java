/*
 * Reacts to ExoPlayer events for one MyExoPlayer by updating its image button and controller and
 * posting integer codes to a handler. Buffering and ready states swap the button's icon and
 * visibility, with the ready state sending 80 while playing and 64 while paused; the ended state
 * hides the controller and sends 16, delayed in portrait mode. Automatic transitions and seeks
 * send a message whose what is the new window index, and playback errors are logged as an event.
 */
package com.altenor.apps.exoplayer.listener;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.altenor.apps.exoplayer.BasePlayerActivity;
import com.altenor.apps.exoplayer.MyExoPlayer;
import com.altenor.apps.utils.Common;
import com.altenor.chinesevideo.R;

public final class MyPlayerEventListener implements Player.EventListener {
    public MyExoPlayer myExoPlayer;
    /**
     * Holds the handler passed to the constructor, kept only as a plain Handler.
     */
    public Handler handler;

    public MyPlayerEventListener(MyExoPlayer myExoPlayer, BasePlayerActivity.MyPlayerHandler handler) {
        this.myExoPlayer = myExoPlayer;
        this.handler = handler;
    }

    @Override
    public final void onPlayerError(ExoPlaybackException error) {
        // Errors with no message are not logged.
        if (error != null && error.getMessage() != null) {
            Common.Companion.logEvent("ExoPlayerError", "ErrorReason", error.getMessage());
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        switch(playbackState) {
            case Player.STATE_IDLE:
                Log.d("Player", "ExoPlayer.STATE_IDLE      - playWhenReady: " + playWhenReady);
                break;
            case Player.STATE_BUFFERING:
                Log.d("Player", "ExoPlayer.STATE_BUFFERING - playWhenReady: " + playWhenReady);
                // Only the icon changes here; the button's visibility is left as it was.
                this.myExoPlayer.getImageButton().setImageResource(R.drawable.exo_controls_pause);
                break;
            case Player.STATE_READY:
                Log.d("Player", "ExoPlayer.STATE_READY     - playWhenReady: " + playWhenReady);
                // A ready player that is paused is not playing, so it takes the else branch.
                if (this.myExoPlayer.getPlayer().isPlaying()) {
                    this.myExoPlayer.getImageButton().setVisibility(View.INVISIBLE);
                    this.myExoPlayer.getImageButton().setImageResource(R.drawable.exo_controls_pause);
                    this.handler.sendEmptyMessage(80);
                } else {
                    // bringToFront draws the button above its siblings before it is shown.
                    this.myExoPlayer.getImageButton().bringToFront();
                    this.myExoPlayer.getImageButton().setVisibility(View.VISIBLE);
                    this.myExoPlayer.getImageButton().setImageResource(R.drawable.exo_controls_play);
                    this.handler.sendEmptyMessage(64);
                }
                break;
            case Player.STATE_ENDED:
                // Turning the controller off stops it from being shown again once playback has
                // ended.
                this.myExoPlayer.getPlayerView().setUseController(false);
                this.myExoPlayer.getPlayerView().hideController();
                this.myExoPlayer.getImageButton().bringToFront();
                this.myExoPlayer.getImageButton().setVisibility(View.VISIBLE);
                // The Runnable below captures the local handler.
                MyExoPlayer myExoPlayer = this.myExoPlayer;
                Handler handler = this.handler;
                if (myExoPlayer != null && handler != null) {
                    // PORTRAIT waits 500 ms before sending 16; LANDSCAPE_FULL sends it at once.
                    switch(myExoPlayer.getPlayerViewEnum()) {
                        case PORTRAIT:
                            // portrait: go back after a short delay
                            handler.postDelayed(new Runnable() {
                                @Override
                                public final void run() {
                                    handler.sendEmptyMessage(16);
                                }
                            }, 500L);
                            // Returns instead of breaking; with nothing after the switch the
                            // effect is the same.
                            return;
                        case LANDSCAPE_FULL:
                            handler.sendEmptyMessage(16);
                            return;
                        // Any other view mode sends no message.
                        default:
                    }
                }
                break;
            default:
                Log.d("Player", "UNKNOWN_STATE             - playWhenReady: " + playWhenReady);
        }
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        switch(reason) {
            case Player.DISCONTINUITY_REASON_AUTO_TRANSITION:
                // The window index is read after the transition, so it is the index of the item
                // now playing.
                Log.d("Player", "当播放自动从一个项目转换到下一个项目 *** " + "index = " + this.myExoPlayer.getPlayer().getCurrentWindowIndex());
                Message message = Message.obtain();
                // Message.obtain takes a message from the shared pool; what carries the window
                // index, e.g. moving from the first to the second item sends what = 1.
                message.what = this.myExoPlayer.getPlayer().getCurrentWindowIndex();
                this.handler.sendMessage(message);
                break;
            case Player.DISCONTINUITY_REASON_SEEK:
                // Seeks are reported the same way as automatic transitions.
                Log.d("Player", "当前播放项目作为搜索操作的一部分而改变 *** " + "index = " + this.myExoPlayer.getPlayer().getCurrentWindowIndex());
                Message seekMessage = Message.obtain();
                seekMessage.what = this.myExoPlayer.getPlayer().getCurrentWindowIndex();
                this.handler.sendMessage(seekMessage);
                break;
            // Other discontinuity reasons send nothing.
            default:
        }

    }
}
