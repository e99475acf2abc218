/*
 * Checks that starting MagneticGems makes it FBShare's activity and restores a session saved under
 * "facebook-credentials". A missing or expired saved session leaves no valid session.
 */
package renranor.games.magneticgems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MagneticGemsTest {

    /**
     * Writes a token and an expiry as a saved session; commit is synchronous, so both are stored
     * before the activity starts.
     */
    private static void saveSession(long expires) {
        RuntimeEnvironment.getApplication().getSharedPreferences("facebook-credentials", Context.MODE_PRIVATE).edit()
                .putString("access_token", "saved-token").putLong("expires_in", expires).commit();
    }

    @Test
    public void startRestoresSavedSession() {
        // In isSessionValid an expiry of 0 counts as never expiring.
        saveSession(0);
        MagneticGems game = Robolectric.buildActivity(MagneticGems.class).setup().get();
        assertSame(game, FBShare.activity);
        assertTrue(FBShare.facebook.isSessionValid());
        assertEquals("saved-token", FBShare.facebook.getAccessToken());
    }

    @Test
    public void startWithoutOrWithExpiredSessionHasNone() {
        Robolectric.buildActivity(MagneticGems.class).setup().get();
        assertFalse(FBShare.facebook.isSessionValid());

        // An expiry one second in the past makes the session invalid.
        saveSession(System.currentTimeMillis() - 1000);
        Robolectric.buildActivity(MagneticGems.class).setup().get();
        assertFalse(FBShare.facebook.isSessionValid());
    }

}
