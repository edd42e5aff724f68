package de.valtalor.sdk.utils

import android.util.Log

/**
 * Internal Object that defines loggingLevel and has logging functions mainly for debugging.
 * Level depends on Log.X.
 *
 * Use i,d,e, or w like Log is used normally.
 * Logging level may be changed by setting the "property" loggingLevel.
 */
internal object Logger {

    /**
     * Levels for logging statements `Log.X`.
     *
     * @property id The ids are used to compare level of logging
     */
    enum class Level(val id: Int) {
        /**
         * Ids set the order of the levels: log() emits a statement only when loggingLevel.id >=
         * its level id, so Off (-1) suppresses every call.
         */
        Off(-1),
        Error(0), // Log.ERROR,
        Warn(1), // Log.WARN,
        Info(2), // Log.INFO,
        Debug(3), // Log.DEBUG,
        Verbose(4) // Log.VERBOSE,
        ;

        /**
         * Debug and Info both map to INFO, so an external logger cannot tell them apart; Verbose
         * falls through to FINEST.
         */
        fun toJavaLoggerLevel(): java.util.logging.Level = when (this) {
            Error -> java.util.logging.Level.SEVERE
            Warn -> java.util.logging.Level.WARNING
            Info -> java.util.logging.Level.INFO
            Debug -> java.util.logging.Level.INFO
            Off -> java.util.logging.Level.OFF
            else -> java.util.logging.Level.FINEST
        }

        /**
         * Off falls through to VERBOSE, but log() never passes Off to Log.println.
         */
        fun toAndroidLoggerLevel(): Int = when (this) {
            Error -> android.util.Log.ERROR
            Warn -> android.util.Log.WARN
            Info -> android.util.Log.INFO
            Debug -> android.util.Log.DEBUG
            else -> android.util.Log.VERBOSE
        }
    }

    /**
     * The loggingLevel define which logging statement is logged and which is skipped.
     * Log statements with level greater than loggingLevel will be skipped
     * e.g. loggingLevel = Warn --> e(),w() log works; d(),v(), i() don't
     * Default is Level.Error.
     */
    var loggingLevel: Level = Level.Error

    /**
     * Is called with every log statement instead of the android logger if set.
     */
    var externalLogger: java.util.logging.Logger? = null

    /**
     * Used for Verbose Log statement (Log.v()).
     * Ignored in console, if loggingLevel < Level.Verbose
     *
     * @param msg   Main body of log text.
     * @param tr    Throwable to also list in the log statement.
     */
    fun v(msg: String? = null, tr: Throwable? = null) = log(Level.Verbose, msg, tr)

    /**
     * Used for Debug Log statement (Log.d()).
     * Ignored in console, if loggingLevel < Level.Debug
     *
     * @param msg   Main body of log text.
     * @param tr    Throwable to also list in the log statement.
     */
    fun d(msg: String? = null, tr: Throwable? = null) = log(Level.Debug, msg, tr)

    /**
     * Joins all params with ", ", e.g. d(1, null) logs "PARAMS: 1, null".
     */
    fun d(vararg params: Any?) = log(Level.Debug, "PARAMS: " + params.joinToString(), null)

    /**
     * Used for Info Log statement (Log.i()).
     * Ignored in console, if loggingLevel < Level.Info
     *
     * @param msg   Main body of log text.
     * @param tr    Throwable to also list in the log statement.
     */
    fun i(msg: String? = null, tr: Throwable? = null) = log(Level.Info, msg, tr)

    /**
     * Used for Warning Log statement (Log.w()).
     * Ignored in console, if loggingLevel < Level.Warn
     *
     * @param msg   Main body of log text.
     * @param tr    Throwable to also list in the log statement.
     */
    fun w(msg: String? = null, tr: Throwable? = null) = log(Level.Warn, msg, tr)

    /**
     * Used for Error Log statement (Log.e()).
     * Ignored in console, if loggingLevel < Level.Error
     *
     * @param msg   Main body of log text.
     * @param tr    Throwable to also list in the log statement.
     */
    fun e(msg: String? = null, tr: Throwable? = null) = log(Level.Error, msg, tr)


    /**
     * At Debug or Verbose the tag carries class and method, e.g. "[LOGGER]Scanner#connect";
     * otherwise only the simple class name. If no caller frame is found, "null" is appended.
     */
    private fun getTag(): String = "[LOGGER]" + if (loggingLevel >= Level.Debug) {
        getCaller()?.let {
            "${it.className?.substringAfterLast(".")}#${it.methodName}"
        }
    } else {
        getCallerClassName()
    }

    private fun getCallerClassName() = getCaller()?.className?.substringAfterLast(".")

    /**
     * Skips frames from Logger itself, Thread.getStackTrace and the VM stack helper, so the first
     * remaining frame is the code that called Logger.
     */
    private fun getCaller(): StackTraceElement? {
        val thread = Thread.currentThread()
        val stackTraceElements = thread.stackTrace
        return stackTraceElements.firstOrNull { element ->
            element.className != Logger::class.java.name &&
                    element.className != Thread::class.java.name &&
                    element.className != "dalvik.system.VMStack"
        }
    }


    /**
     * Generic function called by the functions d, e, i, v and w.
     * Tag is found automatically, msg is enclosed in square brackets to be
     * easier to split from tag.
     *
     * @param level Level for logging statements `Log.X`.
     * @param msg   Main body of log text. (default: null)
     * @param tr    Throwable to also list in the log statement. (default: null)
     */
    private fun log(
        level: Level,
        msg: String? = null,
        tr: Throwable? = null
    ) {
        if (loggingLevel.id >= level.id) {
            val tag = getTag()
            // A null message yields an empty string rather than "[null]".
            val msgWrapped = if (msg == null) "" else "[$msg]"
            val throwable = if (tr == null) {
                ""
            } else {
                "{\n" + "${tr::class.qualifiedName}: ${tr.message}\n${tr.stackTrace.joinToString("\n")}" + "}"
            }
            // With an external logger set, Android logging is skipped entirely, and the tag gets
            // an extra pair of brackets, e.g. "[[LOGGER]Scanner]".
            externalLogger?.let {
                it.log(level.toJavaLoggerLevel(), "[$tag]$msgWrapped$throwable")
                return
            }
            if (level != Level.Off) {
                Log.println(level.toAndroidLoggerLevel(), tag, msgWrapped + throwable)
            }
        }
    }

}
