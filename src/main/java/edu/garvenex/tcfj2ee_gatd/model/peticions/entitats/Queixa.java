package edu.garvenex.tcfj2ee_gatd.model.peticions.entitats;

import edu.garvenex.tcfj2ee_gatd.model.comu.Entitat;
import edu.garvenex.tcfj2ee_gatd.model.comu.Util;
import edu.garvenex.tcfj2ee_gatd.model.usuaris.entitats.Usuari;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * Queixa que pot ser associada a una {@link Peticio petició}. 
 */
@Entity
public class Queixa extends Entitat {

	//-------- atributs

	/** Identificador de la queixa. */
	@Id
	private Peticio peticio;

	/** Descripció de la queixa. */
	@Column (length=300)
	private String descripcio;

	/** Qui ha formulat la queixa  */
	private Usuari autor;

	//-------- mètodes interns

	/**
	 * Constructor d'una queixa que no és en la BDD i no està associada a una petició.
	 */
	public Queixa() {
		super();
	}

	/**
	 * Constructor d'una queixa que no és en la BDD.
	 * @param peticio petició referenciada per la queixa 
	 * @param descripcio descripció de la queixa
	 * @param autor qui ha formulat la queixa
	 * @param dataAlta data de l'alta
	 * @param dataBaixa data de la baixa
	 */
	public Queixa(Peticio peticio, String descripcio, Usuari autor, Date dataAlta, Date dataBaixa) {
		// A null date leaves the inherited value untouched instead of overwriting it.
		this();
		if (dataAlta != null)
			setDataAlta(dataAlta);
		if (dataBaixa != null)
			setDataBaixa(dataBaixa);
		// L'actualització de la petició que enllaça amb la queixa es fa amb la crida lliga
		lliga(peticio);
		this.descripcio = descripcio;
		this.autor = autor;
	}

	/**
	 * Constructor d'una nova queixa que no és en la BDD.
	 * @param peticio petició referenciada per la queixa 
	 * @param autor qui ha formulat la queixa
	 */
	public Queixa(Peticio peticio, Usuari autor) {
		this(peticio, null, autor, null, null);
	}

	/**
	 * Actualitza els atributs de la queixa i la petició a la que referencia.
	 * @param p petició referenciada per la queixa 
 	 */	
	private void lliga(Peticio p) {
		// p must not be null. p.setQueixa(this) detaches p's previous queixa and sets this.peticio
		// again.
		this.peticio = p;
		p.setQueixa(this);
	}

	//-------- mètodes externs

	/**
	 * Retorna la petició que origina la queixa.
	 * @return petició associada
	 */
	public Peticio getPeticio() {
		return peticio;
	}

	/**
	 * Assigna informació sobre la petició.
	 * @param peticio petició sobre el que es refereix la queixa 
	 */
	public void setPeticio(Peticio peticio) {
		// This is a plain setter used by Peticio.setQueixa. Calling lliga here instead would
		// recurse.
		this.peticio = peticio;
	}

	/**
	 * Retorna la descripció de la queixa.
	 * @return descripció de la queixa
	 */
	public String getDescripcio() {
		return descripcio;
	}

	/**
	 * Assigna la descripció de la queixa.
	 * @param descripcio de la queixa
	 */
	public void setDescripcio(String descripcio) {
		this.descripcio = descripcio;
		assert getLogger() != null;
		getLogger().finer(new StringBuilder("Queixa#setDescripcio \"").append(this.descripcio).append("\"").toString());
	}

	/**
	 * Retorna qui ha formulat la queixa.
	 * @return usuari que ha redactat la queixa
	 */
	public Usuari getAutor() {
		return autor;
	}

	/**
	 * Assigna l'autor de la queixa.
	 * @param autor de la queixa
	 */
	public void setAutor(Usuari autor) {
		this.autor = autor;
	}

	//-------- mètodes de l'Object

	/**
	 * Retorna els atributs de la queixa en un llenguatge entenedor.
	 * @return informació sobre la queixa
	 */
	@Override
	public String toString() {
		// Only the referencia and the user name are printed. Peticio.toString prints its queixa,
		// so printing the whole petició would recurse.
		return super.toString() + Util.LS +
				"Petició: " + (peticio == null ? null : peticio.getReferencia()) + Util.LS +
				"Autor: " + (autor == null ? null : autor.getNomUsuari()) + Util.LS +
				"Descripció: " + descripcio;
	}

}
