/*
 * Unchecked exception whose message names the unexpected enum case it receives.
 */
package de.valtalor.aidlconnect.v1.sdk.aidl.exceptions

import com.google.protobuf.Internal

internal class BadTypeException(
    bundleCase: Enum<*>,
) : RuntimeException("Bad type: $bundleCase")
