// Stand-in for the missing piece of the Valtalor SDK, written from its callers.
package de.valtalor.sdk.button

interface IButtonOutput {
    fun onButtonPressed(buttonPress: ButtonPress)
}
