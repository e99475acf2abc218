/*
 * An activity that adds nothing to Activity.
 */
package renranor.games.magneticgems;

import android.app.Activity;

public class Billing extends Activity {
}
