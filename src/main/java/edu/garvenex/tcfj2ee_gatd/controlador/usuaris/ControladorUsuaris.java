package edu.garvenex.tcfj2ee_gatd.controlador.usuaris;

import edu.garvenex.tcfj2ee_gatd.controlador.EJBControlador;
import edu.garvenex.tcfj2ee_gatd.controlador.FiltreAbs;
import edu.garvenex.tcfj2ee_gatd.model.comu.GATDExcepcioExecucio;
import edu.garvenex.tcfj2ee_gatd.model.usuaris.GATDExcepcioUsuaris;
import edu.garvenex.tcfj2ee_gatd.model.usuaris.GestorUsuaris;
import edu.garvenex.tcfj2ee_gatd.model.usuaris.entitats.DocIdentitat;
import edu.garvenex.tcfj2ee_gatd.model.usuaris.entitats.Usuari;

import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.regex.Pattern;

import javax.ejb.EJB;
import javax.faces.bean.ManagedProperty;
import javax.faces.model.SelectItem;

/**
 * Base controller for one user type U. It holds the current user, a second copy of its access key
 * for confirmation, and a list cached from the subclass's filter.
 */
abstract public class ControladorUsuaris<U extends Usuari>
		extends EJBControlador {

	@EJB
	GestorUsuaris gUsuaris;

	@ManagedProperty(value = "#{sessio}")
	private ControladorSessio sessio;

	private final Class<U> classe;

	private U actual;
	private String bisClauAcces;
	private List<U> llista;

	abstract public FiltreAbs getFiltre();

	public void setSessio(ControladorSessio sessio) {
		this.sessio = sessio;
	}

	protected ControladorSessio getSessio() {
		return sessio;
	}

	/**
	 * A blank U is created here so that actual is never null. U needs a public no-argument
	 * constructor, or creaUsuari throws GATDExcepcioExecucio.
	 */
	ControladorUsuaris(Class<U> classe) throws GATDExcepcioUsuaris {
		this.classe = classe;
		setActual(creaUsuari());
	}

	/**
	 * Retorna el nom de l'usuari actual.
	 *
	 * @return El nom de l'usuari actual.
	 */
	public String getNomUsuari() {
		return actual == null ? null : actual.getNomUsuari();
	}

	/**
	 * Fixa el nom de l'usuari actual. Si ja és l'actual, no fa res. Si no, el
	 * carrega de la BD.
	 *
	 * @param nomUsuari
	 *            El nom de l'usuari que cal carregar.
	 */
	public void setNomUsuari(String nomUsuari) {
		getLogger().finer(getClass().getSimpleName() + "#setNomUsuari(" + nomUsuari + ")");
		// The user is reloaded only when the name changes. A current user with no name is always
		// reloaded.
		if (actual == null || actual.getNomUsuari() == null || !actual.getNomUsuari().equals(nomUsuari)) {
			carrega(nomUsuari);
		}
	}

	protected void carrega(String nomUsuari) {
		getLogger().finer(getClass().getSimpleName() + "#carrega(" + nomUsuari + ")");
		U u = gUsuaris.cerca(classe, nomUsuari);
		// If the user is not found, a blank U keeps the requested name so the name is not lost.
		if (u == null) {
			u = creaUsuari();
			if (nomUsuari != null)
				u.setNomUsuari(nomUsuari);
		}
		setActual(u);
	}

	/** Recarrega l'usuari actual des de la BD. */
	public String recarrega() {
		carrega(getNomUsuari());
		// A null outcome keeps JSF on the same view.
		return null;
	}

	private U creaUsuari() throws GATDExcepcioExecucio {
		U retorn;
		try {
			retorn = classe.getConstructor().newInstance();
		} catch (Exception e) {
			getLogger().log(Level.SEVERE, "ControladorUsuaris(" + classe + ")", e);
			throw new GATDExcepcioExecucio(e);
		}
		getLogger().finer("ControladorUsuaris#creaUsuari() -> " + retorn.getBreu());
		return retorn;
	}

	public U getActual() {
		return actual;
	}

	void setActual(U actual) {
		assert actual != null;
		// The confirmation key is reset to the loaded key whenever the user changes, so a typed
		// confirmation is discarded.
		this.actual = actual;
		this.bisClauAcces = actual.getClauAcces();
	}

	public String getBisClauAcces() {
		return bisClauAcces;
	}

	public void setBisClauAcces(String bisClauAccess) {
		this.bisClauAcces = bisClauAccess;
	}

	public Iterable<U> getSequencia() {
		return getLlista();
	}

	public List<SelectItem> getItemsTipusDI() {
		List<SelectItem> items = new LinkedList<>();
		for (DocIdentitat.TIPUS tdi : DocIdentitat.TIPUS.values()) {
			items.add(new SelectItem(tdi.name(), getMsg(tdi.name())));
		}
		return items;
	}

	public List<SelectItem> getItemsTipusDIMesTots() {
		List<SelectItem> items = getItemsTipusDI();
		// The "tots" item has a null value, which FiltreClients.setTipusDI reads as no type
		// filter. Inserting here is possible because getItemsTipusDI builds a new list on every
		// call.
		items.add(0, new SelectItem(null, getMsg("tots")));
		return items;
	}

	//region GESTIÓ DE FILTRES

	protected List<U> getLlista() {
		// The list is cached until filtra() clears it.
		if (llista == null) {
			llista = gUsuaris.llista(getFiltre().getJPQL());
		}
		return llista;
	}

	/** Aplica el filtre. */
	public String filtra() {
		llista = null;
		return null;
	}

	public String netejaFiltre() {
		getFiltre().neteja();
		return filtra();
	}
	//endregion

	//region GESTIÓ DE L'USUARI ACTUAL

	/** Valida i grava l'usuari actual. */
	public String accepta() {
		String anar = null;
		getLogger().finer("ControladorUsuaris#accepta() " + actual.getNomUsuari());
		if (validaActual()) {
			try {
				gUsuaris.actualitza(actual);
				if (sessio.canviaIdiomaUsuari(actual)) {
					// Navigation leaves the view only when the session language changed. Otherwise
					// anar stays null.
					anar = sessio.pagDarrera();
				}
				pintaInfo("fu_InfoModificat", "misg_Exit", actual.getNomUsuari());
			} catch (GATDExcepcioUsuaris e) {
				pintaError(e);
			}
		}
		// This reload runs even after a failed validation or save, so unsaved edits are replaced
		// by the stored user.
		recarrega();
		return anar;
	}

	/**
	 * Valida l'usuari actual.
	 *
	 * <div>
	 * <ul>
	 * <li>Ha d'haver nom d'usuari</li>
	 * <li>Els caràcters han de ser vàlids</li>
	 * <li>L'usuari ha tenir una clau d'accés</li>
	 * <li>La clau d'accés i la bis-clau han de ser iguals</li>
	 * </ul>
	 * </div>
	 *
	 * @return true si no hi ha errors.
	 */
	protected boolean validaActual() {
		assert this.actual != null;
		assert getNomUsuari() != null;
		assert getBisClauAcces() != null;
		getLogger().finer(getClass().getSimpleName() + "#validaActual(). Usuari " + actual.getBreu());

		boolean valid = true;
		// Only letters, digits, '_', '#' and space are allowed. The '+' means an empty name or key
		// fails. Both checks run, so both errors can be shown together.
		Pattern ptrValid = Pattern.compile("[a-zA-Z_0-9# ]+");
		if (!ptrValid.matcher(getActual().getNomUsuari()).matches() || !ptrValid.matcher(getActual().getClauAcces()).matches()) {
			valid = false;
			pintaError(super.getMsg("fu_err_Caracters"));
		}
		if (!actual.getClauAcces().equals(getBisClauAcces())) {
			valid = false;
			pintaError(super.getMsg("fu_err_BisClau"));
		}
		return valid;
	}

	/**
	 * This returns false on a validation or persistence failure. Unlike accepta, it does not
	 * reload.
	 */
	protected boolean fesAlta() {
		boolean exit;
		exit = validaActual();
		if (exit) {
			try {
				gUsuaris.alta(actual);
				pintaInfo("usua_info_UsuariCreat", "misg_Exit", actual.getNomUsuari());
			} catch (GATDExcepcioUsuaris e) {
				exit = false;
				pintaError(e);
			}
		}
		getLogger().finer("ControladorUsuaris#alta(" + actual.getNomUsuari() + ") -> " + exit);
		return exit;
	}

	public String baixa() {
		assert actual != null;
		getLogger().finest("ControladorUsuaris#baixa(" + actual.getNomUsuari() + ")");
		try {
			gUsuaris.baixa(actual);
			pintaInfo("fu_InfoBaixa", "misg_Exit", actual.getNomUsuari());
		} catch (GATDExcepcioUsuaris e) {
			pintaError(e);
		}
		recarrega();
		// If the deletion was saved and the reloaded user is the one logged in, the session is closed.
		if (actual != null && actual.isBaixa() && actual.equals(sessio.getUsuari())) {
			// Si l'usuari es dóna de baixa a ell mateix, se'n fa el log out.
			return sessio.logOut();
		}
		return null;
	}
	//endregion
}
