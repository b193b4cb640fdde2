package edu.garvenex.tcfj2ee_gatd.controlador;

import edu.garvenex.tcfj2ee_gatd.model.comu.GATDExcepcio;
import edu.garvenex.tcfj2ee_gatd.model.comu.IMissatgeAmbFormat;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Logger;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;

/**
 * Base for JSF controllers: turns message-bundle keys or plain text into FacesMessages for the
 * current request. Every method needs a FacesContext on the calling thread.
 */
public class EJBControlador {
    private final Logger logger = Logger.getLogger(getClass().getName());

    /**
     * Mostra un missatge d'error amb el format adequat a la pàgina.
     *
     * @param e
     *            GATDExcepcio que es vol mostrar per pantalla
     * @param compId "Identificador" del component (null perquè es tracta d'un missatge global)
     */
    protected void pintaError(GATDExcepcio e, final String compId) {
        getLogger().fine(new StringBuilder("Excepció ").append(e).append(" al component ").
            append(compId).toString());
        // The summary comes from the exception's own key and arguments. The detail is only the
        // exception's simple class name.
        pintaMissatge(FacesMessage.SEVERITY_ERROR,
            getMsg(e),
            e.getClass().getSimpleName(),
            compId);
    }

    /**
     * Mostra un missatge informatiu en un component de la pàgina.
     *
     * @param clauResum
     *            Clau del missatge d'informació que es vol mostrar per pantalla
     * @param clauDetall
     *            Clau del detall del missatge d'informació que es vol mostrar per pantalla
     * @param compId "Identificador" del component afectat
     */
    protected void pintaInfoComp(final String clauResum, final String clauDetall, final String compId) {
        pintaMissatge(FacesMessage.SEVERITY_INFO, getMsg(clauResum), getMsg(clauDetall), compId);
    }

    /**
     * Mostra un missatge informatiu global
     *
     * @param clauResum
     *            Clau del missatge d'informació que es vol mostrar per pantalla
     * @param clauDetall
     *            Clau del detall del missatge d'informació que es vol mostrar per pantalla
     */
    protected void pintaInfo(final String clauResum, final String clauDetall) {
        pintaInfoComp(clauResum, clauDetall, null);
    }

    /**
     * Mostra un missatge informatiu global
     *
     * @param clauResum
     *            Clau del missatge d'informació que es vol mostrar per pantalla
     * @param clauDetall
     *            Clau del detall del missatge d'informació que es vol mostrar per pantalla
     * @param aargs arguments per donar format a missatge i detall
     */
    protected void pintaInfo(final String clauResum, final String clauDetall, final Object... aargs) {
        // Summary and detail are formatted with the same argument array, so {0}, {1}… stand for
        // the same values in both patterns.
        pintaMissatge(FacesMessage.SEVERITY_INFO, getMsg(clauResum, aargs), getMsg(clauDetall, aargs), null);
    }

    /**
     * Mostra un missatge d'error amb el format adequat a la pàgina.
     *
     * @param resum
     *            Resum del missatge
     * @param detall
     *            Detall del missatge
     * @param compId
     *            "Identificador" del component que es vol il·luminar (null perquè es tracta d'un missatge global)
     */
    protected void pintaError(final String resum, final String detall, final String compId) {
        pintaMissatge(FacesMessage.SEVERITY_ERROR, resum, detall, compId);
    }

    protected void pintaError(final String resum, final String compId) {
        pintaError(resum, null, compId);
    }

    protected void pintaError(final String resum) {
        pintaError(resum, null, null);
    }

    private void pintaMissatge(final FacesMessage.Severity nivell, final String resum, final String detall,
            final String compId) {
        final FacesContext context = FacesContext.getCurrentInstance();
        // A null compId makes this a global message rather than one attached to a component.
        context.addMessage(compId, new FacesMessage(nivell, resum, detall));
    }

    protected void pintaError(final GATDExcepcio e) {
        pintaError(e, null);
    }

    protected Logger getLogger() {
        return logger;
    }

    String getMsg(final IMissatgeAmbFormat mf) {
        return getMsg(mf.getClau(), mf.getAargs());
    }

    /**
     * Obté un missatge. Si no el troba al ResourceBundle, el retorna tal qual s'ha rebut.
     *
     * @param clauMsg
     *            Clau del missatge o missatge tal qual si no és clau de missatge
     * @param aargs parametres per donar format alfanumèric
     * @return Missatge traduït a l'idioma de l'usuari i amb format
     */
    protected String getMsg(final String clauMsg, final Object... aargs) {
        // A null key gives null, so an absent detail stays null instead of failing.
        if (clauMsg == null) {
            return null;
        }

        final FacesContext ctx = FacesContext.getCurrentInstance();
        // The language follows the view's locale.
        final Locale locSessio = ctx.getViewRoot().getLocale();
        final ResourceBundle mb = ResourceBundle.getBundle(ctx.getApplication().getMessageBundle(), locSessio);

        String patro;
        try {
            patro = mb.getString(clauMsg);
        } catch (final MissingResourceException e) {
            // An unknown key is used as the pattern itself, so literal text can be passed. It is
            // still parsed by MessageFormat, so apostrophes and braces in it act as pattern
            // syntax.
            patro = clauMsg;
        }
        final MessageFormat mf = new MessageFormat(patro);

        return mf.format(aargs);
    }

    /**
     * Because arg is typed Object, it is always wrapped as the single format argument, even when
     * it is an array at run time.
     */
    public String getMsg1(final String clauMsg, final Object arg) {
        return getMsg(clauMsg, arg);
    }

}
