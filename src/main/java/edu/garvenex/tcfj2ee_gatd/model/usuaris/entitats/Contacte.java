package edu.garvenex.tcfj2ee_gatd.model.usuaris.entitats;

import javax.persistence.Column;
import javax.persistence.Embeddable;

/**
 * Classe utilitzada per a emmagatzemar les dades de contacte de l'{@link Usuari}
 *  o d'una petició: nom, telèfon, mòbil i e-mail
 */
@Embeddable
public class Contacte {
		// Atributs
		@Column(length=60)
		private String nom;
		@Column(length=20)
		private String telefon;
		@Column(length=20)
		private String mobil;
		@Column(length=60)
		private String eMail;

		/**
		 * Constructor buit
		 */
		public Contacte() {
		}

		/**
		 * Constructor que amb els valors que inicialitza el contacte
		 * @param nom
		 * @param telefon
		 * @param mobil
		 * @param eMail
		 */
		public Contacte(String nom, String telefon, String mobil, String eMail) {
			this.nom = nom;
			this.telefon = telefon;
			this.mobil = mobil;
			this.eMail = eMail;
		}

		/**
		 * Constructor còpia
		 * @param altre
		 */
		public Contacte(Contacte altre) {
			this(altre.nom, altre.telefon, altre.mobil, altre.eMail);
		}

		public String getNom() {
			return nom;
		}

		public void setNom(String nom) {
			this.nom = nom;
		}

		public String getTelefon() {
			return telefon;
		}

		public void setTelefon(String telefon) {
			this.telefon = telefon;
		}

		public String getMobil() {
			return mobil;
		}

		public void setMobil(String mobil) {
			this.mobil = mobil;
		}

		public String geteMail() {
			return eMail;
		}

		public void seteMail(String eMail) {
			this.eMail = eMail;
		}

		@Override
		public String toString() {
			return new StringBuilder("[").append(getClass().getSimpleName()).append("]. ")
					 			.append("Nom ").append(nom).append(", telèfon ").append(telefon)
					 			.append(", mòbil ").append(mobil).append(", e-mail ").append(eMail).toString();
		}
}
