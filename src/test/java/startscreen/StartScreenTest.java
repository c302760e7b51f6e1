/*
 * Launches StartScreen against a local FeedServer and checks the start image, the copy of the
 * bundled story database, the app grid built from the feed with its store links, and what happens
 * when the feed is empty or fails. serveFeed starts the server and rewrites the static
 * StartScreen.MAIN_URL, so it must run before any activity is set up, and StoriesTest reuses it.
 * The grid content and the finishing happen after setup returns, so the tests poll the main looper
 * with idleUntil before they assert.
 */
package startscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import feedserver.FeedServer;
import garrafen.hotbhabhilab.desihotkahanilatest.ListActivity;
import garrafen.hotbhabhilab.desihotkahanilatest.R;
import garrafen.hotbhabhilab.desihotkahanilatest.StoryDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

/** Starts the app as its launcher does: StartScreen, with its feed served by the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {
    /** The stand-in's own apps file. */
    public static final Path APPS = Path.of("stubs/feedserver/apps.tsv");
    /**
     * Every test assigns this, through launch or serveFeed, because stopFeed calls stop on it
     * without a null check.
     */
    private FeedServer server;

    /** Serves the given apps file on loopback and points StartScreen.MAIN_URL at it. */
    public static FeedServer serveFeed(Path apps) throws Exception {
        FeedServer server = new FeedServer(apps);
        // The URL ends in an open link value for StartScreen to complete. FeedServer leaves out
        // any app whose link equals a decoded link value.
        StartScreen.MAIN_URL = server.url() + FeedServer.FEED_PATH + "?link=https://play.google.com/store/apps/details?id=";
        return server;
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    private static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each pass, so a condition that already holds costs no
        // wait. On timeout the loop just returns, and the caller's asserts report the failure.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private StartScreen launch(Path apps) throws Exception {
        server = serveFeed(apps);
        return Robolectric.setupActivity(StartScreen.class);
    }

    @After
    public void stopFeed() {
        server.stop();
    }

    @Test
    public void startShowsImageAndGridCopiesTheStoriesAndOpensTheList() throws Exception {
        StartScreen start = launch(APPS);
        View image = start.findViewById(R.id.imgStart);
        assertTrue(image.isShown());
        assertTrue(start.findViewById(R.id.gridview).isShown());
        File copy = start.getDatabasePath("story_book");
        // Equal byte sizes show that the asset was copied whole into the database path.
        assertEquals(Files.size(Path.of("src/main/assets/story_book")), copy.length());
        StoryDatabase database = new StoryDatabase(start).open();
        // Three stories, the same count as StoriesTest.TITLES.
        assertEquals(3, database.queryStories().getCount());
        database.close();

        image.performClick();
        assertEquals(ListActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void gridShowsEveryOtherAppOfTheFeedAndOpensItsStorePage() throws Exception {
        StartScreen start = launch(APPS);
        GridView grid = start.findViewById(R.id.gridview);
        idleUntil(() -> grid.getAdapter().getCount() > 0);
        assertEquals(2, grid.getAdapter().getCount());
        View cell = grid.getAdapter().getView(1, null, grid);
        assertEquals("Recipe Box", ((TextView) cell.findViewById(R.id.txtname)).getText().toString());
        ImageView icon = cell.findViewById(R.id.imgimage);
        // Glide shows the launcher icon, then fades to the feed's icon, cropped to 200 x 200.
        idleUntil(() -> icon.getDrawable() instanceof TransitionDrawable);
        // Layer 1 of the transition is the target image, so its 200-pixel width shows the crop was
        // applied to the fetched icon.
        assertEquals(200, ((TransitionDrawable) icon.getDrawable()).getDrawable(1).getIntrinsicWidth());

        cell.performClick();
        Intent market = shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(Uri.parse("market://details?id=com.example.recipes"), market.getData());

        // Nothing handles market: here, but a browser handles the https page.
        shadowOf(start.getApplication()).checkActivities(true);
        Intent page = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.recipes"));
        shadowOf(start.getPackageManager()).addResolveInfoForIntent(page, new ResolveInfo());
        cell.performClick();
        assertEquals(page.getData(), shadowOf(start).getNextStartedActivity().getData());
    }

    @Test
    public void emptyFeedFinishesTheStartScreen() throws Exception {
        // An empty data file makes the feed answer an empty AdActivity list.
        Path empty = Files.createTempFile("apps", ".tsv");
        StartScreen start = launch(empty);
        idleUntil(start::isFinishing);
        assertTrue(start.isFinishing());
    }

    @Test
    public void failedRequestLeavesTheGridEmptyAndTheScreenOpen() throws Exception {
        server = serveFeed(APPS);
        // No server context matches this path, so the request gets a 404.
        StartScreen.MAIN_URL = server.url() + "/missing";
        StartScreen start = Robolectric.setupActivity(StartScreen.class);
        GridView grid = start.findViewById(R.id.gridview);
        // The condition never holds, so this always waits the full ten seconds, long enough for
        // the failed request to be handled before the asserts run.
        idleUntil(() -> false);
        assertEquals(0, grid.getAdapter().getCount());
        assertFalse(start.isFinishing());
    }
}
