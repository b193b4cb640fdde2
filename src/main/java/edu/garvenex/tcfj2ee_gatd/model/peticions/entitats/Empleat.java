package edu.garvenex.tcfj2ee_gatd.model.peticions.entitats;

import edu.garvenex.tcfj2ee_gatd.model.comu.Util;
import edu.garvenex.tcfj2ee_gatd.model.usuaris.entitats.Adreca;
import edu.garvenex.tcfj2ee_gatd.model.usuaris.entitats.Contacte;
import edu.garvenex.tcfj2ee_gatd.model.usuaris.entitats.DocIdentitat;
import edu.garvenex.tcfj2ee_gatd.model.usuaris.entitats.Usuari;

import javax.persistence.Column;
import javax.persistence.Entity;

/**
 * Superclasse de la que hereten els empleats de l'empresa i que disposen d'un
 * nombre de la seva seguretat social ({@link #numSS}). 
 */
@Entity
public class Empleat extends Usuari {

	//-------- atributs

	/** Número de la seguretat social. */
	@Column (length=20)
	private String numSS;

	//-------- mètodes interns

	/**
	 * Constructor d'un nou empleat.
	 */
	public Empleat() {
		// JPA uses this no-argument constructor when loading an employee or one of its subclasses.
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
	public Empleat(String nomUsuari, String clauAccess, DocIdentitat docId, Contacte contacte,
			Adreca adreça, String codiIdioma, String numSS) {
		// Usuari does not know numSS, so it is set here after the common attributes. The column
		// holds at most 20 characters.
		super(nomUsuari, clauAccess, docId, contacte, adreça, codiIdioma);
		this.numSS = numSS;
	}

	//-------- mètodes externs

	/**
	 * Retorna el número de la seguretat social de l'empleat.
	 * @return número de la seguretat social
	 */
	public String getNumSS() {
		return numSS;
	}

	/**
	 * Assigna el número de la seguretat social de l'empleat.
	 * @param numSS número de la seguretat social
	 */
	public void setNumSS(String numSS) {
		this.numSS = numSS;
	}

	//-------- mètodes de l'Object

	/**
	 * Retorna en un llenguatge entenedor tots els atributs de l'usuari.
	 * @return Retorna en un llenguatge entenedor tots els atributs de l'usuari
	 */
	@Override
	public String toString() {
		// Appends the social security line to the text built by Usuari, so subclasses without
		// their own toString include it too.
		return super.toString() +
				Util.LS + "SS: " + numSS;
	}

}
