package com.zenvonor.swt.client.log;

import com.google.gwt.i18n.client.DateTimeFormat;
import com.google.gwt.libideas.logging.shared.Level;
import com.google.gwt.libideas.logging.shared.Log;
import com.google.gwt.libideas.logging.shared.LogHandler;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.RootPanel;

import java.util.Date;
import java.util.Iterator;

/**
 * Static wrapper class for the {@code Log} API that prefixes statements with "&lt;CLIENT&gt;" and a timestamp.
 */
public final class ClientLogManager {

    /**
     * Controls whether log messages are also added to the HTML page.
     */
    private static boolean webMode = false;
    /**
     * Controls whether or not the ClientLogManager outputs anything.
     */
    private static boolean enabled = false;

    /**
     * Only static members are used; the private constructor keeps the class from being
     * instantiated.
     */
    private ClientLogManager() {
    }

    /**
     * <p>
     * Disables logging.
     * </p>
     * <b>NOTE</b>: This is a one-way switch!
     */
    public static void disable() {
        // Leaves webMode untouched; webModeLog also checks enabled, so no labels are added
        // afterwards.
        enabled = false;
    }

    /**
     * Use this to wrap Log.addLogHandler()
     * 
     * @param handler
     *            This mirrors {Log#addLogHandler(LogHandler)}
     * @return This mirrors {Log#addLogHandler(LogHandler)}.
     */
    public static boolean addLogHandler(LogHandler handler) {
        // While disabled the handler is neither registered nor kept, and false is returned.
        return enabled ? Log.addLogHandler(handler) : false;
    }

    /**
     * Use this to wrap Log.clearLogHandlers()
     */
    public static void clearLogHandlers() {
        if (enabled) {
            Log.clearLogHandlers();
        }
    }

    /**
     * This is used to configure web mode logging which outputs the log messages to the
     * HTML page using GWT panels. Web mode logging can only occur when logging is enabled.
     * 
     * @param mode
     *            {@code true} to add log messages to the HTML page.
     */
    public static void setWebMode(boolean mode) {
        // Stored even while logging is disabled; webModeLog checks both flags on every message, so
        // the setting takes effect once both are true.
        webMode = mode;
    }

    /**
     * Use this to wrap Log#config(String)
     * 
     * @param msg
     *            This mirrors {Log#config(String)}
     */
    public static void config(String msg) {
        // The null category is passed straight through to the Log call.
        config(msg, null);
    }

    /**
     * Use this to wrap Log#config(String, String)
     * 
     * @param msg
     *            This mirrors {Log#config(String, String)}
     * @param category
     *            This mirrors {Log#config(String, String)}
     */
    public static void config(String msg, String category) {
        // The page label is added before Log is called, and each call formats the message
        // separately, so the two timestamps can differ by a second.
        if (enabled) {
            webModeLog(msg);
            Log.config(formatMessage(msg), category);
        }
    }

    /**
     * Use this to wrap Log#fine(String)
     * 
     * @param msg
     *            This mirrors {Log#fine(String)}
     */
    public static void fine(String msg) {
        fine(msg, null);
    }

    /**
     * Use this to wrap Log#fine(String, String)
     * 
     * @param msg
     *            This mirrors {Log#fine(String, String)}
     * @param category
     *            This mirrors {Log#fine(String, String)}
     */
    public static void fine(String msg, String category) {
        if (enabled) {
            webModeLog(msg);
            Log.fine(formatMessage(msg), category);
        }
    }

    /**
     * Use this to wrap Log#finer(String)
     * 
     * @param msg
     *            This mirrors {Log#finer(String)}
     */
    public static void finer(String msg) {
        finer(msg, null);
    }

    /**
     * Use this to wrap Log#finer(String, String)
     * 
     * @param msg
     *            This mirrors {Log#finer(String, String)}
     * @param category
     *            This mirrors {Log#finer(String, String)}
     */
    public static void finer(String msg, String category) {
        if (enabled) {
            webModeLog(msg);
            Log.finer(formatMessage(msg), category);
        }
    }

    /**
     * Use this to wrap Log#finest(String)
     * 
     * @param msg
     *            This mirrors {Log#finest(String)}
     */
    public static void finest(String msg) {
        finest(msg, null);
    }

    /**
     * Use this to wrap Log#finest(String, String)
     * 
     * @param msg
     *            This mirrors {Log#finest(String, String)}
     * @param category
     *            This mirrors {Log#finest(String, String)}
     */
    public static void finest(String msg, String category) {
        if (enabled) {
            webModeLog(msg);
            Log.finest(formatMessage(msg), category);
        }
    }

    /**
     * Use this to wrap Log#getDefaultLevel()
     * 
     * @return This mirrors {Log#getDefaultLevel()}.
     */
    public static Level getDefaultLevel() {
        // Reports Level.OFF while disabled, matching the no-output behavior of the other wrappers.
        return enabled ? Log.getDefaultLevel() : Level.OFF;
    }

    /**
     * Use this to wrap Log#info(String)
     * 
     * @param msg
     *            This mirrors {Log#info(String)}
     */
    public static void info(String msg) {
        info(msg, null);
    }

    /**
     * Use this to wrap Log#info(String, String)
     * 
     * @param msg
     *            This mirrors {Log#info(String, String)}
     * @param category
     *            This mirrors {Log#info(String, String)}
     */
    public static void info(String msg, String category) {
        if (enabled) {
            webModeLog(msg);
            Log.info(formatMessage(msg), category);
        }
    }

    /**
     * Use this to wrap Log#isLoggable(Level)
     * 
     * @param level
     *            This mirrors {Log#isLoggable(Level)}
     * @return This mirrors {Log#isLoggable(Level)}.
     */
    public static boolean isLoggable(Level level) {
        // Every level reports not loggable while disabled, so callers can skip building messages.
        return enabled ? Log.isLoggable(level) : false;
    }

    /**
     * Use this to wrap Log#isLoggingMinimal()
     * 
     * @return This mirrors {Log#isLoggingMinimal()}.
     */
    public static boolean isLoggingMinimal() {
        // Disabled counts as minimal logging.
        return enabled ? Log.isLoggingMinimal() : true;
    }

    /**
     * Use this to wrap Log#isLoggingSupported()
     * 
     * @return This mirrors {Log#isLoggingSupported()}.
     */
    public static boolean isLoggingSupported() {
        // Reported as unsupported while disabled, whatever the underlying Log supports.
        return enabled ? Log.isLoggingSupported() : false;
    }

    /**
     * Use this to wrap Log#levelIterator()
     * 
     * @return This mirrors {Log#levelIterator()}.
     */
    @SuppressWarnings("rawtypes")
	public static Iterator levelIterator() {
        // Returns null, not an empty iterator, while disabled; callers must check for null before
        // iterating.
        return enabled ? Log.levelIterator() : null;
    }

    /**
     * Use this to wrap Log#log(String, Level, String, Throwable)
     * 
     * @param msg
     *            This mirrors {Log#log(String, Level, String, Throwable)}
     * @param level
     *            This mirrors {Log#log(String, Level, String, Throwable)}
     * @param category
     *            This mirrors {Log#log(String, Level, String, Throwable)}
     * @param e
     *            This mirrors {Log#log(String, Level, String, Throwable)}
     */
    public static void log(String msg, Level level, String category, Throwable e) {
        if (enabled) {
            webModeLog(msg);
            // The level, category and throwable go to Log unchanged; only the message gets the
            // prefix.
            Log.log(formatMessage(msg), level, category, e);
        }
    }

    /**
     * Use this to wrap Log#removeLogHandler(LogHandler)
     * 
     * @param handler
     *            This mirrors {Log#removeLogHandler(LogHandler)}
     */
    public static void removeLogHandler(LogHandler handler) {
        if (enabled) {
            Log.removeLogHandler(handler);
        }
    }

    /**
     * Use this to wrap Log#setDefaultLevel(Level)
     * 
     * @param newLevel
     *            This mirrors {Log#setDefaultLevel(Level)}
     */
    public static void setDefaultLevel(Level newLevel) {
        if (enabled) {
            Log.setDefaultLevel(newLevel);
        }
    }

    /**
     * Use this to wrap Log#setLevel(String, Level)
     * 
     * @param category
     *            This mirrors {Log#setLevel(String, Level)}
     * @param level
     *            This mirrors {Log#setLevel(String, Level)}
     */
    public static void setLevel(String category, Level level) {
        if (enabled) {
            Log.setLevel(category, level);
        }
    }

    /**
     * Use this to wrap Log#severe(String)
     * 
     * @param msg
     *            This mirrors {Log#severe(String)}
     */
    public static void severe(String msg) {
        severe(msg, null);
    }

    /**
     * Use this to wrap Log#severe(String, String)
     * 
     * @param msg
     *            This mirrors {Log#severe(String, String)}
     * @param category
     *            This mirrors {Log#severe(String, String)}
     */
    public static void severe(String msg, String category) {
        // Delegates with no throwable; the three-argument overload does the enabled check.
        severe(msg, category, null);
    }

    /**
     * Use this to wrap Log#severe(String, String, Throwable)
     * 
     * @param msg
     *            This mirrors {Log#severe(String, String, Throwable)}
     * @param category
     *            This mirrors {Log#severe(String, String, Throwable)}
     * @param e
     *            This mirrors {Log#severe(String, String, Throwable)}
     */
    public static void severe(String msg, String category, Throwable e) {
        if (enabled) {
            webModeLog(msg);
            Log.severe(formatMessage(msg), category, e);
        }
    }

    /**
     * Use this to wrap Log#splitCategory(String)
     * 
     * @param category
     *            This mirrors {Log#splitCategory(String)}
     * @return This mirrors {Log#splitCategory(String)}.
     */
    public static String[] splitCategory(String category) {
        // An empty array rather than null while disabled, so callers can iterate without a null
        // check.
        return enabled ? Log.splitCategory(category) : new String[0];
    }

    /**
     * Use this to wrap Log#warning(String)
     * 
     * @param msg
     *            This mirrors {Log#warning(String)}
     */
    public static void warning(String msg) {
        warning(msg, null);
    }

    /**
     * Use this to wrap Log#warning(String, String)
     * 
     * @param msg
     *            This mirrors {Log#warning(String, String)}
     * @param category
     *            This mirrors {Log#warning(String, String)}
     */
    public static void warning(String msg, String category) {
        // Delegates with no throwable, like severe(String, String).
        warning(msg, category, null);
    }

    /**
     * Use this to wrap Log#warning(String, String, Throwable)
     * 
     * @param msg
     *            This mirrors {Log#warning(String, String, Throwable)}
     * @param category
     *            This mirrors {Log#warning(String, String, Throwable)}
     * @param e
     *            This mirrors {Log#warning(String, String, Throwable)}
     */
    public static void warning(String msg, String category, Throwable e) {
        if (enabled) {
            webModeLog(msg);
            Log.warning(formatMessage(msg), category, e);
        }
    }

    /**
     * Builds "<CLIENT> [MM/dd/yyyy hh:mm:ss]: " plus the message. hh is the 12-hour clock and the
     * pattern has no AM/PM marker, so 09:00 and 21:00 both show as 09. A null message appears as
     * the text "null".
     */
    private static String formatMessage(String message) {
        if (enabled) {
            final Date now = new Date();
            // DateTimeFormat formats in the browser's local time zone.
            StringBuffer accum = new StringBuffer("<CLIENT> [" + DateTimeFormat.getFormat("MM/dd/yyyy hh:mm:ss").format(
                    now) + "]");
            accum.append(": " + message);
            return accum.toString();
        }
        // Disabled: the message is returned without prefix or timestamp.
        return message;
    }

    /**
     * Every call appends a new Label to the root panel, so the page grows by one line per logged
     * message.
     */
    private static void webModeLog(String msg) {
        if (webMode && enabled)
            RootPanel.get().add(new Label(formatMessage(msg)));
    }
}
