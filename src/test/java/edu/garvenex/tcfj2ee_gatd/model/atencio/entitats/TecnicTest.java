/*
 * Checks which of a technician's requests count as pending and in what order they come back. Each
 * test builds requests through the helper below, which passes the shared technician and a chosen
 * state to the Peticio constructor. It then asserts on getPendents, getAcceptada and
 * getNumAssignades, and on the effects of accepta, assignat and retiratPendents. The seu, address,
 * client and technician are instance fields, so JUnit's default per-method instance gives each
 * test fresh objects with no requests carried over.
 */
package edu.garvenex.tcfj2ee_gatd.model.atencio.entitats;

import static org.junit.jupiter.api.Assertions.*;

import edu.garvenex.tcfj2ee_gatd.model.peticions.entitats.Client;
import edu.garvenex.tcfj2ee_gatd.model.peticions.entitats.Peticio;
import edu.garvenex.tcfj2ee_gatd.model.peticions.entitats.Peticio.Estat;
import edu.garvenex.tcfj2ee_gatd.model.peticions.entitats.Seu;
import edu.garvenex.tcfj2ee_gatd.model.usuaris.entitats.Adreca;
import edu.garvenex.tcfj2ee_gatd.model.usuaris.entitats.Contacte;
import edu.garvenex.tcfj2ee_gatd.model.usuaris.entitats.DistrictePostal;
import edu.garvenex.tcfj2ee_gatd.model.usuaris.entitats.DocIdentitat;

import java.util.Arrays;
import java.util.Date;

import org.junit.jupiter.api.Test;

/** Les peticions pendents d'un tècnic. */
class TecnicTest {

	private final Seu seu = new Seu("BCN", "Barcelona", null);
	private final Adreca adreça = new Adreca("Barcelona", new DistrictePostal("08001", seu), "Gran", "1", null, null);
	private final Client client = new Client("anna", "anna", new DocIdentitat("DNI", "1"),
			new Contacte("Anna", null, null, "anna@localhost"), adreça, "ca");
	private final Tecnic tecnic = new Tecnic(seu, "toni", "toni", new DocIdentitat("DNI", "2"),
			new Contacte("Toni", null, null, "toni@localhost"), adreça, "ca", null, true);

	/**
	 * The reference is set after construction so each expected order can be read by number.
	 * Several tests ignore the returned request; they only need it to exist for the technician.
	 */
	private Peticio peticio(long ref, Estat estat) {
		Peticio p = new Peticio(new Date(), null, client, adreça, new Contacte(client.getContacte()), "p" + ref,
				tecnic, estat, 0);
		p.setReferencia(ref);
		return p;
	}

	@Test
	void lesPendentsPortenLAcceptadaDavantILesAssignadesDarrereSenseLesAltres() {
		Peticio a = peticio(1, Estat.ASSIGNADA);
		peticio(2, Estat.FINALITZADA);
		Peticio c = peticio(3, Estat.ACCEPTADA);
		peticio(4, Estat.ANULLADA);
		Peticio e = peticio(5, Estat.ASSIGNADA);
		// Expected order c, a, e: the accepted request (ref 3) comes first, then the assigned
		// ones, 1 before 5. The finalised 2 and the annulled 4 are left out, so two requests count
		// as assigned.
		assertEquals(Arrays.asList(c, a, e), tecnic.getPendents());
		assertSame(c, tecnic.getAcceptada());
		assertEquals(2, tecnic.getNumAssignades());
	}

	@Test
	void acceptarPosaLaPeticioDavantIAssignarLaPosaDarrere() {
		Peticio a = peticio(1, Estat.ASSIGNADA);
		Peticio b = peticio(2, Estat.ASSIGNADA);
		assertNull(tecnic.getAcceptada());
		assertEquals(2, tecnic.getNumAssignades());
		// Accepting b, which was created after a, is expected to move it ahead of a, so the
		// pending list becomes b, a.
		tecnic.accepta(b);
		assertEquals(Estat.ACCEPTADA, b.getEstat());
		assertEquals(Arrays.asList(b, a), tecnic.getPendents());
		peticio(4, Estat.FINALITZADA); // posat buida la llista de pendents, que es torna a generar
		Peticio nova = new Peticio(client);
		nova.setReferencia(3L);
		// A request built from the client alone gets its reference by hand and is attached through
		// assignat. It is expected to be ASSIGNADA and to sit at the tail, after b and a.
		tecnic.assignat(nova);
		assertEquals(Estat.ASSIGNADA, nova.getEstat());
		assertEquals(Arrays.asList(b, a, nova), tecnic.getPendents());
		assertTrue(tecnic.getPeticions().iterator().hasNext());
	}

	@Test
	void retirarLesPendentsLesTornaIDeixaNomesLesTancades() {
		Peticio a = peticio(1, Estat.ASSIGNADA);
		Peticio b = peticio(2, Estat.FINALITZADA);
		Peticio c = peticio(3, Estat.ACCEPTADA);
		// The accepted c comes back before the assigned a. Afterwards the technician keeps only
		// the finalised b.
		assertEquals(Arrays.asList(c, a), tecnic.retiratPendents());
		assertTrue(tecnic.getPendents().isEmpty());
		assertEquals(Arrays.asList(b), tecnic.getPeticions());
	}
}
