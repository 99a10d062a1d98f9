package com.BeldeRa.FabulousSelfieArtCamera.utility;

/**
 * ICallback used for the callback with single Object as a parameter
 */
public interface ICallbackResult {
    void onSuccess(Object data);

    /**
     * Failures carry only a String, not the Object onSuccess receives.
     */
    void onFailure(String data);
}
