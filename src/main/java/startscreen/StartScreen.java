/*
 * Entry screen that copies the bundled story database into place, requests a list of other apps
 * from a remote feed and shows them in a grid. The request runs asynchronously. Its handler parses
 * the JSON into a PlayStoreResponse and hands the apps to PlayStoreAdapter, or closes the screen
 * if the list is empty. Tapping the start image opens ListActivity, which reads the copied
 * database.
 */
package startscreen;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import garrafen.hotbhabhilab.desihotkahanilatest.ListActivity;
import garrafen.hotbhabhilab.desihotkahanilatest.R;
import garrafen.hotbhabhilab.desihotkahanilatest.StoryDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class StartScreen extends AppCompatActivity {
    private ImageView imgStart;
    private GridView lstplaystorelist;
    /**
     * Accumulates the apps from every successful response; the adapter is then given the whole
     * accumulated list.
     */
    private ArrayList<PlayStoreResponse.PlayStore> playstorelist = new ArrayList<PlayStoreResponse.PlayStore>();
    private PlayStoreAdapter playStoreAdapter;

    public static String MAIN_URL = "http://storefeed.example/feed_api/index.php/App/getApps?link=https://play.google.com/store/apps/details?id=";

    private void GetPlayStoreList() {
        RequestParams params = new RequestParams();
        // Sends this app's package name as the link query parameter.
        params.put("link", ""+getApplicationContext().getPackageName());
        AsyncHttpClient client = new AsyncHttpClient();
        // Timeout of 5000 milliseconds.
        client.setTimeout(5000);
        client.get(MAIN_URL, params, new GetPlayStoreListHandler());
    }

    /**
     * Tries the market: scheme first. If no installed app handles it, startActivity throws
     * ActivityNotFoundException and the web store page opens instead.
     */
    public static void OpenPlayStore(Activity activity, String appPackageName) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException ex) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    // Copies the bundled story database from the assets on first start.
    private void initDatabase() {
        try {
            // The file that StoryDatabaseHelper opens under the name "story_book".
            File dbPath = getDatabasePath("story_book");
            if (!dbPath.exists()) {
                InputStream localDataBase = StartScreen.this.getAssets().open("story_book");
                StoryDatabase s = new StoryDatabase(this);

                // Opening and closing through the helper first creates the file and its databases
                // folder, so the FileOutputStream below can open the path; the asset bytes then
                // overwrite that empty database.
                s.open();
                s.close();
                OutputStream dataBase = new FileOutputStream(dbPath);
                byte[] tmpData = new byte[1024];
                int i = 0;
                // read returns -1 at the end of the stream, which ends the loop; each pass writes
                // only the i bytes just read into the 1024-byte buffer.
                while ((i = localDataBase.read(tmpData)) > 0)
                    dataBase.write(tmpData, 0, i);
                localDataBase.close();
                dataBase.flush();
                dataBase.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        // Runs before the start image can open ListActivity.
        initDatabase();
        imgStart = (ImageView) findViewById(R.id.imgStart);
        playStoreAdapter = new PlayStoreAdapter(StartScreen.this);
        lstplaystorelist = (GridView) findViewById(R.id.gridview);
        lstplaystorelist.setAdapter(playStoreAdapter);
        GetPlayStoreList();
        imgStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StartScreen.this, ListActivity.class);
                startActivity(intent);
            }
        });
    }

    public class GetPlayStoreListHandler extends AsyncHttpResponseHandler {
        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            try {
                String response = new String(responseBody, "UTF-8");
                // An empty body leaves the grid unchanged; a parsed list with no apps finishes
                // this activity.
                if (response.length() > 0) {
                    PlayStoreResponse playStoreResponse = new Gson().fromJson(response, PlayStoreResponse.class);
                    if (playStoreResponse.playstorelist.size() > 0) {
                        playstorelist.addAll(playStoreResponse.playstorelist);
                        playStoreAdapter.addAll(playstorelist);
                    } else {
                        finish();
                    }
                }
            } catch (Exception ex) {
                // Malformed JSON or a failed decode ends here, with only a stack trace.
                ex.printStackTrace();
            }
        }

        /**
         * Failed or timed-out requests leave the grid empty and the screen open.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        }
    }

}
