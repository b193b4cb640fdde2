package edu.garvenex.tcfj2ee_gatd.model.peticions.entitats;

import edu.garvenex.tcfj2ee_gatd.configuracio.GestorConfiguracio;
import edu.garvenex.tcfj2ee_gatd.model.atencio.entitats.Tecnic;
import edu.garvenex.tcfj2ee_gatd.model.comu.Entitat;
import edu.garvenex.tcfj2ee_gatd.model.comu.Util;
import edu.garvenex.tcfj2ee_gatd.model.usuaris.entitats.Adreca;
import edu.garvenex.tcfj2ee_gatd.model.usuaris.entitats.Contacte;

import java.util.Date;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToOne;

/**
 * Dóna constància de les peticions que arriben al GATD. Es caracteritza per estar
 * relacionada amb el client.
 * La informació d'una petició es va complementant a mesura que va avançant per 
 * les diferents vies (assignació, acceptació, finalització, ...)
 */
@Entity
@NamedQueries({
	// estat is stored by constant name, so renaming an Estat constant leaves stored rows
	// unreadable, and ORDER BY p.estat sorts alphabetically.
	@NamedQuery(name="totesPeticions", query="SELECT p FROM Peticio p"),
	@NamedQuery(name="totesPeticionsClient", query="SELECT p FROM Peticio p WHERE p.client.nomUsuari = :nomUsu"),
	// No incloure les peticions anul·lades!
	@NamedQuery(name="peticionsPendentsTecnic", query="SELECT p FROM Peticio p WHERE p.tecnic.nomUsuari = :nomUsu AND p.estat <> edu.garvenex.tcfj2ee_gatd.model.peticions.entitats.Peticio.Estat.FINALITZADA AND p.estat <> edu.garvenex.tcfj2ee_gatd.model.peticions.entitats.Peticio.Estat.ANULLADA ORDER BY p.estat ASC, p.referencia ASC"),
})
public class Peticio extends Entitat {

	//-------- constants i tipus enumerats
	
	/**
	 * Possibles estats d'una petició.
	 */
	public enum Estat { 
		/** estat un cop s'ha fet l'alta però abans de ser assignada */
		REBUDA,
		/** estat un cop s'ha fet l'assignació però abans de que el tècnic l'accepti  */
		ASSIGNADA,
		/** estat un cop el tècnic ha acceptat la petició però encara no ha estat finalitzada */
		ACCEPTADA,
		/** estat un cop la petició ha estat finalitzada */
		FINALITZADA,
		/** estat un cop la petició ha estat anul·lada */
		ANULLADA,
	};

	//-------- atributs

	/** Identificador de la petició. */
	@Id
	@GeneratedValue
	private Long referencia;

	/** Client que ha formulat la petició. */
	@ManyToOne (optional=false)
	private Client client;

	/**
	 * Estat en que es troba la Petició. 
	 */
	@Enumerated (EnumType.STRING)
	@Column (nullable=false, length=20)
	private Estat estat = Estat.REBUDA;

	/**
	 * Adreça del client en la que s'ha de prestar el servei. El districte postal 
	 * ha de ser un dels de les seus del GATD. No ha de coincidir necessàriament
	 * amb l'adreça de l'usuari.
	 */
	@OneToOne (cascade = CascadeType.ALL)    // 1 - 1
	@JoinColumn (nullable=false)
	private Adreca adreça = new Adreca();

	/** Descripció de la petició  */
	@Column (length=500)
	private String descripcio;

	/** Contacte per aclarir qüestions sobre la petició. */
	@Embedded    // 1 - 1           
	private Contacte contacte = new Contacte();

	/** Tècnic responsable de la petició  */
	@ManyToOne
	private Tecnic tecnic;

	/** Temps dedicat a la petició. */
	private float temps = 0;

	/** Queixa relacionada amb la petició. */
	@OneToOne (cascade = CascadeType.ALL)
	private Queixa queixa;

	//-------- mètodes interns

	/**
	 * Constructor d'una petició que no és en la BDD
	 */
	public Peticio() {
		super();
	}

	/**
	 * Constructor d'una petició que no és en la BDD amb tots els seus atributs.
	 * @param dataAlta data de l'alta
	 * @param dataBaixa data de la baixa
	 * @param client client que ha formulat la petició
	 * @param adreça adreça on prestar el servei
	 * @param contacte contacte per a la petició
	 * @param descripcio descripció de la petició
	 * @param tecnic tècnic responsable, o nul
	 * @param estat estat de la petició
	 * @param temps temps dedicat
	 */
	public Peticio(Date dataAlta, Date dataBaixa, Client client, Adreca adreça,
			Contacte contacte, String descripcio, Tecnic tecnic, Estat estat, float temps) {
		// lliga(client) adds this petició to the client's collection, so client must not be null.
		// A non-null technician must belong to the seu of the address's postal code.
		this();
		assert tecnic == null || tecnic.getSeu().equals(adreça.getDp().getSeu());
		setDataAlta(dataAlta);
		setDataBaixa(dataBaixa);
		lliga(client);
		lliga(tecnic);
		this.estat = estat;
		this.adreça = adreça;
		this.descripcio = descripcio;
		this.contacte = contacte;
		this.temps = temps;
	}

	/**
	 * Constructor d'una petició que no és en la BDD. Copia el client i la seva
	 * adreça i contacte per defecte.
	 * @param client client que ha demanat el servei.
	 */
	public Peticio(Client client) {
		// The address and contact are copied into new objects, so editing them on the petició
		// leaves the client's own data unchanged.
		this();
		lliga(client);
		this.adreça = new Adreca(client.getAdreça());
		this.contacte = new Contacte(client.getContacte());
	}

	/**
	 * Actualitza els atributs relacionats de la petició i el seu client.
	 * @param cl client que ha formulat la petició
 	 */	
	private void lliga(Client cl) {
		// Deslliga si ja estava lligada: la petició surt de la col·lecció del client anterior.
		if (this.client != null)
			this.client.getPeticions().remove(this);
		this.client = cl;
		cl.getPeticions().add(this);
	}

	/**
	 * Actualitza els atributs relacionats de la petició i el tècnic que 
	 * s'ha assignat a la petició.
	 * @param t tècnic a assignar, o nul
 	 */	
	private void lliga(Tecnic t) {
		// A null technician leaves the petició unassigned and does not call t.posat.
		this.tecnic = t;
		if (t != null)
			t.posat(this);
	}

	//-------- mètodes externs

	/**
	 * Retorna la informació de l'estat de la petició. 
	 * @return estat de la petició
	 */
	public Estat getEstat() {
		return this.estat;
	}

	/**
	 * Assigna atributs de la petició.
	 * @param estat de la petició
	 */
	public void setEstat(Estat estat) {
		this.estat = estat;
	}

	/**
	 * Retorna un identificador que es correspón amb un codi de la taula de
	 * peticions.
	 * @return codi de la petició
	 */
	public Long getReferencia() {
		return this.referencia;
	}

	/**
	 * Assigna un identificador a la petició.
	 * @param referencia de la petició
	 */
	public void setReferencia(Long referencia) {
		this.referencia = referencia;
	}

	/**
	 * Retorna el client que ha formulat la petició.
	 * @return client que ha formulat la petició 
	 */
	public Client getClient() {
		return this.client;
	}

	/**
	 * Este mètode actualitza els atributs de la petició i el seu client.
	 * @param cl client que ha formulat la petició
 	 */	
	public void setClient(Client cl) {
		lliga(cl);
	}

	/**
	 * Retorna l'adreça del client corresponent a la petició.
	 * @return adreça del client de la petició
	 */
	public Adreca getAdreça() {
		return this.adreça;
	}

	/**
	 * Assigna l'adreça del client corresponent a la petició. No actualitza 
	 * l'adreça real del client, que és una dada independent.
	 * @param adreça del client de la petició
	 */
	public void setAdreça(Adreca adreça) {
		this.adreça = adreça;
	}

	/**
	 * Retorna el contacte del client per aclarir qüestions de la petició.
	 * @return informació per contactar amb el client
	 */
	public Contacte getContacte() {
		return this.contacte;
	}

	/**
	 * Assigna el contacte del client per aclarir qüestions de la petició.
	 * @param contacte informació per contactar amb el client
	 */
	public void setContacte(Contacte contacte) {
		this.contacte = contacte;
	}

	/**
	 * Retorna la informació del tècnic responsable de la petició.
	 * @return responsable de la petició
	 */
	public Tecnic getTecnic() {
		return this.tecnic;
	}

	/**
	 * Assigna el tècnic a la petició de manera directa, sense actualitzar el 
	 * tècnic.
	 * @param tecnic responsable de la petició
	 */
	public void setTecnic(Tecnic tecnic) {
		// Only this side is updated. GestorPeticions.assigna pairs this call with t.assignat.
		this.tecnic = tecnic;
	}

	/**
	 * Retorna la queixa associada a la petició.
	 * @return queixa associada a la petició
	 */
	public Queixa getQueixa() {
		return this.queixa;
	}

	/**
	 * Assigna la queixa a la petició. Pot ser nul·la.
	 * Si la petició ja tenia una queixa associada, alliberem l'associació entre 
	 * petició i queixa.
	 * @param queixa queixa associada a la petició
	 */
	public void setQueixa(Queixa queixa) {
		// The old queixa's back-reference is cleared first. setPeticio is a plain setter, so
		// calling it here does not loop back into setQueixa.
		if (this.queixa != null) {
			this.queixa.setPeticio(null);
		}
		this.queixa = queixa;
		if (this.queixa != null) 
			this.queixa.setPeticio(this);
	}

	/**
	 * Retorna la descripció de la petició.
	 * @return descripció de la petició
	 */
	public String getDescripcio() {
		return this.descripcio;
	}

	/**
	 * Assigna la descripció de la petició.
	 * @param descripcio de la petició
	 */
	public void setDescripcio(String descripcio) {
		this.descripcio = descripcio;
	}

	/**
	 * Retorna el temps que s'ha utilitzat per solucionar la petició.
	 * @return temps dedicat a la petició
	 */
	public float getTemps() {
		return this.temps;
	}

	/**
	 * Assigna el temps dedicat a la petició. 
	 * @param temps dedicat a la petició
	 */
	public void setTemps(float temps) {
		this.temps = temps;
	}

	/**
	 * Retorna si la petició no ha estat anul·lada o finalitzada.
	 * @return si la petició no ha estat anul·lada o finalitzada
	 */
	public boolean isPendent() {
		// True for REBUDA, ASSIGNADA and ACCEPTADA.
		return (estat != Estat.ANULLADA && estat != Estat.FINALITZADA);
	}

	/**
	 * Indica si la petició està assignada.
	 * @return si la petició està assignada
	 */
	public boolean isAssignada() {
		return estat.equals(Estat.ASSIGNADA);
	}

	/**
	 * Indica si la petició està acceptada.
	 * @return si la petició està acceptada
	 */
	public boolean isAcceptada() {
		return estat.equals(Estat.ACCEPTADA);
	}

	/**
	 * Anul·la la petició i la dóna de baixa.
	 */
	public void anullat() {
		estat = Estat.ANULLADA;
		baixa();
	}

	/**
	 * Indica que la petició ha estat finalitzada i la dóna de baixa. 
	 */
	public void finalitzat() {
		estat = Estat.FINALITZADA;
		baixa();
	}

	/**
	 * Indica si, per massa temps assignada sense acceptar en el sistema,
	 * cal activar una alerta d'atenció.
	 * @return si cal activar una alerta d'atenció
	 */
	public boolean isAlertaAtencio() {
		// Applies only to ASSIGNADA. The threshold in hours comes from the configuration.
		if (isAssignada() && passa(GestorConfiguracio.getConfig().getLlindarAlertaAtencio()))
			return true;
		else
			return false;
	}

	/**
	 * Indica si, per massa temps pendent en el sistema, cal activar una 
	 * alerta de lentitud.
	 * @return massa temps en el sistema de la Petició
	 */
	public boolean isAlertaFi() {
		assert GestorConfiguracio.getConfig() != null;
		if (isPendent() && passa(GestorConfiguracio.getConfig().getLlindarAlertaFi()))
			return true;
		else
			return false;
	}

	/**
	 * Indica si la petició té queixa o alguna alerta activa.
	 * @return si la petició ha estat alertada
	 */
	public boolean isAlerta() {
		// Any queixa counts here, including one given baixa. isQueixada excludes those, and
		// isDemorada ignores queixes altogether.
		if (queixa != null || isAlertaAtencio() || isAlertaFi())
			return true;
		else
			return false;
	}

	/**
	 * Indica si la petició es considera demorada, és a dir, si té activa l'alerta
	 * d'atenció o la de lentitud segons els llindars de la configuració.
	 * @return si la petició està demorada 
	 */
	public boolean isDemorada() {
		if (isAlertaAtencio() || isAlertaFi())
			return true;
		else
			return false;
	}

	/**
	 * Indica si la petició disposa de queixa no de tipus baixa.
	 * @return s'hi ha queixa
	 */
	public boolean isQueixada() {
		if (queixa != null && !queixa.isBaixa())
			return true;
		else
			return false;
	}

	/**
	 * Indica si la diferencia cronològica entre data d'alta i ara és superior
	 * al nombre d'hores que s'indica com a paràmetre.
	 * @param hores llindar en hores
	 * @return si ha passat el temps estipulat pel llindar
	 */
	private boolean passa(float hores) {
		if (getDataAlta() == null)
			return false;
		// Hours are converted to milliseconds. For example, 1.5 hours gives 1.5 × 3,600,000 =
		// 5,400,000 ms after dataAlta. Without a dataAlta, no threshold is ever passed.
		Date llindar = new Date(getDataAlta().getTime() + (long) (hores * 1000F * 60F * 60F));
		if ((new Date()).compareTo(llindar) > 0)
			return true;
		else
			return false;
	}

	/**
	 * Retorna un breu significatiu de l'entitat.
	 * @return breu significatiu de l'entitat
	 */
	public String getBreu() { return "[" +  getClass().getSimpleName() + "] " + referencia; }

	//-------- mètodes de l'Object

	/**
	 * Indica si la petició formulada és igual.
	 * @param p petició a comparar 
	 * @return si formula la mateixa petició
	 */
	@Override
	public boolean equals(Object p) {
		if (p == this)
			return true;
		if (p == null)
			return false;
		if (!(p instanceof Peticio))
			return false;
		Peticio pt = (Peticio)p;
		// Otherwise equality depends only on referencia, so two different petitions that have not
		// been saved yet are never equal.
		if (referencia != null && referencia.equals(pt.getReferencia()))
			return true;
		else
			return false;
	}

	/**
	 * Retorna la referència de la petició directament.
	 * @return referència de la petició
	 */
	@Override
	public int hashCode() {
		// Consistent with equals. The Long is truncated to its low 32 bits, so 4,294,967,297
		// hashes to 1.
		return referencia == null ? 0 : referencia.intValue();
	}

	/**
	 * Retorna en un llenguatge entenedor els atributs de la petició
	 * @return en un llenguatge entenedor els atributs de la petició
	 */
	@Override
	public String toString() {
		return "-------- ini petició " + Util.LS +
				super.toString() + Util.LS +
				"Referència: " + referencia + ", " +
				"estat: " + estat + 
				", temps: " + temps + Util.LS +
				"Client: " + client + Util.LS +
				"Anar a: " + adreça + Util.LS +
				"Contactar amb: " + contacte + Util.LS +
				"Responsable: " + tecnic + Util.LS +
				"Queixa: " + queixa + Util.LS +
				"-------- fi petició";
	}
}
