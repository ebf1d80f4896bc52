/*
 * Copies files from a remote FTP host into a local directory. The constructor looks up the host,
 * credentials and directories for one metaClassId through MDSInfoDAO, and builds the remote path
 * from the base directory, system name and statistics date. readDir fetches every name in the
 * remote directory listing, and readFile fetches one named file. Both log in, switch to binary
 * mode, change into remote_dir and hand the open client to writeFile, which saves the data under
 * local_dir.
 */
package com.pribedex.engine.mds.download;

import com.pribedex.engine.mds.MDSInfoDAO;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import sun.net.TelnetInputStream;
import sun.net.ftp.FtpClient;

public class FtpTool {
	private static Logger logger;
	String host = "203.0.113.10";
	String user = "ftpuser";
	String password = "YOUR_PASSWORD";
	// the FTP port; the system property ftp.port points it elsewhere
	int port = Integer.getInteger("ftp.port", 21);
	String local_dir = null;
	String remote_dir = null;

	public FtpTool(String metaClassId) throws Exception {
		logger = Logger.getLogger(FtpTool.class);
		try {
			Map map = new MDSInfoDAO().getFtpHost(metaClassId);
			// A missing lookup result aborts construction, so both methods always run with
			// looked-up settings.
			if(map == null) throw new Exception("ftp host info is null !!!");
			host = map.get("REMOTE_HOST").toString();
			user = map.get("USERNAME").toString();
			password = map.get("PASS").toString();
			String basedir = map.get("REMOTE_DIRECTORY").toString();
			String dir = map.get("SYS_NAME").toString();
			// Dashes are removed, so a dashed date becomes a digits-only directory name.
			String sdate = map.get("STAT_DATE").toString().replaceAll("-", "");
			local_dir = map.get("LOCAL_DIRECTORY").toString();
			basedir = basedir.replace('\\', '/');
			if(!basedir.endsWith("/")) basedir = basedir + "/";
			// 远程目录：基础目录/系统名/统计日期/
			remote_dir = basedir + dir + "/" + sdate + "/";
			local_dir = local_dir.replace('\\', '/');
			if(!local_dir.endsWith("/")) local_dir = local_dir + "/";
			File localdir = new File(local_dir);
			// mkdir creates only the last directory level; parent directories must already exist.
			if(!localdir.exists()) localdir.mkdir();
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/*
	 * 从远程主机下载文件夹
	 */
	public boolean readDir() {
		// Any failure is printed and reported as false rather than thrown.
		boolean success = false;
		try {
			FtpClient ftp = new FtpClient(host, port);
			ftp.login(user, password);
			ftp.binary();
			ftp.cd(remote_dir);
			// All names are read and the listing is closed before any get is issued on the same
			// connection.
			TelnetInputStream ftpIn = ftp.nameList(remote_dir);
			DataInputStream listing = new DataInputStream(ftpIn);
			String line = null;
			List names = new ArrayList();

			while ((line = listing.readLine()) != null) {
				String fileName = line;
				System.out.println("fileName:" + fileName);
				if (fileName != null) {
					names.add(fileName);
					}
				}
			listing.close();
			for (int i = 0; i < names.size(); i++)
				writeFile(ftp, (String) names.get(i));
			ftp.closeServer();
			success = true;
		} catch (Exception e) {
			e.printStackTrace();
			success = false;
		}
		return success;
	}

	/*
	 * 从远程主机下载文件
	 */
	public void readFile(String path) throws Exception {
		try {
			FtpClient ftp = new FtpClient(host, port);
			ftp.login(user, password);
			ftp.binary();
			ftp.cd(remote_dir);
			// A null path skips the transfer but still logs in and closes the connection.
			if (path != null)
				writeFile(ftp, path);
			ftp.closeServer();
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/*
	 * 写入文件
	 */
	private void writeFile(FtpClient ftp, String file) throws Exception {
		// Everything up to the last '/' is dropped, so "a/b/c.txt" becomes "c.txt"; a name without
		// '/' is kept whole, since lastIndexOf returns -1.
		String fileName = file.substring(file.lastIndexOf("/") + 1);
		DataInputStream ftpIn = new DataInputStream(ftp.get(file));
		byte[] buf = new byte[204800];
		int bufRead = 0;
		// An existing local file with the same name is overwritten.
		FileOutputStream fileOut = new FileOutputStream(local_dir + fileName);
		while ((bufRead = ftpIn.read(buf, 0, buf.length)) != -1) {
			fileOut.write(buf, 0, bufRead);
		}
		fileOut.close();
		ftpIn.close();
	}
	
	public static void main(String args[]) {
	}
}
