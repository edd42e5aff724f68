// Stand-in for the missing piece of the Valtalor SDK, written from its callers.
package de.valtalor.sdk

enum class ConnectionStatus {
    CONNECTED,
    DISCONNECTED,
    CONNECTING,
    ERROR,
    RECONNECTING,
    SETTING_UP,
    SEARCHING,
}
