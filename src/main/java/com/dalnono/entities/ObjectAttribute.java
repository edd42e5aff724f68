/*
 * Describes one attribute of an object: its name, type, value and default, data type and length,
 * lock and required flags, and attached image references. It implements Android Parcelable.
 * writeToParcel flattens the fields in a fixed order, and the Parcel constructor, reached through
 * CREATOR, reads them back in that same order. A field added to the class must be written and read
 * at the same position in both methods; otherwise every later field is read from the wrong bytes.
 */
package com.dalnono.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ObjectAttribute implements Parcelable {
    private String ObjectDescription;
    private String ObjectName;
    private String ObjectType;
    private String ObjectValue;
    private String ObjectNumber;
    private String ObjectDefaultValue;
    private String ObjectDataType;
    private int ObjectDataLength;
    private boolean ObjectLocked;
    private boolean Required;
    private boolean Locked;
    /**
     * These lists are public and start empty, so a newly constructed object holds empty lists
     * rather than null. An object rebuilt from a Parcel gets whatever createStringArrayList
     * returns, which is null if a null list was written.
     */
    public ArrayList<String> AttributeImageList = new ArrayList<String>();
    public ArrayList<String> ImageBitmapList = new ArrayList<String>();
    /**
     * Stored separately from the image lists; nothing here updates it when entries are added or
     * removed.
     */
    public int ImageCount = 0;

    public ObjectAttribute() {
    }

    /**
     * Protected so that only CREATOR and subclasses rebuild from a Parcel. Every read must match
     * the type and position of the corresponding write in writeToParcel.
     */
    protected ObjectAttribute(Parcel in) {
        ObjectDescription = in.readString();
        ObjectName = in.readString();
        ObjectType = in.readString();
        ObjectValue = in.readString();
        ObjectNumber = in.readString();
        ObjectDefaultValue = in.readString();
        ObjectDataType = in.readString();
        ObjectDataLength = in.readInt();
        // Each boolean travels as one byte; any non-zero byte reads back as true, matching the 1
        // or 0 written below.
        ObjectLocked = in.readByte() != 0;
        Required = in.readByte() != 0;
        Locked = in.readByte() != 0;
        AttributeImageList = in.createStringArrayList();
        ImageBitmapList = in.createStringArrayList();
        ImageCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ObjectDescription);
        dest.writeString(ObjectName);
        dest.writeString(ObjectType);
        dest.writeString(ObjectValue);
        dest.writeString(ObjectNumber);
        dest.writeString(ObjectDefaultValue);
        dest.writeString(ObjectDataType);
        dest.writeInt(ObjectDataLength);
        dest.writeByte((byte) (ObjectLocked ? 1 : 0));
        dest.writeByte((byte) (Required ? 1 : 0));
        dest.writeByte((byte) (Locked ? 1 : 0));
        // writeStringList writes a length followed by each string, and createStringArrayList reads
        // that back into a new ArrayList.
        dest.writeStringList(AttributeImageList);
        dest.writeStringList(ImageBitmapList);
        dest.writeInt(ImageCount);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    /**
     * Parcelable requires this field. The framework calls it to rebuild single instances from a
     * Parcel and to allocate arrays of them.
     */
    public static final Creator<ObjectAttribute> CREATOR = new Creator<ObjectAttribute>() {
        @Override
        public ObjectAttribute createFromParcel(Parcel in) {
            return new ObjectAttribute(in);
        }

        @Override
        public ObjectAttribute[] newArray(int size) {
            return new ObjectAttribute[size];
        }
    };

    public String getObjectDescription() {
        return ObjectDescription;
    }

    public void setObjectDescription(String objectDescription) {
        ObjectDescription = objectDescription;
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

    public String getObjectValue() {
        return ObjectValue;
    }

    public void setObjectValue(String objectValue) {
        ObjectValue = objectValue;
    }

    public String getObjectNumber() {
        return ObjectNumber;
    }

    public void setObjectNumber(String objectNumber) {
        ObjectNumber = objectNumber;
    }

    public String getObjectDefaultValue() {
        return ObjectDefaultValue;
    }

    public void setObjectDefaultValue(String objectDefaultValue) {
        ObjectDefaultValue = objectDefaultValue;
    }

    public String getObjectDataType() {
        return ObjectDataType;
    }

    public void setObjectDataType(String objectDataType) {
        ObjectDataType = objectDataType;
    }

    public int getObjectDataLength() {
        return ObjectDataLength;
    }

    public void setObjectDataLength(int objectDataLength) {
        ObjectDataLength = objectDataLength;
    }

    public boolean isObjectLocked() {
        return ObjectLocked;
    }

    public void setObjectLocked(boolean objectLocked) {
        ObjectLocked = objectLocked;
    }

    public boolean isRequired() {
        return Required;
    }

    public void setRequired(boolean required) {
        Required = required;
    }

    public boolean isLocked() {
        return Locked;
    }

    public void setLocked(boolean locked) {
        Locked = locked;
    }

    public ArrayList<String> getAttributeImageList() {
        return AttributeImageList;
    }

    public void setAttributeImageList(ArrayList<String> attributeImageList) {
        AttributeImageList = attributeImageList;
    }

    public ArrayList<String> getImageBitmapList() {
        return ImageBitmapList;
    }

    public void setImageBitmapList(ArrayList<String> imageBitmapList) {
        ImageBitmapList = imageBitmapList;
    }

    public int getImageCount() {
        return ImageCount;
    }

    public void setImageCount(int imageCount) {
        ImageCount = imageCount;
    }
}
