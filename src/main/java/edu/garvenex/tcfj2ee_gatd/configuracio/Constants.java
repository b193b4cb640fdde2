package edu.garvenex.tcfj2ee_gatd.configuracio;

/**
 * Constants de l'aplicació.
 */
public class Constants {

  /** Nom de l'arxiu de propietats de la configuració. */
  static final String CONF_PROPS = "config.properties";

}
