/*
 * Bundles a DisCust and a DisLinkman with a Long id that stays null until set. No method here
 * links or checks the two objects.
 */
package com.altebex.yiyuntong.model;

public class DisCustAdd {
	private Long id;
	private DisCust disCust;
	private DisLinkman disLinkman;


	public DisCust getDisCust() {
		return disCust;
	}
	public void setDisCust(DisCust disCust) {
		this.disCust = disCust;
	}
	public DisLinkman getDisLinkman() {
		return disLinkman;
	}
	public void setDisLinkman(DisLinkman disLinkman) {
		this.disLinkman = disLinkman;
	}
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}

}
