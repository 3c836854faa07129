package luek.yins.updater.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

import luek.yins.updater.support.JsonReader;

/**
 * The info file of a content package: its title and the identifiers of the package in the app
 * store. A missing or broken file gives empty results.
 */
public class JsonInfo {

    private final JSONObject json;

    public JsonInfo(String filePath) {
        json = new JsonReader(new File(filePath)).getJson();
    }

    public String getTitle() {
        return json == null ? "" : json.optString("title");
    }

    public ArrayList<String> getAndroidIdentifierList() {
        ArrayList<String> identifiers = new ArrayList<String>();
        JSONArray array = json == null ? null : json.optJSONArray("androidIdentifierList");
        for (int i = 0; array != null && i < array.length(); i++) {
            identifiers.add(array.optString(i));
        }
        return identifiers;
    }
}
