// Stand-in for the missing piece of the Valtalor SDK, written from its callers.
package de.valtalor.sdk.button

interface IPgTriggersUnblockedOutput {
    fun onPgTriggersUnblocked()
}
