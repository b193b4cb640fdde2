package edu.garvenex.tcfj2ee_gatd.controlador.peticions;

import edu.garvenex.tcfj2ee_gatd.configuracio.GestorConfiguracio;
import edu.garvenex.tcfj2ee_gatd.controlador.FiltreAbs;
import edu.garvenex.tcfj2ee_gatd.model.comu.Util;
import edu.garvenex.tcfj2ee_gatd.model.peticions.entitats.Peticio;

import java.sql.Timestamp;

/**
 * Classe contenidora del filtre d'ús del llistat de peticions
 */

public class FiltrePeticions extends FiltreAbs {

	/*-----------------------------------------------------
	 * Atributs
	 -----------------------------------------------------*/
	// Propietats que defineixen el filtre
	private String nomClient;
	private String nomTecnic;
	private Long referencia;
	private boolean tambeTancades;
	private String cp;
	private String codiSeu;
	private boolean solsQueixades;
	private boolean solsDemorades;

	/*-----------------------------------------------------
	 * Mètodes
	 -----------------------------------------------------*/
	@Override
	protected void ini() {
		nomClient = null;
		nomTecnic = null;
		referencia = null;
		tambeTancades = false;
		cp = null;
		codiSeu = null;
		solsQueixades = false;
		solsDemorades = false;
	}

	/**
	 * Constructor de la classe
	 */
	public FiltrePeticions() {
		super();
	}// ctor

	/**
	 * Retorna el nom del client que es farà servir al filtre
	 *
	 * @return El nom del client que es farà servir al filtre
	 */
	public String getNomClient() {
		return nomClient;
	}// getNomClient

	/**
	 * Estableix el nom del client a fer servir al filtre.
	 *
	 * @param nomClient
	 *            El nom del client a fer servir al filtre.
	 */
	public void setNomClient(String nomClient) {
		this.nomClient = nomClient;
	}// setNomClient

	/**
	 * Retorna el nom del tècnic que es farà servir al filtre
	 *
	 * @return El nom del tècnic que es farà servir al filtre
	 */
	public String getNomTecnic() {
		return nomTecnic;
	}// getNomTecnic

	/**
	 * Estableix el nom del tècnic a fer servir al filtre.
	 *
	 * @param nomTecnic
	 *            El nom del tècnic a fer servir al filtre.
	 */
	public void setNomTecnic(String nomTecnic) {
		this.nomTecnic = nomTecnic;
	}// setNomTecnic

	/**
	 * Retorna la referencia de la petició que es farà servir al filtre
	 *
	 * @return La referencia de la petició que es farà servir al filtre
	 */
	public Long getReferencia() {
		return referencia;
	}// getReferencia

	/**
	 * Estableix la referencia de la petició a fer servir al filtre.
	 *
	 * @param referencia
	 *            La referencia de la petició a fer servir al filtre.
	 */
	public void setReferencia(Long referencia) {
		this.referencia = referencia;
	}// setReferencia

	/**
	 * Indica si el filtre s'ha d'aplicar només a les peticions actives o també amb les tancades
	 *
	 * @return (Boolean) true si també s'han de retornar les peticions anul·lades o finalitzades,
	 *         false si només les actives.
	 */
	public boolean isTambeTancades() {
		return tambeTancades;
	}// isTambeTancades

	/**
	 * Estableix si el filtre s'ha d'aplicar només a les peticions actives o també amb les tancades
	 *
	 * @param tambeTancades
	 *            (Boolean) true si també s'han de retornar les peticions anul·lades o finalitzades,
	 *            false si només les actives.
	 */
	public void setTambeTancades(boolean tambeTancades) {
		this.tambeTancades = tambeTancades;
	}// setTambeTancades

	/**
	 * Retorna el codi postal a aplicar al filtre
	 *
	 * @return El codi postal a aplicar al filtre
	 */
	public String getCp() {
		return cp;
	}// getCp

	/**
	 * Estableix el codi postal a aplicar al filtre
	 *
	 * @param cp
	 *            El codi postal a aplicar al filtre
	 */
	public void setCp(String cp) {
		this.cp = cp;
	}// setCp

	/**
	 * Retorna el codi de la seu a aplicar al filtre
	 *
	 * @return El codi de la seu a aplicar al filtre
	 */
	public String getCodiSeu() {
		return codiSeu;
	}// getCodiSeu

	/**
	 * Estableix el codi de la seu a aplicar al filtre
	 *
	 * @param codiSeu
	 *            El codi de la seu a aplicar al filtre
	 */
	public void setCodiSeu(String codiSeu) {
		this.codiSeu = codiSeu;
	}// setCodiSeu

	/**
	 * Indica si s'han de mostrar únicament les peticions queixades o no.
	 *
	 * @return Si cal mostrar només les peticions queixades, retorna (boolean) true i si no retorna
	 *         false
	 */
	public boolean isSolsQueixades() {
		return solsQueixades;
	}// isSolsQueixades

	/**
	 * Indica si s'han de mostrar únicament les peticions queixades o no.
	 * 
	 * @param solsQueixades
	 *            Si cal mostrar només les peticions queixades, es marca a (boolean) true i si no a
	 *            false.
	 */
	public void setSolsQueixades(boolean solsQueixades) {
		this.solsQueixades = solsQueixades;
	}// setSolsQueixades

	/**
	 * Indica si s'han de mostrar únicament les peticions demorades o no
	 *
	 * @return Si cal mostrar només les peticions demorades, retorna (boolean) true i si no retorna
	 *         false
	 */
	public boolean isSolsDemorades() {
		return solsDemorades;
	}// isSolsDemorades

	/**
	 * Indica si s'han de mostrar únicament les peticions demorades o no.
	 * 
	 * @param solsDemorades
	 *            Si cal mostrar només les peticions demorades, es marca a (boolean) true i si no
	 *            false.
	 */
	public void setSolsDemorades(boolean solsDemorades) {
		this.solsDemorades = solsDemorades;
	}// setSolsDemorades

	/**
	 * Obté la sentencia JPQL segons els camps establerts del filtre
	 *
	 * @return La sentencia JPQL segons els camps establerts del filtre
	 */
	@Override
	public String getJPQL() {
		netejaJPQL();
		posaSelect("SELECT p FROM Peticio p");
		// Posa els filtres addicionals
		posaAnd("p.client.nomUsuari", nomClient);
		if (referencia != null) {
			posaAnd("p.referencia = " + referencia);
		}
		// En el cas de tancades (anul·lades o finalitzades) només s'hi afegeixen si s'ha marcat
		if (!isTambeTancades()) {
			posaAndNo("p.estat", Peticio.Estat.ANULLADA);
			posaAndNo("p.estat", Peticio.Estat.FINALITZADA);
		}
		posaAnd("p.adreça.dp.codi", cp);
		posaAnd("p.adreça.dp.seu.codi", codiSeu);
		posaAnd("p.tecnic.nomUsuari", nomTecnic);
		if (solsQueixades) {
			posaAnd("p.queixa.dataAlta IS NOT NULL AND p.queixa.dataBaixa IS NULL");
		}
		if (solsDemorades) {
			Timestamp tallAtencio = new Timestamp(
					System.currentTimeMillis()
							- (long) (GestorConfiguracio.getConfig().getLlindarAlertaAtencio()
									* 60.0f * 60.0f * 1000.0f));
			Timestamp tallFi = new Timestamp(System.currentTimeMillis()
					- (long) (GestorConfiguracio.getConfig().getLlindarAlertaFi() * 60.0f * 60.0f
							* 1000.0f));
			String condicio = "(p.estat = " + getEnumStr(Peticio.Estat.ASSIGNADA)
					+ " AND p.dataAlta < '" + tallAtencio.toString() + "'" + ")" + Util.LS + "OR ("
					+ Util.LS + "p.estat = " + getEnumStr(Peticio.Estat.ACCEPTADA)
					+ " AND p.dataAlta < '" + tallFi + "'" + ")";
			posaAnd(condicio);
		}

		getLogger().finer("FiltrePeticions#getJPQL() ->" + Util.LS + getSentencia());
		return getSentencia();
	}// getJPQL

}// FiltrePeticions
