/*
 * Runs each MDSDelegateInterface operation on a remote session bean, in the same way as the local
 * delegate but through remote interfaces. init reads the default datasource JNDI name, then looks
 * up and narrows the remote home once. Each operation then creates a new bean, calls the matching
 * bean method with its arguments plus the datasource name, removes the bean and returns the bean's
 * int. The datasource name is shared state that setDatasourceJndi changes for later calls.
 * CreateException, RemoveException and RemoteException all come out as MDSException.
 */
package com.pribedex.engine.mds.delegate;

import com.pribedex.db.DBUtil;
import com.pribedex.engine.mds.MDSAppVO;
import com.pribedex.engine.mds.MDSMappingTemplateVO;
import com.pribedex.engine.mds.ejb.MDSRemote;
import com.pribedex.engine.mds.ejb.MDSRemoteHome;
import com.pribedex.engine.mds.exception.MDSException;
import com.pribedex.engine.mds.xml.XmlAttrBean;
import com.pribedex.engine.mds.xml.XmlPatternBean;
import com.pribedex.tap.system.query.QueryException;
import com.pribedex.tap.system.util.ServiceLocator;
import com.pribedex.tap.system.util.ServiceLocatorException;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.RemoveException;

public class MDSDelegateRemote
    implements MDSDelegateInterface
{

    /**
     * Looked up once in init and reused; every operation gets a fresh remote bean from it through
     * createObj.
     */
    private MDSRemoteHome objHome;

    /**
     * Takes effect from the next operation on, because each operation reads the field when it
     * makes its remote call; a null is stored and sent as is.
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
     * Starts as DBUtil's default datasource name and is sent as the last argument of every remote
     * bean call.
     */
    private String datasourceJndi;

    /**
     * Binds to the remote home registered under the name MDSBean, which differs from the local
     * delegate's default name.
     */
    public MDSDelegateRemote()
        throws MDSException
    {
        init("MDSBean");
    }

    /**
     * The caller picks the JNDI name of the remote home; the datasource name still comes from
     * DBUtil's default.
     */
    public MDSDelegateRemote(String strJndiName)
        throws MDSException
    {
        init(strJndiName);
    }

    /**
     * The datasource name is read first, then the remote home is looked up. A
     * ServiceLocatorException or QueryException comes out as MDSException.
     */
    protected void init(String strJndiName)
        throws MDSException
    {
        try
        {
            datasourceJndi = DBUtil.getDefaultDSJndi();
            // ServiceLocator receives the home interface class as the type the remote home is
            // narrowed to.
            objHome = (MDSRemoteHome)ServiceLocator.getInstance().getRemoteHome(strJndiName, MDSRemoteHome.class);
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
     * A remote create can fail in two ways, with CreateException or with RemoteException, and both
     * are wrapped, so a caller only ever sees MDSException from here.
     */
    protected MDSRemote createObj()
        throws MDSException
    {
        MDSRemote remoteObj = null;
        try
        {
            remoteObj = objHome.create();
        }
        catch(CreateException ce)
        {
            throw createApplicationException(ce);
        }
        catch(RemoteException rem)
        {
            throw createApplicationException(rem);
        }
        return remoteObj;
    }

    public int addApp(MDSAppVO mdsApp)
        throws MDSException
    {
        // Zero is only the starting value: a normal return carries the bean's count, because every
        // failure throws before the return is reached.
        int resultCounter = 0;
        try
        {
            // A RemoteException from the business call or a failing remove comes out as
            // MDSException.
            MDSRemote mdsRemote = createObj();
            resultCounter = mdsRemote.addApp(mdsApp, datasourceJndi);
            // remove is itself a remote call, so it can throw RemoteException as well as
            // RemoveException, and the catches below wrap both.
            mdsRemote.remove();
        }
        catch(RemoveException removeException)
        {
            throw createApplicationException(removeException);
        }
        catch(RemoteException remoteException)
        {
            throw createApplicationException(remoteException);
        }
        return resultCounter;
    }

    /**
     * The array is not checked for null or empty here; whatever it holds goes to the bean in a
     * single remote call.
     */
    public int deleteApp(String appCode[])
        throws MDSException
    {
        int resultCounter = 0;
        try
        {
            MDSRemote mdsRemote = createObj();
            resultCounter = mdsRemote.deleteApp(appCode, datasourceJndi);
            mdsRemote.remove();
        }
        catch(RemoveException removeException)
        {
            throw createApplicationException(removeException);
        }
        catch(RemoteException remoteException)
        {
            throw createApplicationException(remoteException);
        }
        return resultCounter;
    }

    /**
     * One bean is created for the update and removed after it; a bean result of 2 is returned to
     * the caller as 2.
     */
    public int updateApp(MDSAppVO mdsApp)
        throws MDSException
    {
        int resultCounter = 0;
        try
        {
            MDSRemote mdsRemote = createObj();
            resultCounter = mdsRemote.updateApp(mdsApp, datasourceJndi);
            mdsRemote.remove();
        }
        catch(RemoveException removeException)
        {
            throw createApplicationException(removeException);
        }
        catch(RemoteException remoteException)
        {
            throw createApplicationException(remoteException);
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
            MDSRemote mdsRemote = createObj();
            resultCounter = mdsRemote.versionReback(appCode, versionID, datasourceJndi);
            mdsRemote.remove();
        }
        catch(RemoveException removeException)
        {
            throw createApplicationException(removeException);
        }
        catch(RemoteException remoteException)
        {
            throw createApplicationException(remoteException);
        }
        return resultCounter;
    }

    public int deleteMappingTemplate(int templateID)
        throws MDSException
    {

        // In the template and XML operations, a RemoveException sets -1 before it comes out as
        // MDSException; a RemoteException comes out as MDSException too.
        int resultCounter = 0;
        try
        {
            MDSRemote mdsRemote = createObj();
            resultCounter = mdsRemote.deleteMappingTemplate(templateID, datasourceJndi);
            mdsRemote.remove();
        }
        catch(RemoveException removeException)
        {
            resultCounter = -1;
            throw createApplicationException(removeException);
        }
        catch(RemoteException remoteException)
        {
            throw createApplicationException(remoteException);
        }
        return resultCounter;
    }

    /**
     * Insert and update send the whole template object, while delete sends only the template ID.
     */
    public int updateMappingTemplate(MDSMappingTemplateVO mappingTemplate)
        throws MDSException
    {
        int resultCounter = 0;
        try
        {
            MDSRemote mdsRemote = createObj();
            resultCounter = mdsRemote.updateMappingTemplate(mappingTemplate, datasourceJndi);
            mdsRemote.remove();
        }
        catch(RemoveException removeException)
        {
            resultCounter = -1;
            throw createApplicationException(removeException);
        }
        catch(RemoteException remoteException)
        {
            throw createApplicationException(remoteException);
        }
        return resultCounter;
    }

    public int insertMappingTemplate(MDSMappingTemplateVO mappingTemplate)
        throws MDSException
    {
        int resultCounter = 0;
        try
        {
            MDSRemote mdsRemote = createObj();
            resultCounter = mdsRemote.insertMappingTemplate(mappingTemplate, datasourceJndi);
            mdsRemote.remove();
        }
        catch(RemoveException removeException)
        {
            resultCounter = -1;
            throw createApplicationException(removeException);
        }
        catch(RemoteException remoteException)
        {
            throw createApplicationException(remoteException);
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
            MDSRemote mdsRemote = createObj();
            resultCounter = mdsRemote.deleteXmlTemplate(templateID, datasourceJndi);
            mdsRemote.remove();
        }
        catch(RemoveException removeException)
        {
            resultCounter = -1;
            throw createApplicationException(removeException);
        }
        catch(RemoteException remoteException)
        {
            throw createApplicationException(remoteException);
        }
        return resultCounter;
    }

    /**
     * The XPath string picks the pattern within the template and is sent to the bean as given.
     */
    public int deleteXmlPattern(int templateID, String xPath)
        throws MDSException
    {
        int resultCounter = 0;
        try
        {
            MDSRemote mdsRemote = createObj();
            resultCounter = mdsRemote.deleteXmlPattern(templateID, xPath, datasourceJndi);
            mdsRemote.remove();
        }
        catch(RemoveException removeException)
        {
            resultCounter = -1;
            throw createApplicationException(removeException);
        }
        catch(RemoteException remoteException)
        {
            throw createApplicationException(remoteException);
        }
        return resultCounter;
    }

    /**
     * The template ID goes first and the attribute second, the reverse of insertXmlAttr, and the
     * remote call keeps that order.
     */
    public int deleteXmlAttr(int templateID, XmlAttrBean attr)
        throws MDSException
    {
        int resultCounter = 0;
        try
        {
            MDSRemote mdsRemote = createObj();
            resultCounter = mdsRemote.deleteXmlAttr(templateID, attr, datasourceJndi);
            mdsRemote.remove();
        }
        catch(RemoveException removeException)
        {
            resultCounter = -1;
            throw createApplicationException(removeException);
        }
        catch(RemoteException remoteException)
        {
            throw createApplicationException(remoteException);
        }
        return resultCounter;
    }

    /**
     * The pattern goes first and the template ID second, the same order as the remote call.
     */
    public int insertXmlPattern(XmlPatternBean pattern, int templateID)
        throws MDSException
    {
        int resultCounter = 0;
        try
        {
            MDSRemote mdsRemote = createObj();
            resultCounter = mdsRemote.insertXmlPattern(pattern, templateID, datasourceJndi);
            mdsRemote.remove();
        }
        catch(RemoveException removeException)
        {
            resultCounter = -1;
            throw createApplicationException(removeException);
        }
        catch(RemoteException remoteException)
        {
            throw createApplicationException(remoteException);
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
            MDSRemote mdsRemote = createObj();
            resultCounter = mdsRemote.insertXmlAttr(attr, templateID, datasourceJndi);
            mdsRemote.remove();
        }
        catch(RemoveException removeException)
        {
            resultCounter = -1;
            throw createApplicationException(removeException);
        }
        catch(RemoteException remoteException)
        {
            throw createApplicationException(remoteException);
        }
        return resultCounter;
    }

    /**
     * The pattern object and template ID are sent in one call, so the bean's int is the only
     * result that comes back.
     */
    public int updateXmlPattern(XmlPatternBean pattern, int templateID)
        throws MDSException
    {
        int resultCounter = 0;
        try
        {
            MDSRemote mdsRemote = createObj();
            resultCounter = mdsRemote.updateXmlPattern(pattern, templateID, datasourceJndi);
            mdsRemote.remove();
        }
        catch(RemoveException removeException)
        {
            resultCounter = -1;
            throw createApplicationException(removeException);
        }
        catch(RemoteException remoteException)
        {
            throw createApplicationException(remoteException);
        }
        return resultCounter;
    }

    /**
     * Both attribute objects go across in one remote call, so the change is a single bean
     * invocation, not a delete followed by an insert.
     */
    public int updateXmlAttr(XmlAttrBean oldAttr, XmlAttrBean newAttr, int templateID)
        throws MDSException
    {
        int resultCounter = 0;
        try
        {
            MDSRemote mdsRemote = createObj();
            resultCounter = mdsRemote.updateXmlAttr(oldAttr, newAttr, templateID, datasourceJndi);
            mdsRemote.remove();
        }
        catch(RemoveException removeException)
        {
            resultCounter = -1;
            throw createApplicationException(removeException);
        }
        catch(RemoteException remoteException)
        {
            throw createApplicationException(remoteException);
        }
        return resultCounter;
    }

    /**
     * The bean call takes seven arguments: mode, table name, the four arrays in interface order,
     * and the datasource name last.
     */
    public int updateBizMDS(String mode, String tabName, String colNames[], String colValues[], String whereColNames[], String whereColValues[])
        throws MDSException
    {
        int resultCounter = 0;
        try
        {
            MDSRemote mdsRemote = createObj();
            resultCounter = mdsRemote.updateBizMDS(mode, tabName, colNames, colValues, whereColNames, whereColValues, datasourceJndi);
            mdsRemote.remove();
        }
        catch(RemoveException removeException)
        {
            throw createApplicationException(removeException);
        }
        catch(RemoteException remoteException)
        {
            throw createApplicationException(remoteException);
        }
        return resultCounter;
    }

    /**
     * The SQL text goes across in one remote call; a RemoteException during that call or during
     * remove comes out as MDSException.
     */
    public int updateMDSWithSQL(String sql)
        throws MDSException
    {
        int resultCounter = 0;
        try
        {
            MDSRemote mdsRemote = createObj();
            resultCounter = mdsRemote.updateMDSWithSQL(sql, datasourceJndi);
            mdsRemote.remove();
        }
        catch(RemoveException removeException)
        {
            throw createApplicationException(removeException);
        }
        catch(RemoteException remoteException)
        {
            throw createApplicationException(remoteException);
        }
        return resultCounter;
    }

}
