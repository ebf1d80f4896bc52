package com.pribedex.engine.mds.erwin;

/**
 * Carries one UDP's ID, name, type, description, object type, logical-only flag and value, all as
 * strings. Use either the no-arg constructor followed by setters, or the seven-argument
 * constructor that fills every field.
 */
public class UDPBean {
	private String udpID;

	private String udpName;

	private String udpType;

	private String udpDesc;

	private String udpObjectType;

	private String logicalOnly;

	private String udpValue;

	public UDPBean() {
	}

	/**
	 * The parameter order is ID, name, description, type, object type, logical-only, value.
	 * Description comes before type, so a call must pass the description third and the type
	 * fourth, or the two values end up swapped.
	 */
	public UDPBean(String udpID, String udpName, String udpDesc, String udpType, String udpObjectType, String logicalOnly, String udpValue) {
		this.udpID = udpID;
		this.udpName = udpName;
		this.udpDesc = udpDesc;
		this.udpObjectType = udpObjectType;
		this.logicalOnly = logicalOnly;
		this.udpType = udpType;
		this.udpValue = udpValue;
	}

	public String getUdpID() {
		return this.udpID;
	}

	public void setUdpID(String udpID) {
		this.udpID = udpID;
	}

	public String getUdpName() {
		return this.udpName;
	}

	public void setUdpName(String udpName) {
		this.udpName = udpName;
	}

	public String getUdpDesc() {
		return this.udpDesc;
	}

	public void setUdpDesc(String udpDesc) {
		this.udpDesc = udpDesc;
	}

	public String getUdpObjectType() {
		return this.udpObjectType;
	}

	public void setUdpObjectType(String udpObjectType) {
		this.udpObjectType = udpObjectType;
	}

	public String getUdpType() {
		return this.udpType;
	}

	public void setUdpType(String udpType) {
		this.udpType = udpType;
	}

	public String getUdpValue() {
		return this.udpValue;
	}

	public void setUdpValue(String udpValue) {
		this.udpValue = udpValue;
	}

	public String getLogicalOnly() {
		return this.logicalOnly;
	}

	public void setLogicalOnly(String logicalOnly) {
		this.logicalOnly = logicalOnly;
	}
}
