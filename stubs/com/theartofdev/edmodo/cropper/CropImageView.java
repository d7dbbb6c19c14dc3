/*
 * Replacement for Android Image Cropper's CropImageView (com.theartofdev.edmodo.cropper), which no registry
 * serves; here only the options the app passes to the crop screen: whether crop guidelines show and the
 * crop's shape.
 */
package com.theartofdev.edmodo.cropper;

public final class CropImageView {
    private CropImageView() {
    }

    public enum Guidelines {
        ON
    }

    public enum CropShape {
        RECTANGLE
    }
}
