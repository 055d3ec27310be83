package Gui;

import static org.junit.Assert.*;

import AppObject.Buono;

import com.toedter.calendar.JDateChooser;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

// Drives Main as main() builds it, against the calculator stand-in in stubs/ started on a free port.
public class MainTest {

	private static final File FILE = new File("listaBuoni.xml");
	private static Process calcolatore;
	private Main main;

	@BeforeClass
	public static void avviaCalcolatore() throws Exception {
		int porta;
		try (ServerSocket s = new ServerSocket(0)) {
			porta = s.getLocalPort();
		}
		calcolatore = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				System.getProperty("basedir") + "/stubs/CalcolatoreBuoni.java", "" + porta).inheritIO().start();
		System.setProperty("gbp.url", "http://localhost:" + porta + "/");
		for (int i = 0; i < 300; i++) {
			try (Socket s = new Socket("localhost", porta)) {
				return;
			} catch (IOException e) {
				Thread.sleep(100);
			}
		}
	}

	@AfterClass
	public static void fermaCalcolatore() {
		calcolatore.destroy();
	}

	@After
	public void chiudi() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows()) w.dispose();
		});
	}

	private static Buono buono(String id, double valore, Buono.Valuta valuta, int emissione, int scadenza) {
		Buono b = new Buono("Mario Rossi", valore, new GregorianCalendar(emissione, 0, 10));
		b.setId(id);
		b.setValuta(valuta);
		b.setDataScadenza(new GregorianCalendar(scadenza, 0, 10));
		return b;
	}

	private Main avvia(Buono... buoni) throws Exception {
		FILE.delete();
		if (buoni.length > 0) Tools.save(FILE, new Vector<Buono>(Arrays.asList(buoni)));
		Main.main(new String[0]);
		attendi(() -> {
			for (Frame f : Frame.getFrames())
				if (f instanceof Main && f.isShowing()) main = (Main) f;
			return main != null;
		});
		return main;
	}

	@SuppressWarnings("unchecked")
	private static <T> T campo(Object o, String nome) {
		try {
			Field f = o.getClass().getDeclaredField(nome);
			f.setAccessible(true);
			return (T) f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	private Vector<Buono> lista() {
		return campo(main, "listaBuoni");
	}

	private JTable tabella() {
		return campo(main, "jTable1");
	}

	private static void clicca(Object o, String nome) throws Exception {
		final AbstractButton b = campo(o, nome);
		SwingUtilities.invokeLater(() -> b.doClick());
	}

	private static void attendi(BooleanSupplier condizione) throws Exception {
		for (int i = 0; i < 300 && !condizione.getAsBoolean(); i++) Thread.sleep(50);
		assertTrue("condizione non raggiunta", condizione.getAsBoolean());
	}

	private static <T> T trova(Component c, Class<T> tipo) {
		if (tipo.isInstance(c)) return tipo.cast(c);
		if (c instanceof Container)
			for (Component f : ((Container) c).getComponents()) {
				T t = trova(f, tipo);
				if (t != null) return t;
			}
		return null;
	}

	// the content of the dialog on screen that holds a component of that type
	private static <T> T dialogo(Class<T> tipo) throws Exception {
		final Object[] trovato = new Object[1];
		attendi(() -> {
			for (Window w : Window.getWindows())
				if (w.isShowing() && w instanceof JDialog && trovato[0] == null)
					trovato[0] = trova(((JDialog) w).getContentPane(), tipo);
			return trovato[0] != null;
		});
		return tipo.cast(trovato[0]);
	}

	// reads the message on screen and closes it with OK
	private static String messaggio() throws Exception {
		final JOptionPane pane = dialogo(JOptionPane.class);
		String testo = String.valueOf(pane.getMessage());
		SwingUtilities.invokeAndWait(() -> pane.setValue(JOptionPane.OK_OPTION));
		return testo;
	}

	private static void scrivi(ManageBuono m, String nome, String testo) throws Exception {
		final JTextField t = campo(m, nome);
		SwingUtilities.invokeAndWait(() -> t.setText(testo));
	}

	private static double[] calcolo(Buono b, Calendar rimborso) {
		return Tools.calcoloBuono(b.getValuta(), b.getDataEmissione(), rimborso, (int) b.getValore(), b.getTipoBuono());
	}

	@Test
	public void avvioConDueBuoniDiCuiUnoInLire() throws Exception {
		avvia(buono("A", 1000, Buono.Valuta.Euro, 2015, 2035), buono("B", 1000000, Buono.Valuta.Lira, 2000, 2020));
		JTable t = tabella();
		assertEquals(2, t.getRowCount());
		assertEquals("2015/01/10", t.getValueAt(0, 1));
		assertEquals(516.46, (Double) t.getValueAt(1, 3), 0.001);
		assertTrue(((JLabel) campo(main, "LabelRiepilogo")).getText().startsWith("Valore: 1516.46 "));
	}

	@Test
	public void avvioSenzaFileCreaUnaListaVuota() throws Exception {
		avvia();
		assertEquals(0, tabella().getRowCount());
		assertTrue(FILE.exists());
		assertTrue(Tools.load(FILE).isEmpty());
	}

	@Test
	public void nuovoBuonoConValoreAttualeEImposta() throws Exception {
		avvia();
		clicca(main, "ButtonNuovo");
		ManageBuono m = dialogo(ManageBuono.class);
		scrivi(m, "TextId", "N1");
		scrivi(m, "TextValore", "2000");
		final JComboBox tipo = campo(m, "ComboTipo");
		SwingUtilities.invokeAndWait(() -> tipo.setSelectedItem(Buono.TipoBuono.Buono18Mesi));
		final JDateChooser emissione = campo(m, "DateEmissione");
		SwingUtilities.invokeAndWait(() -> emissione.setCalendar(new GregorianCalendar(2016, 2, 1)));
		clicca(m, "ButtonSalva");
		attendi(() -> !m.isShowing());
		attendi(() -> tabella().getRowCount() == 1);
		Buono b = lista().get(0);
		assertEquals("N1", b.getId());
		assertEquals("BUONO 18 MESI di 2000.0 a favore di ", b.toString());
		assertEquals(2000, b.getValore(), 0);
		double[] dv = calcolo(b, Calendar.getInstance());
		assertTrue(dv[2] > 2000);
		assertEquals(dv[2], b.getValoreAttuale(), 0);
		assertEquals(dv[1], b.getImposta(), 0);
	}

	@Test
	public void modificaCambiaIlBuonoSelezionato() throws Exception {
		avvia(buono("A", 1000, Buono.Valuta.Euro, 2015, 2035));
		final Buono a = lista().get(0);
		final JTable t = tabella();
		SwingUtilities.invokeAndWait(() -> t.setRowSelectionInterval(0, 0));
		clicca(main, "ButtonModifica");
		ManageBuono m = dialogo(ManageBuono.class);
		scrivi(m, "TextValore", "1500");
		clicca(m, "ButtonSalva");
		attendi(() -> !m.isShowing());
		assertEquals(1, lista().size());
		assertSame(a, lista().get(0));
		assertEquals(1500, a.getValore(), 0);
		attendi(() -> Double.valueOf(1500).equals(tabella().getValueAt(0, 3)));
	}

	@Test
	public void valoreNonNumericoODataVuotaRifiutati() throws Exception {
		avvia();
		clicca(main, "ButtonNuovo");
		ManageBuono m = dialogo(ManageBuono.class);
		scrivi(m, "TextValore", "mille");
		clicca(m, "ButtonSalva");
		assertTrue(messaggio().contains("numero"));
		scrivi(m, "TextValore", "100");
		final JDateChooser scadenza = campo(m, "DateScadenza");
		SwingUtilities.invokeAndWait(() -> scadenza.setCalendar(null));
		clicca(m, "ButtonSalva");
		assertTrue(messaggio().contains("data"));
		assertTrue(m.isShowing());
		assertTrue(lista().isEmpty());
	}

	@Test
	public void salvaSuFileDaMenuEDaToolbar() throws Exception {
		avvia(buono("A", 1000, Buono.Valuta.Euro, 2015, 2035), buono("B", 1000000, Buono.Valuta.Lira, 2000, 2020));
		lista().get(0).setValoreAttuale(1234.5);
		FILE.delete();
		clicca(main, "MenuItemSalva");
		attendi(() -> FILE.exists());
		Vector<Buono> letti = Tools.load(FILE);
		assertEquals(2, letti.size());
		assertEquals("B", letti.get(1).getId());
		assertEquals(Buono.Valuta.Lira, letti.get(1).getValuta());
		assertEquals(1234.5, letti.get(0).getValoreAttuale(), 0);

		lista().remove(1);
		FILE.delete();
		clicca(main, "ButtonSalva");
		attendi(() -> FILE.exists());
		assertEquals(1, Tools.load(FILE).size());
	}

	@Test
	public void totaliSommaValoreAttualeEImposta() throws Exception {
		Buono a = buono("A", 1000, Buono.Valuta.Euro, 2015, 2035);
		Buono b = buono("B", 500, Buono.Valuta.Euro, 2016, 2036);
		a.setValoreAttuale(1100);
		a.setImposta(12.5);
		b.setValoreAttuale(600);
		b.setImposta(7.5);
		avvia(a, b);
		clicca(main, "MenuItemTotali");
		assertEquals("Totale: 1700.0\nImposta: 20.0", messaggio());
	}

	@Test
	public void aboutEdEsci() throws Exception {
		avvia();
		clicca(main, "MenuItemInfo");
		String testo = messaggio();
		assertTrue(testo.contains("GBP - Gestione Buoni Postali"));
		assertTrue(testo.contains("Luca Bianchi"));
		assertTrue(testo.contains("v. 0.4 (alpha)"));
		assertTrue(testo.contains("http://gbp.example/"));
		clicca(main, "MenuItemEsci");
		attendi(() -> !main.isDisplayable());
	}

	@Test
	public void aggiornaTuttiIBuoni() throws Exception {
		avvia(buono("A", 1000, Buono.Valuta.Euro, 2010, 2030), buono("C", 1000, Buono.Valuta.Euro, 2020, 2040));
		clicca(main, "MenuItemRefreshAll");
		attendi(() -> (Double) tabella().getValueAt(1, 4) > 0);
		double vecchio = lista().get(0).getValoreAttuale();
		double nuovo = lista().get(1).getValoreAttuale();
		assertTrue(nuovo > 1000);
		assertTrue(vecchio > nuovo);
		assertEquals(calcolo(lista().get(0), Calendar.getInstance())[2], vecchio, 0);

		// with nothing to compute the wait window must still close
		lista().clear();
		clicca(main, "MenuItemRefreshAll");
		attendi(() -> tabella().getRowCount() == 0);
	}

	@Test
	public void riscossioneProgrammataAllaDataScelta() throws Exception {
		avvia(buono("A", 1000, Buono.Valuta.Euro, 2010, 2030), buono("L", 2000000, Buono.Valuta.Lira, 2000, 2020));
		clicca(main, "MenuItemRiscoss");
		final JDateChooser cal = dialogo(JDateChooser.class);
		final Calendar data = Calendar.getInstance();
		data.add(Calendar.YEAR, 5);
		SwingUtilities.invokeAndWait(() -> cal.setCalendar(data));
		messaggio();
		String testo = messaggio();
		double totale = 0, imposta = 0, oggi = 0;
		for (Buono b : lista()) {
			totale += calcolo(b, data)[2];
			imposta += calcolo(b, data)[1];
			oggi += calcolo(b, Calendar.getInstance())[2];
		}
		assertEquals("Totale: " + totale + "\nImposta: " + imposta, testo);
		assertTrue(totale > oggi);

		// with the date left empty nothing is computed and no wait window stays open
		clicca(main, "MenuItemRiscoss");
		final JDateChooser vuota = dialogo(JDateChooser.class);
		SwingUtilities.invokeAndWait(() -> vuota.setCalendar(null));
		messaggio();
		SwingUtilities.invokeAndWait(() -> {});
		for (Window w : Window.getWindows()) assertFalse(w instanceof WaitWindow && w.isShowing());
	}

	@Test
	public void calcoloBuonoSenzaRispostaValida() throws Exception {
		Buono b = buono("A", 1000, Buono.Valuta.Euro, 2010, 2030);
		assertArrayEquals(new double[3], calcolo(b, new GregorianCalendar(2005, 0, 1)), 0);

		String url = System.getProperty("gbp.url");
		int porta;
		try (ServerSocket s = new ServerSocket(0)) {
			porta = s.getLocalPort();
		}
		System.setProperty("gbp.url", "http://localhost:" + porta + "/");
		try {
			assertNull(calcolo(b, Calendar.getInstance()));
			b.setValoreAttuale(999);
			avvia(b);
			clicca(main, "MenuItemRefreshAll");
			attendi(() -> lista().get(0).getValoreAttuale() == 0);
		} finally {
			System.setProperty("gbp.url", url);
		}
	}

	@Test
	public void eliminaIlBuonoSelezionato() throws Exception {
		avvia(buono("A", 1000, Buono.Valuta.Euro, 2010, 2030), buono("C", 1000, Buono.Valuta.Euro, 2020, 2040));
		clicca(main, "ButtonElimina");
		SwingUtilities.invokeAndWait(() -> {});
		assertEquals(2, lista().size());
		final JTable t = tabella();
		SwingUtilities.invokeAndWait(() -> t.setRowSelectionInterval(1, 1));
		clicca(main, "ButtonElimina");
		attendi(() -> tabella().getRowCount() == 1);
		assertEquals(1, lista().size());
		assertEquals("A", lista().get(0).getId());
	}

	@Test
	public void buonoScadutoInRosso() throws Exception {
		avvia(buono("S", 1000, Buono.Valuta.Euro, 2000, 2020), buono("V", 1000, Buono.Valuta.Euro, 2020, 2040), new Buono());
		final JTable t = tabella();
		final Color[] sfondo = new Color[3];
		SwingUtilities.invokeAndWait(() -> {
			for (int r = 0; r < 3; r++)
				sfondo[r] = t.prepareRenderer(t.getCellRenderer(r, 0), r, 0).getBackground();
		});
		assertEquals(new Color(0xff, 0x33, 0x33), sfondo[0]);
		assertNotEquals(new Color(0xff, 0x33, 0x33), sfondo[1]);
		assertNotEquals(new Color(0xff, 0x33, 0x33), sfondo[2]);
	}
}
