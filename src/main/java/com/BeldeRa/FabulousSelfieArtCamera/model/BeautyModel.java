/*
 * Stores the three drawable resource ids of one beauty preset in public fields set by the
 * constructor.
 */
package com.BeldeRa.FabulousSelfieArtCamera.model;

/**
 * A beauty preset: its tab icon, background and foreground drawables.
 */
public class BeautyModel {
    public int preRes, bg, fg;

    public BeautyModel(int preRes, int bg, int fg) {
        this.preRes = preRes;
        this.bg = bg;
        this.fg = fg;
    }
}
