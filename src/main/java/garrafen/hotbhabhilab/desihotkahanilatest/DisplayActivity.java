/*
 * Shows the stories one per page in a swipeable pager, starting at the index the list screen
 * passed, with buttons to step back, step forward and share the current page's text. onCreate
 * rereads every story from the database, fills the pager adapter, then jumps to the passed index.
 * The shared currentContent starts as the passed text and is replaced on each page change. An
 * interstitial ad is loaded on create and shown, if it is ready, when the user backs out.
 */
package garrafen.hotbhabhilab.desihotkahanilatest;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

public class DisplayActivity extends Activity {
    StoryPagerAdapter pagerAdapter;
    ViewPager pager;
    ArrayList<ListActivity.Story> stories;
    LinearLayout previousLayout, shareLayout, nextLayout;
    /**
     * Text that the share button sends; it is kept in step with the selected page rather than read
     * from the pager at click time.
     */
    String currentContent;
    private InterstitialAd interstitialAd;

    /**
     * Gives an index relative to the shown page: on page 3, -1 gives 2. A result outside the
     * pages, such as -1 on the first page, is passed to ViewPager, which clamps it to the first or
     * last page.
     */
    private int offsetPage(int offset) {
        return pager.getCurrentItem() + offset;
    }

    /**
     * Builds the ad for the unit id in the admob string resource. Its listener does nothing, so,
     * unlike the list screen, a closed ad is not reloaded here.
     */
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

            }
        });
        return interstitialAd;
    }

    private void showInterstitialAd() {
        // Skipped until the request started in onCreate has finished loading, so an early back
        // press shows nothing.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Rereads the whole story table in the same query order as ListActivity, so the position
     * passed in the intent picks the same story here.
     */
    public void loadStories() {
        stories = new ArrayList<ListActivity.Story>();
        StoryDatabase database = new StoryDatabase(getApplicationContext());
        database.open();
        Cursor c = database.queryStories();
        try {
            if (c.moveToFirst()) {
                do {
                    ListActivity.Story story = new ListActivity.Story();
                    // Columns are read by position: 0 number, 1 title, 2 content. A null cell
                    // throws here, after which the cursor and the database are still closed.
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
@Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super, so the ad, if loaded, is shown after this activity has been told to
        // finish.
        showInterstitialAd();
    }


@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.display_screen);

        // Must come before loadInterstitialAd, which uses the interstitialAd field and would throw
        // on null.
        interstitialAd = createInterstitialAd();
        loadInterstitialAd();

        loadStories();
        pagerAdapter = new StoryPagerAdapter(getApplicationContext());
        pager = (ViewPager) findViewById(R.id.pager);
        previousLayout = (LinearLayout) findViewById(R.id.lyprevious);
        shareLayout = (LinearLayout) findViewById(R.id.lyshare);
        nextLayout = (LinearLayout) findViewById(R.id.lynext);
        pager.setAdapter(pagerAdapter);
        // Given after the adapter is attached; setItems notifies the pager of the new page count,
        // so the jump below has pages to select.
        pagerAdapter.setItems(stories);
        // The page listener is attached after the jump, so it is not called for the start page;
        // this extra supplies the share text until the user turns a page.
        currentContent = getIntent().getStringExtra("nuske");
        // Defaults to the first page when no index was passed.
        pager.setCurrentItem(getIntent().getIntExtra("data", 0));
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the share text in step with the selected page.
                currentContent = stories.get(position).content.trim();
            }
        });

        previousLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pager.setCurrentItem(offsetPage(-1), true);
            }
        });

        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                // The share text is the current story, a separator line, a fixed Devanagari line
                // and a store link built from this app's package name.
                String shareBody = currentContent + "\n -------------------- \n" + "\u0921\u093e\u0909\u0928\u0932\u094b\u0921 \u0915\u0940\u091c\u093f\u092f\u0947\u0947\u0902" + "\n" +
                        "https://play.google.com/store/apps/details?id=" + getPackageName();
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, "Share link!"));
            }
        });

        nextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pager.setCurrentItem(offsetPage(1), true);
            }
        });
    }
}
