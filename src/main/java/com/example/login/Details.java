/*
 * Groups one Detailed record under party with two lists, hdshiping and hdwenzhang, as a plain
 * holder; each field stays null until its setter is called.
 */
package com.example.login;

import java.util.List;

public class Details {
	private Detailed party;
	private List<Hdshiping> hdshiping;
	private List<Hdwenzhang> hdwenzhang;

	public Detailed getParty() {
		return party;
	}

	public void setParty(Detailed party) {
		this.party = party;
	}

	public List<Hdshiping> getHdshiping() {
		return hdshiping;
	}

	public void setHdshiping(List<Hdshiping> hdshiping) {
		this.hdshiping = hdshiping;
	}

	public List<Hdwenzhang> getHdwenzhang() {
		return hdwenzhang;
	}

	public void setHdwenzhang(List<Hdwenzhang> hdwenzhang) {
		this.hdwenzhang = hdwenzhang;
	}

}
