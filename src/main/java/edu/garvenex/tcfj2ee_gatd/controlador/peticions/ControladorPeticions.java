package edu.garvenex.tcfj2ee_gatd.controlador.peticions;

import edu.garvenex.tcfj2ee_gatd.controlador.EJBControlador;
import edu.garvenex.tcfj2ee_gatd.controlador.usuaris.ControladorSessio;
import edu.garvenex.tcfj2ee_gatd.model.comu.Util;
import edu.garvenex.tcfj2ee_gatd.model.peticions.GATDExcepcioPeticions;
import edu.garvenex.tcfj2ee_gatd.model.peticions.GestorPeticions;
import edu.garvenex.tcfj2ee_gatd.model.peticions.entitats.Client;
import edu.garvenex.tcfj2ee_gatd.model.peticions.entitats.Peticio;
import edu.garvenex.tcfj2ee_gatd.model.peticions.entitats.Queixa;
import edu.garvenex.tcfj2ee_gatd.model.usuaris.GestorUsuaris;

import java.util.List;
import java.util.logging.Level;

import javax.annotation.PostConstruct;
import javax.annotation.security.RolesAllowed;
import javax.ejb.EJB;
import javax.faces.bean.ManagedBean;
import javax.faces.bean.ManagedProperty;
import javax.faces.bean.RequestScoped;

/**
 * Controlador d'objectes peticio
 */

@ManagedBean(name = "peticions")
@RolesAllowed({ "Client", "Tecnic", "Controlador" })
@RequestScoped
public class ControladorPeticions extends EJBControlador {

	/*-----------------------------------------------------
	 * Atributs
	 -----------------------------------------------------*/
	@EJB
	private GestorPeticions gPeticions;
	@EJB
	private GestorUsuaris gUsuaris;
	@ManagedProperty(value = "#{sessio}")
	private ControladorSessio sessio;

	private FiltrePeticions filtrePeticions;
	private Peticio peti;
	private Queixa queixa;
	private List<Peticio> peticions;

	/*-----------------------------------------------------
	 * Mètodes
	 -----------------------------------------------------*/

	/**
	 * Constructor de la classe
	 */
	public ControladorPeticions() {
		super();
		// Construeix una peticio per guardar-hi la info del formulari que
		// comenca a omplir l'usuari
		this.setPeti(new Peticio());
		this.queixa = new Queixa();
		this.filtrePeticions = new FiltrePeticions();
	}// ctor

	/**
	 * Mètode a executar després de construir el controlador i les seves injeccions. Utilitzat per
	 * establir els valors inicials del controlador.
	 */
	@PostConstruct
	public void ini() {
		String ref = sessio.getParamHttp(".*refPeti");
		try {
			// Si s'ha especificat una referència de petició, hi cerca la petició real per deixar-la
			// carregada dins el controlador.
			if (ref != null) {
				setPeti(gPeticions.cerca(Long.parseLong(ref)));
			}
			
		} catch (Throwable e) {
			getLogger().log(Level.SEVERE,
					"*** ERROR INESPERAT a " + this.getClass().getSimpleName() + "#ini()", e);
		}
	}

	/**
	 * Estableix el controlador de sessió associat
	 * 
	 * @param sessio
	 *            Controlador de sessió associat
	 */
	public void setSessio(ControladorSessio sessio) {
		this.sessio = sessio;
	}

	/**
	 * Retorna el filtre de les peticions
	 * 
	 * @return Filtre de les peticions
	 */
	public FiltrePeticions getFiltre() {
		return filtrePeticions;
	}

	/**
	 * Situa el controlador sobre la peticio amb la referencia donada
	 * 
	 * @param referencia
	 *            Referencia de la petició a cercar
	 */
	public void setRefPeti(Long referencia) {
		if (referencia != null) {
			try {
				Peticio p = gPeticions.cerca(referencia);
				assert (p != null);
				setPeti(p);
				getLogger().finer(
						this.getClass().getSimpleName() + "#setRefPeti(" + referencia + "). "
								+ "Estat " + peti.getEstat().name() + ". " + "Versió "
								+ peti.getVersio());
			}
			catch (Exception e) {
				getLogger().log(Level.FINE,
						"ControladorPeticions#setRefPeti(" + referencia + ")", e.toString());
				pintaError(this.getMsg("err_excp_Inesperat", e.toString()));
			}
		}

	}// setRefPeti

	/**
	 * Retorna la referència de la petició carregada al controlador
	 * 
	 * @return la referència de la petició carregada al controlador
	 */
	public Long getRefPeti() {
		return peti == null ? null : peti.getReferencia();
	}

	/**
	 * Retorna la petició carregada dins el controlador
	 * 
	 * @return la petició carregada dins el controlador
	 */
	public Peticio getPeti() {
		if (peti == null) {
			setPeti(new Peticio());
		}
		return peti;
	}

	/**
	 * Canvia la petició sobre la que es treballa
	 * 
	 * @param peti
	 *            Nova petició en curs de treball
	 */
	private void setPeti(Peticio peti) {
		this.peti = peti;
		queixa = (this.peti.getQueixa() == null) ? new Queixa() : peti.getQueixa();
	}// setPeti

	/**
	 * Retorna la queixa associada a la petició en curs
	 *
	 * @return La queixa de la petició en curs
	 */
	public Queixa getQueixa() {
		return queixa;
	}// getQueixa

	/**
	 * Indica si una petició és queixada o no
	 *
	 * @return Retorna true si és queixada, false si no.
	 */
	public boolean getQueixada() {
		if (peti.getQueixa() != null && !peti.getQueixa().isBaixa()) {
			return true;
		}
		return false;
	}// isQueixada

	/**
	 * Indica si una petició és queixada o no. En marcar-la com a queixada també s'hi inclou
	 * l'usuari que fa la queixa; en desmarcar-la, es dona de baixa la queixa.
	 *
	 * @param queixada
	 *            Valor de qeuixada o no queixada
	 */
	public void setQueixada(boolean queixada) {
		getLogger().finer("ControladorPeticions#setQueixada(" + queixada + ")");
		if (queixada) {
			queixa.alta();
			queixa.setAutor(sessio.getUsuari());
			peti.setQueixa(queixa);
		} else {
			queixa.baixa();
		}
	}// setQueixada

	/**
	 * Aplica el filtre seleccionat al llistat de peticions
	 */
	public String filtra() {
		peticions = gPeticions.llista(filtrePeticions.getJPQL());
		return null;
	}

	/**
	 * Neteja el filtre actual i mostra totes les peticions
	 */
	public String netejaFiltre() {
		getFiltre().neteja();
		return filtra();
	}

	/**
	 * Retorna el llistat de les peticions aplicant el filtre indicat en el nom de client
	 *
	 * @param nomClient
	 *            Nom del client que es vol mostrar
	 * @return Llistat de peticions definit pel filtre i el client donat
	 */
	public List<Peticio> getPeticions(String nomClient) {
		assert (nomClient != null);
		assert (filtrePeticions != null);

		if (peticions == null || !nomClient.equals(filtrePeticions.getNomClient())) {
			// S'afegeix el nom de client al filtre i es llisten les peticions d'acord hi això
			filtrePeticions.setNomClient(nomClient);
			peticions = gPeticions.llista(filtrePeticions.getJPQL());
		}
		return peticions;
	}// getPeticions (nom de l'usuari)

	/**
	 * Retorna el llistat de totes les peticions
	 *
	 * @return Llistat de totes les peticions
	 */
	public List<Peticio> getPeticions() {
		assert (filtrePeticions != null);

		if (peticions == null) {
			try {
				peticions = gPeticions.llista(filtrePeticions.getJPQL());
			}
			catch (Exception e) {
				getLogger()
						.log(Level.FINE, "ControladorPeticions#getPeticions()", e.toString());
				pintaError(this.getMsg("err_excp_Inesperat", e.toString()));
			}
		}
		return peticions;
	}// getPeticions (anònimes)

	/**
	 * Crea una nova peticio per afegir dades
	 */
	public void nova(String nomClient) {
		Client cl = gUsuaris.cerca(Client.class, nomClient);
		assert (cl != null);
		setPeti(new Peticio(cl));
	}// nova

	/**
	 * Fa l'alta de la petició del controlador
	 *
	 * @return Capçalera de la vista a canviar
	 */
	public String alta(String nomClient) {
		boolean exit = false;
		getLogger().fine("ControladorPeticions#alta()");

		// Es situa el client
		Client client = gUsuaris.cerca(Client.class, nomClient);
		assert (client != null);
		peti.setClient(client);
		try {
			gPeticions.novaPeticio(peti);
			exit = true;
			pintaInfo("fp_InfoCreada", "misg_Exit", peti.getReferencia());
		}
		catch (GATDExcepcioPeticions e) {
			getLogger().log(Level.FINE,
					"ControladorPeticions#alta(), alta de: " + Util.LS + peti, e);
			pintaError(e);
		}
		catch (Exception e) {
			getLogger().log(Level.FINE,
					"ControladorPeticions#alta(), alta de: " + Util.LS + peti, e);
			pintaError(this.getMsg("err_excp_Inesperat", e.toString()));
		}

		// Retorna la pàgina per canviar de vista o null si cal el mateix formulari
		return exit ? "administraPeticions" : null;
	}// alta

	/**
	 * Accepta els canvis de la petició del controlador
	 *
	 * @return Capçalera de la vista a canviar
	 */
	public String accepta() {
		getLogger().finer(
				"ControladorPeticions#accepta(). " + "peti.referencia = " + peti.getReferencia());
		try {
			this.setPeti(gPeticions.guarda(peti));
			pintaInfo("fp_InfoModificada", "misg_Exit", peti.getReferencia());
		}
		catch (GATDExcepcioPeticions e) {
			pintaError(e);
		}
		catch (Exception e) {
			getLogger().log(Level.FINE, "ControladorPeticions#accepta()" + peti, e);
			pintaError(this.getMsg("err_excp_Inesperat", e.toString()));
		}
		getLogger().finer("ControladorPeticions#accepta(). " + "Acceptat canvis " + peti);
		return null;
	}// accepta

	/**
	 * Anulla la petició del controlador
	 *
	 * @return Capçalera de la vista a canviar
	 */
	public String anulla() {
		getLogger().finer(
				"ControladorPeticions#anulla(). " + "peti.referencia = " + peti.getReferencia());
		try {
			gPeticions.anulla(peti);
		}
		catch (GATDExcepcioPeticions e) {
			pintaError(e);
		}
		catch (Exception e) {
			getLogger().log(Level.FINE, "ControladorPeticions#accepta()" + peti, e);
			pintaError(this.getMsg("err_excp_Inesperat", e.toString()));
		}
		return null;
	}// anulla

}// ControladorPeticions
