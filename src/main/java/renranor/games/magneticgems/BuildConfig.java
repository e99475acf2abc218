package renranor.games.magneticgems;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
