// Stand-in for the Honeywell BT scanner SDK's TextFontSize (the vendor SDK is not served by any registry); written from the tree's callers.
package com.honeywell.scanner.sdk.common.seychellesetting;

/**
 * Display font sizes for FontSizeSetting, which sends the value in decimal. The values follow
 * FontSizeSetting: Small to SingleLineLarge is its accepted range, and its cases 8, 9 and 10 (the
 * sizes that always use the upper-line command) are then ExtraLarge, ExtraLargeBold and
 * SingleLineLarge. The tree does not state the values themselves.
 */
public class TextFontSize {
    public static final int Small = 2;
    public static final int SmallBold = 3;
    public static final int Medium = 4;
    public static final int MediumBold = 5;
    public static final int Large = 6;
    public static final int LargeBold = 7;
    public static final int ExtraLarge = 8;
    public static final int ExtraLargeBold = 9;
    public static final int SingleLineLarge = 10;

    private TextFontSize() {
    }
}
