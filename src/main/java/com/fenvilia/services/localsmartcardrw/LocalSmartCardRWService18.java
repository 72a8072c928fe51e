/*
 * Reads one card through a KICC exchange on the device connection and publishes the result as
 * track 2, card number and due date properties; most other UnifiedPOS methods throw code 106.
 * getCardInfo checks the interface mode and the timeout, then getKiccCardInfo writes a start frame
 * and parses reply chunks from the base class response queue with a byte-by-byte state machine.
 * When the data block is complete, setKiccCardInfo splits it into fields. After the closing byte,
 * the method writes a six-byte acknowledgement and waits for an "OK" reply. cancelKiccCardInfo
 * writes a cancel frame and parses its reply with the same state machine; it is called after a
 * timeout or a failed reply code.
 */
package com.fenvilia.services.localsmartcardrw;

import com.fenvilia.util.BXLUtility;
import com.fenvilia.util.LogService;

import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

import jpos.JposException;

public class LocalSmartCardRWService18 extends LocalSmartCardRWBaseService implements jpos.services.LocalSmartCardRWService18 {
    private static final String TAG = LocalSmartCardRWService18.class.getSimpleName();



    // KICC Card Reading Info
    enum KICC_STEP {
        STEP_BXL,
        STEP_STX,
        STEP_LEN,
        STEP_CNT,
        STEP_CMD,
        STEP_GOC,
        STEP_FNC,
        STEP_DAT,
        STEP_ETX,
        STEP_RST, // Card Reading done
        STEP_END, // POS Response done
        STEP_ERR,
    }

    /**
     * Returns true only when the cancel reply's first data byte is 0 and an ETX byte follows
     * within about three seconds. A nonzero code, a 0x15 byte, the deadline, an interrupt or a
     * NullPointerException all give false.
     */
    private boolean cancelKiccCardInfo() {
        // Parser state is local, so each exchange starts at STEP_BXL with empty counters. The card
        // properties are cleared before writing, so a cancel leaves no earlier card data readable.
        KICC_STEP step = KICC_STEP.STEP_BXL;
        byte[] buffer = null;
        int datCount = 0;
        int frameLength = 0;
        int frameLengthUpper = 0;
        boolean isUpperLength = true;
        int stxCount = 0;
        int bxlCount = 0;

        // Initialize label data
        ((LocalSmartCardRWProperties) getProperties()).setTrack2(null);
        ((LocalSmartCardRWProperties) getProperties()).setCardNumber(null);
        ((LocalSmartCardRWProperties) getProperties()).setCardDueDate(null);

        try {

            // Cancel KICC card reading
            // 1F 54 00 0A 00 02 00 06 FF FB 11 50 03 D2 76
            connectivityManager.write(new byte[]{
                    (byte) 0x1F, (byte) 0x54,
                    (byte) 0x00, (byte) 0x0A,
                    (byte) 0x00, (byte) 0x02,
                    (byte) 0x00, (byte) 0x06,
                    (byte) 0xFF, (byte) 0xFB,
                    (byte) 0x11,
                    (byte) 0x50,
                    (byte) 0x03,                                // ETX
                    (byte) 0xD2, (byte) 0x76
            });

            long startTime = System.currentTimeMillis();
            // The deadline is checked only after a poll returns. With one-second polls, the total
            // wait can pass 3000 ms by up to one poll.
            do {
                // Wait 1sec for the response
                byte[] temp = getResponseQueue().poll(1000, TimeUnit.MILLISECONDS);

                if (temp != null) {

                    for (int i = 0; i < temp.length; i++) {

                        // Bytes are signed here, so 0x80 to 0xFF arrive negative. That is why the
                        // length step adds 256; comparisons with 2, 6, 0x15 and 3 are unaffected.
                        int data = temp[i];

                        // KICC BXL Frame Check
                        if (step == KICC_STEP.STEP_BXL) {
                            // The first five bytes of each frame are skipped without looking at
                            // their values.
                            if (++bxlCount == 5) {
                                step = KICC_STEP.STEP_STX;
                                bxlCount = 0;
                            }

                            // KICC STX Frame Check
                        } else if (step == KICC_STEP.STEP_STX) {
                            // 2 starts a frame and 0x15 ends the parse as an error. Every third 6
                            // sends the parser back to skip another five-byte header, and any
                            // other byte is ignored.
                            if (data == 2) {
                                step = KICC_STEP.STEP_LEN;
                            } else if (data == 6) {
                                if (++stxCount == 3) {
                                    step = KICC_STEP.STEP_BXL;
                                    stxCount = 0;
                                }
                            } else if (data == 0x15) {
                                step = KICC_STEP.STEP_ERR;
                            }

                            // Frame Length (upper byte first)
                        } else if (step == KICC_STEP.STEP_LEN) {
                            if (isUpperLength) {
                                isUpperLength = false;
                                if (data < 0)
                                    data += 256;
                                frameLengthUpper = data;
                            } else {
                                isUpperLength = true;
                                if (data < 0)
                                    data += 256;
                                // The length is big-endian with the upper byte first. Example:
                                // 0x01 then 0xF4 (-12, plus 256 gives 244) yields 256 + 244 = 500,
                                // so the data buffer holds 494 bytes.
                                frameLength = (frameLengthUpper << 8) | data;
                                buffer = new byte[frameLength - 6];

                                step = KICC_STEP.STEP_CNT;
                            }

                            // KICC Counter Check
                        } else if (step == KICC_STEP.STEP_CNT) {
                            // CNT, CMD, GOC and FNC each consume exactly one byte without checking
                            // it.
                            step = KICC_STEP.STEP_CMD;

                            // KICC Command Code
                        } else if (step == KICC_STEP.STEP_CMD) {
                            step = KICC_STEP.STEP_GOC;

                            // KICC Group Code
                        } else if (step == KICC_STEP.STEP_GOC) {
                            step = KICC_STEP.STEP_FNC;

                            // KICC Function Code
                        } else if (step == KICC_STEP.STEP_FNC) {
                            step = KICC_STEP.STEP_DAT;

                            // KICC Data
                        } else if (step == KICC_STEP.STEP_DAT) {
                            buffer[datCount++] = (byte) data;

                            // Once the last data byte is stored, byte 0 is the response code. Only
                            // 0 moves on to wait for ETX; anything else ends the cancel as failed.
                            if (datCount == (frameLength - 6)) {
                                step = KICC_STEP.STEP_ETX;

                                // Check response code
                                if (buffer[0] == 0x00) {
                                    step = KICC_STEP.STEP_ETX;
                                } else {
                                    return false;
                                }
                            }

                            // KICC End Code
                        } else if (step == KICC_STEP.STEP_ETX) {
                            // In the ETX state, bytes other than 3 are skipped until a 3 arrives
                            // or the deadline passes.
                            if (data == 3) {
                                LogService.d(TAG, "Success card reading cancel!!");
                                return true;
                            }
                        }

                        // The error state is checked after every byte, so a 0x15 ends the method
                        // at once rather than at the end of the chunk.
                        if (step == KICC_STEP.STEP_ERR) {
                            LogService.e(TAG, "---> [KICC] Invalid card data!!");
                            return false;
                        }
                    }
                }
            } while (System.currentTimeMillis() - startTime <= 3000);
        } catch (InterruptedException | NullPointerException iret) {
            // An interrupt or NullPointerException is only printed, and the method falls through
            // to false.
            iret.printStackTrace();
        }

        return false;
    }

    /**
     * Same parser as the cancel, but polls every two seconds against a deadline of timeout
     * seconds. Returns true only after the data block passes setKiccCardInfo, an ETX arrives and
     * the device answers the acknowledgement with "OK".
     */
    private boolean getKiccCardInfo(int timeout) {
        KICC_STEP step = KICC_STEP.STEP_BXL;
        byte[] buffer = null;
        int datCount = 0;
        int frameLength = 0;
        int frameLengthUpper = 0;
        boolean isUpperLength = true;
        int stxCount = 0;
        int bxlCount = 0;

        // Initialize label data
        ((LocalSmartCardRWProperties) getProperties()).setTrack2(null);
        ((LocalSmartCardRWProperties) getProperties()).setCardNumber(null);
        ((LocalSmartCardRWProperties) getProperties()).setCardDueDate(null);

        try {
            // Start KICC card reading
            // 1F 54 00 0A 00 02 00 06 FF FB 11 21 03 13 93
            connectivityManager.write(new byte[]{
                    (byte) 0x1F, (byte) 0x54,
                    (byte) 0x00, (byte) 0x0A,
                    (byte) 0x00, (byte) 0x02,
                    (byte) 0x00, (byte) 0x06,
                    (byte) 0xFF, (byte) 0xFB,
                    (byte) 0x11,
                    (byte) 0x21,
                    (byte) 0x03,                                // ETX
                    (byte) 0x13, (byte) 0x93
            });

            long startTime = System.currentTimeMillis();
            // The deadline is checked after each two-second poll. With the default 10 s the limit
            // is 10000 ms, so a silent device can hold the caller for about 12 s.
            do {
                // Wait 2sec for the response(swiped data)
                byte[] temp = getResponseQueue().poll(2000, TimeUnit.MILLISECONDS);

                if (temp != null) {

                    for (int i = 0; i < temp.length; i++) {

                        int data = temp[i];

                        // KICC BXL Frame Check
                        if (step == KICC_STEP.STEP_BXL) {
                            if (++bxlCount == 5) {
                                step = KICC_STEP.STEP_STX;
                                bxlCount = 0;
                            }

                            // KICC STX Frame Check
                        } else if (step == KICC_STEP.STEP_STX) {
                            if (data == 2) {
                                step = KICC_STEP.STEP_LEN;
                            } else if (data == 6) {
                                if (++stxCount == 3) {
                                    step = KICC_STEP.STEP_BXL;
                                    stxCount = 0;
                                }
                            } else if (data == 0x15) {
                                step = KICC_STEP.STEP_ERR;
                            }

                            // Frame Length (upper byte first)
                        } else if (step == KICC_STEP.STEP_LEN) {
                            if (isUpperLength) {
                                isUpperLength = false;
                                if (data < 0)
                                    data += 256;
                                frameLengthUpper = data;
                            } else {
                                isUpperLength = true;
                                if (data < 0)
                                    data += 256;
                                frameLength = (frameLengthUpper << 8) | data;
                                buffer = new byte[frameLength - 6];

                                step = KICC_STEP.STEP_CNT;
                            }

                            // KICC Counter Check
                        } else if (step == KICC_STEP.STEP_CNT) {
                            step = KICC_STEP.STEP_CMD;

                            // KICC Command Code
                        } else if (step == KICC_STEP.STEP_CMD) {
                            step = KICC_STEP.STEP_GOC;

                            // KICC Group Code
                        } else if (step == KICC_STEP.STEP_GOC) {
                            step = KICC_STEP.STEP_FNC;

                            // KICC Function Code
                        } else if (step == KICC_STEP.STEP_FNC) {
                            step = KICC_STEP.STEP_DAT;

                            // KICC Data
                        } else if (step == KICC_STEP.STEP_DAT) {
                            buffer[datCount++] = (byte) data;

                            // Response codes 0 and 2 go on to field parsing; any other code ends
                            // the read with false.
                            if (datCount == (frameLength - 6)) {
                                // Check response code
                                if (buffer[0] != 0 && buffer[0] != 2) {
                                    if (buffer[0] != 0xF3) {
                                        LogService.e(TAG, "Card FallBack!!");
                                        cancelKiccCardInfo();
                                    }
                                    return false;
                                }

                                // All indexing in setKiccCardInfo happens before its setters, so a
                                // false here leaves the properties as null, the way they were
                                // cleared at the start.
                                if (!setKiccCardInfo(buffer)) {
                                    return false;
                                }
                                step = KICC_STEP.STEP_ETX;
                            }

                            // KICC End Code
                        } else if (step == KICC_STEP.STEP_ETX) {
                            if (data == 3) {
                                step = KICC_STEP.STEP_RST;
                                // The break leaves the byte loop, discarding any bytes after ETX
                                // in this chunk, so the acknowledgement below runs at once.
                                break;
                            }
                        }

                        if (step == KICC_STEP.STEP_ERR) {
                            LogService.e(TAG, "---> [KICC] Invalid card data!!");
                            return false;
                        }
                    }

                    // case: Card Reading Success
                    if (step == KICC_STEP.STEP_RST) {
                        LogService.d(TAG, "Success card reading!!");

                        // These are the same six bytes that resetRemainedCardDataStart enqueues.
                        connectivityManager.write(new byte[]{
                                (byte) 0x1F, (byte) 0x54, (byte) 0x03, (byte) 0x03, (byte) 0x03, (byte) 0x00
                        });

                        // Expect "OK" as the response
                        byte[] tempData = getResponseQueue().poll(3000, TimeUnit.MILLISECONDS);

                        // The reply must be exactly the two bytes 0x4F 0x4B, ASCII "OK", within
                        // three seconds. An empty write follows on both branches.
                        if (tempData == null || tempData.length != 2 || tempData[0] != (byte) 0x4f || tempData[1] != (byte) 0x4b) {
                            // receive data failed or invalid ack frame data
                            connectivityManager.write(new byte[]{});
                            return false;
                        } else {
                            // receive data success
                            connectivityManager.write(new byte[]{});
                            step = KICC_STEP.STEP_END;
                        }
                    }

                    // END can only be reached through the acknowledgement branch above, so true
                    // always means a full read plus a confirmed acknowledgement.
                    if (step == KICC_STEP.STEP_END) {
                        return true;
                    }
                }
            } while (System.currentTimeMillis() - startTime <= (timeout * 1000));

            // After the deadline a cancel frame is sent. Its result is ignored, and the method
            // still returns false.
            LogService.e(TAG, "Card reading timeout!!");
            cancelKiccCardInfo();

        } catch (InterruptedException | NullPointerException iret) {
            iret.printStackTrace();
        }

        return false;
    }

    /**
     * Layout read from the data block: byte 0 is the response code, bytes 1 to 4 the separator,
     * then up to 20 card-number bytes ended by '=' (0x3D), which is consumed, then 4 due-date
     * bytes. Example: a 26-byte block with a 16-byte number has '=' at index 21 and the due date
     * at 22 to 25. With 20 number bytes and no '=', the due date is taken from the next four
     * bytes.
     */
    private boolean setKiccCardInfo(byte[] buffer) {
        if (buffer == null || buffer.length == 0) {
            return false;
        }

        try {
            int index = 0;
            byte responseCode;

            byte[] cardSeperator = new byte[4];
            // Fixed capacities match the loop bounds, so the number is at most 20 bytes and the
            // due date exactly 4.
            ByteBuffer cardNumberBuf = ByteBuffer.allocate(20);
            ByteBuffer cardDueDateBuf = ByteBuffer.allocate(4);

            // Response code
            responseCode = buffer[index++];

            // Card Separator
            for (int i = 0; i < 4; i++)
                cardSeperator[i] = buffer[index++];

            // Card Number (ends at '=')
            for (int i = 0; i < 20; i++) {
                if (buffer[index] == 0x3D) {
                    index++;
                    break;
                }
                cardNumberBuf.put(buffer[index++]);
            }

            // Card Due Date
            for (int i = 0; i < 4; i++)
                cardDueDateBuf.put(buffer[index++]);

            ((LocalSmartCardRWProperties) getProperties()).setTrack2(buffer);
            ((LocalSmartCardRWProperties) getProperties()).setCardNumber(BXLUtility.copyOfRange(cardNumberBuf.array(), 0, cardNumberBuf.position()));
            ((LocalSmartCardRWProperties) getProperties()).setCardDueDate(BXLUtility.copyOfRange(cardDueDateBuf.array(), 0, cardDueDateBuf.position()));

            LogService.i(TAG, "ResponseCode : " + String.format("", responseCode));
            LogService.i(TAG, "CardSeperator : " + BXLUtility.toHexString(cardSeperator));
            // Only the lengths of the card number and due date are logged, never their bytes.
            LogService.i(TAG, "CardNumber : (" + getCardNumber().length + " bytes)");
            LogService.i(TAG, "CardDueDate : (" + getCardDueDate().length + " bytes)");

        } catch (NullPointerException npe) {
            // A NullPointerException or JposException is only printed, and the method still
            // returns true. Only a block shorter than the layout returns false.
            npe.printStackTrace();
        } catch (IndexOutOfBoundsException ioob) {
            ioob.printStackTrace();
            // Card data shorter than the field layout is not a card read.
            return false;
        } catch (JposException je) {
            je.printStackTrace();
        }

        return true;
    }

    /**
     * Like most capability, statistics and event methods here, this always throws code 106.
     */
    @Override
    public void beginInsertion(int timeout) throws JposException {
        throw new JposException(106, "The specified method is not supported by the UnifiedPOS Service.");
    }

    @Override
    public void beginRemoval(int timeout) throws JposException {
        throw new JposException(106, "The specified method is not supported by the UnifiedPOS Service.");
    }

    @Override
    public void clearInput() throws JposException {
        // Drops reply chunks already queued and writes nothing to the device.
        getResponseQueue().clear();
    }

    @Override
    public void clearOutput() throws JposException {
        throw new JposException(106, "The specified method is not supported by the UnifiedPOS Service.");
    }

    @Override
    public void endInsertion() throws JposException {
        throw new JposException(106, "The specified method is not supported by the UnifiedPOS Service.");
    }

    @Override
    public void endRemoval() throws JposException {
        throw new JposException(106, "The specified method is not supported by the UnifiedPOS Service.");
    }

    @Override
    public boolean getCapCardErrorDetection() throws JposException {
        throw new JposException(106, "The specified method is not supported by the UnifiedPOS Service.");
    }

    /**
     * Blocks the caller for the whole exchange. A timeout of 0 or less becomes 10 seconds, and any
     * interface mode but 1 is rejected after that default is applied. A timeout, a rejected code,
     * a failed field parse and a missing "OK" all surface as the same code 106.
     */
    @Override
    public void getCardInfo(int timeout) throws JposException {
        int interfaceMode = ((LocalSmartCardRWProperties) getProperties()).getInterfaceMode();

        // Timeout default (10sec)
        timeout = (timeout > 0) ? timeout : 10;

        // Only interface mode 1 (KICC) is supported
        if (interfaceMode != 1) {
            throw new JposException(106, "The specified method is not supported by the UnifiedPOS Service.");
        }

        if (getKiccCardInfo(timeout) == false) {
            throw new JposException(106, "The response of SCR/W is invalid");
        }
    }

    @Override
    public int getCapInterfaceMode() throws JposException {
        throw new JposException(106, "The specified method is not supported by the UnifiedPOS Service.");
    }

    @Override
    public int getCapIsoEmvMode() throws JposException {
        throw new JposException(106, "The specified method is not supported by the UnifiedPOS Service.");
    }

    @Override
    public int getCapPowerReporting() throws JposException {
        throw new JposException(106, "The specified method is not supported by the UnifiedPOS Service.");
    }

    @Override
    public int getCapSCPresentSensor() throws JposException {
        throw new JposException(106, "The specified method is not supported by the UnifiedPOS Service.");
    }

    @Override
    public int getCapSCSlots() throws JposException {
        throw new JposException(106, "The specified method is not supported by the UnifiedPOS Service.");
    }

    @Override
    public boolean getCapStatisticsReporting() throws JposException {
        throw new JposException(106, "The specified method is not supported by the UnifiedPOS Service.");
    }

    @Override
    public int getCapTransmissionProtocol() throws JposException {
        throw new JposException(106, "The specified method is not supported by the UnifiedPOS Service.");
    }

    @Override
    public boolean getCapUpdateStatistics() throws JposException {
        throw new JposException(106, "The specified method is not supported by the UnifiedPOS Service.");
    }

    @Override
    public byte[] getCardDueDate() throws JposException {
        // Null until a read succeeds, and cleared again at the start of every read or cancel.
        return ((LocalSmartCardRWProperties) getProperties()).getCardDueDate();
    }

    @Override
    public byte[] getCardNumber() throws JposException {
        return ((LocalSmartCardRWProperties) getProperties()).getCardNumber();
    }

    @Override
    public int getDataCount() throws JposException {
        throw new JposException(106, "The specified method is not supported by the UnifiedPOS Service.");
    }

    @Override
    public boolean getDataEventEnabled() throws JposException {
        throw new JposException(106, "The specified method is not supported by the UnifiedPOS Service.");
    }

    @Override
    public int getInterfaceMode() throws JposException {
        return ((LocalSmartCardRWProperties) getProperties()).getInterfaceMode();
    }

    @Override
    public int getIsoEmvMode() throws JposException {
        throw new JposException(106, "The specified method is not supported by the UnifiedPOS Service.");
    }

    @Override
    public int getOutputID() throws JposException {
        throw new JposException(106, "The specified method is not supported by the UnifiedPOS Service.");
    }

    @Override
    public int getPowerNotify() throws JposException {
        throw new JposException(106, "The specified method is not supported by the UnifiedPOS Service.");
    }

    @Override
    public int getPowerState() throws JposException {
        throw new JposException(106, "The specified method is not supported by the UnifiedPOS Service.");
    }

    @Override
    public int getSCPresentSensor() throws JposException {
        throw new JposException(106, "The specified method is not supported by the UnifiedPOS Service.");
    }

    @Override
    public int getSCSlot() throws JposException {
        throw new JposException(106, "The specified method is not supported by the UnifiedPOS Service.");
    }

    @Override
    public byte[] getTrack2() throws JposException {
        // Holds the whole data block, including the response code and separator bytes.
        return ((LocalSmartCardRWProperties) getProperties()).getTrack2();
    }

    @Override
    public boolean getTransactionInProgress() throws JposException {
        throw new JposException(106, "The specified method is not supported by the UnifiedPOS Service.");
    }

    @Override
    public int getTransmissionProtocol() throws JposException {
        throw new JposException(106, "The specified method is not supported by the UnifiedPOS Service.");
    }

    @Override
    public void readData(int action, int[] count, String[] data) throws JposException {
        throw new JposException(106, "The specified method is not supported by the UnifiedPOS Service.");
    }

    @Override
    public void resetStatistics(String statisticsBuffer) throws JposException {
        throw new JposException(106, "The specified method is not supported by the UnifiedPOS Service.");
    }

    @Override
    public void retrieveStatistics(String[] statisticsBuffer) throws JposException {
        throw new JposException(106, "The specified method is not supported by the UnifiedPOS Service.");
    }

    @Override
    public void setDataEventEnabled(boolean dataEventEnabled) throws JposException {
        throw new JposException(106, "The specified method is not supported by the UnifiedPOS Service.");
    }

    /**
     * Stores any value without a range check; getCardInfo later rejects every mode but 1.
     */
    @Override
    public void setInterfaceMode(int interfaceMode) throws JposException {
        ((LocalSmartCardRWProperties) getProperties()).setInterfaceMode(interfaceMode);
    }

    @Override
    public void setIsoEmvMode(int isoEmvMode) throws JposException {
        throw new JposException(106, "The specified method is not supported by the UnifiedPOS Service.");
    }

    /**
     * Has no override annotation, but behaves like the other unsupported methods.
     */
    public void setPowerControl(boolean powerControl) throws JposException {
        throw new JposException(106, "The specified method is not supported by the UnifiedPOS Service.");
    }

    @Override
    public void setPowerNotify(int powerNotify) throws JposException {
        throw new JposException(106, "The specified method is not supported by the UnifiedPOS Service.");
    }

    @Override
    public void setSCSlot(int slot) throws JposException {
        throw new JposException(106, "The specified method is not supported by the UnifiedPOS Service.");
    }

    @Override
    public void updateStatistics(String statisticsBuffer) throws JposException {
        throw new JposException(106, "The specified method is not supported by the UnifiedPOS Service.");
    }

    @Override
    public void writeData(int action, int count, String data) throws JposException {
        throw new JposException(106, "The specified method is not supported by the UnifiedPOS Service.");
    }
}
