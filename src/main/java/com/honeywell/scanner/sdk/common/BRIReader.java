/*
 * Wraps a BasicBRIReader with higher-level tag reading, tag writing and event dispatch for a
 * reader reached through either a DeviceBTConnection or a BTScannerManager. createReadCommand
 * builds READ commands byte by byte, while update, write and writeEPCID build WRITE commands as
 * text. Commands are sent either through BasicBRIReader.execute or, for synchronous reads and
 * polls, framed and sent with sendRawData while the connection's sync flag is set. Replies go to
 * BRIParser, and populateTags replaces the shared tags array under m_TagsLock. Reader events
 * arrive through the listener registered in init and are fanned out to thirteen typed listener
 * lists, each locked on its own monitor. Continuous reading runs in order: startReadingTags sets
 * the mode, pollTags requires it, and stopReadingTags, read or update clear it.
 */
package com.honeywell.scanner.sdk.common;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;

public class BRIReader {

    /**
     * Created by init once the reader has opened; dispose sets attributes to null again.
     */
    public ReaderAttributes attributes = null;
    /**
     * Result of the last read or poll, replaced as a whole by populateTags and shared with
     * callers. A failed read can leave it null or holding tags that carry an error flag.
     */
    public Tag[] tags = null;
    public ReaderInfo readerInfo = null;
    /**
     * Field schema used by the overloads that take none; every read and startReadingTags call
     * overwrites it with the schema it was given, null included.
     */
    private String m_sDefaultFieldSchema = null;
    private BasicBRIReader m_BasicBRIReader = null;
    /**
     * Guards replacement of tags in populateTags and the length check in getTagCount. addTags and
     * update reach the array without taking it.
     */
    private Object m_TagsLock = new Object();
    /**
     * Upper-cased field names parsed from the last non-empty schema in createReadCommand. update
     * matches them by position to each tag's field array to name the fields it writes.
     */
    private String[] m_sSchemaFields = null;
    /**
     * True between startReadingTags and the next stopReadingTags, read or update. pollTags refuses
     * to run while it is false.
     */
    private boolean m_fStartContinuousRead = false;
    private int m_iTagReportOption;
    /**
     * Each list is created in init and set to null by dispose, and each is synchronized on itself.
     * Adds, removes and dispatch therefore all need the list to exist.
     */
    private ArrayList tagListeners = null;
    private ArrayList barcodeListeners = null;
    private ArrayList readerResetListeners = null;
    private ArrayList batteryListeners = null;
    private ArrayList thermalListeners = null;
    private ArrayList radioListeners = null;
    private ArrayList triggerListeners = null;
    private ArrayList triggerActionListeners = null;
    private ArrayList triggerStateListeners = null;
    private ArrayList connectionStateListeners = null;
    private ArrayList antFaultListeners = null;
    private ArrayList nxpAlarmListeners = null;
    private ArrayList rfPowerErrorListeners = null;
    private byte[] m_bNominalResponse = new byte[128];
    /**
     * Version consulted by getBRIVersion. The outer getBRIVersion sets it to 3.0 while
     * m_sBRIVersion is null, so until that first call ReaderInfo.getBRIVersion reports 0.0.
     */
    private double m_dBRIVersion = 0.0;
    private String m_sBRIVersion = null;
    /**
     * Starts DISCONNECTED, becomes CONNECTED once init succeeds, and is then moved by reconnect,
     * disconnect and reconnecting events.
     */
    private int m_iConnectionState = ConnectionStates.DISCONNECTED;
    /**
     * Set only by the DeviceBTConnection constructors. The read, pollTags, startReadingTags and
     * stopReadingTags overloads without a cmdInfo argument send through it.
     */
    private DeviceBTConnection brideviceBTConnection;
    /**
     * Set only by the BTScannerManager constructor. The overloads taking a byte[] cmdInfo send
     * through it, and cmdInfo becomes a String with the platform charset.
     */
    private BTScannerManager mbriBtConnection;
    /**
     * Separator handed to BRIParser when it splits replies into tags and fields.
     */
    static final byte[] FIELD_SEPARATOR = BRIConstants.SPACE_CHAR;
    static final String BRI_STRING_FIELD_KEYWORD = new String(BRIConstants.STRING_KEYWORD);
    static final String BRI_WRITE_COMMAND_STR = new String(BRIConstants.WRITE_COMMAND);
    static final String BRI_SPACE_STR = new String(BRIConstants.SPACE_CHAR);
    static final String BRI_EQUAL_STR = new String(BRIConstants.EQUAL_CHAR);
    /**
     * Placed between field assignments in the WRITE command that update builds, so two dirty
     * fields become a=1,b=2.
     */
    static final char BRI_WRITE_FIELD_SEPARATOR = ',';
    static final String BRI_WHERE_KEYWORD_STR = new String(BRIConstants.WHERE_KEYWORD);
    static final String BRI_TAGID_KEYWORD_STR = new String(BRIConstants.TAGID_KEYWORD);
    static final String BRI_AND_OPERATOR_STR = "AND";
    static final String BRI_TAGTYPE_KEYWORD_STR = "TAGTYPE";
    static final String BRI_EPCID_KEYWORD_STR = "EPCID";
    static final String BRI_HEX_PREFIX_STR = "H";
    private final static String BRI_HWID_COMMAND_STR = "HWID";
    private final static String BRI_HWPROD_COMMAND_STR = "HWPROD";
    private final static String BRI_HWVER_COMMAND_STR = "HWVER";
    private static final String BRI_HWREGION_COMMAND_STR = "HWREGION";
    private final static String BRI_SWVER_COMMAND_STR = "SWVER";
    private final static String BRI_VER_COMMAND_STR = "BRIVER";
    private final static String BRI_VER_S_STR = "S";
    /**
     * Report clauses that createReadCommand appends: 12 bytes for EVENT, 9 for POLL and 15 for
     * EVENTALL. Its sizing pass uses these array lengths, so both passes stay consistent if the
     * literals change.
     */
    private static final byte[] BRI_TAG_REPORT_EVENT = {'R', 'E', 'P', 'O', 'R', 'T', '=',
            'E', 'V', 'E', 'N', 'T'};
    private static final byte[] BRI_TAG_REPORT_NO = {'R', 'E', 'P', 'O', 'R', 'T', '=',
            'N', 'O'};
    private static final byte[] BRI_TAG_REPORT_EVENTALL = {'R', 'E', 'P', 'O', 'R', 'T', '=',
            'E', 'V', 'E', 'N', 'T', 'A', 'L', 'L'};
    private static final byte[] PARSE_FIELD_DELIMITERS = {' ', '\r', '\n'};
    private static final String PARSE_FIELD_DELIMITERS_STR = new String(PARSE_FIELD_DELIMITERS);
    private static final byte[] BRI_AND_OPERATOR = {'A', 'N', 'D'};
    /**
     * Sent framed by pollTags, and through execute by stopReadingTags.
     */
    private final static String BRI_READ_POLL_STR = "READ POLL";
    private final static String BRI_READ_STOP_STR = "READ STOP";
    /**
     * Trigger names that fireAdvancedReaderEvents maps, ignoring case, to PRESSED and RELEASED
     * trigger states.
     */
    private static final String TRIGGER_NAME_TRIGPULL = "TRIGPULL";
    private static final String TRIGGER_NAME_TRIGRELEASE = "TRIGRELEASE";

    /**
     * Each constructor first builds m_BasicBRIReader, because init opens it right away. If init
     * fails it closes that reader and the constructor throws.
     */
    public BRIReader(int readBufferSize, DeviceBTConnection bridevice) throws BasicReaderException {
        m_BasicBRIReader = new BasicBRIReader(readBufferSize, bridevice);
        this.brideviceBTConnection = bridevice;
        init("", bridevice);
    }

    /**
     * Only this constructor sets mbriBtConnection. brideviceBTConnection stays null, so only the
     * cmdInfo overloads of read, startReadingTags, pollTags and stopReadingTags have a connection
     * to send on.
     */
    public BRIReader(BTScannerManager bridevice) throws BasicReaderException {
        m_BasicBRIReader = new BasicBRIReader(bridevice);
        this.mbriBtConnection = bridevice;
        init("", bridevice);
    }

    /**
     * eventQueueSize is passed straight to BasicBRIReader. Otherwise the same as the buffer-size
     * constructor.
     */
    public BRIReader(int readBufferSize, int eventQueueSize, DeviceBTConnection bridevice) throws BasicReaderException {
        m_BasicBRIReader = new BasicBRIReader(readBufferSize, eventQueueSize, bridevice);
        this.brideviceBTConnection = bridevice;
        init("", bridevice);
    }

    public BRIReader(DeviceBTConnection bridevice) throws BasicReaderException {
        m_BasicBRIReader = new BasicBRIReader(bridevice);
        this.brideviceBTConnection = bridevice;
        init("", bridevice);
    }

    /**
     * The schema is stored after this(bridevice) finishes init, so it only becomes the default for
     * later read and startReadingTags calls.
     */
    public BRIReader(String defaultFS, DeviceBTConnection bridevice) throws BasicReaderException {
        this(bridevice);
        brideviceBTConnection = bridevice;
        m_sDefaultFieldSchema = defaultFS;
    }

    /**
     * Plain pass-through. update, write and writeEPCID send their WRITE text here and parse the
     * returned string.
     */
    public String execute(String sCommand) throws BasicReaderException {
        return m_BasicBRIReader.execute(sCommand);
    }

    /**
     * Forwards the raw command together with cmdInfo. The returned int comes from BasicBRIReader
     * unchanged.
     */
    public int execute(
            byte[] cmdInfo,
            byte[] cmd) throws BasicReaderException {
        return m_BasicBRIReader.execute(cmdInfo, cmd);
    }

    /**
     * Every add method ignores null and any listener already in the list, judged by equals. A
     * listener registered twice is therefore called once per event.
     */
    public void addBarcodeListener(BarcodeListener listener) {
        synchronized (barcodeListeners) {
            if (listener != null && !barcodeListeners.contains(listener)) {
                barcodeListeners.add(listener);
            }
        }
    }

    /**
     * Trigger state listeners only hear trigger events whose name is TRIGPULL or TRIGRELEASE.
     */
    public void addReaderTriggerStateListener(ReaderTriggerStateListener listener) {
        synchronized (triggerStateListeners) {
            if (listener != null && !triggerStateListeners.contains(listener)) {
                triggerStateListeners.add(listener);
            }
        }
    }

    public void addTagEventListener(TagEventListener listener) {
        synchronized (tagListeners) {
            if (listener != null && !tagListeners.contains(listener)) {
                tagListeners.add(listener);
            }
        }
    }

    public void addReaderResetEventListener(ReaderResetEventListener listener) {
        synchronized (readerResetListeners) {
            if (listener != null && !readerResetListeners.contains(listener)) {
                readerResetListeners.add(listener);
            }
        }
    }

    public void addConnectionStateListener(ConnectionStateListener listener) {
        synchronized (connectionStateListeners) {
            if (listener != null && !connectionStateListeners.contains(listener)) {
                connectionStateListeners.add(listener);
            }
        }
    }

    public void addBatteryEventListener(BatteryEventListener listener) {
        synchronized (batteryListeners) {
            if (listener != null && !batteryListeners.contains(listener)) {
                batteryListeners.add(listener);
            }
        }
    }

    public void addThermalEventListener(ThermalEventListener listener) {
        synchronized (thermalListeners) {
            if (listener != null && !thermalListeners.contains(listener)) {
                thermalListeners.add(listener);
            }
        }
    }

    public void addRadioEventListener(RadioEventListener listener) {
        synchronized (radioListeners) {
            if (listener != null && !radioListeners.contains(listener)) {
                radioListeners.add(listener);
            }
        }
    }

    public void addTriggerEventListener(TriggerEventListener listener) {
        synchronized (triggerListeners) {
            if (listener != null && !triggerListeners.contains(listener)) {
                triggerListeners.add(listener);
            }
        }
    }

    public void addTriggerActionEventListener(TriggerActionEventListener listener) {
        synchronized (triggerActionListeners) {
            if (listener != null && !triggerActionListeners.contains(listener)) {
                triggerActionListeners.add(listener);
            }
        }
    }

    public void addAntennaFaultEventListener(AntennaFaultEventListener listener) {
        synchronized (antFaultListeners) {
            if (listener != null && !antFaultListeners.contains(listener)) {
                antFaultListeners.add(listener);
            }
        }
    }

    public void addNxpAlarmEventListener(NxpAlarmEventListener listener) {
        synchronized (nxpAlarmListeners) {
            if (listener != null && !nxpAlarmListeners.contains(listener)) {
                nxpAlarmListeners.add(listener);
            }
        }
    }

    public void addRFPowerErrorListener(RFPowerErrorListener listener) {
        synchronized (rfPowerErrorListeners) {
            if (listener != null && !rfPowerErrorListeners.contains(listener)) {
                rfPowerErrorListeners.add(listener);
            }
        }
    }

    /**
     * Appends rather than replaces. With 3 existing tags and 2 new ones the new array has 5 slots,
     * with old tags at 0 to 2 and new ones at 3 and 4. When tags is null, the caller's array
     * itself becomes tags.
     */
    public void addTags(Tag[] tArray) {
        if (tags == null) {
            tags = tArray;
        } else {
            Tag[] tArrayLocal = new Tag[tags.length + tArray.length];
            System.arraycopy(tags, 0, tArrayLocal, 0, tags.length);
            System.arraycopy(tArray, 0, tArrayLocal, tags.length, tArray.length);
            tags = tArrayLocal;
        }
    }

    /**
     * Reflects the last connection event seen, not a live check of the link.
     */
    public int getConnectionState() {
        return m_iConnectionState;
    }

    /**
     * A null tags array counts as 0, so isTagError can loop over it with no null check.
     */
    public int getTagCount() {
        synchronized (m_TagsLock) {
            return tags != null ? tags.length : 0;
        }
    }

    public String getDefaultFieldSchema() {
        return m_sDefaultFieldSchema;
    }

    /**
     * Opens with an empty device name. ReaderAttributes is built with version 1.0 and the same
     * device object, which can send commands through m_BasicBRIReader during construction.
     */
    private void init(String szDeviceName, BTScannerManager bridevice) throws BasicReaderException {
        try {
            m_BasicBRIReader.open(szDeviceName);
            attributes = new ReaderAttributes(m_BasicBRIReader, 1.0, bridevice);
            readerInfo = new ReaderInfo();
        } catch (BasicReaderException e) {
            m_BasicBRIReader.close();
            throw e;
        } catch (Exception e) {
            BasicBRIReader.logger.logTrace("BRIReader - init error, " + e.getMessage(), Logger.SEVERITY_ERROR);
            m_BasicBRIReader.close();
            throw new BasicReaderException(BasicReaderException.BEX_ERROR);
        }
        // State and lists are set only after open has succeeded. The lists exist before the event
        // listener is registered, so no event can reach a null list.
        m_iConnectionState = ConnectionStates.CONNECTED;
        tagListeners = new ArrayList();
        barcodeListeners = new ArrayList();
        readerResetListeners = new ArrayList();
        batteryListeners = new ArrayList();
        thermalListeners = new ArrayList();
        radioListeners = new ArrayList();
        triggerListeners = new ArrayList();
        triggerActionListeners = new ArrayList();
        triggerStateListeners = new ArrayList();
        connectionStateListeners = new ArrayList();
        antFaultListeners = new ArrayList();
        nxpAlarmListeners = new ArrayList();
        rfPowerErrorListeners = new ArrayList();
        // Every event from BasicBRIReader enters fireAdvancedReaderEvents on whatever thread
        // BasicBRIReader delivers it.
        m_BasicBRIReader.addReaderEventListener(new BasicReaderEventListener() {
            public void receivedReaderEvent(BasicReaderEvent readerEvent) {
                fireAdvancedReaderEvents(readerEvent);
            }
        });
    }

    /**
     * Same steps as the BTScannerManager overload. Only the device type passed to ReaderAttributes
     * differs.
     */
    private void init(String szDeviceName, DeviceBTConnection bridevice) throws BasicReaderException {
        try {
            m_BasicBRIReader.open(szDeviceName);
            attributes = new ReaderAttributes(m_BasicBRIReader, 1.0, bridevice);
            readerInfo = new ReaderInfo();
        } catch (BasicReaderException e) {
            m_BasicBRIReader.close();
            throw e;
        } catch (Exception e) {
            BasicBRIReader.logger.logTrace("BRIReader - init error, " + e.getMessage(), Logger.SEVERITY_ERROR);
            m_BasicBRIReader.close();
            throw new BasicReaderException(BasicReaderException.BEX_ERROR);
        }
        m_iConnectionState = ConnectionStates.CONNECTED;
        tagListeners = new ArrayList();
        barcodeListeners = new ArrayList();
        readerResetListeners = new ArrayList();
        batteryListeners = new ArrayList();
        thermalListeners = new ArrayList();
        radioListeners = new ArrayList();
        triggerListeners = new ArrayList();
        triggerActionListeners = new ArrayList();
        triggerStateListeners = new ArrayList();
        connectionStateListeners = new ArrayList();
        antFaultListeners = new ArrayList();
        nxpAlarmListeners = new ArrayList();
        rfPowerErrorListeners = new ArrayList();
        m_BasicBRIReader.addReaderEventListener(new BasicReaderEventListener() {
            public void receivedReaderEvent(BasicReaderEvent readerEvent) {
                fireAdvancedReaderEvents(readerEvent);
            }
        });
    }

    /**
     * Routes one BasicReaderEvent by type. Most cases read the listener count under the list's
     * lock, release it, and build the typed event only when someone is listening. That skips
     * parsing for unwatched events. A listener added between the count and the dispatch can
     * receive the event, and unknown types are dropped.
     */
    private void fireAdvancedReaderEvents(BasicReaderEvent readerEvent) {
        int iListenerCount;
        switch (readerEvent.getEventType()) {
            case BasicReaderEvent.EVT_TRIGGER: // trigger
                int iTriggerState = -1;
                String szTriggerName = readerEvent.getTriggerNameString();
                // Any other trigger name leaves iTriggerState at -1. Such events skip the state
                // listeners but still reach the plain trigger listeners below.
                if (szTriggerName.equalsIgnoreCase(TRIGGER_NAME_TRIGPULL))
                    iTriggerState = ReaderTriggerStateEvent.TriggerStates.PRESSED;
                else if (szTriggerName.equalsIgnoreCase(TRIGGER_NAME_TRIGRELEASE))
                    iTriggerState = ReaderTriggerStateEvent.TriggerStates.RELEASED;
                // State listeners are called inside this method with the list locked, before the
                // TriggerEvent listeners are notified.
                if (iTriggerState != -1) {
                    synchronized (triggerStateListeners) {
                        if (triggerStateListeners.size() > 0) {
                            Iterator iter;
                            ReaderTriggerStateListener readerTriggerStateListener_temp;
                            for (iter = (triggerStateListeners).iterator();
                                 iter.hasNext(); ) {
                                readerTriggerStateListener_temp = (ReaderTriggerStateListener) iter.next();
                                readerTriggerStateListener_temp.readerTriggerStateChanged(new ReaderTriggerStateEvent(this, iTriggerState));
                            }
                            iter = null;
                        }
                    }
                }
                synchronized (triggerListeners) {
                    iListenerCount = triggerListeners.size();
                }
                if (iListenerCount > 0)
                    fireAsyncTriggerEvent(new TriggerEvent(this, readerEvent.getTriggerNameString(), readerEvent.getGpioState()));
                break;
            // Only barcode DCE events are dispatched; other DCE subtypes fall through to break.
            case BasicReaderEvent.EVT_DCE: // DCE data
                if (readerEvent.getDCEEventType() == BasicReaderEvent.DCEEventTypes.DCE_EVT_BARCODE) {
                    synchronized (barcodeListeners) {
                        if (barcodeListeners.size() > 0) {
                            Iterator iter;
                            BarcodeListener barcodeListener_temp;
                            for (iter = (barcodeListeners).iterator();
                                 iter.hasNext(); ) {
                                barcodeListener_temp = (BarcodeListener) iter.next();
                                // Rebuilt for each listener, so every listener gets its own String
                                // and BarcodeReadEvent. ISO_8859_1 maps each byte to one char, so
                                // the string length equals getDCEDataLen.
                                String barcode = new String(readerEvent.getDCEData(), 0, readerEvent.getDCEDataLen(), StandardCharsets.ISO_8859_1);
                                barcodeListener_temp.onBarcodeEvent(new BarcodeReadEvent(this, barcode));
                            }
                            iter = null;
                        }
                    }
                }
                break;
            // A single TagEvent holding the raw tag bytes is shared by all tag listeners.
            case BasicReaderEvent.EVT_TAG: // RFID tag data
                synchronized (tagListeners) {
                    iListenerCount = tagListeners.size();
                }
                if (iListenerCount > 0) {
                    TagEvent tagEvent = new TagEvent(this);
                    tagEvent.setTagData(readerEvent.getTagData(), readerEvent.getTagDataLen());
                    fireAsyncTagEvent(tagEvent);
                }
                break;
            case BasicReaderEvent.EVT_RADIO: // radio
                synchronized (radioListeners) {
                    iListenerCount = radioListeners.size();
                }
                if (iListenerCount > 0)
                    fireAsyncRadioEvent(new RadioEvent(this, readerEvent.getRadioDutyCycleTimeleft()));
                break;
            case BasicReaderEvent.EVT_BATTERY: // battery
                synchronized (batteryListeners) {
                    iListenerCount = batteryListeners.size();
                }
                // The raw bytes go on to be parsed by BRIParser only when a battery listener
                // exists.
                if (iListenerCount > 0)
                    fireAsyncBatteryEvent(readerEvent.getEventData(), readerEvent.getEventDataLen());
                break;
            case BasicReaderEvent.EVT_THERMAL: // thermal
                synchronized (thermalListeners) {
                    iListenerCount = thermalListeners.size();
                }
                if (iListenerCount > 0)
                    fireAsyncThermalEvent(readerEvent.getEventData(), readerEvent.getEventDataLen());
                break;
            // State is updated before listeners are counted, so it changes even with no connection
            // listeners.
            case BasicReaderEvent.EVT_READER_RECONNECTED: // connected
                m_iConnectionState = ConnectionStates.CONNECTED;
                synchronized (connectionStateListeners) {
                    iListenerCount = connectionStateListeners.size();
                }
                if (iListenerCount > 0)
                    fireAsyncConnectionStateEvent(new ConnectionStateEvent(this, m_iConnectionState));
                break;
            // After this, getConnectionState returns DISCONNECTED until a reconnecting or
            // reconnected event arrives.
            case BasicReaderEvent.EVT_READER_DISCONNECTED: // disconnected
                m_iConnectionState = ConnectionStates.DISCONNECTED;
                synchronized (connectionStateListeners) {
                    iListenerCount = connectionStateListeners.size();
                }
                if (iListenerCount > 0)
                    fireAsyncConnectionStateEvent(new ConnectionStateEvent(this, m_iConnectionState));
                break;
            case BasicReaderEvent.EVT_RESET: // reader reset
                synchronized (readerResetListeners) {
                    iListenerCount = readerResetListeners.size();
                }
                if (iListenerCount > 0)
                    fireAsyncReaderResetEvent(new ReaderResetEvent(this));
                break;
            // CONNECTING is set only by this event; init moves straight to CONNECTED.
            case BasicReaderEvent.EVT_READER_RECONNECTING: // connecting
                m_iConnectionState = ConnectionStates.CONNECTING;
                synchronized (connectionStateListeners) {
                    iListenerCount = connectionStateListeners.size();
                }
                if (iListenerCount > 0)
                    fireAsyncConnectionStateEvent(new ConnectionStateEvent(this, m_iConnectionState));
                break;
            case BasicReaderEvent.EVT_TRIGGERACTION: // trigger action
                synchronized (triggerActionListeners) {
                    iListenerCount = triggerActionListeners.size();
                }
                if (iListenerCount > 0)
                    fireAsyncTriggerActionEvent(readerEvent.getEventData(), readerEvent.getEventDataLen());
                break;
            case BasicReaderEvent.EVT_ANTFAULT: // antenna fault
                synchronized (antFaultListeners) {
                    iListenerCount = antFaultListeners.size();
                }
                if (iListenerCount > 0)
                    fireAsyncAntennaFaultEvent(readerEvent.getEventData(), readerEvent.getEventDataLen());
                break;
            case BasicReaderEvent.EVT_NXPALARM: // NXP alarm
                synchronized (nxpAlarmListeners) {
                    iListenerCount = nxpAlarmListeners.size();
                }
                if (iListenerCount > 0)
                    fireAsyncNxpAlarmEvent(new NxpAlarmEvent(this));
                break;
            case BasicReaderEvent.EVT_RF_POWER_ERROR: // RF power error
                synchronized (rfPowerErrorListeners) {
                    iListenerCount = rfPowerErrorListeners.size();
                }
                if (iListenerCount > 0)
                    fireAsyncRFPowerErrorEvent(readerEvent.getEventData(), readerEvent.getEventDataLen());
                break;
            default:
                break;
        }
        return;
    }

    /**
     * Despite the name, the fireAsync methods call listeners on the current thread with the list
     * locked. A callback that adds or removes a listener of the same kind changes the list under
     * its iterator, and ArrayList's iterator throws ConcurrentModificationException for that.
     */
    private void fireAsyncTagEvent(final TagEvent tagEvent_in) {
        synchronized (tagListeners) {
            TagEventListener tagListener_temp;
            for (Iterator iter = (tagListeners).iterator();
                 iter.hasNext(); ) {
                tagListener_temp = (TagEventListener) iter.next();
                tagListener_temp.tagRead(tagEvent_in);
            }
        }
    }

    private void fireAsyncRadioEvent(RadioEvent radioEvent_in) {
        synchronized (radioListeners) {
            RadioEventListener radioListener_temp;
            for (Iterator iter = (radioListeners).iterator();
                 iter.hasNext(); ) {
                radioListener_temp = (RadioEventListener) iter.next();
                radioListener_temp.receivedRadioEvent(radioEvent_in);
            }
        }
    }

    private void fireAsyncTriggerEvent(final TriggerEvent triggerEvent_in) {
        synchronized (triggerListeners) {
            TriggerEventListener triggerListener_temp;
            for (Iterator iter = (triggerListeners).iterator(); iter.hasNext(); ) {
                triggerListener_temp = (TriggerEventListener) iter.next();
                triggerListener_temp.receivedTriggerEvent(triggerEvent_in);
            }
        }
    }

    /**
     * createBatteryEvent can return null, and then no listener is called. Unlike the thermal and
     * later builders, no parser exception is caught here.
     */
    private void fireAsyncBatteryEvent(byte[] eventData, int iDataLen) {
        final BatteryEvent batteryEvt = BRIParser.createBatteryEvent(this, eventData, iDataLen);
        if (batteryEvt != null) {
            synchronized (batteryListeners) {
                BatteryEventListener batteryListener_temp;
                for (Iterator iter = (batteryListeners).iterator();
                     iter.hasNext(); ) {
                    batteryListener_temp = (BatteryEventListener) iter.next();
                    batteryListener_temp.receivedBatteryEvent(batteryEvt);
                }
            }
        }
    }

    private void fireAsyncReaderResetEvent(final ReaderResetEvent readerResetEvent_in) {
        synchronized (readerResetListeners) {
            ReaderResetEventListener readerResetListener_temp;
            for (Iterator iter = (readerResetListeners).iterator();
                 iter.hasNext(); ) {
                readerResetListener_temp = (ReaderResetEventListener) iter.next();
                readerResetListener_temp.readerReset(readerResetEvent_in);
            }
        }
    }

    private void fireAsyncConnectionStateEvent(ConnectionStateEvent connStateEvent_in) {
        synchronized (connectionStateListeners) {
            ConnectionStateListener connStateListener_temp;
            for (Iterator iter = (connectionStateListeners).iterator();
                 iter.hasNext(); ) {
                connStateListener_temp = (ConnectionStateListener) iter.next();
                connStateListener_temp.connectionStateChanged(connStateEvent_in);
            }
        }
    }

    /**
     * A parse failure is logged and the event dropped, so a malformed thermal report never reaches
     * listeners and never throws back into fireAdvancedReaderEvents.
     */
    private void fireAsyncThermalEvent(byte[] eventData, int iDataLen) {
        ThermalEvent thermalEvt;
        try {
            thermalEvt = BRIParser.createThermalEvent(this, eventData, iDataLen);
        } catch (BRIParserException ex) {
            BasicBRIReader.logger.logTrace("Failed to create the thermal event, exception: " + ex.getMessage(), Logger.SEVERITY_ERROR);
            return;
        }
        if (thermalEvt != null) {
            synchronized (thermalListeners) {
                ThermalEventListener thermalListener_temp;
                for (Iterator iter = (thermalListeners).iterator();
                     iter.hasNext(); ) {
                    thermalListener_temp = (ThermalEventListener) iter.next();
                    thermalListener_temp.receivedThermalEvent(thermalEvt);
                }
            }
        }
    }

    /**
     * Same parse, log and drop pattern as the thermal event, applied to trigger action data.
     */
    private void fireAsyncTriggerActionEvent(byte[] eventData, int iDataLen) {
        TriggerActionEvent triggerActionEvt;
        try {
            triggerActionEvt = BRIParser.createTriggerActionEvent(this, eventData, iDataLen);
        } catch (BRIParserException ex) {
            BasicBRIReader.logger.logTrace("Failed to create the trigger action event, exception: " + ex.getMessage(), Logger.SEVERITY_ERROR);
            return;
        }
        if (triggerActionEvt != null) {
            synchronized (triggerActionListeners) {
                TriggerActionEventListener triggerActionListener_temp;
                for (Iterator iter = (triggerActionListeners).iterator();
                     iter.hasNext(); ) {
                    triggerActionListener_temp = (TriggerActionEventListener) iter.next();
                    triggerActionListener_temp.receivedTriggerActionEvent(triggerActionEvt);
                }
            }
        }
    }

    /**
     * Same parse, log and drop pattern, applied to antenna fault data.
     */
    private void fireAsyncAntennaFaultEvent(byte[] eventData, int iDataLen) {
        AntennaFaultEvent antFaultEvt;
        try {
            antFaultEvt = BRIParser.createAntennaFaultEvent(this, eventData, iDataLen);
        } catch (BRIParserException ex) {
            BasicBRIReader.logger.logTrace("Failed to create the antenna fault event, exception: " + ex.getMessage(), Logger.SEVERITY_ERROR);
            return;
        }
        if (antFaultEvt != null) {
            synchronized (antFaultListeners) {
                AntennaFaultEventListener antFaultListener_temp;
                for (Iterator iter = (antFaultListeners).iterator();
                     iter.hasNext(); ) {
                    antFaultListener_temp = (AntennaFaultEventListener) iter.next();
                    antFaultListener_temp.receivedAntennaFaultEvent(antFaultEvt);
                }
            }
        }
    }

    /**
     * The event is built with no payload, so every listener receives the same object carrying only
     * its source.
     */
    private void fireAsyncNxpAlarmEvent(final NxpAlarmEvent nxpAlarmEvent_in) {
        synchronized (nxpAlarmListeners) {
            NxpAlarmEventListener nxpAlarmListener_temp;
            for (Iterator iter = (nxpAlarmListeners).iterator();
                 iter.hasNext(); ) {
                nxpAlarmListener_temp = (NxpAlarmEventListener) iter.next();
                nxpAlarmListener_temp.receivedNxpAlarmEvent(nxpAlarmEvent_in);
            }
        }
    }

    /**
     * Same parse, log and drop pattern, applied to RF power error data.
     */
    private void fireAsyncRFPowerErrorEvent(byte[] eventData, int iDataLen) {
        RFPowerErrorEvent rfPowerErrorEvt;
        try {
            rfPowerErrorEvt = BRIParser.createRFPowerErrorEvent(this, eventData, iDataLen);
        } catch (BRIParserException ex) {
            BasicBRIReader.logger.logTrace("Failed to create the RF power error event, exception: " + ex.getMessage(), Logger.SEVERITY_ERROR);
            return;
        }
        if (rfPowerErrorEvt != null) {
            synchronized (rfPowerErrorListeners) {
                RFPowerErrorListener rfPowerErrorListener_temp;
                for (Iterator iter = (rfPowerErrorListeners).iterator();
                     iter.hasNext(); ) {
                    rfPowerErrorListener_temp = (RFPowerErrorListener) iter.next();
                    rfPowerErrorListener_temp.receivedRFPowerErrorEvent(rfPowerErrorEvt);
                }
            }
        }
    }

    /**
     * Passes the string "null", which the next overload turns into no filter. Reads with the
     * current default schema and no tag type filter.
     */
    public synchronized boolean read() throws BasicReaderException, BRIParserException {
        return read("null", m_sDefaultFieldSchema, null);
    }

    /**
     * Synchronous read through brideviceBTConnection. It frames the command, sends it, puts the
     * reply through populateTags and returns whether any tags came back without errors. A
     * transport failure or non-Success code returns false and leaves tags untouched.
     */
    public synchronized boolean read(String filter, String fieldSchema, String tagTypeFilter) throws BasicReaderException, BRIParserException {
        // Null and the literal text "null" both mean no WHERE clause.
        if (filter == null || filter.equals("null")) {
            filter = null;
        }

        // Clearing the continuous flag means a later pollTags throws until startReadingTags runs
        // again.
        m_sDefaultFieldSchema = fieldSchema;
        m_fStartContinuousRead = false;
        byte[] baseCommand = createReadCommand(filter, fieldSchema, 0, tagTypeFilter);

        // The sync flag is set for the exchange and cleared on success, on a failure code and on
        // IOException. Exceptions not caught here skip the reset.
        brideviceBTConnection.SetSyncFlag(true);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] replyBuffer = new byte[10000];
        try {
            // Frame: the two fixed bytes 22 and 66, the READ command built with report option 0
            // (so no REPORT clause), then BRIConstants.EOF.
            baos.write(new byte[]{(byte) 22, (byte) 66});
            baos.write(baseCommand);
            baos.write(BRIConstants.EOF);
            byte[] frame = baos.toByteArray();

            // The reply is written into the fixed 10000-byte buffer that populateTags parses
            // afterwards.
            ReturnCode returnCode = brideviceBTConnection.sendRawData(frame, replyBuffer);

            if (ReturnCode.Success == returnCode) {
                brideviceBTConnection.SetSyncFlag(false);
            } else {
                brideviceBTConnection.SetSyncFlag(false);
                return false;
            }
        } catch (IOException e) {
            brideviceBTConnection.SetSyncFlag(false);
            return false;
        }

        // Returns false when the reply holds no tags or any tag reports an error. tags is still
        // replaced in both cases.
        return populateTags(replyBuffer);
    }

    /**
     * Needs an object built with BTScannerManager; the filter is null, so no WHERE clause.
     */
    public synchronized boolean read(byte[] cmdInfo) throws BasicReaderException, BRIParserException {
        return read(cmdInfo, null, m_sDefaultFieldSchema, null);
    }

    public synchronized boolean read(byte[] cmdInfo, String filter) throws BasicReaderException, BRIParserException {
        return read(cmdInfo, filter, m_sDefaultFieldSchema, null);
    }

    /**
     * Same exchange as read(String, String, String), but through mbriBtConnection with cmdInfo as
     * the extra argument. Here the text "null" is sent as a filter rather than treated as none.
     */
    public synchronized boolean read(byte[] cmdInfo, String filter, String fieldSchema, String tagTypeFilter) throws BasicReaderException, BRIParserException {
        m_sDefaultFieldSchema = fieldSchema;
        m_fStartContinuousRead = false;
        byte[] baseCommand = createReadCommand(filter, fieldSchema, 0, tagTypeFilter);

        // Cleared again on each path that returns, as in the other read.
        mbriBtConnection.SetSyncFlag(true);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] replyBuffer = new byte[10000];
        try {
            baos.write(new byte[]{(byte) 22, (byte) 66});
            baos.write(baseCommand);
            baos.write(BRIConstants.EOF);
            byte[] frame = baos.toByteArray();
            // cmdInfo is converted with the platform default charset before sending.
            ReturnCode returnCode = mbriBtConnection.sendRawData(new String(cmdInfo), frame, replyBuffer);

            if (ReturnCode.Success == returnCode) {
                mbriBtConnection.SetSyncFlag(false);
            } else {
                mbriBtConnection.SetSyncFlag(false);
                return false;
            }
        } catch (IOException e) {
            mbriBtConnection.SetSyncFlag(false);
            return false;
        }

        return populateTags(replyBuffer);
    }

    /**
     * No tag type filter.
     */
    public synchronized boolean read(String filter, String fieldSchema) throws BasicReaderException, BRIParserException {
        return read(filter, fieldSchema, null);
    }

    public synchronized boolean read(byte[] cmdInfo, String filter, String fieldSchema) throws BasicReaderException, BRIParserException {
        return read(cmdInfo, filter, fieldSchema, null);
    }

    /**
     * Removal compares with equals and removes only the first match. With duplicates blocked by
     * the add methods, that is the only one.
     */
    public void removeBarcodeListener(BarcodeListener listener) {
        synchronized (barcodeListeners) {
            if (listener != null) {
                barcodeListeners.remove(listener);
            }
        }
    }

    public void removeReaderTriggerStateListener(ReaderTriggerStateListener listener) {
        synchronized (triggerStateListeners) {
            if (listener != null) {
                triggerStateListeners.remove(listener);
            }
        }
    }

    public void removeTagEventListener(TagEventListener listener) {
        synchronized (tagListeners) {
            if (listener != null) {
                tagListeners.remove(listener);
            }
        }
    }

    public void removeReaderResetEventListener(ReaderResetEventListener listener) {
        synchronized (readerResetListeners) {
            if (listener != null) {
                readerResetListeners.remove(listener);
            }
        }
    }

    public void removeConnectionStateListener(ConnectionStateListener listener) {
        synchronized (connectionStateListeners) {
            if (listener != null) {
                connectionStateListeners.remove(listener);
            }
        }
    }

    public void removeBatteryEventListener(BatteryEventListener listener) {
        synchronized (batteryListeners) {
            if (listener != null) {
                batteryListeners.remove(listener);
            }
        }
    }

    public void removeThermalEventListener(ThermalEventListener listener) {
        synchronized (thermalListeners) {
            if (listener != null) {
                thermalListeners.remove(listener);
            }
        }
    }

    public void removeRadioEventListener(RadioEventListener listener) {
        synchronized (radioListeners) {
            if (listener != null) {
                radioListeners.remove(listener);
            }
        }
    }

    public void removeTriggerEventListener(TriggerEventListener listener) {
        synchronized (triggerListeners) {
            if (listener != null) {
                triggerListeners.remove(listener);
            }
        }
    }

    public void removeTriggerActionEventListener(TriggerActionEventListener listener) {
        synchronized (triggerActionListeners) {
            if (listener != null) {
                triggerActionListeners.remove(listener);
            }
        }
    }

    public void removeAntennaFaultEventListener(AntennaFaultEventListener listener) {
        synchronized (antFaultListeners) {
            if (listener != null) {
                antFaultListeners.remove(listener);
            }
        }
    }

    public void removeNxpAlarmEventListener(NxpAlarmEventListener listener) {
        synchronized (nxpAlarmListeners) {
            if (listener != null) {
                nxpAlarmListeners.remove(listener);
            }
        }
    }

    public void removeRFPowerErrorListener(RFPowerErrorListener listener) {
        synchronized (rfPowerErrorListeners) {
            if (listener != null) {
                rfPowerErrorListeners.remove(listener);
            }
        }
    }

    /**
     * Only changes the default used by later overloads; the stored m_sSchemaFields stays as the
     * last read built it.
     */
    public synchronized void setDefaultFieldSchema(String fieldSchema) {
        m_sDefaultFieldSchema = fieldSchema;
    }

    /**
     * Writes back the edited fields of each dirty tag, one WRITE command per tag, addressed by the
     * tag's key. Returns true only if every command's reply passes setWriteStatus. A failure on
     * one tag does not stop later tags from being written.
     */
    public synchronized boolean update() throws BasicReaderException, BRIParserException {
        boolean wrStatus = true;
        String tagIDKeyword;

        // Without a prior read that had a non-empty schema there are no field names to write, so
        // nothing is sent.
        if (tags == null || m_sSchemaFields == null)
            return false;
        m_fStartContinuousRead = false;
        tagIDKeyword = getTagIDKeyword();
        int schemaFieldCnt = m_sSchemaFields.length;
        for (int i = 0; i < tags.length; i++) {
            // Clean tags are skipped entirely; within a dirty tag only dirty fields are written.
            if (tags[i].isDirty()) {
                int fieldCnt = tags[i].tagFields.getItemCount();
                TagField[] fieldArr = tags[i].tagFields.getFieldArray();
                // 1 until the first assignment is added, so the comma goes only between
                // assignments: a=1,b=2 rather than ,a=1,b=2.
                int first = 1;
                StringBuffer updCmd = new StringBuffer(100);
                updCmd.append(BRI_WRITE_COMMAND_STR);
                updCmd.append(BRI_SPACE_STR);
                boolean strField;
                // Field j is named by schema field j. If the tag has more fields than the schema,
                // the extra ones are ignored.
                for (int j = 0; j < fieldCnt && j < schemaFieldCnt; j++) {
                    if (fieldArr[j].isDirty()) {
                        if (first == 0)
                            updCmd.append(BRI_WRITE_FIELD_SEPARATOR);
                        else
                            first = 0;
                        // A schema name starting with the string keyword has its value wrapped in
                        // double quotes, so name=value becomes name="value".
                        strField = (m_sSchemaFields[j].toUpperCase().startsWith(BRI_STRING_FIELD_KEYWORD));
                        updCmd.append(m_sSchemaFields[j]);
                        updCmd.append(BRI_EQUAL_STR);
                        if (strField)
                            updCmd.append('"');
                        updCmd.append(fieldArr[j].getDataString());
                        if (strField)
                            updCmd.append('"');
                    }
                }
                // The tail is WHERE, then getTagIDKeyword (EPCID when the reader supports EPC tag
                // types, otherwise TAGID), then = and the tag key.
                updCmd.append(BRI_SPACE_STR);
                updCmd.append(BRI_WHERE_KEYWORD_STR);
                updCmd.append(BRI_SPACE_STR);
                updCmd.append(tagIDKeyword);
                updCmd.append(BRI_EQUAL_STR);
                updCmd.append(new String(tags[i].getTagKey()));
                String updCmdStr = updCmd.toString();
                // Goes through BasicBRIReader.execute, not the framed sendRawData path that reads
                // use.
                String rspStr = execute(updCmdStr);
                byte[] responseBytes = rspStr.getBytes();
                boolean tmpStat = BRIParser.setWriteStatus(tags[i], responseBytes, FIELD_SEPARATOR);
                // Any false result makes the overall result false; true results never reset it.
                if (wrStatus && !tmpStat)
                    wrStatus = false;
            }
        }
        return wrStatus;
    }

    /**
     * No tag type filter.
     */
    public synchronized boolean write(String writeFS, String writeTags, ArrayList<Tag> resultList) throws BasicReaderException, BRIParserException {
        return write(writeFS, writeTags, null, resultList);
    }

    /**
     * Sends WRITE with caller-supplied assignments and optional filters, then parses the reply
     * into tags. Results are appended to resultList only when every tag wrote successfully. Unlike
     * writeEPCID, resultList is not cleared first.
     */
    public synchronized boolean write(String writeFS, String writeTags, String tagTypeFilter, ArrayList<Tag> resultList) throws BasicReaderException, BRIParserException {
        // writeTags holds the assignments and must have text; writeFS may be null or empty.
        if (writeTags == null || writeTags.length() == 0)
            throw new IllegalArgumentException("The dataFields parameter is null or empty");
        StringBuffer writeCommand = new StringBuffer(256);
        int tagTypeFilterLen = 0;
        if (tagTypeFilter != null)
            tagTypeFilterLen = tagTypeFilter.length();
        double bRIVer = getBRIVersion();
        writeCommand.append(BRI_WRITE_COMMAND_STR);
        writeCommand.append(BRI_SPACE_STR);
        writeCommand.append(writeTags);
        // Where the tag type goes depends on version. At 3.0 or above: WRITE x TAGTYPE=t, then any
        // WHERE filter. Below 3.0 without writeFS: WRITE x WHERE TAGTYPE=t. Below 3.0 with
        // writeFS: the next block adds WHERE f AND TAGTYPE=t.
        if (tagTypeFilterLen > 0)
            if (bRIVer >= 3.0) {
                writeCommand.append(BRI_SPACE_STR);
                writeCommand.append(BRI_TAGTYPE_KEYWORD_STR);
                writeCommand.append(BRI_EQUAL_STR);
                writeCommand.append(tagTypeFilter);
            }// READER VERSION >= 3.0
            else if (writeFS == null || writeFS.length() == 0) {
                writeCommand.append(BRI_SPACE_STR);
                writeCommand.append(BRI_WHERE_KEYWORD_STR);
                writeCommand.append(BRI_SPACE_STR);
                writeCommand.append(BRI_TAGTYPE_KEYWORD_STR);
                writeCommand.append(BRI_EQUAL_STR);
                writeCommand.append(tagTypeFilter);
            }// READER VERSION < 3.0 && TAG FILETER IS ALONE
        // The else branch covers a filter on its own, or a filter with a 3.0-or-above tag type
        // already appended as a separate clause.
        if (writeFS != null && writeFS.length() > 0)
            if (tagTypeFilterLen > 0 && bRIVer < 3.0) {
                writeCommand.append(BRI_SPACE_STR);
                writeCommand.append(BRI_WHERE_KEYWORD_STR);
                writeCommand.append(BRI_SPACE_STR);
                writeCommand.append(writeFS);
                writeCommand.append(BRI_SPACE_STR);
                writeCommand.append(BRI_AND_OPERATOR_STR);
                writeCommand.append(BRI_SPACE_STR);
                writeCommand.append(BRI_TAGTYPE_KEYWORD_STR);
                writeCommand.append(BRI_EQUAL_STR);
                writeCommand.append(tagTypeFilter);
            }// READER VERSION < 3.0 && TAG FILETER+TAGTYPE FILTER
            else {
                writeCommand.append(BRI_SPACE_STR);
                writeCommand.append(BRI_WHERE_KEYWORD_STR);
                writeCommand.append(BRI_SPACE_STR);
                writeCommand.append(writeFS);
            }// ONLY TAG FILTER OR TAG FILTER+TAGTYPE FILTER FOR READER V >=3.0
        // Example at version 3.0 with writeTags a=1, tag type t and filter f: WRITE a=1 TAGTYPE=t
        // WHERE f, spelled with the constants' own text.
        String writeCommandStr = writeCommand.toString();
        String responseStr = execute(writeCommandStr);
        byte[] writeResponseBytes = responseStr.getBytes();
        Tag[] tagBuff;
        tagBuff = BRIParser.getTags(writeResponseBytes, FIELD_SEPARATOR);
        boolean writeStatus = BRIParser.setWriteStatus(tagBuff);
        // A partial failure leaves resultList without any of the tags, including ones that did
        // write.
        if (writeStatus && resultList != null)
            for (int i = 0; i < tagBuff.length; i++)
                resultList.add(tagBuff[i]);
        return writeStatus;
    }

    /**
     * Writes a new EPC ID as H plus the given hex text, limited to tags whose current EPC ID
     * equals H plus writeFS when writeFS is not null. resultList is cleared first and refilled
     * only on full success.
     */
    public synchronized boolean writeEPCID(String writeFS, String epcIDStr, ArrayList<Tag> resultList) throws BasicReaderException, BRIParserException {
        if (epcIDStr == null)
            throw new IllegalArgumentException("The newEpcIdHex parameter is null");
        // Only a minimum length of 24 characters is checked; longer strings pass as they are.
        if (epcIDStr.length() < 24)
            throw new IllegalArgumentException("The newEpcIdHex parameter is less than minimal length 24");
        // Cleared before any command is sent, so a failed call leaves the list empty.
        if (resultList != null)
            resultList.clear();
        StringBuffer writeCommand = new StringBuffer(256);
        writeCommand.append(BRI_WRITE_COMMAND_STR);
        writeCommand.append(BRI_SPACE_STR);
        writeCommand.append(BRI_EPCID_KEYWORD_STR);
        writeCommand.append(BRI_EQUAL_STR);
        writeCommand.append(BRI_HEX_PREFIX_STR);
        writeCommand.append(epcIDStr);
        // A null writeFS sends no WHERE clause. An empty string still sends WHERE EPCID=H with
        // nothing after the prefix.
        if (writeFS != null) {
            writeCommand.append(BRI_SPACE_STR);
            writeCommand.append(BRI_WHERE_KEYWORD_STR);
            writeCommand.append(BRI_SPACE_STR);
            writeCommand.append(BRI_EPCID_KEYWORD_STR);
            writeCommand.append(BRI_EQUAL_STR);
            writeCommand.append(BRI_HEX_PREFIX_STR);
            writeCommand.append(writeFS);
        }
        String writeCommandStr = writeCommand.toString();
        String responseStr = execute(writeCommandStr);
        byte[] writeResponseBytes = responseStr.getBytes();
        Tag[] tagBuff = BRIParser.getTags(writeResponseBytes, FIELD_SEPARATOR);
        boolean writeStatus = BRIParser.setWriteStatus(tagBuff);
        if (writeStatus && resultList != null)
            for (int i = 0; i < tagBuff.length; i++)
                resultList.add(tagBuff[i]);
        return writeStatus;
    }

    /**
     * Uses the DeviceBTConnection path with no filter, the default schema and no tag type filter.
     */
    public synchronized boolean startReadingTags(int tagReportOption) throws BasicReaderException, BRIParserException {
        return startReadingTags(null, m_sDefaultFieldSchema, tagReportOption, null);
    }

    public synchronized boolean startReadingTags(byte[] cmdInfo, int tagReportOption) throws BasicReaderException, BRIParserException {
        return startReadingTags(cmdInfo, null, m_sDefaultFieldSchema, tagReportOption, null);
    }

    public synchronized boolean startReadingTags(byte[] cmdInfo, String filter, int tagReportOption) throws BasicReaderException, BRIParserException {
        return startReadingTags(cmdInfo, filter, m_sDefaultFieldSchema, tagReportOption, null);
    }

    public synchronized boolean startReadingTags(String filter, int tagReportOption) throws BasicReaderException, BRIParserException {
        return startReadingTags(filter, m_sDefaultFieldSchema, tagReportOption, null);
    }

    public synchronized boolean startReadingTags(byte[] cmdInfo, String filter, String fieldSchema, int tagReportOption) throws BasicReaderException, BRIParserException {
        return startReadingTags(cmdInfo, filter, fieldSchema, tagReportOption, null);
    }

    public synchronized boolean startReadingTags(String filter, String fieldSchema, int tagReportOption) throws BasicReaderException, BRIParserException {
        return startReadingTags(filter, fieldSchema, tagReportOption, null);
    }

    /**
     * cmdInfo variant for objects built with BTScannerManager. Validation and state changes match
     * the String-only overload; the command goes out through m_BasicBRIReader.execute with
     * cmdInfo.
     */
    public synchronized boolean startReadingTags(byte[] cmdInfo, String filter, String fieldSchema,
                                                 int tagReportOption, String tagTypeFilter) throws BasicReaderException, BRIParserException {
        // Only options 1, 2 and 3 are accepted. Option 0, the no-report form used by read, is
        // rejected here.
        if (tagReportOption != TagReportOptions.EVENT && tagReportOption != TagReportOptions.POLL && tagReportOption != TagReportOptions.EVENTALL)
            throw new IllegalArgumentException("Invalid tag reporting option");
        // The sync flag is cleared only for the event options; POLL leaves it as it was.
        if (tagReportOption == TagReportOptions.EVENT || tagReportOption == TagReportOptions.EVENTALL) {
            mbriBtConnection.SetSyncFlag(false);
        }
        m_sDefaultFieldSchema = fieldSchema;
        m_iTagReportOption = tagReportOption;
        // Set before the command is sent, so a reply that fails isOK still leaves pollTags allowed
        // until a stop or read.
        m_fStartContinuousRead = true;
        byte[] baseCommand = createReadCommand(filter, fieldSchema, tagReportOption, tagTypeFilter);
        // The command bytes are turned back into a String with the platform charset for execute.
        String resultStr = m_BasicBRIReader.execute(cmdInfo, new String(baseCommand));
        byte[] byResult = resultStr.getBytes();
        return BRIParser.isOK(byResult);
    }

    /**
     * Returns whether the reader answered OK. Tags then arrive as tag events (EVENT, EVENTALL) or
     * through pollTags (POLL).
     */
    public synchronized boolean startReadingTags(String filter, String fieldSchema,
                                                 int tagReportOption, String tagTypeFilter) throws BasicReaderException, BRIParserException {
        if (tagReportOption != TagReportOptions.EVENT && tagReportOption != TagReportOptions.POLL && tagReportOption != TagReportOptions.EVENTALL)
            throw new IllegalArgumentException("Invalid tag reporting option");
        if (tagReportOption == TagReportOptions.EVENT || tagReportOption == TagReportOptions.EVENTALL) {
            brideviceBTConnection.SetSyncFlag(false);
        }
        m_sDefaultFieldSchema = fieldSchema;
        m_iTagReportOption = tagReportOption;
        m_fStartContinuousRead = true;
        byte[] baseCommand = createReadCommand(filter, fieldSchema, tagReportOption, tagTypeFilter);

        // Goes through execute, not the framed sendRawData path that read uses.
        String resultStr = m_BasicBRIReader.execute(new String(baseCommand));
        byte[] byResult = resultStr.getBytes();
        return BRIParser.isOK(byResult);
    }

    /**
     * Throws BRIReaderException(CONTINUOUS_READ_NOT_STARTED) unless startReadingTags ran and no
     * read, update or stop has cleared the mode since.
     */
    public synchronized boolean pollTags(byte[] cmdInfo) throws BasicReaderException, BRIParserException, BRIReaderException {
        // This overload needs mbriBtConnection, set only by the BTScannerManager constructor.
        if (m_fStartContinuousRead == false)
            throw new BRIReaderException(BRIReaderException.CONTINUOUS_READ_NOT_STARTED);

        // Unlike read, this method does not clear the sync flag on any path; stopReadingTags
        // clears it.
        mbriBtConnection.SetSyncFlag(true);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] replyBuffer = new byte[10000];
        try {

            // Same framing as read: bytes 22 and 66, the READ POLL text in the platform charset,
            // then EOF.
            baos.write(new byte[]{(byte) 22, (byte) 66});
            baos.write(BRI_READ_POLL_STR.getBytes());
            baos.write(BRIConstants.EOF);
            byte[] frame = baos.toByteArray();
            // On success the reply replaces tags. On a failure code or IOException, tags keeps its
            // previous contents.
            ReturnCode returnCode = mbriBtConnection.sendRawData(new String(cmdInfo), frame, replyBuffer);

            if (ReturnCode.Success == returnCode) {
                return populateTags(replyBuffer);
            } else {
                return false;
            }
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * DeviceBTConnection variant of the poll above, with the same precondition, framing and
     * handling of the sync flag.
     */
    public synchronized boolean pollTags() throws BasicReaderException, BRIParserException, BRIReaderException {
        if (!m_fStartContinuousRead)
            throw new BRIReaderException(BRIReaderException.CONTINUOUS_READ_NOT_STARTED);
        brideviceBTConnection.SetSyncFlag(true);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] replyBuffer = new byte[10000];
        try {
            baos.write(new byte[]{(byte) 22, (byte) 66});
            baos.write(BRI_READ_POLL_STR.getBytes());
            baos.write(BRIConstants.EOF);
            byte[] frame = baos.toByteArray();
            // The reply lands in the same 10000-byte buffer size that read uses.
            ReturnCode returnCode = brideviceBTConnection.sendRawData(frame, replyBuffer);
            if (ReturnCode.Success == returnCode) {
                return populateTags(replyBuffer);
            } else {
                return false;
            }
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * If execute throws, the continuous flag and sync flag keep their previous values.
     */
    public synchronized void stopReadingTags() throws BasicReaderException {
        execute(BRI_READ_STOP_STR);
        m_fStartContinuousRead = false;
        brideviceBTConnection.SetSyncFlag(false);
    }

    /**
     * cmdInfo variant; both flags are reset only after the stop command returns.
     */
    public synchronized void stopReadingTags(byte[] cmdInfo) throws BasicReaderException {
        m_BasicBRIReader.execute(cmdInfo, BRI_READ_STOP_STR);
        m_fStartContinuousRead = false;
        mbriBtConnection.SetSyncFlag(false);
    }

    /**
     * Forwarded to BasicBRIReader unchanged.
     */
    public void setAutoPollTriggerEvents(boolean autoPoll) throws BasicReaderException {
        m_BasicBRIReader.setAutoPollTriggerEvents(autoPoll);
    }

    /**
     * The trigger's toString is sent as the full command text, and the result is true only if the
     * reply parses as OK.
     */
    public boolean setGPITrigger(GPITrigger trigger) throws BasicReaderException {
        String resultStr = m_BasicBRIReader.execute(trigger.toString());
        byte[] byResult = resultStr.getBytes();
        return BRIParser.isOK(byResult);
    }

    /**
     * Sends the trigger's own delete command and reports whether the reply was OK.
     */
    public boolean deleteGPITrigger(GPITrigger trigger) throws BasicReaderException {
        String resultStr = m_BasicBRIReader.execute(trigger.getDeleteTriggerCommand());
        byte[] byResult = resultStr.getBytes();
        return BRIParser.isOK(byResult);
    }

    /**
     * Closes the reader and drops all state. After this every add and remove method throws
     * NullPointerException, because each synchronizes on a list that is now null.
     */
    public void dispose() {
        try {
            // If close throws, the catch below skips all remaining cleanup, so fields and listener
            // lists stay as they were.
            m_BasicBRIReader.close();
            m_BasicBRIReader = null;
            tags = null;
            attributes = null;
            if (tagListeners != null) {
                tagListeners.clear();
                tagListeners = null;
            }
            if (barcodeListeners != null) {
                barcodeListeners.clear();
                barcodeListeners = null;
            }
            if (readerResetListeners != null) {
                readerResetListeners.clear();
                readerResetListeners = null;
            }
            if (batteryListeners != null) {
                batteryListeners.clear();
                batteryListeners = null;
            }
            if (thermalListeners != null) {
                thermalListeners.clear();
                thermalListeners = null;
            }
            if (radioListeners != null) {
                radioListeners.clear();
                radioListeners = null;
            }
            if (triggerListeners != null) {
                triggerListeners.clear();
                triggerListeners = null;
            }
            if (triggerActionListeners != null) {
                triggerActionListeners.clear();
                triggerActionListeners = null;
            }
            if (triggerStateListeners != null) {
                triggerStateListeners.clear();
                triggerStateListeners = null;
            }
            if (connectionStateListeners != null) {
                connectionStateListeners.clear();
                connectionStateListeners = null;
            }
            if (antFaultListeners != null) {
                antFaultListeners.clear();
                antFaultListeners = null;
            }
            if (nxpAlarmListeners != null) {
                nxpAlarmListeners.clear();
                nxpAlarmListeners = null;
            }
            if (rfPowerErrorListeners != null) {
                rfPowerErrorListeners.clear();
                rfPowerErrorListeners = null;
            }
        } catch (BasicReaderException e) {
            // The failure is only printed; dispose does not rethrow.
            e.printStackTrace();
        }
    }

    /**
     * Picks the key name that update puts after WHERE. If either EPC tag type bit is set in the
     * reader's attributes the answer is EPCID, otherwise TAGID.
     */
    private String getTagIDKeyword() {
        String tagIdKeyword = BRI_TAGID_KEYWORD_STR;
        int tagTypes = attributes.getTagTypes();
        // EPC tag types are addressed by EPCID instead of TAGID
        if (((tagTypes & ReaderAttributes.TagTypeMask.EPC_CLASS1_G2) == 0) &&
                ((tagTypes & ReaderAttributes.TagTypeMask.ICODE119) == 0))
            return tagIdKeyword;
        else
            return BRI_EPCID_KEYWORD_STR;
    }

    /**
     * Builds the READ command in two passes. The first adds up the exact byte count for each
     * clause, and the second copies clauses into an array of that size. Each sizing branch must
     * match its copying branch, or the array ends in unused zero bytes or the copy overruns it.
     * Clause order: READ, schema, tag type form, WHERE filter, REPORT option.
     */
    private byte[] createReadCommand(
            String filter,
            String fieldSchema,
            int tagReportOption,
            String tagTypeFilter) throws BRIParserException
    {
        int cmdByteCnt, baseByteBufLen, i, j;
        byte[] baseCommand;
        String fieldSchemaUC = null;
        String filterUC = null;
        // Example with R = READ_COMMAND.length, S = SPACE_CHAR.length, schema ANT COUNT (9 chars),
        // no filter or tag type, and POLL. Size is R + (9 + S) + (9 + S) for REPORT=NO.
        cmdByteCnt = BRIConstants.READ_COMMAND.length;
        int tagTypeLen = 0;
        // The version picks the tag type syntax. At 3.0 or above it is a separate clause; below
        // 3.0 it goes inside WHERE, joined by AND when a filter is present.
        double bRIVer = getBRIVersion();
        // An empty schema adds nothing and leaves m_sSchemaFields as it was from the previous
        // call.
        if (fieldSchema != null && fieldSchema.length() > 0) {
            fieldSchemaUC = fieldSchema.toUpperCase();
            cmdByteCnt += fieldSchema.length() + BRIConstants.SPACE_CHAR.length;
        }
        // Below 3.0 with a filter, nothing is counted here; the filter block counts the tag type
        // inside its combined WHERE clause.
        if (tagTypeFilter != null) {
            tagTypeLen = tagTypeFilter.length();
            if (tagTypeLen > 0)
                if (bRIVer >= 3.0)
                    cmdByteCnt += BRIParser.BRI_TAGTYPE_SELECT_KEYWORD.length
                            + BRIConstants.SPACE_CHAR.length
                            + BRIParser.BRI_EQUAL_KEYWORD.length
                            + tagTypeLen;// READER VERSION >= 3.0
                else if (filter == null || filter.length() == 0)
                    cmdByteCnt += BRIConstants.WHERE_KEYWORD.length + BRIConstants.SPACE_CHAR.length
                            + BRIConstants.SPACE_CHAR.length
                            + BRIParser.BRI_TAGTYPE_SELECT_KEYWORD.length
                            + BRIParser.BRI_EQUAL_KEYWORD.length
                            + tagTypeLen;// READER VERSION < 3.0 && TAG FILETER IS ALONE
        }
        // Both branches count one WHERE and two spaces around the filter. The below-3.0 branch
        // also counts space, AND, space and the tag type assignment.
        if (filter != null && filter.length() > 0) {
            if (tagTypeLen > 0 && bRIVer < 3.0)
                cmdByteCnt += BRIConstants.WHERE_KEYWORD.length + BRIConstants.SPACE_CHAR.length
                        + BRIConstants.SPACE_CHAR.length + filter.length()
                        + BRIConstants.SPACE_CHAR.length + BRI_AND_OPERATOR.length
                        + BRIConstants.SPACE_CHAR.length
                        + BRIParser.BRI_TAGTYPE_SELECT_KEYWORD.length
                        + BRIParser.BRI_EQUAL_KEYWORD.length
                        + tagTypeLen;// READER VERSION < 3.0 && TAG FILETER+TAGTYPE FILTER
            else
                cmdByteCnt += BRIConstants.WHERE_KEYWORD.length + BRIConstants.SPACE_CHAR.length
                        + BRIConstants.SPACE_CHAR.length + filter.length();// ONLY TAG FILTER OR TAG FILTER+TAGTYPE FILTER FOR READER V >=3.0
            // Only the upper-cased copy is validated; the filter is copied into the command in the
            // caller's original case.
            filterUC = filter.toUpperCase();
        }
        // Option 0 matches none of these, so read gets a command with no REPORT clause.
        if (TagReportOptions.EVENT == tagReportOption)
            cmdByteCnt += BRI_TAG_REPORT_EVENT.length + BRIConstants.SPACE_CHAR.length;
        else if (TagReportOptions.POLL == tagReportOption)
            cmdByteCnt += BRI_TAG_REPORT_NO.length + BRIConstants.SPACE_CHAR.length;
        else if (TagReportOptions.EVENTALL == tagReportOption)
            cmdByteCnt += BRI_TAG_REPORT_EVENTALL.length + BRIConstants.SPACE_CHAR.length;
        // Zero-filled at this size; every byte is overwritten only if the copy pass matches the
        // sizing exactly.
        baseCommand = new byte[cmdByteCnt];
        baseByteBufLen = BRIConstants.READ_COMMAND.length;
        System.arraycopy(BRIConstants.READ_COMMAND, 0, baseCommand, 0, baseByteBufLen);
        if (fieldSchemaUC != null) {
            // Parsed from the upper-cased schema while the original text is copied, so update's
            // field names are upper case whatever the caller passed.
            m_sSchemaFields = BRIParser.parseFieldSchema(fieldSchemaUC.getBytes());
            i = BRIConstants.SPACE_CHAR.length;
            System.arraycopy(BRIConstants.SPACE_CHAR, 0, baseCommand, baseByteBufLen, i);
            j = baseByteBufLen + i;
            System.arraycopy(fieldSchema.getBytes(), 0, baseCommand, j, fieldSchema.length());
            baseByteBufLen = j + fieldSchema.length();
        }
        // Below 3.0 with a filter, this block writes nothing; the filter block below writes WHERE
        // f AND TAGTYPE=t instead.
        if (tagTypeLen > 0)
            if (bRIVer >= 3.0) {
                i = BRIConstants.SPACE_CHAR.length;
                System.arraycopy(BRIConstants.SPACE_CHAR, 0, baseCommand, baseByteBufLen, i);
                j = baseByteBufLen + i;
                System.arraycopy(BRIParser.BRI_TAGTYPE_SELECT_KEYWORD, 0, baseCommand, j,
                        BRIParser.BRI_TAGTYPE_SELECT_KEYWORD.length);
                baseByteBufLen = j + BRIParser.BRI_TAGTYPE_SELECT_KEYWORD.length;
                System.arraycopy(BRIParser.BRI_EQUAL_KEYWORD, 0, baseCommand, baseByteBufLen,
                        BRIParser.BRI_EQUAL_KEYWORD.length);
                baseByteBufLen = baseByteBufLen + BRIParser.BRI_EQUAL_KEYWORD.length;
                System.arraycopy(tagTypeFilter.getBytes(), 0, baseCommand, baseByteBufLen,
                        tagTypeFilter.length());
                baseByteBufLen = baseByteBufLen + tagTypeFilter.length();
            }// READER VERSION >= 3.0
            else if (filter == null || filter.length() == 0) {
                i = BRIConstants.SPACE_CHAR.length;
                System.arraycopy(BRIConstants.SPACE_CHAR, 0, baseCommand, baseByteBufLen, i);
                j = baseByteBufLen + i;
                System.arraycopy(BRIConstants.WHERE_KEYWORD, 0, baseCommand, j,
                        BRIConstants.WHERE_KEYWORD.length);
                j = j + BRIConstants.WHERE_KEYWORD.length;
                i = BRIConstants.SPACE_CHAR.length;
                System.arraycopy(BRIConstants.SPACE_CHAR, 0, baseCommand, j, i);
                j = j + i;
                System.arraycopy(BRIParser.BRI_TAGTYPE_SELECT_KEYWORD, 0, baseCommand, j,
                        BRIParser.BRI_TAGTYPE_SELECT_KEYWORD.length);
                baseByteBufLen = j + BRIParser.BRI_TAGTYPE_SELECT_KEYWORD.length;
                System.arraycopy(BRIParser.BRI_EQUAL_KEYWORD, 0, baseCommand, baseByteBufLen,
                        BRIParser.BRI_EQUAL_KEYWORD.length);
                baseByteBufLen = baseByteBufLen + BRIParser.BRI_EQUAL_KEYWORD.length;
                System.arraycopy(tagTypeFilter.getBytes(), 0, baseCommand, baseByteBufLen,
                        tagTypeFilter.length());
                baseByteBufLen = baseByteBufLen + tagTypeFilter.length();
            }// READER VERSION < 3.0 && FILETER IS ALONE
        // The second argument to validateReadFilter is false only for a version below 3.0 with no
        // tag type filter; every other combination passes true.
        if (filterUC != null) {
            if (tagTypeLen > 0) {
                if (bRIVer >= 3.0) {
                    BRIParser.validateReadFilter(filterUC.getBytes(), true);
                    i = BRIConstants.SPACE_CHAR.length;
                    System.arraycopy(BRIConstants.SPACE_CHAR, 0, baseCommand, baseByteBufLen, i);
                    j = baseByteBufLen + i;
                    System.arraycopy(BRIConstants.WHERE_KEYWORD, 0, baseCommand, j,
                            BRIConstants.WHERE_KEYWORD.length);
                    j = j + BRIConstants.WHERE_KEYWORD.length;
                    i = BRIConstants.SPACE_CHAR.length;
                    System.arraycopy(BRIConstants.SPACE_CHAR, 0, baseCommand, j, i);
                    j = j + i;
                    System.arraycopy(filter.getBytes(), 0, baseCommand, j, filter.length());
                    baseByteBufLen = j + filter.length();
                }// READER VERSION >= 3.0
                else {
                    BRIParser.validateReadFilter(filterUC.getBytes(), true);
                    i = BRIConstants.SPACE_CHAR.length;
                    System.arraycopy(BRIConstants.SPACE_CHAR, 0, baseCommand, baseByteBufLen, i);
                    j = baseByteBufLen + i;
                    System.arraycopy(BRIConstants.WHERE_KEYWORD, 0, baseCommand, j,
                            BRIConstants.WHERE_KEYWORD.length);
                    j = j + BRIConstants.WHERE_KEYWORD.length;
                    i = BRIConstants.SPACE_CHAR.length;
                    System.arraycopy(BRIConstants.SPACE_CHAR, 0, baseCommand, j, i);
                    j = j + i;
                    System.arraycopy(filter.getBytes(), 0, baseCommand, j, filter.length());
                    j = j + filter.length();
                    i = BRIConstants.SPACE_CHAR.length;
                    System.arraycopy(BRIConstants.SPACE_CHAR, 0, baseCommand, j, i);
                    j = j + i;
                    System.arraycopy(BRI_AND_OPERATOR, 0, baseCommand, j, BRI_AND_OPERATOR.length);
                    j = j + BRI_AND_OPERATOR.length;
                    i = BRIConstants.SPACE_CHAR.length;
                    System.arraycopy(BRIConstants.SPACE_CHAR, 0, baseCommand, j, i);
                    j = j + i;
                    System.arraycopy(BRIParser.BRI_TAGTYPE_SELECT_KEYWORD, 0, baseCommand, j,
                            BRIParser.BRI_TAGTYPE_SELECT_KEYWORD.length);
                    baseByteBufLen = j + BRIParser.BRI_TAGTYPE_SELECT_KEYWORD.length;
                    System.arraycopy(BRIParser.BRI_EQUAL_KEYWORD, 0, baseCommand, baseByteBufLen,
                            BRIParser.BRI_EQUAL_KEYWORD.length);
                    baseByteBufLen = baseByteBufLen + BRIParser.BRI_EQUAL_KEYWORD.length;
                    System.arraycopy(tagTypeFilter.getBytes(), 0, baseCommand, baseByteBufLen,
                            tagTypeFilter.length());
                    baseByteBufLen = baseByteBufLen + tagTypeFilter.length();
                }
            }//TAG FILTER+TAGTYPE FILTER
            else {
                // Filter only: space, WHERE, space and the filter, with no AND clause.
                if (bRIVer >= 3.0)
                    BRIParser.validateReadFilter(filterUC.getBytes(), true);
                else
                    BRIParser.validateReadFilter(filterUC.getBytes(), false);
                i = BRIConstants.SPACE_CHAR.length;
                System.arraycopy(BRIConstants.SPACE_CHAR, 0, baseCommand, baseByteBufLen, i);
                j = baseByteBufLen + i;
                System.arraycopy(BRIConstants.WHERE_KEYWORD, 0, baseCommand, j,
                        BRIConstants.WHERE_KEYWORD.length);
                j = j + BRIConstants.WHERE_KEYWORD.length;
                i = BRIConstants.SPACE_CHAR.length;
                System.arraycopy(BRIConstants.SPACE_CHAR, 0, baseCommand, j, i);
                j = j + i;
                System.arraycopy(filter.getBytes(), 0, baseCommand, j, filter.length());
                baseByteBufLen = j + filter.length();

            }//ONLY TAG FILTER
        }//TAG FILTER OR TAG FILTER+TAGTYPE FILTER
        // baseByteBufLen is not moved past the report bytes, because nothing follows them.
        if (TagReportOptions.EVENT == tagReportOption) {
            System.arraycopy(BRIConstants.SPACE_CHAR, 0, baseCommand, baseByteBufLen,
                    BRIConstants.SPACE_CHAR.length);
            baseByteBufLen = baseByteBufLen + BRIConstants.SPACE_CHAR.length;
            System.arraycopy(BRI_TAG_REPORT_EVENT, 0, baseCommand, baseByteBufLen,
                    BRI_TAG_REPORT_EVENT.length);
        } else if (TagReportOptions.POLL == tagReportOption) {
            System.arraycopy(BRIConstants.SPACE_CHAR, 0, baseCommand, baseByteBufLen,
                    BRIConstants.SPACE_CHAR.length);
            baseByteBufLen = baseByteBufLen + BRIConstants.SPACE_CHAR.length;
            System.arraycopy(BRI_TAG_REPORT_NO, 0, baseCommand, baseByteBufLen,
                    BRI_TAG_REPORT_NO.length);
        } else if (TagReportOptions.EVENTALL == tagReportOption) {
            System.arraycopy(BRIConstants.SPACE_CHAR, 0, baseCommand, baseByteBufLen,
                    BRIConstants.SPACE_CHAR.length);
            baseByteBufLen = baseByteBufLen + BRIConstants.SPACE_CHAR.length;
            System.arraycopy(BRI_TAG_REPORT_EVENTALL, 0, baseCommand, baseByteBufLen,
                    BRI_TAG_REPORT_EVENTALL.length);
        }
        // Returned without EOF; read and pollTags add framing themselves, and execute receives the
        // bare text.
        return baseCommand;
    }

    /**
     * Replaces tags under m_TagsLock with the parsed reply. Returns false when no tags were parsed
     * or any tag is in error, but the new array stays in tags either way.
     */
    private boolean populateTags(byte[] resultArr) throws BRIParserException {
        synchronized (m_TagsLock) {
            // Clearing first means a parse exception leaves tags null rather than the previous
            // result.
            tags = null;
            tags = BRIParser.getTags(resultArr, FIELD_SEPARATOR);
            if (tags == null || tags.length <= 0)
                return false;
            // isTagError calls getTagCount, which takes m_TagsLock again. Java monitors are
            // reentrant, so this thread does not block on itself.
            if (isTagError() == true)
                return false;

        }
        return true;
    }

    /**
     * Package-private. While m_sBRIVersion is null it stores and returns 3.0, so callers take the
     * 3.0-or-above branches and ReaderInfo.getBRIVersion reports 3.0 from then on.
     */
    double getBRIVersion() {
        if (m_sBRIVersion == null) {
            m_dBRIVersion = 3.0;
        }
        return m_dBRIVersion;
    }

    /**
     * Stops at the first tag whose isError is true. Null or empty tags gives false.
     */
    public boolean isTagError() {
        Tag tag_temp;
        int iTagCount = getTagCount();
        for (int i = 0; i < iTagCount; i++) {
            tag_temp = tags[i];
            if (tag_temp.isError() == true) {
                return true;
            }
        }
        return false;
    }

    public int getDefaultResponseTimeout() {
        return m_BasicBRIReader.getDefaultResponseTimeout();
    }

    public void setDefaultResponseTimeout(int responseTimeout) {
        m_BasicBRIReader.setDefaultResponseTimeout(responseTimeout);
        return;
    }

    /**
     * Inner class, so each getter reads the enclosing reader's m_BasicBRIReader. Each value is
     * fetched on first call and cached in its field.
     */
    public class ReaderInfo {
        private double m_dFirmwareVersion = 0.0;
        private String m_sProductInfo = null;
        private String m_sHardwareVersion = null;
        private String m_sRegionInfo = null;
        private String m_sID = null;

        ReaderInfo() {
        }

        /**
         * Reads the outer m_dBRIVersion directly, without the 3.0 default that the outer
         * getBRIVersion applies.
         */
        public double getBRIVersion() {
            return m_dBRIVersion;
        }

        /**
         * 0.0 marks not yet fetched. A null reply leaves it at 0.0, so the next call asks again.
         */
        public double getFirmwareVersion() {
            // A reader reporting version 0.0 is queried again on every call, because that value
            // also means not fetched.
            if (0.0 == m_dFirmwareVersion) {
                try {
                    String resultStr = m_BasicBRIReader.execute(BRI_SWVER_COMMAND_STR);
                    if (resultStr != null) {
                        byte[] byResult = resultStr.getBytes();
                        String sVerInfo = BRIParser.getReaderInfo(byResult);
                        try {
                            m_dFirmwareVersion = Double.parseDouble(sVerInfo);
                        } catch (NumberFormatException e) {
                            // A reply that is not a number caches 1.00, so this reader is not
                            // asked again.
                            m_dFirmwareVersion = 1.00;
                        }
                    }
                } catch (Exception e) {
                    // Any exception from execute or parsing also caches 1.0, which looks the same
                    // to callers as an unparsable reply.
                    m_dFirmwareVersion = 1.0;
                }
            }
            return m_dFirmwareVersion;
        }

        /**
         * null marks not yet fetched. A null reply, or a null from getReaderInfo, is asked again
         * on the next call.
         */
        public String getProductInfo() {
            if (null == m_sProductInfo) {
                try {
                    String resultStr = m_BasicBRIReader.execute(BRI_HWPROD_COMMAND_STR);
                    if (resultStr != null) {
                        byte[] byResult = resultStr.getBytes();
                        m_sProductInfo = BRIParser.getReaderInfo(byResult);
                    }
                } catch (Exception e) {
                    // A failure caches an empty string, so errors are not retried. The same holds
                    // for the hardware version, region and ID getters below.
                    m_sProductInfo = new String();
                }
            }
            return m_sProductInfo;
        }

        public String getHardwareVersion() {
            if (null == m_sHardwareVersion) {
                try {
                    String resultStr = m_BasicBRIReader.execute(BRI_HWVER_COMMAND_STR);
                    if (resultStr != null) {
                        byte[] byResult = resultStr.getBytes();
                        m_sHardwareVersion = BRIParser.getReaderInfo(byResult);
                    }
                } catch (Exception e) {
                    m_sHardwareVersion = new String();
                }
            }
            return m_sHardwareVersion;
        }

        public String getRegionInfo() {
            if (null == m_sRegionInfo) {
                try {
                    String resultStr = m_BasicBRIReader.execute(BRI_HWREGION_COMMAND_STR);
                    if (resultStr != null) {
                        byte[] byResult = resultStr.getBytes();
                        m_sRegionInfo = BRIParser.getReaderInfo(byResult);
                    }
                } catch (Exception e) {
                    m_sRegionInfo = new String();
                }
            }
            return m_sRegionInfo;
        }

        public String getID() {
            if (null == m_sID) {
                try {
                    String resultStr = m_BasicBRIReader.execute(BRI_HWID_COMMAND_STR);
                    if (resultStr != null) {
                        byte[] byResult = resultStr.getBytes();
                        m_sID = BRIParser.getReaderInfo(byResult);
                    }
                } catch (Exception e) {
                    m_sID = new String();
                }
            }
            return m_sID;
        }
    }

    /**
     * Values seen through getConnectionState and ConnectionStateEvent.
     */
    public class ConnectionStates {
        public static final int DISCONNECTED = 0;
        public static final int CONNECTING = 1;
        public static final int CONNECTED = 2;
        /**
         * Shares the value 2 with CONNECTED, so a comparison cannot tell a reconnected reader from
         * a freshly connected one.
         */
        public static final int RECONNECTED = 2;

        private ConnectionStates() {
        }
    }

    /**
     * Values accepted by startReadingTags. createReadCommand also receives 0 from read, which adds
     * no REPORT clause.
     */
    public class TagReportOptions {
        public static final int EVENT = 1;
        public static final int POLL = 2;
        public static final int EVENTALL = 3;

        private TagReportOptions() {
        }
    }
}
