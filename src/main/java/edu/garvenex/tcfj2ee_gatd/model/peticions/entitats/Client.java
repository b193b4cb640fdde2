package edu.garvenex.tcfj2ee_gatd.model.peticions.entitats;

import edu.garvenex.tcfj2ee_gatd.model.comu.Util;
import edu.garvenex.tcfj2ee_gatd.model.usuaris.entitats.Adreca;
import edu.garvenex.tcfj2ee_gatd.model.usuaris.entitats.Contacte;
import edu.garvenex.tcfj2ee_gatd.model.usuaris.entitats.DocIdentitat;
import edu.garvenex.tcfj2ee_gatd.model.usuaris.entitats.Usuari;

import java.util.ArrayList;
import java.util.Collection;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.OneToMany;

/**
 * Són els <b>clients</b> del GATD que formulen les peticions de servei.
 */
@Entity
public class Client extends Usuari {

	//-------- atributs

	/** Peticions enviades pel client. */
	@OneToMany(mappedBy = "client", cascade = CascadeType.ALL)
	private Collection<Peticio> peticions = new ArrayList<Peticio>();

	//-------- mètodes interns

	/**
	 * Constructor d'un nou client.
	 */
	public Client() {
		// JPA uses this no-argument constructor when loading a client.
		super();
	}

	/**
	 * Còpia dels atributs del àmbits d'interès a partir de la informació donada.
	 * @param nomUsuari {@link #nomUsuari nom d'usuari}
	 * @param clauAccess {@link #clauAccess clau d'accés}
	 * @param docId {@link #docId document identificador}
	 * @param contacte {@link #contacte contacte}
	 * @param adreça {@link #adreça adreça real} 
	 * @param codiIdioma {@link #setIdioma(String) idioma de comunicació}
	 */
	public Client(String nomUsuari, String clauAccess, DocIdentitat docId,
			Contacte contacte, Adreca adreça, String codiIdioma) {
		super(nomUsuari, clauAccess, docId, contacte, adreça, codiIdioma);
	}

	//-------- mètodes externs

	/**
	 * Retorna les peticions dutes a terme pel client.
	 * @return conjunt de les {@link Peticio peticions} que ha formulat el client 
	 */
	public Collection<Peticio> getPeticions() {
		// Peticio owns the relation through its client field. Cascade ALL means persisting or
		// removing a client does the same to its petitions.
		assert getLogger() != null;  // de superclasse
		assert peticions != null;
		getLogger().finer(new StringBuilder("Client#getPeticions() id = ").append(getNomUsuari()).
				append(". Peticions: ").append(peticions.size()).append(Util.LS).append(this).toString());
		// Returns the live collection, not a copy. Peticio.lliga adds to it directly, and logging
		// here also prints the whole client.
		return peticions;
	}
}
