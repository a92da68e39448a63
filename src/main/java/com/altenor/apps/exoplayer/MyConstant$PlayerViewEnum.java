package com.altenor.apps.exoplayer;

/**
 * The player listener switches on ordinal, with LANDSCAPE_FULL as 0 and PORTRAIT as 1, so
 * reordering changes its behaviour.
 */
public enum MyConstant$PlayerViewEnum {
    LANDSCAPE_FULL,
    // 竖屏
    PORTRAIT;

    private MyConstant$PlayerViewEnum() {}
}
