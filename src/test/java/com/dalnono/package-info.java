/**
 * The app's tests. Conscrypt is off: as the first security provider it breaks the JDK's TLS (the
 * server stand-in's HTTPS) and ignores the test JVM's trust store.
 */
@ConscryptMode(ConscryptMode.Mode.OFF)
package com.dalnono;

import org.robolectric.annotation.ConscryptMode;
