// Stand-in for Poste's online bond calculator (buoni_frut.do), which can't be reached from here.
// It is not Poste's: it grows the nominal value at one plain yearly rate, compounded over the days
// from emissione to rimborso, and answers with an HTML table read by Tools.calcoloBuono.
// Start: java stubs/CalcolatoreBuoni.java PORT   then run GBP with -Dgbp.url=http://localhost:PORT/
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CalcolatoreBuoni {

	static final double TASSO = 0.025;
	static final String CODICI = "OTABCDEFGIXlM";

	public static void main(String[] args) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/", scambio -> {
			String pagina = calcola(leggi(new String(scambio.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			byte[] risposta = ("<html><body>" + pagina + "</body></html>").getBytes(StandardCharsets.UTF_8);
			scambio.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
			scambio.sendResponseHeaders(200, risposta.length);
			try (OutputStream os = scambio.getResponseBody()) {
				os.write(risposta);
			}
		});
		server.start();
		System.out.println("CalcolatoreBuoni in ascolto sulla porta " + server.getAddress().getPort());
	}

	static Map<String, String> leggi(String corpo) {
		Map<String, String> campi = new HashMap<>();
		for (String coppia : corpo.split("&")) {
			String[] kv = coppia.split("=", 2);
			campi.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		return campi;
	}

	static String calcola(Map<String, String> campi) {
		String tipo = campi.getOrDefault("tipoBuono", "");
		if (tipo.length() != 1 || CODICI.indexOf(tipo) < 0)
			return "<p>Tipo di buono non previsto</p>";
		LocalDate emissione = data(campi, "emissione");
		LocalDate rimborso = data(campi, "rimborso");
		if (rimborso.isBefore(emissione))
			return "<p>La data di rimborso precede la data di emissione</p>";
		double nominale = Double.parseDouble(campi.get("hdnImporto"));
		if ("ITL".equals(campi.get("divisa")))
			nominale = nominale / 1936.27;
		double lordo = nominale * Math.pow(1 + TASSO, ChronoUnit.DAYS.between(emissione, rimborso) / 365.0);
		double imposta = (lordo - nominale) * 0.125;
		return "<table>"
				+ "<tr><td>Valore lordo</td><td>" + euro(lordo) + "</td></tr>"
				+ "<tr><td>Imposta</td><td>" + euro(imposta) + "</td></tr>"
				+ "<tr><td>Valore netto</td><td>" + euro(lordo - imposta) + "</td></tr>"
				+ "<tr><td>Valore nominale</td><td>" + euro(nominale) + "</td></tr>"
				+ "</table>";
	}

	static LocalDate data(Map<String, String> campi, String nome) {
		return LocalDate.of(Integer.parseInt(campi.get(nome + "Anno")),
				Integer.parseInt(campi.get(nome + "Mese")), Integer.parseInt(campi.get(nome + "Giorno")));
	}

	static String euro(double valore) {
		return new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(Locale.ITALY)).format(valore);
	}
}
