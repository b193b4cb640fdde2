/*
 * Backs the technician's attention pages for one request. After injection it reads the refPeti
 * HTTP parameter and loads that petition through GestorPeticions, together with the petition its
 * technician already has accepted. Getters expose peti, petiAcceptada, client and tecnic, whose
 * empty placeholders are replaced when the matching setter looks them up in GestorPeticions or
 * GestorUsuaris. vesAtendre picks the page to open from the petition's state and owner, while
 * finalitza and acceptaFinalitza change state in the model and return a navigation outcome. Model
 * failures arrive as GATDExcepcio and are shown as global error messages through the inherited
 * pintaError.
 */
package edu.garvenex.tcfj2ee_gatd.controlador.atencio;

import edu.garvenex.tcfj2ee_gatd.controlador.EJBControlador;
import edu.garvenex.tcfj2ee_gatd.controlador.usuaris.ControladorSessio;
import edu.garvenex.tcfj2ee_gatd.model.atencio.entitats.Tecnic;
import edu.garvenex.tcfj2ee_gatd.model.comu.GATDExcepcio;
import edu.garvenex.tcfj2ee_gatd.model.peticions.GATDExcepcioPeticions;
import edu.garvenex.tcfj2ee_gatd.model.peticions.GestorPeticions;
import edu.garvenex.tcfj2ee_gatd.model.peticions.entitats.Client;
import edu.garvenex.tcfj2ee_gatd.model.peticions.entitats.Peticio;
import edu.garvenex.tcfj2ee_gatd.model.usuaris.GestorUsuaris;

import java.util.logging.Level;

import javax.annotation.PostConstruct;
import javax.annotation.security.RolesAllowed;
import javax.ejb.EJB;
import javax.faces.bean.ManagedBean;
import javax.faces.bean.ManagedProperty;
import javax.faces.bean.RequestScoped;

@ManagedBean(name = "atencio")
@RolesAllowed(value = "Tecnic")
@RequestScoped
public class ControladorAtencio extends EJBControlador {

    @EJB
    private GestorPeticions gPeticions;
    @EJB
    private GestorUsuaris gUsuaris;
    @ManagedProperty(value = "#{sessio}")
    private ControladorSessio sessio;
    private Peticio peti;
    /**
     * The petition the technician already has accepted; setPetiAcceptada replaces a null with an
     * empty Peticio.
     */
    private Peticio petiAcceptada;
    private Client client;
    /**
     * Loaded lazily by getPeticionsClient and kept for the rest of the request.
     */
    private Iterable<Peticio> peticionsClient;
    private Tecnic tecnic;

    /**
     * Placeholders let getters return objects before any setter has looked up real data.
     */
    public ControladorAtencio() {
        peti = new Peticio();
        petiAcceptada = new Peticio();
        client = new Client();
        tecnic = new Tecnic();
    }

    /**
     * Runs after injection, so sessio is available. A non-numeric parameter makes parseLong throw;
     * that error, and any failure inside setRefPeti, is only logged at SEVERE, and the empty
     * placeholder petition is kept.
     */
    @PostConstruct
    public void ini() {
        // Param http refPeti
        final String ref = sessio.getParamHttp(".*refPeti");
        try {
            if (ref != null) {
                setRefPeti(Long.parseLong(ref));
            }
        } catch (final Throwable t) {
            getLogger().log(Level.SEVERE,
                new StringBuilder("*** ERROR INESPERAT a ").append(getClass().getSimpleName()).append("#ini()")
                    .toString(),
                t);
        }
    }

    public void setSessio(final ControladorSessio sessio) {
        this.sessio = sessio;
    }

    /**
     * A null reference leaves the current petition unchanged.
     */
    public void setRefPeti(final Long referencia) {
        if (referencia != null) {
            peti = gPeticions.cerca(referencia);
            assert peti != null;
            // Goes through setPetiAcceptada, so a technician with no accepted petition yields an
            // empty Peticio rather than null.
            setPetiAcceptada(peti.getTecnic().getAcceptada());
            getLogger().finer(new StringBuilder(getClass().getSimpleName())
                    .append("#setRefPeti(").append(referencia).append("). ")
                    .append("Estat ").append(peti.getEstat().name()).append(". ")
                    .append("Versió ").append(peti.getVersio())
                    .toString());
        }
    }

    public Long getRefPeti() {
        return peti == null ? null : peti.getReferencia();
    }

    public void setRefAcceptada(final Long referencia) {
        // A null reference also ends up as an empty Peticio.
        setPetiAcceptada(referencia == null ? null : gPeticions.cerca(referencia));
    }

    public Long getRefAcceptada() {
        return petiAcceptada == null ? null : petiAcceptada.getReferencia();
    }

    /**
     * Carrega el client amb el nom indicat.
     *
     * @param nomClient Nom del client a carregar
     *
     */
    public void setNomClient(final String nomClient) {
        // A null name keeps the empty placeholder client.
        if (nomClient != null) {
            getLogger().finer(new StringBuilder(getClass().getSimpleName())
                    .append("#setNomClient(").append(nomClient).append(")")
                    .toString());
            client = gUsuaris.cerca(Client.class, nomClient);
            assert client != null;
        }
    }

    public String getNomClient() {
        return client.getNomUsuari();
    }

    public String getNomTecnic() {
        return tecnic.getNomUsuari();
    }

    public void setNomTecnic(final String nomTecnic) {
        tecnic = gUsuaris.cerca(Tecnic.class, nomTecnic);
        assert tecnic != null;
    }

    public Peticio getPeti() {
        return peti;
    }

    public Peticio getPetiAcceptada() {
        return petiAcceptada;
    }

    private void setPetiAcceptada(final Peticio petiAcceptada) {
        this.petiAcceptada = petiAcceptada == null ? new Peticio() : petiAcceptada;
    }

    public Client getClient() {
        return client;
    }

    public Tecnic getTecnic() {
        return tecnic;
    }

    public Iterable<Peticio> getPeticions() {
        assert sessio.getNomUsuari() != null;
        // Not cached: each call queries the model again for the session user's pending petitions.
        return gPeticions.llistaPetisPendentsTecnic(sessio.getNomUsuari());
    }

    public Iterable<Peticio> getPeticionsClient() {
        if (peticionsClient == null) {
            try {
                peticionsClient = gPeticions.llistaPeticionsClient(client);
            } catch (final GATDExcepcioPeticions e) {
                // The field stays null after a failure, so a later call in the same request tries
                // the query again.
                pintaError(e);
            }
        }

        return peticionsClient;
    }

    public void vesAtendre() {
        getLogger().finer(new StringBuilder(getClass().getSimpleName())
                .append("#vesAtendre(). ").append(peti.getBreu()).append(" en estat ").append(peti.getEstat())
                .toString());

        String pag = null;
        assert peti != null;
        assert peti.isAlta();
        // Only a pending petition assigned to the session user opens a working page; any other
        // petition opens the read-only consultation page.
        if (peti.isPendent() && peti.getTecnic().equals(sessio.getUsuari())) {
            if (peti.isAcceptada()) {
                pag = "/contingut/tecnics/peticioAcceptada.faces";
            } else if (petiAcceptada != null && petiAcceptada.isAlta()) {
                pag = "/contingut/tecnics/peticionsAssignadaAcceptada.faces";
            } else {
                pag = "/contingut/tecnics/peticioAssignada.faces";
            }
        } else {
            pag = "/contingut/tecnics/consultaPeticio.faces";
        }
        sessio.vesA(pag);
    }

    /**
     * Returns "atenPeticions.xhtml" on success; on failure it returns null, so JSF stays on the
     * current view with the error message.
     */
    public String finalitza() {
        getLogger().finer(new StringBuilder("ControladorAtencio#finalitza(). Ref =")
                .append(peti.getReferencia()).toString());

        boolean exit = false;

        try {
            gPeticions.finalitza(sessio.getNomUsuari(), peti);
            exit = true;
        }
        catch (GATDExcepcio e) {
            pintaError(e);
        }

        return exit ? "atenPeticions.xhtml" : null;
    }

    public String acceptaFinalitza() {
        assert peti != null;
        getLogger().finer(new StringBuilder(getClass().getSimpleName())
                .append("#acceptaFinalitza(). ").append(peti.getBreu()).append(" en estat ").append(peti.getEstat())
                .toString());
        assert peti.isAlta();

        String anar = null;
        try {
            // The previously accepted petition is finished first. If that throws, the current one
            // is left untouched. When the current one is itself the accepted one, it is finished
            // once, below.
            if (petiAcceptada != null && petiAcceptada.isAlta() && !petiAcceptada.equals(peti)) {
                gPeticions.finalitza(sessio.getNomUsuari(), petiAcceptada);
            }
            // After any other accepted petition has been finished, the current one is finished if
            // already accepted, or accepted otherwise.
            if (peti.isAcceptada()) {
                // la actual estaba ya acceptada, por tanto se finaliza
                gPeticions.finalitza(sessio.getNomUsuari(), peti);
                anar = "atenPeticio";
            } else {
                // la actual estaba assignada; se acepta
                assert peti.isAssignada();
                gPeticions.accepta(sessio.getNomUsuari(), peti);
                anar = "atenPeticions";
            }
        } catch (GATDExcepcio e) {
            // anar stays null here, so the user remains on the same page with the error shown.
            pintaError(e);
        }
        return anar;
    }

    /**
     * Pure navigation: returns the "consultaClient" outcome without touching any state.
     */
    public String consultaClient() {
        return "consultaClient";
    }

}
