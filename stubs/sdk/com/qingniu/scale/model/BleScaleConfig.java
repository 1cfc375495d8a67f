// Stand-in for the QN scale SDK's BleScaleConfig (com.qingniu.scale.model.BleScaleConfig): the measuring settings in force.
package com.qingniu.scale.model;

public class BleScaleConfig {

	/** Scan mode flag (sdk.holder.FlagUtils). */
	private int scanMode;

	public void setScanMode(int scanMode) {
		this.scanMode = scanMode;
	}
}
