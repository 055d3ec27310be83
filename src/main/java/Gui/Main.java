/*
 * Main window that shows the bonds loaded from listaBuoni.xml in a sortable table and writes them
 * back to the same file on request. The constructor sets the look and feel, builds the components,
 * loads the Vector listaBuoni and calls filltable. filltable rebuilds the table model and the
 * summary label from that Vector, and it runs again after every add, edit or delete. Add and edit
 * open a ManageBuono dialog, given the list for a new bond or the selected object for an edit. The
 * refresh and scheduled-collection menu items run Tools.calcoloBuono for every bond on a worker
 * thread while a WaitWindow is shown, and then hide it through the event queue.
 */
package Gui;

import AppObject.Buono;

import com.toedter.calendar.JDateChooser;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;

public class Main extends JFrame {

	/**
	 * The one list shared by the table, the dialogs and the worker threads. Vector synchronizes
	 * each single call, but not a whole loop over it.
	 */
	private Vector<Buono> 	listaBuoni;
	/**
	 * Holds the bond behind the selected row, and is overwritten by both the delete and the edit
	 * handlers.
	 */
	private Buono currentBuono = new Buono();
	
	/**
	 * These constants are used only to build the text of the About dialog.
	 */
	private static final String shortName = "GBP";
	private static final String longName = "Gestione Buoni Postali";
	private static final String author = "Luca Bianchi";
	private static final String version = "v. 0.4 (alpha)";
	private static final String relDate = "05/03/2013";
	private static final String site = "http://gbp.example/";	
	
	 private JButton ButtonElimina;
     private JButton ButtonSalva;
     private JButton ButtonNuovo;
     private JButton ButtonModifica;
     private JLabel LabelRiepilogo;
     private JMenuItem MenuItemEsci;
     private JMenuItem MenuItemInfo;
     private JMenuItem MenuItemPreferenze;
     private JMenuItem MenuItemRefreshAll;
     private JMenuItem MenuItemRiscoss;
     private JMenuItem MenuItemSalva;
     private JMenuItem MenuItemTotali;
     private JLabel jLabel11;
     private JLabel jLabel12;
     private JMenu jMenu1;
     private JMenu jMenu2;
     private JMenu jMenu3;
     private JMenuBar jMenuBar1;
     private JScrollPane jScrollPane1;
     private JTable jTable1;
     private JToolBar jToolBar1;
	
	/**
	 * The order matters: the look and feel must be set before any component exists, and the
	 * components must exist before filltable writes to jTable1 and LabelRiepilogo.
	 */
	public Main(){


		setLookandFeel();

		this.setLocationByPlatform(true);
			

		initComponents();
		// A relative File resolves against the process's working directory, so the data file moves
		// with the directory the program is started from.
		listaBuoni =Tools.load(new File("listaBuoni.xml"));
		filltable();
	}
	
	
	/**
	 * Builds the toolbar, menus, link label, summary label and table, and wires each control to
	 * its handler. The four-column placeholder model set here is replaced by the first call to
	 * filltable.
	 */
	private void initComponents() {

        jLabel11 = new JLabel();
        jScrollPane1 = new JScrollPane();
        jTable1 = new JTable();
        jToolBar1 = new JToolBar();
        ButtonNuovo = new JButton();
        ButtonModifica = new JButton();
        ButtonElimina = new JButton();
        ButtonSalva = new JButton();
        jLabel12 = new JLabel();
        LabelRiepilogo = new JLabel();
        jMenuBar1 = new JMenuBar();
        jMenu1 = new JMenu();
        MenuItemSalva = new JMenuItem();
        MenuItemEsci = new JMenuItem();
        jMenu2 = new JMenu();
        MenuItemPreferenze = new JMenuItem();
        MenuItemRefreshAll = new JMenuItem();
        MenuItemTotali = new JMenuItem();
        MenuItemRiscoss = new JMenuItem();
        jMenu3 = new JMenu();
        MenuItemInfo = new JMenuItem();

        jLabel11.setText("jLabel11");

        setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        setTitle("Gestione Buoni Postali");

        // With this on, each setModel call in filltable installs a fresh row sorter, so any sort
        // order the user chose is reset after each change. Selected row numbers are view indices.
        jTable1.setAutoCreateRowSorter(true);
        jTable1.setModel(new DefaultTableModel(
            new Object [][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));
        jScrollPane1.setViewportView(jTable1);

        jToolBar1.setFloatable(false);
        jToolBar1.setRollover(true);

        ButtonNuovo.setFont(new Font("Tahoma", Font.PLAIN, 18));
        ButtonNuovo.setIcon(new ImageIcon(getClass().getResource("/res/add.png")));
        ButtonNuovo.setText("Nuovo");
        ButtonNuovo.setHorizontalAlignment(SwingConstants.LEFT);
        ButtonNuovo.setHorizontalTextPosition(SwingConstants.RIGHT);
        ButtonNuovo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ButtonNuovoActionPerformed(evt);
            }
        });
        jToolBar1.add(ButtonNuovo);

        ButtonModifica.setFont(new Font("Tahoma", Font.PLAIN, 18));
        ButtonModifica.setIcon(new ImageIcon(getClass().getResource("/res/edit.png")));
        ButtonModifica.setText("Modifica");
        ButtonModifica.setHorizontalAlignment(SwingConstants.LEFT);
        ButtonModifica.setHorizontalTextPosition(SwingConstants.RIGHT);
        ButtonModifica.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ButtonModificaActionPerformed(evt);
            }
        });
        jToolBar1.add(ButtonModifica);

        ButtonElimina.setFont(new Font("Tahoma", Font.PLAIN, 18));
        ButtonElimina.setIcon(new ImageIcon(getClass().getResource("/res/delete.png")));
        ButtonElimina.setText("Elimina");
        ButtonElimina.setHorizontalAlignment(SwingConstants.LEFT);
        ButtonElimina.setHorizontalTextPosition(SwingConstants.RIGHT);
        ButtonElimina.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ButtonEliminaActionPerformed(evt);
            }
        });
        jToolBar1.add(ButtonElimina);

        ButtonSalva.setFont(new Font("Tahoma", Font.PLAIN, 18));
        ButtonSalva.setIcon(new ImageIcon(getClass().getResource("/res/save.png")));
        ButtonSalva.setText("Salva su File");
        ButtonSalva.setFocusable(false);
        ButtonSalva.setHorizontalAlignment(SwingConstants.RIGHT);
        ButtonSalva.setHorizontalTextPosition(SwingConstants.RIGHT);
        ButtonSalva.setVerticalAlignment(SwingConstants.BOTTOM);
        ButtonSalva.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ButtonSalvaActionPerformed(evt);
            }
        });
        jToolBar1.add(ButtonSalva);

        jLabel12.setForeground(new Color(0, 51, 255));
        jLabel12.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel12.setText("<html><u>Informazioni, Aggiornamenti e Suggerimenti</u></html>");
        // The underlined label acts as a hyperlink, and a click is handled by
        // jLabel12MouseClicked.
        jLabel12.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                jLabel12MouseClicked(evt);
            }
        });

        LabelRiepilogo.setText("Riepilogo");

        jMenu1.setText("File");

        MenuItemSalva.setText("Salva Su File");
        MenuItemSalva.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                MenuItemSalvaActionPerformed(evt);
            }
        });
        jMenu1.add(MenuItemSalva);

        MenuItemEsci.setText("Esci");
        MenuItemEsci.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                MenuItemEsciActionPerformed(evt);
            }
        });
        jMenu1.add(MenuItemEsci);

        jMenuBar1.add(jMenu1);

        jMenu2.setText("Strumenti");
        jMenu2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jMenu2ActionPerformed(evt);
            }
        });

        MenuItemPreferenze.setText("Preferenze");
        MenuItemPreferenze.setEnabled(false);
        MenuItemPreferenze.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                MenuItemPreferenzeActionPerformed(evt);
            }
        });
        jMenu2.add(MenuItemPreferenze);

        MenuItemRefreshAll.setText("Aggiorna Tutti i Buoni");
        MenuItemRefreshAll.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                MenuItemRefreshAllActionPerformed(evt);
            }
        });
        jMenu2.add(MenuItemRefreshAll);

        MenuItemTotali.setText("Totali");
        MenuItemTotali.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                MenuItemTotaliActionPerformed(evt);
            }
        });
        jMenu2.add(MenuItemTotali);

        MenuItemRiscoss.setText("Riscossione Programmata");
        MenuItemRiscoss.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                MenuItemRiscossActionPerformed(evt);
            }
        });
        jMenu2.add(MenuItemRiscoss);

        jMenuBar1.add(jMenu2);

        jMenu3.setText("Info");

        MenuItemInfo.setText("About...");
        MenuItemInfo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                MenuItemInfoActionPerformed(evt);
            }
        });
        jMenu3.add(MenuItemInfo);

        jMenuBar1.add(jMenu3);

        setJMenuBar(jMenuBar1);

        // The toolbar spans the full width at the top. The summary label and the link label share
        // one baseline row below it. The table's scroll pane, preferred at 600 by 546, takes up
        // all the extra space.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jToolBar1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 600, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(LabelRiepilogo, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGap(18, 18, 18)
                        .addComponent(jLabel12, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jToolBar1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel12, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(LabelRiepilogo))
                .addGap(18, 18, 18)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 546, Short.MAX_VALUE)
                .addContainerGap())
        );

        // Sizes the frame to the preferred sizes of its components before it is shown.
        pack();
    }

    private void MenuItemEsciActionPerformed(ActionEvent evt) {
         dispose();
    }

    private void MenuItemSalvaActionPerformed(ActionEvent evt) {
        // Writes the whole list to the same relative path the constructor loads from.
        Tools.save(new File("listaBuoni.xml"), listaBuoni);
    }

    private void ButtonNuovoActionPerformed(ActionEvent evt) {
    	// The dialog gets the shared list itself. filltable runs once launchAppInDialog returns,
    	// so it shows whatever the dialog has added.
    	Tools.launchAppInDialog(this,new ManageBuono(listaBuoni),"Buono");
    	filltable();
    }

    private void ButtonEliminaActionPerformed(ActionEvent evt) {
         if (jTable1.getSelectedRow()<0) return;
         // JTable.getValueAt takes view indices, so even after sorting this returns the Buono
         // stored in column 0 of the row the user sees selected.
         currentBuono = (Buono) jTable1.getValueAt(jTable1.getSelectedRow(), 0);
         System.out.println(currentBuono);
        if (currentBuono!=null){
        // Buono declares no equals, so remove matches by identity; it removes the very object
        // taken from the table cell.
        listaBuoni.remove(currentBuono);
        filltable();
        }}

    private void MenuItemRefreshAllActionPerformed(ActionEvent evt) {
    	// Values every bond as of now and stores the result in each bond's valoreAttuale.
    	final WaitWindow waitWindow = new WaitWindow(this, true);
    	
    	Thread th = new Thread(new Runnable () {
			public void run(){
				
				// One Calendar is shared by the whole loop, so every bond is valued at the same
				// instant.
				Calendar gc = Calendar.getInstance();
		        for (int i = 0; i< listaBuoni.size(); i++) {
		            Buono b = listaBuoni.get(i);
		            Buono.Valuta valuta = b.getValuta();

		            // The face value is passed in the bond's own currency, together with that
		            // currency. The int cast drops the fraction, so 1500.99 becomes 1500.
		            double[] dv = Tools.calcoloBuono(valuta,
		                    b.getDataEmissione(),
		                    gc,(int) b.getValore(),
		                    b.getTipoBuono());
		            // Index 2 of the result is taken as the current value. A null result writes 0,
		            // so an old figure does not linger.
		            if (dv!=null){
		            b.setValoreAttuale(dv[2]);
		            }
		            else b.setValoreAttuale(0);

		        }
				// Hiding the window is posted to the event thread because Swing components belong
				// to that thread.
				EventQueue.invokeLater(new Runnable () {
					public void run(){ waitWindow.setVisible(false); }
				});
			}
		});
		// The worker starts before the wait window is shown, so the calculation runs while the
		// window is visible.
		th.start();
		
		waitWindow.setLocationRelativeTo(this);
        waitWindow.setVisible(true);
        // Rebuilds the table from whatever values the worker has written by the time setVisible
        // returns.
        filltable();
}

    /**
     * Sums the values already stored in each bond without recalculating anything, so the total
     * reflects the last refresh. The tax total is the stored imposta, which this class never
     * writes.
     */
    private void MenuItemTotaliActionPerformed(ActionEvent evt) {
        double sommatot = 0.0d;
        double imptot = 0.0d;
        for (int i = 0; i< listaBuoni.size(); i++) {
            Buono b = listaBuoni.get(i);
        	sommatot += b.getValoreAttuale();
            imptot +=b.getImposta();
        }

        JOptionPane.showMessageDialog(this, "Totale: "+sommatot+"\nImposta: "+imptot);


    }

    /**
     * Asks for a date, values every bond at that date on a worker thread, and shows the totals
     * without storing anything in the bonds.
     */
    private void MenuItemRiscossActionPerformed(ActionEvent evt) {
        final WaitWindow waitWindow = new WaitWindow(this, true);
        
        final JDateChooser cal = new JDateChooser();
        cal.setCalendar(Calendar.getInstance());
        // The date chooser is embedded as the message of a plain dialog, so the chosen date is
        // read back from cal after the dialog closes.
        JOptionPane.showMessageDialog(this, cal);
        // A cleared chooser returns a null Calendar, and in that case nothing is calculated.
        if (cal.getCalendar() == null) return;
        // Carries the results from the worker back to this method: index 0 holds the value total
        // and index 1 holds the tax total.
        final ArrayList<Double> res = new ArrayList<Double>();
		Thread th = new Thread(new Runnable () {
			public void run(){
				Calendar gc= cal.getCalendar();
		        double  sommatot = 0.0d;
		        double  imptot = 0.0d;
		        for (int i = 0; i< listaBuoni.size(); i++) {
		            Buono b = listaBuoni.get(i);
		            Buono.Valuta valuta = b.getValuta();
		            double[] dv = Tools.calcoloBuono(valuta,
		                    b.getDataEmissione(),
		                    gc, (int) b.getValore(),
		                   b.getTipoBuono());
		            // Bonds with a null result add nothing. Index 2 of the result is added as the
		            // value and index 1 as the tax.
		            if (dv!=null){
		            sommatot += dv[2];
		            imptot+=dv[1];
		            }
		        }
		        res.add(sommatot);
		        res.add(imptot);
				EventQueue.invokeLater(new Runnable () {
					public void run(){ waitWindow.setVisible(false); }
				});
			}
		});
		th.start();
		
		
		waitWindow.setLocationRelativeTo(this);
        waitWindow.setVisible(true);
        
        // Reads the two results only after the wait window has been closed.
        JOptionPane.showMessageDialog(this, "Totale: "+res.get(0)+"\nImposta: "+res.get(1));


    }

    private void jMenu2ActionPerformed(ActionEvent evt) {
    }

    private void ButtonModificaActionPerformed(ActionEvent evt) {
   
         if (jTable1.getSelectedRow()<0) return;
         currentBuono = (Buono) jTable1.getValueAt(jTable1.getSelectedRow(), 0);
         // The dialog gets the same object that is in listaBuoni, so edits made to it there change
         // the list directly. filltable then redraws the table.
         Tools.launchAppInDialog(this,new ManageBuono(currentBuono),"Buono");
        filltable();
    }

    private void MenuItemInfoActionPerformed(ActionEvent evt) {
        JOptionPane.showMessageDialog(this,shortName+" - "+longName+"\n"+
                           "Un programma sviluppato da "+author+"\n"+
                           version+" - "+relDate+"\n"+
                           "Visita il sito "+site+"\n"+
                           "per informazioni ed aggiornamenti sul programma\n",
                  "Informazioni su "+shortName,
                  JOptionPane.INFORMATION_MESSAGE);
    }

    private void MenuItemPreferenzeActionPerformed(ActionEvent evt) {
    }

    /**
     * Desktop.browse opens the site in the system's default browser; both checked exceptions are
     * caught and ignored.
     */
    private void jLabel12MouseClicked(MouseEvent evt) {
         try {
            Desktop.getDesktop().browse(new URI("http://gbp.example/index.php?mod=none_GBP"));
        } catch (URISyntaxException ex) {
        } catch (IOException ex) {
        }
    }

    private void ButtonSalvaActionPerformed(ActionEvent evt) {
        // The toolbar button reuses the menu item's save logic.
        MenuItemSalvaActionPerformed(evt);
    }

	public static void main(String[] args) {
        // The frame is created and shown on the event dispatch thread, as Swing requires.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
            	Main main = new Main();
            	main.setLocationByPlatform(true);
            	main.setVisible(true);
            }
        });
        
	}
	/**
	 * If the system look and feel cannot be set, the error is printed and Swing keeps its default
	 * look.
	 */
	private static void setLookandFeel(){
		try{
		   	     
				UIManager.setLookAndFeel(UIManager
						.getSystemLookAndFeelClassName());


		}
		catch(Exception ex){System.out.println("Errore"+ex);
	    }
		}
	/**
	 * Builds a new model on every call: one row per bond, six columns, and running totals for the
	 * summary label.
	 */
	private void filltable(){
		DefaultTableModel defaultTableModel = new DefaultTableModel();
        Vector<String> colonne = new Vector<String>();
        colonne.add("ID");
        colonne.add("Emissione");
        colonne.add("Scadenza");
        colonne.add("Valore");
        colonne.add("Valore Attuale");
        colonne.add("Imposta");
        Vector<Vector<Object>> vt = new Vector<Vector<Object>>();
        double impostaTot = 0d;
        double valoreAttTot = 0d;
        double valoreTot = 0d;
        for (Buono b: listaBuoni){
        	
            Vector<Object> vector = new Vector<Object>();
            // Column 0 holds the Buono object itself, not text. This lets the renderer read its
            // expiry date and lets the delete and edit handlers get it back from the selected row.
            vector.add(b);
	        vector.add(Tools.data2stringrev(b.getDataEmissione()));
	        vector.add(Tools.data2stringrev(b.getDataScadenza()));
	        // The face value is shown converted to euro, so lira bonds appear in euro. The current
	        // value and the tax are shown as stored, with no conversion.
	        vector.add(b.getValore(Buono.Valuta.Euro));
	        vector.add(b.getValoreAttuale());
	        vector.add(b.getImposta());
	        
	        impostaTot+=b.getImposta();
	        valoreAttTot+=b.getValoreAttuale();
	        valoreTot+=b.getValore(Buono.Valuta.Euro);
	        vt.add(vector);
        }

        // Each total is passed through Tools.double2euro before it is shown.
        LabelRiepilogo.setText ("Valore: "+Tools.double2euro(valoreTot) +
        		" Valore Attuale: " +Tools.double2euro(valoreAttTot)+
        		" Imposta: "+Tools.double2euro(impostaTot));
        defaultTableModel.setDataVector(vt, colonne);
        // When the table builds its columns from the model, setModel replaces them and any
        // renderer set on them is lost. That is why the Buono renderer is installed again on the
        // next line after every rebuild.
        jTable1.setModel(defaultTableModel);
        jTable1.getColumnModel().getColumn(0).setCellRenderer(new ListRendererBuoni());

	}
}
