package edu.garvenex.tcfj2ee_gatd.model.usuaris.entitats;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;

/**
 * Classe utilitzada per a emmagatzemar les dades del document d'identitat de l'{@link Usuari}
 */
@Embeddable
public class DocIdentitat {
		// Tipus de document suportats
		public enum TIPUS {DNI, PASSAPORT, LF};
		 
		// Atributs
		@Enumerated(EnumType.STRING)
		@Column(length=10)		 
		private TIPUS tipus;
		@Column(length=17)
		private String numero;
		
		/**
		 * Contructor buit. Pensat per permetre que es puguin registrar usuaris sense document d'identitat 
		 */
		public DocIdentitat() {
		}
		
		/**
		 * Constructor original
		 * @param tipus
		 * @param numero
		 */
		public DocIdentitat(String tipus, String numero) {
			this.tipus = TIPUS.valueOf(tipus);
			this.numero = numero;
		}
		
		/**
		 * Client de la propietat Tipus (primer part del document d'identitat)
		 * @return
		 */
		public TIPUS getTipus() {
			return tipus;
		}
		
		/**
		 * Mutador de la propietat Tipus (primer part del document d'identitat)
		 * @param tipus
		 */
		public void setTipus(TIPUS tipus) {
			this.tipus = tipus;
		}
		public void setTipus(String nomTipus) {
			setTipus(TIPUS.valueOf(nomTipus));
		}

		/**
		 * Client de la propietat Numero (segona part del document d'identitat)
		 * @return
		 */
		public String getNumero() {
			return numero;
		}

		/**
		 * Mutador de la propietat Numero (segona part del document d'identitat)
		 * @param numero
		 */
		public void setNumero(String numero) {
			this.numero = numero;
		}
		
		@Override
		public boolean equals(Object altre) {
			boolean result = altre != null && altre instanceof DocIdentitat;
			if(result) {
				// Es un document d'identitat, valida tipus i numero
				if(tipus != null && numero != null) {
					DocIdentitat altreDI = (DocIdentitat) altre;
					result = tipus.equals(altreDI.tipus) && numero.equals(altreDI.numero);
				} else
					result = false;
			}
			return result;
		}
		
		@Override
		public int hashCode() {
			int x = tipus == null ? 0 : tipus.hashCode(); 
			int y = numero == null ? 0 : numero.hashCode(); 
			return x ^ y;
		}
		 
		@Override
		public String toString() {
			return new StringBuilder("[").append(getClass().getSimpleName()).append("]. ")
					 			.append("Tipus ").append(tipus).append(", número ").append(numero).toString();
		}
}
