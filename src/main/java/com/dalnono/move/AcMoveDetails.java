package com.dalnono.move;

import com.dalnono.common.ScanEnabledActivity;

/**
 * The move form (issue 9, moving stock, writes it). Only its name is here, because the pick
 * screens that start it (undo of a pick, staging) must compile; it is in no manifest and shows
 * nothing yet.
 */
public class AcMoveDetails extends ScanEnabledActivity {
}
