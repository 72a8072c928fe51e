/*
 * Holds one detention session as read from the service: identifiers, type, name, start and end
 * times as text, a server message and a length in hours. DetentionSessionHandler fills it through
 * the setters, and the checkout dialog reads it.
 */
package com.fendanix.Modules.DetentionSession;

public class DetentionSession {
	
	int rank;
	/**
	 * String fields start empty so callers can read them before any attribute is set; message
	 * stays null until set.
	 */
	String sessionType="";
	String sessionName="";
  String sessionGu ="";
  String sessionTypeGu ="";
  String startDateTime ="";
  String endDateTime ="";
  String message;
  /**
   * Session length in hours; the checkout dialog multiplies it by 3600 to show a duration.
   */
  float hours;



	public int getRank() {
		return rank;
	}
	public String getSessionType() {
		return sessionType;
	}
	public String getSessionName() {
		return sessionName;
	}
	public String getSessionGu() {
		return sessionGu;
	}

  public String getSessionTypeGu() { return sessionTypeGu; }
	public String getEndDateTime() {
		return endDateTime;
	}

	public float getHours() {
		return hours;
	}
  	public String getStartDateTime() {
		return startDateTime;
	}
	public void setRank(int rank) {
		this.rank = rank;
	}
	public void setSessionType(String sessionType) {
		this.sessionType = sessionType;
	}
	public void setSessionName(String sessionName) {
		this.sessionName = sessionName;
	}
	public void setSessionGu(String sessionCode) {
		this.sessionGu = sessionCode;
	}
	public void setSessionTypeGu(String sessionDescription) {
		this.sessionTypeGu = sessionDescription;
	}
	public void setEndDateTime(String endDate) {
		this.endDateTime = endDate;
	}
	public void setHours(float sessionCapacity) {
		this.hours = sessionCapacity;
	}

  public void setMessage(String message) {
    this.message = message;
  }

  public void setStartDateTime (String startDate){this.startDateTime = startDate;}
}
