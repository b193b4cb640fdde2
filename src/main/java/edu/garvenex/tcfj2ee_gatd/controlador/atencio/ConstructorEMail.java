/*
 * Builds the notification email sent to a technician when a petition is assigned to them. The
 * subject and body come from the JSF message bundle, in the technician's own language rather than
 * the current view's. The link to the petition is built from the server and optional port in the
 * global configuration.
 */
package edu.garvenex.tcfj2ee_gatd.controlador.atencio;

import edu.garvenex.tcfj2ee_gatd.configuracio.Configuracio;
import edu.garvenex.tcfj2ee_gatd.configuracio.GestorConfiguracio;
import edu.garvenex.tcfj2ee_gatd.model.atencio.EMailSenzill;
import edu.garvenex.tcfj2ee_gatd.model.atencio.IConstructorEMail;
import edu.garvenex.tcfj2ee_gatd.model.atencio.entitats.Tecnic;
import edu.garvenex.tcfj2ee_gatd.model.peticions.entitats.Peticio;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.faces.context.FacesContext;

public class ConstructorEMail implements IConstructorEMail {

    @Override
    public EMailSenzill getMsgAssignada(final Tecnic t, final Peticio p) {
        assert t != null;
        assert p != null;
        assert t.getContacte().geteMail() != null;

        final Configuracio cfg = GestorConfiguracio.getConfig();
        assert cfg != null;

        final EMailSenzill email = new EMailSenzill();
        // The company name is fetched first because it is passed as the first format argument of
        // the subject, with the petition reference as the second.
        final String empresa = getMsg(t.getCodiIdioma(), "empr_Nom");
        final String assumpte = getMsg(t.getCodiIdioma(), "aten_mail_Assignada_assumpte",
            empresa,
            p.getReferencia());
        String urlPeti = "http://" + cfg.getServidor();
        if (cfg.getPort() != null) {
            urlPeti += ":" + cfg.getPort();
        }
        urlPeti += "/GATD/tecnic.faces?refPeti=" + p.getReferencia();
        final String text = getMsg(t.getCodiIdioma(), "aten_mail_Assignada_text",
            p.getReferencia(),
            urlPeti);

        email.getTo().add(t.getContacte().geteMail());
        email.setFrom(cfg.getMailRemitent());
        email.setSubject(assumpte);
        email.getText().append(text);

        return email;
    }

    private String getMsg(final String codiIdioma, final String clauMsg, final Object... aargs) {
        if (clauMsg == null) {
            return null;
        }

        final FacesContext ctx = FacesContext.getCurrentInstance();
        // The locale comes from the technician's language code, so the text does not follow the
        // session user's view locale as EJBControlador.getMsg does.
        final Locale locale = new Locale(codiIdioma);
        final ResourceBundle mb = ResourceBundle.getBundle(ctx.getApplication().getMessageBundle(), locale);

        String patro;
        try {
            patro = mb.getString(clauMsg);
        } catch (final MissingResourceException e) {
            // A key missing from the bundle is used as the pattern itself, so callers may pass
            // literal text; MessageFormat still treats any single quotes in it as quoting.
            patro = clauMsg;
        }
        final MessageFormat mf = new MessageFormat(patro);

        return mf.format(aargs);
    }

}
