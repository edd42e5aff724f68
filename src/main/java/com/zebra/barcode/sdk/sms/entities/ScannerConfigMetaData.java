/*
 * Carries the metadata block of a scanner configuration as a mutable bean whose string and list
 * fields are set independently. toString emits only the inner XML of a metadata element and leaves
 * the enclosing tags to the caller, which is how ScannerConfig embeds it between its own metadata
 * tags.
 */
package com.zebra.barcode.sdk.sms.entities;

import java.util.ArrayList;

public class ScannerConfigMetaData {
    private ScannerConfigPlugIn plugIn;
    private ArrayList<ScannerConfigModel> models;
    private String firmware;
    private String configName;
    private String configVersion;
    private String configNote;
    /**
     * Kept as text, not a number, and printed exactly as given; nothing here checks that it is
     * numeric.
     */
    private String rsmAttrBatchSize;
    private String pluginIdentifier;
    private ArrayList<ScannerConfigParameter> configOptions;
    /**
     * A single string, unlike configOptions, so it is printed as one element's text without any
     * splitting or stripping.
     */
    private String rsmAttrExcList;

    public ScannerConfigPlugIn getPlugIn() {
        return plugIn;
    }

    public void setPlugIn(ScannerConfigPlugIn plugIn) {
        this.plugIn = plugIn;
    }

    public ArrayList<ScannerConfigModel> getModels() {
        return models;
    }

    public void setModels(ArrayList<ScannerConfigModel> models) {
        this.models = models;
    }

    public String getFirmware() {
        return firmware;
    }

    public void setFirmware(String firmware) {
        this.firmware = firmware;
    }

    public String getConfigName() {
        return configName;
    }

    public void setConfigName(String configName) {
        this.configName = configName;
    }

    public String getConfigVersion() {
        return configVersion;
    }

    public void setConfigVersion(String configVersion) {
        this.configVersion = configVersion;
    }

    public String getConfigNote() {
        return configNote;
    }

    public void setConfigNote(String configNote) {
        this.configNote = configNote;
    }

    public String getRsmAttrBatchSize() {
        return rsmAttrBatchSize;
    }

    public void setRsmAttrBatchSize(String rsmAttrBatchSize) {
        this.rsmAttrBatchSize = rsmAttrBatchSize;
    }

    public String getPluginIdentifier() {
        return pluginIdentifier;
    }

    public void setPluginIdentifier(String pluginIdentifier) {
        this.pluginIdentifier = pluginIdentifier;
    }

    public ArrayList<ScannerConfigParameter> getConfigOptions() {
        return configOptions;
    }

    public void setConfigOptions(ArrayList<ScannerConfigParameter> configOptions) {
        this.configOptions = configOptions;
    }

    public String getRsmAttrExcList() {
        return rsmAttrExcList;
    }

    public void setRsmAttrExcList(String rsmAttrExcList) {
        this.rsmAttrExcList = rsmAttrExcList;
    }

    @Override
    public String toString() {
        // Starts with a newline and ends without one, because ScannerConfig places the closing
        // metadata tag on its own line after this text. The plug-in's string is appended directly
        // after "<plug-in" with no ">" in between. Lists lose their commas and brackets, so models
        // whose strings are m1 and m2 render as "m1 m2". A null list gives an empty element, but a
        // null string field prints as null.
        return "\n  <plug-in" + plugIn + "</plug-in>\n" +
                "  <models>" + ((models != null) ? (models.toString().replace(",", "").replace("[", "").replace("]", "")) : "") +  "\n" +
                "  </models>\n" +
                "  <firmware>" + firmware + "</firmware>\n" +
                "  <config-name>" + configName + "</config-name>\n" +
                "  <config-version>" + configVersion + "</config-version>\n" +
                "  <config-notes>" + configNote + "</config-notes>\n" +
                "  <rsm-attribute-batch-size>" + rsmAttrBatchSize + "</rsm-attribute-batch-size>\n" +
                "  <plugin-identifier>" + pluginIdentifier + "</plugin-identifier>\n" +
                "  <config-options>" + ((configOptions != null) ? (configOptions.toString().replace(",", "").replace("[", "").replace("]", "")) : "") + "\n" +
                "  </config-options>\n" +
                "  <rsm-attribute-exception-list>" + rsmAttrExcList + "</rsm-attribute-exception-list>";
    }
}
