// Stand-in for the Zebra Scanner Control SDK's ConfigurationUpdateEvent (not served by any registry); written from the app's callers.
package com.zebra.barcode.sdk.sms;

/**
 * Progress of a scanner configuration update, handed to
 * IDcsSdkApiDelegate.dcssdkEventConfigurationUpdate. The app only receives it; only the SDK
 * creates it.
 */
public class ConfigurationUpdateEvent {

    ConfigurationUpdateEvent() {
    }
}
