/*
 * Stand-in for Facebook's Android SDK, which can't be had here: the error that
 * a sign-in or dialog reports. Only what this project calls.
 */
package com.facebook.android;

public class DialogError extends Exception {

    public DialogError(String message) {
        super(message);
    }

}
