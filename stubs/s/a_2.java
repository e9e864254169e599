// Stand-in for the shrunk name of androidx.collection.ArrayMap, the served class it extends.
package s;

import androidx.collection.ArrayMap;

public class a_2<K, V> extends ArrayMap<K, V> {
}
