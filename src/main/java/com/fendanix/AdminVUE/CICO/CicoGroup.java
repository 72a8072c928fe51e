/*
 * Holds a group's name and id; the dashboard adapter joins the names for display.
 */
package com.fendanix.AdminVUE.CICO;

public class CicoGroup
{
    String name;
    String id;
}
