package com.dalnono.setupwizard;

public class SWNavigationActivity extends com.dalnono.common.ScanEnabledActivity {
}
