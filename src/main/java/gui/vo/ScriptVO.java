/*
 * Holds just LoadVO's id, application id and document path, nothing more.
 */
package gui.vo;

public class ScriptVO extends LoadVO {
}
