/*
 * Describes where a piece of decoded data came from: a numeric id, a display name looked up from
 * that id, and an optional status. Barcode symbologies use the consecutive ids 0 to 50, which
 * index the NAMES array directly, while tag types use ids from 0x100 upward, which are resolved
 * through dataSourceMap; any other id gets the name "Unknown". Instances are built only through
 * create or valueOf, compare by all four fields, and serialize back to JSON with toJsonObject.
 */
package com.belvomex.capture.types;

import com.belvomex.json.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Nullable;

import org.json.JSONObject;

/**
 * Represents a data source (symbology or tag type) of decoded data.
 */
public final class DataSource implements JsonObject {
    /**
     * Symbology ids run from 0 to 50 with no gaps, and each value is the index of its display name
     * in NAMES, so adding or reordering a constant here must be mirrored there.
     */
    public static final int ID_NOT_SPECIFIED = 0;
    public static final int ID_AUSTRALIA_POST = 1;
    public static final int ID_AZTEC = 2;
    public static final int ID_BOOKLAND_EAN = 3;
    public static final int ID_BRITISH_POST = 4;
    public static final int ID_CANADA_POST = 5;
    public static final int ID_CHINESE_2OF5 = 6;
    public static final int ID_CODABAR = 7;
    public static final int ID_CODABLOCK_A = 8;
    public static final int ID_CODABLOCK_F = 9;
    public static final int ID_CODE_11 = 10;
    public static final int ID_CODE_39 = 11;
    public static final int ID_CODE_39_EXTENDED = 12;
    public static final int ID_CODE_39_TRIOPTIC = 13;
    public static final int ID_CODE_93 = 14;
    public static final int ID_CODE_128 = 15;
    public static final int ID_DATA_MATRIX = 16;
    public static final int ID_DUTCH_POST = 17;
    public static final int ID_EAN_8 = 18;
    public static final int ID_EAN_13 = 19;
    public static final int ID_EAN_128 = 20;
    public static final int ID_EAN_128_IRREGULAR = 21;
    public static final int ID_EAN_UCC_COMPOSITE_AB = 22;
    public static final int ID_EAN_UCC_COMPOSITE_C = 23;
    public static final int ID_GS1_DATABAR = 24;
    public static final int ID_GS1_DATABAR_LIMITED = 25;
    public static final int ID_GS1_DATABAR_EXPANDED = 26;
    public static final int ID_INTERLEAVED_2OF5 = 27;
    public static final int ID_ISBT_128 = 28;
    public static final int ID_JAPAN_POST = 29;
    public static final int ID_MATRIX_2OF5 = 30;
    public static final int ID_MAXICODE = 31;
    public static final int ID_MSI = 32;
    public static final int ID_PDF_417 = 33;
    public static final int ID_PDF_417_MICRO = 34;
    public static final int ID_PLANET = 35;
    public static final int ID_PLESSEY = 36;
    public static final int ID_POSTNET = 37;
    public static final int ID_QR_CODE = 38;
    public static final int ID_STANDARD_2OF5 = 39;
    public static final int ID_TELEPEN = 40;
    public static final int ID_TLC_39 = 41;
    public static final int ID_UPC_A = 42;
    public static final int ID_UPC_E0 = 43;
    public static final int ID_UPC_E1 = 44;
    public static final int ID_USPS_INTELLIGENT_MAIL = 45;
    public static final int ID_DIRECT_PART_MARKING = 46;
    public static final int ID_HAN_XIN = 47;
    public static final int ID_DOT_CODE = 48;
    public static final int ID_DIGIMARC = 49;
    public static final int ID_KOREA_POST = 50;
    /**
     * One past the highest symbology id, and equal to the length of NAMES (51 entries).
     */
    public static final int ID_LAST_SYMBOLOGY_ID = 51;
    /**
     * Tag-type ids start at 0x100, beyond the range of NAMES, so their names come from
     * dataSourceMap instead.
     */
    public static final int ID_ISO_14443_TYPE_A = 0x100;
    public static final int ID_ISO_14443_TYPE_B = 0x101;
    public static final int ID_FELICA = 0x102;
    public static final int ID_ISO_15693 = 0x103;
    public static final int ID_NXPI_CODE1 = 0x104;
    public static final int ID_INSIDE_SECURE_PICO_TAG = 0x105;
    public static final int ID_INNOVISION_TOPAZ_JEWEL = 0x106;
    public static final int ID_THINFILM_NFC_BARCODE = 0x107;
    public static final int ID_ST_MICRO_ELECTRONICS_SR = 0x108;
    public static final int ID_ASK_CTS256B_OR_CTS512B = 0x109;
    public static final int ID_NFC_FORUM = 0x10A;
    public static final int ID_INNOVATRON_RADIO_PROTOCOL = 0x10B;
    /**
     * One past the highest tag-type id, which makes it 0x10C; no name is registered for it, so
     * getNameFromId returns "Unknown".
     */
    public static final int ID_LAST_TAG_TYPE = ID_INNOVATRON_RADIO_PROTOCOL + 1;

    public final int id;
    /**
     * The only constructor sets this to null, so every instance has null flags and toJsonObject
     * leaves that key out.
     */
    public final Integer flags;
    /**
     * Derived from id by getNameFromId at construction; it is never null, because the lookup falls
     * back to "Unknown".
     */
    public final String name;
    /**
     * Null when the instance comes from create(int); getStatus reports that as STATUS_DISABLED,
     * but equals and hashCode still tell a null status apart from an explicit 0.
     */
    public final Integer status;

    public static final int STATUS_DISABLED = 0;
    public static final int STATUS_ENABLED = 1;
    public static final int STATUS_NOT_SUPPORTED = 2;

    /**
     * Indexed by symbology id: for example, position 19 holds "EAN 13" to match ID_EAN_13. Every
     * entry is non-null.
     */
    private static final String[] NAMES = new String[] {
            "None Specified",
            "Australia Post",
            "Aztec",
            "Bookland Ean",
            "British Post",
            "Canada Post",
            "Chinese 2of5",
            "Codabar",
            "Codablock A",
            "Codablock F",
            "Code 11",
            "Code 39",
            "Code 39 Extended",
            "Code 39 Trioptic",
            "Code 93",
            "Code 128",
            "Data Matrix",
            "Dutch Post",
            "EAN 8",
            "EAN 13",
            "EAN 128",
            "EAN 128 Irregular",
            "EAN UCC Composite AB",
            "EAN UCC Composite C",
            "GS1 Databar",
            "GS1 Databar Limited",
            "GS1 Databar Expanded",
            "Interleaved 2of5",
            "ISBT 128",
            "Japan Post",
            "Matrix 2of5",
            "Maxicode",
            "MSI",
            "PDF 417",
            "PDF 417 Micro",
            "Planet",
            "Plessey",
            "Postnet",
            "QR Code",
            "Standard 2of5",
            "Telepen",
            "TLC 39",
            "UPC A",
            "UPC E0",
            "UPC E1",
            "USPS Intelligent Mail",
            "Direct Part Marking",
            "Han Xin",
            "Dot Code",
            "Digimarc",
            "Korea Post"
    };
    /**
     * Holds names only for the tag-type ids; symbology names are not repeated here. The static
     * block below fills it once, when the class loads.
     */
    public static final Map<Integer, String> dataSourceMap = new HashMap<>();
    static {
        dataSourceMap.put(ID_ISO_14443_TYPE_A, "ISO 14443 type A (at least level 3)");
        dataSourceMap.put(ID_ISO_14443_TYPE_B, "ISO 14443 type B (at least level 3)");
        dataSourceMap.put(ID_FELICA, "Felica"                                 );
        dataSourceMap.put(ID_ISO_15693, "ISO 15693"                              );
        dataSourceMap.put(ID_NXPI_CODE1, "NXP ICODE1"                             );
        dataSourceMap.put(ID_INSIDE_SECURE_PICO_TAG, "Inside Secure PicoTag"                  );
        dataSourceMap.put(ID_INNOVISION_TOPAZ_JEWEL, "Innovision Topaz/Jewel"                 );
        dataSourceMap.put(ID_THINFILM_NFC_BARCODE, "Thinfilm NFC Barcode"                   );
        dataSourceMap.put(ID_ST_MICRO_ELECTRONICS_SR, "ST MicroElectronics SR family"          );
        dataSourceMap.put(ID_ASK_CTS256B_OR_CTS512B, "ASK CTS256B or CTS512B"                 );
        dataSourceMap.put(ID_NFC_FORUM, "NFC Forum"                              );
        dataSourceMap.put(ID_INNOVATRON_RADIO_PROTOCOL, "Innovatron Radio Protocol"              );
    }

    /**
     * Private, so instances come from create or valueOf; the name is resolved once here instead of
     * on each getName call.
     */
    private DataSource(int id, @Nullable Integer status) {
        this.id = id;
        this.flags = null;
        this.name = getNameFromId(id);
        this.status = status;
    }

    public static DataSource create(int id) {
        return new DataSource(id, null);
    }

    public static DataSource create(int id, int status) {
        return new DataSource(id, status);
    }

    /**
     * Tries NAMES first. A negative id, or one of 51 and above, throws
     * ArrayIndexOutOfBoundsException, which is caught and ignored, so name stays null and the map
     * is consulted next. For example, 0x102 misses the array and maps to "Felica", while 60 misses
     * both and yields "Unknown".
     */
    static String getNameFromId(int id) {
        String name = null;
        try {
            name = NAMES[id];
        } catch(IndexOutOfBoundsException ignored) {}
        if (name == null) {
            name = dataSourceMap.get(id);
        }
        return name != null ? name : "Unknown";
    }

    /**
     * Requires "id"; getInt throws JSONException if it is missing or not numeric. A missing
     * "status" reads as 0, which is STATUS_DISABLED, and is stored as a non-null value, so under
     * equals the result differs from one built with create(int) for the same id. Any incoming
     * "name" is ignored and recomputed from id.
     */
    public static DataSource valueOf(JSONObject object) {
        int id = object.getInt("id");
        object.optInt("flags");
        int status = object.optInt("status");
        return DataSource.create(id, status);
    }

    /**
     * Combines the same four fields that equals compares, using the multiplier 31; null flags and
     * a null status contribute 0.
     */
    @Override
    public int hashCode() {
        int result = id;
        result = 31 * result + (flags != null ? flags.hashCode() : 0);
        result = 31 * result + name.hashCode();
        result = 31 * result + (status != null ? status.hashCode() : 0);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DataSource that = (DataSource) o;

        if (id != that.id) return false;
        if (!Objects.equals(flags, that.flags))
            return false;
        if (!name.equals(that.name)) return false;
        return Objects.equals(status, that.status);

    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject result = new JSONObject();
        result.put("id", id);
        // org.json drops a key whose value is null, so "flags" is always absent, and "status" is
        // absent for objects created without one.
        result.put("flags", flags);
        result.put("name", name);
        result.put("status", status);
        return result;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Maps a missing status to STATUS_DISABLED, so callers always get a plain int.
     */
    public int getStatus() {
        return status != null ? status : STATUS_DISABLED;
    }
}
