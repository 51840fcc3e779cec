/*
 * Debug logging methods with empty bodies, so every message and argument is discarded.
 */
package com.zenrolio.mobile.calendarview;

final class Logr {
    public static void d(String message) {
    }
    public static void d(String message, Object... args) {
    }
}
