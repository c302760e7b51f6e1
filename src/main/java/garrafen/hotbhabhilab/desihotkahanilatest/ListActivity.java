/*
 * Lists story titles read from the bundled database and opens DisplayActivity at the tapped story.
 * onCreate loads the stories, initialises the mobile ads SDK, starts loading an interstitial and
 * fills the list adapter. Each tap passes the row position and that story's text, then shows the
 * interstitial if one has loaded. Closing an ad starts loading the next one, so later taps can
 * show another.
 */
package garrafen.hotbhabhilab.desihotkahanilatest;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;

public class ListActivity extends Activity {
    ListView listView;
    StoryListAdapter adapter;
    ArrayList<Story> stories;
    private InterstitialAd interstitialAd;

    /**
     * Copies each row into a Story in query order; that order defines the positions later sent to
     * DisplayActivity. Columns 0 to 2 are read by position and trimmed.
     */
    private void loadStories() {
        stories = new ArrayList<Story>();
        StoryDatabase database = new StoryDatabase(getApplicationContext());
        database.open();
        Cursor c = database.queryStories();
        try {
            if (c.moveToFirst()) {
                do {
                    Story story = new Story();
                    story.storyNumber = c.getString(0).trim();
                    story.title = c.getString(1).trim();
                    story.content = c.getString(2).trim();
                    stories.add(story);
                } while (c.moveToNext());
            }
        } finally {
            c.close();
            database.close();
        }
    }

    private InterstitialAd createInterstitialAd() {
        //интерстишиал
        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.admob));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdClosed() {
                // Starts a new request after each close, so the next tap has an ad ready to show.
                loadInterstitialAd();

            }
        });
        return interstitialAd;
    }

    private void showInterstitialAd() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_category);
        loadStories();
        // Initialised before the first ad below is created and loaded.
        MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.appid));


        interstitialAd = createInterstitialAd();
        loadInterstitialAd();

        adapter = new StoryListAdapter(this);
        listView = (ListView) findViewById(R.id.listview);
        listView.setAdapter(adapter);
        adapter.setItems(stories);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(ListActivity.this, DisplayActivity.class);
                // The position is also the index into stories, because the adapter holds a copy of
                // the same list in the same order.
                intent.putExtra("data", i);
                intent.putExtra("nuske", stories.get(i).content);
                startActivity(intent);
                // Shown only if the earlier load has finished; otherwise the tap just opens the
                // story.
                showInterstitialAd();
            }
        });
    }

    /**
     * Plain holder for one database row, used by both adapters and by DisplayActivity.
     */
    public static class Story {
        public String storyNumber;
        public String title;
        public String content;
    }

}
