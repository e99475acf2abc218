/*
 * Feeds a ListView from three parallel string arrays: image URLs, titles and descriptions, with
 * one index per row. getView inflates a row only when no recycled view is passed in, sets the two
 * text fields, and passes the image URL and ImageView to the ImageLoader.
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

public class LazyAdapterMoreGames extends BaseAdapter {
    
    private Activity activity;
    private String[] data;
    private String[] names;
    private String[] description;
    
    private static LayoutInflater inflater=null;
    public ImageLoader imageLoader; 
    
    public LazyAdapterMoreGames(Activity a, String[] d,String[] n,String[] s) {
        activity = a;
        data=d;
        names=n;
        description=s;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader=new ImageLoader(activity.getApplicationContext());
    }

    public int getCount() {
        // The count follows the URL array, so the name and description arrays need at least that
        // many entries.
        return data.length;
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }
    
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        // A recycled convertView already holds the row layout, so only a null one needs inflating.
        if(convertView==null)
            vi = inflater.inflate(R.layout.more_games_list_item, null);

        TextView name=vi.findViewById(R.id.more_games_item_name);
        TextView descriptionText=vi.findViewById(R.id.more_games_item_description);
        ImageView image=vi.findViewById(R.id.more_games_item_image);
        name.setText(names[position]);
        descriptionText.setText(description[position]);
        imageLoader.DisplayImage(data[position], image);
        return vi;
    }
}
