package edu.garvenex.tcfj2ee_gatd.controlador.usuaris;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** L'historial de pàgines: avançar, repetir i retrocedir. */
class HistorialSessioTest {

	@Test
	void avançaRepeteixIRetrocedeix() {
		HistorialSessio h = new HistorialSessio();
		h.avança("/a.xhtml", null);
		h.avança("/a.xhtml", null);
		assertNull(h.getURIPrevia());
		h.avança("/b.xhtml", "refPeti=3");
		assertEquals("/a.xhtml", h.getURIPrevia());
		assertEquals("/b.xhtml?refPeti=3", h.getURIDarrera());
		h.avança("/b.xhtml", "refPeti=4");
		assertEquals("/b.xhtml?refPeti=3", h.getURIPrevia());
		h.avança("/b.xhtml", "refPeti=3");
		assertEquals("/b.xhtml?refPeti=3", h.getURIDarrera());
		assertEquals("/a.xhtml", h.getURIPrevia());
		h.avança("/a.xhtml", null);
		assertEquals("/a.xhtml", h.getURIDarrera());
		assertNull(h.getURIPrevia());
	}
}
