/*
 * File chooser for opening that approves a selection only when its name has none of the characters
 * reserved in Windows file names and the file exists on disk; otherwise it shows an error and
 * stays open.
 */
package gui.dlg;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class JFileOpenChooser extends JFileChooser {
    public JFileOpenChooser() {
       super();
    }

    public JFileOpenChooser(java.io.File currentDirectory) {
        super(currentDirectory);
    }

    public JFileOpenChooser(java.io.File currentDirectory, javax.swing.filechooser.FileSystemView fsv) {
        super(currentDirectory, fsv);
    }

    public JFileOpenChooser(javax.swing.filechooser.FileSystemView fsv) {
        super(fsv);
    }

    public JFileOpenChooser(String currentDirectoryPath) {
        super(currentDirectoryPath);
    }

    public JFileOpenChooser(String currentDirectoryPath, javax.swing.filechooser.FileSystemView fsv) {
        super(currentDirectoryPath, fsv);
    }
    /**
     * Returning without calling super.approveSelection keeps the chooser open so the user can pick
     * again; only a name that passes both checks closes it with approval.
     */
    public void approveSelection() {
        File file = this.getSelectedFile();
        // Only the last path element is tested, since getName drops the directories.
        if (!this.validateFileName(file.getName())) {
            JOptionPane.showMessageDialog(this.getParent(), "Invalid file name or path.", "ERROR",
                                          JOptionPane.ERROR_MESSAGE);
            return;
        }

        if (!file.exists()) {
            JOptionPane.showMessageDialog(this.getParent(), "Can not find the requested file.", "ERROR",
                                          JOptionPane.ERROR_MESSAGE);
            return;
        }
        super.approveSelection();
    }

    /**
     * 检查文件名中不能包含 \ / : * ? ” < > | 中的任何一个。
     * @param fileName String
     * @return boolean
     */
    private boolean validateFileName(String fileName) {
        // For example a:b.txt fails on the colon, while report.xml passes.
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
    /**
     * Opens the chooser in save mode with no parent window; approval still requires an existing
     * file.
     */
    public static void main(String[] args) {
        JFileOpenChooser jfc = new JFileOpenChooser();
        jfc.showSaveDialog(null);
    }
}
