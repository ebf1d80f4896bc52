/*
 * Extends the LoadVO fields with a srcTemplateId and a desTemplateId, both strings that start as
 * null.
 */
package gui.vo;

public class MappingVO extends LoadVO {

	private String srcTemplateId = null;

	private String desTemplateId = null;

	public String getSrcTemplateId() {
		return srcTemplateId;
	}

	public void setSrcTemplateId(String srcTemplateId) {
		this.srcTemplateId = srcTemplateId;
	}

	public String getDesTemplateId() {
		return desTemplateId;
	}

	public void setDesTemplateId(String desTemplateId) {
		this.desTemplateId = desTemplateId;
	}
}
