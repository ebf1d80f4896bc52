/*
 * Declares the write operations on apps, mapping templates, XML templates, patterns and
 * attributes, plus table and raw-SQL updates, that MDSDelegateLocal and MDSDelegateRemote run
 * through a session bean. Every method returns an int from that bean and reports failure as
 * MDSException, so a caller can switch between the local and the remote delegate without changing
 * its code.
 */
package com.pribedex.engine.mds.delegate;

import com.pribedex.engine.mds.MDSAppVO;
import com.pribedex.engine.mds.MDSMappingTemplateVO;
import com.pribedex.engine.mds.exception.MDSException;
import com.pribedex.engine.mds.xml.XmlAttrBean;
import com.pribedex.engine.mds.xml.XmlPatternBean;

public interface MDSDelegateInterface
 {

     public abstract int addApp(MDSAppVO mdsApp)
			throws MDSException;

     public abstract int deleteApp(String appCode[])
			throws MDSException;

     public abstract int updateApp(MDSAppVO mdsApp)
			throws MDSException;

     public abstract int versionReback(String appCode, String versionID)
			throws MDSException;

     public abstract int deleteMappingTemplate(int templateID)
			throws MDSException;

     public abstract int updateMappingTemplate(MDSMappingTemplateVO mappingTemplate)
			throws MDSException;

     public abstract int insertMappingTemplate(MDSMappingTemplateVO mappingTemplate)
			throws MDSException;

     public abstract int deleteXmlTemplate(int templateID)
			throws MDSException;

     /**
      * A pattern is named here by its template ID and an XPath string, not by an XmlPatternBean as
      * in the insert and update methods.
      */
     public abstract int deleteXmlPattern(int templateID, String xPath)
			throws MDSException;

     /**
      * The template ID comes before the attribute here, the reverse of insertXmlAttr and
      * updateXmlAttr.
      */
     public abstract int deleteXmlAttr(int templateID, XmlAttrBean attr)
			throws MDSException;

     public abstract int insertXmlPattern(XmlPatternBean pattern, int templateID)
			throws MDSException;

     public abstract int insertXmlAttr(XmlAttrBean attr, int templateID)
			throws MDSException;

     public abstract int updateXmlPattern(XmlPatternBean pattern, int templateID)
			throws MDSException;

     /**
      * The current attribute and its replacement travel together, with the template ID, in one
      * call.
      */
     public abstract int updateXmlAttr(XmlAttrBean oldAttr, XmlAttrBean newAttr, int templateID)
			throws MDSException;

     /**
      * Both implementations hand all four arrays and both strings to the bean as given, together with
      * the datasource JNDI name.
      */
     public abstract int updateBizMDS(String mode, String tabName, String colNames[], String colValues[], String whereColNames[], String whereColValues[])
			throws MDSException;

     /**
      * Both delegates pass the SQL text on as given, with the datasource JNDI name appended.
      */
     public abstract int updateMDSWithSQL(String sql)throws MDSException;
 }
