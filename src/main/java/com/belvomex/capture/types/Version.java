/*
 * Immutable value holding a four-part version number (major, middle, minor, build) together with
 * the year, month, day, hour and minute of its build. Instances come from create or from valueOf,
 * which needs all nine JSON keys. toJsonObject writes the same nine keys, so a value survives a
 * round trip. equals and hashCode cover every field, and toString renders a readable one-line
 * form.
 */
package com.belvomex.capture.types;

import com.belvomex.json.JsonObject;

import org.json.JSONObject;

/**
 * Represents version details with build date and time.
 */
public final class Version implements JsonObject {
    public final int major;
    public final int middle;
    public final int minor;
    public final int build;
    public final int year;
    public final int month;
    public final int day;
    public final int hour;
    public final int minute;

    private Version(int major,
                    int middle,
                    int minor,
                    int build,
                    int year,
                    int month,
                    int day,
                    int hour,
                    int minute) {
        this.major = major;
        this.middle = middle;
        this.minor = minor;
        this.build = build;
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
    }

    /**
     * Public factory over the private constructor; it stores the arguments as given, with no range
     * check on month, day, hour or minute.
     */
    public static Version create(int major,
                          int middle,
                          int minor,
                          int build,
                          int year,
                          int month,
                          int day,
                          int hour,
                          int minute) {
        return new Version(major, middle, minor, build, year, month, day, hour, minute);
    }

    /**
     * Every key is required: getInt throws JSONException on the first key that is missing or
     * non-numeric, so no partial Version is built.
     */
    public static Version valueOf(JSONObject object) {
        return new Version(
            object.getInt("major"),
            object.getInt("middle"),
            object.getInt("minor"),
            object.getInt("build"),
            object.getInt("year"),
            object.getInt("month"),
            object.getInt("day"),
            object.getInt("hour"),
            object.getInt("minute")
        );
    }

    @SuppressWarnings("checkstyle:NeedBraces")
    @Override
    public int hashCode() {
        // A polynomial with base 31 over the fields in declaration order; int overflow simply
        // wraps around.
        int result = major;
        result = 31 * result + middle;
        result = 31 * result + minor;
        result = 31 * result + build;
        result = 31 * result + year;
        result = 31 * result + month;
        result = 31 * result + day;
        result = 31 * result + hour;
        result = 31 * result + minute;
        return result;
    }

    @SuppressWarnings({"checkstyle:NeedBraces", "checkstyle:CyclomaticComplexity"})
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Version that = (Version) o;

        if (major != that.major) return false;
        if (middle != that.middle) return false;
        if (minor != that.minor) return false;
        if (build != that.build) return false;
        if (year != that.year) return false;
        if (month != that.month) return false;
        if (day != that.day) return false;
        if (hour != that.hour) return false;
        return minute == that.minute;
    }

    @Override
    public String toString() {
        return String.format("%d.%d.%d.%d %d-%02d-%02d %02d:%02d",
            major, middle, minor, build, year, month, day, hour, minute);
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject result = new JSONObject();
        result.put("major", major);
        result.put("middle", middle);
        result.put("minor", minor);
        result.put("build", build);
        result.put("year", year);
        result.put("month", month);
        result.put("day", day);
        result.put("hour", hour);
        result.put("minute", minute);
        return result;
    }
}
