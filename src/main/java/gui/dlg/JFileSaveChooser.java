/*
 * File chooser for saving that rejects names containing characters reserved in Windows file names
 * and asks before overwriting an existing file; a rejected or declined choice leaves the chooser
 * open for another try.
 */
package gui.dlg;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class JFileSaveChooser extends JFileChooser {
    public JFileSaveChooser() {
       super();
    }

    public JFileSaveChooser(java.io.File currentDirectory) {
        super(currentDirectory);
    }

    public JFileSaveChooser(java.io.File currentDirectory, javax.swing.filechooser.FileSystemView fsv) {
        super(currentDirectory, fsv);
    }

    public JFileSaveChooser(javax.swing.filechooser.FileSystemView fsv) {
        super(fsv);
    }

    public JFileSaveChooser(String currentDirectoryPath) {
        super(currentDirectoryPath);
    }

    public JFileSaveChooser(String currentDirectoryPath, javax.swing.filechooser.FileSystemView fsv) {
        super(currentDirectoryPath, fsv);
    }
    /**
     * Each early return skips super.approveSelection, so the dialog stays open and the user can
     * choose another name.
     */
    public void approveSelection() {
        File file = this.getSelectedFile();
        // Only the last path element is tested, since getName drops the directories.
        if (!this.validateFileName(file.getName())) {
            JOptionPane.showMessageDialog(this.getParent(), "Invalid file name or path.", "ERROR",
                                          JOptionPane.ERROR_MESSAGE);
            return;
        }

        if (file.exists()) {
            // Only the Yes answer continues; No or closing the prompt returns to the chooser.
            // The prompt adds ".xml" after the name.
            if (JOptionPane.showConfirmDialog(this, "文件"+file.getName()+".xml已经存在,确定覆盖?", "CONFIRM", JOptionPane.YES_NO_OPTION ) != JOptionPane.YES_OPTION)
                 return;
        }

        // Reached for a file that does not exist yet or one the user agreed to overwrite.
        super.approveSelection();
    }

    /**
     * 检查文件名中不能包含 \ / : * ? ” < > | 中的任何一个。
     * @param fileName String
     * @return boolean
     */
    private boolean validateFileName(String fileName) {
        // For example out<1>.xml fails on the angle brackets, while data.xml passes.
        if (fileName.indexOf('\\') != -1 ||
            fileName.indexOf('/') != -1 ||
            fileName.indexOf(':') != -1 ||
            fileName.indexOf('*') != -1 ||
            fileName.indexOf('?') != -1 ||
            fileName.indexOf('"') != -1 ||
            fileName.indexOf('<') != -1 ||
            fileName.indexOf('>') != -1 ||
            fileName.indexOf('|') != -1)
            return false;
        else
            return true;
    }
    public static void main(String[] args) {
      
    }
}
