/*
 * Exercises three pieces of shared model code: how a GATDExcepcio picks its key and arguments, the
 * format and empty cases of Util.parseDate, and DocIdentitat equality.
 */
package edu.garvenex.tcfj2ee_gatd.model.comu;

import static org.junit.jupiter.api.Assertions.*;

import edu.garvenex.tcfj2ee_gatd.model.usuaris.entitats.DocIdentitat;

import java.text.ParseException;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.jupiter.api.Test;

/** Excepcions amb clau, dates i documents d'identitat. */
class ComuTest {

	@Test
	void laClauILesDadesDeLExcepcioSegonsLaTaula() {
		Object[] args = { 1, "x" };
		GATDExcepcio propia = new GATDExcepcio(new RuntimeException("r"), "clau", args);
		assertEquals("clau", propia.getClau());
		assertArrayEquals(args, propia.getAargs());
		// With a null key and a GATDExcepcio as cause, the key and arguments come from the cause.
		// The extra argument "altre" is therefore not kept.
		GATDExcepcio deLaCausa = new GATDExcepcio(propia, null, "altre");
		assertEquals("clau", deLaCausa.getClau());
		assertArrayEquals(args, deLaCausa.getAargs());
		// With a null key and a cause of another type, the key falls back to the cause's toString,
		// "java.lang.IllegalStateException: e", and the given arguments are kept.
		GATDExcepcio altra = new GATDExcepcio(new IllegalStateException("e"), null, "a");
		assertEquals("java.lang.IllegalStateException: e", altra.getClau());
		assertArrayEquals(new Object[] { "a" }, altra.getAargs());
		GATDExcepcio copia = new GATDExcepcio(propia);
		assertSame(propia, copia.getCause());
		assertEquals("clau", copia.getClau());
	}

	@Test
	void parseDate() throws ParseException {
		// The format is year-month-day hour:minute. "2026-12-01 09:30" is expected to equal 1
		// December 2026 at 09:30 in the default time zone.
		assertEquals(new GregorianCalendar(2026, Calendar.DECEMBER, 1, 9, 30).getTime(),
				Util.parseDate("2026-12-01 09:30"));
		assertNull(Util.parseDate(null));
		assertNull(Util.parseDate(""));
		assertThrows(ParseException.class, () -> Util.parseDate("1 de desembre"));
	}

	@Test
	void dosDocumentsSonIgualsPerTipusINumero() {
		assertEquals(new DocIdentitat("DNI", "1"), new DocIdentitat("DNI", "1"));
		assertNotEquals(new DocIdentitat("DNI", "1"), new DocIdentitat("LF", "1"));
		assertNotEquals(new DocIdentitat("DNI", "1"), new DocIdentitat("DNI", "2"));
		// Two documents from the no-argument constructor are expected to be unequal, even to each
		// other's equivalent.
		assertNotEquals(new DocIdentitat(), new DocIdentitat());
		assertNotEquals(new DocIdentitat("DNI", "1"), "DNI 1");
	}
}
