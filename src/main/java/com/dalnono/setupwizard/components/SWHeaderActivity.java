/*
 * Declares an empty class with no fields, methods or explicit superclass.
 */
package com.dalnono.setupwizard.components;

public class SWHeaderActivity {
}
