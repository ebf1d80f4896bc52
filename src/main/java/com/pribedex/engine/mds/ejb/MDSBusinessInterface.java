/*
 * Declares the MDS operations that MDSBean implements and that MDSLocal exposes to local EJB
 * clients. Every method takes the target data source URL as its last argument and returns an int
 * status.
 */
package com.pribedex.engine.mds.ejb;

import com.pribedex.engine.mds.MDSAppVO;
import com.pribedex.engine.mds.MDSMappingTemplateVO;
import com.pribedex.engine.mds.xml.XmlAttrBean;
import com.pribedex.engine.mds.xml.XmlPatternBean;

public interface MDSBusinessInterface {
	/*
	 * 应用管理添加功能
	 */
	public int addApp(MDSAppVO vo, String dsUrl);

	/*
	 * 应用管理删除功能
	 */
	public int deleteApp(String[] code, String dsUrl);

	public int updateApp(MDSAppVO vo, String dsUrl);

	/*
	 * 应用管理版本回退功能
	 */
	public int versionReback(String appCode, String version, String dsUrl);

	public int deleteMappingTemplate(int templateId, String dsUrl);

	/**
	 * MDSBean implements this as a delete followed by a re-insert and returns -1 when an
	 * MDSException occurs.
	 */
	public int updateMappingTemplate(MDSMappingTemplateVO mappingTemplate,
			String dsUrl);

	public int insertMappingTemplate(MDSMappingTemplateVO mappingTemplate,
			String dsUrl);

	public int deleteXmlTemplate(int templateId, String dsUrl);

	public int deleteXmlPattern(int templateId, String tagName, String dsUrl);

	public int deleteXmlAttr(int templateId, XmlAttrBean attr, String dsUrl);

	public int insertXmlPattern(XmlPatternBean pattern, int templateId, String dsUrl);

	public int insertXmlAttr(XmlAttrBean attr, int templateId, String dsUrl);

	/**
	 * The update returns -1 on an MDSException, unlike the single insert and delete calls, which
	 * return 0.
	 */
	public int updateXmlPattern(XmlPatternBean pattern, int templateId,
			String dsUrl);

	public int updateXmlAttr(XmlAttrBean oldAttr, XmlAttrBean attr,
			int templateId, String dsUrl);

	public int updateBizMDS(String mode,String tabName, String[] colNames,String colValues[], String whereColNames[], String whereColValues[],
			String dsUrl);

	/**
	 * The SQL text reaches the data source as given.
	 */
	public int updateMDSWithSQL(String sql, String dsUrl);

}
