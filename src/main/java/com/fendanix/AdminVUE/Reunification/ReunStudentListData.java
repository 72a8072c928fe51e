/*
 * Holds the outcome of parsing a student-list response: the student list and an error message,
 * whose getter turns null into an empty string.
 */
package com.fendanix.AdminVUE.Reunification;

import java.util.List;

public class ReunStudentListData {
    private String ErrorMessage;
    private List<Reunification_Student> studentList;

    public String getErrorMessage() {
        if (ErrorMessage == null) ErrorMessage = "";
        return ErrorMessage;
    }

    public List<Reunification_Student> getStudentList() {
        // Null until a StudentList element has been closed.
        return studentList;
    }

    public void setErrorMessage(String errorMessage) {
        ErrorMessage = errorMessage;
    }

    public void setStudentList(List<Reunification_Student> studentList) {
        this.studentList = studentList;
    }
    
}
