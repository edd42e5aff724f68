/*
 * Maps barcode code types to the integer values and display names used by data formatting rules,
 * with lookups in both directions. Each constant carries an int fixed by its constructor:
 * valueOf(int) turns an int back into a constant, toString gives the display name, and stringOf
 * turns a display name back into a constant. Both reverse lookups fall back to None when nothing
 * matches, so neither returns null. For each constant, valueOf(getValue()) and
 * stringOf(toString()) return that same constant; None's display name is the empty string, which
 * stringOf also maps to None.
 */
package com.eltalia.barcode;

/**
 * Possible Data formatting code types
 *
 */

public enum DataFormattingCodeType {
    /**
     * Each constant has a distinct value, so valueOf(int) can map every value back to exactly one
     * constant. A new constant needs a matching case in valueOf, toString and stringOf; without
     * one it reads back as None and prints as an empty string.
     */
    All(0),
    Composite_CC_A(0x2f),
    Composite_CC_B(0x37),
    Korean_3_of_5(0x38),
    ISBT_128(0x40),
    Code_39(0x41),
    Interleaved_2_of_5(0x45),
    Matrix_2_of_5(0x46),
    Codabar(0x47),
    Code_93(0x48),
    Code_128(0x49),
    UPC_E0(0x4a),
    EAN8(0x4d),
    EAN13(0x50),
    MSI(0x53),
    Plessey(0x54),
    EAN_128(0x55),
    Telepen(0x5a),
    GS1_DataBar14(0x5b),
    GS1_DataBarLimited(0x5c),
    GS1_DataBarExpanded(0x5d),
    UPC_A(0x5e),
    UPC_E1(0x61),
    TLC_39(0x64),
    Trioptic_Code_39(0x65),
    Code_11(0x67),
    Industrial_2_of_5(0x6a),
    PDF417(0x6b),
    Micro_PDF(0x6c),
    Data_Matrix(0x6d),
    Maxicode(0x6e),
    QR_Code(0x6f),
    US_Postnet(0x70),
    US_Planet(0x71),
    UK_Postal(0x72),
    Japan_Postal(0x73),
    Australian_Postal(0x74),
    Dutch_Postal(0x75),
    Composite_CC_C(0x76),
    Macro_PDF(0x77),
    Coupon_Code(0x78),
    Chinese_2_of_5(0x79),
    Aztec(0x7a),
    Micro_QR_Code(0x7b),
    USPS_4CB_One_Code_Intelligent_Mail(0x7c),
    UPU_FICS_Postal(0x7d),
    /**
     * DotCode is declared after the postal codes although its value 0x3A is lower than theirs, so
     * ordinal(), compareTo and the order of values() follow declaration order, not numeric value.
     */
    DotCode(0x3A),
    /**
     * None is the fallback that valueOf and stringOf return for unmatched input, and toString
     * gives it the empty string.
     */
    None(0xff);

    /**
     * Set once per constant when the enum class loads and never changed; getValue and value both
     * return it.
     */
    private final int value;

    /**
     * Enum constructors are implicitly private; each constant above passes its value here exactly
     * once.
     */
    private DataFormattingCodeType(int value)
    {
        this.value = value;
    }

    /**
     * @return integer value of this enum value
     */
    public int getValue()
    {
        return value;
    }

    /**
     * @return the code type with the given value, or None if there is none
     */
    public static DataFormattingCodeType valueOf(int value)
    {
        // Starting from None makes any int without a case, such as 0x42 or -1, return None instead
        // of null, because the switch has no default.
        DataFormattingCodeType type = None;
        // This overload takes an int. Enum's built-in valueOf(String) is still present and matches
        // constant names such as Code_39, not the display names that stringOf accepts.
        switch (value)
        {
            case 0:
                type = All;
                break;
            case 0x2f:
                type = Composite_CC_A;
                break;
            case 0x37:
                type = Composite_CC_B;
                break;
            case 0x38:
                type = Korean_3_of_5;
                break;
            case 0x40:
                type = ISBT_128;
                break;
            case 0x41:
                type = Code_39;
                break;
            case 0x45:
                type = Interleaved_2_of_5;
                break;
            // 70 is the decimal form of 0x46, Matrix_2_of_5's value. The other decimal labels
            // likewise equal the enum's hex values: 80 is 0x50 (EAN13), 90 is 0x5a (Telepen), 100
            // is 0x64 (TLC_39), 110 is 0x6e (Maxicode) and 120 is 0x78 (Coupon_Code).
            case 70:
                type = Matrix_2_of_5;
                break;
            case 0x47:
                type = Codabar;
                break;
            case 0x48:
                type = Code_93;
                break;
            case 0x49:
                type = Code_128;
                break;
            case 0x4a:
                type = UPC_E0;
                break;
            case 0x4d:
                type = EAN8;
                break;
            case 80:
                type = EAN13;
                break;
            case 0x53:
                type = MSI;
                break;
            case 0x54:
                type = Plessey;
                break;
            case 0x55:
                type = EAN_128;
                break;
            case 90:
                type = Telepen;
                break;
            case 0x5b:
                type = GS1_DataBar14;
                break;
            case 0x5c:
                type = GS1_DataBarLimited;
                break;
            case 0x5d:
                type = GS1_DataBarExpanded;
                break;
            case 0x5e:
                type = UPC_A;
                break;
            case 0x61:
                type = UPC_E1;
                break;
            case 100:
                type = TLC_39;
                break;
            case 0x65:
                type = Trioptic_Code_39;
                break;
            case 0x67:
                type = Code_11;
                break;
            case 0x6a:
                type = Industrial_2_of_5;
                break;
            case 0x6b:
                type = PDF417;
                break;
            case 0x6c:
                type = Micro_PDF;
                break;
            case 0x6d:
                type = Data_Matrix;
                break;
            case 110:
                type = Maxicode;
                break;
            case 0x6f:
                type = QR_Code;
                break;
            case 0x70:
                type = US_Postnet;
                break;
            case 0x71:
                type = US_Planet;
                break;
            case 0x72:
                type = UK_Postal;
                break;
            case 0x73:
                type = Japan_Postal;
                break;
            case 0x74:
                type = Australian_Postal;
                break;
            case 0x75:
                type = Dutch_Postal;
                break;
            case 0x76:
                type = Composite_CC_C;
                break;
            case 0x77:
                type = Macro_PDF;
                break;
            case 120:
                type = Coupon_Code;
                break;
            case 0x79:
                type = Chinese_2_of_5;
                break;
            case 0x7a:
                type = Aztec;
                break;
            case 0x7b:
                type = Micro_QR_Code;
                break;
            case 0x7c:
                type = USPS_4CB_One_Code_Intelligent_Mail;
                break;
            case 0x7d:
                type = UPU_FICS_Postal;
                break;
            // Case order does not affect which label matches, so listing DotCode last changes
            // nothing; 0x3A is 58.
            case 0x3A:
                type = DotCode;
                break;
            // This case gives the same None that the initial assignment already set.
            case 0xff:
                type = None;
                break;
        }
        // For example, valueOf(0x6f) returns QR_Code and valueOf(0x3A) returns DotCode.
        return type;
    }

    public int value()
    {
        // Returns the same field as getValue.
        return this.value;
    }

    /**
     * @return display name of this code type, or an empty string for None
     */
    @Override
    public String toString()
    {
        // Every branch below overwrites this, default included, so any value without a case,
        // None's 0xff among them, ends as the empty string.
        String str = "";
        // Because toString is overridden, string concatenation and logging print these display
        // names, while name() still returns the constant name. For Code_39 the value is 0x41 and
        // the result is "Code 39".
        switch (value)
        {
            case 0:
                str = "All";
                break;
            case 0x2f:
                str = "Composite CC-A";
                break;
            case 0x37:
                str = "Composite CC-B";
                break;
            case 0x38:
                str = "Korean 3 of 5";
                break;
            case 0x40:
                str = "ISBT 128";
                break;
            case 0x41:
                str = "Code 39";
                break;
            case 0x45:
                str = "Interleaved 2 of 5";
                break;
            case 70:
                str = "Matrix 2 of 5";
                break;
            case 0x47:
                str = "Codabar";
                break;
            case 0x48:
                str = "Code 93";
                break;
            case 0x49:
                str = "Code 128";
                break;
            case 0x4a:
                str = "UPC E0";
                break;
            case 0x4d:
                str = "EAN8";
                break;
            case 80:
                str = "EAN13";
                break;
            case 0x53:
                str = "MSI";
                break;
            case 0x54:
                str = "Plessey";
                break;
            case 0x55:
                str = "EAN 128";
                break;
            case 90:
                str = "Telepen";
                break;
            case 0x5b:
                str = "GS1 DataBar14";
                break;
            case 0x5c:
                str = "GS1 DataBarLimited";
                break;
            case 0x5d:
                str = "GS1 DataBarExpanded";
                break;
            case 0x5e:
                str = "UPC A";
                break;
            case 0x61:
                str = "UPC E1";
                break;
            case 100:
                str = "TLC 39";
                break;
            case 0x65:
                str = "Trioptic Code 39";
                break;
            case 0x67:
                str = "Code 11";
                break;
            case 0x6a:
                str = "Industrial 2 of 5";
                break;
            case 0x6b:
                str = "PDF417";
                break;
            case 0x6c:
                str = "Micro PDF";
                break;
            case 0x6d:
                str = "Data Matrix";
                break;
            case 110:
                str = "Maxicode";
                break;
            case 0x6f:
                str = "QR Code";
                break;
            case 0x70:
                str = "US Postnet";
                break;
            case 0x71:
                str = "US Planet";
                break;
            case 0x72:
                str = "UK Postal";
                break;
            case 0x73:
                str = "Japan Postal";
                break;
            case 0x74:
                str = "Australian Postal";
                break;
            case 0x75:
                str = "Dutch Postal";
                break;
            case 0x76:
                str = "Composite CC-C";
                break;
            case 0x77:
                str = "Macro PDF";
                break;
            case 120:
                str = "Coupon Code";
                break;
            case 0x79:
                str = "Chinese 2 of 5";
                break;
            case 0x7a:
                str = "Aztec";
                break;
            case 0x7b:
                str = "Micro QR Code";
                break;
            case 0x7c:
                // This display name is shorter than the constant name
                // USPS_4CB_One_Code_Intelligent_Mail; stringOf accepts exactly this shorter text.
                str = "USPS 4CB";
                break;
            case 0x7d:
                str = "UPU FICS Postal";
                break;
            case 0x3a:
                str = "DotCode";
                break;
            default:
                str = "";
                break;
        }

        // For example, US_Planet (0x71) returns "US Planet". Display names use spaces where
        // constant names use underscores, and the composite codes use the CC-A, CC-B and CC-C
        // hyphen form.
        return str;
    }

    /**
     * @return the code type whose display name matches src ignoring case, or None
     */
    public static DataFormattingCodeType stringOf(String src)
    {
        // Default result: any input that matches none of the names below, the empty string
        // included, returns None.
        DataFormattingCodeType type = None;
        // A null name returns None at once; without this check, the first src.compareToIgnoreCase
        // call would throw NullPointerException.
        if (src == null)
        {
            return type;
        }
        // A result of 0 means the whole strings are equal apart from case. So "qr code" gives
        // QR_Code, while "QR_Code" with an underscore, " QR Code" with a leading space, or
        // "Trioptic" alone matches nothing and gives None.
        if (src.compareToIgnoreCase("All") == 0)
        {
            // All names are distinct, so at most one branch in the chain can match, and the order
            // of the tests affects only how many comparisons run.
            type = All;
        }
        else if (src.compareToIgnoreCase("Composite CC-A") == 0)
        {
            type = Composite_CC_A;
        }
        else if (src.compareToIgnoreCase("Composite CC-B") == 0)
        {
            type = Composite_CC_B;
        }
        else if (src.compareToIgnoreCase("Korean 3 of 5") == 0)
        {
            type = Korean_3_of_5;
        }
        else if (src.compareToIgnoreCase("ISBT 128") == 0)
        {
            type = ISBT_128;
        }
        else if (src.compareToIgnoreCase("Code 39") == 0)
        {
            type = Code_39;
        }
        else if (src.compareToIgnoreCase("Interleaved 2 of 5") == 0)
        {
            type = Interleaved_2_of_5;
        }
        else if (src.compareToIgnoreCase("Matrix 2 of 5") == 0)
        {
            type = Matrix_2_of_5;
        }
        else if (src.compareToIgnoreCase("Codabar") == 0)
        {
            type = Codabar;
        }
        else if (src.compareToIgnoreCase("Code 93") == 0)
        {
            type = Code_93;
        }
        else if (src.compareToIgnoreCase("Code 128") == 0)
        {
            type = Code_128;
        }
        else if (src.compareToIgnoreCase("UPC E0") == 0)
        {
            type = UPC_E0;
        }
        else if (src.compareToIgnoreCase("EAN8") == 0)
        {
            type = EAN8;
        }
        else if (src.compareToIgnoreCase("EAN13") == 0)
        {
            type = EAN13;
        }
        else if (src.compareToIgnoreCase("MSI") == 0)
        {
            type = MSI;
        }
        else if (src.compareToIgnoreCase("Plessey") == 0)
        {
            type = Plessey;
        }
        else if (src.compareToIgnoreCase("EAN 128") == 0)
        {
            type = EAN_128;
        }
        else if (src.compareToIgnoreCase("Telepen") == 0)
        {
            type = Telepen;
        }
        else if (src.compareToIgnoreCase("GS1 DataBar14") == 0)
        {
            type = GS1_DataBar14;
        }
        else if (src.compareToIgnoreCase("GS1 DataBarLimited") == 0)
        {
            type = GS1_DataBarLimited;
        }
        else if (src.compareToIgnoreCase("GS1 DataBarExpanded") == 0)
        {
            type = GS1_DataBarExpanded;
        }
        else if (src.compareToIgnoreCase("UPC A") == 0)
        {
            type = UPC_A;
        }
        else if (src.compareToIgnoreCase("UPC E1") == 0)
        {
            type = UPC_E1;
        }
        else if (src.compareToIgnoreCase("TLC 39") == 0)
        {
            type = TLC_39;
        }
        else if (src.compareToIgnoreCase("Trioptic Code 39") == 0)
        {
            type = Trioptic_Code_39;
        }
        else if (src.compareToIgnoreCase("Code 11") == 0)
        {
            type = Code_11;
        }
        else if (src.compareToIgnoreCase("Industrial 2 of 5") == 0)
        {
            type = Industrial_2_of_5;
        }
        else if (src.compareToIgnoreCase("PDF417") == 0)
        {
            type = PDF417;
        }
        else if (src.compareToIgnoreCase("Micro PDF") == 0)
        {
            type = Micro_PDF;
        }
        else if (src.compareToIgnoreCase("Data Matrix") == 0)
        {
            type = Data_Matrix;
        }
        else if (src.compareToIgnoreCase("Maxicode") == 0)
        {
            type = Maxicode;
        }
        else if (src.compareToIgnoreCase("QR Code") == 0)
        {
            type = QR_Code;
        }
        else if (src.compareToIgnoreCase("US Postnet") == 0)
        {
            type = US_Postnet;
        }
        else if (src.compareToIgnoreCase("US Planet") == 0)
        {
            type = US_Planet;
        }
        else if (src.compareToIgnoreCase("UK Postal") == 0)
        {
            type = UK_Postal;
        }
        else if (src.compareToIgnoreCase("Japan Postal") == 0)
        {
            type = Japan_Postal;
        }
        else if (src.compareToIgnoreCase("Australian Postal") == 0)
        {
            type = Australian_Postal;
        }
        else if (src.compareToIgnoreCase("Dutch Postal") == 0)
        {
            type = Dutch_Postal;
        }
        else if (src.compareToIgnoreCase("Composite CC-C") == 0)
        {
            type = Composite_CC_C;
        }
        else if (src.compareToIgnoreCase("Macro PDF") == 0)
        {
            type = Macro_PDF;
        }
        else if (src.compareToIgnoreCase("Coupon Code") == 0)
        {
            type = Coupon_Code;
        }
        else if (src.compareToIgnoreCase("Chinese 2 of 5") == 0)
        {
            type = Chinese_2_of_5;
        }
        else if (src.compareToIgnoreCase("Aztec") == 0)
        {
            type = Aztec;
        }
        else if (src.compareToIgnoreCase("Micro QR Code") == 0)
        {
            type = Micro_QR_Code;
        }
        else if (src.compareToIgnoreCase("USPS 4CB") == 0)
        {
            type = USPS_4CB_One_Code_Intelligent_Mail;
        }
        else if (src.compareToIgnoreCase("UPU FICS Postal") == 0)
        {
            type = UPU_FICS_Postal;
        }
        else if (src.compareToIgnoreCase("DotCode") == 0)
        {
            // The chain has no final else, so an unmatched name leaves type at its initial None.
            type = DotCode;
        }
        return type;
    }
};
