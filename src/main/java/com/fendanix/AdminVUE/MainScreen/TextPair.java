/*
 * Pairs two strings, assigned by package code and read through getters.
 */
package com.fendanix.AdminVUE.MainScreen;

public class TextPair {
    String first;
    String second;

    public String getSecond() {
        return second;
    }

    public String getFirst() {
        return first;
    }
}
