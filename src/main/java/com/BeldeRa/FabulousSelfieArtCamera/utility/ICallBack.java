package com.BeldeRa.FabulousSelfieArtCamera.utility;

/**
 * ICallback used for the callback with single Object as a parameter
 * Parameter can be BitMap, Integer etc.
 */

public interface ICallBack {
    /**
     * Callers must cast result to whatever type the producer passes.
     */
    void onComplete(Object result);
}
