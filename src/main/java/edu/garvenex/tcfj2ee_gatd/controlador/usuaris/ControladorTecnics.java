package edu.garvenex.tcfj2ee_gatd.controlador.usuaris;

import edu.garvenex.tcfj2ee_gatd.model.atencio.entitats.Tecnic;
import edu.garvenex.tcfj2ee_gatd.model.peticions.entitats.Seu;
import edu.garvenex.tcfj2ee_gatd.model.usuaris.GATDExcepcioUsuaris;

import java.util.LinkedList;
import java.util.List;

import javax.annotation.security.RolesAllowed;
import javax.faces.bean.ManagedBean;
import javax.faces.bean.RequestScoped;
import javax.faces.model.SelectItem;

/**
 * Controlador de consultes, creació, modificacions d'objectes tecnic per part del controlador
 */

@ManagedBean(name = "tecnics")
@RolesAllowed({ "Controlador" })
@RequestScoped
public class ControladorTecnics extends ControladorUsuaris<Tecnic> {

	/*-----------------------------------------------------
	 * Atributs
	 -----------------------------------------------------*/
	// Nom dels paràmetres utilitzats al formulari de modificar la situació dels tècnics
	private static final String MARCATS = "marcats";

	// Filtre sobre els tècnics
	private FiltreTecnics filtreTecnics = new FiltreTecnics();

	// Atribut utilitzat pel propietat tipus formulari 'codiSeu'. Emmagatzema temporalment
	// el codi de la nova seu on s'assignarà el tècnic. Durant el procés de la vista, el setter
	// associat només hi deixa el codi que ha introduït el controlador sense efectuar cap validació.
	// De la mateixa manera, el mètode getCodiSeu retorna el codi de la seu assignada al tècnic
	// actual sense cap comprovació.
	// Tota la gestió que comporta el canvi i les validacions es fan en validar el tècnic actual.
	private String codiNovaSeu;

	/*-----------------------------------------------------
	 * Mètodes
	 -----------------------------------------------------*/

	/**
	 * Constructor de la classe
	 * 
	 * @throws GATDExcepcioUsuaris Si es produeix algun problema en configurar el controlador o en
	 *             la retornar la sessió d'usuari
	 */
	public ControladorTecnics() throws GATDExcepcioUsuaris {
		super(Tecnic.class);
	}// ctor

	/**
	 * Retorna el filtre dels tècnics
	 *
	 * @return Filtre dels tècnics
	 */
	@Override
	public FiltreTecnics getFiltre() {
		return filtreTecnics;
	}// getFiltre

	/**
	 * Retorna el codi de la constant de llistat de tècnics marcats
	 * 
	 * @return Retorna el codi de la constant de llistat de tècnics marcats
	 */
	public String getMARCATS() {
		return MARCATS;
	}// getMARCATS

	/**
	 * Retorna la seu del tècnic actual
	 * 
	 * @return La seu del tècnic actual
	 */
	public String getCodiSeu() {
		return getActual() == null ? null : getActual().getSeu().getCodi();
	}// getCodiSeu

	/**
	 * Canvia temporalment el codi de la nova seu on s'assignarà el tècnic.
	 * 
	 * Durant el procés de la vista, el setter associat només hi deixa el codi que ha introduït
	 * el controlador sense efectuar cap validació. De la mateixa manera, el mètode getCodiSeu
	 * retorna el codi de la seu assignada al tècnic actual sense cap comprovació.
	 * 
	 * Tota la gestió que comporta el canvi i les validacions es fan en validar el tècnic actual.
	 * 
	 * @param codiSeu Codi de la seu on s'assignarà el tècnic
	 */
	public void setCodiSeu(String codiSeu) {
		codiNovaSeu = codiSeu;
	}// setCodiSeu

	/**
	 * Valida el tècnic actual.
	 * 
	 * @return (boolean) true si és vàlid i false si no.
	 */
	@Override
	protected boolean validaActual() {
		boolean valid = super.validaActual();
		// A més de les validacions generals, un tècnic ha de tenir e-mail i seu

		if (getActual().getContacte().geteMail() == null
				|| getActual().getContacte().geteMail().trim().isEmpty()) {
			pintaError(super.getMsg("de_CalEMail"));
			valid = false;
		}
		// El canvi de seu només es permet si el tècnic no és actiu i la seu existeix
		if (codiNovaSeu != null && !codiNovaSeu.equals(getActual().getSeu().getCodi())) {
			if (getActual().isActiu()) {
				pintaError(super.getMsg("usua_err_SeuTecnicActiu", getActual().getNomUsuari()));
				valid = false;
			} else {
				Seu seu = gUsuaris.cercaSeu(codiNovaSeu);
				if (seu == null) {
					pintaError(super.getMsg("usua_err_SeuNoExisteix", codiNovaSeu));
					valid = false;
				} else {
					getActual().setSeu(seu);
				}
			}
		}
		if (getActual().getSeu() == null || getActual().getSeu().getCodi() == null) {
			pintaError(super.getMsg("de_CalSeu"));
			valid = false;
		}
		getLogger().finer(
				this.getClass().getSimpleName() + "#validaActual() -> " + valid);
		return valid;
	}// validaActual

	/**
	 * Modifica la situació dels tècnics marcats
	 * 
	 * @return Capçalera de la vista a canviar
	 */
	public String modificaSituacioTecnics() {
		String[] noms = null;
		long[] versions = null;
		// Separa els valors rebuts en els arrays de noms i versions (separats pel caràcter :)
		String[] pars = getSessio().getParamsHttp(MARCATS);
		if (pars != null) {
			noms = new String[pars.length];
			versions = new long[pars.length];

			for (int i = 0; i < pars.length; i++) {
				String nv[] = pars[i].split(":");
				noms[i] = nv[0];
				versions[i] = Long.parseLong(nv[1]);
			}
		}

		try {
			gUsuaris.modificaSituacioTecnics(noms, versions);
		}
		catch (GATDExcepcioUsuaris e) {
			pintaError(e);
		}

		// Refresca el llistat de tècnics
		filtra();
		return null;
	}// modificaSituacioTecnics

	/**
	 * Retorna una llista d'elements SelectItem amb les seus disponibles. Forma part de la definició
	 * del dropdown list de selecció de seu.
	 * 
	 * @return Llista d'elements SelectItem amb les seus disponibles
	 */
	public List<SelectItem> getItemsSeus() {
		List<SelectItem> items = new LinkedList<SelectItem>();

		for (Seu s : gUsuaris.getSeus()) {
			items.add(new SelectItem(s.getCodi(), s.getNom()));
		}

		return items;
	}// getItemsSeus

	/**
	 * Retorna una llista d'elements SelectItem amb totes les seus disponibles i null pel filtre.
	 * Forma part de la definició del dropdown list de selecció de seu on el null és utilitzat pel
	 * filtre.
	 * 
	 * @return Llista d'elements SelectItem amb les seus disponibles i null o totes pel filtre
	 */
	public List<SelectItem> getItemsSeusMesTotes() {
		List<SelectItem> items = this.getItemsSeus();
		items.add(0, new SelectItem(null, this.getMsg("totes")));
		return items;
	}// getItemsSeusMesTotes

	/**
	 * Retorna una llista d'elements SelectItem amb totes les seus disponibles i null per indicar
	 * cap. Forma part de la definició del dropdown list de selecció de seu on el null indica cap
	 * seu.
	 * 
	 * @return Llista d'elements SelectItem amb les seus disponibles i null per cap
	 */
	public List<SelectItem> getItemsSeusMesCap() {
		List<SelectItem> items = this.getItemsSeus();
		items.add(0, new SelectItem(null, "------"));
		return items;
	}// getItemsSeusMesCap

	/**
	 * Retorna l'indicatiu de si el tècnic paràmetre és actiu o no en format de text (Si, No)
	 *
	 * @param t
	 *        El tècnic a consultar-ne l'estat d'activitat
	 * @return Si el tècnic és actiu en format de text (Si, No)
	 */
	public String getActiuStr(Tecnic t) {
		return getMsg(t.isActiu() ? "Si" : "No");
	}// getActiuStr(Tecnic)

	/**
	 * Retorna l'indicatiu de si el tècnic actual és actiu o no
	 *
	 * @return Si el tècnic actual és actiu
	 */
	public String getActiuStr() {
		return getActiuStr(getActual());
	}// getActiuStr

	/**
	 * Passa a administrar el tècnic responent al botó Administrar de la taula dels tècnics
	 * 
	 * @return Capçalera de la vista a canviar
	 */
	public String administra() {
		return "administraTecnic";
	}// administra

	/**
	 * Fa l'alta del tècnic actual i, si té èxit, crea un nou tècnic per afegir dades
	 *
	 * @return null perquè és la mateixa pàgina
	 */
	public String alta() {

		if (super.fesAlta()) {
			setActual(new Tecnic());
		}
		return null;
	}// alta

	/**
	 * Intenta fer la baixa del tècnic actual. No permetre la baixa d'un tècnic que és actiu.
	 * 
	 * @return Capçalera de la vista a canviar si té èxit.
	 */
	@Override
	public String baixa() {
		String retorn = null;
		if (getActual().isActiu()) {
			pintaError(getMsg("usua_err_BaixaTecnicActiu", getActual().getNomUsuari()));
		} else {
			retorn = super.baixa();
		}
		return retorn;
	}// baixa

}// class ControladorTecnics
