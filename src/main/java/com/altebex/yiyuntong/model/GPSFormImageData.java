/*
 * Read-only pair of two urls, url and yurl.
 */
package com.altebex.yiyuntong.model;

import java.io.Serializable;

public class GPSFormImageData implements Serializable {
    private String url;
    private String yurl;

    public String getUrl() {
        return url;
    }

    public String getYurl() {
        return yurl;
    }
}
