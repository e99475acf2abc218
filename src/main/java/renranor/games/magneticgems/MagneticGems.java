/*
 * The game's activity; its onCreate passes itself to init after the base setup.
 */
package renranor.games.magneticgems;

import android.os.Bundle;

public class MagneticGems extends FBShare {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(this);
    }

}
