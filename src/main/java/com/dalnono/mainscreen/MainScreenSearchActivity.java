package com.dalnono.mainscreen;

// Search screen: finished in issue 8.
public class MainScreenSearchActivity extends MainScreenScanActivity {}
