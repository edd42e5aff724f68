package com.dalnono.entities;

import com.dalnono.utilities.Utilities;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A purchase order as it arrives on one license plate: its lines on the plate (PODetails), the
 * receiving bin, and how many of its plates are received of those shipped. The JSON names are
 * the field names.
 */
public class EnPO implements Serializable {
    private static final long serialVersionUID = 1L;

    private int POID;
    private String PONumber;
    private String LpNumber;
    private String BinNumber;
    private int TotalLpReceived;
    private int TotalLpShipped;
    private boolean AllowEdits;
    private ArrayList<EnPODetails> PODetails = new ArrayList<>();

    public int getPOID() {
        return POID;
    }

    public String getPONumber() {
        return PONumber;
    }

    public String getLpNumber() {
        return LpNumber;
    }

    public String getBinNumber() {
        return BinNumber;
    }

    public void setBinNumber(String binNumber) {
        BinNumber = binNumber;
    }

    public int getTotalLpReceived() {
        return TotalLpReceived;
    }

    public int getTotalLpShipped() {
        return TotalLpShipped;
    }

    public boolean isAllowEdits() {
        return AllowEdits;
    }

    public ArrayList<EnPODetails> getPODetails() {
        return PODetails;
    }

    /**
     * The purchase order with its lines as JSON, for receiving it (api/po/container).
     */
    public String objectToString() {
        StringBuilder details = new StringBuilder();
        for (EnPODetails detail : PODetails) {
            if (details.length() > 0) details.append(",");
            details.append(detail.objectToString());
        }
        return "{\"POID\":" + POID + ",\"PONumber\":\"" + Utilities.escapeQuotes(PONumber) + "\",\"LpNumber\":\""
                + Utilities.escapeQuotes(LpNumber) + "\",\"BinNumber\":\"" + Utilities.escapeQuotes(BinNumber)
                + "\",\"AllowEdits\":" + AllowEdits + ",\"PODetails\":[" + details + "]}";
    }
}
