package edu.garvenex.tcfj2ee_gatd.model.usuaris.entitats;

import edu.garvenex.tcfj2ee_gatd.model.comu.Entitat;
import edu.garvenex.tcfj2ee_gatd.model.comu.Util;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToOne;

/**
 * Aquesta entitat ens permetrà representar els usuaris (el perfil més senzill)
 *  i emmagatzemar totes les seves dades d'identificació, personals i contacte
 */
@Entity
@Inheritance(strategy=InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn (name="CLASSE", discriminatorType=DiscriminatorType.CHAR)
@NamedQueries(@NamedQuery(name="usuarisDocIdentitat", query="SELECT u FROM Usuari u WHERE u.di = :di"))

public class Usuari extends Entitat {
	// Atributs que defineixen l'usuari
	 @Id
	 @Column(length=20, name="NOMUSUARI")
	 private String nomUsuari;
	 @Column(nullable=true, length=20, name="CLAU")
	 private String clauAcces; // Es guarda sense encriptar
	 
	 // Encapsulem cadascun dels apartats que comproven l'usuari, mitjançant 
	 // classes que integren totes les propietats que el defineixen
	 @Embedded
	 @Column(nullable=false)
	 private DocIdentitat di = new DocIdentitat();
	 @Embedded
	 @Column(nullable=false)
	 private Contacte contacte = new Contacte();
	 @OneToOne(cascade = {CascadeType.ALL})
	 @JoinColumn(nullable=false)
	 private Adreca adreça = new Adreca();
	 
	 // La principal preferència de l'usuari (idioma)
	 @Column(nullable=false, length=6)
	 private String codiIdioma;
	 
	 /**
     * Constructor amb inicialització de tots els seus atributs
	 * @param nomUsuari
     * @param clauAccess
     * @param di
     * @param contacte
	 * @param adreça
     * @param codiIdioma
     */
     protected Usuari(String nomUsuari, String clauAccess, DocIdentitat di, Contacte contacte, Adreca adreça, String codiIdioma) {
    	this();
		this.di = di;
    	this.nomUsuari = nomUsuari;
    	this.clauAcces = clauAccess;
    	this.contacte = contacte;
    	this.adreça = adreça;
    	this.codiIdioma = codiIdioma;
     }
     
     /**
      * Constructor per defecte
      */
     public Usuari() {
     }

 	 public void setNomUsuari(String nomUsuari) {
	 	 this.nomUsuari = nomUsuari;
 	 }

  	 public String getNomUsuari() {
 	 	return nomUsuari;
 	 }
 	 
 	public Adreca getAdreça() {
		return adreça;
	}

	public String getCodiIdioma() {
		return codiIdioma;
	}

	public void setCodiIdioma(String codiIdioma) {
		this.codiIdioma = codiIdioma;
	}

	public Contacte getContacte() {
 		return contacte;
 	}

 	public void setClauAcces(String clauAccess) {
 	 	clauAcces = clauAccess;
 	}

 	public String getClauAcces() {
 		return clauAcces;
 	}
 	
 	/**
 	 * Client de les dades del document d'identitat de l'usuari
 	 * @return
 	 */
 	public DocIdentitat getDi() {
		return di;
	}
 	
 	 @Override
 	 public boolean equals(Object altre) {
 		 if(altre == null)
 			 return false;
 		 if(!(altre instanceof Usuari))
 			 return false;
 		 Usuari u = (Usuari) altre;
 		 return !(nomUsuari==null) && nomUsuari.equals(u.nomUsuari); 
 	 }
 	 
 	 @Override 
 	 public int hashCode() {
 		 return nomUsuari==null ? 0 : nomUsuari.hashCode(); 
 	 }
 	 
 	 @Override
 	 public String toString() {
 		 return new StringBuilder(super.toString()).append(Util.LS)
 		 			 .append("Nom d'usuari: ").append(nomUsuari).append(Util.LS)
 					 .append(di).append(Util.LS)
					 .append(contacte).append(Util.LS)
					 .append(adreça).append(Util.LS)
					 .append("Idioma: ").append(codiIdioma).toString();
 	 }
 	 
 	 /**
 	  * Representació breu de l'usuari
 	  */
 	 public String getBreu() {
 		return new StringBuilder("[").append(getClass().getSimpleName()).append("] ").append(nomUsuari).toString();
 	 }
}
