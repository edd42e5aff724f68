/*
 * Links one image path to an object attribute identified by its name and type, in plain fields
 * read and written through accessors with no checks.
 */
package com.dalnono.entities;

public class ObjectAttributeImage {

	private static final long serialVersionUID = -6269778013249932778L;
	private String ObjectName;
	private String ObjectType;
    private String ImageBitmapPath;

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

	public String getImageBitmapPath() {
		return ImageBitmapPath;
	}

	public void setImageBitmapPath(String imageBitmapPath) {
		ImageBitmapPath = imageBitmapPath;
	}
}
