package com.pribedex.engine.mds.load;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * This class provides a collection of utilities for writing objects into flat
 * files and reading objects from them.
 */
public class MDSLoaderFileUtil{
	/**
	 * This method moves the source object to the destination directory. It
	 * applies only for flat files. The overwrite parameter defines whether an
	 * existing file will be overwritten or not.
	 */
	public static void moveFileTo(String sourceName, String dest,
			boolean overwrite) {
		File oldFile = new File(sourceName);
		String fileName = oldFile.getName();
		// Create the destination directory if it doesn't exist.
		File destDir = new File(dest);
		if (!destDir.exists()) {
			if (!destDir.mkdir()) {
				return;
			}
		}
		// The destination is made with mkdir, one level only. If it cannot be created, the method
		// returns silently.
		File newFile = new File(dest + "/" + fileName);
		// An existing target without overwrite leaves both files alone. renameTo results are never
		// checked, so a failed move is not reported.
		if (newFile.exists()) {
			if (overwrite) {
				oldFile.renameTo(newFile);
			}
			return;
		} else {
			oldFile.renameTo(newFile);
		}
	}
	
	/**
     * This method copies the source object to the destination directory. It
     * applies only for flat files. The overwrite parameter defines whether an
     * existing file will be overwritten or not.
     */
    public static void copyFileTo(String sourceName, String dest,
            boolean overwrite) {
        File oldFile = new File(sourceName);
        String fileName = oldFile.getName();
        // Create the destination directory if it doesn't exist.
        File destDir = new File(dest);
        if (!destDir.exists()) {
            if (!destDir.mkdir()) {
                return;
            }
        }
        File newFile = new File(dest + "/" + fileName);
        if (newFile.exists()) {
            if (overwrite) {
                // When overwrite is set, the old target is deleted before copying. Without
                // overwrite, an existing target ends the call.
                newFile.delete();
            } else {
                return;
            }
        }
        
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(oldFile);
            out = new FileOutputStream(newFile);
            // Copies in 1024-byte chunks. Errors are only printed, so a partly written target can
            // remain.
            byte[] buf = new byte[1024];
            int len = 0;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
	
	/**
	 * This method creates a directory with the full path name
	 * @return boolean The status of the operation. True means that the
	 * operation was successsed. False means that the operation was
	 * failure.
	 */
	public static boolean createDir(String dirPath,
			boolean deleteOnExit) {
		File file = new File(dirPath);
		//若设置了删除标志,则创建目录并在虚拟机退出时删除
		if(deleteOnExit){
			// With the flag set, mkdirs returns false if the directory already exists, so false
			// here does not always mean the directory is missing.
			file.deleteOnExit();
			return file.mkdirs();			
		}

		//不存在则直接产生
		if (!file.exists()) {
			return file.mkdirs();
		}
		//存在该目录，则返回true
		return true;
	}
    public static void main(String[] args) {
        moveFileTo("test/load.log", "test/new", true);
    }
}
