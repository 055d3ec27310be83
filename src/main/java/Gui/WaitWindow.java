/*
 * Shows an undecorated, application-modal "please wait" dialog: a single centered label fills the
 * window. Users cannot close it, so the code that shows it must hide or dispose it.
 */
package Gui;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class WaitWindow extends javax.swing.JDialog {
    private JLabel StatusMessage;

	public WaitWindow(java.awt.Window parent, boolean modal) {
        super(parent, Dialog.ModalityType.APPLICATION_MODAL);
        initComponents();
    }
    /**
     * Uses the window that contains the given ManageBuono as the owner. Both constructors ignore
     * the modal flag.
     */
    WaitWindow(ManageBuono manageBuono,boolean modal){
        super(SwingUtilities.getWindowAncestor(manageBuono), Dialog.ModalityType.APPLICATION_MODAL);
        
        initComponents();
     }

    private void initComponents() {
        StatusMessage = new JLabel();
        
        // Closing from the window system is disabled, so only the owning code can end the wait.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        setTitle("Attendere");
        setBackground(new Color(255, 153, 153));
        setLocationByPlatform(true);
        // This keeps the dialog application-modal, since setModal(true) selects the default
        // modality type.
        setModal(true);
        setResizable(false);
        setUndecorated(true);

        StatusMessage.setBackground(new Color(102, 0, 102));
        StatusMessage.setFont(new Font("Tahoma", Font.BOLD, 24));
        StatusMessage.setForeground(new Color(204, 204, 204));
        StatusMessage.setHorizontalAlignment(SwingConstants.CENTER);
        StatusMessage.setText("Attendere ... Operazione in corso");
        StatusMessage.setHorizontalTextPosition(SwingConstants.CENTER);
        // A JLabel is transparent by default, so this is needed for its background colour to
        // paint.
        StatusMessage.setOpaque(true);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The label starts at its preferred size and can grow without limit, so it always fills
        // the content pane.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(StatusMessage, GroupLayout.DEFAULT_SIZE, 506, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(StatusMessage, GroupLayout.DEFAULT_SIZE, 111, Short.MAX_VALUE)
        );

        pack();
    }

    
}
