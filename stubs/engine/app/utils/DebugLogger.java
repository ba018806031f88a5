// Stand-in for the maker's engine SDK logger, which no registry serves.
package engine.app.utils;

import android.util.Log;

public class DebugLogger {
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
