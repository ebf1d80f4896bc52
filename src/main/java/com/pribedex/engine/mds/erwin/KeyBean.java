package com.pribedex.engine.mds.erwin;

/**
 * Holds a key member ID, key type and key name as strings. Only the default constructor exists, so
 * all three are null until set.
 */
public class KeyBean {
	private String keyMebID;

	private String keyType;

	private String keyName;

	public String getKeyMebID() {
		return this.keyMebID;
	}

	public String getKeyType() {
		return this.keyType;
	}

	public String getKeyName() {
		return this.keyName;
	}

	public void setKeyName(String keyName) {
		this.keyName = keyName;
	}

	public void setKeyMebID(String keyMebID) {
		this.keyMebID = keyMebID;
	}

	public void setKeyType(String keyType) {
		this.keyType = keyType;
	}
}
