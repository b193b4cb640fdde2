package edu.garvenex.tcfj2ee_gatd.model.usuaris.entitats;

import edu.garvenex.tcfj2ee_gatd.model.comu.Entitat;
import edu.garvenex.tcfj2ee_gatd.model.peticions.entitats.Seu;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQuery;

/**
 * Entitat que representa un districte postal
 *  i la seu que li correspon
 */
@Entity
@NamedQuery(name="totsDP", query="SELECT dp FROM DistrictePostal dp")
public class DistrictePostal extends Entitat {
	// Atributs
	@Id
	@Column(length=5)
	private String codi;
	private Seu seu;
	
	/**
	 * Constructor buit
	 */
	public DistrictePostal() {
	}

	/**
	 * Constructor que amb els valors que inicialitza l'entitat
	 * @param codi
	 * @param seu
	 */
	public DistrictePostal(String codi, Seu seu) {
		this.codi = codi;
		this.seu = seu;
	}
	
	/**
	 * Segon constructor que amb els valors que inicialitza l'entitat
	 * @param codi
	 */
	public DistrictePostal(String codi) {
		this(codi, null);
	}
	
	/**
	 * Client de la propietat Codi
	 * @return
	 */
	public String getCodi() {
		return codi;
	}
	
	/**
	 * Mutador de la propietat Codi
	 * @param codi
	 */
	public void setCodi(String codi) {
		this.codi = codi;
	}
	
	/**
	 * Client de la propietat seu
	 * @return
	 */
	public Seu getSeu() {
		return seu;
	}

	/**
	 * Mutador de la propietat Seu
	 * @param seu
	 */
	public void setSeu(Seu seu) {
		this.seu = seu;
	}
}
