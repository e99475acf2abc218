/*
 * Sends a Facebook app-request invite whose message comes from a string resource. invite starts
 * SendFBInviteRequest from the UI thread, and its background step either starts login or calls
 * sendFBInvite. A successful login saves the token and starts a fresh task, which then takes the
 * sendFBInvite branch. It relies on the static activity and facebook fields set by FBShare.init,
 * which must run first.
 */
package renranor.games.magneticgems;

import android.os.AsyncTask;
import android.os.Bundle;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

public class FBInvite extends FBShare {

    /* Public Interface */

    public static void invite() {
            activity.runOnUiThread(new Runnable() {
                    public void run() {
                            new SendFBInviteRequest().execute();
                    }
            });
    }





    /* Login and Dialog Listener */

    public static void loginAndSendFBInvite() {
            activity.runOnUiThread(new Runnable() {
                    public void run() {
                            facebook.authorize(activity, PERMISSIONS, -1, new LoginInviteDialogListener());
                    }
            });
    }

    static class LoginInviteDialogListener implements Facebook.DialogListener {

            public void onComplete(Bundle values) {
                    // Credentials are stored before the retry so that FBShare.init can restore
                    // this session later.
                    saveCredentials(facebook);
                    new SendFBInviteRequest().execute();
            }

            public void onFacebookError(FacebookError error) {
                    showToast("Authentication with Facebook failed!");
            }

            public void onError(DialogError error) {
                    showToast("Authentication with Facebook failed!");
            }

            public void onCancel() {
                    showToast("Authentication with Facebook cancelled!");
            }

    }






    /* Asynctask */

    static class SendFBInviteRequest extends AsyncTask<Object, Object, Object> {

            @Override
            protected Object doInBackground(Object... params) {
                    // Runs on the task's worker thread, and both branches post their UI work back
                    // to the activity's UI thread.
                    if (!facebook.isSessionValid()) {
                            loginAndSendFBInvite();
                    } else {
                            sendFBInvite();
                    }
                    return null;
            }

    }





    /* Posting Method */

    public static void sendFBInvite() {
            try {

                    // probe request; an exception here skips the invite dialog
                    facebook.request("me");

                    // The dialog has to be built on the UI thread, while the probe above ran on
                    // the calling worker thread.
                    activity.runOnUiThread(new Runnable() {
                            public void run() {
                                    final Bundle parameters = new Bundle();
                                    parameters.putString("message", activity.getResources().getString(R.string.FBGameCenterMsgInvite));

                                    // No listener is given, so whether the user sent or skipped
                                    // the request is never reported back.
                                    facebook.dialog(activity, "apprequests",parameters, null );
                            }
                    });

            } catch (Exception e) {
                    showToast("Failed to get Invite!");
                    e.printStackTrace();
            }
    }

}
