/*
 * Holds a user's meetings as three separately settable lists (the full list, future meetings and
 * past meetings) together with an error message. The lists stay null until they are set.
 * ErrorMessage starts as an empty string, so getErrorMessage returns an empty string rather than
 * null unless it is set to something else.
 */
package com.fendanix.videomeetinglibrary;

import java.util.List;

public class MeetingForUser {
    public List<VideoMeeting> getVideoMeetingList() {
        return videoMeetingList;
    }

    public void setVideoMeetingList(List<VideoMeeting> videoMeetingList) {
        this.videoMeetingList = videoMeetingList;
    }

    private List<VideoMeeting> videoMeetingList;
    private List<VideoMeeting> futureVideoMeetingList;
    private List<VideoMeeting> pastVideoMeetingList;
    private String ErrorMessage = "";

    public List<VideoMeeting> getFutureVideoMeetingList() {
        return futureVideoMeetingList;
    }

    public void setFutureVideoMeetingList(List<VideoMeeting> futureVideoMeetingList) {
        this.futureVideoMeetingList = futureVideoMeetingList;
    }

    public List<VideoMeeting> getPastVideoMeetingList() {
        return pastVideoMeetingList;
    }

    public void setPastVideoMeetingList(List<VideoMeeting> pastVideoMeetingList) {
        this.pastVideoMeetingList = pastVideoMeetingList;
    }

    public MeetingForUser() {
    }

    public String getErrorMessage() {
        return ErrorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        ErrorMessage = errorMessage;
    }
}
