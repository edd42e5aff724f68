/*
 * Parses raw advertisement bytes into beacon records, filters them against criteria supplied by a
 * callback, and keeps a shared list of recently seen beacons. processBeaconData decodes fixed byte
 * offsets into text fields and runs filter. It then adds or replaces the list entry and reports it
 * through the callback. Each sighting also schedules an expiry task on one shared Timer, which 20
 * seconds later removes the entry and reports the removal, unless a newer sighting has replaced it
 * first. The list, callback, formatters and timer are static, so getInstance must run before
 * processBeaconData. Every list change happens under the list's lock, because expiry runs on the
 * Timer's thread.
 */
package com.zebra.scannercontrol.beacon;

import android.content.Context;
import android.icu.text.SimpleDateFormat;

import com.zebra.scannercontrol.beacon.entities.ZebraBeacon;
import com.zebra.scannercontrol.beacon.entities.ZebraBeaconFilter;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BeaconManager {
    /**
     * Compared, ignoring case and outer spaces, against bytes 5 and 4 rendered as hex text; a
     * packet is decoded only if that rendering equals this string.
     */
    public static String ZEBRA_BEACON_CODE = "c1 ad";
    /**
     * Shared with the Timer thread, so every change is made while holding this list's monitor; the
     * same list object is passed to each callback.
     */
    public static ArrayList<ZebraBeacon> beaconList;
    private static BeaconManager beaconManager;
    private static IDcsBeaconEvents beaconEventsCallback;
    /**
     * Only the task scheduled by the latest update is kept here; earlier tasks stay scheduled on
     * the Timer.
     */
    private static BeaconExpiredTimer beaconExpiredTimer;
    /**
     * Pattern "dd MM yy" reads the three date bytes and the FROM and TO filter values; the other
     * formatter renders and re-reads the stored date as "dd MMM yyyy".
     */
    private static SimpleDateFormat stringToDateFormatter;
    private static SimpleDateFormat dateToStringFormatter;
    /**
     * Created lazily on the first accepted beacon and then reused for every expiry task.
     */
    private static Timer timerForExpire;
    public static String BEACON_FILTER_ALL = "ALL";
    public static String BEACON_FILTER_EQUALS = "EQUALS";
    public static String BEACON_FILTER_FROM = "FROM";
    public static String BEACON_FILTER_TO = "TO";
    public static String BEACON_FILTER_OFF = "OFF";
    public static String BEACON_FILTER_ON = "ON";
    public static String BEACON_FILTER_YES = "YES";
    public static String BEACON_FILTER_NO = "NO";
    /**
     * Milliseconds a beacon stays in the list after its latest accepted sighting.
     */
    long BEACON_EXPIRE_TIMER = 20000;

    /**
     * Creates the manager and the list only on the first call. Later calls keep the list but
     * replace the callback and both formatters, so the most recent caller receives all later
     * events.
     */
    public static BeaconManager getInstance(Context context, IDcsBeaconEvents beaconEventsCallback) {
        if (beaconManager == null) {
            beaconManager = new BeaconManager();
            beaconList = new ArrayList<>();
        }

        BeaconManager.beaconEventsCallback = beaconEventsCallback;

        stringToDateFormatter = new SimpleDateFormat("dd MM yy");
        dateToStringFormatter = new SimpleDateFormat("dd MMM yyyy");

        return beaconManager;
    }

    public void processBeaconData(byte[] beaconData) {
        // The highest offset read is 60, in mapZConfigFileName, so any array of 60 bytes or fewer
        // is dropped before indexing.
        if (beaconData == null || beaconData.length <= 60) {
            return;
        }

        // Byte 5 then byte 4 are rendered as hex; for example 0x1F and 0x0A give "1f 0a ", and
        // trim removes the trailing space. The callback must also report scanning as enabled, and
        // it is asked on every packet.
        if (convertByteArrayToString(new byte[]{beaconData[5], beaconData[4]}).trim().equalsIgnoreCase(ZEBRA_BEACON_CODE.trim()) && beaconEventsCallback.getBeaconScanEnable()) {
            ZebraBeacon zebraBeacon = new ZebraBeacon();

            zebraBeacon.setzBeaconCode(convertByteArrayToString(new byte[]{beaconData[5], beaconData[4]}));
            zebraBeacon.setzCompanyId(convertByteArrayToString(new byte[]{beaconData[3], beaconData[2]}));
            zebraBeacon.setzScannerBeaconCode(convertByteArrayToString(new byte[]{beaconData[5], beaconData[4]}));
            zebraBeacon.setzModelNumber(mapZModelNo(beaconData));
            zebraBeacon.setzSerialNumber(mapZSerialNo(beaconData));
            zebraBeacon.setzRSSIPowerReference(convertByteArrayToString(new byte[]{beaconData[26]}));

            // Bits 7 down to 1 of byte 27 are joined most significant first, which equals (b >>>
            // 1) & 0x7F. For 0xC9 (1100 1001) the string is "1100100", parsed as 100, and bit 0,
            // here 1, sets the charge status to ON.
            String batteryPercentage = getByteBinaryString(beaconData[27])[7] + getByteBinaryString(beaconData[27])[6] + getByteBinaryString(beaconData[27])[5] + getByteBinaryString(beaconData[27])[4] + getByteBinaryString(beaconData[27])[3] + getByteBinaryString(beaconData[27])[2] + getByteBinaryString(beaconData[27])[1];

            zebraBeacon.setzBatteryPercentage(String.valueOf(Integer.parseInt(batteryPercentage, 2)));
            zebraBeacon.setzBatteryChargeStatus(getByteBinaryString(beaconData[27])[0].equals("1") ? BEACON_FILTER_ON : BEACON_FILTER_OFF);

            // The low four bits of byte 28 are independent flags: bit 0 is motion, bit 1 cradle,
            // bit 2 connection and bit 3 the tether alarm.
            zebraBeacon.setzInMotion(getByteBinaryString(beaconData[28])[0].equals("1") ? BEACON_FILTER_YES : BEACON_FILTER_NO);
            zebraBeacon.setzInCradle(getByteBinaryString(beaconData[28])[1].equals("1") ? BEACON_FILTER_YES : BEACON_FILTER_NO);
            zebraBeacon.setzConnected(getByteBinaryString(beaconData[28])[2].equals("1") ? BEACON_FILTER_YES : BEACON_FILTER_NO);
            zebraBeacon.setzVirtualTetherAlarm(getByteBinaryString(beaconData[28])[3].equals("1") ? BEACON_FILTER_ON : BEACON_FILTER_OFF);

            zebraBeacon.setzProductReleaseName(mapZProductReleaseName(beaconData));
            // Throws unchecked if the date bytes do not parse, which abandons this packet before
            // filtering.
            zebraBeacon.setzDateOfManufacture(mapZManufactureDate(beaconData));
            zebraBeacon.setzConfigFileName(mapZConfigFileName(beaconData));

            // A rejected beacon is neither stored nor reported, and any entry already in the list
            // for it expires on its own schedule.
            if (!filter(zebraBeacon)) {
                return;
            }

            synchronized (beaconList) {
            if (timerForExpire == null) {
                timerForExpire = new Timer();
            }

            // Matching uses ZebraBeacon's equals, so which sightings count as the same beacon is
            // decided there.
            if (beaconList.contains(zebraBeacon)) {
                int index = beaconList.indexOf(zebraBeacon);

                if (index >= 0) {
                    // The new object replaces the old one, so the old object's pending expiry task
                    // no longer finds itself by identity and does nothing. The task scheduled next
                    // counts 20 seconds from this sighting.
                    beaconList.set(index, zebraBeacon);
                    beaconEventsCallback.onBeaconUpdated(beaconList, zebraBeacon);

                    beaconExpiredTimer = new BeaconExpiredTimer(zebraBeacon);

                    timerForExpire.schedule(beaconExpiredTimer, BEACON_EXPIRE_TIMER);
                }

            } else {
                beaconList.add(zebraBeacon);
                beaconEventsCallback.onFoundBeacon(beaconList, zebraBeacon);

                // The beacon is added before onFoundBeacon is called, so the list passed to the
                // callback already contains it.
                timerForExpire.schedule(new BeaconExpiredTimer(zebraBeacon), BEACON_EXPIRE_TIMER);
            }
            }
        }
    }

    /**
     * True only when all 13 listed fields match ignoring case; the two beacon-code fields are not
     * compared. A null field on the old beacon throws NullPointerException, while a null on the
     * new side makes that comparison false.
     */
    public boolean compareBeacon(ZebraBeacon oldBeacon, ZebraBeacon newBeacon) {
        return (oldBeacon.getzCompanyId().equalsIgnoreCase(newBeacon.getzCompanyId()) &&
                oldBeacon.getzModelNumber().equalsIgnoreCase(newBeacon.getzModelNumber()) &&
                oldBeacon.getzSerialNumber().equalsIgnoreCase(newBeacon.getzSerialNumber()) &&
                oldBeacon.getzRSSIPowerReference().equalsIgnoreCase(newBeacon.getzRSSIPowerReference()) &&
                oldBeacon.getzBatteryPercentage().equalsIgnoreCase(newBeacon.getzBatteryPercentage()) &&
                oldBeacon.getzBatteryChargeStatus().equalsIgnoreCase(newBeacon.getzBatteryChargeStatus()) &&
                oldBeacon.getzInMotion().equalsIgnoreCase(newBeacon.getzInMotion()) &&
                oldBeacon.getzInCradle().equalsIgnoreCase(newBeacon.getzInCradle()) &&
                oldBeacon.getzConnected().equalsIgnoreCase(newBeacon.getzConnected()) &&
                oldBeacon.getzVirtualTetherAlarm().equalsIgnoreCase(newBeacon.getzVirtualTetherAlarm()) &&
                oldBeacon.getzProductReleaseName().equalsIgnoreCase(newBeacon.getzProductReleaseName()) &&
                oldBeacon.getzDateOfManufacture().equalsIgnoreCase(newBeacon.getzDateOfManufacture()) &&
                oldBeacon.getzConfigFileName().equalsIgnoreCase(newBeacon.getzConfigFileName()));
    }

    // Element i holds bit i of the byte ("0" or "1")
    public String[] getByteBinaryString(byte b) {
        String[] strBinary = new String[8];
        for (int i = 0; i < 8; i++)
            strBinary[i] = String.valueOf(b >>> i & 1);
        return strBinary;
    }

    public String mapZConfigFileName(byte[] data) {
        StringBuilder configFileName = new StringBuilder();
        // Offsets 45 to 60 inclusive, 16 characters, with each byte cast straight to a char and no
        // charset decoding.
        for (int i = 45; i <= 60; i++) {
            configFileName.append(Character.toString((char) data[i]));
        }
        return configFileName.toString();
    }

    public String mapZManufactureDate(byte[] data) {
        // Bytes 42 to 44 become hex text; for example 0x15, 0x06 and 0x23 give "15 06 23 ", which
        // the "dd MM yy" pattern reads as day 15, month 6 and a two-digit year. That date is then
        // re-rendered with a month abbreviation and a four-digit year. Hex digits are read as
        // decimal digits, so a byte containing a letter digit fails to parse.
        String strDateOfManufacture = convertByteArrayToString(new byte[]{data[42], data[43], data[44]});
        Date dtDateOfManufacture = null;
        try {
            dtDateOfManufacture = stringToDateFormatter.parse(strDateOfManufacture);
            strDateOfManufacture = dateToStringFormatter.format(dtDateOfManufacture);
            return strDateOfManufacture;
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
    }

    public String mapZProductReleaseName(byte[] data) {
        StringBuilder releaseName = new StringBuilder();
        // Offsets 33 to 41 inclusive, nine characters.
        for (int i = 33; i <= 41; i++) {
            releaseName.append(Character.toString((char) data[i]));
        }
        return releaseName.toString();
    }

    public String mapZModelNo(byte[] data) {
        StringBuilder modelNo = new StringBuilder();
        // Offsets 6 to 11 inclusive, six characters.
        for (int i = 6; i <= 11; i++) {
            modelNo.append(Character.toString((char) data[i]));
        }
        return modelNo.toString();
    }

    public String mapZSerialNo(byte[] data) {
        StringBuilder serialNo = new StringBuilder();
        // Offsets 12 to 25 inclusive, fourteen characters.
        for (int i = 12; i <= 25; i++) {
            serialNo.append(Character.toString((char) data[i]));
        }
        return serialNo.toString();
    }

    private String convertByteArrayToString(byte[] rawData) {
        String hex = "";

        for (byte datum : rawData) {
            // %02x prints each byte as two lowercase hex digits, negative bytes included (0xAD
            // gives "ad"), and a space follows every pair, including the last.
            hex += String.format("%02x ", datum);
        }

        return hex;
    }

    /**
     * A beacon passes only if every criterion passes, and && stops at the first one that fails.
     * The filter object is fetched from the callback on each call, so changes to it apply from the
     * next packet.
     */
    public boolean filter(ZebraBeacon beacon) {
        ZebraBeaconFilter beaconFilters = beaconEventsCallback.getBeaconFilters();

        return filterByModelNo(beacon, beaconFilters.getzModelNumber()) &&
                filterBySerialNo(beacon, beaconFilters.getzSerialNumber()) &&
                filterByRSSIPowerReference(beacon, beaconFilters.getzRSSIPowerReference()) &&
                filterByBatteryPercentage(beacon, beaconFilters.getzBatteryPercentage()) &&
                filterByBatteryChargeStatus(beacon, beaconFilters.getzBatteryChargeStatus()) &&
                filterByInMotion(beacon, beaconFilters.getzInMotion()) &&
                filterByInCradle(beacon, beaconFilters.getzInCradle()) &&
                filterByIsConnected(beacon, beaconFilters.getzConnected()) &&
                filterByVirtualTetherAlarm(beacon, beaconFilters.getzVirtualTetherAlarm()) &&
                filterByProductReleaseName(beacon, beaconFilters.getzProductReleaseName()) &&
                filterByConfigFileName(beacon, beaconFilters.getzConfigFileName()) &&
                filterByDateOfManufacture(beacon, beaconFilters.getzDateOfManufacture());
    }

    public boolean filterByModelNo(ZebraBeacon zebraBeacon, String filterByModelNo) {
        // A null criterion accepts everything. Otherwise the value is quoted so it matches
        // literally, and find makes it a case-insensitive substring test, so "ab" accepts the
        // model "XAB123".
        if (filterByModelNo != null) {
            Pattern pattern = Pattern.compile(Pattern.quote(filterByModelNo), Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(zebraBeacon.getzModelNumber());
            return matcher.find();
        }
        return true;
    }

    public boolean filterBySerialNo(ZebraBeacon zebraBeacon, String filterBySerialNo) {
        if (filterBySerialNo != null) {
            Pattern pattern = Pattern.compile(Pattern.quote(filterBySerialNo), Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(zebraBeacon.getzSerialNumber());
            return matcher.find();
        }
        return true;
    }

    public boolean filterByRSSIPowerReference(ZebraBeacon zebraBeacon, String filterByRSSIPowerReference) {
        if (filterByRSSIPowerReference != null) {
            // The stored value is hex text with a trailing space, such as "c5 ", so the criterion
            // is matched against that text, not against a number.
            Pattern pattern = Pattern.compile(Pattern.quote(filterByRSSIPowerReference), Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(zebraBeacon.getzRSSIPowerReference());
            return matcher.find();
        }
        return true;
    }

    /**
     * EQUALS takes precedence over any bounds. With both TO and FROM the range is inclusive at
     * both ends, so FROM 20 and TO 80 accept 20 and 80 but reject 100. A map with none of the
     * three keys accepts everything.
     */
    public boolean filterByBatteryPercentage(ZebraBeacon zebraBeacon, HashMap<String, Integer> filterByBatteryPercentage) {
        if (filterByBatteryPercentage != null) {
            if (filterByBatteryPercentage.containsKey(BEACON_FILTER_EQUALS)) {
                return Integer.parseInt(zebraBeacon.getzBatteryPercentage()) == filterByBatteryPercentage.get(BEACON_FILTER_EQUALS);
            } else if (filterByBatteryPercentage.containsKey(BEACON_FILTER_TO) && filterByBatteryPercentage.containsKey(BEACON_FILTER_FROM)) {
                return (Integer.parseInt(zebraBeacon.getzBatteryPercentage()) <= filterByBatteryPercentage.get(BEACON_FILTER_TO)) && (Integer.parseInt(zebraBeacon.getzBatteryPercentage()) >= filterByBatteryPercentage.get(BEACON_FILTER_FROM));
            } else if (filterByBatteryPercentage.containsKey(BEACON_FILTER_TO)) {
                return (Integer.parseInt(zebraBeacon.getzBatteryPercentage()) <= filterByBatteryPercentage.get(BEACON_FILTER_TO));
            } else if (filterByBatteryPercentage.containsKey(BEACON_FILTER_FROM)) {
                return (Integer.parseInt(zebraBeacon.getzBatteryPercentage()) >= filterByBatteryPercentage.get(BEACON_FILTER_FROM));
            }
        }

        return true;
    }

    public boolean filterByBatteryChargeStatus(ZebraBeacon zebraBeacon, String filterByBatteryChargeStatus) {
        // The criterion must be non-null here. ALL in any case disables it; any other value must
        // equal the beacon's ON or OFF text, ignoring case.
        if (!filterByBatteryChargeStatus.equalsIgnoreCase(BEACON_FILTER_ALL)) {
            return zebraBeacon.getzBatteryChargeStatus().equalsIgnoreCase(filterByBatteryChargeStatus);
        }

        return true;
    }

    public boolean filterByInMotion(ZebraBeacon zebraBeacon, String filterByInMotion) {
        // Same non-null rule as charge status, with the beacon holding YES or NO.
        if (!filterByInMotion.equalsIgnoreCase(BEACON_FILTER_ALL)) {
            return zebraBeacon.getzInMotion().equalsIgnoreCase(filterByInMotion);
        }

        return true;
    }

    public boolean filterByInCradle(ZebraBeacon zebraBeacon, String filterByInCradle) {
        if (!filterByInCradle.equalsIgnoreCase(BEACON_FILTER_ALL)) {
            return zebraBeacon.getzInCradle().equalsIgnoreCase(filterByInCradle);
        }

        return true;
    }

    public boolean filterByIsConnected(ZebraBeacon zebraBeacon, String filterByIsConnected) {
        if (!filterByIsConnected.equalsIgnoreCase(BEACON_FILTER_ALL)) {
            return zebraBeacon.getzConnected().equalsIgnoreCase(filterByIsConnected);
        }

        return true;
    }

    public boolean filterByVirtualTetherAlarm(ZebraBeacon zebraBeacon, String filterByVirtualTetherAlarm) {
        // Compared with the beacon's ON or OFF text, like charge status.
        if (!filterByVirtualTetherAlarm.equalsIgnoreCase(BEACON_FILTER_ALL)) {
            return zebraBeacon.getzVirtualTetherAlarm().equalsIgnoreCase(filterByVirtualTetherAlarm);
        }

        return true;
    }

    public boolean filterByProductReleaseName(ZebraBeacon zebraBeacon, String filterByProductReleaseName) {
        if (filterByProductReleaseName != null) {
            Pattern pattern = Pattern.compile(Pattern.quote(filterByProductReleaseName), Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(zebraBeacon.getzProductReleaseName());
            return matcher.find();
        }
        return true;
    }

    public boolean filterByConfigFileName(ZebraBeacon zebraBeacon, String filterByConfigFileName) {
        if (filterByConfigFileName != null) {
            Pattern pattern = Pattern.compile(Pattern.quote(filterByConfigFileName), Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(zebraBeacon.getzConfigFileName());
            return matcher.find();
        }

        return true;
    }

    public boolean filterByDateOfManufacture(ZebraBeacon zebraBeacon, HashMap<String, String> filterByDateOfManufacture) {
        if (filterByDateOfManufacture != null) {
            try {
                // The stored date is parsed before any branch, so an unreadable stored date throws
                // even when only EQUALS is set.
                Date dtDateOfManufacture = dateToStringFormatter.parse(zebraBeacon.getzDateOfManufacture());

                if (filterByDateOfManufacture.containsKey(BEACON_FILTER_EQUALS)) {
                    // EQUALS compares text with the stored "dd MMM yyyy" form, while FROM and TO
                    // are given in "dd MM yy" form and parsed.
                    return (zebraBeacon.getzDateOfManufacture().equalsIgnoreCase(filterByDateOfManufacture.get(BEACON_FILTER_EQUALS)));
                } else if (filterByDateOfManufacture.containsKey(BEACON_FILTER_TO) && filterByDateOfManufacture.containsKey(BEACON_FILTER_FROM)) {
                    Date dtFrom = stringToDateFormatter.parse(filterByDateOfManufacture.get(BEACON_FILTER_FROM));
                    Date dtTo = stringToDateFormatter.parse(filterByDateOfManufacture.get(BEACON_FILTER_TO));

                    // after and before are strict, so a beacon whose date equals FROM or TO is
                    // rejected.
                    return (dtDateOfManufacture.after(dtFrom) && dtDateOfManufacture.before(dtTo));
                } else if (filterByDateOfManufacture.containsKey(BEACON_FILTER_TO)) {
                    Date dtTo = stringToDateFormatter.parse(filterByDateOfManufacture.get(BEACON_FILTER_TO));
                    return dtDateOfManufacture.before(dtTo);
                } else if (filterByDateOfManufacture.containsKey(BEACON_FILTER_FROM)) {
                    Date dtfrom = stringToDateFormatter.parse(filterByDateOfManufacture.get(BEACON_FILTER_FROM));
                    return dtDateOfManufacture.after(dtfrom);
                }

            } catch (ParseException e) {
                // A filter date that does not parse propagates unchecked out of filter and
                // processBeaconData.
                throw new RuntimeException(e);
            }
        }

        return true;
    }

    /**
     * Expiry task for one sighting; it holds the exact object that was added to, or set in, the
     * list.
     */
    static class BeaconExpiredTimer extends TimerTask {
        private final ZebraBeacon zBeacon;

        BeaconExpiredTimer(ZebraBeacon zebraBeacon) {
            zBeacon = zebraBeacon;
        }

        @Override
        public void run() {
            // Runs on the Timer's thread, so it takes the same lock as processBeaconData.
            synchronized (beaconList) {
            if (!beaconList.isEmpty()) {
                try {
                    int current = beaconList.indexOf(zBeacon);
                    // indexOf finds any equal entry, but removal happens only if that entry is
                    // this same object. If a later sighting replaced it, this task does nothing
                    // and the newer task handles expiry.
                    if (current >= 0 && beaconList.get(current) == zBeacon) {
                        beaconList.remove(current);
                        beaconEventsCallback.onBeaconRemoved(beaconList, zBeacon);
                    }
                } catch (IndexOutOfBoundsException ex) {
                    ex.printStackTrace();
                }
            }
            }
        }
    }
}
