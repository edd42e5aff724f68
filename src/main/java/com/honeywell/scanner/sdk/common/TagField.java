/*
 * One tag field value held as bytes, readable as text or as a number. A leading 'H' marks
 * hexadecimal text; any other text is read as decimal. Every public setter marks the field dirty.
 * The status is set only from this package, and Tag.isError reads it.
 */
package com.honeywell.scanner.sdk.common;

public class TagField {
    public static final int STATUS_OK = 0;

    public static final int STATUS_READ_ERROR = 1;

    public static final int STATUS_WRITE_ERROR = 2;

    public static final int STATUS_PRIVILEGE_ERROR = 3;

    public static final int STATUS_UNKNOWN = 4;

    public static final int STATUS_AD_ERROR = 5;

    public static final int STATUS_PC_ERROR = 6;

    public static final int STATUS_MEMOVRN_ERROR = 7;

    public static final int STATUS_POWER_ERROR = 8;

    /**
     * The largest unsigned value that fits in 1 to 4 bytes, indexed by byteLen - 1.
     */
    private static final long[] MAX_INT_DATA_VALUES = {0xff, 0xffff, 0xffffff, 0xffffffffL};

    byte[] fieldData;

    int status = 0;

    private boolean m_fDirty;

    public TagField(byte[] data) {
        fieldData = data;
        m_fDirty = true;
    }

    /**
     * Lets package code build a field with a chosen dirty state, for example one that is not
     * dirty.
     */
    TagField(byte[] data, boolean fDirty) {
        fieldData = data;
        m_fDirty = fDirty;
    }

    public byte[] getData() {
        return fieldData;
    }

    public String getDataString() {
        return new String(fieldData);
    }

    public int getDataInt() {
        // "H1F" and "31" both give 31. Text that does not parse, or exceeds the int range such as
        // "HFFFFFFFF", throws NumberFormatException; getDataLong accepts such values.
        String data = getDataString();
        if (data.startsWith("H"))
            return Integer.parseInt(data.substring(1), 16);
        else
            return Integer.parseInt(data);
    }

    public long getDataLong() {
        String data = getDataString();
        if (data.startsWith("H"))
            return Long.parseLong(data.substring(1), 16);
        else
            return Long.parseLong(data);
    }

    public int getStatus() {
        return status;
    }

    public boolean isDirty() {
        return m_fDirty;
    }

    public void setDirty(boolean fDirty) {
        m_fDirty = fDirty;
    }

    public void setData(byte[] data) {
        fieldData = data;
        m_fDirty = true;
    }

    public void setData(String strData) {
        setData(strData.getBytes());
    }

    /**
     * Pads with chPadding or cuts to exactly maxLen bytes: "AB" with '0' and 4 gives "AB00", and
     * "ABCDE" with 3 gives "ABC".
     */
    public void setData(String strData, byte chPadding, int maxLen) {
        byte[] outData = new byte[maxLen];
        byte[] inData = strData.getBytes();

        int len = inData.length;

        int pad = maxLen - len;
        if (pad > 0) {
            System.arraycopy(inData, 0, outData, 0, len);

            for (int ii = 0; ii < pad; ii++) {
                outData[len + ii] = chPadding;
            }
        }
        else {
            System.arraycopy(inData, 0, outData, 0, maxLen);
        }

        setData(outData);
    }

    public boolean setDataHex(long value, int byteLen) {
        boolean rc = false;
        // Allows one 'H' plus two hex digits per byte. For 255 with byteLen 2, maxLen is 5, the
        // hex text "ff" has 2 digits, pad is 2, and the result is "H00ff".
        int maxLen = byteLen * 2 + 1;
        int lenAftConv = maxLen;
        byte[] outData = new byte[maxLen];
        byte[] convData = null;
        convData = Long.toHexString(value).getBytes();
        lenAftConv = convData.length;

        int pad = maxLen - 1 - lenAftConv;

        // Negative values and byte lengths of zero or less leave the field unchanged and return
        // false.
        if ((value < 0) || (byteLen <= 0))
            return rc;

        if (pad > 0) {
            outData[0] = 'H';
            for (int i = 1; i <= pad; i++)
                outData[i] = '0';
            System.arraycopy(convData, 0, outData, pad + 1, convData.length);
            rc = true;
        }
        else if (pad == 0) {
            outData[0] = 'H';
            System.arraycopy(convData, 0, outData, 1, convData.length);
            rc = true;
        }

        if (rc) {
            setData(outData);
        }

        return rc;
    }

    public boolean setDataInt(long value, int byteLen) {
        // byteLen must be 1 to 4, and the value must fit in that many unsigned bytes: 256 with
        // byteLen 1 is rejected. The value is stored as unpadded decimal text.
        if ((byteLen <= 0) || (byteLen > MAX_INT_DATA_VALUES.length))
            return false;

        if ((value < 0) || (value > MAX_INT_DATA_VALUES[byteLen - 1]))
            return false;

        String strValue = Long.toString(value);

        setData(strValue.getBytes());
        return true;
    }

    public String toString() {
        return new String(fieldData);
    }

    void setStatus(int status) {
        this.status = status;
    }

}
