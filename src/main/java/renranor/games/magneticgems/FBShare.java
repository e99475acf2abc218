/*
 * Holds the Facebook session and the static state that the score, invite and leaderboard classes
 * share, and posts a message to the user's feed. init must be called first: it stores the activity
 * and its application context, creates the Facebook object, and reloads any saved token and expiry
 * from private SharedPreferences. share stores the message and description, then starts
 * SendFBRequest, whose background step either begins login or calls postToWall. showToast lets any
 * thread show a short message on the UI thread.
 */
package renranor.games.magneticgems;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

public class FBShare extends Billing {
    public static final String APP_ID 		=  "YOUR_FACEBOOK_APP_ID";
    private static final String TOKEN 		= "access_token";
    private static final String EXPIRES 	= "expires_in";
    private static final String KEY			= "facebook-credentials";

    public static String message;
    public static String description;
    public static Activity activity;
    public static Context context;

    protected static Facebook facebook;
    /**
     * Every authorize call in these classes asks for this same permission set.
     */
    protected static final String[] PERMISSIONS = new String[] {"publish_stream", "publish_actions", "user_games_activity", "friends_games_activity"};

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs after the parent class has handled the result and passes it to the Facebook object,
        // so an authorize flow that returns through an activity result can finish.
        facebook.authorizeCallback(requestCode, resultCode, data);
    }

    public static boolean saveCredentials(Facebook facebook) {
        // Token and expiry go to a private preferences file; commit writes synchronously and
        // returns whether it succeeded.
        SharedPreferences.Editor editor = context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
        editor.putString(TOKEN, facebook.getAccessToken());
        editor.putLong(EXPIRES, facebook.getAccessExpires());

        return editor.commit();
    }

    public static boolean restoreCredentials(Facebook facebook) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        // With nothing stored, the token is null and the expiry is 0, and the return value reports
        // the session as the Facebook object judges it.
        facebook.setAccessToken(sharedPreferences.getString(TOKEN, null));
        facebook.setAccessExpires(sharedPreferences.getLong(EXPIRES, 0));

        return facebook.isSessionValid();
    }

    public static void init(Activity a) {
        activity = a;
        context = a.getApplicationContext();
        facebook = new Facebook(APP_ID);
        // The restore result is ignored; a missing or expired session is caught later by each
        // task's isSessionValid check.
        restoreCredentials(facebook);
    }

    /* Public Interface */

    public static void share(String msg, String desc) {
        message = msg;
        description = desc;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                new SendFBRequest().execute();
            }
        });
    }





    /* Login and Dialog Listener */

    public static void loginAndPostToWall() {
        Log.d("Login", "AndPostToWall");
        activity.runOnUiThread(new Runnable() {
            public void run() {
                facebook.authorize(activity, PERMISSIONS, -1, new LoginDialogListener());
            }
        });
    }

    static class LoginDialogListener implements Facebook.DialogListener {

        public void onComplete(Bundle values) {
            saveCredentials(facebook);
            // When login was started without share having set both fields, nothing is posted and
            // only the toast appears.
            if (message != null && description != null) {
                new SendFBRequest().execute();
            }
            showToast("Facebook authentication success!");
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

    static class SendFBRequest extends AsyncTask<Object, Object, Object> {

        @Override
        protected Object doInBackground(Object... params) {
            if (!facebook.isSessionValid()) {
                loginAndPostToWall();
            } else {
                // Uses the static fields as they are when the task runs.
                postToWall(message, description);
            }
            return null;
        }

    }





    /* Posting Method */

    public static void postToWall(String message, String description) {
        final Bundle parameters = new Bundle();
        parameters.putString("name", " Magnetic Gems - iOS & Android game" );
        parameters.putString("message", message );
        parameters.putString("picture", " http://studio.example/mj/getsoc/mj-socico-new.png" );
        parameters.putString("description", description );
        parameters.putString("link", "http://studio.example/mj" );
        parameters.putString("caption", "http://studio.example/mj" );



        try {
            // probe request; an exception here skips the wall post
            facebook.request("me");

            String url = "me/feed";


            final String response = facebook.request(url, parameters, "POST");
            Log.d("Tests", "got response: " + response);

            // A reply that contains an "error" key, or is null, empty or "false", counts as not
            // posted and ends silently; only other replies show the success toast.
            if (response == null || response.equals("") ||
                    response.equals("false") || response.contains("\"error\"")) {
            } else {
                showToast("Message posted to your facebook wall!");
            }
        } catch (Exception e) {
            showToast("Failed to post to wall!");
            e.printStackTrace();
        }
    }






    public static void showToast(final String message) {
        // Posting to the UI thread lets background tasks call this, and the toast uses the
        // application context rather than the activity.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

}
