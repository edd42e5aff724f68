package com.dalnono.pick;

public class AcPickFullLP extends com.dalnono.common.ScanEnabledActivity {
    public void onItemClick(int position) {
    }
}
