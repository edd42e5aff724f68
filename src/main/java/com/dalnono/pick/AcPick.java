package com.dalnono.pick;

public class AcPick extends com.dalnono.common.ScanEnabledActivity {
    public void onItemClick(int position) {
    }
}
