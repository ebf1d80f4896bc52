/*
 * Carries only the id, application id and document path inherited from LoadVO.
 */
package gui.vo;

public class ModelVO extends LoadVO {
}
