/*
 * Fetches the app's score list from the Facebook Graph API and shows it as a list in a dialog.
 * showLeaderboard starts SendFBLeaderboardRequest, whose background step logs in first if the
 * shared session is invalid; after a successful login a fresh task is started. showFBLeaderboard
 * shows a progress spinner, probes the session, requests APP_ID/scores, dismisses the spinner and,
 * on a usable response, hands the JSON to showLeaderboardDialog. The static mSpinner and dlg link
 * these steps: the spinner's cancel handler closes dlg if it is showing.
 */
package renranor.games.magneticgems;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.ListView;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import facebook.leaderboard.LazyAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FBLeaderboard extends FBShare {


        public static void showLeaderboard() {

                activity.runOnUiThread(new Runnable() {
                        public void run() {
                                new SendFBLeaderboardRequest().execute();
                        }});



        }





        /* Login and Dialog Listener */

        public static void loginAndShowFBLeaderboard() {

                Log.d("Login", "AndShowFBLeaderboard");
                activity.runOnUiThread(new Runnable() {
                        public void run() {
                                facebook.authorize(activity, PERMISSIONS, -1, new LoginLeaderboardDialogListener());
                        }


                });

        }

        static class LoginLeaderboardDialogListener implements Facebook.DialogListener {

                public void onComplete(Bundle values) {
                        saveCredentials(facebook);
                        new SendFBLeaderboardRequest().execute();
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

        static class SendFBLeaderboardRequest extends AsyncTask<Object, Object, Object> {

                @Override
                protected Object doInBackground(Object... params) {
                        // Runs on the worker thread, so the network calls in showFBLeaderboard
                        // happen off the UI thread.
                        if (!facebook.isSessionValid()) {
                                loginAndShowFBLeaderboard();
                        } else {
                                showFBLeaderboard();
                        }
                        return null;
                }

        }





        /**
         * Set on the UI thread by showFBLeaderboard and read by dismissSpinner; it holds only the
         * most recent spinner.
         */
        static ProgressDialog mSpinner;
        static void dismissSpinner() {
                activity.runOnUiThread(new Runnable() {
                        public void run() {
                                // Dismisses only when the spinner is still shown, since the user
                                // may already have cancelled it.
                                if (mSpinner.isShowing()) {
                                        mSpinner.dismiss();
                                }
                        }});
        }

        public static void showFBLeaderboard() {



                // Posted from the worker thread, this runnable is queued ahead of any later
                // dismissSpinner runnable, so the spinner exists before it is dismissed.
                activity.runOnUiThread(new Runnable() {
                        public void run() {
                                mSpinner = new ProgressDialog(activity);
                                mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                mSpinner.setMessage("Loading...");
                                mSpinner.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                        public void onCancel(DialogInterface dialog) {
                                                // dlg may not exist yet if the spinner is cancelled
                                                // before any leaderboard dialog was made, and the
                                                // resulting exception is swallowed.
                                                try
                                                {
                                                        if (dlg.isShowing()) {
                                                                dlg.dismiss();
                                                        }
                                                }
                                                catch (Exception ex){}
                                        }
                                });

                                mSpinner.show();

                        }});


                // Left empty, so the GET carries no extra parameters.
                final Bundle parameters = new Bundle();

                try {

                        // probe request; an exception here skips the leaderboard
                        facebook.request("me");

                        String url = APP_ID + "/scores";
                        final String response = facebook.request(url, parameters, "GET");

                        // A null, empty or "false" reply just closes the spinner, with no dialog
                        // and no message.
                        if (response == null || response.equals("") ||
                                        response.equals("false")) {
                                dismissSpinner();
                        } else {

                                dismissSpinner();

                                showLeaderboardDialog(response);


                        }
                } catch (Exception e) {
                        // Any failure, including the probe request, closes the spinner before the
                        // toast so the spinner does not stay on screen.
                        dismissSpinner();
                        showToast("Failed to get leaderboard!");
                        e.printStackTrace();
                }
        }


	/**
	 * Holds the latest leaderboard dialog and is replaced each time showLeaderboardDialog runs.
	 */
	static Dialog dlg;

	protected static void showLeaderboardDialog(final String response) {


		activity.runOnUiThread(new Runnable() {
			public void run() {

				dlg = new Dialog(activity);
				dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
				// The back button and touches outside the dialog both close it.
				dlg.setCancelable(true);
				dlg.setCanceledOnTouchOutside(true);

				dlg.setContentView(R.layout.fbleaderboard);

				dlg.getWindow().setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.db));




				List<String> urlList= new ArrayList<String>();
				List<String> nameList= new ArrayList<String>();
				List<String> scoreList= new ArrayList<String>();



				try {
					// Expects an object whose "data" array holds entries with a "user" object (id,
					// name) and a "score" value.
					JSONObject obj= new JSONObject(response);

					JSONArray innerArray = obj.getJSONArray("data");
					for (int i = 0; i < innerArray.length(); i++)
					{
						JSONObject entry = innerArray.getJSONObject(i);

						JSONObject user = entry.getJSONObject("user");

						// The user id goes into the Graph picture path, so id 42 gives a URL
						// ending in /42/picture.
						urlList.add("http://graph.facebook.com/"+user.getString("id")+"/picture");

						nameList.add(user.getString("name"));

						scoreList.add(entry.getString("score"));

					}

				} catch (JSONException e) {
					// A parse error keeps whatever entries were added before it, and the dialog is
					// still shown with them.
					e.printStackTrace();
				}



				// The three lists become the parallel arrays that LazyAdapter indexes by row
				// position.
				String[] urls = new String[urlList.size()];
				String[] names = new String[nameList.size()];
				String[] score = new String[scoreList.size()];
				urlList.toArray(urls);
				nameList.toArray(names);
				scoreList.toArray(score);

				ListView list=dlg.findViewById(R.id.fb_leaderboard_listview);
				list.setDivider(activity.getResources().getDrawable(R.drawable.ll));
				list.setDividerHeight(2);
				LazyAdapter adapter=new LazyAdapter(activity, urls, names, score);
				list.setAdapter(adapter);


				dlg.show();

			}
		});


	}


}
