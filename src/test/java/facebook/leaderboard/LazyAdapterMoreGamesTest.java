/*
 * Checks with Robolectric that LazyAdapterMoreGames puts a game's name, description and picture on
 * a row. It also checks that a picture fetched for a row stays off that row once the row stands
 * for another game. Pictures are real files read through file: URLs, and loads that finish on
 * other threads only show after the main looper runs.
 */
package facebook.leaderboard;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import renranor.games.magneticgems.MagneticGems;
import renranor.games.magneticgems.R;

@RunWith(RobolectricTestRunner.class)
public class LazyAdapterMoreGamesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void rowShowsGameAndItsPictureOnlyWhileItStandsForIt() throws Exception {
        File picture = folder.newFile("gems.png");
        FileOutputStream out = new FileOutputStream(picture);
        // A real 4x4 PNG, so the picture decodes.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // The second file is never created, so that game's picture can't be fetched.
        String[] urls = {picture.toURI().toString(), new File(folder.getRoot(), "missing.png").toURI().toString()};
        MagneticGems game = Robolectric.buildActivity(MagneticGems.class).setup().get();
        LazyAdapterMoreGames adapter = new LazyAdapterMoreGames(game, urls,
                new String[] {"Magnetic Gems", "Gem Drop"}, new String[] {"Puzzle", "Arcade"});

        View row = adapter.getView(0, null, null);
        assertEquals("Magnetic Gems", ((TextView) row.findViewById(R.id.more_games_item_name)).getText());
        assertEquals("Puzzle", ((TextView) row.findViewById(R.id.more_games_item_description)).getText());
        ImageView image = row.findViewById(R.id.more_games_item_image);

        // the row is reused for a game whose picture can't be fetched before the first one arrives
        adapter.getView(1, row, null);
        View other = adapter.getView(0, null, null);
        ImageView otherImage = other.findViewById(R.id.more_games_item_image);
        // Polls up to 500 times, 10 ms apart, and runs the main looper each time so that posted
        // results are delivered.
        for (int i = 0; i < 500 && otherImage.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertNotNull(otherImage.getDrawable());
        assertEquals("Gem Drop", ((TextView) row.findViewById(R.id.more_games_item_name)).getText());
        // Any fetch made for game 0 on this row must stay off it, because the row now shows game
        // 1.
        assertNull(image.getDrawable());

        // shown again, the picture comes from memory
        picture.delete();
        // With the file gone, the picture can only come from memory, and it is set without running
        // the looper.
        adapter.getView(0, row, null);
        assertNotNull(image.getDrawable());
        adapter.getView(1, row, null);
        // The failed picture was never kept, so rebinding the row clears its image.
        assertNull(image.getDrawable());
    }

}
