package com.BeldeRa.FabulousSelfieArtCamera.utility;

/**
 * Will be called when click event is generated
 */

public interface ICallBackClick {
    void onClick(Object result);

    /**
     * Long presses arrive here rather than through onClick.
     */
    void onLongClick(Object result);
}
