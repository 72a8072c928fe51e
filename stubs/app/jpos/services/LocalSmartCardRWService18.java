package jpos.services;

import jpos.JposException;

/**
 * Stand-in for the printer SDK's service interface of its built-in card reader (part of the SDK's
 * jpos build, not of the served javapos): the served Smart Card R/W service with the card reads
 * the reader adds.
 */
public interface LocalSmartCardRWService18 extends SmartCardRWService18 {
    void getCardInfo(int timeout) throws JposException;

    byte[] getCardNumber() throws JposException;

    byte[] getCardDueDate() throws JposException;

    byte[] getTrack2() throws JposException;
}
