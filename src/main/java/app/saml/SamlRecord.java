/*
 * Holds one SAML login option, filled from a SAMLModuleRecord element's attributes by
 * SamlXmlHandler. The adapter reads its title, icon, login URL and staff flag, and the dialog
 * reads its login URL.
 */
package app.saml;

public class SamlRecord {
	private String samlSetupGu;
	private String url;
	private String name;
	private String image;
	private String loginUrl;
	private String loginTitle;
	/**
	 * Base64 image data that the adapter decodes into the row icon.
	 */
	private String loginIconPath;
	/**
	 * When false, the adapter collapses this option's row.
	 */
	private boolean showForStaff;
	private boolean showForParents;
	private boolean showForStudents;
	
	public String getLoginIconPath() {
		return loginIconPath;
	}
	
	public String getLoginTitle() {
		return loginTitle;
	}
	
	public String getLoginUrl() {
		return loginUrl;
	}
	
	public boolean isShowForStaff() {
		return showForStaff;
	}
	
	public void setImage(String image) {
		this.image = image;
	}
	
	public void setLoginIconPath(String loginIconPath) {
		this.loginIconPath = loginIconPath;
	}
	
	public void setLoginTitle(String loginTitle) {
		this.loginTitle = loginTitle;
	}
	
	public void setLoginUrl(String loginUrl) {
		this.loginUrl = loginUrl;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setSamlSetupGu(String samlSetupGu) {
		this.samlSetupGu = samlSetupGu;
	}
	
	public void setShowForParents(boolean showForParents) {
		this.showForParents = showForParents;
	}
	
	public void setShowForStaff(boolean showForStaff) {
		this.showForStaff = showForStaff;
	}
	
	public void setShowForStudents(boolean showForStudents) {
		this.showForStudents = showForStudents;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}
}
