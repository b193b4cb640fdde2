/*
 * End-to-end tests of the client pages, run in declared order because later tests use what earlier
 * ones create. Nuria is registered and then removed, anna adds, lists, complains about and annuls
 * requests, and each step is checked through page messages, field values and, for assignment, the
 * mail a technician receives.
 */
package edu.garvenex.tcfj2ee_gatd.e2e;

import static edu.garvenex.tcfj2ee_gatd.e2e.Entorn.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.htmlunit.WebClient;
import org.htmlunit.html.HtmlPage;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.extension.ExtendWith;

/** La feina dels clients: registre, fitxa, peticions pròpies, queixa i anul·lació. */
@ExtendWith(Entorn.class)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ClientsIT {

	private static final String PETICIONS = "contingut/clients/administraPeticions.xhtml";

	/**
	 * Expects wc to be logged in already. It ticks tambeTancades before filtering so closed
	 * requests also appear, then opens the request page by reference.
	 */
	private static HtmlPage peticio(WebClient wc, String descripcio) throws Exception {
		HtmlPage llista = wc.getPage(URL + PETICIONS);
		omple(llista, "form:tambeTancades", true);
		llista = clica(llista, "form:filtra");
		return wc.getPage(URL + "contingut/peticio.xhtml?refPeti=" + ref(llista, "peticions", descripcio));
	}

	@Test
	@Order(1)
	void elRegistreCreaUnClientQuePotEntrar() throws Exception {
		HtmlPage p = clica(navegador().getPage(URL + "login.xhtml"), "registre");
		omple(p, "form:nomUsuari", "nuria");
		omple(p, "form:clauAcces", "nuria1");
		omple(p, "form:bisClauAcces", "nuria2");
		omple(p, "form:tipusDI", "DNI");
		omple(p, "form:numDI", "77777777G");
		omple(p, "form:nom", "Núria Camps");
		omple(p, "form:eMail", "nuria@localhost");
		omple(p, "form:carrer", "Carrer Llarg");
		omple(p, "form:numero", "8");
		omple(p, "form:poblacio", "Barcelona");
		omple(p, "form:cp", "08001");
		p = clica(p, "form:alta");
		// Mismatched keys are rejected; only the two keys are entered again, so the other fields
		// must survive the failed submit.
		assertTrue(text(p, "missatges").contains("Les dues claus no coincideixen"));
		omple(p, "form:clauAcces", "nuria1");
		omple(p, "form:bisClauAcces", "nuria1");
		p = clica(p, "form:alta");
		assertTrue(text(p, "missatges").contains("S'ha creat l'usuari nuria"));
		assertEquals("Usuari: nuria", text(entra("nuria", "nuria1", ""), "usuari"));
	}

	@Test
	@Order(2)
	void laFitxaDesaCanviaDIdiomaIDonaDeBaixa() throws Exception {
		WebClient wc = navegador();
		// Depends on test 1, which created nuria.
		HtmlPage p = entra(wc, "nuria", "nuria1", "contingut/clients/dades.xhtml");
		omple(p, "form:telefon", "938888888");
		omple(p, "form:cp", "17001");
		p = clica(p, "form:accepta");
		assertTrue(text(p, "missatges").contains("S'ha modificat l'usuari nuria"));
		// Reloading the page checks that the phone and postcode were stored, not just echoed back.
		p = wc.getPage(URL + "contingut/clients/dades.xhtml");
		assertEquals("938888888", p.getElementById("form:telefon").getAttribute("value"));
		assertEquals("17001", p.getElementById("form:cp").getAttribute("value"));
		omple(p, "form:codiIdioma", "es");
		p = clica(p, "form:accepta");
		// The new language applies at once in the same session: the heading is now in Spanish.
		assertEquals("Mis datos", p.getElementsByTagName("h2").get(0).asNormalizedText());
		p = clica(p, "form:baixa");
		// Giving herself the baixa ends the session, and the same credentials then fail.
		assertNotNull(p.getElementById("j_username"));
		assertNotNull(entra("nuria", "nuria1", "").getElementById("errorLogin"));
	}

	@Test
	@Order(3)
	void laLlistaTeLesPropiesITancadesNomesAmbLOpcio() throws Exception {
		HtmlPage p = entra("anna", "anna", PETICIONS);
		String obertes = String.join(" ", files(p, "peticions"));
		assertTrue(obertes.contains("La nevera"));
		// By default only open requests are listed; the closed "El rentaplats" appears only once
		// tambeTancades is ticked, and requests of other clients never appear.
		assertFalse(obertes.contains("El rentaplats") || obertes.contains("El forn"));
		omple(p, "form:tambeTancades", true);
		String totes = String.join(" ", files(clica(p, "form:filtra"), "peticions"));
		assertTrue(totes.contains("La nevera") && totes.contains("El rentaplats"));
		assertFalse(totes.contains("El forn") || totes.contains("La caldera"));
	}

	@Test
	@Order(4)
	void unaNovaPeticioVaAlTecnicMenysCarregatQueRepElCorreu() throws Exception {
		HtmlPage p = entra("anna", "anna", "contingut/clients/novaPeticio.xhtml");
		// The new request form starts with the client's own postcode.
		assertEquals("08001", p.getElementById("form:cp").getAttribute("value"));
		omple(p, "form:descripcio", "El microones no funciona");
		p = clica(p, "form:alta");
		String ref = ref(p, "peticions", "El microones");
		assertTrue(text(p, "missatges").contains("S'ha creat la petició " + ref));
		assertTrue(files(p, "peticions").stream().anyMatch(f -> f.contains("El microones") && f.contains("marta")));
		List<String> correus = correus("marta@localhost");
		// The last mail to marta must carry the new reference and the tecnic.faces link to it.
		assertTrue(correus.get(correus.size() - 1).contains("Se le ha asignado la petición " + ref
				+ ". Puede atenderla en http://localhost:8080/GATD/tecnic.faces?refPeti=" + ref));

		p = clica(p, "nova");
		omple(p, "form:descripcio", "Fora de zona");
		// 25001 matches no branch, so creation is rejected and the form stays open.
		omple(p, "form:cp", "25001");
		p = clica(p, "form:alta");
		assertTrue(text(p, "missatges").contains("El codi postal 25001 no correspon a cap seu"));
		assertNotNull(p.getElementById("form:alta"));
	}

	@Test
	@Order(5)
	void unaQueixaEsDesaIEsTreu() throws Exception {
		WebClient wc = navegador();
		entra(wc, "anna", "anna", PETICIONS);
		HtmlPage p = peticio(wc, "La nevera");
		omple(p, "form:queixada", true);
		omple(p, "form:queixa", "Massa espera");
		p = clica(p, "form:accepta");
		assertTrue(text(p, "missatges").contains("S'ha modificat la petició"));
		assertEquals("Massa espera", p.querySelector(".queixa").asNormalizedText());
		p = peticio(wc, "La nevera");
		// Unticking queixada and saving must empty the shown complaint.
		omple(p, "form:queixada", false);
		p = clica(p, "form:accepta");
		assertEquals("", p.querySelector(".queixa").asNormalizedText());
	}

	@Test
	@Order(6)
	void lAnullacioTancaUnaPendentIEsRebutjaEnUnaTancada() throws Exception {
		WebClient wc = navegador();
		entra(wc, "anna", "anna", PETICIONS);
		// Annuls the request made in test 4; a FINALITZADA request is refused with a message that
		// names its state.
		HtmlPage p = clica(peticio(wc, "El microones"), "form:anulla");
		assertEquals("ANULLADA", peticio(wc, "El microones").querySelector(".estat").asNormalizedText());
		p = clica(peticio(wc, "El rentaplats"), "form:anulla");
		assertTrue(text(p, "missatges").contains("no es pot anul·lar en estat FINALITZADA"));
	}
}
