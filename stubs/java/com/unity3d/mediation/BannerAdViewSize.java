// Stand-in for the Unity Mediation SDK (not served here; the real one needs a live ad service).
// Only the members this project's files use. No ad is ever available.
package com.unity3d.mediation;

public class BannerAdViewSize {
    private final int width;
    private final int height;

    public BannerAdViewSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() { return width; }

    public int getHeight() { return height; }
}
