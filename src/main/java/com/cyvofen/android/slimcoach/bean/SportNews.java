/*
 * One recommended sport as a flat record: an int id, a name, a MET value and two text fields,
 * anbilituijian and anshijiantuijian. SportProgramBean and ProgramSportBean hold these in lists.
 */
package com.cyvofen.android.slimcoach.bean;

public class SportNews implements java.io.Serializable {

	private String anbilituijian;
	private String anshijiantuijian;
	/**
	 * This is the only numeric field. It defaults to 0 when never set, so 0 cannot be told apart
	 * from a missing id.
	 */
	private int sport_id;
	private String sport_name;
	/**
	 * The MET value is stored as text, so callers must parse it before any arithmetic. A null or
	 * non-numeric string is passed through unchanged.
	 */
	private String sport_mets;

	public String getAnbilituijian() {
		return anbilituijian;
	}

	public void setAnbilituijian(String anbilituijian) {
		this.anbilituijian = anbilituijian;
	}

	public String getAnshijiantuijian() {
		return anshijiantuijian;
	}

	public void setAnshijiantuijian(String anshijiantuijian) {
		this.anshijiantuijian = anshijiantuijian;
	}

	public int getSport_id() {
		return sport_id;
	}

	public void setSport_id(int sport_id) {
		this.sport_id = sport_id;
	}

	public String getSport_name() {
		return sport_name;
	}

	public void setSport_name(String sport_name) {
		this.sport_name = sport_name;
	}

	public String getSport_mets() {
		return sport_mets;
	}

	public void setSport_mets(String sport_mets) {
		this.sport_mets = sport_mets;
	}

}
