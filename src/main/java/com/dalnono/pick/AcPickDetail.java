package com.dalnono.pick;

public class AcPickDetail extends com.dalnono.common.ScanEnabledActivity {
    public void onItemClick(int position) {
    }
}
