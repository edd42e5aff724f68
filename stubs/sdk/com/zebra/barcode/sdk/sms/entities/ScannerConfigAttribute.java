// Stand-in for the Zebra Scanner Control SDK's ScannerConfigAttribute (not served by any registry); written from the tree's callers.
package com.zebra.barcode.sdk.sms.entities;

/**
 * One attribute (a scanner parameter and its value) of a scanner configuration; ScannerConfig
 * lists them. The tree only names the type (in the configuration's getters and setters); nothing
 * in it makes or reads one, so it has no members.
 */
public class ScannerConfigAttribute {
}
