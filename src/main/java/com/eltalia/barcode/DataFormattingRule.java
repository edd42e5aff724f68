/*
 * Holds one data formatting rule: a name, match criteria (code type, code length, specific text,
 * position) and an ordered list of up to MAX_ACTION_NUMBER actions. Action i lives at index i of
 * four parallel arrays: id, first value, second value, and a combined text built by
 * ConvertCommandID. mActionNumber counts the used slots from index 0. NewAction, UpdateAction and
 * RemoveAction change all four arrays together, and the Query methods read only slots below the
 * count. writeToParcel and readFromParcel handle the same fields in the same order, and CREATOR
 * rebuilds a rule through the Parcel constructor.
 */
package com.eltalia.barcode;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rule of Data formatting
 *
 */
public class DataFormattingRule implements Parcelable {
    /**
     * Capacity that NewAction checks against; the constructors set it to MAX_ACTION_NUMBER, the
     * same size as the arrays, and readFromParcel restores the value that was written.
     */
    private int mMaxActionNumber;
    /**
     * Number of used action slots; indexes 0 to mActionNumber-1 are valid, and every query, update
     * and remove call checks its index against this.
     */
    private int mActionNumber;
    private String mRuleName;
    private DataFormattingCodeType mCriterionCodeType;
    private int mCriterionCodeLength;
    private String mCriterionSpecific;
    private int mCriterionPosition;

    /**
     * Sizes all four action arrays each time a rule is constructed.
     */
    private static int MAX_ACTION_NUMBER = 20;
    private DataFormattingAction[] mActionId;
    private String[] mValue1;
    private String[] mValue2;
    /**
     * Combined text per slot, kept equal to ConvertCommandID of the same slot's id and values by
     * every method that writes a slot.
     */
    private String[] mAction;

    public DataFormattingRule()
    {
        mActionId = new DataFormattingAction[MAX_ACTION_NUMBER];
        mValue1 = new String[MAX_ACTION_NUMBER];
        mValue2 = new String[MAX_ACTION_NUMBER];
        mAction = new String[MAX_ACTION_NUMBER];

        // A new rule starts with empty strings and None rather than nulls, so its getters return
        // non-null values before SetCriteria or SetRuleName is called.
        mRuleName = "";
        mCriterionCodeType = DataFormattingCodeType.None;
        mCriterionCodeLength = 0;
        mCriterionSpecific = "";
        mCriterionPosition = 0;
        mMaxActionNumber = MAX_ACTION_NUMBER;
        mActionNumber = 0;
    }

    public DataFormattingRule(String ruleName)
    {
        mActionId = new DataFormattingAction[MAX_ACTION_NUMBER];
        mValue1 = new String[MAX_ACTION_NUMBER];
        mValue2 = new String[MAX_ACTION_NUMBER];
        mAction = new String[MAX_ACTION_NUMBER];

        // With a null argument, mRuleName keeps the field default of null instead of the empty
        // string the no-argument constructor sets.
        if (ruleName != null)
        {
            mRuleName = ruleName;
        }
        mCriterionCodeType = DataFormattingCodeType.None;
        mCriterionCodeLength = 0;
        mCriterionSpecific = "";
        mCriterionPosition = 0;
        mMaxActionNumber = MAX_ACTION_NUMBER;
        mActionNumber = 0;
    }

    public DataFormattingRule(Parcel source) {
        // The arrays are allocated before reading because readStringArray(String[]) fills the
        // given array rather than creating one; mActionId is then replaced by the deserialized
        // array.
        mActionId = new DataFormattingAction[MAX_ACTION_NUMBER];
        mValue1 = new String[MAX_ACTION_NUMBER];
        mValue2 = new String[MAX_ACTION_NUMBER];
        mAction = new String[MAX_ACTION_NUMBER];
        readFromParcel(source);
    }

    public boolean SetCriteria(DataFormattingCodeType codeType, int codeLength, String specific, int position)
    {
        // Stored as given with no checks, so null or negative arguments are kept as they are; the
        // method returns true in every case.
        mCriterionCodeType = codeType;
        mCriterionCodeLength = codeLength;
        mCriterionSpecific = specific;
        mCriterionPosition = position;
        return true;
    }

    public boolean SetRuleName(String name)
    {
        mRuleName = name;
        return true;
    }

    public String GetRuleName()
    {
        return mRuleName;
    }

    public DataFormattingCodeType GetCriterionCodeType()
    {
        return mCriterionCodeType;
    }

    public int GetCriterionCodeLength()
    {
        return mCriterionCodeLength;
    }

    public String GetCriterionSpecific()
    {
        return mCriterionSpecific;
    }

    public int GetCriterionPosition()
    {
        return mCriterionPosition;
    }

    /**
     * Appends an action.
     *
     * @return the new number of actions, or -1 if the rule is full
     */
    public int NewAction(DataFormattingAction actionId, String value1, String value2)
    {
        if (mActionNumber < mMaxActionNumber)
        {
            // mActionNumber is both the first free slot and, after the post-increment below, the
            // returned count. With 19 actions, the new one goes to slot 19 and 20 is returned; the
            // next call returns -1.
            mActionId[mActionNumber] = actionId;
            mValue1[mActionNumber] = value1;
            mValue2[mActionNumber] = value2;
            mAction[mActionNumber++] = ConvertCommandID(actionId, value1, value2);
            return mActionNumber;
        }
        else
        {
            return -1;
        }
    }

    /**
     * actionIndex is valid from 0 to QueryActionNumber()-1. Outside that
     * range, nothing changes and false is returned. The combined text is rebuilt so that it stays
     * in step with the stored fields.
     */
    public boolean UpdateAction(int actionIndex, DataFormattingAction actionId, String value1, String value2)
    {
        if (mActionNumber > actionIndex && actionIndex >= 0)
        {
            mActionId[actionIndex] = actionId;
            mValue1[actionIndex] = value1;
            mValue2[actionIndex] = value2;
            mAction[actionIndex] = ConvertCommandID(actionId, value1, value2);
            return true;
        }
        else
        {
            return false;
        }
    }

    public String QueryCombineAction(int actionIndex)
    {
        if (mActionNumber > actionIndex && actionIndex >= 0)
        {
            return mAction[actionIndex];
        }
        else
        {
            // Out of range this returns null, whereas QueryAction returns None and QueryValue
            // returns the empty string.
            return null;
        }
    }

    public DataFormattingAction QueryAction(int actionIndex)
    {
        DataFormattingAction ret = DataFormattingAction.None;
        if (mActionNumber > actionIndex && actionIndex >= 0)
        {
            ret = mActionId[actionIndex];
        }
        return ret;
    }

    /**
     * @param valueNum 0 for the first value, 1 for the second
     */
    public String QueryValue(int actionIndex, int valueNum)
    {
        String ret = "";

        if (mActionNumber > actionIndex && actionIndex >= 0)
        {
            // A valueNum other than 0 or 1 leaves the result as the empty string, the same as an
            // out-of-range index.
            if (valueNum == 0)
                ret = mValue1[actionIndex];
            else if (valueNum == 1)
                ret = mValue2[actionIndex];
        }
        return ret;
    }

    public int QueryActionNumber()
    {
        return mActionNumber;
    }

    public boolean RemoveAction(int actionIndex)
    {

        if (mActionNumber > actionIndex && actionIndex >= 0)
        {
            // shift the following actions down by one and clear the freed last slot
            for (int ii = actionIndex; ii < mActionNumber - 1; ii++)
            {
                mActionId[ii] = mActionId[ii + 1];
                mValue1[ii] = mValue1[ii + 1];
                mValue2[ii] = mValue2[ii + 1];
                mAction[ii] = mAction[ii + 1];
            }
            // The pre-decrement points mActionNumber at the old last slot, which now duplicates
            // the slot before it. Removing index 0 of 3 actions copies slots 1 and 2 down to 0 and
            // 1, clears slot 2 and leaves a count of 2.
            mAction[--mActionNumber] = "";
            mActionId[mActionNumber] = DataFormattingAction.None;
            mValue1[mActionNumber] = "";
            mValue2[mActionNumber] = "";
            return true;
        }
        else
        {
            return false;
        }
    }

    public void Clear()
    {
        mRuleName = "";
        mCriterionCodeType = DataFormattingCodeType.None;
        mCriterionCodeLength = 0;
        mCriterionSpecific = "";
        mCriterionPosition = 0;
        // Only the count is reset. Old array contents stay in place but cannot be reached, because
        // every query checks the index against mActionNumber and NewAction overwrites slots from
        // 0.
        mActionNumber = 0;
    }

    /**
     * Builds the combined text of an action and the values it uses.
     */
    private String ConvertCommandID(DataFormattingAction id, String value1, String value2)
    {
        String ret = "";
        // None gives the empty string, with no values appended.
        if (id == DataFormattingAction.None)
        {
            return ret;
        }
        ret = id.toString();
        // These three actions take no value, so the action's text alone is returned.
        if (id == DataFormattingAction.Send_All_Data_That_Remains || id == DataFormattingAction.Move_Cursor_To_Start
                || id == DataFormattingAction.Move_Cursor_To_End)
        {
            return ret;
        }
        else if (id == DataFormattingAction.Send_All_Data_That_Remains_And_Skip_Last
                || id == DataFormattingAction.Send_Data_Up_To_Specific || id == DataFormattingAction.Send_Data_Up_To
                || id == DataFormattingAction.Send_Data_Next || id == DataFormattingAction.Move_Cursor_To_Specific
                || id == DataFormattingAction.Move_Cursor_To_Next || id == DataFormattingAction.Move_Cursor_To
                || id == DataFormattingAction.Remove_Data || id == DataFormattingAction.Remove_Char
                || id == DataFormattingAction.Send_KeyEvent || id == DataFormattingAction.Send)
        {
            // Single-value actions append a space and value1; a null value1 is appended as the
            // text "null" by string concatenation.
            ret = ret + " " + value1;
        }
        else if (id == DataFormattingAction.Replace_Data || id == DataFormattingAction.Replace_Char)
        {
            // Replace_Data and Replace_Char append both values, each after a space, so the result
            // is the action text followed by " a b" for values "a" and "b".
            ret = ret + " " + value1 + " " + value2;
        }
        // Any action not listed above falls through with only its own text.
        return ret;
    }

    public void readFromParcel(Parcel source){
        // Fields are read in exactly the order writeToParcel writes them; changing the order on
        // one side only would misread every later field.
        mRuleName = source.readString();
        // Java serializes enum constants by name, so the same constant comes back.
        mCriterionCodeType = (DataFormattingCodeType)source.readSerializable();
        mCriterionCodeLength = source.readInt();
        mCriterionSpecific = source.readString();
        mCriterionPosition = source.readInt();
        mActionId = (DataFormattingAction[])source.readSerializable();
        source.readStringArray(mValue1);
        source.readStringArray(mValue2);
        source.readStringArray(mAction);
        // The count and capacity come last, after the arrays they describe.
        mActionNumber = source.readInt();
        mMaxActionNumber = source.readInt();
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags){
        dest.writeString(mRuleName);
        dest.writeSerializable(mCriterionCodeType);
        dest.writeInt(mCriterionCodeLength);
        dest.writeString(mCriterionSpecific);
        dest.writeInt(mCriterionPosition);
        dest.writeSerializable(mActionId);
        dest.writeStringArray(mValue1);
        dest.writeStringArray(mValue2);
        dest.writeStringArray(mAction);
        dest.writeInt(mActionNumber);
        dest.writeInt(mMaxActionNumber);
    }

    /**
     * Android finds this public static CREATOR field by name when it rebuilds rules from a parcel.
     */
    public static final Creator<DataFormattingRule> CREATOR = new Creator<DataFormattingRule>() {
        /**
         * create DataFormattingRule instance from the data in source, read in the
         * same order as writeToParcel writes it
         * 
         */
        @Override
        public DataFormattingRule createFromParcel(Parcel source) {
            return new DataFormattingRule(source);
        }

        @Override
        public DataFormattingRule[] newArray(int size) {
            // Only allocates the array; every element starts as null.
            return new DataFormattingRule[size];
        }

    };
}
