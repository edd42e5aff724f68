/*
 * Event carrying one raw tag record and the Tag parsed from it. setTagData copies the bytes and
 * parses them with BRIParser, using BRIReader.FIELD_SEPARATOR.
 */
package com.honeywell.scanner.sdk.common;

import java.util.EventObject;

public class TagEvent extends EventObject {
    private Tag m_Tag = null;
    private byte[] m_RawTagData = null;

    public TagEvent(Object source) {
        super(source);
    }

    public Tag getTag() {
        return m_Tag;
    }

    public byte[] getTagData() {
        return m_RawTagData;
    }

    public String getTagDataString() {
        return new String(m_RawTagData);
    }

    void setTagData(byte[] TagData, int len) {
        // Copies the first len bytes, so later reuse of the caller's buffer does not change the
        // event.
        m_RawTagData = new byte[len];
        System.arraycopy(TagData, 0, m_RawTagData, 0, len);
        m_Tag = null;
        try {
            m_Tag = BRIParser.getTag(m_RawTagData, BRIReader.FIELD_SEPARATOR);
        }
        catch (BRIParserException e) {
            // When the record does not parse, getTag returns null while getTagData still returns
            // the raw bytes.
            m_Tag = null;
        }
    }

}
