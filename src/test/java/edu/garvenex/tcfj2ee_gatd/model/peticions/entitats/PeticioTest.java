/*
 * Checks a request's state predicates and its links to a complaint and to a client. Every test
 * starts from requests built on one client with the single-argument constructor. State is forced
 * with setEstat, so the predicate checks cover every Estat value without going through the
 * transitions.
 */
package edu.garvenex.tcfj2ee_gatd.model.peticions.entitats;

import static org.junit.jupiter.api.Assertions.*;

import edu.garvenex.tcfj2ee_gatd.model.peticions.entitats.Peticio.Estat;
import edu.garvenex.tcfj2ee_gatd.model.usuaris.entitats.Adreca;
import edu.garvenex.tcfj2ee_gatd.model.usuaris.entitats.Contacte;
import edu.garvenex.tcfj2ee_gatd.model.usuaris.entitats.DistrictePostal;
import edu.garvenex.tcfj2ee_gatd.model.usuaris.entitats.DocIdentitat;

import org.junit.jupiter.api.Test;

/** Els estats d'una petició i la seva queixa. */
class PeticioTest {

	private final Client client = new Client("anna", "anna", new DocIdentitat("DNI", "1"),
			new Contacte("Anna", null, null, null),
			new Adreca("Barcelona", new DistrictePostal("08001"), "Gran", "1", null, null), "ca");

	private Peticio peticio(Estat estat) {
		Peticio p = new Peticio(client);
		p.setEstat(estat);
		return p;
	}

	@Test
	void elsPredicatsDEstat() {
		for (Estat e : Estat.values()) {
			Peticio p = peticio(e);
			// Pendent is expected for every state except ANULLADA and FINALITZADA. Each assertion
			// carries the state name as its failure message, so a failure shows which state broke.
			assertEquals(e != Estat.ANULLADA && e != Estat.FINALITZADA, p.isPendent(), e.name());
			assertEquals(e == Estat.ASSIGNADA, p.isAssignada(), e.name());
			assertEquals(e == Estat.ACCEPTADA, p.isAcceptada(), e.name());
		}
		Peticio p = peticio(Estat.ASSIGNADA);
		// Both anullat and finalitzat are expected to set their end state, which makes isBaixa
		// true and isPendent false.
		p.anullat();
		assertEquals(Estat.ANULLADA, p.getEstat());
		assertTrue(p.isBaixa() && !p.isPendent());
		p = peticio(Estat.ACCEPTADA);
		p.finalitzat();
		assertEquals(Estat.FINALITZADA, p.getEstat());
		assertTrue(p.isBaixa() && !p.isPendent());
	}

	@Test
	void laQueixaQuedaLligadaALaPeticioIUnaDeNovaDeslligaLAnterior() {
		Peticio p = peticio(Estat.ASSIGNADA);
		assertFalse(p.isQueixada());
		// The first complaint needs alta before it counts as linked. The second, q2, is expected
		// to replace it through its constructor alone, leaving q with a null peticio.
		Queixa q = new Queixa(p, client);
		q.alta();
		assertSame(q, p.getQueixa());
		assertSame(p, q.getPeticio());
		assertTrue(p.isQueixada());
		Queixa q2 = new Queixa(p, client);
		assertSame(q2, p.getQueixa());
		assertNull(q.getPeticio());
		// After baixa the request no longer counts as complained about. Setting the request's
		// complaint to null is expected to clear q2's back link too.
		q2.baixa();
		assertFalse(p.isQueixada());
		p.setQueixa(null);
		assertNull(q2.getPeticio());
	}

	@Test
	void canviarDeClientTreuLaPeticioEncaraNoDesadaDelClientAnterior() {
		// p is never saved. Switching its client to pere is expected to remove it from anna's list
		// and add it to pere's.
		Peticio p = new Peticio(client);
		Client pere = new Client("pere", "pere", new DocIdentitat("DNI", "2"), new Contacte("Pere", null, null, null),
				client.getAdreça(), "ca");
		p.setClient(pere);
		assertTrue(client.getPeticions().isEmpty());
		assertTrue(pere.getPeticions().contains(p));
	}
}
