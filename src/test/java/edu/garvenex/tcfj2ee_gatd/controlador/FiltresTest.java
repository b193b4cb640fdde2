/*
 * Unit tests that build each filter bean with plain constructors and check the JPQL text that
 * getJPQL() returns, with clauses joined by Util.LS. Each test sets filter properties, reads the
 * query, then calls neteja() or changes a property to show which clauses come and go. The last
 * test puts a Configuracio into GestorConfiguracio's static field by reflection, so the delay
 * filter can read its thresholds without a running container.
 */
package edu.garvenex.tcfj2ee_gatd.controlador;

import static org.junit.jupiter.api.Assertions.*;

import edu.garvenex.tcfj2ee_gatd.configuracio.Configuracio;
import edu.garvenex.tcfj2ee_gatd.configuracio.GestorConfiguracio;
import edu.garvenex.tcfj2ee_gatd.controlador.peticions.FiltrePeticions;
import edu.garvenex.tcfj2ee_gatd.controlador.usuaris.FiltreClients;
import edu.garvenex.tcfj2ee_gatd.controlador.usuaris.FiltreTecnics;
import edu.garvenex.tcfj2ee_gatd.model.comu.Util;

import java.lang.reflect.Field;

import org.junit.jupiter.api.Test;

/** El JPQL que construeixen els filtres. */
class FiltresTest {

	/**
	 * Prefix of the fully qualified Peticio.Estat constants, which the JPQL writes as enum
	 * literals such as ...Estat.ANULLADA.
	 */
	private static final String ESTAT = "edu.garvenex.tcfj2ee_gatd.model.peticions.entitats.Peticio.Estat.";

	@Test
	void filtreClients() {
		FiltreClients f = new FiltreClients();
		// An empty client filter still keeps the clause that excludes clients with a dataBaixa;
		// the blank line comes from two LS separators with nothing between them.
		String buit = "SELECT c FROM Client c" + Util.LS + Util.LS + "WHERE (c.dataBaixa IS NULL)";
		assertEquals(buit, f.getJPQL());
		f.setTipusDI("DNI");
		// The apostrophe in o'brien must come out doubled as 'o''brien' inside the JPQL string
		// literal.
		f.setNomUsuari("o'brien");
		f.setPatroNomComplet("%Puig%");
		assertEquals(buit + Util.LS + "AND (c.di.tipus = edu.garvenex.tcfj2ee_gatd.model.usuaris.entitats.DocIdentitat.TIPUS.DNI)"
				+ Util.LS + "AND (c.nomUsuari = 'o''brien')" + Util.LS + "AND (c.contacte.nom LIKE '%Puig%')", f.getJPQL());
		// An empty tipusDI counts as no criterion, so the document type clause is dropped.
		f.setTipusDI("");
		assertFalse(f.getJPQL().contains("c.di.tipus"));
		f.neteja();
		assertEquals(buit, f.getJPQL());
	}

	@Test
	void filtreTecnics() {
		FiltreTecnics f = new FiltreTecnics();
		f.setCodiSeu("BCN");
		f.setSolsActius(true);
		assertEquals("SELECT t FROM Tecnic t" + Util.LS + Util.LS + "WHERE (t.dataBaixa IS NULL)" + Util.LS
				+ "AND (t.seu.codi = 'BCN')" + Util.LS + "AND (t.actiu = true)", f.getJPQL());
	}

	@Test
	void filtrePeticionsTancadesQueixadesIDemorades() throws Exception {
		FiltrePeticions f = new FiltrePeticions();
		// With no criteria, the request filter excludes the two closed states, ANULLADA and
		// FINALITZADA.
		assertEquals("SELECT p FROM Peticio p" + Util.LS + Util.LS + "WHERE (p.estat <> " + ESTAT + "ANULLADA)"
				+ Util.LS + "AND (p.estat <> " + ESTAT + "FINALITZADA)", f.getJPQL());
		f.setTambeTancades(true);
		f.setReferencia(5L);
		f.setSolsQueixades(true);
		// tambeTancades drops both state exclusions, so the reference clause becomes the first
		// condition after WHERE.
		assertEquals("SELECT p FROM Peticio p" + Util.LS + Util.LS + "WHERE (p.referencia = 5)" + Util.LS
				+ "AND (p.queixa.dataAlta IS NOT NULL AND p.queixa.dataBaixa IS NULL)", f.getJPQL());

		Configuracio config = new Configuracio();
		config.setLlindarAlertaAtencio(1);
		config.setLlindarAlertaFi(2);
		// A null target in Field.set writes a static field, so the filter sees this config with
		// thresholds 1 and 2.
		Field camp = GestorConfiguracio.class.getDeclaredField("configuracio");
		camp.setAccessible(true);
		camp.set(null, config);
		f.neteja();
		f.setTambeTancades(true);
		f.setSolsDemorades(true);
		String jpql = f.getJPQL();
		// The cut-off timestamps depend on the current time, so only their shape is checked; (?s)
		// lets .* cross line separators, and the dots in ESTAT are escaped for the regex.
		assertTrue(jpql.matches("(?s).*WHERE \\(\\(p\\.estat = " + ESTAT.replace(".", "\\.")
				+ "ASSIGNADA AND p\\.dataAlta < '[-0-9 :.]+'\\).*OR \\(.*p\\.estat = .*ACCEPTADA AND p\\.dataAlta < '[-0-9 :.]+'\\)\\)"),
				jpql);
	}
}
