package com.honeywell.scanner.sdk.common;

/**
 * Wraps a TagField array, storing the array reference rather than a copy. A null array counts as
 * zero fields.
 */
public class TagFields {
    private TagField[] m_FieldArray;

    public TagFields() {
        m_FieldArray = null;
    }

    public TagFields(TagField[] FieldArray) {
        m_FieldArray = FieldArray;
    }

    public TagField getField(int nIndex) {
        TagField field = null;
        // Returns null when there is no array or the index is outside 0 to count - 1.
        if ((m_FieldArray != null) && (nIndex >= 0) && (nIndex < m_FieldArray.length)) {
            field = m_FieldArray[nIndex];
        }
        return field;
    }

    public int getItemCount() {
        if (m_FieldArray != null) {
            return m_FieldArray.length;
        }
        else {
            return 0;
        }
    }

    public TagField[] getFieldArray() {
        // Returns the stored array itself, which may be null.
        return m_FieldArray;
    }

    public void setFields(TagField[] fields) {
        m_FieldArray = fields;
    }

    /**
     * True as soon as any field is dirty; with no array it is false.
     */
    boolean isDirty() {
        if (m_FieldArray != null) {
            for (int ii = 0; ii < m_FieldArray.length; ii++) {
                if (m_FieldArray[ii].isDirty())
                    return true;
            }
        }
        return false;
    }
}
