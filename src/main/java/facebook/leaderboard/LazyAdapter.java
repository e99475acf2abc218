/*
 * Feeds a leaderboard ListView from three parallel string arrays: picture URLs, player names and
 * scores, with one index per row. getView reuses a recycled row view when one is passed in, fills
 * in the rank, name and score text, and hands the picture URL and ImageView to the ImageLoader.
 */
package facebook.leaderboard;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import renranor.games.magneticgems.R;

public class LazyAdapter extends BaseAdapter {
    
    private Activity activity;
    private String[] data;
    private String[] names;
    private String[] scores;
    
    private static LayoutInflater inflater=null;
    public ImageLoader imageLoader; 
    
    public LazyAdapter(Activity a, String[] d,String[] n,String[] s) {
        activity = a;
        data=d;
        names=n;
        scores=s;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader=new ImageLoader(activity.getApplicationContext());
    }

    /**
     * The row count comes from the URL array alone, so names and scores need at least as many
     * entries or getView throws an index error.
     */
    public int getCount() {
        return data.length;
    }

    /**
     * Returns the position itself, not the row's data.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }
    
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        if(convertView==null)
            vi = inflater.inflate(R.layout.fb_leaderboard_list_item, null);

        TextView text=vi.findViewById(R.id.fb_leaderboard_item_number);
        TextView name=vi.findViewById(R.id.fb_leaderboard_item_name);
        TextView score=vi.findViewById(R.id.fb_leaderboard_item_score);
        ImageView image=vi.findViewById(R.id.fb_leaderboard_item_image);
        // Rank is one-based: position 0 shows "1".
        text.setText(String.valueOf(position+1));
        name.setText(names[position]);
        score.setText(scores[position]);
        imageLoader.DisplayImage(data[position], image);
        return vi;
    }
}
