package edu.garvenex.tcfj2ee_gatd.e2e;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import jakarta.mail.Message;
import jakarta.mail.internet.MimeMessage;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.htmlunit.WebClient;
import org.htmlunit.html.DomElement;
import org.htmlunit.html.HtmlCheckBoxInput;
import org.htmlunit.html.HtmlElement;
import org.htmlunit.html.HtmlPage;
import org.htmlunit.html.HtmlSelect;
import org.htmlunit.html.HtmlTable;
import org.htmlunit.html.HtmlTableRow;
import org.htmlunit.html.HtmlTextArea;
import org.htmlunit.html.HtmlInput;
import org.junit.jupiter.api.extension.BeforeAllCallback;
import org.junit.jupiter.api.extension.ExtensionContext;

/**
 * Entorn de les proves d'extrem a extrem: un cop per execució engega GreenMail
 * a 127.0.0.1:25 i Payara Micro amb target/GATD.war sobre un --rootdir nou, i
 * els atura en acabar. Ofereix ajudants per navegar amb HtmlUnit.
 */
public class Entorn implements BeforeAllCallback, ExtensionContext.Store.CloseableResource {

	public static final String URL = "http://localhost:8080/GATD/";

	private static GreenMail correu;
	private static Process payara;

	@Override
	public void beforeAll(ExtensionContext context) throws Exception {
		if (payara != null) {
			return;
		}
		correu = new GreenMail(new ServerSetup(25, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		correu.start();
		File rootdir = Files.createTempDirectory("gatd").toFile();
		payara = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-jar",
				"target/payara-micro.jar", "--nocluster", "--postbootcommandfile", "payara/postboot.txt",
				"--rootdir", rootdir.getPath(), "--deploy", "target/GATD.war", "--port", "8080")
				.redirectErrorStream(true).redirectOutput(new File("target/payara-it.log")).start();
		context.getRoot().getStore(ExtensionContext.Namespace.GLOBAL).put(Entorn.class, this);
		long limit = System.currentTimeMillis() + 300_000;
		while (!respon()) {
			if (System.currentTimeMillis() > limit || !payara.isAlive()) {
				throw new IllegalStateException("Payara Micro no ha arrencat: vegeu target/payara-it.log");
			}
			Thread.sleep(1000);
		}
	}

	private static boolean respon() {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(URL + "login.xhtml").openConnection();
			return c.getResponseCode() == 200;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public void close() throws Exception {
		payara.destroy();
		payara.waitFor();
		correu.stop();
	}

	/** Un navegador nou, sense sessió. */
	public static WebClient navegador() {
		WebClient wc = new WebClient();
		wc.getOptions().setCssEnabled(false);
		return wc;
	}

	/** Demana la pàgina donada amb un navegador nou i hi entra com a l'usuari donat. */
	public static HtmlPage entra(String usuari, String clau, String pagina) throws Exception {
		return entra(navegador(), usuari, clau, pagina);
	}

	public static HtmlPage entra(WebClient wc, String usuari, String clau, String pagina) throws Exception {
		HtmlPage login = wc.getPage(URL + pagina);
		((HtmlInput) login.getElementById("j_username")).setValue(usuari);
		((HtmlInput) login.getElementById("j_password")).setValue(clau);
		return clica(login, "entra");
	}

	public static HtmlPage clica(HtmlPage p, String id) throws Exception {
		return ((HtmlElement) p.getElementById(id)).click();
	}

	/** Omple el camp donat: text, àrea de text, desplegable o casella. */
	public static void omple(HtmlPage p, String id, Object valor) {
		DomElement e = p.getElementById(id);
		if (e instanceof HtmlSelect) {
			((HtmlSelect) e).getOptionByValue(valor.toString()).setSelected(true);
		} else if (e instanceof HtmlCheckBoxInput) {
			((HtmlCheckBoxInput) e).setChecked((Boolean) valor);
		} else if (e instanceof HtmlTextArea) {
			((HtmlTextArea) e).setText(valor.toString());
		} else {
			((HtmlInput) e).setValue(valor.toString());
		}
	}

	/** Text de l'element donat. */
	public static String text(HtmlPage p, String id) {
		return p.getElementById(id).asNormalizedText();
	}

	/** El text de cada fila de dades de la taula donada. */
	public static List<String> files(HtmlPage p, String idTaula) {
		List<String> retorn = new ArrayList<>();
		HtmlTable t = (HtmlTable) p.getElementById(idTaula);
		for (HtmlTableRow r : t.getBodies().get(0).getRows()) {
			retorn.add(r.asNormalizedText());
		}
		return retorn;
	}

	/** La referència de la fila de la taula donada que conté el text donat. */
	public static String ref(HtmlPage p, String idTaula, String text) {
		for (String fila : files(p, idTaula)) {
			if (fila.contains(text)) {
				return fila.split("\\s")[0];
			}
		}
		throw new AssertionError("No hi ha cap fila amb " + text + " a " + files(p, idTaula));
	}

	/** Els correus rebuts per l'adreça donada, en ordre d'arribada. */
	public static List<String> correus(String adreça) throws Exception {
		List<String> retorn = new ArrayList<>();
		for (MimeMessage m : correu.getReceivedMessages()) {
			if (m.getRecipients(Message.RecipientType.TO)[0].toString().equals(adreça)) {
				retorn.add(m.getSubject() + "\n" + m.getContent());
			}
		}
		return retorn;
	}
}
