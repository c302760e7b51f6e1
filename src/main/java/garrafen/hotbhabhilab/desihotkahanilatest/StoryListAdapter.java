/*
 * Feeds story titles to a ListView, one text row per story, from its own copy of the list.
 * setItems replaces the copy and refreshes the list. getView reuses recycled rows through a
 * ViewHolder kept in the view's tag.
 */
package garrafen.hotbhabhilab.desihotkahanilatest;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class StoryListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    Context context;
    private ArrayList<ListActivity.Story> items = new ArrayList<ListActivity.Story>();

    public StoryListAdapter(Context context) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
    }


    public ListActivity.Story getStory(int position) {
        return null;
    }

    /**
     * Clears, then copies, so later changes to the caller's list are not seen. A null list throws
     * inside the try and leaves the adapter empty, and the refresh still runs.
     */
    public void setItems(ArrayList<ListActivity.Story> items) {
        try {
            this.items.clear();
            this.items.addAll(items);
        } catch (Exception ex) {
        }
        this.notifyDataSetChanged();
    }

    public class ViewHolder {
        TextView titleView;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns whatever getStory returns, not an entry read from items.
        return getStory(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.raw_list, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.txtView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Errors here, such as a null title, are swallowed, so a recycled row keeps its earlier
        // text.
        try {
            holder.titleView.setText(items.get(position).title.trim());
        } catch (Exception ex) {
        }
        return convertView;
    }
}
