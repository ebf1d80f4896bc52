package com.pribedex.engine.mds.load;

import com.pribedex.engine.mds.exception.MDSException;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.CheckedOutputStream;

import org.apache.log4j.Logger;
import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;
import org.apache.tools.zip.ZipOutputStream;

/**
 * Implementation of ZIP and UNZIP. MDS needs this when the resource files
 * stored in the database
 */
public class MDSLoaderFileZip
{
	
	// Define the log4j here.
	private static Logger logger = Logger.getLogger(MDSLoaderFileZip.class);
	
	/**
	 * This list is shared by the allFile calls of one Zip, which clears it first; Zip is
	 * synchronized, so two calls do not fill it at once.
	 */
	private static List list = new ArrayList();
	
	/**
	 * Zip source directory to ZIP file
	 * 
	 * @param sourceDir (File path of the source directory)
	 * @param zipFile (File path of the target ZIP file)
	 * @throws MDSException if any errors
	 */
	public static synchronized void Zip(String sourceDir, String zipFile)
		throws MDSException
	{
		try
		{
			byte[] buf = new byte[512];
			list.clear();
			// allFile returns null for an empty or non-directory source. The resulting exception
			// surfaces as MDSException.
			List files = allFile(sourceDir);
			FileOutputStream zipS = new FileOutputStream(zipFile);
			CheckedOutputStream checksum = new CheckedOutputStream(zipS,
				new CRC32());
			ZipOutputStream zipOut = new ZipOutputStream(new BufferedOutputStream(
				checksum));
			for (int i = 0; i < files.size(); i++)
			{
				InputStream in = new FileInputStream((String)files.get(i));
				String fileName = ((String)files.get(i)).replace(
					File.separatorChar, '/');
				
				logger.info("ziping " + fileName);
				
				//zip directory path
				String zipName = fileName.substring(fileName.indexOf("/") + 1);
				zipOut.putNextEntry(new ZipEntry(zipName));
				int len = 0;
				while ((len = in.read(buf)) != -1)
				{
					zipOut.write(buf, 0, len);
				}
				in.close();
				zipOut.closeEntry();
			}
			zipOut.close();
			
			logger.info("===>Zip directory " + sourceDir + " to " + zipFile
				+ " done!");
		}
		catch (Exception e)
		{
			logger.error(
				"===>Zip directory " + sourceDir + " to " + zipFile + " error",
				e);
				
			throw new MDSException(e.getMessage());
		}
	}
	
	/**
	 * Unzip the file path to expected directory
	 * 
	 * @param zipFile (File path of the ZIP file)
	 * @param toPath (Target directory expected)
	 * @throws MDSException with log or console information if any errors
	 */
	
	public static void unZip(String zipFile, String toPath)
		throws MDSException
	{
		ZipFile zip = null;
		try
		{
			zip = new ZipFile(zipFile);
			Enumeration en = zip.getEntries();
			ZipEntry zipEnt = null;
			InputStream in;
			createDirectory(toPath, "");
			while (en.hasMoreElements())
			{
				zipEnt = (ZipEntry)en.nextElement();
				
				logger.info("unziping " + zipEnt.getName());
				
				// If it is a directory only
				if (zipEnt.isDirectory())
				{
					String dirName = zipEnt.getName();
					// Directory entry names end with '/', and that last character is dropped.
					dirName = dirName.substring(0, dirName.length() - 1);
					File f = new File(toPath + File.separator + dirName);
					checkInsideDirectory(toPath, f);
					f.mkdir();
					continue;
				}
				// If not a directory
				String unziphere = zipEnt.getName().replaceAll("\\\\", "/");
				// toPath and the entry name are joined directly, so toPath must end with a
				// separator, as "mm/" does.
				File unZipFile = new File(toPath + zipEnt.getName());
				// Entries resolving outside toPath, such as "../x", throw before anything is
				// written. That aborts the remaining entries, but earlier ones stay extracted.
				checkInsideDirectory(toPath, unZipFile);
				if (unziphere.indexOf("/") != -1)
				{
					createDirectory(toPath, unziphere.substring(0, unziphere
						.lastIndexOf("/")));
				}
				
				unZipFile.createNewFile();
				in = zip.getInputStream(zipEnt);
				FileOutputStream out = new FileOutputStream(unZipFile);
				byte[] buf = new byte[1024];
				int len = 0;
				while ((len = in.read(buf)) != -1)
				{
					out.write(buf, 0, len);
				}
				out.close();
				in.close();
			}
			logger.info("===>UnZip " + zipFile + " to directory " + toPath
				+ " done!");
		}
		catch (Exception e)
		{
			logger.error("===>UnZip " + zipFile + " to directory " + toPath
				+ "error", e);
				
			throw new MDSException(e.getMessage());
		}
		finally
		{
			ZipFile.closeQuietly(zip);
		}
	}
	
	/**
	 * Ensure that the target file lies within the base directory
	 * 
	 * @param base (base directory)
	 * @param target (file to be written)
	 * @throws IOException if the target lies outside the base directory
	 */
	private static void checkInsideDirectory(String base, File target)
		throws IOException
	{
		// Canonical paths resolve ".." and links. The trailing separator on the prefix keeps
		// "/out" from admitting "/outside/x".
		String basePath = new File(base).getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath
			: basePath + File.separator;
		if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix))
		{
			throw new IOException("Entry is outside of the target directory: "
				+ target.getPath());
		}
	}
	
	/**
	 * Get all the files in the directory
	 * 
	 * @param path
	 * @return the list with all the file information
	 */
	private static List allFile(String path)
	{
		File file = new File(path);
		List files = null;
		String fileName = "";
		if (file.isDirectory())
		{
			String[] fileList = file.list();
			int len = fileList.length;
			if (len > 0)
			{
				for (int i = 0; i < len; i++)
				{
					// The name is joined without a separator, so path must end with one. "c:/temp"
					// plus "x" would give "c:/tempx". Subdirectories get "/" appended before
					// recursing.
					fileName = path + fileList[i];
					File f = new File(fileName);
					if (f.isDirectory())
					{
						fileName = fileName + "/";
						allFile(fileName);
					}
					else
					{
						list.add(fileName);
					}
					
				}
				return list;
			}
			else
			{
				return null;
			}
		}
		return null;
		
	}
	
	/**
	 * Zip part in the <code>unZip</code> above
	 * 
	 * @param path (target directory)
	 * @param toPath (relative path)
	 * @throws MDSException
	 */
	private static void createDirectory(String path, String toPath)
		throws MDSException
	{
		File baseDir = new File(path);
		try
		{
			if (toPath == "" && !baseDir.exists())
			{
				baseDir.mkdir();
			}
			else if (toPath != "")
			{
				toPath = toPath.replaceAll("\\\\", "/");
				// Folders are created one level at a time. Existing ones are kept.
				String[] folders = toPath.split("/");
				for (int i = 0; i < folders.length; i++)
				{
					File f = new File(path + File.separator + folders[i]);
					if (!f.exists())
					{
						f.mkdir();
					}
					path += File.separator + folders[i];
				}
				
			}
		}
		catch (Exception e)
		{
			throw new MDSException(e);
		}
	}
	
	public static void main(String[] args)
	{
		
		try
		{
			String sourceDirectory = "temp/";
			String zipFile = "a.zip";
			String unZipTo = "mm/";
			Zip(sourceDirectory, zipFile);
			unZip(zipFile, unZipTo);
		}
		catch (MDSException e)
		{
			e.printStackTrace();
		}
	}
	
}
