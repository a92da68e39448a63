/*
 * Groups one SimpleExoPlayer, its PlayerView and an image button with a view mode that starts as
 * PORTRAIT; MyPlayerEventListener reads them through the getters to swap the button's icon, hide
 * the controller and choose how soon to signal that playback ended.
 */
package com.altenor.apps.exoplayer;

import android.widget.ImageView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;

import java.io.Serializable;

public final class MyExoPlayer implements Serializable {
    /**
     * Set to PORTRAIT in the constructor and not changed anywhere in this class.
     */
    private PlayerViewEnum playerViewEnum;
    private SimpleExoPlayer player;
    private PlayerView playerView;
    private ImageView imageButton;

    public MyExoPlayer(SimpleExoPlayer player, PlayerView playerView, ImageView imageButton) {
        this.playerViewEnum = PlayerViewEnum.PORTRAIT;
        this.player = player;
        this.playerView = playerView;
        this.imageButton = imageButton;
    }

    public final ImageView getImageButton() {
        return this.imageButton;
    }

    public final SimpleExoPlayer getPlayer() {
        return this.player;
    }

    public final PlayerView getPlayerView() {
        return this.playerView;
    }

    public final PlayerViewEnum getPlayerViewEnum() {
        return this.playerViewEnum;
    }

    @Override
    public final String toString() {
        return "MyExoPlayer{player=" + this.player + ", playerView=" + this.playerView + ", imageButton=" + this.imageButton + ", playerViewEnum=" + this.playerViewEnum + '}';
    }
}
