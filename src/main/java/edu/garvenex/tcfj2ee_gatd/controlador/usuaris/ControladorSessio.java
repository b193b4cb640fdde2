package edu.garvenex.tcfj2ee_gatd.controlador.usuaris;

import edu.garvenex.tcfj2ee_gatd.model.usuaris.GestorUsuaris;
import edu.garvenex.tcfj2ee_gatd.model.usuaris.entitats.Usuari;

import java.io.Serializable;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ejb.EJB;
import javax.faces.application.ViewHandler;
import javax.faces.bean.ManagedBean;
import javax.faces.bean.ManagedProperty;
import javax.faces.bean.SessionScoped;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

/**
 * Controlador de la sessió de l'usuari: l'usuari connectat, el seu idioma,
 * l'historial de pàgines, els paràmetres http i el log out.
 */
@ManagedBean(name = "sessio")
@SessionScoped
public class ControladorSessio implements Serializable {

	private static final long serialVersionUID = 1L;

	@EJB
	private GestorUsuaris gUsuaris;

	@ManagedProperty(value = "#{historial}")
	private HistorialSessio historial;

	/** Idioma de la sessió. Comença amb el de l'usuari connectat. */
	private Locale locale;

	private static final Logger logger = Logger.getLogger(ControladorSessio.class.getName());

	public void setHistorial(HistorialSessio historial) {
		this.historial = historial;
	}

	private ExternalContext getEC() {
		return FacesContext.getCurrentInstance().getExternalContext();
	}

	/**
	 * Retorna el nom de l'usuari connectat, o null si no n'hi ha cap.
	 */
	public String getNomUsuari() {
		return getEC().getRemoteUser();
	}

	/**
	 * Retorna l'usuari connectat, o null si no n'hi ha cap.
	 */
	public Usuari getUsuari() {
		return gUsuaris.cerca(Usuari.class, getNomUsuari());
	}

	/**
	 * Retorna el valor del primer paràmetre http el nom del qual encaixa amb
	 * l'expressió regular donada, o null si no n'hi ha cap.
	 */
	public String getParamHttp(String regex) {
		for (Map.Entry<String, String> e : getEC().getRequestParameterMap().entrySet()) {
			if (e.getKey().matches(regex)) {
				return e.getValue();
			}
		}
		return null;
	}

	/**
	 * Retorna tots els valors del paràmetre http donat, o null si no hi és.
	 */
	public String[] getParamsHttp(String nom) {
		return getEC().getRequestParameterValuesMap().get(nom);
	}

	/**
	 * Mostra la pàgina donada com a resposta de la petició en curs, sense
	 * redirecció, perquè els controladors de la petició la segueixin servint.
	 */
	public void vesA(String pag) {
		FacesContext ctx = FacesContext.getCurrentInstance();
		ViewHandler vh = ctx.getApplication().getViewHandler();
		ctx.setViewRoot(vh.createView(ctx, vh.deriveViewId(ctx, pag)));
		ctx.renderResponse();
	}

	/**
	 * Retorna l'idioma de la sessió.
	 */
	public Locale getLocale() {
		if (locale == null) {
			Usuari u = getUsuari();
			if (u == null) {
				FacesContext ctx = FacesContext.getCurrentInstance();
				return ctx.getApplication().getViewHandler().calculateLocale(ctx);
			}
			locale = new Locale(u.getCodiIdioma());
		}
		return locale;
	}

	/**
	 * Si l'usuari és el connectat i n'ha canviat l'idioma, la sessió pren el
	 * nou idioma.
	 *
	 * @return true si ha canviat l'idioma de la sessió.
	 */
	public boolean canviaIdiomaUsuari(Usuari usuari) {
		if (usuari.getNomUsuari() == null || !usuari.getNomUsuari().equals(getNomUsuari())
				|| usuari.getCodiIdioma() == null
				|| usuari.getCodiIdioma().equals(getLocale().getLanguage())) {
			return false;
		}
		locale = new Locale(usuari.getCodiIdioma());
		return true;
	}

	/**
	 * Anota a l'historial la pàgina que es mostra a l'usuari connectat.
	 */
	public void registraPagina() {
		if (getNomUsuari() != null) {
			HttpServletRequest req = (HttpServletRequest) getEC().getRequest();
			historial.avança(FacesContext.getCurrentInstance().getViewRoot().getViewId(),
					req.getQueryString());
		}
	}

	/**
	 * Retorna la darrera pàgina mostrada.
	 */
	public String pagDarrera() {
		return historial.getURIDarrera();
	}

	/**
	 * Retorna la pàgina prèvia a la darrera, per tornar-hi enrere.
	 */
	public String getPagPrevia() {
		return historial.getURIPrevia();
	}

	/**
	 * Acaba la sessió i torna a la pàgina d'entrada.
	 */
	public String logOut() {
		try {
			((HttpServletRequest) getEC().getRequest()).logout();
		} catch (ServletException e) {
			logger.log(Level.WARNING, "ControladorSessio#logOut()", e);
		}
		getEC().invalidateSession();
		return "/login.xhtml?faces-redirect=true";
	}
}
