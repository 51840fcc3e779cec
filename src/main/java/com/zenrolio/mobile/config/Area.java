/*
 * Enumerates two area values, MUSEUM and COUNTRY, with no other state.
 */
package com.zenrolio.mobile.config;

public enum Area {
    MUSEUM, COUNTRY;
    private Area(){

    }
}
