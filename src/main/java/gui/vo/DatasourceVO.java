/*
 * Plain bean with an id, url, driver, user name and password for a data source, all strings
 * starting as null. Setters store values unchanged, and nothing here opens or checks a connection.
 */
package gui.vo;

public class DatasourceVO {

	private String id = null;

	private String url = null;

	private String driver = null;

	private String password = null;

	private String userName = null;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDriver() {
		return driver;
	}

	public void setDriver(String driver) {
		this.driver = driver;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
