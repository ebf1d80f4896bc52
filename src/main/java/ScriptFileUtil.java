import java.io.File;
import java.util.List;
import java.util.Vector;

public class ScriptFileUtil {
	
	public void abstractFile(String path, String targetPath, boolean isIncrement){
		File dir = new File(path);
		File targetDir = new File(targetPath);
		
		if(dir.exists() == false){
			System.out.println(path + " does not exists.");
			return ;
		}
		
		if(targetDir.exists() == false){
			if(targetDir.mkdirs() == false){
				System.out.println("Error");
				return ;
			}
		}
		if(isIncrement == false){
			// Full mode empties the target first: its files go, then the directory is made anew.
			File[] olds = targetDir.listFiles();
			for(int i=0 ; i < olds.length ; i++){
				olds[i].delete();
			}
			targetDir.delete();
			targetDir.mkdir();
		}
		List fileNames = this.getAllFiles(dir);
		
		this.moveToNewDir(fileNames, targetDir);
	}
	
	private void moveToNewDir(List fileNames,File newDir){
		String fileName;
		File oldFile;
		for(int i=0 ; i < fileNames.size() ; i++){
			fileName = (String) fileNames.get(i);
			oldFile = new File(fileName);
			// Subdirectory structure is dropped: each file lands directly in newDir under its bare
			// name.
			oldFile.renameTo(new File(newDir + "/" + oldFile.getName()));
		}
	}

	private List getAllFiles(File dir){
		List fileNames = new Vector();
		List names = new Vector();
		
		_getAllFiles(fileNames,names,dir);
		// Prints the source directory, kept paths and distinct prefixes.
		System.out.println(dir + ":" + fileNames.size() + ":" + names.size());
		return fileNames;
	}
	
	private void _getAllFiles(List fileNames,List names,File file){
		if(file.isDirectory()){
			File[] files = file.listFiles();
			for(int i=0 ; i < files.length ; i++){
				_getAllFiles(fileNames,names,files[i]);
			}
		}else if(file.isFile()){
			// Only non-empty files with ".pl." after at least one leading character qualify; the
			// text before it groups them, and a repeated prefix keeps one path: the older of two
			// files of equal length.
			if(file.getName().indexOf(".pl.") > 0 && file.length() > 0 && fileNames.contains(file.getAbsolutePath()) == false){
				String fileName = file.getName();
				String name = fileName.substring(0, fileName.indexOf(".pl."));//t_people.pl.5.hsql -> t_people
				if(names.contains(name)){
					int index = names.indexOf(name);
					String firstFileName = (String)fileNames.get(index);
					File firstFile = new File(firstFileName);
					if(file.length() == firstFile.length() && file.lastModified() < firstFile.lastModified()){
						fileNames.set(index, file.getAbsolutePath());
					}
				}else{
					fileNames.add(file.getAbsolutePath());
					names.add(file.getName().substring(0, file.getName().indexOf(".pl.")));
				}
			}
		}
	}
	
	public static void main(String args[]){
		ScriptFileUtil t = new ScriptFileUtil();
		
		/*
		path参数是出错脚本所在的路径
		targetPath是保存出错脚本的路径
		isIncrement true-增量, false-全量
		*/
		t.abstractFile("New Folder/MDS/fail","New Folder/MDS/fail2",true);
	}
}
