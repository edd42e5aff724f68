// Stand-in for the Zebra Scanner Control SDK's ScannerConfigModel (not served by any registry); written from the tree's callers.
package com.zebra.barcode.sdk.sms.entities;

/**
 * One scanner model a scanner configuration applies to; ScannerConfigMetaData lists them. The
 * tree only names the type (in the configuration's getters and setters); nothing in it makes or
 * reads one, so it has no members.
 */
public class ScannerConfigModel {
}
