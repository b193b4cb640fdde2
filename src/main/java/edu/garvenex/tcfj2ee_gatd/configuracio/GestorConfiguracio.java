package edu.garvenex.tcfj2ee_gatd.configuracio;

import edu.garvenex.tcfj2ee_gatd.model.atencio.entitats.Tecnic;
import edu.garvenex.tcfj2ee_gatd.model.comu.EJBGestor;
import edu.garvenex.tcfj2ee_gatd.model.comu.GATDExcepcioExecucio;
import edu.garvenex.tcfj2ee_gatd.model.comu.Util;
import edu.garvenex.tcfj2ee_gatd.model.peticions.entitats.Client;
import edu.garvenex.tcfj2ee_gatd.model.peticions.entitats.Controlador;
import edu.garvenex.tcfj2ee_gatd.model.peticions.entitats.Peticio;
import edu.garvenex.tcfj2ee_gatd.model.peticions.entitats.Queixa;
import edu.garvenex.tcfj2ee_gatd.model.peticions.entitats.Seu;
import edu.garvenex.tcfj2ee_gatd.model.usuaris.GATDExcepcioUsuaris;
import edu.garvenex.tcfj2ee_gatd.model.usuaris.GestorUsuaris;
import edu.garvenex.tcfj2ee_gatd.model.usuaris.entitats.Adreca;
import edu.garvenex.tcfj2ee_gatd.model.usuaris.entitats.Contacte;
import edu.garvenex.tcfj2ee_gatd.model.usuaris.entitats.DistrictePostal;
import edu.garvenex.tcfj2ee_gatd.model.usuaris.entitats.DocIdentitat;

import java.io.InputStream;
import java.text.ParseException;
import java.util.Date;
import java.util.Properties;

import javax.annotation.PostConstruct;
import javax.ejb.EJB;
import javax.ejb.Singleton;
import javax.ejb.Startup;

/**
 * EJB que gestiona la inicialització i consulta de la configuració.
 * La configuració només es carregarà una sola vegada l'invocar el procés 
 * {@link #installat}. La configuració es desarà a la base de dades i només es
 * podrà consultar des d'aquest EJB.
 * <br>L'EJB s'instanciarà automàticament al iniciar el desplegament.
 */
@Singleton
@Startup
public class GestorConfiguracio extends EJBGestor {

  /** Configuració del sistema. La és constant un cop carregada.*/
  private static Configuracio configuracio;
  
  /** Injecció del gestor del Gestor d'usuaris. */
  @EJB
  private GestorUsuaris gUsuaris;

  /**
   * Carrega la infroamció incial del sistema en el cas que la configuració
   * encara no estigui desada a la base de dades.
   *
   * @throws GATDExcepcioExecucio Si s'ha produit algún error, amb la
   * GATDExcepcioConfig com a causa
   */
  @PostConstruct
  public void installat() {
    // The row with id 1 acts as the install marker: when it exists, the seed data is not loaded
    // again on later starts.
    Configuracio config = getEM().find(Configuracio.class, Configuracio.ID);
    if (config == null) {
      getLogger().info("--- GATD. Carregar configuració inicial");
      // Loading happens before persist, so if it throws, the marker row is never written and the
      // rollback also discards the seed entities added so far. A lifecycle method may not throw
      // a checked exception, so GATDExcepcioConfig goes out wrapped in GATDExcepcioExecucio.
      try {
        config = carrega();
      } catch (GATDExcepcioConfig e) {
        throw new GATDExcepcioExecucio(e);
      }
      getLogger().info("Dades de configuració del sistema " + config);
      getEM().persist(config);
    } else {
      getLogger().info("--- GATD. Configuració inicial ja carregada el " + 
          config.getDataInst());
    }
    // Static so getConfig can be called without the bean; it stays null until this method
    // completes, including after a failed startup.
    configuracio = config;
  }

  /**
   * Retorna l'objecte de configuració amb els paràmestres del sistema. Serà 
   * el mateix objecte de configuració durant tota l'execució de l'aplicació.
   *
   * @return  Paràmetres de configuració en qualsevol estat que es trobin
   */
  public static Configuracio getConfig() {
    // Returns null if installat has not finished successfully.
    return configuracio;
  }

  /**
   * Ajudant a la carrega de la configuració.
   *
   * @return Objecte de configuració carregat
   * @throws GATDExcepcioConfig Si hi ha qualsevol error
   */
  private Configuracio carrega() throws GATDExcepcioConfig {
    Properties prp = new Properties();
    InputStream in = getClass().getClassLoader().
        getResourceAsStream(Constants.CONF_PROPS);
    // getResourceAsStream gives null when the file is not on the classpath; failing here gives a
    // clear message instead of a NullPointerException from load.
    if (in == null) {
      throw new GATDExcepcioConfig(
          "** L'arxiu de propietats " + Constants.CONF_PROPS 
          + " no és al classpath");
    }
    try {
      try {
        prp.load(in);
      } finally {
        in.close();
      }
      // Order matters: districts look up seus by code, technicians need their seu, and petitions
      // need the client, the technician and a district with a seu, so seus and districts come
      // first and petitions last.
      Configuracio config = carregaConfig(prp);
      carregaSeus(prp);
      carregaDP(prp);
      carregaClients(prp);
      carregaControladors(prp);
      carregaTecnics(prp);
      carregaPeticions(prp);
      return config;
    } catch (GATDExcepcioConfig e) {
      throw e;
    } catch (Throwable t) {
      throw new GATDExcepcioConfig(t, "err_excp_Inesperat", t.toString());
    }
  }

  /**
   * Carrega de configuració el servidor i els paràmetres de l'email.
   *
   * @param prp Arxiu de propietats
   * @return  Retorna l'objecte de configuració parcialment modificat
   */
  private Configuracio carregaConfig(Properties prp) {
    Configuracio config = new Configuracio();
    // Keys are read as config.<name>, for example config.mail.host.
    AjudantPrp aj = new AjudantPrp(prp, "config");

    config.setServidor(aj.get("servidor"));
    config.setPort(aj.get("port"));
    // Both thresholds are mandatory: getFloat throws when the key is missing, which aborts the
    // whole install.
    config.setLlindarAlertaAtencio(aj.getFloat("alerta.atencio.llindar"));
    config.setLlindarAlertaFi(aj.getFloat("alerta.fi.llindar"));
    config.setMailHost(aj.get("mail.host"));
    config.setMailUsuari(aj.get("mail.usuari"));
    config.setMailClau(aj.get("mail.clau"));
    config.setMailRemitent(aj.get("mail.remitent"));
    return config;
  }

  /**
   * Carregar les dades de les seus.
   *
   * @param prp Arxiu de propietats
   * @throws GATDExcepcioConfig En cas d'erro
   */
  private void carregaSeus(Properties prp) throws GATDExcepcioConfig {
    getLogger().info("Carregar Seus");
    AjudantPrp aj = new AjudantPrp(prp, "seus");
    // Entries are numbered from 1 up to seus.quants; a missing quants loads nothing and a
    // non-numeric one aborts the load.
    for (int i = 1; i <= aj.getQuants(); i++) {
      AjudantPrp ajF = aj.nouFill(i);
      // With null as default, a seu without adr.cp gets no address.
      Seu s = new Seu(ajF.get("codi"), ajF.get("nom"), 
          carregaAdreça(ajF, null));
      getLogger().finer("Donar d'alta seu " + s);
      alta(s);
    } 
    getLogger().info("Carregat " + aj.getQuants() + " Seus");
  }

  /**
   * Un ajudant per la carrega de les adreçes. Si no es troba l'alça de CP
   * l'adreça esperada s'assumeix que no existeix (opcional) i es retorna el
   * suposat.
   *
   * @param aj      L'ajudant d'arxiu de propietats
   * @param omissio L'adreça suposada si no es troba el CP
   * @return L'adreça corresponent o l'omissió si no se n'ha trobat cap
   */
  private Adreca carregaAdreça(AjudantPrp aj, Adreca omissio) {
    Adreca a;
    // Address keys sit under <parent>.adr, for example clients.3.adr.cp.
    AjudantPrp ajF = aj.nouFill("adr");
    getLogger().finer("Muntar adreça " + ajF.getPrefix());
    String cp = ajF.get("cp");
    // Only the postal code decides whether an address exists; the other address fields may be
    // null.
    if (cp == null) {
      a = omissio;
    } else {
      DistrictePostal dp = gUsuaris.donamDP(cp);
      a = new Adreca(ajF.get("poblacio"), dp, ajF.get("carrer"), 
          ajF.get("numero"), ajF.get("pis"), ajF.get("porta"));
    }
    getLogger().finer("Muntat adreça " + ajF.getPrefix() + ": " + a);
    return a;
  }

  /**
   * Inicialitza les dades dels districtes postals. Els districtes postals
   * s'incorporen's si encara no existeixen i només s'actualitza la seu 
   * corresponent.
   * @param prp Arxiu de propietats
   */
  private void carregaDP(Properties prp) {
    getLogger().info("Carregar Districtes Postals");
    AjudantPrp aj = new AjudantPrp(prp, "dp");
    for (int i = 1; i <= aj.getQuants(); i++) {
      AjudantPrp ajF = aj.nouFill(i);
      // Districts use the key codi, not cp as addresses do.
      String cp = ajF.get("codi");
      getLogger().finer("Afegir DP " + cp);
      DistrictePostal dp = gUsuaris.donamDP(cp);
      // A seu code that matches nothing leaves the district without a seu, which carregaPeticions
      // later rejects; a missing seu key makes find throw IllegalArgumentException for the null
      // key.
      dp.setSeu(getEM().find(Seu.class, ajF.get("seu")));
      alta(dp);
    }
    getLogger().info("Carregat " + aj.getQuants() + " Districtes Postals");
  }

  /**
   * Carregar les dades dels clients.
   *
   * @param prp Arxiu de propietats
   * @throws GATDExcepcioUsuaris Si es dóna algún problema
   */
  private void carregaClients(Properties prp) throws GATDExcepcioUsuaris {
    getLogger().info("------ Carregar Clients");
    AjudantPrp aj = new AjudantPrp(prp, "clients");
    for (int i = 1; i <= aj.getQuants(); i++) {
      AjudantPrp ajF = aj.nouFill(i);
      // Contact and address default to null, so both are optional for a client.
      Client c = new Client(carregaUsuari(ajF), carregaClau(ajF), 
          carregaDI(ajF), 
          carregaContacte(ajF, null), carregaAdreça(ajF, null),
          carregaIdioma(ajF));
      getLogger().finer("Donar d'alta client " + c);
      gUsuaris.alta(c);        
    }
    getLogger().info("Carregat " + aj.getQuants() + " clients");
  }

  /**
   * Carega el nom d'usuari d'un usuari.
   * @param aj Ajudant d'arxiu de propietats
   * @return El nom d'usuari
   */
  private String carregaUsuari(AjudantPrp aj) {
    return aj.get("usuari");
  }

  /**
   * Carega la clau d'un usuari.
   * @param aj Ajudant d'arxiu de propietats
   * @return La clau
   */
  private String carregaClau(AjudantPrp aj) {
    return aj.get("clau");
  }

  /**
   * Carega el document d'identitat d'un usuari.
   * @param aj Ajudant d'arxiu de propietats
   * @return El document
   */
  private DocIdentitat carregaDI(AjudantPrp aj) {
    return new DocIdentitat(aj.get("di.tipus"), aj.get("di.numero"));
  }

  /**
   * Carega l'idioma preferit.
   * @param aj Ajudant d'arxiu de propietats
   * @return L'idioma preferit
   */
  private String carregaIdioma(AjudantPrp aj) {
    return aj.get("idioma");
  }

  /**
   * Un ajudant per la carrega del contacte. Si no es troba l'alça de nom
   * el contacte esperat s'assumeix que no existeix (opcional) i es retorna el
   * suposat.
   *
   * @param aj      L'ajudant d'arxiu de propietats
   * @param omissio El contacte suposat si no es troba el nom
   * @return La descripció del contacte corresponent o l'omissió si no se n'ha 
   * trobat cap
   */
  private Contacte carregaContacte(AjudantPrp aj, Contacte omissio) {
    Contacte c;
    AjudantPrp ajF = aj.nouFill("cnt");
    getLogger().finer("Muntar Contacte " + ajF.getPrefix());
    String nom = ajF.get("nom");
    if (nom == null) {
      c = omissio;
    } else {
      c = new Contacte(nom, ajF.get("telefon"), ajF.get("mobil"), 
          ajF.get("eMail"));
    }
    getLogger().finer("Muntat Contacte " + ajF.getPrefix() + ": " + c);
    return c;
  }
  
  /**
   * Carregar les dades dels Controladors.
   *
   * @param prp Arxiu de propietats
   * @throws GATDExcepcioUsuaris Si es dóna algún problema
   */
  private void carregaControladors(Properties prp) 
      throws GATDExcepcioUsuaris {
    getLogger().info("------ Carregar Controladors");
    AjudantPrp aj = new AjudantPrp(prp, "controladors");
    for (int i = 1; i <= aj.getQuants(); i++) {
      AjudantPrp ajF = aj.nouFill(i);
      Controlador c = new Controlador(carregaUsuari(ajF), carregaClau(ajF), 
          carregaDI(ajF), 
          carregaContacte(ajF, null), carregaAdreça(ajF, null),
          carregaIdioma(ajF), carregaNumSS(ajF));
      getLogger().finer("Donar d'alta controlador " + c);
      gUsuaris.alta(c);        
    }
    getLogger().info("Carregat " + aj.getQuants() + " controlador");
  }

  /**
   * Carega el número de la Seguretat Social.
   * @param aj Ajudant d'arxiu de propietats
   * @return Número de la Seguretat Social
   */
  private String carregaNumSS(AjudantPrp aj) {
    return aj.get("numSS");
  }

  /**
   * Carregar les dades dels tècnics.
   *
   * @param prp Arxiu de propietats
   * @throws GATDExcepcioUsuaris Si es dóna algún problema
   */
  private void carregaTecnics(Properties prp) throws GATDExcepcioUsuaris {
    getLogger().info("------ Carregar Tècnics");
    AjudantPrp aj = new AjudantPrp(prp, "tecnics");
    for (int i = 1; i <= aj.getQuants(); i++) {
      AjudantPrp ajF = aj.nouFill(i);
      // The technician's seu is looked up by code, so carregaSeus must have run; a missing seu key
      // makes find throw.
      Tecnic t = new Tecnic(getEM().find(Seu.class, ajF.get("seu")),
          carregaUsuari(ajF), 
          carregaClau(ajF), 
          carregaDI(ajF), 
          carregaContacte(ajF, null), carregaAdreça(ajF, null),
          carregaIdioma(ajF), carregaNumSS(ajF), 
          ajF.getBol("actiu")); // Si no hi és, es suposa false
      getLogger().finer("Donar d'alta tècnic " + t);
      gUsuaris.alta(t);
    }
    getLogger().info("Carregat " + aj.getQuants() + " tècnics");
  }

  /**
   * Carregar les dades dels peticions, inclent la seva 
   * queixa si en té.
   *
   * @param prp Arxiu de propietats
   * @throws GATDExcepcioConfig Si el CP d'una petició no correspon a cap seu
   * @throws GATDExcepcioUsuaris Usuari no trobat
   */
  private void carregaPeticions(Properties prp)
      throws GATDExcepcioConfig, GATDExcepcioUsuaris {

    getLogger().info("Carregar Peticions");
    AjudantPrp aj = new AjudantPrp(prp, "peticions");
    for (int i = 1; i <= aj.getQuants(); i++) {
      
      AjudantPrp ajF = aj.nouFill(i);

      Client cl = gUsuaris.troba(Client.class, ajF.get("client"));
      // When the petition gives no adr.cp or cnt.nom, new objects built from the client's address
      // and contact are used instead. The estat value must match a Peticio.Estat constant name
      // exactly, and temps is mandatory.
      Peticio p = new Peticio(carregaDataAlta(ajF), carregaDataBaixa(ajF),
          cl, carregaAdreça(ajF, new Adreca(cl.getAdreça())),
          carregaContacte(ajF, new Contacte(cl.getContacte())), 
          carregaDescripcio(ajF),
          getEM().find(Tecnic.class, ajF.get("tecnic")), 
          Peticio.Estat.valueOf(ajF.get("estat")),
          ajF.getFloat("temps"));
      alta(p);
      carregaQueixa(ajF, p);
      // Checked after the petition and its complaint are added; throwing here rolls back
      // everything loaded so far, so every loaded petition's district must belong to a seu.
      if (p.getAdreça().getDp().getSeu() == null) {
        throw new GATDExcepcioConfig("El CP " + p.getAdreça().getDp().getCodi() + 
            " de " + p.getBreu() + " no correspón a cap seu");
      }
      getLogger().finer("Donada d'alta petició " + p);
      // Runs only with assertions enabled: loaded petitions are expected to be either pending or
      // closed.
      assert p.isPendent() || p.isBaixa();
    }
    getLogger().info("Carregat " + aj.getQuants() + " peticions");
  }

  /**
   * Carrega la descripció de la petició.
   * @param aj L'ajudant d'arxiu de propietats
   * @return La descripció de la petició
   */
  private String carregaDescripcio(AjudantPrp aj) {
    return aj.get("descripcio");
  }

  /**
   * Carregar les dades de la queixa, si en té data d'alta.
   *
   * @param aj  Ajudant d'arxiu de propietats
   * @param p   Petició associada
   * @throws GATDExcepcioConfig Si s'han trobat dades inconsistents
   */
  private void carregaQueixa(AjudantPrp aj, Peticio p)
      throws GATDExcepcioConfig {
    AjudantPrp ajF = aj.nouFill("queixa");
    // The complaint is optional: its keys sit under peticions.<n>.queixa, and it is built only
    // when its dataAlta yields a date.
    Date dataAlta = carregaDataAlta(ajF);
    if (dataAlta != null) {
      new Queixa(p, ajF.get("descripcio"), p.getClient(), dataAlta, 
          carregaDataBaixa(ajF));
    }
  }

  /**
   * Carrega la data d'alta.
   * @param aj Ajudant d'arxiu de propietats
   * @return La data d'alta
   * @throws GATDExcepcioConfig Si la data no es correcta
   */
  private Date carregaDataAlta(AjudantPrp aj)
      throws GATDExcepcioConfig {
    return aj.getDate("dataAlta");
  }

  /**
   * Carrega la data de baixa.
   * @param aj Ajudant d'arxiu de propietats
   * @return La data de baixa
   * @throws GATDExcepcioConfig Si la data no es correcta
   */
  private Date carregaDataBaixa(AjudantPrp aj)
      throws GATDExcepcioConfig {
    return aj.getDate("dataBaixa");
  }

  /**
   * Classe fill de carrega de dades des d'un arxiu de propietats que conté la
   * lògica de consulta de les displintes propietats i detalls de prefixos i
   * formats.
   */
  private static class AjudantPrp {

    /** L'arxiu de propietats. */
    private final Properties prp;
    /** El prefix de l'ajudant. */
    private final String prefix;

    /**
     * Crear un ajudant amb un arxiu de propietats i un prefix.
     * @param prp     Arxiu de propietats
     * @param prefix  Prefix de l'ajudant
     */
    AjudantPrp(Properties prp, String prefix) {
      this.prp = prp;
      this.prefix = prefix;
    }

    /**
     * Creau un ajudant fill amb un prefix. El prefix es concatena amb un punt 
     * separador al prefix del pare.
     *
     * @param prefixFill Prefix de l'ajudant fill
     * @return Ajudant fill utilitzant el mateix arxiu de propietats del pare
     */
    AjudantPrp nouFill(String prefixFill) {
      // For example, prefix peticions with child 2 and then queixa gives peticions.2.queixa, so
      // get("dataAlta") reads peticions.2.queixa.dataAlta.
      return new AjudantPrp(prp, prefix + "." + prefixFill);
    }

    /**
     * Creau un ajudant fill amb un número a sufixar al prefix.
     *
     * @param index L'índex a sufixar al prefix
     * @return Ajudant fill utilitzant el mateix arxiu de propietats del pare
     */
    AjudantPrp nouFill(int index) {
      return nouFill(String.valueOf(index));
    }

    /**
     * Retorna el prefix de l'ajudant.
     * 
     * @return El prefix de l'ajudant
     */
    String getPrefix() {
      return prefix;
    }

    /**
     * Llegir una propietat amb el prefix de l'ajudant més un sufix i retornar
     * el contingut de la propietat.
     *
     * @param sufix   El sufix consultat
     * @param omissio El valor suposat si no es troba la propietat
     * @return El valor corresponet o el valor suposat.
     */
    String get(String sufix, String omissio) {
      // The default applies only when the key is absent; a key present with an empty value returns
      // an empty string.
      return prp.getProperty(prefix + "." + sufix, omissio);
    }

    /**
     * Identica a {@link #get(String, String) } però sense valor suposat. És útil
     * perquè a la majoria dels casos no es disposa de valor suposat en un
     * camp no esperable.
     * 
     * @param sufix El sufix consultat
     * @return El valor corresponet o null.
     */
    String get(String sufix) {
      return get(sufix, null);
    }
    /**
     * Donau un sufix, obtenir el valor que ha de ser un nombre sencer.
     *
     * @param sufix El sufix
     * @return El valor o zero si no es troba la propietat
     */
    int getInt(String sufix) {
      // A missing key gives 0, but a present value that is blank or not an integer throws
      // NumberFormatException.
      return Integer.parseInt(get(sufix, "0"));
    }

    /**
     * Obtenir el valor del prefix de la quantitat d'elements. Equival a cridar
     * {@link #getInt(String)} amb "quants".
     *
     * @return 0 si no n'hi ha o el valor en format numèric
     */
    int getQuants() {
      return getInt("quants");
    }
    
    /**
     * Donau un sufix, obtenir el valor que ha de ser un número real.Si no es 
     * troba el valor es produeix una execepció.
     *
     * @param sufix El sufix
     * @return El valor
     */
    float getFloat(String sufix) {
      // No default: a missing key passes null to Float.parseFloat, which throws
      // NullPointerException; a value of 75.5 gives 75.5f.
      return Float.parseFloat(get(sufix));
    }
    /**
     * Donau un sufix, obtenir el valor que ha de ser un booleà. 
     * És útil perquè qualsevol valor que no sigui true es converteix a 
     * false i si no es troba un opcional es suposa false.
     *
     * @param sufix El sufix
     * @return CApert si el valor és "true" o altrament fals si existeix 
     * o no existeix
     */
    boolean getBol(String sufix) {
      // Only "true", in any letter case, gives true; anything else, including a missing key, gives
      // false.
      return Boolean.parseBoolean(get(sufix, "false"));
    }

    /**
     * Donau un sufix, obtenir el valor que ha de ser una data d'acord a
     * {@link Util#parseDate}.
     *
     * @param sufix El sufix
     * @return El valor
     * @throws GATDExcepcioConfig Si és un format incorrecte
     */
    Date getDate(String sufix) throws GATDExcepcioConfig {
      try {
        return Util.parseDate(get(sufix));
      } catch (ParseException e) {
        // The raw text is passed as a message parameter so the bad value shows in the error.
        throw new GATDExcepcioConfig(e, "conf_excp_FormatData", get(sufix));
      }
    }

  }

}
