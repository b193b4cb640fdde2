/*
 * End-to-end tests of the controller pages, run in declared order because they change shared data.
 * Carla filters requests and clients, deactivates technicians, edits and removes technicians and
 * clients, and creates new ones, while the tests check lists, messages and whether affected users
 * can still log in. Test 1 reads pere's data before test 6 removes him, so the order matters.
 */
package edu.garvenex.tcfj2ee_gatd.e2e;

import static edu.garvenex.tcfj2ee_gatd.e2e.Entorn.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.htmlunit.WebClient;
import org.htmlunit.html.HtmlCheckBoxInput;
import org.htmlunit.html.HtmlPage;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.extension.ExtendWith;

/** La feina dels controladors: totes les peticions, els tècnics i els clients. */
@ExtendWith(Entorn.class)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ControladorsIT {

	private static final String CONTROLADORS = "contingut/controladors/";

	/**
	 * Clears the form first so each call tests one criterion alone. Rows are joined with newlines,
	 * so a [^\n]* match means exactly one row.
	 */
	private static String filtra(HtmlPage p, String camp, Object valor) throws Exception {
		p = clica(p, "form:neteja");
		omple(p, camp, valor);
		return String.join("\n", files(clica(p, "form:filtra"), "peticions"));
	}

	private static HtmlPage marca(HtmlPage p, String nom) throws Exception {
		// Each checkbox value begins with the user name and a colon, so the prefix picks one
		// technician's row.
		HtmlCheckBoxInput c = p.getFirstByXPath("//input[@name='marcats' and starts-with(@value,'" + nom + ":')]");
		c.setChecked(true);
		return clica(p, "form:modificaSituacio");
	}

	private static HtmlPage fitxa(WebClient wc, String llista, String nom) throws Exception {
		// Opens the list and follows the link whose text is the user name.
		return ((HtmlPage) wc.getPage(URL + CONTROLADORS + llista)).getAnchorByText(nom).click();
	}

	@Test
	@Order(1)
	void elFiltreRestringeixLesPeticions() throws Exception {
		HtmlPage p = entra("carla", "carla", CONTROLADORS + "administraPeticions.xhtml");
		String totes = String.join("\n", files(p, "peticions"));
		// The default list holds open requests only, so the closed "El rentaplats" is absent.
		assertTrue(totes.contains("La caldera") && !totes.contains("El rentaplats"));
		String filtrades = filtra(p, "form:nomClient", "pere");
		assertTrue(filtrades.contains("La caldera") && !filtrades.contains("anna"));
		assertTrue(filtra(p, "form:codiSeu", "GIR").matches("[^\n]*La caldera[^\n]*"));
		assertTrue(filtra(p, "form:solsDemorades", true).matches("[^\n]*La caldera[^\n]*"));
		// These fields are filled on the first page, not on the pages that filtra returned;
		// together they must leave only the closed, complained-about "El rentaplats".
		omple(p, "form:tambeTancades", true);
		omple(p, "form:solsQueixades", true);
		filtrades = String.join("\n", files(clica(p, "form:filtra"), "peticions"));
		assertTrue(filtrades.matches("[^\n]*El rentaplats[^\n]*"));
	}

	@Test
	@Order(2)
	void desactivarUnTecnicPassaLesPendentsAlCompanyIEsRebutjaDeixarLaSeuSenseActius() throws Exception {
		// The mail count is taken first, so any mail to marta after toni is deactivated shows his
		// pending requests went to her.
		int abans = correus("marta@localhost").size();
		HtmlPage p = entra("carla", "carla", CONTROLADORS + "tecnics.xhtml");
		p = marca(p, "toni");
		List<String> files = files(p, "form:tecnics");
		assertTrue(files.stream().anyMatch(f -> f.contains("toni") && f.contains("No")));
		assertTrue(correus("marta@localhost").size() > abans);
		// Jordi is Girona's only active technician, so deactivating him is refused and his row
		// still shows Sí.
		p = marca(p, "jordi");
		assertTrue(text(p, "missatges").contains("La seu Girona es quedaria sense cap tècnic actiu"));
		assertTrue(files(p, "form:tecnics").stream().anyMatch(f -> f.contains("jordi") && f.contains("Sí")));
		p = clica(entra("carla", "carla", CONTROLADORS + "administraPeticions.xhtml"), "form:neteja");
		omple(p, "form:nomTecnic", "toni");
		// A blank result shows no request is still held by toni.
		assertTrue(String.join("", files(clica(p, "form:filtra"), "peticions")).isBlank());
	}

	@Test
	@Order(3)
	void laFitxaDelTecnicDesaIRebutjaCanviarSeuIBaixaSiEsActiu() throws Exception {
		WebClient wc = navegador();
		entra(wc, "carla", "carla", CONTROLADORS + "tecnics.xhtml");
		HtmlPage p = fitxa(wc, "tecnics.xhtml", "jordi");
		omple(p, "form:mobil", "699999999");
		p = clica(p, "form:accepta");
		assertTrue(text(p, "missatges").contains("S'ha modificat l'usuari jordi"));
		assertEquals("699999999", p.getElementById("form:mobil").getAttribute("value"));
		omple(p, "form:codiSeu", "BCN");
		p = clica(p, "form:accepta");
		// Jordi is still active after test 2, so a change of branch and the baixa are both
		// refused.
		assertTrue(text(p, "missatges").contains("No es pot canviar la seu del tècnic actiu jordi"));
		p = clica(p, "form:baixa");
		assertTrue(text(p, "missatges").contains("No es pot donar de baixa el tècnic actiu jordi"));
	}

	@Test
	@Order(4)
	void unNouTecnicEsCreaSenseEMailEsRebutjaIInactiuEsDonaDeBaixa() throws Exception {
		WebClient wc = navegador();
		HtmlPage p = entra(wc, "carla", "carla", CONTROLADORS + "nouTecnic.xhtml");
		omple(p, "form:nomUsuari", "xavi");
		omple(p, "form:clauAcces", "xavi");
		omple(p, "form:bisClauAcces", "xavi");
		omple(p, "form:numDI", "88888888H");
		omple(p, "form:nom", "Xavi Mas");
		omple(p, "form:cp", "08002");
		omple(p, "form:codiSeu", "BCN");
		p = clica(p, "form:alta");
		// A technician cannot be created without an e-mail; a client in test 7 is created without
		// one.
		assertTrue(text(p, "missatges").contains("Cal l'e-mail"));
		omple(p, "form:eMail", "xavi@localhost");
		p = clica(p, "form:alta");
		assertTrue(text(p, "missatges").contains("S'ha creat l'usuari xavi"));
		// After creation the form is emptied, ready for another entry.
		assertEquals("", p.getElementById("form:nomUsuari").getAttribute("value"));
		// Unlike the active jordi, xavi can be given the baixa at once and then disappears from
		// the list.
		p = clica(fitxa(wc, "tecnics.xhtml", "xavi"), "form:baixa");
		assertTrue(text(p, "missatges").contains("S'ha donat de baixa l'usuari xavi"));
		assertNull(((HtmlPage) wc.getPage(URL + CONTROLADORS + "tecnics.xhtml")).getFirstByXPath(
				"//a[text()='xavi']"));
	}

	@Test
	@Order(5)
	void elFiltreDeClientsPerPatroIPerDocument() throws Exception {
		HtmlPage p = entra("carla", "carla", CONTROLADORS + "clients.xhtml");
		// The pattern goes into a LIKE, so %Puig% matches any full name containing Puig.
		omple(p, "form:patroNomComplet", "%Puig%");
		List<String> files = files(clica(p, "form:filtra"), "form:clients");
		assertEquals(1, files.size());
		assertTrue(files.get(0).startsWith("anna"));
		p = clica(p, "form:neteja");
		omple(p, "form:tipusDI", "PASSAPORT");
		files = files(clica(p, "form:filtra"), "form:clients");
		assertEquals(1, files.size());
		assertTrue(files.get(0).startsWith("pere"));
	}

	@Test
	@Order(6)
	void laFitxaDelClientDesaILaBaixaElTreu() throws Exception {
		WebClient wc = navegador();
		entra(wc, "carla", "carla", CONTROLADORS + "clients.xhtml");
		HtmlPage p = fitxa(wc, "clients.xhtml", "pere");
		omple(p, "form:telefon", "973000000");
		p = clica(p, "form:accepta");
		assertTrue(text(p, "missatges").contains("S'ha modificat l'usuari pere"));
		p = clica(p, "form:baixa");
		assertTrue(text(p, "missatges").contains("S'ha donat de baixa l'usuari pere"));
		assertNull(((HtmlPage) wc.getPage(URL + CONTROLADORS + "clients.xhtml")).getFirstByXPath("//a[text()='pere']"));
		// Once removed, pere can no longer log in.
		assertNotNull(entra("pere", "pere", "").getElementById("errorLogin"));
	}

	@Test
	@Order(7)
	void unNouClientEsCrea() throws Exception {
		WebClient wc = navegador();
		HtmlPage p = entra(wc, "carla", "carla", CONTROLADORS + "nouClient.xhtml");
		omple(p, "form:nomUsuari", "oriol");
		omple(p, "form:clauAcces", "oriol");
		omple(p, "form:bisClauAcces", "oriol");
		omple(p, "form:numDI", "99999999J");
		omple(p, "form:cp", "17001");
		p = clica(p, "form:alta");
		assertTrue(text(p, "missatges").contains("S'ha creat l'usuari oriol"));
		assertEquals("", p.getElementById("form:nomUsuari").getAttribute("value"));
		assertNotNull(((HtmlPage) wc.getPage(URL + CONTROLADORS + "clients.xhtml")).getFirstByXPath("//a[text()='oriol']"));
	}
}
