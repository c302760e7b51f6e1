/*
 * Drives the story list and story pages the way a user reaches them. Setup serves the feed,
 * launches StartScreen, taps its start image and builds ListActivity from the intent that tap
 * recorded. The tests then tap list rows, build DisplayActivity from the resulting intent, and
 * check paging, the share chooser and the interstitial ad state, which they read by reflection.
 * TITLES and OPENINGS are indexed by list position, so they must match the stories that
 * StartScreen copies in.
 */
package garrafen.hotbhabhilab.desihotkahanilatest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;

import feedserver.FeedServer;
import startscreen.StartScreen;
import startscreen.StartScreenTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The story screens, reached from StartScreen as a user reaches them, over its copy of the stories. */
@RunWith(RobolectricTestRunner.class)
public class StoriesTest {
    private static final String[] TITLES = {"The Lost Kite", "Monsoon Market", "The Night Train"};
    private static final String[] OPENINGS = {"A boy chased", "When the first rain", "Two strangers"};
    private FeedServer server;
    private ListActivity list;
    private ListView listView;

    @Before
    public void openTheList() throws Exception {
        // StartScreen reads its feed address from MAIN_URL, which serveFeed rewrites, so the
        // server must start before the activity is set up.
        server = StartScreenTest.serveFeed(StartScreenTest.APPS);
        StartScreen start = Robolectric.setupActivity(StartScreen.class);
        start.findViewById(R.id.imgStart).performClick();
        // The click only records the intent, so ListActivity is built from it and receives the
        // same extras as in real use.
        list = Robolectric.buildActivity(ListActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        listView = list.findViewById(R.id.listview);
    }

    @After
    public void stopFeed() {
        server.stop();
    }

    private static InterstitialAd ad(Activity activity) {
        // Reads a private field by its name, so renaming that field in either activity breaks
        // these tests only when they run.
        return ReflectionHelpers.getField(activity, "interstitialAd");
    }

    private Intent tap(int position) {
        // The position is passed as both the row position and the id, and a fresh row view is
        // built for the click. The returned intent is whatever the tap started.
        listView.performItemClick(listView.getAdapter().getView(position, null, listView), position, position);
        return shadowOf(list).getNextStartedActivity();
    }

    private DisplayActivity open(int position) {
        return Robolectric.buildActivity(DisplayActivity.class, tap(position)).setup().get();
    }

    /** Taps the share button and returns the chooser that it starts. */
    private static Intent share(DisplayActivity display) {
        display.findViewById(R.id.lyshare).performClick();
        return shadowOf(display).getNextStartedActivity();
    }

    private static String shareText(DisplayActivity display) {
        // The chooser carries the real send intent inside EXTRA_INTENT, so the text is read from
        // that inner intent.
        return share(display).<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void listShowsEveryTitleAndLoadsAnAd() {
        assertEquals(TITLES.length, listView.getAdapter().getCount());
        for (int i = 0; i < TITLES.length; i++) {
            assertEquals(TITLES[i], ((TextView) listView.getAdapter().getView(i, null, listView)).getText().toString());
        }
        // The InterstitialAd used here marks itself loaded as soon as loadAd runs, so true means
        // the list requested an ad.
        assertTrue(ad(list).isLoaded());
    }

    @Test
    public void tapOnATitleOpensItsStoryAndTheAdIsLoadedAgain() {
        Intent intent = tap(1);
        assertEquals(DisplayActivity.class.getName(), intent.getComponent().getClassName());
        // The "data" extra carries the tapped position, and -1 marks it as missing. "nuske"
        // carries the story text.
        assertEquals(1, intent.getIntExtra("data", -1));
        assertTrue(intent.getStringExtra("nuske").startsWith(OPENINGS[1]));
        // show() clears the loaded flag, so true here means an ad was requested again after any ad
        // shown by the tap.
        assertTrue(ad(list).isLoaded());
    }

    @Test
    public void pagerOpensAtTheStoryAndStaysWithinTheFirstAndLastPage() {
        DisplayActivity display = open(1);
        ViewPager pager = display.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        boolean shown = false;
        // Only some pages are attached as children, and not in item order, so the loop checks
        // every child for the page of story 1.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            shown |= ((TextView) page.findViewById(R.id.txttitle)).getText().toString().equals(TITLES[1])
                    && ((TextView) page.findViewById(R.id.txtdetail)).getText().toString().startsWith(OPENINGS[1]);
        }
        assertTrue(shown);

        View next = display.findViewById(R.id.lynext);
        next.performClick();
        next.performClick();
        // With three stories the last index is 2: from page 1 the first next click goes to 2, and
        // the second stays there.
        assertEquals(2, pager.getCurrentItem());
        assertTrue(shareText(display).startsWith(OPENINGS[2]));

        View previous = display.findViewById(R.id.lyprevious);
        for (int i = 0; i < 3; i++) {
            previous.performClick();
        }
        // Three previous clicks from page 2 go 2, 1, 0 and then stay at 0, so the first page also
        // holds.
        assertEquals(0, pager.getCurrentItem());
        assertTrue(shareText(display).startsWith(OPENINGS[0]));
    }

    @Test
    public void shareOffersTheStoryWithTheStoreLink() {
        DisplayActivity display = open(2);
        String story = display.getIntent().getStringExtra("nuske");
        Intent chooser = share(display);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share link!", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The expected text is the story, a dashed separator line, a fixed line of text and this
        // app's store link, each on its own line.
        assertEquals(story + "\n -------------------- \n\u0921\u093e\u0909\u0928\u0932\u094b\u0921 \u0915\u0940\u091c\u093f\u092f\u0947\u0947\u0902\n"
                + "https://play.google.com/store/apps/details?id=garrafen.hotbhabhilab.desihotkahanilatest", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void backFinishesTheStoryAndShowsTheAd() {
        DisplayActivity display = open(0);
        assertTrue(ad(display).isLoaded());
        display.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        display.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(display.isFinishing());
        // show() clears the loaded flag, so false after back means the finishing activity showed
        // its ad.
        assertFalse(ad(display).isLoaded());
    }
}
