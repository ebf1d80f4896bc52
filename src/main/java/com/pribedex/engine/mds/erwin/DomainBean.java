package com.pribedex.engine.mds.erwin;

/**
 * One ERwin domain: id, name, data type, display format id, null option (Y/N) and character case.
 * Every property starts as "".
 */
public class DomainBean {
	private String domainID = "";

	private String domainName = "";

	private String dataType = "";

	private String domainFormat = "";

	private String isNull = "";

	private String charCase = "";

	public DomainBean() {
	}

	public String getDomainID() {
		return this.domainID;
	}

	public void setDomainID(String domainID) {
		this.domainID = domainID;
	}

	public String getDomainName() {
		return this.domainName;
	}

	public void setDomainName(String domainName) {
		this.domainName = domainName;
	}

	public String getDataType() {
		return this.dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public String getDomainFormat() {
		return this.domainFormat;
	}

	public void setDomainFormat(String domainFormat) {
		this.domainFormat = domainFormat;
	}

	public String getIsNull() {
		return this.isNull;
	}

	public void setIsNull(String isNull) {
		this.isNull = isNull;
	}

	public String getCharCase() {
		return this.charCase;
	}

	public void setCharCase(String charCase) {
		this.charCase = charCase;
	}
}
