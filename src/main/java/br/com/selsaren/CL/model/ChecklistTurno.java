/*
 * Mutable pair of string codes with plain accessors, both starting as empty strings rather than
 * null.
 */
package br.com.selsaren.CL.model;

public class ChecklistTurno {
	private String codiCkl          = "";
	private String codiTurno        = "";
	
	public String getCodiCkl() {
		return codiCkl;
	}
	public void setCodiCkl(String codiCkl) {
		this.codiCkl = codiCkl;
	}
	public String getCodiTurno() {
		return codiTurno;
	}
	public void setCodiTurno(String codiTurno) {
		this.codiTurno = codiTurno;
	}
}
