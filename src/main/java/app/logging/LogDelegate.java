/*
 * Defines a four-level logging sink, plus a static factory for a default that forwards every level
 * to android.util.Log under the single shared TAG.
 */
package app.logging;

import android.util.Log;

/**
 * Where Logger sends its messages; the default one writes them to android.util.Log.
 */
public interface LogDelegate {

    String TAG = "Logger";

    void verbose(String msg);

    void debug(String msg);

    void warning(String msg);

    void error(String msg);

    /**
     * Each call returns a new stateless anonymous instance, mapping verbose, debug, warning and
     * error to Log.v, Log.d, Log.w and Log.e.
     */
    static LogDelegate createDefault() {
        return new LogDelegate() {
            @Override
            public void verbose(String msg) {
                Log.v(TAG, msg);
            }

            @Override
            public void debug(String msg) {
                Log.d(TAG, msg);
            }

            @Override
            public void warning(String msg) {
                Log.w(TAG, msg);
            }

            @Override
            public void error(String msg) {
                Log.e(TAG, msg);
            }
        };
    }
}
