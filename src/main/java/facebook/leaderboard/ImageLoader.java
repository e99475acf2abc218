/*
 * Shows pictures from URLs in ImageViews. A cached bitmap is set at once; otherwise the view is
 * blanked and the picture is fetched on AsyncTask's shared pool. The result is posted back to the
 * main thread, cached, and set only if the view still wants that URL.
 */
package facebook.leaderboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class ImageLoader {

    // both maps are touched on the UI thread only
    private Map<String, Bitmap> memoryCache = new HashMap<String, Bitmap>();
    /**
     * The value is each view's latest URL, and weak keys let discarded views drop out of the map.
     */
    private Map<ImageView, String> imageViews = new WeakHashMap<ImageView, String>();
    private Handler handler = new Handler(Looper.getMainLooper());

    public ImageLoader(Context context) {
    }

    public void DisplayImage(final String url, final ImageView imageView) {
        imageViews.put(imageView, url);
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        imageView.setImageDrawable(null);

        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            public void run() {
                final Bitmap fetched = getBitmap(url);
                // A failed fetch caches nothing, so the next request for that URL tries again.
                if (fetched == null)
                    return;
                handler.post(new Runnable() {
                    public void run() {
                        memoryCache.put(url, fetched);
                        // If a view asked for A and then for B before A arrived, A is cached but
                        // not shown.
                        if (url.equals(imageViews.get(imageView)))
                            imageView.setImageBitmap(fetched);
                    }
                });
            }
        });
    }

    private static Bitmap getBitmap(String url) {
        // Any failure gives null, and the stream is closed either way.
        try {
            InputStream is = new URL(url).openStream();
            try {
                return BitmapFactory.decodeStream(is);
            } finally {
                is.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
