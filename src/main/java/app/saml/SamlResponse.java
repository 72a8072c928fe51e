/*
 * Result of one XML parse. message defaults to empty and showLoginButton to true when the document
 * does not set them, and records stays null unless a SAMLModuleRecords element closes.
 */
package app.saml;

import java.util.List;

public class SamlResponse {
	private String message = "";
	private List<SamlRecord> records;
	private boolean showLoginButton = true;
	
	public String getMessage() {
		return message;
	}
	
	public List<SamlRecord> getRecords() {
		return records;
	}
	
	public boolean isShowLoginButton() {
		return showLoginButton;
	}
	
	public void setMessage(String message) {
		this.message = message;
	}
	
	public void setRecords(List<SamlRecord> records) {
		this.records = records;
	}
	
	public void setShowLoginButton(boolean showLoginButton) {
		this.showLoginButton = showLoginButton;
	}
}
