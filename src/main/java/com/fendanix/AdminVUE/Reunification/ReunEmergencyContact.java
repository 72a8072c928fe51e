/*
 * Holds one emergency contact of a student as plain fields with getters and setters: address,
 * name, relationship, comment, email, contact order, GU, a release flag and a list of phone
 * entries. The accessors only read and write the fields and do no checking or copying.
 */
package com.fendanix.AdminVUE.Reunification;

import java.util.List;

public class ReunEmergencyContact
{
    private String Homeaddress;
    private String Homecityzip;
    private String Name;
    private String Relationship;
    private String Comment;
    private String Email;
    /**
     * The contact order is kept as a String, so any sorting by it is done by the caller.
     */
    private String ContactOrder;
    private String StuEmgContactGU;
    /**
     * A primitive boolean, so it is false until setReleaseTo is called.
     */
    private boolean ReleaseTo;
    /**
     * Package-private and null until setPhoneList is called.
     */
    List<ReunEmergencyContactPhone> phoneList;

    public String getHomeaddress()
    {
        return Homeaddress;
    }

    public void setHomeaddress(String homeaddress)
    {
        Homeaddress = homeaddress;
    }

    public String getHomecityzip()
    {
        return Homecityzip;
    }

    public void setHomecityzip(String homecityzip)
    {
        Homecityzip = homecityzip;
    }

    public String getName()
    {
        return Name;
    }

    public void setName(String name)
    {
        Name = name;
    }

    public String getRelationship()
    {
        return Relationship;
    }

    public void setRelationship(String relationship)
    {
        Relationship = relationship;
    }

    public String getComment()
    {
        return Comment;
    }

    public void setComment(String comment)
    {
        Comment = comment;
    }

    public String getEmail()
    {
        return Email;
    }

    public void setEmail(String email)
    {
        Email = email;
    }

    public String getContactOrder()
    {
        return ContactOrder;
    }

    public void setContactOrder(String contactOrder)
    {
        ContactOrder = contactOrder;
    }

    public String getStuEmgContactGU()
    {
        return StuEmgContactGU;
    }

    public void setStuEmgContactGU(String stuEmgContactGU)
    {
        StuEmgContactGU = stuEmgContactGU;
    }

    public boolean getReleaseTo()
    {
        return ReleaseTo;
    }

    public void setReleaseTo(boolean releaseTo)
    {
        ReleaseTo = releaseTo;
    }

    public List<ReunEmergencyContactPhone> getPhoneList()
    {
        // Returns the stored list itself, so a change made through it also changes this contact.
        return phoneList;
    }

    public void setPhoneList(List<ReunEmergencyContactPhone> phoneList)
    {
        this.phoneList = phoneList;
    }
}
