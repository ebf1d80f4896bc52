package com.pribedex.engine.mds.download;

import com.pribedex.engine.mds.MDSInfoDAO;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class DownloadServlet extends HttpServlet {
	private static Logger logger;

	/**
	 * Destruction of the servlet. <br>
	 */
	public void destroy() {
		super.destroy();
	}

	/**
	 * The doGet method of the servlet. <br>
	 *
	 * This method is called when a form has its tag value method equals to get.
	 * 
	 * @param request the request send by the client to the server
	 * @param response the response send by the server to the client
	 * @throws ServletException if an error occurred
	 * @throws IOException if an error occurred
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		String filename = request.getParameter("file_name");
		String metaClassId = request.getParameter("metaClassId");
		String dir = request.getParameter("dir");
		List filelist = new ArrayList();
		List namelist = new ArrayList();
		if(dir == null) {
			String fileLocalDir;
			try {
				fileLocalDir = new MDSInfoDAO().getLocalFileDir(metaClassId);
				if(fileLocalDir == null) {
					ServletOutputStream os = response.getOutputStream();
					os.print(" error,local dir is null !!!");
					os.close();
					os.flush();
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			fileLocalDir = fileLocalDir.replace('\\', '/');
			if(!fileLocalDir.endsWith("/"))	fileLocalDir = fileLocalDir + "/";
			// 递归获得目录下所有文件列表
			File file = new File(fileLocalDir);
			File[] files = file.listFiles();
			if(files != null) {
				for(int i = 0; i < files.length; i++) {
					List filePaths = new Vector();
					List fileNames = new Vector();
					_getAllFiles(filePaths, fileNames, files[i].getAbsolutePath());
					for(int j = 0; j < fileNames.size(); j++) {
						String name = (String) fileNames.get(j);
						if(name.equalsIgnoreCase(filename)) {
							filelist.add(filePaths.get(j));
							namelist.add(name);
						}
					}
				}
			}
		} else {
			File f = new File(dir);
			String fileLocalDir;
			try {
				fileLocalDir = new MDSInfoDAO().getLocalFileDir(metaClassId);
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			if(fileLocalDir != null && _isInsideDir(f, fileLocalDir)) {
				filelist.add(dir);
				namelist.add(f.getName());
			}
		}
		logger.info(filelist);
		if(filelist.size() == 0) {
			ServletOutputStream os = response.getOutputStream();
			os.print("no file exist");
			os.close();
			os.flush();
			return;
		} else if(filelist.size() == 1) {
			String fullname = filelist.get(0).toString();
			String shortName = namelist.get(0).toString();
			logger.info(filename);
			DataInputStream dis = new DataInputStream(new FileInputStream(fullname));
			response.setContentType("text/plain");
			response.setHeader("Content-Disposition","attachment; filename=" + shortName);
			ServletOutputStream os = response.getOutputStream();
			int b = 0;
			while((b = dis.read()) != -1) {
				os.write(b);
			}
			dis.close();
			os.close();
			os.flush();
		} else {
			StringBuffer sb = new StringBuffer();
			sb.append("<html>");
			sb.append("<title>downlaod</title>");
			sb.append("<p>请选择文件下载</p>");
			sb.append("<table>");
			for(int i = 0; i < filelist.size(); i++) {
				sb.append("<tr>");
				sb.append("<td>");
				sb.append("<a href=\"" + request.getContextPath() + "/servlet/DownloadServlet?metaClassId=" + URLEncoder.encode(metaClassId, "utf-8") + "&dir=" + URLEncoder.encode(filelist.get(i).toString(), "utf-8") + "\">" + filelist.get(i) + "</a>");
				sb.append("</td>");
				sb.append("</tr>");
			}
			sb.append("</table>");
			sb.append("</html>");
			response.setContentType("text/html; charset=utf-8");
			ServletOutputStream os = response.getOutputStream();
			os.write(sb.toString().getBytes("utf-8"));
			os.close();
			os.flush();
		}
	}

	/**
	 * The doPost method of the servlet. <br>
	 *
	 * This method is called when a form has its tag value method equals to post.
	 * 
	 * @param request the request send by the client to the server
	 * @param response the response send by the server to the client
	 * @throws ServletException if an error occurred
	 * @throws IOException if an error occurred
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

		doGet(request, response);
	}

	/**
	 * Initialization of the servlet. <br>
	 *
	 * @throws ServletException if an error occure
	 */
	public void init() throws ServletException {
		logger = Logger.getLogger(DownloadServlet.class);
	}

	private boolean _isInsideDir(File file, String baseDir) {
		try {
			String base = new File(baseDir.replace('\\', '/')).getCanonicalPath();
			String target = file.getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}
	
	// 获得目录结构下的所有文件
	// storefile 存储文件完整路径
	// storename 存储文件名
	// dirname 待寻找的目录
	private void _getAllFiles(List storefile, List storename, String dirname) {
		File file = new File(dirname);
		if(file.isDirectory()) {
			File[] files = file.listFiles();
			for(int i = 0; i < files.length; i++) {
				_getAllFiles(storefile, storename, files[i].getAbsolutePath());
			}
		} else if(file.isFile()) {
			storefile.add(file.getAbsolutePath());
			storename.add(file.getName());
		}
	}
}
