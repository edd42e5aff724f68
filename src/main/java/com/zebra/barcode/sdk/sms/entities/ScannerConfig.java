/*
 * Holds one scanner configuration as a plain mutable bean: version strings, a metadata block, two
 * attribute lists and a hash string. toString renders it as an XML document by wrapping each
 * part's own string in a fixed element, so the output is only as complete as the fields set
 * beforehand.
 */
package com.zebra.barcode.sdk.sms.entities;

import java.util.ArrayList;

public class ScannerConfig {

    private String version;
    private String appVersion;
    private ScannerConfigMetaData scannerConfigMetaData;
    private ArrayList<ScannerConfigAttribute> attrList;
    private ArrayList<ScannerConfigAttribute> extendedAttrList;
    private String selfHash;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public ScannerConfigMetaData getSCNCNFGMetaData() {
        return scannerConfigMetaData;
    }

    public void setSCNCNFGMetaData(ScannerConfigMetaData scannerConfigMetaData) {
        this.scannerConfigMetaData = scannerConfigMetaData;
    }

    public ArrayList<ScannerConfigAttribute> getAttrList() {
        return attrList;
    }

    public void setAttrList(ArrayList<ScannerConfigAttribute> attrList) {
        this.attrList = attrList;
    }

    public ArrayList<ScannerConfigAttribute> getExtendedAttrList() {
        return extendedAttrList;
    }

    public void setExtendedAttrList(ArrayList<ScannerConfigAttribute> extendedAttrList) {
        this.extendedAttrList = extendedAttrList;
    }

    public String getSelfHash() {
        return selfHash;
    }

    public void setSelfHash(String selfHash) {
        this.selfHash = selfHash;
    }

    @Override
    public String toString() {
        // A null string field prints as the word null through concatenation, while a null list
        // yields an empty element. Each list's "[a, b]" form has its commas and brackets stripped,
        // so two attributes whose strings are a and b appear as "a b". This also strips those
        // characters from inside the attributes' own text.
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" +
                "<scannerconfig" + " version=\"" + version + "\" " + " app-version=\"" + appVersion + "\">\n" +
                " <metadata>" + scannerConfigMetaData + "\n" +
                "  </metadata>\n" +
                " <attrib_list>" + ((attrList != null) ? (attrList.toString().replace(",", "").replace("[", "").replace("]", "")) : "") + "\n" +
                "  </attrib_list>\n" +
                " <extended_attrib_list>" + ((extendedAttrList != null) ? (extendedAttrList.toString().replace(",", "").replace("[", "").replace("]", "")) : "") + "\n" +
                "  </extended_attrib_list>\n" +
                " <self-hash>" + selfHash + "</self-hash>\n" +
                "</scannerconfig>";
    }
}
