/*
 * Holds one bond record as a serializable object: issue and expiry dates, type, currency, two
 * beneficiaries, issuer, id, face value, current value and tax. The nested TipoBuono enum gives
 * each type an uppercase display label, and translateBuonoToCodice gives it a one-character code.
 * Valuta labels the two currencies with their ISO codes. getValore(Valuta) converts the face value
 * from the stored currency into the one asked for. The remaining members are plain accessors that
 * store whatever callers pass, with no checks.
 */
package AppObject;

import Gui.Tools;

import java.io.Serializable;
import java.util.Calendar;

public class Buono implements Serializable {

    /**
     * Set to the moment of construction by the no-argument constructor, or to the caller's
     * Calendar object by the other one.
     */
    private Calendar dataEmissione;
    private TipoBuono tipoBuono;
    private Valuta valuta;
    private String beneficiario1, beneficiario2;
    private String emessoDa;
    private String id;
    /**
     * Face value expressed in the currency held by valuta; read it through getValore(Valuta) to
     * get a figure in a chosen currency.
     */
    private double valore;
	/**
	 * Stays 0 until someone calls setValoreAttuale, for example Main's refresh of all bonds.
	 */
	private double valoreAttuale;
	/**
	 * Neither constructor sets this, so it starts at the Java default of 0.
	 */
	private double imposta;
	
		
	public double getImposta() {
		return imposta;
	}
	public void setImposta(double imposta) {
		this.imposta = imposta;
	}
	/**
	 * Buono18Mesi and Buono18MesI are separate constants, but toString and translateBuonoToCodice
	 * give both the same label and code.
	 */
	public enum TipoBuono {
	     BuonoOrdinario,
	     BuonoTermine,
	     BuonoBFPPremia,
	     BuonoIndicizzatoScadenza5Anni,
	     Buono18MesiPlus,
	     BuonoBFP3X4,
	     BuonoBFP7Insieme,
	     BuonoBFP3_50,
	     BuonoBFP3AnniPlus,
	     Buono18Mesi,
	     BuonoIndicizzatoScadenza,
	     BuonoIndicizzatoInflazione,
	     BuonoDedicatoMinori,
	     Buono18MesI; 
	     
	     /**
	      * Every current constant has a case, so the default label is reached only by a constant
	      * added without one.
	      */
	     public String toString(){
	    	 switch(this){
			  	case BuonoOrdinario:
			  		return "BUONO ORDINARIO";
			  	case BuonoTermine:
			  		return "BUONO A TERMINE";
			  	case BuonoBFPPremia:
			  		return "BUONO BFPPREMIA";
			  	case BuonoIndicizzatoScadenza5Anni:
			  		return "BUONO INDICIZZATO SCADENZA 5 ANNI";
			  	case Buono18MesiPlus:
			  		return "BUONO 18 MESI PLUS";
			  	case BuonoBFP3X4:
			  		return "BUONO BFP3X4";
			  	case BuonoBFP7Insieme:
			  		return "BUONO BFP7INSIEME";
			  	case BuonoBFP3_50:
			  		return "BUONO BFP 3,50";
			  	case BuonoBFP3AnniPlus:
			  		return "BUONO BFP A 3 ANNI PLUS";
			  	case BuonoIndicizzatoScadenza:
			  		return "BUONO INDICIZZATO A SCADENZA";
			  	case BuonoIndicizzatoInflazione:
			  		return "BUONO INDICIZZATO ALL'INFLAZIONE";
			  	case Buono18Mesi:
			  	case Buono18MesI:
			  		return "BUONO 18 MESI";
			  	case BuonoDedicatoMinori:
			  		return "BUONO DEDICATO A MINORI";
	    	 default:
	    		 return "non definito";
	    	 }
	     }
}
	/**
	 * A null t makes the switch throw NullPointerException. Both 18-month constants map to
	 * lowercase "l", which is the only lowercase code.
	 */
	public static String translateBuonoToCodice(TipoBuono t){
		switch(t){
	  	case BuonoOrdinario:
	  		return "O";
	  	case BuonoTermine:
	  		return "T";
	  	case BuonoBFPPremia:
	  		return "A";
	  	case BuonoIndicizzatoScadenza5Anni:
	  		return "B";
	  	case Buono18MesiPlus:
	  		return "C";
	  	case BuonoBFP3X4:
	  		return "D";
	  	case BuonoBFP7Insieme:
	  		return "E";
	  	case BuonoBFP3_50:
	  		return "F";
	  	case BuonoBFP3AnniPlus:
	  		return "G";
	  	case BuonoIndicizzatoScadenza:
	  		return "I";
	  	case BuonoIndicizzatoInflazione:
	  		return "X";
	  	case Buono18Mesi:
	  	case Buono18MesI:
	  		return "l";
	  	case BuonoDedicatoMinori:
	  		return "M";
		}
		// Reached only by a constant that has no case above.
		return null;
	}

    public enum Valuta {
    	Lira ,
    	Euro;
    	
    	/**
    	 * Lira prints as ITL and Euro as EUR; the default branch also gives EUR.
    	 */
    	public String toString(){
    		switch(this){
    		case Lira: return "ITL";
    		case Euro:return "EUR";
    		default: return "EUR";
    		}
    	}
     }
	public Calendar getDataScadenza() {
		return dataScadenza;
	}

	public void setDataScadenza(Calendar dataScadenza) {
		this.dataScadenza = dataScadenza;
	}

	/**
	 * Unlike the other fields this one is package-private. Neither constructor sets it, so it
	 * stays null until setDataScadenza is called, and ListRendererBuoni checks for that null.
	 */
	Calendar dataScadenza;

    /**
     * Defaults: issued now, ordinary type, euro currency, empty strings, zero amounts.
     */
    public Buono() {
    	this.beneficiario1 = "";
        this.valore = 0;
        this.dataEmissione = Calendar.getInstance();
        this.tipoBuono = TipoBuono.BuonoOrdinario;
        this.valuta = Valuta.Euro; 
        this.emessoDa = "";
        this.id = "";
        this.beneficiario2="";
        this.valoreAttuale=0;
    }

    /**
     * The Calendar reference is stored as given, so later changes the caller makes to dataEm also
     * show up here.
     */
    public Buono( String benef1,  double valore,  Calendar dataEm) {
        this.beneficiario1 = benef1;
        this.valore = valore;
        this.dataEmissione = dataEm;
        this.tipoBuono = TipoBuono.BuonoOrdinario;
        this.valuta = Valuta.Euro; 
        this.emessoDa = "";
        this.id = "";
        this.beneficiario2="";
        this.valoreAttuale=0;
    }

    public String getBeneficiario1() {
        return beneficiario1;
    }

    public void setBeneficiario1( String beneficiario1) {
        this.beneficiario1 = beneficiario1;
    }

    public String getBeneficiario2() {
        return beneficiario2;
    }

    public void setBeneficiario2( String beneficiario2) {
        this.beneficiario2 = beneficiario2;
    }

    public Calendar getDataEmissione() {
        return dataEmissione;
    }

    public void setDataEmissione( Calendar dataEmissione) {
        this.dataEmissione = dataEmissione;
    }

    public String getEmessoDa() {
        return emessoDa;
    }

    public void setEmessoDa( String emessoDa) {
        this.emessoDa = emessoDa;
    }

    public String getId() {
        return id;
    }

    public void setId( String id) {
        this.id = id;
    }

    public TipoBuono getTipoBuono() {
        return tipoBuono;
    }

    public void setTipoBuono( TipoBuono tipoBuono) {
        this.tipoBuono = tipoBuono;
    }

    public double getValore() {
        return valore;
    }
    
    // converts between lire and euro at 1 EUR = 1936.27 ITL
    public double getValore(Buono.Valuta val){
    	// When no conversion is needed, the stored value comes back unchanged and does not pass
    	// through Tools.double2euro.
    	if (val == valuta)
    		return valore;
    	// Lire to euro: 1,000,000 ITL / 1936.27 is about 516.457, and that result then goes
    	// through Tools.double2euro.
    	if (val == Valuta.Euro){
        	return Tools.double2euro(valore / 1936.27);
    	}
    	else {
    		// Euro to lire: 100 EUR * 1936.27 gives 193627 ITL.
    		return Tools.double2euro(valore * 1936.27);
    	}
    		
    }

    public void setValore( double valore) {
        this.valore = valore;
    }

    public double getValoreAttuale() {
        return valoreAttuale;
    }

    public void setValoreAttuale( double valoreAttuale) {
        this.valoreAttuale = valoreAttuale;
    }

    public Valuta getValuta() {
        return valuta;
    }

    public void setValuta( Valuta valuta) {
        this.valuta = valuta;
    }
     
    @Override
    public String toString(){
    	// Main's table uses this as the text of column 0, for example "BUONO ORDINARIO di 500.0 a
    	// favore di " followed by the beneficiary. The value is the raw stored double, not a
    	// converted amount.
    	return tipoBuono + " di " + valore + " a favore di " +beneficiario1;
    }
    

}
