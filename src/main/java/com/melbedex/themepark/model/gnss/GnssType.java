package com.melbedex.themepark.model.gnss;

public enum GnssType {

	/**
	 * United States NAVSTAR GPS: global constellation with
	 * Coarse/Acquisition (C/A) and precision (P) encrypted codes on L1, P(Y) on L2
	 */
	NAVSTAR,
	/**
	 * Russian Federation GLONASS: global constellation with C/A and P codes
	 * on L1 and L2
	 */
	GLONASS,
	/**
	 * European Union Galileo: worldwide constellation with interoperable coded
	 * ranging signals on E5 (a, b) L1/L5, E6.
	 */
	GALILEO,
	/**
	 * Japanese Quasi- Zenith Satellite System: regional constellation with
	 * C/A and CDMA signals on L1 and L2 and plans for L5
	 */
	QZSS,
	/**
	 * Chinese BeiDou: global constellation with L1 and L5 CDMA signals.
	 * Regional constellation with B1, B2i, B3i
	 */
	BEIDOU,
	/**
	 * NAVSTAR SBAS: L1 and L5 signals from Galaxy 15, ANIK, Inmarsat
	 */
	SBAS,

	/**
	 * This carries no constellation. Inserting constants before it shifts its ordinal(); renaming
	 * any constant changes its name().
	 */
	UNKNOWN

}
