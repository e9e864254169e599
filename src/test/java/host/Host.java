package host;

import android.app.Application;
import android.net.Uri;

import bellaren.photo.video.maker.mitvaapps.R;

import com.android.providers.media.MediaProvider;

import feedserver.FeedServer;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

/** The device's part for tests and the start: the media index and the feed server the app's setting names. */
public final class Host {
    private static FeedServer server;
    private static boolean processStarted;

    private Host() {
    }

    public static Application start() {
        Application app = RuntimeEnvironment.getApplication();
        MediaProvider.install(app);
        if (!processStarted) {
            // as the device does once at process start: the manifest's providers, here the process lifecycle's
            // (its statics outlive the test in this sandbox, as they would the process)
            app.getContentResolver().acquireContentProviderClient(app.getPackageName() + ".lifecycle-process").close();
            processStarted = true;
        }
        if (server == null) {
            try {
                server = FeedServer.start(Uri.parse(app.getString(R.string.feed_server)).getPort());
            } catch (IOException alreadyServing) {
                // started by an earlier sandbox of this JVM
            }
        }
        return app;
    }
}
