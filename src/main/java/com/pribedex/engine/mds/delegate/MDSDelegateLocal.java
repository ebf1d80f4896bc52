/*
 * Runs each MDSDelegateInterface operation on a local session bean. Construction reads the default
 * datasource JNDI name and looks up the local home once, by JNDI name. Each operation then creates
 * a new bean from that home, calls the matching bean method with its own arguments plus the
 * datasource name, removes the bean and returns the bean's int. The datasource name is shared
 * state that setDatasourceJndi changes for every later call. CreateException and RemoveException
 * come out as MDSException, and other exceptions from the bean pass through unchanged.
 */
package com.pribedex.engine.mds.delegate;

import com.pribedex.db.DBUtil;
import com.pribedex.engine.mds.MDSAppVO;
import com.pribedex.engine.mds.MDSMappingTemplateVO;
import com.pribedex.engine.mds.ejb.MDSLocal;
import com.pribedex.engine.mds.ejb.MDSLocalHome;
import com.pribedex.engine.mds.exception.MDSException;
import com.pribedex.engine.mds.xml.XmlAttrBean;
import com.pribedex.engine.mds.xml.XmlPatternBean;
import com.pribedex.tap.system.query.QueryException;
import com.pribedex.tap.system.util.ServiceLocator;
import com.pribedex.tap.system.util.ServiceLocatorException;

import javax.ejb.CreateException;
import javax.ejb.RemoveException;

public class MDSDelegateLocal
    implements MDSDelegateInterface
{

    /**
     * Looked up once in init and reused; every operation asks it for a fresh bean through
     * createObj.
     */
    private MDSLocalHome objHome;

    /**
     * Takes effect from the next operation on, because each operation reads the field when it
     * makes its bean call; a null is stored and passed on as is.
     */
    public void setDatasourceJndi(String ds)
    {
        datasourceJndi = ds;
    }

    public String getDatasourceJndi()
    {
        return datasourceJndi;
    }

    /**
     * Starts as DBUtil's default datasource name and is added as the last argument of every bean
     * call.
     */
    private String datasourceJndi;

    /**
     * Binds to the local home registered under the name MDSBeanLocal.
     */
    public MDSDelegateLocal()
        throws MDSException
    {
        init("MDSBeanLocal");
    }

    /**
     * The caller picks the JNDI name of the local home; the datasource name still comes from
     * DBUtil's default.
     */
    public MDSDelegateLocal(String strJndiName)
        throws MDSException
    {
        init(strJndiName);
    }

    protected void init(String strJndiName)
        throws MDSException
    {
        try
        {
            // Read before the lookup, so a QueryException here leaves objHome unset and the lookup
            // is never tried.
            datasourceJndi = DBUtil.getDefaultDSJndi();
            // The cast throws ClassCastException, not MDSException, if the object bound under that
            // name is not an MDSLocalHome.
            objHome = (MDSLocalHome)ServiceLocator.getInstance().getLocalHome(strJndiName);
        }
        catch(ServiceLocatorException sle)
        {
            throw createApplicationException(sle);
        }
        catch(QueryException qe)
        {
            throw createApplicationException(qe);
        }
    }

    /**
     * Each catch block in this class throws what this returns, so a subclass that overrides it
     * changes the exception every operation raises.
     */
    protected MDSException createApplicationException(Exception e)
    {
        return new MDSException(e);
    }

    /**
     * Returns whatever create gives, or throws the wrapped CreateException; the operations catch
     * only RemoveException, so this MDSException goes straight to their callers.
     */
    protected MDSLocal createObj()
        throws MDSException
    {
        MDSLocal localObj = null;
        try
        {
            localObj = objHome.create();
        }
        catch(CreateException ce)
        {
            throw createApplicationException(ce);
        }
        return localObj;
    }

    public int addApp(MDSAppVO mdsApp)
        throws MDSException
    {
        // Zero is only the starting value: a normal return carries the bean's count, because any
        // failure throws before the return is reached.
        int resultCounter = 0;
        try
        {
            // The bean is removed only after the call has returned; a failing remove still comes
            // out as MDSException, not as the count.
            MDSLocal mdsLocal = createObj();
            resultCounter = mdsLocal.addApp(mdsApp, datasourceJndi);
            mdsLocal.remove();
        }
        catch(RemoveException removeException)
        {
            throw createApplicationException(removeException);
        }
        return resultCounter;
    }

    public int deleteApp(String appCode[])
        throws MDSException
    {
        int resultCounter = 0;
        try
        {
            MDSLocal mdsLocal = createObj();
            // All codes go to the bean in one call, as one array.
            resultCounter = mdsLocal.deleteApp(appCode, datasourceJndi);
            mdsLocal.remove();
        }
        catch(RemoveException removeException)
        {
            throw createApplicationException(removeException);
        }
        return resultCounter;
    }

    /**
     * Like addApp, the update is one bean call on a bean created for it and removed right after; a
     * bean result of 2 is returned as 2.
     */
    public int updateApp(MDSAppVO mdsApp)
        throws MDSException
    {
        int resultCounter = 0;
        try
        {
            MDSLocal mdsLocal = createObj();
            resultCounter = mdsLocal.updateApp(mdsApp, datasourceJndi);
            mdsLocal.remove();
        }
        catch(RemoveException removeException)
        {
            throw createApplicationException(removeException);
        }
        return resultCounter;
    }

    /**
     * The app code and version ID reach the bean in that order, ahead of the datasource name, and
     * the bean's int is returned untouched.
     */
    public int versionReback(String appCode, String versionID)
        throws MDSException
    {
        int resultCounter = 0;
        try
        {
            MDSLocal mdsLocal = createObj();
            resultCounter = mdsLocal.versionReback(appCode, versionID, datasourceJndi);
            mdsLocal.remove();
        }
        catch(RemoveException removeException)
        {
            throw createApplicationException(removeException);
        }
        return resultCounter;
    }

    public int deleteMappingTemplate(int templateID)
        throws MDSException
    {

        // In the template and XML operations, a RemoveException sets -1 before it comes out as
        // MDSException.
        int resultCounter = 0;
        try
        {
            MDSLocal mdsLocal = createObj();
            resultCounter = mdsLocal.deleteMappingTemplate(templateID, datasourceJndi);
            mdsLocal.remove();
        }
        catch(RemoveException removeException)
        {
            resultCounter = -1;
            throw createApplicationException(removeException);
        }
        return resultCounter;
    }

    /**
     * Insert and update take the whole template object, while delete takes only the template ID.
     */
    public int updateMappingTemplate(MDSMappingTemplateVO mappingTemplate)
        throws MDSException
    {
        int resultCounter = 0;
        try
        {
            MDSLocal mdsLocal = createObj();
            resultCounter = mdsLocal.updateMappingTemplate(mappingTemplate, datasourceJndi);
            mdsLocal.remove();
        }
        catch(RemoveException removeException)
        {
            resultCounter = -1;
            throw createApplicationException(removeException);
        }
        return resultCounter;
    }

    public int insertMappingTemplate(MDSMappingTemplateVO mappingTemplate)
        throws MDSException
    {
        int resultCounter = 0;
        try
        {
            MDSLocal mdsLocal = createObj();
            resultCounter = mdsLocal.insertMappingTemplate(mappingTemplate, datasourceJndi);
            mdsLocal.remove();
        }
        catch(RemoveException removeException)
        {
            resultCounter = -1;
            throw createApplicationException(removeException);
        }
        return resultCounter;
    }

    /**
     * Deletes by template ID alone, while the pattern and attribute deletes also name the item
     * inside the template.
     */
    public int deleteXmlTemplate(int templateID)
        throws MDSException
    {
        int resultCounter = 0;
        try
        {
            MDSLocal mdsLocal = createObj();
            resultCounter = mdsLocal.deleteXmlTemplate(templateID, datasourceJndi);
            mdsLocal.remove();
        }
        catch(RemoveException removeException)
        {
            resultCounter = -1;
            throw createApplicationException(removeException);
        }
        return resultCounter;
    }

    /**
     * The XPath string picks the pattern within the template and reaches the bean as given.
     */
    public int deleteXmlPattern(int templateID, String xPath)
        throws MDSException
    {
        int resultCounter = 0;
        try
        {
            MDSLocal mdsLocal = createObj();
            resultCounter = mdsLocal.deleteXmlPattern(templateID, xPath, datasourceJndi);
            mdsLocal.remove();
        }
        catch(RemoveException removeException)
        {
            resultCounter = -1;
            throw createApplicationException(removeException);
        }
        return resultCounter;
    }

    /**
     * The template ID goes first and the attribute second, the reverse of insertXmlAttr, and the
     * bean call keeps that order.
     */
    public int deleteXmlAttr(int templateID, XmlAttrBean attr)
        throws MDSException
    {
        int resultCounter = 0;
        try
        {
            MDSLocal mdsLocal = createObj();
            resultCounter = mdsLocal.deleteXmlAttr(templateID, attr, datasourceJndi);
            mdsLocal.remove();
        }
        catch(RemoveException removeException)
        {
            resultCounter = -1;
            throw createApplicationException(removeException);
        }
        return resultCounter;
    }

    /**
     * The pattern goes first and the template ID second, the same order as the bean call.
     */
    public int insertXmlPattern(XmlPatternBean pattern, int templateID)
        throws MDSException
    {
        int resultCounter = 0;
        try
        {
            MDSLocal mdsLocal = createObj();
            resultCounter = mdsLocal.insertXmlPattern(pattern, templateID, datasourceJndi);
            mdsLocal.remove();
        }
        catch(RemoveException removeException)
        {
            resultCounter = -1;
            throw createApplicationException(removeException);
        }
        return resultCounter;
    }

    /**
     * The attribute goes first and the template ID second, unlike deleteXmlAttr.
     */
    public int insertXmlAttr(XmlAttrBean attr, int templateID)
        throws MDSException
    {
        int resultCounter = 0;
        try
        {
            MDSLocal mdsLocal = createObj();
            resultCounter = mdsLocal.insertXmlAttr(attr, templateID, datasourceJndi);
            mdsLocal.remove();
        }
        catch(RemoveException removeException)
        {
            resultCounter = -1;
            throw createApplicationException(removeException);
        }
        return resultCounter;
    }

    public int updateXmlPattern(XmlPatternBean pattern, int templateID)
        throws MDSException
    {
        int resultCounter = 0;
        try
        {
            MDSLocal mdsLocal = createObj();
            resultCounter = mdsLocal.updateXmlPattern(pattern, templateID, datasourceJndi);
            mdsLocal.remove();
        }
        catch(RemoveException removeException)
        {
            resultCounter = -1;
            throw createApplicationException(removeException);
        }
        return resultCounter;
    }

    /**
     * Both attribute objects go to the bean in one call, so the change is a single bean
     * invocation, not a delete followed by an insert.
     */
    public int updateXmlAttr(XmlAttrBean oldAttr, XmlAttrBean newAttr, int templateID)
        throws MDSException
    {
        int resultCounter = 0;
        try
        {
            MDSLocal mdsLocal = createObj();
            resultCounter = mdsLocal.updateXmlAttr(oldAttr, newAttr, templateID, datasourceJndi);
            mdsLocal.remove();
        }
        catch(RemoveException removeException)
        {
            resultCounter = -1;
            throw createApplicationException(removeException);
        }
        return resultCounter;
    }

    public int updateBizMDS(String mode, String tabName, String colNames[], String colValues[], String whereColNames[], String whereColValues[])
        throws MDSException
    {
        int resultCounter = 0;
        try
        {
            MDSLocal mdsLocal = createObj();
            // As in addApp, a failing remove comes out as MDSException.
            resultCounter = mdsLocal.updateBizMDS(mode, tabName, colNames, colValues, whereColNames, whereColValues, datasourceJndi);
            mdsLocal.remove();
        }
        catch(RemoveException removeException)
        {
            throw createApplicationException(removeException);
        }
        return resultCounter;
    }

    /**
     * The SQL string reaches the bean as given, with the datasource name appended; only a
     * RemoveException is caught and wrapped.
     */
    public int updateMDSWithSQL(String sql)
        throws MDSException
    {
        int resultCounter = 0;
        try
        {
            MDSLocal mdsLocal = createObj();
            resultCounter = mdsLocal.updateMDSWithSQL(sql, datasourceJndi);
            mdsLocal.remove();
        }
        catch(RemoveException removeException)
        {
            throw createApplicationException(removeException);
        }
        return resultCounter;
    }


}
