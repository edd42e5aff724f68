/*
 * Defines a private composable lambda that draws the IntercomIcons edit icon.
 */
package io.intercom.android.sdk.m5.inbox.ui

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import io.intercom.android.sdk.ui.icons.IntercomIcons

/**
 * With a null contentDescription, accessibility services do not announce this icon.
 */
private val InboxScreenEditIcon: @Composable () -> Unit = {
    Icon(imageVector = IntercomIcons.edit, contentDescription = null)
}
