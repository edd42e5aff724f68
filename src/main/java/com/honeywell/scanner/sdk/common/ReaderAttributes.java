package com.honeywell.scanner.sdk.common;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.StringTokenizer;

public class ReaderAttributes
{
    private IBasicRFIDReader m_Reader;
    
    BTScannerManager readerDeviceBTScannerManager;
    DeviceBTConnection readerDeviceBTConnection;

    private byte[]                    m_bResponseBuffer;
    /**
     * Used when the reader gives no per-antenna maximum. getFieldStrengthDB and setFieldStrengthDB
     * always use it for percentage conversion.
     */
    private static final int              DEFAULT_MAX_FIELDSTRENGTH_DB    = 30;
    /**
     * The floor for percent-to-DB conversion; percentages under 25 all become 15.
     */
    private static final int              DEFAULT_MIN_FIELDSTRENGTH_DB    = 15;
    
    /**
     * Joins and splits the ANTS and FIELDSTRENGTH lists in both directions.
     */
    private static final String               ATTRIB_VAL_SEPARATOR    = ",";                   // separator used to separate attribute values, e.g. antennas
    /**
     * "2:4" means transmit on 2 and receive on 4. Only the first occurrence in an entry splits it.
     */
    private static final String               BISTATIC_ANT_SEPARATOR = ":";                   // separator used to separate transm and receive antenna ID

    /**
     * Stays 1.0 unless a constructor supplies a version. An instance built with the reader alone
     * therefore makes setFieldStrengthDB send percentages.
     */
    private double               m_dBRIVersion = 1.0;
    /**
     * Filled lazily by getFieldStrength, one entry per antenna from the CAP reply. It stays null
     * until then or while the CAP query fails.
     */
    private int                     m_iMaxFieldStrengthDBValues[] = null;

    /**
     * Accepted only when reading TAGTYPE; setTagTypes writes the short names G1 and G2 instead.
     */
    private static final String     TAG_TYPE_ISO6BG1       = "ISO6BG1";
    private static final String     TAG_TYPE_ISO6BG2       = "ISO6BG2";
    public static final String     TAG_TYPE_ICODE119      = "ICODE119";
    public static final String     TAG_TYPE_UCODE119      = "UCODE119";
    public static final String     TAG_TYPE_ISO6C         = "ISO6C";
    public static final String     TAG_TYPE_EPCC1G2       = "EPCC1G2";
    public static final String     TAG_TYPE_G1            = "G1";
    public static final String     TAG_TYPE_G2            = "G2";
    public static final String     TAG_TYPE_V119          = "V119";
    public static final String     TAG_TYPE_MIXED         = "MIXED";
    public static final String     TAG_TYPE_ATA  		   = "ATA";
    public static final String     TAG_TYPE_ATAHALF  	   = "ATAHALF";
    public static final String     TAG_TYPE_LF_TIRIS 	   = "LF_TIRIS";

    /**
     * Marks a DB token, which needs at least one character before the suffix; "-5DB" holds -5.
     */
    private static final String STR_DB = "DB";

    public class TagTypeMask
    {
        /**
         * Each constant is a distinct single bit and masks combine with OR. setTagTypes and
         * getTagTypes convert between these bits and TAGTYPE names.
         */
        public static final int    ISO6B_G1                = 0x0001;
        public static final int    ISO6B_G2                = 0x0002;
        public static final int    ISO6C                = 0x0004;
        public static final int    ICODE119            = 0x0008;
        public static final int    EPC_CLASS1_G2        = 0x0010;
        public static final int    MIXED                   = 0x0020;
        public static final int    V119                    = 0x0040;
        public static final int    ATA                     = 0x0080;
        public static final int    ATAHALF                 = 0x0100;
        public static final int    LF_TIRIS         	   = 0x0200;
    }
    
    /**
     * A BiStatic antenna pair, composed of a Transmit antenna ID and a Receive antenna ID,
     * separated by ':' in its string form.
     */
    public static class AntennaPair
    {
        public int    TransmitID;
        public int    ReceiveID;
        
        /**
         * getAntennas fills the IDs afterwards. A parsed ID is always above 0, so 0 here only
         * survives in an entry that failed.
         */
        AntennaPair()
        {
            TransmitID = 0;
            ReceiveID = 0;
        }
        
        public AntennaPair(int TransmID, int ReceiveID)
        {
            TransmitID = TransmID;
            this.ReceiveID = ReceiveID;
        }
        
        @Override
        public String toString()
        {
            // This is the same format getAntennas parses: (3,3) prints "3" and (2,4) prints "2:4".
            // Output from setAntennas therefore reads back as the same pairs.
            if (TransmitID == ReceiveID)
            {
                return Integer.toString(TransmitID);
            }
            else
            {
                return Integer.toString(TransmitID) + BISTATIC_ANT_SEPARATOR + Integer.toString(ReceiveID);
            }
        }
    }

    /**
     * Leaves both Bluetooth fields null and the version at 1.0. The byte[] getAttribute overloads
     * use those fields, so they need one of the other constructors.
     */
    public ReaderAttributes(BasicBRIReader Reader)
    {
        m_Reader = Reader;
        // This 1024-byte buffer is shared by every m_Reader call on this instance, and replies are
        // parsed in place.
        m_bResponseBuffer = new byte[1024];
    }
    
    /**
     * Sets only readerDeviceBTScannerManager, which the device-address getters use. The
     * address-less getters use readerDeviceBTConnection, which this leaves null.
     */
    public ReaderAttributes(BasicBRIReader Reader, double dVersion, BTScannerManager readerDeviceConnection)
    {
        m_Reader = Reader;
        m_bResponseBuffer = new byte[1024];
        m_dBRIVersion = dVersion;
        readerDeviceBTScannerManager = readerDeviceConnection;
    }


    /**
     * Sets only readerDeviceBTConnection, which the address-less getters use. The device-address
     * getters use readerDeviceBTScannerManager, which this leaves null.
     */
    public ReaderAttributes(BasicBRIReader Reader, double dVersion, DeviceBTConnection readerDeviceConnection)
    {
        m_Reader = Reader;
        m_bResponseBuffer = new byte[1024];
        m_dBRIVersion = dVersion;
        readerDeviceBTConnection = readerDeviceConnection;
    }

    /**
     * Returns an array with pairs of antennas that are defined.<br/>
     * Each element in the array represents an antenna, that is composed
     * of two integer values, used for transmitting and receiving signals.<br/>
     * If only one value is returned for an element, that means this value is
     * used for transmitting and receiving.<br/>
     * Example:<br/>
     * Let's assume the following array is returned: <br/>
     * 1,2:4,2:2,3:3,3:5 <br/>
     * In this case the elements represent the following antennas:<br/>
     * ElementID TransmitID:ReceiveID:<br/>
     * 1 1:1<br/>
     * 2 2:4<br/>
     * 3 2:2<br/>
     * 4 3:3<br/>
     * 5 3:5<br/>
     */
    public AntennaPair[] getAntennas(byte[] bDeviceAddress)
     {
         // All or nothing: one bad entry makes the whole result null. An entry fails when an ID is
         // not a positive integer or when ':' comes first, as in "0", "x", ":3" or "2:", where the
         // receive part is empty. The result is also null when the attribute is missing or the
         // reader or parser throws.
         boolean             bAllParsed = true;
         AntennaPair[]   result = null;
         String              strValToParse; 
         int                 antennaIDToParse;
         int                 posSeparatorChar;
         
         try
         {
             // The device address bytes are turned into a String and the query goes through
             // readerDeviceBTScannerManager.
             byte[] antennaBytes = getAttribute(new String(bDeviceAddress), BRIConstants.ATTRIBUTE_ANTS);
             String antennas = (antennaBytes != null) ? new String(antennaBytes) : null;
           
             if (antennas != null)
             {
                 // StringTokenizer skips empty fields, so "1,,2" yields two pairs. A value made
                 // only of commas yields zero tokens, which counts as a failure below.
                 StringTokenizer st = new StringTokenizer(antennas, ATTRIB_VAL_SEPARATOR);
                 
                 int iTokens = st.countTokens();
                 if (iTokens > 0)
                 {
                     result = new AntennaPair[iTokens];
                     
                     // The loop stops at the first failure and leaves later slots null. That does
                     // not matter because the array is dropped at the end.
                     for (int i = 0; bAllParsed && (i < iTokens); i++)
                     {
                         result[i] = new AntennaPair();
                         strValToParse = st.nextToken();
                         
                         // Only the first ':' splits the entry, so "2:4:5" has receive part "4:5",
                         // which fails to parse.
                         if ((posSeparatorChar = strValToParse.indexOf(BISTATIC_ANT_SEPARATOR)) < 0)
                         // value contains not BISTATIC_ANT_SEPARATOR -> Tx- and Rx-Ant are the same
                         {
                             try
                             {
                                 antennaIDToParse = Integer.parseInt(strValToParse);
                                 if (antennaIDToParse > 0)
                                 {
                                     result[i].ReceiveID = result[i].TransmitID = antennaIDToParse;
                                 }
                                 else
                                 {
                                     // illegal antenna ID found
                                     bAllParsed = false;
                                 }
                             }
                             catch (NumberFormatException e)
                             {
                                 // cannot parse, not an Integer
                                 bAllParsed = false;                                
                             }
                         }
                         else if (posSeparatorChar > 0)
                         {
                             String strAntennaID = strValToParse.substring(0, posSeparatorChar);
                             try
                             {
                                 antennaIDToParse = Integer.parseInt(strAntennaID);
                                 if (antennaIDToParse > 0)
                                 {
                                     result[i].TransmitID = antennaIDToParse;
                                 }
                                 else
                                 {
                                     // illegal antenna ID found
                                     bAllParsed = false;
                                 }
                             }
                             catch (NumberFormatException e)
                             {
                                 // antenna ID is not an integer
                                 bAllParsed = false;                                
                             }
                             
                             // The receive half is parsed even after a bad transmit half. Either
                             // failure alone is enough to null the result.
                             strAntennaID = strValToParse.substring(posSeparatorChar + 1);
                             try
                             {
                                 antennaIDToParse = Integer.parseInt(strAntennaID);
                                 if (antennaIDToParse > 0)
                                 {
                                     result[i].ReceiveID = antennaIDToParse;
                                 }
                                 else
                                 {
                                     // illegal antenna ID found
                                     bAllParsed = false;
                                 }
                             }
                             catch (NumberFormatException e)
                             {
                                 // antenna ID is not an integer
                                 bAllParsed = false;                                
                             }
                         }
                         else // Pos. Of SeparatorChar not > 0
                         {
                             // BISTATIC_ANT_SEPARATOR at illegal position
                             bAllParsed = false;
                         }
                     }                    
                 }
                 else // no tokens found
                 {
                     bAllParsed = false;
                 }
             }

         }
         catch (BasicReaderException e)
         {
             result = null;
         }
         catch (BRIParserException e)
         {
             result = null;
         }
         
         if (!bAllParsed)
         {
             result = null;
         }
         
         return result;
     }

    /**
     * Returns an array with pairs of antennas that are defined.<br/>
     * Each element in the array represents an antenna, that is composed
     * of two integer values, used for transmitting and receiving signals.<br/>
     * If only one value is returned for an element, that means this value is
     * used for transmitting and receiving.<br/>
     * Example:<br/>
     * Let's assume the following array is returned: <br/>
     * 1,2:4,2:2,3:3,3:5 <br/>
     * In this case the elements represent the following antennas:<br/>
     * ElementID TransmitID:ReceiveID:<br/>
     * 1 1:1<br/>
     * 2 2:4<br/>
     * 3 2:2<br/>
     * 4 3:3<br/>
     * 5 3:5<br/>
     */
    public AntennaPair[] getAntennas()
    {
        boolean             bAllParsed = true;
        AntennaPair[]   result = null;
        String              strValToParse; 
        int                 antennaIDToParse;
        int                 posSeparatorChar;
        
        try
        {
            // The address-less query goes through readerDeviceBTConnection and follows the same
            // parsing rules as the addressed variant.
            byte[] antennaBytes = getAttribute(BRIConstants.ATTRIBUTE_ANTS);
            String antennas = (antennaBytes != null) ? new String(antennaBytes) : null;
          
            if (antennas != null)
            {
                StringTokenizer st = new StringTokenizer(antennas, ATTRIB_VAL_SEPARATOR);
                
                int iTokens = st.countTokens();
                if (iTokens > 0)
                {
                    result = new AntennaPair[iTokens];
                    
                    for (int i = 0; bAllParsed && (i < iTokens); i++)
                    {
                        result[i] = new AntennaPair();
                        strValToParse = st.nextToken();
                        
                        // A lone ID means transmit and receive are the same antenna: "3" gives the
                        // pair 3:3.
                        if ((posSeparatorChar = strValToParse.indexOf(BISTATIC_ANT_SEPARATOR)) < 0)
                        // value contains not BISTATIC_ANT_SEPARATOR -> Tx- and Rx-Ant are the same
                        {
                            try
                            {
                                antennaIDToParse = Integer.parseInt(strValToParse);
                                if (antennaIDToParse > 0)
                                {
                                    result[i].ReceiveID = result[i].TransmitID = antennaIDToParse;
                                }
                                else
                                {
                                    // illegal antenna ID found
                                    bAllParsed = false;
                                }
                            }
                            catch (NumberFormatException e)
                            {
                                // cannot parse, not an Integer
                                bAllParsed = false;                                
                            }
                        }
                        else if (posSeparatorChar > 0)
                        {
                            String strAntennaID = strValToParse.substring(0, posSeparatorChar);
                            try
                            {
                                antennaIDToParse = Integer.parseInt(strAntennaID);
                                if (antennaIDToParse > 0)
                                {
                                    result[i].TransmitID = antennaIDToParse;
                                }
                                else
                                {
                                    // illegal antenna ID found
                                    bAllParsed = false;
                                }
                            }
                            catch (NumberFormatException e)
                            {
                                // antenna ID is not an integer
                                bAllParsed = false;                                
                            }
                            
                            strAntennaID = strValToParse.substring(posSeparatorChar + 1);
                            try
                            {
                                antennaIDToParse = Integer.parseInt(strAntennaID);
                                if (antennaIDToParse > 0)
                                {
                                    result[i].ReceiveID = antennaIDToParse;
                                }
                                else
                                {
                                    // illegal antenna ID found
                                    bAllParsed = false;
                                }
                            }
                            catch (NumberFormatException e)
                            {
                                // antenna ID is not an integer
                                bAllParsed = false;                                
                            }
                        }
                        else // Pos. Of SeparatorChar not > 0
                        {
                            // BISTATIC_ANT_SEPARATOR at illegal position
                            bAllParsed = false;
                        }
                    }                    
                }
                else // no tokens found
                {
                    bAllParsed = false;
                }
            }

        }
        catch (BasicReaderException e)
        {
            result = null;
        }
        catch (BRIParserException e)
        {
            result = null;
        }
        
        if (!bAllParsed)
        {
            result = null;
        }
        
        return result;
    }

    
    /**
     * Returns the Number of times the reader is sent demanding 
     * an active response before it decides to move onto a different antenna.
     * @return Number of antenna tries.
     */
    public int getANTTRIES(byte[] bDeviceAddress)
    {
        // -1 is returned on any reader or parser error, and also for a missing or non-numeric
        // value.
        int result = -1;
        try
        {
            result = getAttributeInt(bDeviceAddress, BRIConstants.ATTRIBUTE_ANTTRIES);
        }
        catch (BasicReaderException e)
        {
        }
        catch (BRIParserException e)
        {
        }
        return result;
    }

    /**
     * Returns the Number of times the reader is sent demanding 
     * an active response before it decides to move onto a different antenna.
     * @return Number of antenna tries.
     */
    public int getANTTRIES()
    {
        // The address-less form goes through readerDeviceBTConnection and follows the same -1
        // rules.
        int result = -1;
        try
        {
            result = getAttributeInt(BRIConstants.ATTRIBUTE_ANTTRIES);
        }
        catch (BasicReaderException e)
        {
        }
        catch (BRIParserException e)
        {
        }
        return result;
    }
    
    /**
     * Returns the Number of times the reader is sent demanding an ID response 
     * to a command.
     * @return Number of ID tries. 
     */
    public int getIDTRIES(byte[] bDeviceAddress)
    {
        int result = -1;
        try
        {
            result = getAttributeInt(bDeviceAddress, BRIConstants.ATTRIBUTE_IDTRIES);
        }
        catch (BasicReaderException e)
        {
        }
        catch (BRIParserException e)
        {
        }
        return result;
    }

    /**
     * Returns the Number of times the reader is sent demanding an ID response 
     * to a command.
     * @return Number of ID tries. 
     */
    public int getIDTRIES()
    {
        int result = -1;
        try
        {
            result = getAttributeInt(BRIConstants.ATTRIBUTE_IDTRIES);
        }
        catch (BasicReaderException e)
        {
        }
        catch (BRIParserException e)
        {
        }
        return result;
    }
    
    
    /**     
     * Returns the Number of times the reader is sent demanding a "Received" 
     * response to commands to its different drivers.
     */
    public int getINITTRIES(byte[] bDeviceAddress)
    {
        int result = -1;
        try
        {
            result = getAttributeInt(bDeviceAddress, BRIConstants.ATTRIBUTE_INITTRIES);
        }
        catch (BasicReaderException e)
        {
        }
        catch (BRIParserException e)
        {
        }
        return result;
    }
    
    /**
     * Returns the Number of times the reader is sent demanding a "Received" 
     * response to commands to its different drivers.
     */
    public int getINITTRIES()
    {
        int result = -1;
        try
        {
            result = getAttributeInt(BRIConstants.ATTRIBUTE_INITTRIES);
        }
        catch (BasicReaderException e)
        {
        }
        catch (BRIParserException e)
        {
        }
        return result;
    }
    
    
    /**
     * Returns the Number of times the reader is sent demanding an 
     * active response before it decides to move onto a different antenna.
     * @return Number of lock tries 
     */
    public int getLOCKTRIES(byte[] bDeviceAddress)
    {
        int result = -1;
        try
        {
            result = getAttributeInt(bDeviceAddress, BRIConstants.ATTRIBUTE_LOCKTRIES);
        }
        catch (BasicReaderException e)
        {
        }
        catch (BRIParserException e)
        {
        }
        return result;
    }

    /**
     * Returns the Number of times the reader is sent demanding an 
     * active response before it decides to move onto a different antenna.
     * @return Number of lock tries 
     */
    public int getLOCKTRIES()
    {
        int result = -1;
        try
        {
            result = getAttributeInt(BRIConstants.ATTRIBUTE_LOCKTRIES);
        }
        catch (BasicReaderException e)
        {
        }
        catch (BRIParserException e)
        {
        }
        return result;
    }

    /**
     * RDTRIES
     * Returns the Number of times the reader is sent demanding a response to a command 
     * before it decides to move onto a different antenna.
     */
    public int getRDTRIES(byte[] bDeviceAddress)
    {
        int result = -1;
        try
        {
            result = getAttributeInt(bDeviceAddress, BRIConstants.ATTRIBUTE_RDTRIES);
        }
        catch (BasicReaderException e)
        {
        }
        catch (BRIParserException e)
        {
        }
        return result;
    }

    /**
     * RDTRIES
     * Returns the Number of times the reader is sent demanding a response to a command 
     * before it decides to move onto a different antenna.
     */
    public int getRDTRIES()
    {
        int result = -1;
        try
        {
            result = getAttributeInt(BRIConstants.ATTRIBUTE_RDTRIES);
        }
        catch (BasicReaderException e)
        {
        }
        catch (BRIParserException e)
        {
        }
        return result;
    }


    /**
     * SELTRIES
     * Returns the Number of times the reader is sent demanding an 
     * active response before it decides to move onto a different antenna.
     */
    public int getSELTRIES(byte[] bDeviceAddress)
    {
        int result = -1;
        try
        {
            result = getAttributeInt(bDeviceAddress, BRIConstants.ATTRIBUTE_SELTRIES);
        }
        catch (BasicReaderException e)
        {
        }
        catch (BRIParserException e)
        {
        }
        return result;
    }

    /**
     * SELTRIES
     * Returns the Number of times the reader is sent demanding an 
     * active response before it decides to move onto a different antenna.
     */
    public int getSELTRIES()
    {
        int result = -1;
        try
        {
            result = getAttributeInt(BRIConstants.ATTRIBUTE_SELTRIES);
        }
        catch (BasicReaderException e)
        {
        }
        catch (BRIParserException e)
        {
        }
        return result;
    }

    /**
     * Returns the TimeOut period (in milliseconds) the reader waits for an ID 
     * from a tag before timingOut and moving onto another antenna or tag.
     */
    public int getIDTimeout(byte[] bDeviceAddress)
    {
        int result = -1;
        try
        {
            result = getAttributeInt(bDeviceAddress, BRIConstants.ATTRIBUTE_IDTIMEOUT);
        }
        catch (BasicReaderException e)
        {
        }
        catch (BRIParserException e)
        {
        }
        return result;
    }

    /**
     * Returns the TimeOut period (in milliseconds) the reader waits for an ID 
     * from a tag before timingOut and moving onto another antenna or tag.
     */
    public int getIDTimeout()
    {
        int result = -1;
        try
        {
            result = getAttributeInt(BRIConstants.ATTRIBUTE_IDTIMEOUT);
        }
        catch (BasicReaderException e)
        {
        }
        catch (BRIParserException e)
        {
        }
        return result;
    }

    /**
     * Returns the RPTTIMEOUT attribute.
     */
    public int getRPTTimeout(byte[] bDeviceAddress)
    {
        int result = -1;
        try
        {
            result = getAttributeInt(bDeviceAddress, BRIConstants.ATTRIBUTE_RPTTIMEOUT);
        }
        catch (BasicReaderException e)
        {
        }
        catch (BRIParserException e)
        {
        }
        return result;
    }

    /**
     * Returns the RPTTIMEOUT attribute.
     */
    public int getRPTTimeout()
    {
        int result = -1;
        try
        {
            result = getAttributeInt(BRIConstants.ATTRIBUTE_RPTTIMEOUT);
        }
        catch (BasicReaderException e)
        {
        }
        catch (BRIParserException e)
        {
        }
        return result;
    }

    /**
     * Returns the querySel attribute
     */
    public String getQuerySel(byte[] bDeviceAddress)
    {
        // Returns "" on error or missing value, while getTAGTYPE, getQueryTarget, getCheckSum and
        // getTTY return null.
        String result = "";
        try
        {
            byte [] querySel = getAttribute(new String(bDeviceAddress), BRIConstants.ATTRIBUTE_QUERYSEL);
            if (querySel != null)
            {
                result = new String(querySel);
            }
        }
        catch (BasicReaderException e)
        {
        }
        catch (BRIParserException e)
        {
        }
        return result;
    }

    /**
     * Returns the querySel attribute
     */
    public String getQuerySel()
    {
        String result = "";
        try
        {
            byte [] querySel = getAttribute(BRIConstants.ATTRIBUTE_QUERYSEL);
            if (querySel != null)
            {
                result = new String(querySel);
            }
        }
        catch (BasicReaderException e)
        {
        }
        catch (BRIParserException e)
        {
        }
        return result;
    }

    /**
     * Returns the timeoutMode attribute
     */
    public String getTimeoutMode(byte[] bDeviceAddress)
    {
        String result = "";
        try
        {
            byte [] timeoutMode = getAttribute(new String(bDeviceAddress), BRIConstants.ATTRIBUTE_TIMEOUTMODE);
            if (timeoutMode != null)
            {
                result = new String(timeoutMode);
            }
        }
        catch (BasicReaderException e)
        {
        }
        catch (BRIParserException e)
        {
        }
        return result;
    }

    /**
     * Returns the timeoutMode attribute
     */
    public String getTimeoutMode()
    {
        String result = "";
        try
        {
            byte [] timeoutMode = getAttribute(BRIConstants.ATTRIBUTE_TIMEOUTMODE);
            if (timeoutMode != null)
            {
                result = new String(timeoutMode);
            }
        }
        catch (BasicReaderException e)
        {
        }
        catch (BRIParserException e)
        {
        }
        return result;
    }

    /**
     * Returns the ANTTIMEOUT attribute.
     */
    public int getANTTimeout(byte[] bDeviceAddress)
    {
        int result = -1;
        try
        {
            result = getAttributeInt(bDeviceAddress, BRIConstants.ATTRIBUTE_ANTTIMEOUT);
        }
        catch (BasicReaderException e)
        {
        }
        catch (BRIParserException e)
        {
        }
        return result;
    }

    /**
     * Returns the ANTTIMEOUT attribute.
     */
    public int getANTTimeout()
    {
        int result = -1;
        try
        {
            result = getAttributeInt(BRIConstants.ATTRIBUTE_ANTTIMEOUT);
        }
        catch (BasicReaderException e)
        {
        }
        catch (BRIParserException e)
        {
        }
        return result;
    }

    /**
     * Returns the Session number to use in the EPC_C1G2 air protocol.
     * @return Session Number
     */
    public int getSession()
    {
        int result = -1;
        try
        {
            result = getAttributeInt(BRIConstants.ATTRIBUTE_SESSION);
        }
        catch (BasicReaderException e)
        {
        }
        catch (BRIParserException e)
        {
        }
        return result;
    }

    /**
     * Returns the Session number to use in the EPC_C1G2 air protocol.
     * @return Session Number
     */
    public int getSession(byte[] bDeviceAddress)
    {
        int result = -1;
        try
        {
            result = getAttributeInt(bDeviceAddress, BRIConstants.ATTRIBUTE_SESSION);
        }
        catch (BasicReaderException e)
        {
        }
        catch (BRIParserException e)
        {
        }
        return result;
    }

    /**
     * Returns the EPCC1G2PARAMETERS attribute.
     */
    public int getEPCC1G2PARAMETERS(byte[] bDeviceAddress)
    {
        int result = -1;
        try
        {
            result = getAttributeInt(bDeviceAddress, BRIConstants.ATTRIBUTE_EPCC1G2PARAMETERS);
        }
        catch (BasicReaderException e)
        {
        }
        catch (BRIParserException e)
        {
        }
        return result;
    }

    /**
     * Returns the EPCC1G2PARAMETERS attribute.
     */
    public int getEPCC1G2PARAMETERS()
    {
        int result = -1;
        try
        {
            result = getAttributeInt(BRIConstants.ATTRIBUTE_EPCC1G2PARAMETERS);
        }
        catch (BasicReaderException e)
        {
        }
        catch (BRIParserException e)
        {
        }
        return result;
    }

    /**
     * Returns the Scheduling percentage for the reader. 
     * @return percentage.
     */
    public int getScheduleOpt(byte[] bDeviceAddress)
    {
        int result = -1;
        try
        {
            result = getAttributeInt(bDeviceAddress, BRIConstants.ATTRIBUTE_SCHEDULEOPT);
        }
        catch (BasicReaderException e)
        {
        }
        catch (BRIParserException e)
        {
        }
        return result;
    }

    /**
     * Returns the Scheduling percentage for the reader. 
     * @return percentage.
     */
    public int getScheduleOpt()
    {
        int result = -1;
        try
        {
            result = getAttributeInt(BRIConstants.ATTRIBUTE_SCHEDULEOPT);
        }
        catch (BasicReaderException e)
        {
        }
        catch (BRIParserException e)
        {
        }
        return result;
    }

    /**
     * Returns the Baud rate for the TTY port.
     * @return TTY baudrate.
     */
    public int getBaud(byte[] bDeviceAddress)
    {
        int result = -1;
        try
        {
            result = getAttributeInt(bDeviceAddress, BRIConstants.ATTRIBUTE_BAUD);
        }
        catch (BasicReaderException e)
        {
        }
        catch (BRIParserException e)
        {
        }
        return result;
    }

    /**
     * Returns the Baud rate for the TTY port.
     * @return TTY baudrate.
     */
    public int getBaud()
    {
        int result = -1;
        try
        {
            result = getAttributeInt(BRIConstants.ATTRIBUTE_BAUD);
        }
        catch (BasicReaderException e)
        {
        }
        catch (BRIParserException e)
        {
        }
        return result;
    }



    /**
     * Returns the mask value of the BroadcastSync.
     * @return mask value.
     */
    public int getBroadcastSync(byte[] bDeviceAddress)
    {
        int result = -1;
        try
        {
            result = getAttributeInt(bDeviceAddress, BRIConstants.ATTRIBUTE_BROADCASTSYNC);
        }
        catch (BasicReaderException e)
        {
        }
        catch (BRIParserException e)
        {
        }
        return result;
    }

    /**
     * Returns the mask value of the BroadcastSync.
     * @return mask value.
     */
    public int getBroadcastSync()
    {
        int result = -1;
        try
        {
            result = getAttributeInt(BRIConstants.ATTRIBUTE_BROADCASTSYNC);
        }
        catch (BasicReaderException e)
        {
        }
        catch (BRIParserException e)
        {
        }
        return result;
    }

    /**
     * Returns the UTCTIME attribute.
     * @return UTC Time
     */
    public int getUtcTime(byte[] bDeviceAddress)
    {
        int result = -1;
        try
        {
            result = getAttributeInt(bDeviceAddress, BRIConstants.ATTRIBUTE_UTCTIME);
        }
        catch (BasicReaderException e)
        {
        }
        catch (BRIParserException e)
        {
        }
        return result;
    }

    /**
     * Returns the UTCTIME attribute.
     * @return UTC Time
     */
    public int getUtcTime()
    {
        int result = -1;
        try
        {
            result = getAttributeInt(BRIConstants.ATTRIBUTE_UTCTIME);
        }
        catch (BasicReaderException e)
        {
        }
        catch (BRIParserException e)
        {
        }
        return result;
    }

    /**
     * UNSELTRIES
     * Get the number of times the reader is sent demanding an 
     * unselected response from the tag before deciding to move onto a different antenna.
     * @return Number of unselect tries.
     */
    public int getUNSELTRIES(byte[] bDeviceAddress)
    {
        int result = -1;
        try
        {
            result = getAttributeInt(bDeviceAddress, BRIConstants.ATTRIBUTE_UNSELTRIES);
        }
        catch (BasicReaderException e)
        {
        }
        catch (BRIParserException e)
        {
        }
        return result;
    }

    /**
     * UNSELTRIES
     * Get the number of times the reader is sent demanding an 
     * unselected response from the tag before deciding to move onto a different antenna.
     * @return Number of unselect tries.
     */
    public int getUNSELTRIES()
    {
        int result = -1;
        try
        {
            result = getAttributeInt(BRIConstants.ATTRIBUTE_UNSELTRIES);
        }
        catch (BasicReaderException e)
        {
        }
        catch (BRIParserException e)
        {
        }
        return result;
    }

    /**
     * WRTRIES
     * Get the number of times the reader is sent demanding a 
     * response from the tag following the writing of the access code to the reader.
     * @return Number of WRTRIES.
     */
    public int getWRTRIES(byte[] bDeviceAddress)
    {
        int result = -1;
        try
        {
            result = getAttributeInt(bDeviceAddress, BRIConstants.ATTRIBUTE_WRTRIES);
        }
        catch (BasicReaderException e)
        {
        }
        catch (BRIParserException e)
        {
        }
        return result;
    }

    /**
     * WRTRIES
     * Get the number of times the reader is sent demanding a 
     * response from the tag following the writing of the access code to the reader.
     * @return Number of WRTRIES.
     */
    public int getWRTRIES()
    {
        int result = -1;
        try
        {
            result = getAttributeInt(BRIConstants.ATTRIBUTE_WRTRIES);
        }
        catch (BasicReaderException e)
        {
        }
        catch (BRIParserException e)
        {
        }
        return result;
    }

    /**
     * Returns the TAGTYPE attribute.
     * 
     * @return the TAGTYPE string, or null if it could not be read.
     */
    public String getTAGTYPE(byte[] bDeviceAddress)
    {
        // Null on error or missing value; getTagTypes reads this through the address-less variant.
        String result = null;
        
        try
        {
            byte [] tagtype = getAttribute(new String(bDeviceAddress), BRIConstants.ATTRIBUTE_TAGTYPE);
            if (tagtype != null)
            {
                result =  new String(tagtype);
            }
        }
        catch (BasicReaderException e)
        {
        }
        catch (BRIParserException e)
        {
        }
        
        return result;
    }

    /**
     * Returns the TAGTYPE attribute.
     * 
     * @return the TAGTYPE string, or null if it could not be read.
     */
    public String getTAGTYPE()
    {
        String result = null;
        
        try
        {
            byte [] tagtype = getAttribute(BRIConstants.ATTRIBUTE_TAGTYPE);
            if (tagtype != null)
            {
                result = new String(tagtype);
            }
        }
        catch (BasicReaderException e)
        {
        }
        catch (BRIParserException e)
        {
        }
        
        return result;
    }


    /**
     * Returns the QueryTarget attribute (ie: 0 / 1 / 0_THEN_1 / 1_THEN_0)
     * 
     * @return the QueryTarget string.
     */
    public String getQueryTarget()
    {
        String result = null;
        
        try
        {
            byte [] queryTarget = getAttribute(BRIConstants.ATTRIBUTE_QUERYTARGET);
            if (queryTarget != null)
            {
                result = new String(queryTarget);
            }
        }
        catch (BasicReaderException e)
        {
        }
        catch (BRIParserException e)
        {
        }
        
        return result;
    }

    /**
     * Returns the QueryTarget attribute (ie: 0 / 1 / 0_THEN_1 / 1_THEN_0)
     * 
     * @return the QueryTarget string.
     */
    public String getQueryTarget(byte[] bDeviceAddress)
    {
        String result = null;
        
        try
        {
            byte [] queryTarget = getAttribute(new String(bDeviceAddress), BRIConstants.ATTRIBUTE_QUERYTARGET);
            if (queryTarget != null)
            {
                result = new String(queryTarget);
            }
        }
        catch (BasicReaderException e)
        {
        }
        catch (BRIParserException e)
        {
        }
        
        return result;
    }

    /**
     * Returns the Hex CheckSum
     * @return the Hex CheckSum
     */
    public String getCheckSum(byte[] bDeviceAddress)
    {
        String result = null;
        
        try
        {
            byte [] caechSum = getAttribute(new String(bDeviceAddress), BRIConstants.ATTRIBUTE_CHKSUM);
            if (caechSum != null)
            {
                result = new String(caechSum);
            }
        }
        catch (BasicReaderException e)
        {
        }
        catch (BRIParserException e)
        {
        }
        
        return result;
    }

    /**
     * Returns the Hex CheckSum
     * @return the Hex CheckSum
     */
    public String getCheckSum()
    {
        String result = null;
        
        try
        {
            byte [] caechSum = getAttribute(BRIConstants.ATTRIBUTE_CHKSUM);
            if (caechSum != null)
            {
                result = new String(caechSum);
            }
        }
        catch (BasicReaderException e)
        {
        }
        catch (BRIParserException e)
        {
        }
        
        return result;
    }

    /**
     * Returns the "/dev/tty? Port
     * @return the "/dev/tty? Port
     */
    public String getTTY(byte[] bDeviceAddress)
    {
        String result = null;
        
        try
        {
            byte [] tty = getAttribute(new String(bDeviceAddress), BRIConstants.ATTRIBUTE_TTY);
            if (tty != null)
            {
                result = new String(tty);
            }
        }
        catch (BasicReaderException e)
        {
        }
        catch (BRIParserException e)
        {
        }
        
        return result;
    }

    /**
     * Returns the "/dev/tty? Port
     * @return the "/dev/tty? Port
     */
    public String getTTY()
    {
        String result = null;
        
        try
        {
            byte [] tty = getAttribute(BRIConstants.ATTRIBUTE_TTY);
            if (tty != null)
            {
                result = new String(tty);
            }
        }
        catch (BasicReaderException e)
        {
        }
        catch (BRIParserException e)
        {
        }
        
        return result;
    }

    
    /**    
     * This method queries the TAGTYPE attribute and returns
     * the TAGTYPE as a combination of TagTypeMask bits.
     * Each comma separated tag type is parsed and the corresponding
     * Tag-Type-Mask is set in the return value.
     * <p>Example:<br>if the TAGTYPE is "EPCC1G2"
     * only TagTypeMask.EPC_CLASS1_G2 is set in the return value.</p>
     * @return tagTypeMask
     */
    public int
getTagTypes()
       {
       // Reads TAGTYPE through readerDeviceBTConnection; getTAGTYPE gives null when the read
       // fails.
       String tagtypeStr = this.getTAGTYPE();
       int tagTypes = 0;
       if (tagtypeStr == null)
            return tagTypes;
       // Single and comma-separated values end up with the same kind of mask; splitting only
       // happens when a comma is present. "G2,EPCC1G2" gives 0x0002 | 0x0010 = 0x0012.
       int commaIndex = tagtypeStr.indexOf(",");

       // Check to see if more than one tagtype.
       if (commaIndex != -1)
            {
            StringTokenizer st = new StringTokenizer(tagtypeStr, ",");
            while (st.hasMoreTokens())
                tagTypes |= setTagTypeMask(tagTypes, st.nextToken());
            }
       else
            tagTypes = setTagTypeMask(tagTypes, tagtypeStr);
     
       return tagTypes;
       }

    /**
     * Get the current field separator used to separate data elements in tag reads.
     * @return Field Separator.
     */
    public String
getFieldSeparator()
       {
       String fieldSeparator = null;
       try
            {
                // Drops the first and last byte, undoing the quotes that setFIELDSEP adds. A reply
                // made of quote, semicolon, quote yields ";".
                byte separator[] = getAttribute(BRIConstants.ATTRIBUTE_FIELDSEP);
                if (separator != null)
                {
                    // strip the surrounding quote characters
                    fieldSeparator = new String(separator, 1, separator.length -2);
                }
            }
            catch (BasicReaderException e)
            {
            }
            catch (BRIParserException e)
            {
            }
       return fieldSeparator;
       }

    /**
     * Get the current field separator used to separate data elements in tag reads.
     * @return Field Separator.
     */
    public String
getFieldSeparator(byte[] bDeviceAddress)
       {
       String fieldSeparator = null;
       try
            {
                // Same quote stripping as the address-less variant, read through
                // readerDeviceBTScannerManager.
                byte separator[] = getAttribute(new String(bDeviceAddress), BRIConstants.ATTRIBUTE_FIELDSEP);
                if (separator != null)
                {
                    // strip the surrounding quote characters
                    fieldSeparator = new String(separator, 1, separator.length -2);
                }
            }
            catch (BasicReaderException e)
            {
            }
            catch (BRIParserException e)
            {
            }
       return fieldSeparator;
       }
    
    /**
     * Get the percentage field strength setting for each available antenna.
     * The percentages will be returned in an array with each element
     * corresponding to the percentage of the max field for the corresponding antenna.
     * @return Array of field strength percentages, or null on error.
     */
    public int[] getFieldStrength()
    {
    	// The per-antenna DB maximum is fetched once and cached in this instance. If the CAP query
    	// fails it stays null, and the next call queries the reader again.
    	if (m_iMaxFieldStrengthDBValues == null){
    		m_iMaxFieldStrengthDBValues = getMaxFieldStrengthDB();
    	}
        String    strValToParse = null; 
   		int    iMaxDB  = 0;
   		int    iFieldStrengthDB = 0;
   		int    i = 0;
        int     result[] = null;
        
        try
        {
            byte[] fieldStrengthBytes = getAttribute(BRIConstants.ATTRIBUTE_FIELDSTRENGTH);
            String fieldStrengths = (fieldStrengthBytes != null) ? new String(fieldStrengthBytes) : null;
            if (fieldStrengths != null)
            {
                StringTokenizer st = new StringTokenizer(fieldStrengths, ",");
                
                int iTokens = st.countTokens();
                if (iTokens > 0)
                {
                    result = new int[iTokens];
                    
                    boolean bAllParsed = true;
                    for (i = 0; bAllParsed && (i < iTokens); i++)
                    {
                        strValToParse  = st.nextToken();
                        
                        // Could be a number ie: "85"
                        try
                        {
                            // A plain token is taken as a percentage with no range check, so "85"
                            // gives 85 and "150" gives 150.
                            result[i] = Integer.parseInt(strValToParse);
                        }
                        catch (NumberFormatException e)
                        {
                            //may be it's a DB value ie: "-5DB"
                      		int iDBPos = strValToParse.indexOf(STR_DB);
                      		// iDBPos must be above 0, so a bare "DB" with no number fails the
                      		// whole result just like text with no DB suffix.
                      		if (iDBPos > 0){
	                            try
	                            {
	                            	// convert db value to fieldstrengthpercentage
	                                iFieldStrengthDB = Integer.parseInt(strValToParse.substring(0, iDBPos));
	                            	// A DB token is converted against that antenna's own maximum
	                            	// when the CAP reply covers index i. Otherwise it uses
	                            	// DEFAULT_MAX_FIELDSTRENGTH_DB. With a max of 30, "27DB" gives
	                            	// 85 and "-5DB" gives 0.
	                            	if (m_iMaxFieldStrengthDBValues != null && i < m_iMaxFieldStrengthDBValues.length){
	                            		iMaxDB = m_iMaxFieldStrengthDBValues[i];                                		
	                            		result[i] = convertFieldStrengthDBToPercent(iFieldStrengthDB,iMaxDB);	                            		
	                            	}
	                            	else {
	                            		iMaxDB = DEFAULT_MAX_FIELDSTRENGTH_DB;
	                            		result[i] = convertFieldStrengthDBToPercent(iFieldStrengthDB,iMaxDB);
	                            	}
	                            }
	                            catch (NumberFormatException e1)
	                            {
	                                result[i] = -1;
	                                bAllParsed = false;
	                            }                        		
                      		} else {
                        		result = null;
                        		bAllParsed = false;
                        	}
                        }
                    }
                    
                    // One bad token discards every antenna's value, not just that entry.
                    if (!bAllParsed)
                    {
                        result = null;
                    }
                }    
            }
        }
        catch (BasicReaderException e)
        {
            result = null;
        }
        catch (BRIParserException e)
        {
            result = null;
        }
        return result;
    }

    /**
     * Get the field strength setting (in DB) for each available antenna.
     * Percentage values reported by the reader are converted to DB.
     * The values will be returned in an array with each element
     * corresponding to the field strength in DB for the corresponding antenna.
     * @return Array of field strengths in DB, or null on error.
     */
    public int[] getFieldStrengthDB()
    {
        int     result[] = null;
        
        try
        {
            byte[] fieldStrengthBytes = getAttribute(BRIConstants.ATTRIBUTE_FIELDSTRENGTH);
            String fieldStrengths = (fieldStrengthBytes != null) ? new String(fieldStrengthBytes) : null;
            if (fieldStrengths != null)
            {
                StringTokenizer st = new StringTokenizer(fieldStrengths, ",");
                String          strValToParse;
                
                int iTokens = st.countTokens();
                if (iTokens > 0)
                {
                    result = new int[iTokens];
                    
                    boolean bAllParsed = true;
                    for (int i = 0; bAllParsed && (i < iTokens); i++)
                    {
                        strValToParse  = st.nextToken();
                        
                        // Could be a number ie: "85"
                        try
                        {
                            // Percentage tokens are converted with the fixed defaults 30 and 15,
                            // not the reader's CAP maximum. "85" gives 27, "50" gives 20, and "0"
                            // gives 10, raised to 15.
                            result[i] = convertFieldStrengthPercentToDB(Integer.parseInt(strValToParse), DEFAULT_MAX_FIELDSTRENGTH_DB, DEFAULT_MIN_FIELDSTRENGTH_DB);
                        }
                        catch (NumberFormatException e)
                        {
                            //may be it's a DB value ie: "-5DB"
                      		int iDBPos = strValToParse.indexOf(STR_DB);
                      		// A DB token is passed through unchanged with no floor, so "-5DB"
                      		// gives -5 even though percentage tokens never go below 15.
                      		if (iDBPos > 0){
	                            try
	                            {
	                            	// pick up db value
	                                result[i] = Integer.parseInt(strValToParse.substring(0, iDBPos));
	                            }
	                            catch (NumberFormatException e1)
	                            {
	                                result[i] = -1;
	                                bAllParsed = false;
	                            }                        		
                      		} else {
                        		result = null;
                        		bAllParsed = false;
                        	}
                        }
                    }
                    
                    if (!bAllParsed)
                    {
                        result = null;
                    }
                }    
            }
        }
        catch (BasicReaderException e)
        {
            result = null;
        }
        catch (BRIParserException e)
        {
            result = null;
        }
        return result;
    }


    /**
     * Get the field strength setting (in DB) for each available antenna.
     * Percentage values reported by the reader are converted to DB.
     * The values will be returned in an array with each element
     * corresponding to the field strength in DB for the corresponding antenna.
     * @return Array of field strengths in DB, or null on error.
     */
    public int[] getFieldStrengthDB(byte[] bDeviceAddress)
    {
        int     result[] = null;
        
        try
        {
            byte[] fieldStrengthBytes = getAttribute(new String(bDeviceAddress), BRIConstants.ATTRIBUTE_FIELDSTRENGTH);
            String fieldStrengths = (fieldStrengthBytes != null) ? new String(fieldStrengthBytes) : null;
            if (fieldStrengths != null)
            {
                StringTokenizer st = new StringTokenizer(fieldStrengths, ",");
                String          strValToParse;
                
                int iTokens = st.countTokens();
                if (iTokens > 0)
                {
                    result = new int[iTokens];
                    
                    boolean bAllParsed = true;
                    for (int i = 0; bAllParsed && (i < iTokens); i++)
                    {
                        strValToParse  = st.nextToken();
                        
                        // Could be a number ie: "85"
                        try
                        {
                            // Same conversion as the address-less variant, with the same fixed
                            // defaults of 30 and 15.
                            result[i] = convertFieldStrengthPercentToDB(Integer.parseInt(strValToParse), DEFAULT_MAX_FIELDSTRENGTH_DB, DEFAULT_MIN_FIELDSTRENGTH_DB);
                        }
                        catch (NumberFormatException e)
                        {
                            //may be it's a DB value ie: "-5DB"
                      		int iDBPos = strValToParse.indexOf(STR_DB);
                      		if (iDBPos > 0){
	                            try
	                            {
	                            	// pick up db value
	                                result[i] = Integer.parseInt(strValToParse.substring(0, iDBPos));
	                            }
	                            catch (NumberFormatException e1)
	                            {
	                                result[i] = -1;
	                                bAllParsed = false;
	                            }                        		
                      		} else {
                        		result = null;
                        		bAllParsed = false;
                        	}
                        }
                    }
                    
                    if (!bAllParsed)
                    {
                        result = null;
                    }
                }    
            }
        }
        catch (BasicReaderException e)
        {
            result = null;
        }
        catch (BRIParserException e)
        {
            result = null;
        }
        return result;
    }

    /**
     * Returns the Initial Q value to use in the EPC_C1G2 air protocol.
     * @return Initial Q value.
     */
    public int getINITIALQ(byte[] bDeviceAddress)
    {
        int result = -1;
        try
        {
            result = getAttributeInt(bDeviceAddress, BRIConstants.ATTRIBUTE_INITIALQ);
        }
        catch (BasicReaderException e)
        {
        }
        catch (BRIParserException e)
        {
        }
        return result;
    }

    /**
     * Returns the Initial Q value to use in the EPC_C1G2 air protocol.
     * @return Initial Q value.
     */
    public int getINITIALQ()
    {
        int result = -1;
        try
        {
            result = getAttributeInt(BRIConstants.ATTRIBUTE_INITIALQ);
        }
        catch (BasicReaderException e)
        {
        }
        catch (BRIParserException e)
        {
        }
        return result;
    }

    /**     
     * Returns a boolean value specifying if use the TAGREAD commands or the TAGLIST command.
     * @return true if only the TAGLIST command is used
     */
    public boolean isNoTagReport(byte[] bDeviceAddress)
    {
        boolean result = false;
        try
        {
            byte[] notagreport = getAttribute(new String(bDeviceAddress), BRIConstants.ATTRIBUTE_NOTAGRPT);
            if (notagreport != null)
            {
                // Counts as on when BRIParser.compare against VALUE_ON at offset 0 does not return
                // -1. Any other value, a missing value or an error reads as false.
                if (BRIParser.compare(notagreport, 0, BRIConstants.VALUE_ON) != -1)
                {
                    result = true;
                }
            }
        }
        catch (BasicReaderException e)
        {
        }
        catch (BRIParserException e)
        {
        }
        return result;
    }

    /**     
     * Returns a boolean value specifying if use the TAGREAD commands or the TAGLIST command.
     * @return true if only the TAGLIST command is used
     */
    public boolean isNoTagReport()
    {
        boolean result = false;
        try
        {
            byte[] notagreport = getAttribute(BRIConstants.ATTRIBUTE_NOTAGRPT);
            if (notagreport != null)
            {
                if (BRIParser.compare(notagreport, 0, BRIConstants.VALUE_ON) != -1)
                {
                    result = true;
                }
            }
        }
        catch (BasicReaderException e)
        {
        }
        catch (BRIParserException e)
        {
        }
        return result;
    }

    /**     
     * Returns a boolean value specifying if DenseReader mode is activated or not.
     * In DenseReader mode multiple physical readers can operate side by side 
     * without interfering.
     * @return true if DenseReader mode is activated.
     */
    public boolean isDenseReaderMode(byte[] bDeviceAddress)
    {
        boolean result = false;
        try
        {
            byte[] denseReaderMode = getAttribute(new String(bDeviceAddress), BRIConstants.ATTRIBUTE_DENSEREADERMODE);
            if (denseReaderMode != null)
            {
                // Same on-test as isNoTagReport: anything other than a VALUE_ON match, including
                // errors, gives false.
                if (BRIParser.compare(denseReaderMode, 0, BRIConstants.VALUE_ON) != -1)
                {
                    result = true;
                }
            }
        }
        catch (BasicReaderException e)
        {
        }
        catch (BRIParserException e)
        {
        }
        return result;
    }

    /**     
     * Returns a boolean value specifying if DenseReader mode is activated or not.
     * In DenseReader mode multiple physical readers can operate side by side 
     * without interfering.
     * @return true if DenseReader mode is activated.
     */
    public boolean isDenseReaderMode()
    {
        boolean result = false;
        try
        {
            byte[] denseReaderMode = getAttribute(BRIConstants.ATTRIBUTE_DENSEREADERMODE);
            if (denseReaderMode != null)
            {
                if (BRIParser.compare(denseReaderMode, 0, BRIConstants.VALUE_ON) != -1)
                {
                    result = true;
                }
            }
        }
        catch (BasicReaderException e)
        {
        }
        catch (BRIParserException e)
        {
        }
        return result;
    }

    /**
     * Sets the antenna IDs.<br/>
     * Each element represents a monostatic antenna<br/>
     * @param arrSetting An array with at least one element and no more elements
     *                   than supported by the connected reader.
     * @return False if any error happened, otherwise true
     */
    public boolean setANTS(int[] arrSetting)
    {
        boolean result = false;
        // Null or empty input returns false without contacting the reader. IDs are joined with
        // commas unchecked, so {1,2,3} sends "1,2,3" and every antenna is monostatic.
        if ( (arrSetting != null) && (arrSetting.length != 0) )
        {
            int     iSettingCount = arrSetting.length;
            StringBuffer    strNewAntIDs = new StringBuffer();
            
            for (int i = 0; i < iSettingCount; i++)
            {
                if (i > 0)
                {
                    strNewAntIDs.append(ATTRIB_VAL_SEPARATOR);
                }
                strNewAntIDs.append(arrSetting[i]);
            }

            try
            {
                // A reader exception is swallowed and reported as false, the same as a reply that
                // BRIParser.isOK rejects.
                result = setAttribute(BRIConstants.ATTRIBUTE_ANTS, strNewAntIDs.toString().getBytes());
            }
            catch (BasicReaderException e)
            {
            }
        }
        return result;
    }
    
    /**
     * Sets the antenna IDs.<br/>
     * Each element represents an antenna pair<br/>
     * @param arrSetting An array with at least one element and no more elements
     *                   than supported by the connected reader.
     * @return False if any error happened, otherwise true
     */
    public boolean setAntennas(AntennaPair[] arrSetting)
    {
        boolean result = false;
        // Null or empty input returns false without contacting the reader. IDs are not checked
        // here; the reader's reply decides success.
        if ( (arrSetting != null) && (arrSetting.length != 0) )
        {
            int     iSettingCount = arrSetting.length;
            StringBuffer    strNewAntIDs = new StringBuffer();
            
            for (int i = 0; i < iSettingCount; i++)
            {
                if (i > 0)
                {
                    strNewAntIDs.append(ATTRIB_VAL_SEPARATOR);
                }

                // Each pair prints through AntennaPair.toString, so {(1,1),(2,4)} sends "1,2:4".
                strNewAntIDs.append(arrSetting[i].toString());
            }

            try
            {
                result = setAttribute(BRIConstants.ATTRIBUTE_ANTS, strNewAntIDs.toString().getBytes());
            }
            catch (BasicReaderException e)
            {
            }
        }
        return result;
    }

    /** 
     * Set the Max number of times if sends "$ACT" past a timeout before
     * deciding there isn't a tag on that antenna.
     * @param nSetting New ANTTRIES value.
     * @return True if successfully set.
     */    
    public boolean setANTTRIES(int nSetting)
    {
        boolean result = false;
        try
        {
            // Sent as decimal text with no range check; a reader exception gives false.
            result = setAttributeInt(BRIConstants.ATTRIBUTE_ANTTRIES, nSetting);
        }
        catch (BasicReaderException e)
        {
        }
        return result;
    }

    /** 
     * IDTRIES
     * Set the number of times the reader will query a tag 
     * after it first moves over it before deciding it isn't a valid tag.
     * @param nSetting New IDTRIES value.
     */    
    public boolean setIDTRIES(int nSetting)
    {
        boolean result = false;
        try
        {
            result = setAttributeInt(BRIConstants.ATTRIBUTE_IDTRIES, nSetting);
        }
        catch (BasicReaderException e)
        {
        }
        return result;
    }

    /** 
     * INITTRIES
     * Set the number of times the reader attempts 
     * to intitialize it's drivers and successfully initialization before giving up.
     * @param nSetting New INITTRIES value.
     */    
    public boolean setINITTRIES(int nSetting)
    {
        boolean result = false;
        try
        {
            result = setAttributeInt(BRIConstants.ATTRIBUTE_INITTRIES, nSetting);
        }
        catch (BasicReaderException e)
        {
        }
        return result;
    }

    /** 
     * LOCKTRIES
     * Set the number of times the reader will send an 
     * Active Command after receiving and initial active response 
     * before deciding to switch to a different antenna.
     * @param nSetting New LOCKTRIES value.
     */    
    public boolean setLOCKTRIES(int nSetting)
    {
        boolean result = false;
        try
        {
            result = setAttributeInt(BRIConstants.ATTRIBUTE_LOCKTRIES, nSetting);
        }
        catch (BasicReaderException e)
        {
        }
        return result;
    }


    /** 
     * RDTRIES
     * Send a new RDTRIES value to the reader.
     */    
    public boolean setRDTRIES(int nSetting)
    {
        boolean result = false;
        try
        {
            result = setAttributeInt(BRIConstants.ATTRIBUTE_RDTRIES, nSetting);
        }
        catch (BasicReaderException e)
        {
        }
        return result;
    }


    /** 
     * SELTRIES
     * Set the number of times the reader will query a tag after moving 
     * over it send to it before deciding the tag isn't responding.
     * @param nSetting New SELTRIES value.
     */    
    public boolean setSELTRIES(int nSetting)
    {
        boolean result = false;
        try
        {
            result = setAttributeInt(BRIConstants.ATTRIBUTE_SELTRIES, nSetting);
        }
        catch (BasicReaderException e)
        {
        }
        return result;
    }


    /** 
     * UNSELTRIES
     * Set the Max number of UNSELECT 
     * commands to the tag before deciding it isn't responding
     * @param nSetting New UNSELTRIES value.
     */    
    public boolean setUNSELTRIES(int nSetting)
    {
        boolean result = false;
        try
        {
            result = setAttributeInt(BRIConstants.ATTRIBUTE_UNSELTRIES, nSetting);
        }
        catch (BasicReaderException e)
        {
        }
        return result;
    }

    /** 
     * WRTRIES
     * Set the Max number of times a WRITE command 
     * can be sent before deciding the tag isn't responding
     * @param nSetting New WRTRIES value.
     */    
    public boolean setWRTRIES(int nSetting)
    {
        boolean result = false;
        try
        {
            result = setAttributeInt(BRIConstants.ATTRIBUTE_WRTRIES, nSetting);
        }
        catch (BasicReaderException e)
        {
        }
        return result;
    }


    /** 
     * Sets the TAGTYPE attribute.
     * @param strSetting New TAGTYPE value.
     * @return True if successfully set.
     */    
    public boolean setTAGTYPE(String strSetting)
    {
        boolean result = false;
        try
        {
            // The string is sent as is in the platform default charset, so "G2,EPCC1G2" is sent
            // unchanged.
            result = setAttribute(BRIConstants.ATTRIBUTE_TAGTYPE, strSetting.getBytes());

        }
        catch (BasicReaderException e)
        {
        }
        return result;
    }
    
    /**
     * Set TAGTYPE to the TAGTYPE specified in the parameter mask.
     * @param tagTypes TagTypeMask bits, ORed together.
     * @return True if successfully set.
     */
    public boolean 
setTagTypes(int tagTypes)
        {
            
        // Names are appended in a fixed order, comma-separated without spaces, so ISO6B_G2 |
        // EPC_CLASS1_G2 gives "G2,EPCC1G2". Bits outside TagTypeMask are ignored, and a zero mask
        // still sends an empty TAGTYPE.
        StringBuffer strVal = new StringBuffer(32);
        boolean firstTagType=true;
        
        // Check for MIXED mode
        if ( (tagTypes & TagTypeMask.MIXED) != 0)
           {
           // MIXED replaces G1, G2 and V119, and those three bits are not written while MIXED is
           // set. This matches setTagTypeMask, which expands MIXED into exactly those bits, so
           // MIXED | EPC_CLASS1_G2 gives "MIXED,EPCC1G2".
           strVal.append(TAG_TYPE_MIXED);
           firstTagType=false;
           }
        else
           {
           if ( (tagTypes & TagTypeMask.ISO6B_G1) != 0)
              {
              // The ISO6B bits are written in their short forms "G1" and "G2"; setTagTypeMask
              // accepts both these and the ISO6BG forms.
              strVal.append(TAG_TYPE_G1);
              firstTagType=false;
              }

           // Get G2 Tag
           if ( (tagTypes & TagTypeMask.ISO6B_G2) != 0)
              {
              if (firstTagType == true)
                 {
                 strVal.append(TAG_TYPE_G2);
                 firstTagType = false;
                 }
              else
                 {
                 strVal.append(",");
                 strVal.append(TAG_TYPE_G2);
                 }
              }


           // Get V119 tag
           if ((tagTypes & TagTypeMask.V119) != 0)
              {
              if (firstTagType == true)
                 {
                 strVal.append(TAG_TYPE_V119);
                 firstTagType = false;
                 }
              else
                 {
                 strVal.append(",");
                 strVal.append(TAG_TYPE_V119);
                 }
              }
           }

        // Get ICODE tag 
        if ((tagTypes & TagTypeMask.ICODE119) != 0)
            {
            if (firstTagType == true)
                {
                // The ICODE119 bit is always written as "ICODE119". A reader value of "UCODE119"
                // maps to the same bit, so it reads back as ICODE119 after a set.
                strVal.append(TAG_TYPE_ICODE119);
                firstTagType = false;
                }
            else
                strVal.append("," + TAG_TYPE_ICODE119);
            }

        // Get EPC Tag 
        if ( (tagTypes & TagTypeMask.EPC_CLASS1_G2) != 0)
            {
            if (firstTagType == true)
                {
                strVal.append(TAG_TYPE_EPCC1G2);
                firstTagType = false;
                }
            else
                strVal.append("," + TAG_TYPE_EPCC1G2);
            }

        // Get ISO6C Tag
        if ( (tagTypes & TagTypeMask.ISO6C) != 0)
            {
            if (firstTagType == true)
                {
                strVal.append(TAG_TYPE_ISO6C);
                firstTagType = false;
                }
            else
                strVal.append("," + TAG_TYPE_ISO6C);
            }
        
        // Get ATA Tag
        if ( (tagTypes & TagTypeMask.ATA) != 0)
        {
        	if (firstTagType)
        	{
        		strVal.append(TAG_TYPE_ATA);
        		firstTagType = false;
        	}
        	else
        	{
        		strVal.append("," + TAG_TYPE_ATA);
        	}
        }
        
        // Get ATAHALF Tag
        if ( (tagTypes & TagTypeMask.ATAHALF) != 0)
        {
        	if (firstTagType)
        	{
        		strVal.append(TAG_TYPE_ATAHALF);
        		firstTagType = false;
        	}
        	else
        	{
        		strVal.append("," + TAG_TYPE_ATAHALF);
        	}
        }
        
        // Get TIRIS Tag
        if ( (tagTypes & TagTypeMask.LF_TIRIS) != 0)
        {
        	if (firstTagType)
        	{
        		// This is the last entry, so firstTagType is not updated.
        		strVal.append(TAG_TYPE_LF_TIRIS);
        	}
        	else
        	{
        		strVal.append("," + TAG_TYPE_LF_TIRIS);
        	}
        }
        
        return this.setTAGTYPE(strVal.toString()); 
        }
    
    

    /**
     * Set the field strength percentage for each antenna.
     * You may not specify more field strength settings than available antennas
     * on the connected reader module.
     * @param arrSetting Max field strength percentage for each antenna.
     * @return True if successfully set.
     */
    public boolean setFieldStrength(int[] arrSetting)
    {
        boolean result = false;
        // Null or empty input returns false without contacting the reader. Values are sent as
        // plain percentages with no range check, so {85,70} sends "85,70".
        if ( (arrSetting != null) && (arrSetting.length != 0) )
        {
            int     iSettingCount = arrSetting.length;
            StringBuffer    strNewAntIDs = new StringBuffer();
            
            for (int i = 0; i < iSettingCount; i++)
            {
                if (i > 0)
                {
                    strNewAntIDs.append(ATTRIB_VAL_SEPARATOR);
                }
                strNewAntIDs.append(arrSetting[i]);
            }

            try
            {
                result = setAttribute(BRIConstants.ATTRIBUTE_FIELDSTRENGTH, strNewAntIDs.toString().getBytes());
            }
            catch (BasicReaderException e)
            {
            }
        }
        return result;
    }


    /**
     * Set the field strength in DB for each antenna.
     * You may not specify more field strength settings than available antennas
     * on the connected reader module.
     * @param arrSetting Field strength in DB for each antenna.
     * @return True if successfully set.
     */
    public boolean setFieldStrengthDB(int[] arrSetting)
    {
        boolean result = false;
        if ( (arrSetting != null) && (arrSetting.length != 0) )
        {
            int     iSettingCount = arrSetting.length;
            StringBuffer    strNewAntIDs = new StringBuffer();
        
            // From BRI 2.0 on, values are sent as DB text, so {27, 25} becomes "27DB,25DB". Below
            // 2.0 they are sent as percentages against a fixed max of 30, so {27, 25} becomes
            // "85,75" and anything at or under 10 becomes 0.
            if (m_dBRIVersion >= 2.0)
            {
	            for (int i = 0; i < iSettingCount; i++)
	            {
	                if (i > 0)
	                {
	                    strNewAntIDs.append(ATTRIB_VAL_SEPARATOR);
	                }
	                strNewAntIDs.append(arrSetting[i]);
	                strNewAntIDs.append(STR_DB);                
	            }
            }
            else // BRI < 2.0
            {
	            for (int i = 0; i < iSettingCount; i++)
	            {
	                if (i > 0)
	                {
	                    strNewAntIDs.append(ATTRIB_VAL_SEPARATOR);
	                }
	                strNewAntIDs.append(convertFieldStrengthDBToPercent(arrSetting[i], DEFAULT_MAX_FIELDSTRENGTH_DB));
	            }
            	
            }
            	
            try
            {
                result = setAttribute(BRIConstants.ATTRIBUTE_FIELDSTRENGTH, strNewAntIDs.toString().getBytes());
            }
            catch (BasicReaderException e)
            {
            }
        }
        return result;
    }


    

    /**
     * Sets the Initial Q value to use in the EPC_C1G2 air protocol.
     * @param nSetting Initial Q value.
     * @return True if successfully set.
     */
    public boolean setINITIALQ(int nSetting)
    {
        boolean result = false;
        try
        {
            result = setAttributeInt(BRIConstants.ATTRIBUTE_INITIALQ, nSetting);
        }
        catch (BasicReaderException e)
        {
        }
        return result;
    }

    /**     
     * Set whether or not to use the TAGREAD commands or the TAGLIST command.
     * @param val If set to True, only the TAGLIST command
     * will be used to return tags.
     * @return True if successfully set.
     */
    public boolean setNoTagReport(boolean val)
    {
        boolean result = false;
        try
        {
            // VALUE_ON or VALUE_OFF is sent as the raw value bytes.
            result = setAttribute(BRIConstants.ATTRIBUTE_NOTAGRPT, (val ? BRIConstants.VALUE_ON : BRIConstants.VALUE_OFF));
        }
        catch (BasicReaderException e)
        {
        }
        return result;
    }

    /**     
     * Set whether or not to use DenseReader mode.
     * In DenseReader mode multiple physical readers can operate side by side 
     * without interfering.
     * @param val If set to True, DenseReader mode will be activated.
     * @return True if successfully set.
     */
    public boolean setDenseReaderMode(boolean val)
    {
        boolean result = false;
        try
        {
            result = setAttribute(BRIConstants.ATTRIBUTE_DENSEREADERMODE, (val ? BRIConstants.VALUE_ON : BRIConstants.VALUE_OFF));
        }
        catch (BasicReaderException e)
        {
        }
        return result;
    }

    
    /**
     * Get the maximum field strength (in DB) for each available antenna.
     * The values will be returned in an array with each element
     * corresponding to the field strength in DB for the corresponding antenna.
     * @return Array of max field strength in DB, or null on error.
     */
    public int[] getMaxFieldStrengthDB()
    {
        int     result[] = null;
        try
        {
            // The CAP query returns its reply as one String through m_Reader. It gives null on a
            // reader error or when any token in the reply is malformed.
            result = convertCAPFieldStrengthStringToArray(m_Reader.execute("CAP FIELDSTRENGTH MAX"));
        }
        catch (BasicReaderException e)
        {
            result = null;
        }
        return result;
    }

    
    public int[] getMinFieldStrengthDB()
    {
        int     result[] = null;
        try
        {
            // Same CAP query and parsing as getMaxFieldStrengthDB, asking for the minimum values
            // instead.
            result = convertCAPFieldStrengthStringToArray(m_Reader.execute("CAP FIELDSTRENGTH MIN"));
        }
        catch (BasicReaderException e)
        {
            result = null;
        }
        return result;
    }
    
    public synchronized int getAttribute(String sDeviceAddress, byte[] attribute, byte[] key)
        throws BasicReaderException, BRIParserException
    {
        // The command is ATTRIB_COMMAND, one SPACE_CHAR, then the attribute name, with no
        // terminator. The array is sized exactly so the three copies fill it.
        byte[] command = new byte[BRIConstants.ATTRIB_COMMAND.length + BRIConstants.SPACE_CHAR.length + attribute.length];
        
        int offset = 0;
        System.arraycopy(BRIConstants.ATTRIB_COMMAND, 0, command, offset, BRIConstants.ATTRIB_COMMAND.length);
        offset += BRIConstants.ATTRIB_COMMAND.length;
        System.arraycopy(BRIConstants.SPACE_CHAR, 0, command, offset, BRIConstants.SPACE_CHAR.length);
        offset += BRIConstants.SPACE_CHAR.length;
        System.arraycopy(attribute, 0, command, offset, attribute.length);
        
        // The reply lands in the shared m_bResponseBuffer. synchronized keeps another call on this
        // instance from overwriting it between execute and parse.
        m_Reader.execute(sDeviceAddress.getBytes(), command, m_bResponseBuffer);
        // Returns the int that BRIParser.getAttributeValue gives for key, as is.
        return BRIParser.getAttributeValue(m_bResponseBuffer, key);
    }

    public synchronized int getAttribute(byte[] attribute, byte[] key)
    throws BasicReaderException, BRIParserException
    {
        byte[] command = new byte[BRIConstants.ATTRIB_COMMAND.length + BRIConstants.SPACE_CHAR.length + attribute.length];
        
        int offset = 0;
        System.arraycopy(BRIConstants.ATTRIB_COMMAND, 0, command, offset, BRIConstants.ATTRIB_COMMAND.length);
        offset += BRIConstants.ATTRIB_COMMAND.length;
        System.arraycopy(BRIConstants.SPACE_CHAR, 0, command, offset, BRIConstants.SPACE_CHAR.length);
        offset += BRIConstants.SPACE_CHAR.length;
        System.arraycopy(attribute, 0, command, offset, attribute.length);
        
        // Same as the addressed variant, sent through m_Reader with no device address, replying
        // into the shared buffer.
        m_Reader.execute(command, m_bResponseBuffer);
        return BRIParser.getAttributeValue(m_bResponseBuffer, key);
    }

    public synchronized byte[] getAttribute(String sDeviceAddress, byte[] attribute)
        throws BasicReaderException, BRIParserException
    {
        byte[] command = new byte[BRIConstants.ATTRIB_COMMAND.length + BRIConstants.SPACE_CHAR.length + attribute.length];
        
        int offset = 0;
        System.arraycopy(BRIConstants.ATTRIB_COMMAND, 0, command, offset, BRIConstants.ATTRIB_COMMAND.length);
        offset += BRIConstants.ATTRIB_COMMAND.length;
        System.arraycopy(BRIConstants.SPACE_CHAR, 0, command, offset, BRIConstants.SPACE_CHAR.length);
        offset += BRIConstants.SPACE_CHAR.length;
        System.arraycopy(attribute, 0, command, offset, attribute.length);

        // readerDeviceBTScannerManager is set only by the constructor that takes a
        // BTScannerManager. The sync flag is set before every send.
        readerDeviceBTScannerManager.SetSyncFlag(true);

        // The frame sent is the two fixed header bytes 22 and 66, then the command, then
        // BRIConstants.EOF.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        byte[] headers = {22, 66};

        // Each call gets its own 10000-byte reply buffer instead of m_bResponseBuffer, and the
        // value is parsed from that buffer.
        byte[] responseBuffer = new byte[10000];

        try {
            stream.write(headers);
            stream.write(command);
            stream.write(BRIConstants.EOF);
            byte[] rawDataFormat = stream.toByteArray();
            readerDeviceBTScannerManager.sendRawData(sDeviceAddress, rawDataFormat, responseBuffer);
        } catch (IOException e) {
           return null;
        }

        return BRIParser.getAttributeValue(responseBuffer);
    }

    public synchronized byte[] getAttribute(byte[] attribute)
        throws BasicReaderException, BRIParserException
    {
        byte[] command = new byte[BRIConstants.ATTRIB_COMMAND.length + BRIConstants.SPACE_CHAR.length + attribute.length];
        
        int offset = 0;
        System.arraycopy(BRIConstants.ATTRIB_COMMAND, 0, command, offset, BRIConstants.ATTRIB_COMMAND.length);
        offset += BRIConstants.ATTRIB_COMMAND.length;
        System.arraycopy(BRIConstants.SPACE_CHAR, 0, command, offset, BRIConstants.SPACE_CHAR.length);
        offset += BRIConstants.SPACE_CHAR.length;
        System.arraycopy(attribute, 0, command, offset, attribute.length);

        // readerDeviceBTConnection is set only by the constructor that takes a DeviceBTConnection.
        // Every address-less getter goes through here.
        readerDeviceBTConnection.SetSyncFlag(true);

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        byte[] headers = {22, 66};

        byte[] responseBuffer = new byte[10000];

        try {
            stream.write(headers);
            stream.write(command);
            stream.write(BRIConstants.EOF);
            byte[] rawDataFormat = stream.toByteArray();
            // The same frame as the addressed variant, sent without a device address.
            readerDeviceBTConnection.sendRawData(rawDataFormat, responseBuffer);
        } catch (IOException e) {
            return null;
        }

        return BRIParser.getAttributeValue(responseBuffer);
    }

    public String getAttribute(String attribute)
    throws BasicReaderException, BRIParserException
    {
        // The attribute name and the reply both use the platform default charset. Null when the
        // parser finds no value.
        byte[] attr = getAttribute(attribute.getBytes());
        
        if (attr != null)
        {
            return new String(attr);
        }
        else
        {
            return null;
        }
    }

    /**
     * Gives -1 when the value is missing or is not a decimal integer. A stored -1 therefore looks
     * the same as a failure.
     */
    public int getAttributeInt(String attribute)
        throws BasicReaderException, BRIParserException
    {
        String str = getAttribute(attribute);
        int result = -1;
        
        if (str != null)
        {
            try
            {
                result = Integer.parseInt(str);
            }
            catch (NumberFormatException e)
            {
            }
        }
        
        return result;
    }

    /**
     * The device address bytes become a String for the BTScannerManager path. It follows the same
     * -1 rules as the address-less form.
     */
    public int getAttributeInt(byte[] sDeviceAddress, byte[] attribute)
        throws BasicReaderException, BRIParserException
    {
        byte[] attr = getAttribute(new String(sDeviceAddress), attribute);
        
        int result = -1;
        
        if (attr != null)
        {
            String str = new String(attr);
            try
            {
                result = Integer.parseInt(str);
            }
            catch (NumberFormatException e)
            {
            }
        }
        
        return result;
    }
    
    public int getAttributeInt(byte[] attribute)
    throws BasicReaderException, BRIParserException
    {
        byte[] attr = getAttribute(attribute);
        
        int result = -1;
        
        if (attr != null)
        {
            String str = new String(attr);
            try
            {
                result = Integer.parseInt(str);
            }
            catch (NumberFormatException e)
            {
            }
        }
        
        return result;
    }
    
    /**
     * The command is ATTRIB_COMMAND, SPACE_CHAR, attribute, EQUAL_CHAR, value, so for ANTS the
     * value "1,2:4" goes last. It is sent through m_Reader over the shared buffer and returns true
     * only when BRIParser.isOK accepts the reply.
     */
    public synchronized boolean setAttribute(byte[] attribute, byte[] value)
        throws BasicReaderException
    {
        // The array is sized for all five parts, so the copies below fill it exactly.
        byte[] command = new byte[BRIConstants.ATTRIB_COMMAND.length + BRIConstants.SPACE_CHAR.length + attribute.length + BRIConstants.EQUAL_CHAR.length + value.length];
        
        int offset = 0;
        System.arraycopy(BRIConstants.ATTRIB_COMMAND, 0, command, offset, BRIConstants.ATTRIB_COMMAND.length);
        offset += BRIConstants.ATTRIB_COMMAND.length;
        System.arraycopy(BRIConstants.SPACE_CHAR, 0, command, offset, BRIConstants.SPACE_CHAR.length);
        offset += BRIConstants.SPACE_CHAR.length;
        System.arraycopy(attribute, 0, command, offset, attribute.length);
        offset += attribute.length;
        System.arraycopy(BRIConstants.EQUAL_CHAR, 0, command, offset, BRIConstants.EQUAL_CHAR.length);
        offset += BRIConstants.EQUAL_CHAR.length;
        System.arraycopy(value, 0, command, offset, value.length);
        
        m_Reader.execute(command, m_bResponseBuffer);
        return BRIParser.isOK(m_bResponseBuffer);
    }

    /**
     * Both strings are converted with the platform default charset.
     */
    public boolean setAttribute(String attribute, String value)
        throws BasicReaderException
    {
        return setAttribute(attribute.getBytes(), value.getBytes());
    }

    public boolean setAttributeInt(String attribute, int value)
        throws BasicReaderException
    {
        return setAttribute(attribute, Integer.toString(value));
    }

    /**
     * The value is sent as decimal text, so 5 sends "5" and -1 sends "-1".
     */
    public boolean setAttributeInt(byte[] attribute, int value)
        throws BasicReaderException
    {
        return setAttribute(attribute, Integer.toString(value).getBytes());
    }

    /**     
     * Set whether or not to output the TagID.
     * @param val If set to True, The TagID will be added
     * to the tag report.
     * @return True if successfully set.
     */
    boolean setIDREPORT(boolean val)
    {
        boolean result = false;
        
        // VALUE_ON or VALUE_OFF is sent as the raw value bytes, the same encoding the boolean
        // setters use.
        byte[] value = val ? BRIConstants.VALUE_ON : BRIConstants.VALUE_OFF;

        try
        {
            result = setAttribute(BRIConstants.ATTRIBUTE_IDREPORT, value);
        }
        catch (BasicReaderException e)
        {
        }
        
        return result;
    }
    
    /**     
     * Get whether or not the reader is configured to output the TagID.
     * @return ON if configured, OFF if not.
     */
    public String getIDREPORT(byte[] bDeviceAddress)
    {
        // Defaults to "OFF" on any error or missing value, so a failed read looks like the setting
        // being off. Otherwise the reader's text is returned unchanged.
        String result = "OFF";
        
        try
        {
            byte[] value = getAttribute(new String(bDeviceAddress), BRIConstants.ATTRIBUTE_IDREPORT);
            if (value != null)
            {
                result = new String(value);
            }
        }
        catch (BasicReaderException e)
        {
        }
        catch (BRIParserException e)
        {
        }
        
        return result;
    }

    /**     
     * Get whether or not the reader is configured to output the TagID.
     * @return ON if configured, OFF if not.
     */
    public String getIDREPORT()
    {
        String result = "OFF";
        
        try
        {
            byte[] value = getAttribute(BRIConstants.ATTRIBUTE_IDREPORT);
            if (value != null)
            {
                result = new String(value);
            }
        }
        catch (BasicReaderException e)
        {
        }
        catch (BRIParserException e)
        {
        }
        
        return result;
    }

    /**
     * Returns the ECHO attribute.
     * @return ON or OFF.
     */
    public String getECHO(byte[] bDeviceAddress)
    {
        // Defaults to "OFF" on any error or missing value. Otherwise the reader's text is returned
        // as is.
        String result = "OFF";
        
        try
        {
            byte[] value = getAttribute(new String(bDeviceAddress), BRIConstants.ATTRIBUTE_ECHO);
            if (value != null)
            {
                result = new String(value);
            }
        }
        catch (BasicReaderException e)
        {
        }
        catch (BRIParserException e)
        {
        }
        
        return result;
    }

    /**
     * Returns the ECHO attribute.
     * @return ON or OFF.
     */
    public String getECHO()
    {
        String result = "OFF";
        
        try
        {
            byte[] value = getAttribute(BRIConstants.ATTRIBUTE_ECHO);
            if (value != null)
            {
                result = new String(value);
            }
        }
        catch (BasicReaderException e)
        {
        }
        catch (BRIParserException e)
        {
        }
        
        return result;
    }

    /**
     * Returns whether or not the flow control is OFF or ON.
     * @return ON or OFF if command successful.<br>
     *         Empty string ("") is returned if an error happens.
     */
    public String getXonXoff(byte[] bDeviceAddress)
    {
        // Returns "" on error or missing value, unlike getECHO and getIDREPORT, which fall back to
        // "OFF".
        String result = "";
        
        try
        {
            byte[] value = getAttribute(new String(bDeviceAddress), BRIConstants.ATTRIBUTE_XONXOFF);
            if (value != null)
            {
                result = new String(value);
            }
        }
        catch (BasicReaderException e)
        {
        }
        catch (BRIParserException e)
        {
        }
        
        return result;
    }

    /**
     * Returns whether or not the flow control is OFF or ON.
     * @return ON or OFF if command successful.<br>
     *         Empty string ("") is returned if an error happens.
     */
    public String getXonXoff()
    {
        String result = "";
        
        try
        {
            byte[] value = getAttribute(BRIConstants.ATTRIBUTE_XONXOFF);
            if (value != null)
            {
                result = new String(value);
            }
        }
        catch (BasicReaderException e)
        {
        }
        catch (BRIParserException e)
        {
        }
        
        return result;
    }


    /**
     * Set the field separator that will be used to separate elements in the
     * tag reads.
     * @param fieldSep Separator characters.
     * @return True if successfully set, false otherwise.
     */
    boolean
setFIELDSEP(byte[] fieldSep)
       {
       int length = fieldSep.length;
       // Two extra bytes hold the opening and closing quote.
       byte[] bstr = new byte[length + 2];
       boolean result = false;

       // 0x22 is the double-quote byte. The value sent is fieldSep with one quote on each side, so
       // "," becomes three bytes, and getFieldSeparator strips one byte from each end.
       bstr[0] = 0x22;   // Quote characters are used to constrain the contents of the ATTRIBUTE_FIELDSEP value.
       System.arraycopy(fieldSep, 0, bstr, 1, length);
       bstr[length + 1] = 0x22;

       try
            {
            result = setAttribute(BRIConstants.ATTRIBUTE_FIELDSEP, bstr);
            }
       catch (BasicReaderException e)
            {
            }
       return result;
       }


    
    /**
     * Only ORs bits in, so bits already in tagTypes are kept. This lets callers fold tokens in one
     * at a time.
     */
    private int 
setTagTypeMask(int tagTypes, String tagType)
        {
        // Matching is case-insensitive but exact per token. Unknown names and tokens with
        // surrounding spaces, such as " G2", add no bit.
        if ( tagType.equalsIgnoreCase(TAG_TYPE_G1) || tagType.equalsIgnoreCase(TAG_TYPE_ISO6BG1) ) 
           tagTypes |= TagTypeMask.ISO6B_G1;
        else if ( tagType.equalsIgnoreCase(TAG_TYPE_G2) || tagType.equalsIgnoreCase(TAG_TYPE_ISO6BG2) ) 
           tagTypes |= TagTypeMask.ISO6B_G2;
        else if (tagType.equalsIgnoreCase(TAG_TYPE_V119))
		   tagTypes |= TagTypeMask.V119;
		else if ( tagType.equalsIgnoreCase(TAG_TYPE_ICODE119) || tagType.equalsIgnoreCase(TAG_TYPE_UCODE119) )
		   tagTypes |= TagTypeMask.ICODE119;
        else if (tagType.equalsIgnoreCase(TAG_TYPE_MIXED))
           tagTypes |= (TagTypeMask.MIXED | TagTypeMask.ISO6B_G1 | TagTypeMask.ISO6B_G2 | TagTypeMask.V119);
        else if (tagType.equalsIgnoreCase(TAG_TYPE_EPCC1G2))
           tagTypes |= TagTypeMask.EPC_CLASS1_G2;
		else if (tagType.equalsIgnoreCase(TAG_TYPE_ISO6C))
           tagTypes |= TagTypeMask.ISO6C;
        else if (tagType.equalsIgnoreCase(TAG_TYPE_ATA))
    	   tagTypes |= TagTypeMask.ATA;
        else if (tagType.equalsIgnoreCase(TAG_TYPE_ATAHALF))
    	   tagTypes |= TagTypeMask.ATAHALF;
        else if (tagType.equalsIgnoreCase(TAG_TYPE_LF_TIRIS))
    	   tagTypes |= TagTypeMask.LF_TIRIS;
        
        return tagTypes;
       
        }




    /**
     * Turns a percentage into DB against the given maximum. The result is never below iMinFSRDB,
     * so with the defaults the range is 15 to 30 for inputs from 0 to 100.
     */
    private int convertFieldStrengthPercentToDB(int fsrPercent, int maxFsrDB, int iMinFSRDB)
    {
    	int iReturnVal;
    	
    	// Every 5 percentage points below 100 cost one DB, and integer division drops the
    	// remainder. With max 30: 85% gives 30 - 15/5 = 27, 97% gives 30 - 3/5 = 30, and 0% gives
    	// 30 - 20 = 10, which the check below raises to the minimum.
    	iReturnVal = maxFsrDB - ((100-fsrPercent) / 5);
    	if (iReturnVal < iMinFSRDB){
    		iReturnVal = iMinFSRDB;
    	}

    	return iReturnVal;
    }


    private int[] convertCAPFieldStrengthStringToArray(String capAnswer)
    {
        int     result[] = null;
        
        // Only the text before the success marker is parsed, and a missing marker or one at
        // position 0 gives null. That text is split on whitespace, and every token must be a
        // number followed by "DB". So "30DB 27DB" before the marker gives {30, 27}.
        int iPosEndOfAnswer = capAnswer.indexOf(new String(BRIConstants.BRI_COMMAND_SUCCESS));
        if (iPosEndOfAnswer > 0){
		    StringTokenizer st          = new StringTokenizer(capAnswer.substring(0, iPosEndOfAnswer));
		    String          strValToParse;
		    
		    int iTokens = st.countTokens();
		    if (iTokens > 0)
		    {
		        result = new int[iTokens];
		        
		        boolean bAllParsed = true;
		        for (int i = 0; bAllParsed && (i < iTokens); i++)
		        {
		            strValToParse  = st.nextToken();
		            
		            // expect format like "-5DB"
		            int iDBPos = strValToParse.indexOf(STR_DB);
		            // A token without "DB", or with "DB" first, nulls the whole array; the CAP
		            // reply is all or nothing.
		            if (iDBPos > 0)
		            {
		            	try
		                {
		                    result[i] = Integer.parseInt(strValToParse.substring(0, iDBPos));
		                }
		                catch (NumberFormatException e1)
		                {
		                	// return null for all data!
		                    result = null;
		                    bAllParsed = false;
		                }                        		
		            } else {
		            	    // return null for all data!
		                    result = null;
		                    bAllParsed = false;
		                }
		        }
		        
		        if (!bAllParsed)
		        {
		            result = null;
		        }
		    }    
        }
        return result;
    }

    /**
     * Turns DB into a percentage of maxFsrDB. It is the reverse of convertFieldStrengthPercentToDB
     * only for multiples of 5%, because that direction truncates.
     */
    private int convertFieldStrengthDBToPercent(int fsrDB, int maxFsrDB)
    {
    	int iReturnVal;
    	
    	// Every DB below maxFsrDB costs 5 percentage points. With max 30: 27 gives 100 - 15 = 85,
    	// 10 gives 0, and -5 gives 100 - 175 = -75, which the check below clamps to 0. Only the
    	// lower bound is clamped, so 32 gives 110.
    	iReturnVal = 100 - ((maxFsrDB - fsrDB) * 5);
    	if (iReturnVal < 0){
    		iReturnVal = 0;
    	}

    	return iReturnVal;
    }

    
}
