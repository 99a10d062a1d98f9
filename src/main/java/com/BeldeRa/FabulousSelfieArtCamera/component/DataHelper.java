/*
 * Holds static tables read by the edit screen: category names, background and foreground
 * drawables, blur radii and beauty presets.
 */
package com.BeldeRa.FabulousSelfieArtCamera.component;

import com.BeldeRa.FabulousSelfieArtCamera.R;
import com.BeldeRa.FabulousSelfieArtCamera.model.BeautyModel;

/**
 * The edit screen's categories, art and blur radii.
 */
public class DataHelper {
    /** In the order that EditFrag tests them: lucky, blur, beauty, custom. */
    public static String[] cat = {"Lucky", "Blur", "Beauty", "Custom"};
    public static int[] bgs = {R.drawable.bg_1, R.drawable.bg_2, R.drawable.bg_3};
    public static int[] fgs = {R.drawable.fg_1, R.drawable.fg_2, R.drawable.fg_3};
    /** Soft, medium and hard. */
    public static int[] blur = {4, 10, 20};
    /**
     * Each preset pairs its preview icon with a background and a foreground from the lists above,
     * the foreground offset by one: preset 0 uses fg_2.
     */
    public static BeautyModel[] beauties = {
            new BeautyModel(R.drawable.pre_1, R.drawable.bg_1, R.drawable.fg_2),
            new BeautyModel(R.drawable.pre_2, R.drawable.bg_2, R.drawable.fg_3),
            new BeautyModel(R.drawable.pre_3, R.drawable.bg_3, R.drawable.fg_1)};
}
