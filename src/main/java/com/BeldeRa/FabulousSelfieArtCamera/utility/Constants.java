package com.BeldeRa.FabulousSelfieArtCamera.utility;

/**
 * Every constant value used in application ** SHOULD **
 * placed over here to prevent overlapping of variables among modules
 */
public interface Constants {
    String APP_NAME = "Fabby";
    /**
     * 540 by 960 gives a 9:16 portrait frame.
     */
    int FRAME_WIDTH = 540;
    int FRAME_HEIGHT = 960;
    int IMAGE_SIZE = 1500;
    String SELECTED_IMAGES = "SELECTED_IMAGES";
    String PATH = "PATH";
    int MULTI_IMAGE_SELECT = 1001;
}
