/*
 * Abstract base that gives each subclass an id, an application id and a document path. All three
 * are strings starting as null, stored unchanged by the setters.
 */
package gui.vo;

/**
 * The attributes that model_load, naming_load, script_load and mapping_load share.
 */
public abstract class LoadVO {

	private String id = null;

	private String appId = null;

	private String docPath = null;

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

	public String getDocPath() {
		return docPath;
	}

	public void setDocPath(String docPath) {
		this.docPath = docPath;
	}
}
