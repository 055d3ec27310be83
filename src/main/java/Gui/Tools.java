/*
 * Static helpers for a desktop app that handles Buono objects. calcoloBuono builds a URL-encoded
 * form from two dates, an integer amount, a currency and a bond type, and POSTs it to a
 * configurable URL. It then parses the HTML reply with JTidy and returns three numbers read from
 * table cells. load and save keep a Vector of Buono in one XML file through XMLDecoder and
 * XMLEncoder, and load creates an empty file first through save. The remaining methods format
 * dates, round to cents, and open a panel in a modal dialog.
 */
package Gui;

import AppObject.Buono;

import java.awt.Dialog;
import java.awt.Window;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.JDialog;
import javax.swing.JPanel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.tidy.Tidy;

public class Tools 
{
	/**
	 * Returns null when encoding, the URL or the connection fails. It returns a three-element
	 * array of zeros when the reply holds too few numeric cells, and otherwise three values picked
	 * from the numeric cells.
	 */
	public static double[] calcoloBuono(Buono.Valuta valuta,Calendar emissione, Calendar rimborso,int importo,Buono.TipoBuono tipoBuono) 
	{
		String divisa = valuta.toString();
		
		// Day and month are zero-padded to two digits, for example 5 becomes "05", and Calendar
		// months are zero-based, hence the +1.
		String sd = ""+ emissione.get(Calendar.DAY_OF_MONTH);
		sd = sd.length()>1?sd:"0" + sd;
		String sm = ""+(emissione.get(Calendar.MONTH)+1);
		sm = sm.length()>1?sm:"0"+sm;
		
		String sdr = ""+ rimborso.get(Calendar.DAY_OF_MONTH);
		sdr = sdr.length()>1?sdr:"0" + sdr;
		String smr = ""+(rimborso.get(Calendar.MONTH)+1);
		smr = smr.length()>1?smr:"0"+smr;
		
		// The amount goes out in two forms: txtImporto gets the grouped text, for example 5000 as
		// "5.000", and hdnImporto gets the raw integer.
		String simp = cvt2euro(importo);
		
		String postData;
		try 
		{
			postData = "tipoBuono="+Buono.translateBuonoToCodice(tipoBuono)+"&" +
					URLEncoder.encode("emissioneGiorno", "UTF-8") + "=" +
					URLEncoder.encode(sd, "UTF-8") +"&";		
			postData += URLEncoder.encode("emissioneMese", "UTF-8") + "=" +
					URLEncoder.encode(sm, "UTF-8") +"&";
			postData += URLEncoder.encode("emissioneAnno", "UTF-8") + "=" +
					URLEncoder.encode(""+emissione.get(Calendar.YEAR), "UTF-8") +"&";
			
			postData += URLEncoder.encode("rimborsoGiorno", "UTF-8") + "=" +
					URLEncoder.encode(sdr, "UTF-8") +"&";
			
			postData += URLEncoder.encode("rimborsoMese", "UTF-8") + "=" +
					URLEncoder.encode(smr, "UTF-8") +"&";
			
			postData += URLEncoder.encode("rimborsoAnno", "UTF-8") + "=" +
					URLEncoder.encode(""+rimborso.get(Calendar.YEAR), "UTF-8") +"&";
			
			// The three birth-date fields are sent with empty values.
			postData += URLEncoder.encode("nascitaGiorno", "UTF-8") + "=" +"&";
			
			postData += URLEncoder.encode("nascitaMese", "UTF-8") + "=" +"&";
			
			postData += URLEncoder.encode("nascitaAnno", "UTF-8") + "=" +"&";
			
			postData += URLEncoder.encode("txtImporto", "UTF-8") + "=" +
					URLEncoder.encode(simp, "UTF-8") +"&";
			
			postData += URLEncoder.encode("txtImportoDec", "UTF-8") + "=" +
					URLEncoder.encode("00", "UTF-8") +"&";
			
			postData += URLEncoder.encode("divisa", "UTF-8") + "=" +
					URLEncoder.encode(divisa, "UTF-8") +"&";
			
			postData += URLEncoder.encode("hdnImporto", "UTF-8") + "=" +
					URLEncoder.encode(importo+"", "UTF-8");
			
		} catch (UnsupportedEncodingException e) {
			System.out.println("Codifica non supportata");
			return null;
		}
		
		//CHiamo URL
		URL url;
		try {
			// The system property gbp.url overrides the built-in endpoint.
			url = new URL(System.getProperty("gbp.url", "https://open.bancopostaonline.poste.it/bpol/bfp/buoni_frut.do"));
		} catch (MalformedURLException e) {
			System.out.println("URL MalFormattato");
			return null;
		} 
		
		URLConnection conn;
		try {
			conn = url.openConnection();
		} catch (IOException e) {
			System.out.println("Errore I/O - 1");
			return null;
		}
		
		// This must be set before getOutputStream; without it that call fails, and for HTTP it
		// turns the request into a POST.
		conn.setDoOutput(true);
		
		
		OutputStreamWriter wr;
		BufferedInputStream bf;
		
		try {
			wr = new OutputStreamWriter(conn.getOutputStream());
			wr.write( postData );
			wr.flush();
		} catch (IOException e) {
			System.out.println("Errore I/O - 2");
			return null;
		}
		
		try {
			bf = new BufferedInputStream (conn.getInputStream());
		} catch (IOException e) {
			System.out.println("Errore I/O - 3");
			return null;
		}
		
		Tidy tidy = new Tidy();
		tidy.setQuiet(true);
		tidy.setShowWarnings(false);
		
        // The null second argument means Tidy writes no cleaned output and only builds the DOM.
        Document response =tidy.parseDOM(bf, null);
        
        Element documentElement = response.getDocumentElement();
        NodeList childNodes = documentElement.getElementsByTagName("td");

        // Collect every table cell whose only child parses as a number
        ArrayList<Double> dvt = new ArrayList<>();
        for (int i = 0, length = childNodes.getLength(); i < length; i++) {
            Node item = childNodes.item(i);
            // Only cells with exactly one child are read, and a null node value skips element
            // children, so cells that wrap their text in another tag are ignored.
            if (item.hasChildNodes()) {
                NodeList itemChildren = item.getChildNodes();
                int childCount = itemChildren.getLength();
                if (childCount == 1) {
                    Node firstChild = itemChildren.item(0);
                    String value = firstChild.getNodeValue();
                    if (value != null) {
	                    try {
	                        // Italian number format: "12.345,67" loses its dots to become
	                        // "12345,67", then the comma becomes a point, giving 12345.67; text
	                        // that still fails to parse is silently skipped.
	                        double d = Double.parseDouble(value.replaceAll("\\.", "").replaceAll(",", "."));
	                        dvt.add(d);
	                    } catch (NumberFormatException ex) {
	                    }
                    }
                }                
            }
        }
        
        double dv[] = new double [3];
        // With six or more numbers, indices 0, 2 and 4 are taken; with four or five, the first
        // three.
        if( dvt.size()>5 ){
        	dv[0]=dvt.get(0);
        	dv[1]=dvt.get(2);
        	dv[2]=dvt.get(4);
        }else if ( dvt.size() >3 ){
        	dv[0]=dvt.get(0);
        	dv[1]=dvt.get(1);
        	dv[2]=dvt.get(2);            	
        } else {
        	// After logging, the array is still returned with its default zeros.
        	Logger.getLogger(Tools.class.getName()).severe("Errore nel determinare importi");
        }        
        return dv;
	}
	
	/**
	 * Uses a dot for grouping and a comma for decimals, so 1234567 becomes "1.234.567"; the
	 * pattern has no fraction digits.
	 */
	private static String cvt2euro(int value)
	{
		DecimalFormatSymbols unusualSymbols = new DecimalFormatSymbols();
        unusualSymbols.setDecimalSeparator(',');
        unusualSymbols.setGroupingSeparator('.');
        DecimalFormat myFormat = new DecimalFormat( "###,###", unusualSymbols );
        
		String converted = myFormat.format( value );
		
		return converted;
	}
	
	public static Vector<Buono> load(File file)
	{
		// A missing file is first written as an empty vector, so the decoder always has a document
		// to read.
		if( !file.exists() )
		{
			save(file,new Vector<Buono>());
		}
		
		XMLDecoder decoder =null;
		
		try {
			decoder = new XMLDecoder(new BufferedInputStream(new FileInputStream(file)));
		} catch (FileNotFoundException ex) {
			System.out.println("Errore ex");
		}
		
		// The file is expected to hold the single Vector that save writes.
		Vector<Buono> vbuoni = ( Vector<Buono>) decoder.readObject();
		decoder.close();
		
		return vbuoni;
	}
	
	public static boolean save(File file, Vector<Buono> vbuoni){
		BufferedOutputStream bos=null;
		try {
			bos = new BufferedOutputStream(new FileOutputStream(file));
		} catch (FileNotFoundException ex) {
			System.out.println("Errore ex");
		}
		
		// Closing the encoder writes out the XML and closes the stream.
		XMLEncoder xenc= new XMLEncoder(bos);
		xenc.writeObject(vbuoni);
		xenc.close();
		
		return true;
	}
	
	public static String data2string(Calendar c)
	{
		// Gives dd/MM/yyyy, or an empty string for null.
		if(c==null)return "";
		int day = c.get(Calendar.DAY_OF_MONTH);
		int month = c.get(Calendar.MONTH)+1;
		int year = c.get(Calendar.YEAR);
		
		String dayStr = day < 10?"0" +day : day+"" ;
		String monthStr = month < 10?"0" +month : month+"" ;
		
		return dayStr + "/" + monthStr + "/" +  year ;
	}
	
	public static String data2stringrev(Calendar c)
	{
		if(c==null)return "";
		int day = c.get(Calendar.DAY_OF_MONTH);
		int month = c.get(Calendar.MONTH)+1;
		int year = c.get(Calendar.YEAR);
		
		String dayStr = day < 10?"0" +day : day+"" ;
		String monthStr = month < 10?"0" +month : month+"" ;
		
		// The same fields in year/month/day order, for example 2001/02/13 for day 13 of month
		// index 1.
		return year + "/" + monthStr+"/"+  dayStr ;
	}
	
	
	public static void main(String args[]) throws MalformedURLException, IOException 
	{
		// GregorianCalendar months are zero-based, so 1 is February and 2 is March.
		calcoloBuono(Buono.Valuta.Euro, new GregorianCalendar(2001, 1, 13), new GregorianCalendar(2013, 2, 5), 5000, Buono.TipoBuono.BuonoBFPPremia);
	}

	/**
	 * Prints each descendant's name and value depth-first, indenting by one tab per level.
	 */
	private static void printNode(Node n, int lvl) {
	        NodeList childNodes = n.getChildNodes();
	        for (int i = 0, length = childNodes.getLength(); i < length; i++) {
	            Node item = childNodes.item(i);
	            System.out.println(rpt("\t", lvl) + " " + item.getNodeName() + ": " + item.getNodeValue());
	            if (item.hasChildNodes()) {
	                printNode(item, lvl + 1);
	        }
	    }
	}

	/**
	 * Concatenates s n times; zero or a negative n gives "".
	 */
	private static String rpt(String s, int n) {
		String out = "";
		for (int i = 0; i < n; i++) {
			out += s;
		}
		return out;
	}
	
	
	
	public static double double2euro(double value)
	{
		// Rounds to two decimals: 3.14159 becomes 314.159, rounds to 314, and returns 3.14.
		value *= 100;
		value = Math.round(value);
		
		return value/100;
	}
	
	public static void launchAppInDialog(Window windowAncestor, JPanel pann, String title) {

		// Application modality makes setVisible block until the dialog closes, and
		// DISPOSE_ON_CLOSE frees it afterwards.
		JDialog jd = new JDialog(windowAncestor, Dialog.ModalityType.APPLICATION_MODAL);

		jd.setContentPane(pann);
		jd.pack();
		jd.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		// Runs after pack, so the centering uses the dialog's final size.
		jd.setLocationRelativeTo(windowAncestor);
		jd.setTitle(title);
		jd.setVisible(true);
	}
}
