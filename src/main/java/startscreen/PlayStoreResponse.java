/*
 * Gson target for the app feed: the JSON array under AdActivity becomes playstorelist, each
 * element a PlayStore.
 */
package startscreen;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PlayStoreResponse {
    @SerializedName("AdActivity")
    public ArrayList<PlayStore> playstorelist = new ArrayList<PlayStore>();

    public class PlayStore {
        public String app_id;
        public String name;
        public String link;
        public String image;
    }
}
