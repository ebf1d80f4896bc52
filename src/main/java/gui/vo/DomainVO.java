/*
 * Plain bean with a name, a database id, an application id and a tempDB value, all strings. Each
 * starts as null, and setters store values unchanged.
 */
package gui.vo;

public class DomainVO {

	private String name = null;

	private String dbId = null;

	private String appId = null;

	private String tempDB = null;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDbId() {
		return dbId;
	}

	public void setDbId(String dbId) {
		this.dbId = dbId;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getTempDB() {
		return tempDB;
	}

	public void setTempDB(String tempDB) {
		this.tempDB = tempDB;
	}
}
