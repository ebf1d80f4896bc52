package com.pribedex.engine.mds.erwin;

/**
 * One ERwin subject area: id and name. Both start as "".
 */
public class SubjectAreaBean {
	private String subjectAreaID = "";

	private String subjectAreaName = "";

	public SubjectAreaBean() {
	}

	public String getSubjectAreaID() {
		return this.subjectAreaID;
	}

	public void setSubjectAreaID(String subjectAreaID) {
		this.subjectAreaID = subjectAreaID;
	}

	public String getSubjectAreaName() {
		return this.subjectAreaName;
	}

	public void setSubjectAreaName(String subjectAreaName) {
		this.subjectAreaName = subjectAreaName;
	}
}
