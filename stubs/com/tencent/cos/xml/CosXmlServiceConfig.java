/*
 * Part of the stand-in for the Tencent COS XML SDK (com.tencent.cos.xml), which is not served.
 * Objects are kept in a local folder: <dir>/<bucket>/<key>, where <dir> is the system property
 * "cos.local.dir", or "cos" under the app's files dir.
 */
package com.tencent.cos.xml;

public class CosXmlServiceConfig {

    private final String region;
    private final boolean https;
    private final boolean debuggable;

    private CosXmlServiceConfig(Builder builder) {
        region = builder.region;
        https = builder.https;
        debuggable = builder.debuggable;
    }

    public String getRegion() {
        return region;
    }

    public boolean isHttps() {
        return https;
    }

    public boolean isDebuggable() {
        return debuggable;
    }

    public static class Builder {
        private String region;
        private boolean https;
        private boolean debuggable;

        public Builder setRegion(String region) {
            this.region = region;
            return this;
        }

        public Builder isHttps(boolean https) {
            this.https = https;
            return this;
        }

        public Builder setDebuggable(boolean debuggable) {
            this.debuggable = debuggable;
            return this;
        }

        public CosXmlServiceConfig builder() {
            return new CosXmlServiceConfig(this);
        }
    }
}
