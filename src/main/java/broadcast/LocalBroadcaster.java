/*
 * Holds one shared registry of receivers: receivers maps each receiver to its records, and actions
 * maps each action name to its records.
 */
package broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * In-process receiver registry, one per application. Callers add and remove records under
 * synchronized (receivers), keeping both maps in step.
 */
public class LocalBroadcaster {
    private static LocalBroadcaster instance;

    public final HashMap<BroadcastReceiver, ArrayList<ReceiverRecord>> receivers = new HashMap<>();
    public final HashMap<String, ArrayList<ReceiverRecord>> actions = new HashMap<>();

    public static synchronized LocalBroadcaster getInstance(Context context) {
        // Created on the first call and then returned every time; synchronized so concurrent first
        // calls still share one instance. The context is not used.
        if (instance == null) {
            instance = new LocalBroadcaster();
        }
        return instance;
    }

    public static class ReceiverRecord {
        public final IntentFilter filter;
        public final BroadcastReceiver receiver;
        public boolean dead;

        public ReceiverRecord(IntentFilter filter, BroadcastReceiver receiver) {
            this.filter = filter;
            this.receiver = receiver;
        }
    }
}
