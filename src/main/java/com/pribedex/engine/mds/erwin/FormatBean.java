/*
 * Pairs a format ID with its server value. The no-arg constructor leaves both null until the
 * setters run, while the two-argument one fills both at once.
 */
package com.pribedex.engine.mds.erwin;

public class FormatBean {
	private String formatID;

	private String serverValue;

	public FormatBean() {
	}

	public FormatBean(String formatID, String serverValue) {
		this.formatID = formatID;
		this.serverValue = serverValue;
	}

	public String getFormatID() {
		return this.formatID;
	}

	public String getServerValue() {
		return this.serverValue;
	}

	public void setFormatID(String formatID) {
		this.formatID = formatID;
	}

	public void setServerValue(String serverValue) {
		this.serverValue = serverValue;
	}
}
