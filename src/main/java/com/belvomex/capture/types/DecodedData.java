/*
 * Carries the outcome of one decode. On success it holds a DataSource and the raw bytes; otherwise
 * it holds only a nonzero result code, with null source and null data. valueOf reads the JSON form
 * and picks between these two shapes by the "result" value. toJsonObject writes it back, using id
 * 0, an empty name and empty data for failures. getData and getString give callers a non-null view
 * of the bytes.
 */
package com.belvomex.capture.types;

import com.belvomex.json.JsonObject;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Objects;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DecodedData implements JsonObject {
    public static final long RESULT_SUCCESS = 0;

    private static final Logger LOG = Logger.getLogger(DecodedData.class.getName());

    public final DataSource dataSource;
    public final byte[] data;
    public final long result;

    private DecodedData(DataSource dataSource, byte[] data, long result) {
        this.dataSource = dataSource;
        this.data = data;
        this.result = result;
    }

    private DecodedData(DataSource dataSource, byte[] data) {
        this(dataSource, data, RESULT_SUCCESS);
    }

    public static DecodedData create(int id, byte[] data) {
        return new DecodedData(DataSource.create(id), data);
    }

    public static DecodedData create(long result) {
        return new DecodedData(/* dataSource = */ null, /* data = */ null, result);
    }

    /**
     * Logs the whole incoming object at warning level before parsing it. A missing "result" counts
     * as success.
     */
    public static DecodedData valueOf(JSONObject object) {
        LOG.warning(object.toString());
        long result;
        if (object.has("result")) {
            result = object.getLong("result");
        } else {
            result = RESULT_SUCCESS;
        }

        // since it can be other data than success, we'll return all information here
        // the user can reinterpret the result depending on the returned value
        if (result == RESULT_SUCCESS) {
            // success
            JSONArray data = object.getJSONArray("data");
            // Each element is read as an int and narrowed to its low 8 bits, so 200 becomes -56
            // and 256 becomes 0. An element that is not a number is logged and leaves its slot at
            // 0, so the byte array keeps the same length as the JSON array.
            byte[] dataBytes = new byte[data.length()];
            for (int i = 0; i < data.length(); i++) {
                try {
                    Integer dataValue = data.getInt(i);
                    dataBytes[i] = dataValue.byteValue();
                } catch (JSONException e) {
                    LOG.warning("Skipping byte: " + e.getMessage());
                }
            }
            // Read after the bytes; on success "id" is required, and getInt throws JSONException
            // if it is absent.
            int id = object.getInt("id");
            return DecodedData.create(id, dataBytes);
        } else {
            // failure
            return DecodedData.create(result);
        }
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject result = new JSONObject();
        result.put("result", this.result);
        // Failures have no dataSource, so fixed placeholders are written instead of dereferencing
        // it.
        result.put("id", this.result == RESULT_SUCCESS ? dataSource.id : 0);
        result.put("name", this.result == RESULT_SUCCESS ? dataSource.name : "");

        // The bytes are boxed so that JSONArray stores them as signed numbers from -128 to 127,
        // which valueOf reads back unchanged.
        Byte[] objData = new Byte[(data != null ? data.length : 0)];
        if (data != null) {
            for (int i = 0; i < data.length; i++) {
                objData[i] = data[i];
            }
        }
        result.put("data", new JSONArray(Arrays.asList(objData)));
        return result;
    }

    @Override
    public int hashCode() {
        int result = dataSource != null ? dataSource.hashCode() : 0;
        result = 31 * result + (data != null ? Arrays.hashCode(data) : 0);
        // The cast keeps only the low 32 bits of the long result.
        result = 31 * result + (int) this.result;
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DecodedData that = (DecodedData) o;

        if (result != that.result) return false;
        if (!Objects.equals(dataSource, that.dataSource)) return false;
        return Arrays.equals(data, that.data);

    }

    public long getResult() {
        return result;
    }

    public DataSource getDataSource() {
        return dataSource;
    }

    /**
     * Returns the stored array itself, not a copy; a failure yields a fresh empty array.
     */
    public byte[] getData() {
        return data != null ? data : new byte[0];
    }

    /**
     * For a failure this decodes the empty array and returns "".
     */
    public String getString() {
        return getString(Charset.forName("UTF-8"));
    }

    public String getString(Charset charset) {
        return new String(getData(), charset);
    }
}
