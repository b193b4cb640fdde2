/*
 * End-to-end tests of the technicians' pages, run in declared order because each test changes the
 * shared request data that later ones read. Toni and marta log in, open requests by reference
 * through tecnic.faces, and accept or finish them, while the tests check list order, states and
 * the controls each state offers.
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

/**
 * La feina dels tècnics sobre les dades inicials: toni té acceptada "La
 * rentadora" i assignada "La nevera"; marta té assignada "El forn".
 */
@ExtendWith(Entorn.class)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class AtencioIT {

	/**
	 * Pending requests page; entra opens it after login.
	 */
	private static final String PENDENTS = "contingut/tecnics/atenPeticions.xhtml";

	private static HtmlPage obre(WebClient wc, String ref) throws Exception {
		// The request reference goes in the refPeti query parameter, the same form as the link in
		// the assignment mail.
		return wc.getPage(URL + "tecnic.faces?refPeti=" + ref);
	}

	/** Toni obre "La nevera" i en consulta la fitxa del client, anna. */
	private static HtmlPage fitxaDAnna(WebClient wc) throws Exception {
		// Toni logs in on the pending list, the "La nevera" row gives the reference, and
		// consultaClient opens that request's client card.
		HtmlPage p = obre(wc, ref(entra(wc, "toni", "toni", PENDENTS), "peticions", "La nevera"));
		return clica(p, "form:consultaClient");
	}

	@Test
	@Order(1)
	void laLlistaTeNomesLesPendentsPropies() throws Exception {
		List<String> files = files(entra("toni", "toni", PENDENTS), "peticions");
		// Exactly two rows: the accepted request comes before the assigned one.
		assertEquals(2, files.size());
		assertTrue(files.get(0).contains("ACCEPTADA") && files.get(0).contains("La rentadora"));
		assertTrue(files.get(1).contains("ASSIGNADA") && files.get(1).contains("La nevera"));
	}

	@Test
	@Order(2)
	void lEnllaçDelCorreuObreLaPeticioAssignadaDespresDEntrar() throws Exception {
		String ref = ref(entra("marta", "marta", PENDENTS), "peticions", "El forn");
		// A fresh browser starts at the request URL and must land on that request after logging
		// in.
		HtmlPage p = entra(navegador(), "marta", "marta", "tecnic.faces?refPeti=" + ref);
		assertEquals("Petición asignada", p.getElementsByTagName("h2").get(0).asNormalizedText());
		assertEquals(ref, p.querySelector(".referencia").asNormalizedText());
		assertNotNull(p.getElementById("form:accepta"));
	}

	@Test
	@Order(3)
	void acceptarLaPosaAlDavantDeLaLlista() throws Exception {
		WebClient wc = navegador();
		String ref = ref(entra(wc, "marta", "marta", PENDENTS), "peticions", "El forn");
		// Accepting returns to the list, where the request now heads the list as ACCEPTADA.
		HtmlPage p = clica(obre(wc, ref), "form:accepta");
		List<String> files = files(p, "peticions");
		assertTrue(files.get(0).startsWith(ref) && files.get(0).contains("ACCEPTADA"));
	}

	@Test
	@Order(4)
	void finalitzarAmbTempsLaTancaIAmbZeroEsRebutja() throws Exception {
		WebClient wc = navegador();
		String ref = ref(entra(wc, "marta", "marta", PENDENTS), "peticions", "El forn");
		HtmlPage p = obre(wc, ref);
		// A time of 0 is rejected with a message, and the page stays on the request so 1.5 can be
		// entered and sent.
		omple(p, "form:temps", "0");
		p = clica(p, "form:finalitza");
		assertTrue(text(p, "missatges").contains("Hay que entrar el tiempo dedicado"));
		omple(p, "form:temps", "1.5");
		p = clica(p, "form:finalitza");
		assertFalse(String.join(" ", files(p, "peticions")).contains("El forn"));
		assertEquals("FINALITZADA", obre(wc, ref).querySelector(".estat").asNormalizedText());
	}

	@Test
	@Order(5)
	void acceptarUnaSegonaFinalitzaLaPrimeraAmbElSeuTemps() throws Exception {
		WebClient wc = navegador();
		HtmlPage llista = entra(wc, "toni", "toni", PENDENTS);
		String rentadora = ref(llista, "peticions", "La rentadora");
		HtmlPage p = obre(wc, ref(llista, "peticions", "La nevera"));
		omple(p, "form:temps", "2");
		// Toni already has "La rentadora" accepted, so accepting "La nevera" with a time of 2
		// closes the former with that time and leaves one row.
		p = clica(p, "form:accepta");
		List<String> files = files(p, "peticions");
		assertEquals(1, files.size());
		assertTrue(files.get(0).contains("La nevera") && files.get(0).contains("ACCEPTADA"));
		p = obre(wc, rentadora);
		assertEquals("FINALITZADA", p.querySelector(".estat").asNormalizedText());
		assertTrue(p.asNormalizedText().contains("2.0"));
	}

	@Test
	@Order(6)
	void laFitxaDelClientLlistaLesSevesPeticions() throws Exception {
		HtmlPage p = fitxaDAnna(navegador());
		assertEquals("anna", text(p, "nomClient"));
		String totes = String.join(" ", files(p, "peticions"));
		assertTrue(totes.contains("La rentadora") && totes.contains("La nevera") && totes.contains("El rentaplats"));
		// "El forn" belongs to a different client, so it must not be on anna's card.
		assertFalse(totes.contains("El forn"));
	}

	@Test
	@Order(7)
	void unaPeticioTancadaSObreNomesPerConsultar() throws Exception {
		WebClient wc = navegador();
		// "El rentaplats" is reached from anna's card because it is already FINALITZADA; for it
		// the accept, finish and time controls must all be absent.
		HtmlPage p = obre(wc, ref(fitxaDAnna(wc), "peticions", "El rentaplats"));
		assertEquals("FINALITZADA", p.querySelector(".estat").asNormalizedText());
		assertNull(p.getElementById("form:accepta"));
		assertNull(p.getElementById("form:finalitza"));
		assertNull(p.getElementById("form:temps"));
	}
}
