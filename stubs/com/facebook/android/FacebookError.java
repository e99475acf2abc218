/*
 * Stand-in for Facebook's Android SDK, which can't be had here: the error that
 * Facebook's service answers. Only what this project calls.
 */
package com.facebook.android;

public class FacebookError extends RuntimeException {

    public FacebookError(String message) {
        super(message);
    }

}
