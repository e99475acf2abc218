/*
 * Posts a player's score to the Facebook scores endpoint. sendScore stores the score and a prompt
 * flag in static fields, then starts SendFBScoreRequest, whose background step reads them. With no
 * valid session and the flag set, a confirmation dialog asks the user to log in. Accepting starts
 * authorize, and a successful login saves the token and starts a fresh task that posts the stored
 * score. With the flag cleared, the task posts straight away whatever the session state.
 */
package renranor.games.magneticgems;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

public class FBScore extends FBShare {

    /**
     * Read when the task runs, not when it is queued, so a second sendScore before then replaces
     * the first value.
     */
    public static int scoreToSend = 0;
    /**
     * false skips the login prompt, and the task then calls sendFBScore even without a valid
     * session.
     */
    public static boolean showLoginDialog = true;

    /* Public Interface */

    public static void sendScore(int score, boolean showLoginDialog) {
        scoreToSend = score;
        FBScore.showLoginDialog = showLoginDialog;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                new SendFBScoreRequest().execute();
            }
        });
    }





    /* Login and Dialog Listener */

    public static void loginAndSendFBScore() {
        Log.d("Login", "AndSendFBScore");

        activity.runOnUiThread(new Runnable() {
            public void run() {
                facebook.authorize(activity, PERMISSIONS, -1, new LoginScoreDialogListener());
            }
        });
    }

    static class LoginScoreDialogListener implements Facebook.DialogListener {

        public void onComplete(Bundle values) {
            saveCredentials(facebook);
            new SendFBScoreRequest().execute();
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



    /* Confirmation Dialog */

    protected static void showConfirmDialog() {
        activity.runOnUiThread(new Runnable() {
            public void run() {

                AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                        .setIcon(R.drawable.icon)
                        .setTitle(R.string.FBGameCenterMsgTitle)
                        .setMessage(R.string.FBGameCenterMsgMessage)
                        .setPositiveButton(R.string.FBGameCenterMsgOk, new DialogInterface.OnClickListener() {

                            // Only the positive button goes on to login; the negative one just
                            // closes the dialog and the score is not sent.
                            public void onClick(DialogInterface dialog, int which) {
                                loginAndSendFBScore();
                            }

                        })
                        .setNegativeButton(R.string.FBGameCenterMsgNo, null);

                builder.show();

            }});
    }






    /* Asynctask */

    static class SendFBScoreRequest extends AsyncTask<Object, Object, Object> {

        @Override
        protected Object doInBackground(Object... params) {
            // Example: an invalid session with showLoginDialog true shows the dialog; an invalid
            // session with it false, or any valid session, posts the score.
            if (!facebook.isSessionValid() && showLoginDialog) {

                showConfirmDialog();
            } else {

                sendFBScore(scoreToSend);
            }
            return null;
        }

    }





    /* Posting Method */

    public static void sendFBScore(int scoreValue) {
        final Bundle parameters = new Bundle();
        try {


            // probe request; an exception here skips posting the score
            facebook.request("me");



            // The score is sent as its decimal string, so 1500 becomes "1500".
            parameters.putString("score", String.valueOf(scoreValue) );

            String url = "me/scores";

            // Runs on the caller's thread; from the task that is the worker thread, which keeps
            // the network call off the UI thread.
            final String response = facebook.request(url, parameters, "POST");
            Log.d("Tests", "got response: " + response);

            if (response == null || response.equals("") ||
                    response.equals("false")) {
            } else {
            }
        } catch (Exception e) {
            showToast("Failed to post scores!");
            e.printStackTrace();
        }
    }

}
