/*
 * Static helpers that turn a core item type string into localized labels, messages and short
 * codes. Every check goes through isCoreItemTypeEqualToType, which compares the input with one of
 * "BASIC", "LOT", "SERIAL" or "DATE" via Utilities.isEqualIgnoreCase, and each matching branch
 * returns Utilities.localizedStringForKey for a fixed key. Branches are tested in order and the
 * first match wins. For input matching none of them most methods return "", while
 * getHeaderTextWithColon returns ":", getInvalidErrorText a generic message and
 * messageScanPart2ForType the lot message.
 */
package com.dalnono.entities;

import android.content.Context;

import com.dalnono.utilities.Utilities;

public class CoreItemType {

    /**
     * Single comparison point for all public checks; the input goes first and the type constant
     * second.
     */
    private static boolean isCoreItemTypeEqualToType(Context context, String string, String compareCoreItemType){
        return Utilities.isEqualIgnoreCase(context, string, compareCoreItemType);
    }

    public static boolean isEqualToBasicType(Context context, String string){
        return isCoreItemTypeEqualToType(context, string, "BASIC");
    }

    public static boolean isEqualToLotType(Context context, String string){
        return isCoreItemTypeEqualToType(context, string, "LOT");
    }

    public static boolean isEqualToSerialType(Context context, String string){
        return isCoreItemTypeEqualToType(context, string, "SERIAL");
    }

    public static boolean isEqualToDateType(Context context, String string){
        return isCoreItemTypeEqualToType(context, string, "DATE");
    }

    /**
     * BASIC is recognised here and in getShortTypeText only; the other label methods treat it like
     * an unknown type.
     */
    public static String getTrackingTypeText(String string, Context context)
    {
        if(isEqualToBasicType(context, string)){
            return Utilities.localizedStringForKey(context, "rd_txt_BasicTrackedInd");
        }
        if(isEqualToLotType(context, string))
        {
            return Utilities.localizedStringForKey(context, "rd_txt_LotTrackedInd");
        }
        if(isEqualToSerialType(context, string))
        {
            return Utilities.localizedStringForKey(context, "rd_txt_SerialTrackedInd");
        }
        if(isEqualToDateType(context, string))
        {
            return Utilities.localizedStringForKey(context, "rd_txt_ExpTrackedInd");
        }
        else
            return "";
    }

    /**
     * BASIC yields "" here, as does any unknown type.
     */
    public static String getHeaderText(String string, Context context)
    {
        if(isEqualToLotType(context, string))
        {
            return Utilities.localizedStringForKey(context,"Lot");
        }
        if(isEqualToSerialType(context, string))
        {
            return Utilities.localizedStringForKey(context,"Serial");
        }
        if(isEqualToDateType(context, string))
        {
            return Utilities.localizedStringForKey(context,"ExpDate");
        }
        else
            return "";
    }

    /**
     * The colon is appended unconditionally, so LOT gives the text for the "Lot" key followed by
     * ":", and BASIC or an unknown type gives ":" alone.
     */
    public static String getHeaderTextWithColon(String string, Context context)
    {
        String headerString="";
        if(isEqualToLotType(context, string))
        {
            headerString = Utilities.localizedStringForKey(context,"Lot");
        }
        else if(isEqualToSerialType(context, string))
        {
            headerString = Utilities.localizedStringForKey(context,"Serial");
        }
        else if(isEqualToDateType(context, string))
        {
            headerString = Utilities.localizedStringForKey(context,"ExpDate");
        }


        return headerString+":";
    }


    public static String getNumberTypeText(String string, Context context)
    {
        if(isEqualToLotType(context, string))
        {
            return Utilities.localizedStringForKey(context, "LotNumber");
        }
        if(isEqualToSerialType(context, string))
        {
            return Utilities.localizedStringForKey(context, "SerialNumber");
        }
        if(isEqualToDateType(context, string))
        {
            return Utilities.localizedStringForKey(context, "ExpirationDate");
        }
        else
            return "";
    }

    /**
     * The generic tracking error is looked up on every call, even when a specific branch then
     * returns instead.
     */
    public static String getInvalidErrorText(String string, Context context)
    {
        String defaultString="";
        defaultString=Utilities.localizedStringForKey(context,"ErrorInvalidTrackingInformationForItem");

        if(isEqualToLotType(context, string))
        {
            return Utilities.localizedStringForKey(context,"ErrorInvalidLotNumForItem");

        }
        if(isEqualToSerialType(context, string))
        {
            return Utilities.localizedStringForKey(context,"ErrorInvalidSerialNumForItem");

        }
        if(isEqualToDateType(context, string))
        {
            return Utilities.localizedStringForKey(context,"ErrorInvalidExpirationDateForItem");

        }
        return defaultString;
    }

    /**
     *
     * <p>
     * Gets the missing error text.
     * </p>
     *
     * @param coreType
     *            the core type
     * @return the missing error text
     */
    public static String getMissingErrorText(String coreType, Context context){

        // Same lot, serial, date mapping as the other label methods; anything else gives "".
        if(CoreItemType.isEqualToLotType(context, coreType)){
            return Utilities.localizedStringForKey(context, "miss_lot_msg");
        }
        else if(CoreItemType.isEqualToSerialType(context, coreType)){
            return Utilities.localizedStringForKey(context, "miss_serial_msg");
        }
        else if(CoreItemType.isEqualToDateType(context, coreType)){
            return Utilities.localizedStringForKey(context, "miss_expiration_msg");
        }
        else
            return "";
    }

    /**
     * <p>
     * Gets the cycle count scan text.
     * </p>
     * 
     * @param string
     *            the string
     * @return the cycle count scan text
     */
    public static String getCycleCountScanText(String string, Context context)
    {
        // Uses the same keys as messageScanPart2ForType but returns "" instead of the lot message
        // when the type is not lot, serial or date.
        if(CoreItemType.isEqualToLotType(context, string))
        {
            return Utilities.localizedStringForKey(context, "MessageScanLot_Part2");
        }
        else if(CoreItemType.isEqualToSerialType(context, string))
        {
            return Utilities.localizedStringForKey(context, "MessageScanSerial_Part2");
        }
        else if(CoreItemType.isEqualToDateType(context, string))
        {
            return Utilities.localizedStringForKey(context, "MessageScanDate_Part2");
        }
        else
            return "";
    }

    /**
     * <p>
     * Gets the hint text.
     * </p>
     *
     * @param string
     *            the string
     * @return the hint text
     */
    public static String getHintText(String string, Context context)
    {
        // Hint keys for lot, serial and date; other types give "".
        if(CoreItemType.isEqualToLotType(context, string))
        {
            return Utilities.localizedStringForKey(context, "setupWizard_hintLot");
        }
        else if(CoreItemType.isEqualToSerialType(context, string))
        {
            return Utilities.localizedStringForKey(context, "setupWizard_hintSerial");
        }
        else if(CoreItemType.isEqualToDateType(context, string))
        {
            return Utilities.localizedStringForKey(context, "setupWizard_hintDate");
        }
        else
            return "";
    }

    /**
     * <p>
     * Placeholder string for type.
     * </p>
     * 
     * @param string
     *            the string
     * @return the string
     */
    static public String placeholderStringForType(String string, Context context)
    {


        // Placeholder keys for lot, serial and date; other types give "".
        if(CoreItemType.isEqualToLotType(context,string))
        {
            return Utilities.localizedStringForKey(context, "rid_grd_Lot");
        }

        else if(CoreItemType.isEqualToSerialType(context, string) )
        {
            return Utilities.localizedStringForKey(context, "rid_grd_Serial");
        }
        else if(CoreItemType.isEqualToDateType(context, string))
        {
            return Utilities.localizedStringForKey(context, "rid_grd_ExpDate");
        }
        else
            return "";
    }

    /**
     *
     * <p>
     * Gets the short type text.
     * </p>
     *
     * @param context
     *            the context
     * @param type
     *            the type
     * @return the short type text
     */
    public static String getShortTypeText(Context context, String type)
    {

        // These codes are literal text, not localized, so they read the same in every language.
        if(CoreItemType.isEqualToBasicType(context, type))
        {
            return "BAS";
        }
        else if(CoreItemType.isEqualToLotType(context, type))
        {
            return "LOT";
        }
        else if(CoreItemType.isEqualToSerialType(context, type))
        {
            return "SER";
        }
        else if(CoreItemType.isEqualToDateType(context, type))
        {
            return "EXP";
        }
        else
            return "";
    }

    /**
     *
     * <p>
     * Message scan part2 for type.
     * </p>
     *
     * @param coreItemType
     *            the core item type
     * @return the string
     */
    public static String messageScanPart2ForType(String coreItemType, Context context){
        // Starts from the lot message and lets the later checks overwrite it, so BASIC, unknown
        // and lot input all end with the lot message.
        String message = Utilities.localizedStringForKey(context, "MessageScanLot_Part2");
        if(isEqualToSerialType(context, coreItemType)){
            message = Utilities.localizedStringForKey(context, "MessageScanSerial_Part2");
        }
        if(isEqualToDateType(context, coreItemType)){
            message = Utilities.localizedStringForKey(context, "MessageScanDate_Part2");
        }
        return message;
    }
}
