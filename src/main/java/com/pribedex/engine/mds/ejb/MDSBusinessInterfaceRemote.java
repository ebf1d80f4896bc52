/*
 * Declares the same operations as MDSBusinessInterface for the remote EJB view, each able to throw
 * RemoteException, and is extended by MDSRemote. The container matches these methods to MDSBean by
 * signature. A method added to MDSBusinessInterface therefore needs a matching declaration here to
 * be reachable remotely.
 */
package com.pribedex.engine.mds.ejb;

import com.pribedex.engine.mds.MDSAppVO;
import com.pribedex.engine.mds.MDSMappingTemplateVO;
import com.pribedex.engine.mds.xml.XmlAttrBean;
import com.pribedex.engine.mds.xml.XmlPatternBean;

import java.rmi.RemoteException;

public interface MDSBusinessInterfaceRemote {
	/*
	 * 应用管理添加功能
	 */
	public int addApp(MDSAppVO vo, String dsUrl) throws RemoteException;

	/*
	 * 应用管理删除功能
	 */
	public int deleteApp(String[] code, String dsUrl) throws RemoteException;

	public int updateApp(MDSAppVO vo, String dsUrl) throws RemoteException;

	/*
	 * 应用管理版本回退功能
	 */
	public int versionReback(String appCode, String version, String dsUrl) throws RemoteException;

	public int deleteMappingTemplate(int templateId, String dsUrl)
			throws RemoteException;

	/**
	 * As in the local view, a failed delete-then-insert comes back as -1 rather than as an
	 * exception.
	 */
	public int updateMappingTemplate(MDSMappingTemplateVO mappingTemplate,
			String dsUrl) throws RemoteException;

	public int insertMappingTemplate(MDSMappingTemplateVO mappingTemplate,
			String dsUrl) throws RemoteException;

	public int deleteXmlTemplate(int templateId, String dsUrl)
			throws RemoteException;

	public int deleteXmlPattern(int templateId, String tagName, String dsUrl)
			throws RemoteException;

	public int deleteXmlAttr(int templateId, XmlAttrBean attr, String dsUrl)
			throws RemoteException;

	public int insertXmlPattern(XmlPatternBean pattern, int templateId, String dsUrl)
			throws RemoteException;

	public int insertXmlAttr(XmlAttrBean attr, int templateId, String dsUrl)
			throws RemoteException;

	/**
	 * Returns -1 on an MDSException in the bean, and otherwise the delete result or the insert
	 * result.
	 */
	public int updateXmlPattern(XmlPatternBean pattern, int templateId,
			String dsUrl) throws RemoteException;

	public int updateXmlAttr(XmlAttrBean oldAttr, XmlAttrBean attr,
			int templateId, String dsUrl) throws RemoteException;

	public int updateBizMDS(String mode,String tabName, String[] colNames,String colValues[], String whereColNames[], String whereColValues[],
			String dsUrl) throws RemoteException;

	/**
	 * Sends the SQL text to the server unchanged.
	 */
	public int updateMDSWithSQL(String sql, String dsUrl) throws RemoteException;

}
