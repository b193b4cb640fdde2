package edu.garvenex.tcfj2ee_gatd.configuracio;

import edu.garvenex.tcfj2ee_gatd.model.comu.GATDExcepcio;

import javax.ejb.ApplicationException;

/**
 * EXcepció del l'EJB gestor de la configuració. Fa eferctiu un 
 * {@code rollback}.
 */
@ApplicationException(rollback = true)
public class GATDExcepcioConfig extends GATDExcepcio {

  /** Generador serialVersionUID automàtic. */
  private static final long serialVersionUID = 1L;

  /**
   * Novica una excepció que inclou un missatge de clau i opcionalment una
   * llista de paràmetres.
   * @param clau    El nom de la clau que identifica el missatge corresponent
   * @param params  Paràmetres opcionals per formatar el missatge
   */
  public GATDExcepcioConfig(String clau, Object... params) {
    // The class is an application exception with rollback, so throwing it from the EJB rolls back
    // the current transaction instead of committing partial data.
    super(clau, params);
  }

  /**
   * Novica una excepció a partir d'una altra excepció.
   * @param causa   El nom de la causa d'on es treu el missatge i si aquest
   * conté una causa també la es mantindrà com a causa
   */
  public GATDExcepcioConfig(GATDExcepcio causa) {
    // The message and, if present, the cause are taken from the wrapped exception.
    super(causa);
  }

  /**
   * Novica una excepció que inclou una excepció causant, un missatge de clau i 
   * opcionalment una llista de paràmetres.
   * @param cause   El Throwable que és la causa real
   * @param clau    El nom de la clau que identifica el missatge corresponent
   * @param params  Paràmetres opcionals per formatar el missatge
   */
  public GATDExcepcioConfig(Throwable cause, String clau, Object... params) {
    super(cause, clau, params);
  }
}
