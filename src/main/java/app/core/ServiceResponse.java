/*
 * Result of one parsed service reply; errorMessage and exceptionMessage start empty so callers can
 * test their length, while newGuid and status stay null until the handler sets them.
 */
package app.core;

public class ServiceResponse {
	private String errorMessage="";
	private String exceptionMessage="";
	private String newGuid;
	private String status;
	
	public String getErrorMessage() {
		return errorMessage;
	}

	public String getExceptionMessage() {
		return exceptionMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public void setExceptionMessage(String exceptionMessage) {
		this.exceptionMessage = exceptionMessage;
	}

	public String getNewGuid() {
		return newGuid;
	}

	public void setNewGuid(String newGuid) {
		this.newGuid = newGuid;
	}

	public void setStatus(String status) {
		this.status = status;
	}
	
}
