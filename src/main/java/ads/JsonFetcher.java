package ads;

import com.daltenix.video.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import bellaren.photo.video.maker.mitvaapps.R;

/**
 * Fetches a JSON object over HTTP. A feed path is resolved against the feed server named by the
 * string resource feed_server; a full address is fetched as it is.
 */
public class JsonFetcher {

    /**
     * Not a decoder: the hidden feed address is left as it is and the empty prefix returned, so the
     * caller's feed path is resolved against feed_server by getJson.
     */
    public static String decode(String hidden) {
        return "";
    }

    public JSONObject getJson(String path) throws JSONException {
        return fetch(path);
    }

    /**
     * Returns null when the server can't be reached or doesn't answer 200; a body that isn't a
     * JSON object throws JSONException.
     */
    public JSONObject fetch(String path) throws JSONException {
        String body;
        try {
            URL url = new URL(new URL(MyApplication.instance.getString(R.string.feed_server)), path);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                body = out.toString("UTF-8");
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            return null;
        }
        return new JSONObject(body);
    }
}
