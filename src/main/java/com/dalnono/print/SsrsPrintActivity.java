package com.dalnono.print;

import com.dalnono.common.ScanEnabledActivity;

/**
 * The server-side label print screen (issue 11, printing, writes it). Only its name is here,
 * because the pick line screen that starts it must compile; it is in no manifest and shows
 * nothing yet.
 */
public class SsrsPrintActivity extends ScanEnabledActivity {
}
