/*
 * Adds no fields: only LoadVO's id, application id and document path.
 */
package gui.vo;

public class NamingVO extends LoadVO {
}
