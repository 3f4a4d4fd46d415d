package com.melbedex.themepark.utils.mAr;

import com.mapbox.vision.mobile.core.models.classification.SignType;

/**
 * A traffic sign recognised by the camera, with the number printed on it when it has one.
 */
public class UiSign {

    private final SignType signType;
    private final SignNum signNum;

    public UiSign(SignType signType, SignNum signNum) {
        this.signType = signType;
        this.signNum = signNum;
    }

    public SignType getSignType() {
        return signType;
    }

    /**
     * Null for a sign without a number.
     */
    public SignNum getSignNum() {
        return signNum;
    }

    /**
     * The number shown on a sign, such as a speed limit.
     */
    public static class SignNum {
        private final int value;

        public SignNum(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
