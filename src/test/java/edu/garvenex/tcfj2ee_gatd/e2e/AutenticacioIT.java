/*
 * End-to-end tests of login, the menu each role gets, and logout, using a client, a technician and
 * a controller account.
 */
package edu.garvenex.tcfj2ee_gatd.e2e;

import static edu.garvenex.tcfj2ee_gatd.e2e.Entorn.*;
import static org.junit.jupiter.api.Assertions.*;

import org.htmlunit.WebClient;
import org.htmlunit.html.HtmlPage;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** Entrada, menú per rol i sortida. */
@ExtendWith(Entorn.class)
class AutenticacioIT {

	@Test
	void cadaRolEntraIVeuElSeuMenu() throws Exception {
		// An empty target page lands on the default page, where the usuari element names the
		// logged-in user.
		HtmlPage p = entra("anna", "anna", "");
		assertEquals("Usuari: anna", text(p, "usuari"));
		assertNotNull(p.getElementById("menu:dades"));
		assertNull(p.getElementById("menu:pendents"));

		p = entra("toni", "toni", "");
		assertEquals("Usuari: toni", text(p, "usuari"));
		assertNotNull(p.getElementById("menu:pendents"));
		assertNull(p.getElementById("menu:tecnics"));

		p = entra("carla", "carla", "");
		assertEquals("Usuari: carla", text(p, "usuari"));
		assertNotNull(p.getElementById("menu:tecnics"));
		assertNull(p.getElementById("menu:dades"));
	}

	@Test
	void unaClauErroniaEsRebutja() throws Exception {
		HtmlPage p = entra("anna", "dolenta", "");
		// A wrong key shows errorLogin and no user name.
		assertNotNull(p.getElementById("errorLogin"));
		assertNull(p.getElementById("usuari"));
	}

	@Test
	void despresDeSortirCalTornarAEntrar() throws Exception {
		WebClient wc = navegador();
		HtmlPage p = entra(wc, "anna", "anna", "contingut/clients/dades.xhtml");
		assertNotNull(p.getElementById("form:accepta"));
		// After the menu's logout, a protected page gives the login form again (j_username)
		// instead of the client's data.
		clica(p, "menu:surt");
		p = wc.getPage(URL + "contingut/clients/dades.xhtml");
		assertNotNull(p.getElementById("j_username"));
	}
}
