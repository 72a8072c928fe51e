/*
 * Holds a student's identity, display details and enrollments; isContinuation marks dashboard rows
 * for a student's second or later enrollment.
 */
package com.fendanix.AdminVUE.CICO;

import app.schedule.CicoEnrollment;

import java.util.List;

public class CicoStudent
{
    public String studentId;
    public String organization;
    public String grade;
    public String firstName;
    public String lastName;
    public String photoPath;
    public List<CicoEnrollment> enrollments;
    boolean isContinuation;
}
