/*
 * Keeps a session-scoped stack of visited pages, each a path plus an optional query string. avança
 * pops the top entry when the new page repeats the second-to-last one, leaves the stack alone when
 * it repeats the top one, and otherwise pushes it. getURIPrevia and getURIDarrera return those two
 * entries as URIs, or null when the stack is too short.
 */
package edu.garvenex.tcfj2ee_gatd.controlador.usuaris;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.faces.bean.ManagedBean;
import javax.faces.bean.SessionScoped;

/**
 * Gestiona l'historial de les pàgines visitades en una sessió.
 */
@ManagedBean(name = "historial")
@SessionScoped
public class HistorialSessio implements Serializable {

	private static final long serialVersionUID = 1L;

	private final List<Pagina> pagines;
	private static final Logger logger = Logger.getLogger(HistorialSessio.class.getName());

	public HistorialSessio() {
		pagines = new ArrayList<>();
	}

	private Logger getLogger() {
		return logger;
	}

	void avança(String via, String qs) {
		Pagina pag = new Pagina(via, qs);
		getLogger().finer(getClass().getSimpleName() + "#avança(" + pag.getURI() + ")");
		// Example: with [A, B], visiting A pops B and leaves [A]; visiting B again leaves [A, B]
		// unchanged; visiting C gives [A, B, C].
		if (pag.repeteix(getPrevia())) {
			// Es retrocedeix
			pagines.remove(pagines.size() - 1);
			getLogger().finer("Retrocedit. Pàgs: " + pagines.size());
		} else {
			if (!pag.repeteix(getDarrera())) {
				pagines.add(pag);
				getLogger().finer("Avançat. Pàgs: " + pagines.size());
			} else {
				// Es repeteix, no cal fer res
				getLogger().finer("Repetició. Pàgs: " + pagines.size());
			}
		}
	}

	private Pagina getPrevia() {
		if (pagines.size() < 2) {
			return null;
		}
		return pagines.get(pagines.size() - 2);
	}

	String getURIPrevia() {
		Pagina pag = getPrevia();
		return pag == null ? null : pag.getURI();
	}

	private Pagina getDarrera() {
		return pagines.isEmpty() ? null : pagines.get(pagines.size() - 1);
	}

	String getURIDarrera() {
		Pagina pag = getDarrera();
		return pag == null ? null : pag.getURI();
	}

	/** Classe interna per emmagatzemar cada pàgina de l'historial. */
	private static class Pagina implements Serializable {
		private static final long serialVersionUID = 1L;
		private final String via;
		private final String qs;

		Pagina(String via, String qs) {
			this.via = via;
			this.qs = qs;
		}

		/**
		 * Retorna cert si repeteix la pàgina donada.
		 */
		boolean repeteix(Pagina prec) {
			if (prec == null) {
				return false;
			}
			if (via == null) {
				return true;
			}
			// True when the paths match and either this page has no query string or both query
			// strings are equal, so /a repeats /a?x=1 but /a?x=1 does not repeat /a.
			return !(!via.equals(prec.via) || qs != null) || (via.equals(prec.via) && qs.equals(prec.qs));
		}

		String getURI() {
			return qs == null ? via : via + "?" + qs;
		}
	}
}
