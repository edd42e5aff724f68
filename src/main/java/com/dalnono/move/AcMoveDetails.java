package com.dalnono.move;

public class AcMoveDetails extends com.dalnono.common.ScanEnabledActivity {
    public void onItemClick(int position) {
    }
}
