package com.melbedex.themepark.model.gnss;

public enum SbasType {

	/**
	 * WAAS (Wide Area Augmentation System), United States
	 */
	WAAS,
	/**
	 * EGNOS (European Geostationary Navigation Overlay Service), European Union
	 */
	EGNOS,
	/**
	 * GAGAN (GPS Aided Geo Augmented Navigation), India
	 */
	GAGAN,
	/**
	 * MSAS (MTSAT Satellite-Based Augmentation System), Japan
	 */
	MSAS,
	/**
	 * SDCM (System for Differential Corrections and Monitoring), Russian
	 * Federation
	 */
	SDCM,
	/**
	 * SNAS (Satellite Navigation Augmentation System), China
	 */
	SNAS,
	/**
	 * SACCSA (Sistema de Aumentacion para Canada, Centroamérica y el Mar
	 * Caribe), covering Mexico and most countries in central South America
	 */
	SACCSA,

	/**
	 * The only constant without a system. Inserting new ones above it changes its ordinal(), not
	 * its name().
	 */
	UNKNOWN

}
