/*
 * Builds the menu command that sets a display font size. The command id depends on both the size
 * and the target line, and the size is appended in decimal. MenuHandler.buildMenuCmd then wraps
 * the string, which is returned as bytes.
 */
package com.honeywell.scanner.sdk.common.seychellesetting;

import com.honeywell.scanner.sdk.common.CommandBuilder;
import com.honeywell.scanner.sdk.dataparser.MenuHandler;

/**
 * 字体大小设置
 */
public class FontSizeSetting implements CommandBuilder {

    private int m_TextFontSize = TextFontSize.Medium;

    private TextLineType m_FontSizeLineType = TextLineType.UpLine;

    private String UpLineFontSizeCmdID = "GUIFSU";

    private String DownLineFontSizeCmdID = "GUIFSD";

    /**
     * A size outside TextFontSize.Small through TextFontSize.SingleLineLarge keeps Medium. A null
     * line keeps UpLine, so an object built with bad input still produces a command.
     */
    public FontSizeSetting(int fontSize, TextLineType textLine) {

        if (fontSize <= TextFontSize.SingleLineLarge && fontSize >= TextFontSize.Small) {
            m_TextFontSize = fontSize;
        }

        if (textLine == TextLineType.BottomLine || textLine == TextLineType.UpLine) {
            m_FontSizeLineType = textLine;
        }
    }

    @Override
    public byte[] buildMenuCommand() {
        String command = "";

        switch (m_TextFontSize) {
            // sizes 8 to 10 always use the upper line command
            case 8:
            case 9:
            case 10:
                command += UpLineFontSizeCmdID;
                break;
            // For any other size the line decides the id: UpLine uses GUIFSU and BottomLine uses
            // GUIFSD.
            default:
                switch (m_FontSizeLineType) {
                    case UpLine:
                        command += UpLineFontSizeCmdID;
                        break;
                    case BottomLine:
                        command += DownLineFontSizeCmdID;
                        break;
                    default:
                        break;
                }
                break;
        }

        // The size is appended only if it lies in the same range the constructor checks. Without
        // it the command is the id alone. With it, the command is the id followed by the size's
        // digits, for example GUIFSD and then the number.
        if (m_TextFontSize >= TextFontSize.Small && m_TextFontSize <= TextFontSize.SingleLineLarge) {
            command += String.valueOf(m_TextFontSize);
        }

        return MenuHandler.buildMenuCmd(command).getBytes();
    }

    public enum TextLineType {
        UpLine,
        BottomLine,
    }
}
