package com.dalnono.common;

public class ChangeUOMActivity extends com.dalnono.common.ScanEnabledActivity {
    public void onItemClick(int position) {
    }
}
