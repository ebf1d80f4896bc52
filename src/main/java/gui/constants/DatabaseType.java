/*
 * Database type names offered by DBDlg's type box.
 */
package gui.constants;

public class DatabaseType {

	public final static String[] DB_TYPE_LIST = new String[]{
																"Teradata"
												  			};
}
