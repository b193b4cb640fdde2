package edu.garvenex.tcfj2ee_gatd.model.usuaris.entitats;

import edu.garvenex.tcfj2ee_gatd.model.comu.Util;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * Adreça que conté tota la informació conjunta formada per: 
 *  carrer, numero, pis, porta, Codi Postal i Localitat corresponent
 */
@Entity
@Table(name="ADREUE7A") // Nom de la taula on ja hi ha les adreces desades
public class Adreca {
	@Id @GeneratedValue
	private int id;
	@ManyToOne
	private DistrictePostal dp = new DistrictePostal();
	@Column(length=40)
	private String poblacio;
	@Column(length=40)
	private String carrer;
	@Column(length=20)
	private String numero;
	@Column(length=10)
	private String pis;
	@Column(length=10)
	private String porta;

	/**
	 * Constructor buit
	 */
	public Adreca() {
	}

	/**
	 * Constructor que amb els valors que inicialitza l'entitat
	 * @param poblacio
	 * @param dp
	 * @param carrer
	 * @param numero
	 * @param pis
	 * @param porta
	 */
	public Adreca(String poblacio, DistrictePostal dp, String carrer, String numero, String pis, String porta) {
		this();
		this.poblacio = poblacio;
		this.dp = dp;
		this.carrer = carrer;
		this.numero = numero;
		this.pis = pis;
		this.porta = porta;
	}
	
	/**
	 * Constructor còpia
	 * @param altra
	 */
	public Adreca(Adreca altra) {
		this(altra.poblacio, altra.dp, altra.carrer, altra.numero, altra.pis, altra.porta);
	}

	/**
	 * Client de la propietat Id (identificador intern)
	 * @return
	 */
	public int getId() {
		return id;
	}

	public String getPoblacio() {
		return poblacio;
	}

	public void setPoblacio(String poblacio) {
		this.poblacio = poblacio;
	}

	/**
	 * Client de la propietat DP
	 * @return District Postal associat a l'adreça
	 */
	public DistrictePostal getDp() {
		return dp;
	}

	/**
	 * Mutador de la propietat DP
	 * @param dp District Postal associat a l'adreça
	 */
	public void setDp(DistrictePostal dp) {
		this.dp = dp;
	}

	/**
	 * Client de la propietat Carrer
	 * @return
	 */
	public String getCarrer() {
		return carrer;
	}

	/**
	 * Mutador de la propietat Carrer
	 * @param carrer
	 */
	public void setCarrer(String carrer) {
		this.carrer = carrer;
	}

	/**
	 * Client de la propietat Numero
	 * @return
	 */
	public String getNumero() {
		return numero;
	}

	/**
	 * Mutador de la propietat Numero
	 * @param numero
	 */
	public void setNumero(String numero) {
		this.numero = numero;
	}

	/**
	 * Client de la propietat Pis
	 * @return
	 */
	public String getPis() {
		return pis;
	}

	/**
	 * Mutador de la propietat Pis
	 * @param pis
	 */
	public void setPis(String pis) {
		this.pis = pis;
	}

	/**
	 * @return Porta. Lletra o text
	 */
	public String getPorta() {
		return porta;
	}

	/**
	 * Mutador de la propietat Porta
	 * @param porta Lletra o text
	 */
	public void setPorta(String porta) {
		this.porta = porta;
	}
	
	/**
	 * Retorna les dades de carrer (numero, pis i porta)
	 * @return
	 */
	public String getDadesCarrer() {
		StringBuilder result = new StringBuilder();
		result.append(carrer).append(" ").append(numero);
		if(pis != null && !pis.isEmpty()) {
			result.append(", ").append(pis);
		}
		if(porta != null && !porta.isEmpty()) {
			result.append(" ").append(porta);
		}
		return result.toString();
	}
	
	@Override
	public String toString() {
		return new StringBuilder("[").append(getClass().getSimpleName()).append("]").append(Util.LS)
							.append("Carrer ").append(carrer).append(" número ").append(numero).append(", ")
				   			.append("pis ").append(pis).append(" porta ").append(porta).append(Util.LS)
				   			// Completem amb la informació del districte postal
				   			.append(dp.getCodi()).append(" ").append(poblacio).toString();
	}
}
