/*
 * Callback contract that receives a single boolean flag for keyboard visibility.
 */
package com.dalnono.interfaceapp;

public interface KeyboardVisibilityListener {
    void onKeyboardVisibilityChanged(boolean isOpen);
}
