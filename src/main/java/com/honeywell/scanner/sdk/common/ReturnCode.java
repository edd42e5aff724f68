/*
 * Result codes returned by ScannersManager and other SDK calls.
 */
package com.honeywell.scanner.sdk.common;

public enum ReturnCode {
    Success,
    NO_Correct_Peripheral,
    NO_CONNECTION,
    NO_Instance,
    Error_Parameter,
    Exist_instance,
    Error_Not_Supported,
}
