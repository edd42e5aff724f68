/*
 * A tag named by its key bytes, holding a TagFields collection. The dirty and error states are
 * derived from the fields each time they are asked for.
 */
package com.honeywell.scanner.sdk.common;

public class Tag {
    public TagFields tagFields;

    private boolean m_fDirty = false;
    private byte[] m_TagKey;

    public Tag(byte[] TagKey) {
        m_TagKey = TagKey;
        tagFields = new TagFields();
    }

    public byte[] getTagKey() {
        return m_TagKey;
    }

    public boolean isDirty() {
        return tagFields.isDirty();
    }

    /**
     * True when any field's status is not STATUS_OK; a tag with no fields is never in error.
     */
    public boolean isError() {
        int cnt = tagFields.getItemCount();
        if (cnt > 0) {
            TagField[] pfields = tagFields.getFieldArray();
            for (int ii = 0; ii < cnt; ii++) {
                if (pfields[ii].getStatus() != TagField.STATUS_OK)
                    return true;
            }
        }
        return false;
    }

    public String toString() {
        // Skips the first key byte, so a 5-byte key yields a 4-character string. The key must have
        // at least one byte.
        return new String(m_TagKey, 1, m_TagKey.length - 1);
    }
}
