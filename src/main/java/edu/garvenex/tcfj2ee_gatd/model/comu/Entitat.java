package edu.garvenex.tcfj2ee_gatd.model.comu;

import java.util.Date;
import java.util.logging.Logger;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;
import javax.persistence.Version;

/**
 * Classe base de les entitats persistents, amb dates d'alta i baixa i versio.
 */
@MappedSuperclass
public abstract class Entitat {

	/**
	 * Data en que es va donar d'alta.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(nullable = false)
	private Date dataAlta;

	/**
	 * Data en que es va donar de baixa.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	private Date dataBaixa;

	/**
	 * Versio per als locks optimistes.
	 */
	@Version
	private long versio;

	/**
	 * Logger de l'entitat.
	 */
	@Transient
	private final Logger logger = Logger.getLogger(getClass().getName());

	public void setDataAlta(Date dataAlta) {
		this.dataAlta = dataAlta;
	}

	public Date getDataAlta() {
		return dataAlta;
	}

	public void setDataBaixa(Date dataBaixa) {
		this.dataBaixa = dataBaixa;
	}

	public Date getDataBaixa() {
		return dataBaixa;
	}

	/**
	 * Si la entitat ha estat donada de baixa o no.
	 * 
	 * @return <code>true</code> Si ha estat donat de baixa.
	 */
	public boolean isBaixa() {
		if (dataBaixa != null) {
			return true;
		}
		return false;
	}

	/**
	 * Marca la entitat com de baixa.
	 */
	public void baixa() {
		// The registration date is kept, so after baixa both isAlta and isBaixa return true.
		dataBaixa = new Date();
	}

	/**
	 * Marca la entitat com alta. Es posa la data actual i s'esborra, si la te,
	 * la data de baixa.
	 */
	public void alta() {
		dataAlta = new Date();
		dataBaixa = null;
	}

	/**
	 * Informa de si la entitat esta donada d'alta o no.
	 */
	public boolean isAlta() {
		// True once any registration date is set, even if the entity has since been deregistered.
		if (dataAlta != null) {
			return true;
		}
		return false;
	}

	public long getVersio() {
		return versio;
	}

	public void setVersio(long versio) {
		this.versio = versio;
	}

	protected Logger getLogger() {
		return logger;
	}

	/**
	 * Unset dates come back null from Util.fmt and are appended as the text "null".
	 */
	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		result.append("[").append(getClass().getSimpleName()).append("]. ");
		result.append("Data alta: ").append(Util.fmt(dataAlta)).append(". ");
		result.append("Data baixa: ").append(Util.fmt(dataBaixa)).append(". ");
		result.append("Versio: ").append(versio);
		return result.toString();
	}
}
