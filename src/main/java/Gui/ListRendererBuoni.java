/*
 * Draws a Buono cell, either as a list item or as a table cell. The cell gets a red background and
 * white text when the bond's expiry date is before the current moment. The table path calls the
 * list path with a private JList, so both paths use the same colour rule and the inherited label
 * text.
 */
package Gui;

import AppObject.Buono;

import java.awt.Color;
import java.awt.Component;
import java.util.Calendar;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class ListRendererBuoni extends DefaultListCellRenderer implements TableCellRenderer {

    /**
     * Exists only so the table path can pass a non-null list to the superclass. Nothing disables
     * it, so the enabled check always sees true.
     */
    private final JList lista = new JList();

    // the table's first column holds the Buono itself and is drawn as in a list
    public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column){
        // The table row is passed as the list index, and the column is ignored.
        return getListCellRendererComponent(lista, value, row, isSelected, hasFocus);
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value,
                int index, boolean isSelected, boolean cellHasFocus){

    	super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        setEnabled(list == null || list.isEnabled());
        // Saved after super has applied the selected or unselected colours, so a cell that has not
        // expired is put back to that normal look.
        Color co = getBackground();
        Color fo = getForeground();
        this.setForeground(Color.black);
        if(value instanceof Buono){
        Buono c = (Buono)value;
           // expired bonds are highlighted in red
           if(c!=null && c.getDataScadenza()!=null && c.getDataScadenza().before(Calendar.getInstance())){
        	    this.setBackground(new Color(0xff, 0x33, 0x33));
        	    this.setForeground(Color.white);
        	    return this;
           }
        }
        this.setBackground(co);
        this.setForeground(fo);
        return this;

}
}
