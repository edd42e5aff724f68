package com.dalnono.utilities;

/**
 * Told how many rows a list's filter left showing (the time tracking user list's search).
 */
public interface FilterResultListener {
    void onFilterResultCount(int count);
}
