/*
 * Integer codes for node kinds, grouped by digit. Each directory kind n (1 to 7) has item codes
 * 10n and 10n+1, such as MODEL_DIR 3, MODEL 30 and MODEL_DS_FAILED 31. Databases add a third code,
 * 52, and FILE is 0. Every value is distinct, so a code identifies exactly one kind.
 */
package gui.constants;

public class NodeType {

	public final static int FILE = 0;
	public final static int DATASOURCE_DIR = 1;
	public final static int DATASOURCE_CONNECTED = 10;
	public final static int DATASOURCE_UNCONNECTED = 11;
	public final static int DOMAIN_DIR = 2;
	public final static int DOMAIN = 20;
	public final static int DOMAIN_DS_FAILED = 21;
	public final static int MODEL_DIR = 3;
	public final static int MODEL = 30;
	public final static int MODEL_DS_FAILED = 31;
	public final static int NAMING_DIR = 4;
	public final static int NAMING = 40;
	public final static int NAMING_DS_FAILED = 41;
	public final static int DATABASE_DIR = 5;
	public final static int DATABASE = 50;
	public final static int DATABASE_DS_FAILED = 51;
	public final static int DATABASE_DOMAIN_DS_FAILED = 52;
	public final static int SCRIPT_DIR = 6;
	public final static int SCRIPT = 60;
	public final static int SCRIPT_DS_FAILED = 61;
	public final static int MAPPING_DIR = 7;
	public final static int MAPPING = 70;
	public final static int MAPPING_DS_FAILED = 71;
}
