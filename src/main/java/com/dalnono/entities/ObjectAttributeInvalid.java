/*
 * Describes one object attribute that failed validation: its name, type, description, data type,
 * number, length, value, default and required flag. It also holds the validator that records why
 * the attribute failed. It mirrors most fields of ObjectAttribute but is Serializable rather than
 * Parcelable and has no lock flags or image lists. Instances of it fill the InvalidObjects list of
 * ObjectAttributeException.
 */
package com.dalnono.entities;

import java.io.Serializable;

public class ObjectAttributeInvalid implements Serializable {

    private static final long serialVersionUID = -6269778013249932778L;

    private String ObjectName;
    private String ObjectType;
    private String ObjectDescription;
    private String ObjectDataType;
    private String ObjectNumber;
    private int ObjectDataLength;
    private String ObjectValue;
    private String ObjectDefaultValue;
    private boolean Required;
    /**
     * Holds this attribute's validity flag and its list of errors. It stays null until set, so
     * readers must check it before reaching for the errors.
     */
    private ObjectAttributeValidator Validator;

    public ObjectAttributeValidator getValidator() {
        return Validator;
    }

    public void setValidator(ObjectAttributeValidator validator) {
        Validator = validator;
    }

    public String getObjectName() {
        return ObjectName;
    }

    public void setObjectName(String objectName) {
        ObjectName = objectName;
    }

    public String getObjectType() {
        return ObjectType;
    }

    public void setObjectType(String objectType) {
        ObjectType = objectType;
    }

    public String getObjectDescription() {
        return ObjectDescription;
    }

    public void setObjectDescription(String objectDescription) {
        ObjectDescription = objectDescription;
    }

    public String getObjectDataType() {
        return ObjectDataType;
    }

    public void setObjectDataType(String objectDataType) {
        ObjectDataType = objectDataType;
    }

    public String getObjectNumber() {
        return ObjectNumber;
    }

    public void setObjectNumber(String objectNumber) {
        ObjectNumber = objectNumber;
    }

    public int getObjectDataLength() {
        return ObjectDataLength;
    }

    public void setObjectDataLength(int objectDataLength) {
        ObjectDataLength = objectDataLength;
    }

    public String getObjectValue() {
        return ObjectValue;
    }

    public void setObjectValue(String objectValue) {
        ObjectValue = objectValue;
    }

    public String getObjectDefaultValue() {
        return ObjectDefaultValue;
    }

    public void setObjectDefaultValue(String objectDefaultValue) {
        ObjectDefaultValue = objectDefaultValue;
    }

    public boolean isRequired() {
        return Required;
    }

    public void setRequired(boolean required) {
        Required = required;
    }
}
