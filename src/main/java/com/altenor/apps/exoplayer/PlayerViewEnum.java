package com.altenor.apps.exoplayer;

/**
 * How the player view is shown; the player listener picks the end-of-video step by it.
 */
public enum PlayerViewEnum {
    LANDSCAPE_FULL,
    // 竖屏
    PORTRAIT;

    private PlayerViewEnum() {}
}
