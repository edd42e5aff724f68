/*
 * Holds a set of scanner display and behaviour options as public mutable fields. Each field is
 * typed with the scanner SDK's setting classes and preset to a default, so callers only overwrite
 * the options they need.
 */
package com.dalnono.utilities.honeywell;

import com.honeywell.scanner.sdk.common.seychellesetting.DeviceLanguageSetting;
import com.honeywell.scanner.sdk.common.seychellesetting.DeviceTextColorSetting;
import com.honeywell.scanner.sdk.common.seychellesetting.DeviceTextSetting;
import com.honeywell.scanner.sdk.common.seychellesetting.FontSizeSetting;
import com.honeywell.scanner.sdk.common.seychellesetting.TextFontSize;

public class DeviceSetting {
    public String m_text = "";
    /**
     * The text and its font size each carry their own line type, and both default to the upper
     * line.
     */
    public DeviceTextSetting.TextLineType m_TextLineType = DeviceTextSetting.TextLineType.UpLine;
    public int m_TextFontSize = TextFontSize.Medium;
    public FontSizeSetting.TextLineType m_FontSizeLineType = FontSizeSetting.TextLineType.UpLine;
    public DeviceLanguageSetting.LanguageOptions m_LanguageOption = DeviceLanguageSetting.LanguageOptions.loEnglish;
    /**
     * Blue is applied to the background by default, as chosen by m_TextColorType.
     */
    public DeviceTextColorSetting.TextColors m_TextColor = DeviceTextColorSetting.TextColors.Blue;
    public DeviceTextColorSetting.TextColorType m_TextColorType = DeviceTextColorSetting.TextColorType.BgColor;
    /**
     * Button-press handling and both enable flags below start off.
     */
    public boolean m_EnableButtonPress = false;

    public boolean m_bENA13_Enable = false;
    public boolean m_bQR_Enable = false;
}
