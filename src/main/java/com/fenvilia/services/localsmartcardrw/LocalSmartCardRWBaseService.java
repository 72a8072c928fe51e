/*
 * Lets a smart card reader that shares a printer's connection be claimed and released, and gives
 * subclasses a queue of reply chunks from the device. claim checks the configured bus and address
 * against the live connection, registers the queue with readerRunnable, then validates the device.
 * release undoes that in reverse. The two resetRemainedCardData methods only enqueue jobs on the
 * shared inputQueue and never wait for a reply.
 */
package com.fenvilia.services.localsmartcardrw;

import com.fenvilia.printer.SPP_R215;
import com.fenvilia.services.CommonService;
import com.fenvilia.services.PrintJob;
import com.fenvilia.util.LogService;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import jpos.JposConst;
import jpos.JposException;

public abstract class LocalSmartCardRWBaseService extends CommonService {
    private static final String TAG = LocalSmartCardRWBaseService.class.getSimpleName();
    /**
     * Unbounded queue of raw reply chunks. It is handed to readerRunnable only by claim and
     * detached on release or failed validation, so it is fed only while this service holds or is
     * acquiring the claim.
     */
    private        final LinkedBlockingQueue<byte[]> responseQueue = new LinkedBlockingQueue<>();

    @Override
    public void claim(int timeout) throws JposException {
        LogService.i(TAG, "claim(" + timeout + ")");
        // A second claim is rejected before any state, including timeout, is touched.
        if (getClaimed()) {
            throw new JposException(106, "This device is already claimed");
        }
        this.timeout = timeout;
        String deviceBus = (String) getJposEntry().getPropertyValue("deviceBus");
        String address = (String) getJposEntry().getPropertyValue("address");
        // For a USB entry only the bus has to match; any other bus must also match the address.
        // Without a thread pool executor the claim is refused even when both match.
        if ((!deviceBus.equals(getDeviceBus())) || ((!deviceBus.equals("USB")) && (!address.equals(getAddress()))) || (getThreadPoolExecutor() == null)) {
            throw new JposException(106, "This device cannot be claimed for exclusive access.");
        }
        // Attached before validation; if validation fails the registration is undone below, so no
        // replies keep flowing to an unclaimed service.
        readerRunnable.setLocalSmartCardRWService(this, responseQueue);
        if (validateDevice()) {
            getProperties().setClaimed(true);
            getProperties().setPowerState(JposConst.JPOS_PS_ONLINE);
            return;
        }
        readerRunnable.setLocalSmartCardRWService(null, null);
        throw new JposException(106, "This device cannot be claimed for exclusive access.");
    }

    @Override
    public void release() throws JposException {
        if (!getClaimed()) {
            throw new JposException(106, "The application does not have exclusive access to the device.");
        }
        // The device is disabled before the claim is dropped, and the queue is detached last.
        setDeviceEnabled(false);
        getProperties().setClaimed(false);
        getProperties().setPowerState(JposConst.JPOS_PS_OFF_OFFLINE);
        readerRunnable.setLocalSmartCardRWService(null, null);
    }

    /**
     * Enqueues a job with id -1 and an empty payload. An interrupt is only printed, so the method
     * returns normally even if nothing was queued.
     */
    public void resetRemainedCardDataEnd () throws JposException{
        try {
            inputQueue.put(
                    new PrintJob(-1, new byte[]{})
            );
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * The same six bytes are written straight to the connection by the subclass after a successful
     * card read.
     */
    public void resetRemainedCardDataStart() throws JposException {
        try {
            inputQueue.put(
                    new PrintJob(-1, new byte[]{
                            (byte) 0x1F,
                            (byte) 0x54,
                            (byte) 0x03,
                            (byte) 0x03,
                            (byte) 0x03,
                            (byte) 0x00,
                    })
            );
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private String getCardStatusString(int status) {
        return null;
    }

    @Override
    public void checkHealth(int level) throws JposException {
        // Always throws code 106, whatever the level.
        throw new JposException(106, "The device is not enabled.");
    }

    @Override
    public void directIO(int command, int[] data, Object object) throws JposException {
        throw new JposException(106, "The device is not enabled.");
    }

    protected BlockingQueue<byte[]> getResponseQueue() {
        return this.responseQueue;
    }

    protected String getResponseString(int code) {
        return null;
    }

    @Override
    protected boolean validateDevice() {
        LogService.d(TAG, "productName: " + getProductName() + ", printer: " + getPrinter());
        // Passes only when the product name matches exactly and the printer is of the expected
        // class. The properties object is then registered with the printer, which assumes
        // getProperties holds LocalSmartCardRWProperties.
        if ((getProductName().equals("LocalSmartCardRW")) && ((getPrinter() instanceof SPP_R215))) {
            ((SPP_R215) getPrinter()).addLocalSmartCardRW((LocalSmartCardRWProperties) getProperties());
            return true;
        }
        return false;
    }
}
