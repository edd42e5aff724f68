package com.dalnono.print;

public class SsrsPrintActivity extends com.dalnono.common.ScanEnabledActivity {
    public void onItemClick(int position) {
    }
}
