/*
 * Loads one JSON object from a file or a string and exposes it through getJson and getStringArray.
 * A failed read or parse leaves the object null, so callers check getJson before use.
 */
package luek.yins.updater.support;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonReader
{
    private JSONObject json = null;

    public JsonReader(final File jsonFile)
    {
        BufferedReader bufferedReader = null;
        try
        {
            final BufferedInputStream instream = new BufferedInputStream(new FileInputStream(jsonFile));
            final InputStreamReader inputreader = new InputStreamReader(instream);
            bufferedReader = new BufferedReader(inputreader);

            String line = "";
            final StringBuilder text = new StringBuilder();

            // readLine strips the line terminators, so the lines are joined without them before
            // parsing.
            while ((line = bufferedReader.readLine()) != null)
            {
                text.append(line);
            }
            // On an IO or parse error the catches below are empty, so json stays null and nothing
            // is logged.
            json = new JSONObject(text.toString());

            bufferedReader.close();
        }
        catch (final IOException e)
        {

        }
        catch (JSONException e)
        {

        }
        finally
        {
            if (bufferedReader != null)
            {
                try
                {
                    bufferedReader.close();
                }
                catch (IOException e)
                {
                    // closing failed, nothing to do
                }
            }
        }
    }

    public JsonReader(final String jsonString)
    {
        try
        {
            // A parse error is printed and json stays null.
            json = new JSONObject(jsonString);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    public JSONObject getJson()
    {
        return json;
    }

    public void close()
    {
    }

    public String[] getStringArray(final String key) throws JSONException
    {
        List<String> list = new ArrayList<String>();
        JSONArray array = json.getJSONArray(key);
        for (int i = 0; i < array.length(); ++i)
        {
            // Each element must be an object with a string field n, otherwise JSONException or
            // ClassCastException is thrown; e.g. [{"n":"a"},{"n":"b"}] under the key gives
            // {"a","b"}.
            list.add(((JSONObject) array.get(i)).getString("n"));
        }
        return list.toArray(new String[list.size()]);
    }
}
