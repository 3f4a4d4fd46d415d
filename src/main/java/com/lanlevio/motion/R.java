package com.lanlevio.motion;

public final class R {

	private R() {}

	public static final class attr {
		private attr() {}

		public static final int motionIntensity = 0x7f0403c4;
		public static final int motionScaledIntensity = 0x7f0403c5;
		public static final int motionTiltSensitivity = 0x7f0403c6;
	}

	public static final class styleable {
		private styleable() {}
		public static final int[] ParallaxImageView = { 0x7f0403c4, 0x7f0403c5, 0x7f0403c6 };
		public static final int ParallaxImageView_motionIntensity = 0;
		public static final int ParallaxImageView_motionScaledIntensity = 1;
		public static final int ParallaxImageView_motionTiltSensitivity = 2;
	}
}
