package edu.garvenex.tcfj2ee_gatd.model.atencio.entitats;

import edu.garvenex.tcfj2ee_gatd.model.comu.Util;
import edu.garvenex.tcfj2ee_gatd.model.peticions.entitats.Empleat;
import edu.garvenex.tcfj2ee_gatd.model.peticions.entitats.Peticio;
import edu.garvenex.tcfj2ee_gatd.model.peticions.entitats.Seu;
import edu.garvenex.tcfj2ee_gatd.model.usuaris.entitats.Adreca;
import edu.garvenex.tcfj2ee_gatd.model.usuaris.entitats.Contacte;
import edu.garvenex.tcfj2ee_gatd.model.usuaris.entitats.DocIdentitat;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.PostLoad;
import javax.persistence.Transient;

/**
 * Tecnic d'atencio.
 */

@Entity
@NamedQueries({ //
		// Technicians eligible for assignment at a site: only active ones, matched on the site
		// code.
		@NamedQuery(name = "tecnicsActiusSeu", query = "SELECT t FROM Tecnic t WHERE t.seu.codi = :codiSeu AND t.actiu = true") //
})
public class Tecnic extends Empleat {

	/**
	 * Si el tecnic es actiu.
	 */
	private boolean actiu;

	/**
	 * La seu a la que ressideix.
	 */
	@ManyToOne(optional = false)
	private Seu seu;

	/**
	 * Peticions de les quals es o ha estat el tecnic assignat.
	 */
	@OneToMany(mappedBy = "tecnic")
	private Collection<Peticio> peticions = new LinkedList<Peticio>();

	/**
	 * Conte les peticions pendents d'aquest tecnic. No es persisteix; es
	 * calcula a partir de les peticions quan cal.
	 * 
	 * @see #getPendents()
	 */
	@Transient
	private List<Peticio> pendents;

	/**
	 * Crea el tecnic buit, constructor explicit per JPA.
	 */
	public Tecnic() {
		super();
		// Gives the empty technician a placeholder site so seu is not null before the provider
		// loads the real one.
		seu = new Seu();
	}

	/**
	 * Crea un tecnic amb els parametres donats.
	 * 
	 * @see Empleat#Empleat(String, String, DocIdentitat, Contacte, Adreca,
	 *      String, String).
	 * @param seu
	 *            No pot ser <code>null</code>.
	 */
	public Tecnic(Seu seu, String nomUsuari, String clauAccess, DocIdentitat di, Contacte contacte, Adreca adreça,
			String codiIdioma, String numSS, boolean actiu) {
		super(nomUsuari, clauAccess, di, contacte, adreça, codiIdioma, numSS);
		// lliga rather than a plain assignment, so the site's technician collection also gets this
		// technician.
		lliga(seu);
		this.actiu = actiu;
	}

	@PostLoad
	private void neteja() {
		// Drops the cached pending list so the next use rebuilds it from peticions; runs after
		// every load.
		pendents = null;
	}

	/**
	 * Si el tecnic es actiu (susceptible a la assignacio) o passiu (no
	 * susceptible a la assignacio).
	 */
	public boolean isActiu() {
		return actiu;
	}

	public void setActiu(boolean actiu) {
		this.actiu = actiu;
	}

	/**
	 * Posa una peticio a aquest Tecnic.
	 */
	public void posat(Peticio p) {
		peticions.add(p);
		// posat does not change the request state, so the cache is rebuilt rather than updated.
		neteja();
	}

	public Iterable<Peticio> getPeticions() {
		return peticions;
	}

	public Seu getSeu() {
		return seu;
	}

	public void setSeu(Seu seu) {
		// seu must not be null here: getBreu is called on it before lliga.
		getLogger().finer(getClass().getSimpleName() + "#setSeu(" + seu.getBreu() + ")");
		lliga(seu);
	}

	/**
	 * Lliga aquest tecnic amb la seu donada.
	 * 
	 * @param s
	 *            No pot ser <code>null</code>.
	 */
	private void lliga(Seu s) {
		// Deslliga si ja estava lligat.
		if (seu != null) {
			// Removes this technician from the previous site so it is not left listed there.
			seu.getTecnics().remove(this);
		}
		seu = s;
		s.getTecnics().add(this);
	}

	/**
	 * Retorna la peticio acceptada, que es la primera de les pendents.
	 * 
	 * @return La peticio acceptada, <code>null</code> si no te cap peticio
	 *         acceptada.
	 */
	public Peticio getAcceptada() {
		if (getLPendents().isEmpty()) {
			return null;
		}
		// Only the first pending entry can be the accepted one, since getLPendents and accepta put
		// accepted requests in front.
		return getLPendents().get(0).isAcceptada() ? getLPendents().get(0) : null;
	}

	/**
	 * Accepta la peticio donada i la posa la primera de les pendents.
	 * 
	 * @param peti
	 *            La peticio a acceptar.
	 */
	public void accepta(Peticio peti) {
		// The request must already have a technician. Removing it first keeps it from being listed
		// twice before moving it to the front.
		assert peti.getTecnic() != null;
		getLPendents().remove(peti);
		peti.setEstat(Peticio.Estat.ACCEPTADA);
		getLPendents().add(0, peti);
	}

	/**
	 * Indica al tecnic que te una assignacio pendent.
	 * 
	 * @param peti
	 *            La peticio a posar al tecnic.
	 */
	public void assignat(Peticio peti) {
		peti.setEstat(Peticio.Estat.ASSIGNADA);
		// La llista de pendents es genera abans d'afegir-hi la peticio, perque no hi sigui dos cops.
		getLPendents().add(peti);
		peticions.add(peti);
	}

	/**
	 * Retira les peticions pendents assignades a aquest tecnic.
	 * 
	 * @return Les peticions pendents retirades, per a que siguin reassignades.
	 */
	public Collection<Peticio> retiratPendents() {
		// retorn is the cached list itself; neteja only drops the reference, so retorn keeps the
		// removed requests.
		Collection<Peticio> retorn = getPendents();
		peticions.removeAll(getPendents());
		neteja();
		getLogger().finer("Tecnic#retiraPendents()." + " " + getBreu() + " Retirat " + retorn.size()
				+ " peticions pendents, en queden " + getPendents().size());
		return retorn;
	}

	// Returns the cached list itself, so changes made through it change the cache.
	public Collection<Peticio> getPendents() {
		return getLPendents();
	}

	/**
	 * S'obte el nombre de peticions pendents sense comptar-hi la que s'estigui
	 * gestionant (val a dir la possiblement acceptada).
	 */
	public int getNumAssignades() {
		// Example: 3 pending with the first one accepted gives 2; with none accepted, 3.
		return getAcceptada() == null ? getPendents().size() : getPendents().size() - 1;
	}

	/**
	 * Retorna la llista de les peticions pendents.
	 * 
	 * @return La llista, que es genera a partir de les peticions si no s'ha fet
	 *         abans, amb l'acceptada al davant i despres les assignades.
	 */
	private List<Peticio> getLPendents() {
		// Built lazily: accepted requests go to the front, assigned ones to the back in iteration
		// order, any other state is left out. With several accepted, the last one iterated comes
		// first.
		if (pendents == null) {
			pendents = new LinkedList<Peticio>();
			for (Peticio p : peticions) {
				if (p.isAcceptada()) {
					pendents.add(0, p);
				} else if (p.isAssignada()) {
					pendents.add(p);
				}
			}
		}
		return pendents;
	}

	@Override
	public String toString() {
		StringBuilder result = new StringBuilder(super.toString());
		result.append(Util.LS).append("Seu: ").append(seu).append(", actiu: ").append(Util.fmt(actiu)).append(", ");
		result.append("peticions: ").append(peticions.size());
		return result.toString();
	}
}
