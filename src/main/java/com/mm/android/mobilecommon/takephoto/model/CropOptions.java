/*
 * Crop settings that only Builder can create, since the constructor is private. TakePhoto copies
 * the four ints into the crop intent's extras.
 */
package com.mm.android.mobilecommon.takephoto.model;

/**
 * How a picture is cropped: the aspect ratio of the crop frame and the size of the output in
 * pixels. Built with {@link Builder}.
 */
public class CropOptions {

    private int aspectX;
    private int aspectY;
    private int outputX;
    private int outputY;

    private CropOptions() {
    }

    public int getAspectX() {
        return aspectX;
    }

    public int getAspectY() {
        return aspectY;
    }

    public int getOutputX() {
        return outputX;
    }

    public int getOutputY() {
        return outputY;
    }

    /**
     * Each setter writes straight into one CropOptions and returns the builder for chaining. A
     * value never set stays 0.
     */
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

        public Builder setOutputX(int outputX) {
            options.outputX = outputX;
            return this;
        }

        public Builder setOutputY(int outputY) {
            options.outputY = outputY;
            return this;
        }

        public CropOptions create() {
            // Returns the same instance every time, so setters called after create still change
            // options already handed out.
            return options;
        }
    }
}
