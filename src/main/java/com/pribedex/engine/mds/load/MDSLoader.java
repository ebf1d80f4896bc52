/*
 * Command-line entry point that reads JVM system properties (log home, optional template list,
 * confirmation switch), checks the mode and load-file arguments, then parses the loading XML and
 * hands it to MDSLoaderHelper.loadMDS with a one-letter load flag. Settings pass to the loader
 * through MDSLoaderHelper static fields, which must all be set before loadMDS runs: LOG_HOME,
 * TEMPLATE_FILE_LIST, resourceTypeList, REPORT_HOME and GENERATE_VERSION_REPORT. Argument,
 * property and parse failures log a message and call System.exit(0), so the exit status is zero
 * whether or not loading happened.
 */
package com.pribedex.engine.mds.load;

import com.pribedex.engine.mds.exception.MDSException;
import com.pribedex.util.DateUtil;
import com.pribedex.util.StringUtil;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * MDSLoader is the entrance of MDS loader, binding the paramter from command
 * line
 */
public class MDSLoader
{
    
    private static boolean useTmpTable = false;
    
    // Define the log4j here.
    private static Logger logger = Logger.getLogger(MDSLoader.class);
    
    /**
     * The main entrance of MDS Loader
     * 
     * @param args JDK parameter and parameter from command line
     */
    public static void main(String args[])
    {
        
        // Stays null until parseMDSXML succeeds; a parse failure exits before it is used.
        HashMap mdsNodeMap = null;
        // Initialize the default command
        String mdsParam = "";
        // These defaults apply only while args are checked; any run that reaches loading has
        // overwritten loadFileName and, through the mode switch, loadFlag.
        String loadFileName = "";
        String opFlag = "";
        String loadFlag = "l";
        // Initialize the system information
        Properties prop = new Properties(System.getProperties());
        
        // prop wraps System.getProperties() as defaults, so this returns the value passed as
        // -Dmdslog.home.
        String logHomePath = prop.getProperty("mdslog.home");
        // A missing or empty log home stops the run, since the report directory is built under it.
        if (logHomePath == null || logHomePath.equals(""))
        {
            logger.error(MDSLoadError.ERR_MISSING_LOG_HOME);
            System.exit(0);
        }
        else {
            // Set before any other helper field so later steps can write logs under this path.
            MDSLoaderHelper.LOG_HOME = logHomePath;
        }
        
        String templateTableFile = prop.getProperty("templateTable.file");
        // The template list is optional; a blank or absent -DtemplateTable.file skips it, leaving
        // TEMPLATE_FILE_LIST as the helper holds it.
        if (templateTableFile != null && templateTableFile.trim().length() > 0) {
        	try {
				logger.info("=>Begin to read the template file......");
				// A fresh Vector is needed first because readTemplateFileList adds into this
				// static list rather than building its own.
				MDSLoaderHelper.TEMPLATE_FILE_LIST = new Vector<String>();
				
				readTemplateFileList(templateTableFile);
				
				logger.info("=>Finish reading the template file:total " + MDSLoaderHelper.TEMPLATE_FILE_LIST.size() + " records.");
			} catch (MDSException e) {
				logger.error("*****Error when reading the template file " + templateTableFile);
				System.exit(0);
			}
        }
        
        //if this parameter is "Y", it means asking for confirming input, otherwise not.
        String mdsInputSign = prop.getProperty("mdsInput");
        //if not setting, using default.
        if (mdsInputSign == null)
        	mdsInputSign = "Y";
        
        // Give some information of MDS Loader
        information();
        // Usage is always printed once; on bad arguments it is printed a second time after the
        // error.
        command();
        // At least the mode and the load file are required, for example "-l load.xml".
        if (args.length < 2)
        {
            logger.error(MDSLoadError.ERR_ARGUMENT);
            command();
            System.exit(0);
        }
        else {
            mdsParam = args[0];
            loadFileName = args[1];
            // Only four modes are accepted; anything else, including a file name in the first
            // position, exits.
            if (!"-l".equals(mdsParam) && !"-lr".equals(mdsParam)
                && !"-la".equals(mdsParam) && !"-t".equals(mdsParam))
            {
                logger.error(MDSLoadError.ERR_ARGUMENT);
                command();
                System.exit(0);
            }
            // Only applies to reload a partial
            if (("-lr".equals(mdsParam) || "-la".equals(mdsParam))
                && args.length > 2)
            {
                // A third argument that is not -vreport is a resource selection such as
                // "-db|script"; substring(1) drops the leading dash, giving "db|script", which is
                // split on "|".
                opFlag = args[2];
                if (!opFlag.equals("-vreport"))
                {
                    List list = StringUtil.parsetStringByDelimiter(opFlag
                        .substring(1, opFlag.length()), "|");
                    // The whole selection is rejected if any one type is not standard, so nothing
                    // is added partially.
                    if (checkStandardResoureTypeList(list))
                    {
                        MDSLoaderHelper.resourceTypeList.addAll(list);
                    }
                    else {
                        System.exit(0);
                    }
                }
            }
            // Create a new report home named with the current time
            String reportHome = logHomePath + "/report"
                + String.valueOf(System.currentTimeMillis());
            // createDir is called with deleteOnExit true, so the directory is registered for
            // removal when the JVM exits; File.deleteOnExit only removes it if it is empty by
            // then.
            MDSLoaderFileUtil.createDir(reportHome, true);
            MDSLoaderHelper.REPORT_HOME = reportHome;
            // Generate the version report or not
            if ("-vreport".equals(args[args.length - 1]))
            {
                MDSLoaderHelper.GENERATE_VERSION_REPORT = true;
            }
            // Maps the mode to the flag loadMDS expects: -l to "l", -lr to "r", -la to "a", -t to
            // "t".
            if ("-l".equals(mdsParam))
            {
                loadFlag = "l";
            }
            else if ("-lr".equals(mdsParam))
            {
                loadFlag = "r";
            }
            else if ("-la".equals(mdsParam))
            {
                loadFlag = "a";
            }
            else if ("-t".equals(mdsParam))
            {
                loadFlag = "t";
            }
        }
        MDSLoaderHelper helper = null;
        BufferedReader stdin = null;
        String inputString = "";
        try
        {
            String readInput;
            
            // The Y/N prompt is skipped unless mdsInput is Y in any case; with no property it
            // defaults to Y.
            if (mdsInputSign.equalsIgnoreCase("Y")) {
	            if (mdsParam.equals("-l"))
	            {
	                logger
	                    .info("Are you sure to load the mds resources for a new version? Y/N");
	            }
	            else if (mdsParam.equals("-lr"))
	            {
	                logger
	                    .info("Are you sure to reload the mds resources to the current version? Y/N");
	            }
	            else if (mdsParam.equals("-la"))
	            {
	                logger
	                    .info("Are you sure to append the mds resources to the current version? Y/N");
	            }
	            
	            // For -t no question is logged, yet the code still waits for a line on standard
	            // input.
	            stdin = new BufferedReader(new InputStreamReader(System.in));
	            readInput = stdin.readLine();
            }
            else {
            	readInput = "Y";
            }
            
            // Only "Y" or "y" continues; readLine returns null at end of input, which
            // equalsIgnoreCase treats as a mismatch, so the run exits.
            if ("Y".equalsIgnoreCase(readInput))
            {
                // Parse the load file
                try
                {
                    logger.info("=>Begin to parsing the loading file...");
                    mdsNodeMap = MDSLoaderHelper.parseMDSXML(loadFileName,
                        true);
                    logger.info("=>Finish parsing the loading file");
                }
                catch (MDSException e)
                {
                    logger
                        .info("*****Errors occur when parsing the loading file,please refer to <load.log> file to find the details.");
                    System.exit(0);
                }
                helper = new MDSLoaderHelper();
                
                try
                {
                	// opFlag is reused to carry the start date, today's date in yyyy-MM-dd form;
                	// if getDate throws, the value it already held is passed on.
                	opFlag = DateUtil.getDate("yyyy-MM-dd");
                } catch (Exception e) {
                	
                }
                helper.setSTART_DATE(opFlag);
                
                logger.info("=>Begin to load......");
                // The load flag chosen above decides whether loadMDS creates a new version,
                // reloads, appends or loads to the temporary database.
                helper.loadMDS(mdsNodeMap, loadFlag);
            }
            else {
                System.exit(0);
            }
        }
        catch (IOException e)
        {
            // Only an IOException from reading the confirmation reaches here; it is logged and
            // main returns without exiting explicitly.
            logger.error(e);
        }
        finally
        {
            
        }
    }
    
    /**
     * Banner printed before the usage text on every run.
     */
    private static void information()
    {
        logger
            .info("**************************************************************************");
        logger
            .info("*          Welcome to Teradata MDS Loader V1.0                      "
                + "\t" + "\t" + "\t" + "*");
    }
    
    /**
     * Usage text listing the JVM properties, modes, resource options and -vreport as they are
     * parsed in main.
     */
    private static void command()
    {
        logger
            .info("*          argument usage                                           "
                + "\t" + "\t" + "\t" + "       *");
        logger.info("*          java -jar -Dmdslog.home=<log_path> -DtemplateTable.file=<数据字典模板表列表文件> -DmdsInput=<Y|N> mds.jar <Params> <loadFile> <resource> <other_option>    *");
        logger
            .info("*          -Dmdslog.home jdk paramter:define the log directory     "
                + "\t" + "\t" + "\t" + "       *");
        logger.info("*          -DtemplateTable.file jdk paramter:define the dictionary template file*");
        logger.info("*          -DmdsInput jdk paramter:whether need to input Y/N when loading      *");
        logger
            .info("*          <Params> loading parameters:                            "
                + "\t" + "\t" + "\t" + "       *");
        logger
            .info("*\t\t                -l  loading new version                        "
                + "\t" + "\t" + "\t" + "       *");
        logger
        .info("*\t\t                -t  loading new version to the tempory database"
            + "\t" + "\t" + "\t" + "       *");
        logger
            .info("*                    -lr reloading the mds resource to the          "
                + "\t" + "\t" + "\t" + "       *");
        logger
            .info("*                        current version(replace mode)              "
                + "\t" + "\t" + "\t" + "       *");
        logger
            .info("*                    -la appending the mds resource to the          "
                + "\t" + "\t" + "\t" + "       *");
        logger
            .info("*                        current version(append mode) and this     "
                + "\t" + "\t" + "\t" + "       *");
        logger
            .info("*                        parameter only apply to script loading     "
                + "\t" + "\t" + "\t" + "       *");
        logger
            .info("*          <resource> using with -lr or -la command                "
                + "\t" + "\t" + "\t" + "       *");
        logger
            .info("*                      -model   reloading model resources               "
                + "\t" + "       *");
        logger
            .info("*                      -db      reloading database dictionary resources       "
                + "\t" + " *");
        logger
            .info("*                      -script  reloading script resources           "
                + "\t" + "\t" + "       *");
        logger.info("*                      -mapping reloading mapping file resources                *");
        logger.info("*                      -naming  reloading naming resources                      *");
        logger.info("*                      these options can be used together using '|' to          *");
        logger.info("*                      separate,such as '-db|script'                            *");
        logger.info("*                      default refers to all the resources defined in           *");
        logger.info("*                      the loading file                                         *");
        logger.info("*          <loadFile>  the xml file to load mds resources                       *");
        logger.info("*          <other_option> the other options which used when loading,such as     *");
        logger.info("*          -vreport will generating version report when loading finished and     *");
        logger.info("*          default no report generated                                          *");
        logger
            .info("*********************************************************************************");
    }
    
    /**
     * Verify the resource type list specified by user
     * 
     * @return boolean true:every resource type is standard, false:some
     * resource type(s) are extra
     */
    private static boolean checkStandardResoureTypeList(List inList)
    {
        // Copies the standard type array into a list so contains can be used for each lookup.
        List srcList = new Vector();
        for (int i = 0; i < MDSLoaderHelper.standardResourceTypeList.length; i++)
        {
            srcList.add(MDSLoaderHelper.standardResourceTypeList[i]);
        }
        // An empty selection passes and returns true; the first type not in the standard list logs
        // an argument error and returns false.
        for (int i = 0; i < inList.size(); i++)
        {
            if (!srcList.contains(inList.get(i)))
            {
                logger.error(MDSLoadError.ERR_ARGUMENT);
                return false;
            }
        }
        return true;
    }
    
    /**
     * 读取模板表文件列表
     * 
     * @param templateFile
     */
    private static void readTemplateFileList(String templateFile) throws MDSException
    {
        FileReader fr = null;
        
        try
        {
            // Opened with FileReader, so the platform default charset decodes the file.
            fr = new FileReader(templateFile);
            BufferedReader br = new BufferedReader(fr);
            String newLine = null;
            newLine = br.readLine();
            // lineNo counts every line, blank ones too, so error messages match the line numbers
            // seen in an editor.
            int lineNo = 0;
            while (newLine != null)
            {
                lineNo = lineNo + 1;
                
                // Blank or whitespace-only lines are skipped and never added.
                if (newLine.trim().length() > 0) {
                	// A line is rejected when "@" appears after its first character exactly once:
                	// "tab@x" fails (first and last index both 3), "tab@x@" passes, and "@tab"
                	// passes because index 0 is not greater than 0.
                	if (newLine.indexOf("@")>0 && newLine.indexOf("@") == newLine.lastIndexOf("@")) {
                		logger.error("Error:line " + lineNo + " :" + newLine + " missing ending character @.");
                		throw new MDSException("");
                	}
                
	                // 保存到列表中
                    MDSLoaderHelper.TEMPLATE_FILE_LIST.add(newLine.trim());         
                                      
                }
                // 读下一行
                newLine = br.readLine();
            }
        }
        catch (FileNotFoundException e)
        {
            throw new MDSException(e);
        }
        catch (IOException e1)
        {
            throw new MDSException(e1);
        }
        finally
        {
            try
            {
                // Closing the FileReader also frees the handle br reads through, so br needs no
                // separate close.
                if (fr != null)
                {
                    // Closing the FileReader releases the file handle that br reads through.
                    fr.close();
                }
            }
            catch (IOException e)
            {
                logger.error(e.getMessage());
            }
        }
        
        // The sort and listing run only after the file is fully read; an exception thrown above
        // skips them.
        if (MDSLoaderHelper.TEMPLATE_FILE_LIST != null && MDSLoaderHelper.TEMPLATE_FILE_LIST.size() > 0)
        {
            // The ordering comes from StringSortBigToSmall; entries are stored trimmed, so leading
            // spaces do not affect it.
            Collections.sort(MDSLoaderHelper.TEMPLATE_FILE_LIST,
                new StringSortBigToSmall());
                
            for (int i = 0; i < MDSLoaderHelper.TEMPLATE_FILE_LIST.size(); i++)
            {
                logger.info("=>newLine="
                    + MDSLoaderHelper.TEMPLATE_FILE_LIST.get(i));
            }
        }
        
    }
    
    
}
