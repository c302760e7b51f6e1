/*
 * Grid adapter that shows the other store apps fetched by StartScreen, each cell with a name and
 * an image loaded by Glide. addAll replaces the held list and refreshes the grid. Tapping a cell
 * opens that app's store page through StartScreen.OpenPlayStore. The context must be an Activity,
 * because the click handler casts it.
 */
package startscreen;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import garrafen.hotbhabhilab.desihotkahanilatest.R;

import java.util.ArrayList;

public class PlayStoreAdapter extends BaseAdapter {
    private ArrayList<PlayStoreResponse.PlayStore> data = new ArrayList<PlayStoreResponse.PlayStore>();
    private LayoutInflater inflater;
    Context context;

    public PlayStoreAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Clears before copying; a null list is caught and leaves the grid empty.
     */
    public void addAll(ArrayList<PlayStoreResponse.PlayStore> data) {
        try {
            this.data.clear();
            this.data.addAll(data);
        } catch (Exception e) {}
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() { return data.size(); }

    @Override
    public PlayStoreResponse.PlayStore getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) { return i; }

    public class ViewHolder {
        TextView txtname;
        ImageView imgimage;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.addviewitem, null);
            holder = new ViewHolder();
            holder.txtname = (TextView) convertView.findViewById(R.id.txtname);
            holder.imgimage = (ImageView) convertView.findViewById(R.id.imgimage);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();
        // Any error while binding is swallowed, leaving the cell's earlier content.
        try {
            Log.e("Ad Load","-------"+data.get(position).name);
            // Prefixing an empty string turns a null name into the text "null" rather than
            // throwing.
            holder.txtname.setText(""+data.get(position).name);
            // The image is scaled to 200 by 200 pixels with a centre crop, and the launcher icon
            // shows until it loads.
            Glide.with(context).load(data.get(position).image).centerCrop().override(200, 200)
                    .placeholder(R.mipmap.ic_launcher).into(holder.imgimage);
        } catch (Exception ex) {}
        // A new listener is set on each bind, so a recycled cell opens the app at its current
        // position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StartScreen.OpenPlayStore((Activity)context,data.get(position).link);
            }
        });
        return convertView;


    }
}
