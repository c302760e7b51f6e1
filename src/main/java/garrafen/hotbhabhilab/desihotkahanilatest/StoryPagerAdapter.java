/*
 * Supplies one page per story to a ViewPager, each page showing the title and the full text. The
 * pager calls instantiateItem to inflate and attach a page and destroyItem to remove it. setItems
 * replaces the internal copy of the stories and notifies the pager.
 */
package garrafen.hotbhabhilab.desihotkahanilatest;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

public class StoryPagerAdapter extends PagerAdapter {
    private ArrayList<ListActivity.Story> items = new ArrayList<ListActivity.Story>();
    /**
     * Reassigned on every instantiateItem, so these point at the views of the page built most
     * recently, which may not be the page on screen.
     */
    TextView detailView;
    TextView titleView;
    LayoutInflater inflater;
    Context context;

    public StoryPagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are the root views returned by the instantiate method below.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.pager, container, false);
        detailView = (TextView) itemView.findViewById(R.id.txtdetail);
        titleView = (TextView) itemView.findViewById(R.id.txttitle);
        titleView.setText(items.get(position).title);
        detailView.setText(items.get(position).content);
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public void setItems(ArrayList<ListActivity.Story> items) {
        try {
            // A null list throws inside the try and leaves no pages, and the notify still runs.
            this.items.clear();
            this.items.addAll(items);
        } catch (Exception ex) {}
        this.notifyDataSetChanged();
    }
}
