// Stand-in for android-image-picker (not served here): how the picked images are handed back.
package com.esafirm.imagepicker.features;

public enum ReturnMode {
    ALL
}
