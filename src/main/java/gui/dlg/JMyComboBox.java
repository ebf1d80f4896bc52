/*
 * Combo box of ComboBoxItem entries returning the selected item's name or value; both accessors
 * need a selection.
 */
package gui.dlg;

import gui.vo.ComboBoxItem;

import javax.swing.JComboBox;

public class JMyComboBox  extends JComboBox{

  public String getText(){

      return ((ComboBoxItem)getItemAt(
              getSelectedIndex())).getName();
  }

  public String getValue(){

      return ((ComboBoxItem)getItemAt(
              getSelectedIndex())).getValue();
  }
}
