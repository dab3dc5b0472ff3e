/*
 * Forwards log messages to a LogDelegate, but drops every message while the enabled flag is off,
 * and it starts off. getInstance lazily builds one shared instance with the default delegate. The
 * public constructor makes independent loggers with a chosen delegate, falling back to the default
 * when given null. Each level has a plain method and a format method.
 */
package app.logging;

import java.util.Locale;

/**
 * logger class for log messages
 */
public class Logger {

    private static volatile Logger instance = null;
    /**
     * Starts false, so nothing reaches the delegate until setEnabled(true) is called on this same
     * instance.
     */
    private boolean enabled = false;
    private final LogDelegate delegate;

    private Logger() {
        this(null);
    }

    public Logger(LogDelegate delegate) {
        this.delegate = delegate == null ? LogDelegate.createDefault(): delegate;
    }

    public static Logger getInstance() {

        // The outer check skips locking once the instance exists. The inner check, with the
        // volatile field, stops two threads that both saw null from each building an instance.
        if (null == instance) {
            synchronized (Logger.class) {
                if (null == instance) {
                    instance = new Logger();
                }
            }
        }
        return instance;
    }

    public void verbose(String msg)
    {
        if (enabled)
            delegate.verbose(msg);
    }

    /**
     * The format string is applied only when enabled. Locale.ENGLISH keeps digits and decimal
     * points the same whatever the device locale.
     */
    public void verboseFormat(String format, Object ...arg)
    {
        if (enabled)
            delegate.verbose(String.format(Locale.ENGLISH,format,arg));
    }

    public void debug(String msg)
    {
        if (enabled)
            delegate.debug(msg);
    }

    public void debugFormat(String format, Object ...arg)
    {
        if (enabled)
            delegate.debug(String.format(Locale.ENGLISH,format,arg));
    }

    public void warning(String msg)
    {
        if (enabled)
            delegate.warning(msg);
    }

    public void warningFormat(String format, Object ...arg)
    {
        if (enabled)
            delegate.warning(String.format(Locale.ENGLISH,format,arg));
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void error(String msg)
    {
        if (enabled)
            delegate.error(msg);
    }

    public void errorFormat(String format, Object ...arg)
    {
        if (enabled)
            delegate.error(String.format(Locale.ENGLISH,format,arg));
    }
}
