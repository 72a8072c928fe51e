package com.fenvilia.services.localsmartcardrw;

/**
 * Stand-in for the printer SDK's properties of its smart card reader (the SDK is not served): the
 * device state and what the last card read gave.
 */
public class LocalSmartCardRWProperties {
    private boolean claimed;
    private int powerState;
    private int interfaceMode;
    private byte[] track2, cardNumber, cardDueDate;

    public boolean getClaimed() {
        return claimed;
    }

    public void setClaimed(boolean claimed) {
        this.claimed = claimed;
    }

    public int getPowerState() {
        return powerState;
    }

    public void setPowerState(int powerState) {
        this.powerState = powerState;
    }

    public int getInterfaceMode() {
        return interfaceMode;
    }

    public void setInterfaceMode(int interfaceMode) {
        this.interfaceMode = interfaceMode;
    }

    public byte[] getTrack2() {
        return track2;
    }

    public void setTrack2(byte[] track2) {
        this.track2 = track2;
    }

    public byte[] getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(byte[] cardNumber) {
        this.cardNumber = cardNumber;
    }

    public byte[] getCardDueDate() {
        return cardDueDate;
    }

    public void setCardDueDate(byte[] cardDueDate) {
        this.cardDueDate = cardDueDate;
    }
}
