/*
 * Declares a class in the swipegesture package that has no members.
 */
package com.dalnono.recycleradapter.swipegesture;

public class SwipeGestureController {
}
