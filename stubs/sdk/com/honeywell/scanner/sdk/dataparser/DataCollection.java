// Stand-in for the Honeywell BT scanner SDK's DataCollection (the vendor SDK is not served by any registry); written from the tree's callers.
package com.honeywell.scanner.sdk.dataparser;

/**
 * Collects the bytes read from a scanner connection and hands them to the SDK's DataParser, which
 * calls the listener for each parsed packet, or for each chunk unparsed in receive mode 1.
 */
public class DataCollection {

    /**
     * DataParser keeps its buffer and receive mode in static fields, so chunks from all
     * connections are fed to it one at a time.
     */
    private static final Object PARSE_LOCK = new Object();

    private final DataParser mDataParser;

    public DataCollection() {
        synchronized (PARSE_LOCK) {
            mDataParser = new DataParser();
        }
    }

    public void setListener(DataParserReceiveDataCallback listener) {
        mDataParser.setListener(listener);
    }

    /**
     * 1 passes every chunk through unparsed; any other value parses.
     */
    public void setReceiveMode(int mode) {
        mDataParser.setReceiveMode(mode);
    }

    /**
     * Takes a copy of the chunk, so the caller may reuse its array.
     */
    public void insetData(byte[] data) {
        SData rawData = new SData(data.length);
        rawData.copyData(data);
        synchronized (PARSE_LOCK) {
            mDataParser.parseData(rawData);
        }
    }
}
