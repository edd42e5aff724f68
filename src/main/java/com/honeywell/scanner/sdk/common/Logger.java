/*
 * Gates Android log output with a static on/off switch and a minimum severity, and traces raw
 * bytes as one log line per transfer. Byte tracing takes three steps on one instance: startLogIO
 * arms it and writes the direction prefix, logIO(byte) appends each byte, and flushLogIO writes
 * the line. logIO over an array runs all three steps. The switch and the threshold are static, so
 * every instance obeys the same settings.
 */
package com.honeywell.scanner.sdk.common;

import android.util.Log;

public class Logger {

    static final int DIR_SEND = 2;

    static final int DIR_RECV = 1;

    static final String LOG_TAG = "BRIReaderLib";

    public static final int SEVERITY_DEBUG = 1;

    public static final int SEVERITY_INFO = 2;

    public static final int SEVERITY_WARNING = 3;

    public static final int SEVERITY_ERROR = 4;

    private static final String LOG_FILTER_FILE_NAME = ".logfilter";

    private static final String ALL_TAGS_FILTER = "*";

    /**
     * Minimum severity that logTrace writes. It stays 0 until an enableLogging call sets it, and
     * disableLogging leaves it unchanged.
     */
    private static int traceSeverity;

    static boolean logEnabled = false;

    /**
     * Static, so startLogIO on any instance turns byte tracing on or off for all instances, while
     * each instance keeps its own line buffer.
     */
    private static boolean logIOEnabled = false;

    private String sendPrefix = "> ";

    private String recvPrefix = "< ";

    private StringBuffer ioMsgBuffer = new StringBuffer();

    Logger() {
    }

    public static boolean isLoggingEnabled() {
        return logEnabled;
    }

    public static int getLogSeverityLevel() {
        return traceSeverity;
    }

    public static void enableLogging() {
        logEnabled = true;
        traceSeverity = SEVERITY_INFO;
    }

    public static void enableLogging(int severityLevel) {
        Log.i(LOG_TAG, "Enable logging with severityLevel: " + severityLevel);
        logEnabled = true;
        traceSeverity = severityLevel;
    }

    public static void disableLogging() {
        Log.i(LOG_TAG, "Disable logging");
        logEnabled = false;
    }

    static Logger logger = null;

    /**
     * Creates the shared instance on the first call and returns that same instance afterwards.
     */
    static Logger getInstance() {
        if (logger == null)
            logger = new Logger();

        return logger;
    }

    void logTrace(String msg, int severityLevel) {
        if (!logEnabled)
            return;

        // With the threshold at SEVERITY_WARNING (3), an INFO (2) message is dropped and an ERROR
        // (4) message is written. A level at or above the threshold but outside 1 to 4 matches no
        // case and writes nothing.
        if (severityLevel < traceSeverity)
            return;

        switch (severityLevel) {
            case SEVERITY_ERROR:
                Log.e(LOG_TAG, msg);
                break;
            case SEVERITY_WARNING:
                Log.w(LOG_TAG, msg);
                break;
            case SEVERITY_INFO:
                Log.i(LOG_TAG, msg);
                break;
            case SEVERITY_DEBUG:
                Log.d(LOG_TAG, msg);
        }
    }

    void startLogIO(int direction) {
        // Byte tracing needs logging on and a threshold of SEVERITY_INFO or lower. The result
        // holds until the next startLogIO.
        logIOEnabled = logEnabled && (traceSeverity <= SEVERITY_INFO);

        if (!logIOEnabled)
            return;

        ioMsgBuffer = new StringBuffer(128);

        if (direction == DIR_SEND)
            ioMsgBuffer.append(sendPrefix);
        else
            ioMsgBuffer.append(recvPrefix);
    }

    void flushLogIO() {
        if (!logIOEnabled)
            return;

        // A length of 2 or less means only the prefix is present, so lines without bytes are
        // skipped.
        if ((traceSeverity > SEVERITY_INFO) || (ioMsgBuffer.length() <= 2))
            return;

        Log.i(LOG_TAG, ioMsgBuffer.toString());
    }

    void logIO(byte b) {
        if (!logIOEnabled)
            return;

        // Bytes 32 to 122 print as characters; any other byte prints as hex in brackets, so a
        // carriage return becomes [0D]. Java bytes are signed, so 0x80 to 0xFF are negative, take
        // this branch and still print as 80 to FF.
        if ((b < 32) || (b > 122))
            ioMsgBuffer.append(String.format("[%02X]", b));
        else
            ioMsgBuffer.append((char) (b & 0xff));
    }

    /**
     * A count of zero or less writes nothing, because only the prefix would be in the line.
     */
    void logIO(byte[] data, int offset, int count, int direction) {
        if (!logEnabled)
            return;

        startLogIO(direction);
        for (int i = offset; i < offset + count; i++)
            logIO(data[i]);
        flushLogIO();
    }

    void logIO(byte[] data, int direction) {
        if (!logEnabled)
            return;

        logIO(data, 0, data.length, direction);
    }
}
