package edu.garvenex.tcfj2ee_gatd.model.atencio;

import edu.garvenex.tcfj2ee_gatd.model.comu.Util;

import java.util.LinkedList;
import java.util.List;

/**
 * Classe contenidora de les dades d'un email senzill, des d'una sola adreça a
 * diverses adreces en to, sense adjunts ni altres apanys, pensada nomes per
 * enviar notificacions.
 * 
 */
public class EMailSenzill {

	private String from;

	/**
	 * Final and returned as is by getText, so the body is filled by appending to it; there is no
	 * setter.
	 */
	private final StringBuilder text;

	private final List<String> to;

	private String subject;

	public EMailSenzill() {
		super();
		// Starts empty rather than null, so a message whose subject is never set carries an empty
		// subject.
		subject = "";
		text = new StringBuilder();
		to = new LinkedList<String>();
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	/**
	 * Retorna el StringBuilder amb el text de l'email; s'omple modificant-ne
	 * el contingut.
	 */
	public StringBuilder getText() {
		return text;
	}

	/**
	 * Retorna la llista d'adreces a qui va dirigit l'email; s'omple
	 * modificant-ne el contingut.
	 */
	public List<String> getTo() {
		return to;
	}

	public String listTo() {
		return list(to);
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String about) {
		this.subject = about;
	}

	/**
	 * Joins the elements with ", ", e.g. ["a", "b"] gives "a, b"; an empty sequence gives "". The
	 * separator depends on the text built so far, so leading elements that print empty add none.
	 */
	private <T> String list(Iterable<T> sequencia) {
		StringBuilder result = new StringBuilder();
		for (T o : sequencia) {
			if (result.length() != 0) {
				result.append(", ");
			}
			result.append(o);
		}
		return result.toString();
	}

	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		result.append("[").append(getClass().getSimpleName()).append("]").append(Util.LS);
		result.append("From: ").append(from).append(Util.LS);
		result.append("To: ").append(listTo()).append(Util.LS);
		result.append("Subject: ").append(subject).append(Util.LS);
		result.append("Text: ").append(text);
		return result.toString();
	}

}
