/*
 * Tests HistorialSessio's page history: how avança adds, merges or rewinds entries, how
 * getURIDarrera and getURIPrevia report them, and that the history survives Java serialization as
 * a session attribute.
 */
package edu.garvenex.tcfj2ee_gatd.controlador.usuaris;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.jupiter.api.Test;

/** L'historial de pàgines: avançar, repetir i retrocedir. */
class HistorialSessioTest {

	@Test
	void avançaRepeteixIRetrocedeix() {
		HistorialSessio h = new HistorialSessio();
		h.avança("/a.xhtml", null);
		// Showing the same view with the same query twice adds no entry, so there is still no
		// previous page.
		h.avança("/a.xhtml", null);
		assertNull(h.getURIPrevia());
		h.avança("/b.xhtml", "refPeti=3");
		assertEquals("/a.xhtml", h.getURIPrevia());
		assertEquals("/b.xhtml?refPeti=3", h.getURIDarrera());
		// The same view with a different query string counts as a new page.
		h.avança("/b.xhtml", "refPeti=4");
		assertEquals("/b.xhtml?refPeti=3", h.getURIPrevia());
		// Coming back to a URI already in the history rewinds to that entry, so the previous page
		// becomes /a.xhtml again.
		h.avança("/b.xhtml", "refPeti=3");
		assertEquals("/b.xhtml?refPeti=3", h.getURIDarrera());
		assertEquals("/a.xhtml", h.getURIPrevia());
		h.avança("/a.xhtml", null);
		assertEquals("/a.xhtml", h.getURIDarrera());
		assertNull(h.getURIPrevia());
	}

	@Test
	void esDesaIEsRecuperaAmbLaSessio() throws Exception {
		HistorialSessio h = new HistorialSessio();
		h.avança("/a.xhtml", null);
		h.avança("/b.xhtml", "refPeti=3");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(h);
		}
		// Round trip through ObjectOutputStream and ObjectInputStream; the restored object must
		// keep both entries, and returning to /a.xhtml still rewinds to the start.
		h = (HistorialSessio) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals("/b.xhtml?refPeti=3", h.getURIDarrera());
		h.avança("/a.xhtml", null);
		assertNull(h.getURIPrevia());
	}
}
