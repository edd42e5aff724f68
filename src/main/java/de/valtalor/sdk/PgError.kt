package de.valtalor.sdk

/**
 * Class to communicate Pg SDK errors.
 *
 * @property errorCode the error code.
 */
data class PgError(val errorCode: Int) {

    /**
     * Companion that holds a set of static values as error code.
     */
    companion object {

        /**
         * The error code indicating that there is an error.
         */
        const val OTHER_ERROR = 0

        /**
         * The error code indicating that the service has timed out while waiting for a reply.
         */
        const val TIMEOUT = 2

        /**
         * The error code indicating that one of the arguments is invalid.
         */
        const val INVALID_ARGUMENT = 3

        /**
         * The error code indicating that the device is busy.
         */
        const val DEVICE_BUSY = 4

        /**
         * The error code indicating that the action is not supported.
         */
        const val NOT_SUPPORTED = 5

        /**
         * The error code indicating that there is no valid license the provide the requested feature.
         */
        const val NO_LICENSE = 6

        /**
         * The error code indicating that a command cannot be executed without an Display connected.
         */
        const val NOT_CONNECTED_TO_DEVICE = 7

        /**
         * The error code indicating that the service is not connected to an app.
         */
        const val NOT_CONNECTED_TO_APP = 8

        /**
         * The error code indicating that the maximum of commands has been reached.
         */
        const val COMMAND_QUEUE_LIMIT_REACHED = 9

        /**
         * The error code indicating that the command has been canceled by another command sent to the queue.
         */
        const val CANCELED_BY_COMMAND_QUEUE_REPLACE = 10

        /**
         * The error code indicating that the app version is unsupported.
         */
        const val NO_OR_UNSUPPORTED_APP_VERSION = 11
    }

    /**
     * Replaces the data-class string with the bare constant name, for example PgError(4) prints
     * DEVICE_BUSY. equals and hashCode still compare errorCode, so two errors can print alike yet
     * differ.
     */
    override fun toString(): String {

        // No constant uses 1. Code 1, negatives and any code above 11 fall to else and print
        // OTHER_ERROR, so they are indistinguishable from code 0 in logs.
        return when (this.errorCode) {
            OTHER_ERROR -> "OTHER_ERROR"
            TIMEOUT -> "TIMEOUT"
            INVALID_ARGUMENT -> "INVALID_ARGUMENT"
            DEVICE_BUSY -> "DEVICE_BUSY"
            NOT_SUPPORTED -> "NOT_SUPPORTED"
            NO_LICENSE -> "NO_LICENSE"
            NOT_CONNECTED_TO_DEVICE -> "NOT_CONNECTED_TO_DEVICE"
            NOT_CONNECTED_TO_APP -> "NOT_CONNECTED_TO_APP"
            COMMAND_QUEUE_LIMIT_REACHED -> "COMMAND_QUEUE_LIMIT_REACHED"
            CANCELED_BY_COMMAND_QUEUE_REPLACE -> "CANCELED_BY_COMMAND_QUEUE_REPLACE"
            NO_OR_UNSUPPORTED_APP_VERSION -> "NO_OR_UNSUPPORTED_APP_VERSION"
            else -> "OTHER_ERROR"
        }
    }

}
