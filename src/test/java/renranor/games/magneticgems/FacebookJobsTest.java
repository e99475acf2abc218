/*
 * Runs the Facebook jobs of FBShare, FBScore, FBLeaderboard and FBInvite against the stub SDK in
 * Robolectric. It checks what the player would see: toasts, the score confirmation, leaderboard
 * rows and the invite dialog. Before each test the stub user is reset and MagneticGems is started
 * so that FBShare has an activity. AsyncTasks run on one background thread, because the stub
 * refuses Graph requests on the main thread. Each test calls settle after starting a job so the
 * result is in place before it asserts.
 */
package renranor.games.magneticgems;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.android.Facebook;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FacebookJobsTest {

    /**
     * A single thread runs work in submit order, so waiting on an empty task shows that everything
     * submitted before it has finished.
     */
    private static final ExecutorService background = Executors.newSingleThreadExecutor();

    @Before
    public void startGame() {
        ShadowPausedAsyncTask.overrideExecutor(background);
        // userName is static, so a name set by an earlier test would otherwise carry over.
        Facebook.userName = "Player";
        Robolectric.buildActivity(MagneticGems.class).setup();
    }

    /* Runs the UI thread and the jobs' background thread until neither has work left. */
    private static void settle() throws Exception {
        // Each pass runs queued main-thread work, which may start jobs, then waits for the
        // background thread, whose jobs may post back to the main thread. The loop stops once a
        // pass leaves the main looper idle.
        do {
            shadowOf(getMainLooper()).idle();
            background.submit(() -> {}).get();
        } while (!shadowOf(getMainLooper()).isIdle());
    }

    private static String scoreOf(String name) throws Exception {
        // Sent on the background thread because the stub throws on the main one. The score comes
        // back through getString, so 42 reads as "42".
        String response = background.submit(() -> FBShare.facebook.request(FBShare.APP_ID + "/scores")).get();
        JSONArray data = new JSONObject(response).getJSONArray("data");
        for (int i = 0; i < data.length(); i++) {
            if (data.getJSONObject(i).getJSONObject("user").getString("name").equals(name)) {
                return data.getJSONObject(i).getString("score");
            }
        }
        return null;
    }

    @Test
    public void shareSignsInSavesSessionAndPostsToWall() throws Exception {
        FBShare.share("I cleared level 3", "Magnetic Gems");
        settle();

        String saved = FBShare.context.getSharedPreferences("facebook-credentials", Context.MODE_PRIVATE)
                .getString("access_token", null);
        assertEquals(FBShare.facebook.getAccessToken(), saved);
        assertTrue(FBShare.facebook.isSessionValid());
        assertTrue(ShadowToast.showedToast("Message posted to your facebook wall!"));

        ShadowToast.reset();
        // The stub never issued this token, so it answers an OAuthException error while the
        // session still looks valid, and no success toast may follow.
        FBShare.facebook.setAccessToken("token-the-service-refuses");
        FBShare.share("I cleared level 4", "Magnetic Gems");
        settle();
        assertFalse(ShadowToast.showedToast("Message posted to your facebook wall!"));
    }

    @Test
    public void sendScoreAsksFirstOnlyWhenToldTo() throws Exception {
        Facebook.userName = "Scorer";
        FBScore.sendScore(7, false);
        settle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        FBScore.sendScore(42, true);
        settle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(FBShare.context.getString(R.string.FBGameCenterMsgMessage), shadowOf(confirm).getMessage());
        // The positive button lets the send go ahead, and settle then runs it.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();

        assertEquals("42", scoreOf("Scorer"));
    }

    @Test
    public void leaderboardSignsInAndListsScoresHighestFirst() throws Exception {
        for (String[] player : new String[][] {{"Ann", "800"}, {"Bob", "900"}}) {
            Facebook.userName = player[0];
            FBScore.scoreToSend = Integer.parseInt(player[1]);
            FBScore.loginAndSendFBScore();
            settle();
        }
        Facebook.userName = "Cid";
        // Without a token the leaderboard has to sign in again, this time as Cid, who has no
        // score.
        FBShare.facebook.setAccessToken(null);
        FBLeaderboard.showLeaderboard();
        settle();

        assertFalse(FBLeaderboard.mSpinner.isShowing());
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.fb_leaderboard_listview);
        String[][] expected = {{"1", "Bob", "900"}, {"2", "Ann", "800"}};
        // Only the first two rows are checked, so other, lower scores in the stub's store don't
        // matter.
        for (int i = 0; i < expected.length; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(expected[i][0], ((TextView) row.findViewById(R.id.fb_leaderboard_item_number)).getText());
            assertEquals(expected[i][1], ((TextView) row.findViewById(R.id.fb_leaderboard_item_name)).getText());
            assertEquals(expected[i][2], ((TextView) row.findViewById(R.id.fb_leaderboard_item_score)).getText());
        }
    }

    @Test
    public void inviteSignsInAndShowsAppRequestsDialog() throws Exception {
        FBInvite.invite();
        settle();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The stub's dialog takes its title from the action and shows the message parameter.
        assertEquals("apprequests", shadowOf(dialog).getTitle());
        assertEquals(FBShare.context.getString(R.string.FBGameCenterMsgInvite), shadowOf(dialog).getMessage());
    }

}
