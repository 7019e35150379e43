/*
 * Part of the stand-in for TakePhoto 4.1.x (org.devio.takephoto), which is not served (JCenter).
 * Pictures come from the gallery and the camera through Android's own intents.
 */
package org.devio.takephoto.model;

import java.io.Serializable;

public class CropOptions implements Serializable {

    private int aspectX;
    private int aspectY;

    private CropOptions() {
    }

    public int getAspectX() {
        return aspectX;
    }

    public int getAspectY() {
        return aspectY;
    }

    public static class Builder {
        private final CropOptions options = new CropOptions();

        public Builder setAspectX(int aspectX) {
            options.aspectX = aspectX;
            return this;
        }

        public Builder setAspectY(int aspectY) {
            options.aspectY = aspectY;
            return this;
        }

        public CropOptions create() {
            return options;
        }
    }
}
