package edu.garvenex.tcfj2ee_gatd.configuracio;

import edu.garvenex.tcfj2ee_gatd.model.comu.Util;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Classe que emmagatzema la configuració del sistema que s'inicialitzarà la 
 * primera vegada que s'arranqui l'aplicació.
 * 
 * El seu valor també es conservarà conjuntament amb l'esquema de la bae de 
 * dades amb un únic registre amb identificador igual a 1.
 */
@Entity
public class Configuracio implements Serializable {

  /** Generador serialVersionUID automàtic. */
  private static final long serialVersionUID = 1L;
  /** Identificador única d'objecte. */
  static final int ID = 1;
  /** Identificador a la base de dades. */
  @Id
  private int id = ID;
  /** Data d'instal·lació del paràmetres. */
  @Temporal(TemporalType.TIMESTAMP)
  private Date dataInst = new Date();
  /** Percentatge temps alerta d'atenció. */
  private float llindarAlertaAtencio;
  /** Percentatge temps alerta per finalitzar. */
  private float llindarAlertaFi;

  /** Nom del servidor. */
  @Column(nullable = false)
  private String servidor;
  /** Número del port del servidor. */
  @Column(length = 6)
  private String port;
  /** Host per als missatges de correu electrònic. És obligatori. */
  @Column(nullable = false)
  private String mailHost;
  /** Usuari per al compte de correu electrònic dels missatges de correu 
   * electrònic. */
  private String mailUsuari;
  /** Clau per al compte de correu electrònic dels missatges de correu 
  electrònic. */
  private String mailClau;
  /** Remitent dels missatges de correu electrònic. */
  private String mailRemitent;

  /**
   * Retorna el nom del servidor.
   *
   * @return El nom del servidor
   */
  public String getServidor() {
    return servidor;
  }

  /**
   * Asigna el nom del servidor.
   *
   * @param servidor El nom del servidor a assignar
   */
  public void setServidor(String servidor) {
    // The servidor column is declared non-null, so leaving this null makes writing the
    // configuration row fail.
    this.servidor = servidor;
  }

  /**
   * Retorna el número del port del servidor.
   *
   * @return El número del port del servidor
   */
  public String getPort() {
    return port;
  }

  /**
   * Assigna el número del port del servidor.
   *
   * @param port El port del servidor a assignar
   */
  public void setPort(String port) {
    // The port is kept as text in a column of at most six characters; nothing here checks that it
    // is numeric.
    this.port = port;
  }

  /**
   * Retorna el host per als missatges de correu electrònic.
   *
   * @return El host pels missatges de correu electrònic
   */
  public String getMailHost() {
    return mailHost;
  }

  /**
   * Asigna el host pels missatges de correu electrònic.
   *
   * @param mailHost El host d'email a assignar
   */
  public void setMailHost(String mailHost) {
    // Mandatory, like servidor: the column is non-null, so a missing mail host makes the
    // configuration row fail to persist.
    this.mailHost = mailHost;
  }

  /**
   * Retorna el usuari per als missatges de correu electrònic.
   *
   * @return El usuari pels missatges de correu electrònic
   */
  public String getMailUsuari() {
    return mailUsuari;
  }

  /**
   * Asigna l'usuari per als missatges de correu electrònic.
   *
   * @param mailUsuari L'usuari dels emails a assignar
   */
  public void setMailUsuari(String mailUsuari) {
    this.mailUsuari = mailUsuari;
  }

  /**
   * Retorna la clau dels missatges de correu electrònic.
   *
   * @return La clau dels missatges de correu electrònic
   */
  public String getMailClau() {
    return mailClau;
  }

  /**
   * Asigna la clau dels missatges de correu electrònic.
   *
   * @param mailClau La clau dels missatges de correu electrònic a asignar
   */
  public void setMailClau(String mailClau) {
    // The key is held exactly as given; only toString hides it.
    this.mailClau = mailClau;
  }

  /**
   * Retorna el remitent dels missatges de correu electrònic.
   *
   * @return El remitent dels missatges de correu electrònic
   */
  public String getMailRemitent() {
    return mailRemitent;
  }

  /**
   * {@link #mailRemitent}
   *
   * @param mailRemitent El remitent dels missatges de correu electrònic a 
   * assignar
   */
  public void setMailRemitent(String mailRemitent) {
    this.mailRemitent = mailRemitent;
  }

  /**
   * {@link #dataInst}
   *
   * @return Data d'instal·lació de la configuració
   */
  public Date getDataInst() {
    // Set to the creation time and never reassigned here, so once the row is persisted and read
    // back it keeps reporting the first installation.
    return dataInst;
  }

  /**
   * {@link #id}
   *
   * @return Identificador de la configuració
   */
  public int getId() {
    // Always ID (1): the field starts there and has no setter, so every instance maps to the
    // single row that GestorConfiguracio finds with Configuracio.ID.
    return id;
  }

  /**
   * {@link #llindarAlertaFi}
   *
   * @return El llindar d'alerta per finalitzar una petició
   */
  public float getLlindarAlertaFi() {
    return llindarAlertaFi;
  }

  /**
   * {@link #llindarAlertaFi}
   *
   * @param llindarAlertaFi El llindar d'alerta per finalitzar una petició a 
   * assignar
   */
  public void setLlindarAlertaFi(float llindarAlertaFi) {
    // Thresholds are stored as given with no range check, so a percentage outside 0 to 100 is
    // kept.
    this.llindarAlertaFi = llindarAlertaFi;
  }

  /**
   * {@link #llindarAlertaAtencio}
   *
   * @return El llindar d'alerta per atendre una petició
   */
  public float getLlindarAlertaAtencio() {
    return llindarAlertaAtencio;
  }

  /**
   * {@link #llindarAlertaAtencio}
   *
   * @param llindarAlertaAtencio El llindar d'alerta per atendre una petició
   */
  public void setLlindarAlertaAtencio(float llindarAlertaAtencio) {
    this.llindarAlertaAtencio = llindarAlertaAtencio;
  }

  /**
   * Retorna el contingut en format text. La clau de correu no es mostra.
   * @return  La configuració en format text
   */
  @Override
  public String toString() {
    // This text is written to the log at startup, so sensitive fields must stay masked.
    StringBuilder sb = new StringBuilder("[");
    sb.append(getClass().getSimpleName()).append("]");
    sb.append(Util.LS).append("Servidor: ").append(servidor);
    sb.append(Util.LS).append("Llindar alertar atenció: ");
    sb.append(llindarAlertaAtencio);
    sb.append(Util.LS).append("Llindar alerta finaltizació: ");
    sb.append(llindarAlertaFi);
    sb.append(Util.LS).append("Servidor e-mail: ").append(mailHost);
    sb.append(Util.LS).append("Usuari e-mail: ").append(mailUsuari);
    // A null key prints as null; any other value, even an empty one, prints as eight asterisks, so
    // the real key never appears.
    sb.append(Util.LS).append("Clau e-mail: ")
        .append(mailClau == null ? null : "********");
    return sb.toString();
  }

}
