/*
 * Carries QR code data and a file path from JSON, together with version and description text
 * fields.
 */
package com.zenrolio.mobile.my.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class QRCode implements Serializable {
    public String qr_data;
    public String qr_filepath;
    public String new_version;
    public String new_descr;
}
