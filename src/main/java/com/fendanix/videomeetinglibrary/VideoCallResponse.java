/*
 * Carries the parsed reply of a video-call web-service request. MyMeetingActivity checks
 * getErrorMessage first and shows getMessage only when that is empty. ErrorMessage therefore
 * starts as an empty string rather than null, so the isEmpty check works even if the parser never
 * sets it.
 */
package com.fendanix.videomeetinglibrary;

public class VideoCallResponse {

    private boolean Success;
    /**
     * Starts at -1 until a parsed reply sets it.
     */
    private int Code = -1;
    private String Message;
    private String ErrorMessage = "";
    private String WebURI;
    private String MobileURI;

    public boolean isSuccess() {
        return Success;
    }

    public void setSuccess(boolean mSuccess) {
        this.Success = mSuccess;
    }

    public int getCode() {
        return Code;
    }

    public void setCode(int mCode) {
        this.Code = mCode;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String mMessage) {
        this.Message = mMessage;
    }

    public String getErrorMessage(){
        return ErrorMessage;
    }

    public void setErrorMessage(String mErrorMessage){
        this.ErrorMessage = mErrorMessage;
    }

    public String getWebURI() {
        return WebURI;
    }

    public void setWebURI(String mWebURI) {
        this.WebURI = mWebURI;
    }

    public String getMobileURI() {
        return MobileURI;
    }

    public void setMobileURI(String mMobileURI) {
        this.MobileURI = mMobileURI;
    }

}
