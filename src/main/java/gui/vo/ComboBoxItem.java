/*
 * Holds a name and a value string, each starting as null.
 */
package gui.vo;

public class ComboBoxItem {

	private String name = null;

	private String value = null;

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
