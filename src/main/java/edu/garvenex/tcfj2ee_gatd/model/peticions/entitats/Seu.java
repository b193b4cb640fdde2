package edu.garvenex.tcfj2ee_gatd.model.peticions.entitats;

import edu.garvenex.tcfj2ee_gatd.model.atencio.entitats.Tecnic;
import edu.garvenex.tcfj2ee_gatd.model.comu.Entitat;
import edu.garvenex.tcfj2ee_gatd.model.comu.Util;
import edu.garvenex.tcfj2ee_gatd.model.usuaris.entitats.Adreca;

import java.util.ArrayList;
import java.util.Collection;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;

/**
 * Classe per a simbolitzar les seus de l'empresa associada al GATD.
 * 
 */
@Entity
@NamedQueries(
{
	// getSeus refers to this query by name. It returns only seus whose dataBaixa is null, sorted
	// by nom.
	@NamedQuery(name = "seusAlta",
		query = "SELECT s FROM Seu s "
			+ "WHERE s.dataBaixa IS NULL "
			+ "ORDER BY s.nom")
})
public class Seu extends Entitat
{
	/**
	 * Codi d'identificació de la seu.
	 */
	@Id
	@Column(length = 10)
	private String codi;
	
	/**
	 * Nom de la seu.
	 */
	@Column(length = 20)
	private String nom;
	
	/**
	 * Tècnics que treballen a la seu.
	 */
	@OneToMany(mappedBy="seu")
	private Collection<Tecnic> tecnics = new ArrayList<Tecnic>();

	/**
	 * Adreça de la seu.
	 */
	@OneToOne(cascade=CascadeType.ALL)
	private Adreca adreça;
			
	/**
	 * Constructor per defecte. Per compliment de l'especificació.
	 */
	public Seu()
	{
	}

	/**
	 * Constructor.
	 */
	public Seu(String codi, String nom, Adreca adreça)
	{
		this();
		this.codi = codi;
		this.nom = nom;
		this.adreça = adreça;
	}

	/**
	 * Retorna el codi identificador de la seu.
	 */
	public String getCodi()
	{
		return codi;
	}
	
	/**
	 * Modifica el codi identificador de la seu.
	 */
	public void setCodi(String codi)
	{
		this.codi = codi;
	}
	
	/**
	 * Retorna el nom de la seu.
	 */
	public String getNom()
	{
		return nom;
	}
	
	/**
	 * Retorna l'adreça de la seu.
	 */
	public Adreca getAdreça()
	{
		return adreça;
	}
	
	/**
	 * Retorna la col.lecció de tècnics associats a una seu.
	 */
	public Collection<Tecnic> getTecnics()
	{
		return tecnics;
	}

	/**
	 * Retorna la cadena breu identificatoria de la instància.
	 */
	public String getBreu()
	{
		// Yields, for example, "[Seu] BCN01" for a seu with codi BCN01.
		return "[" + getClass().getSimpleName() + "] " + codi;
	}

	// Sobreescriptures

	/**
	 * Igualtat entre seus. Dos seus són iguals si tenen el mateix codi.
	 */
	@Override
	public boolean equals(Object altre)
	{
		if(altre == null) return false;
		if(!(altre instanceof Seu)) return false;
		// Equality depends only on codi. A seu whose codi is null is equal to no object.
		if(codi != null && codi.equals(((Seu) altre).getCodi())) return true;
		return false;
	}

	@Override
	public int hashCode() {
		// Agrees with equals: the same codi gives the same hash. A null codi hashes to 0.
		return codi == null ? 0 : codi.hashCode();
	}

	@Override
	public String toString() {
		// Reads tecnics.size(), so the technician collection must be accessible when this is
		// called.
		return
			super.toString() + Util.LS +
			"Codi: " + codi + ", nom: " + nom + ", " +
				"tècnics: " + tecnics.size() + Util.LS +
			"Adreça: " + adreça;
	}
}
