/*
 * Plain bean holding an id, an application id, a database id, a name and a type, all strings. Each
 * starts as null, and its setter stores the value unchanged with no checks.
 */
package gui.vo;

public class DBVO {

	private String id = null;

	private String appId = null;

	private String dbId = null;

	private String name = null;

	private String type = null;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getDbId() {
		return dbId;
	}

	public void setDbId(String dbId) {
		this.dbId = dbId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
