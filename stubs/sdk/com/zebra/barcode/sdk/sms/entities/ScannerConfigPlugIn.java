// Stand-in for the Zebra Scanner Control SDK's ScannerConfigPlugIn (not served by any registry); written from the tree's callers.
package com.zebra.barcode.sdk.sms.entities;

/**
 * The plug-in a scanner configuration was made for; ScannerConfigMetaData holds it. The tree only
 * names the type (in the configuration's getters and setters); nothing in it makes or reads one,
 * so it has no members.
 */
public class ScannerConfigPlugIn {
}
