/*
 * SData subtype for image payloads. The constructor sets the data type to EDT_IMAGE, and
 * setImageType stores the format code.
 */
package com.honeywell.scanner.sdk.dataparser;

/**
 * 图像数据
 */
public final class ImageData extends SData {

    // Image Format Type
    public static final int EITP_UNKNOWN = 0xffff;

    public static final int EITP_KIM = 0x0000;

    public static final int EITP_TIFF_BINARY = 0x0001;

    public static final int EITP_TIFF_BINARY_G4 = 0x0002;

    public static final int EITP_TIFF_GRAYSCALE = 0x0003;

    public static final int EITP_UNCOMPRESSED_BINARY = 0x0004;

    public static final int EITP_UNCOMPRESSED_GRAYSCALE = 0x0005;

    public static final int EITP_JPEG = 0x0006;

    public static final int EITP_OUTLINED_IMAGE = 0x0007;

    public static final int EITP_BMP = 0x0008;

    /**
     * Stays 0, equal to EITP_KIM, until setImageType is called.
     */
    private int mImageType; // only for image data

    public ImageData(int bufSize) {
        super(bufSize);
        mDataType = EDT_IMAGE;
    }

    public int getImageType() {

        return mImageType;
    }

    /**
     * Package-private, so only dataparser code sets the type. Codes up to EITP_BMP (8) are kept, 9
     * or more becomes EITP_UNKNOWN (0xffff), and negative values pass the check unchanged.
     */
    void setImageType(int imageType) {
        if (imageType <= EITP_BMP) {
            mImageType = imageType;
        } else {
            mImageType = EITP_UNKNOWN;
        }

    }
}
