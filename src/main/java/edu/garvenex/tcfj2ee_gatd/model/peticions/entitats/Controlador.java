package edu.garvenex.tcfj2ee_gatd.model.peticions.entitats;

import edu.garvenex.tcfj2ee_gatd.model.usuaris.entitats.Adreca;
import edu.garvenex.tcfj2ee_gatd.model.usuaris.entitats.Contacte;
import edu.garvenex.tcfj2ee_gatd.model.usuaris.entitats.DocIdentitat;

import javax.persistence.Entity;

/**
 * Empleat que exerceix el rol de <b>controlador</b>.
 */
@Entity
public class Controlador extends Empleat {

	//-------- mètodes interns

	/**
	 * Constructor d'un nou controlador.
	 */
	public Controlador() {
		// Adds no attributes or behaviour. The role is expressed only by the entity type.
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
	 * @param numSS {@link #numSS número de la seguretat social}
	 */
	public Controlador(String nomUsuari, String clauAccess, DocIdentitat docId, Contacte contacte,
			Adreca adreça, String codiIdioma, String numSS) {
		// numSS is passed on to Empleat, which stores it. Usuari receives only the common
		// attributes.
		super(nomUsuari, clauAccess, docId, contacte, adreça, codiIdioma, numSS);
	}
}
