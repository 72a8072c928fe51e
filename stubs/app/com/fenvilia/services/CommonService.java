package com.fenvilia.services;

import com.fenvilia.connectivity.ConnectivityManager;
import com.fenvilia.printer.Printer;
import com.fenvilia.services.localsmartcardrw.LocalSmartCardRWBaseService;
import com.fenvilia.services.localsmartcardrw.LocalSmartCardRWProperties;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;

import jpos.JposConst;
import jpos.JposException;
import jpos.config.JposEntry;
import jpos.events.StatusUpdateEvent;
import jpos.loader.JposServiceInstance;
import jpos.loader.JposServiceLoader;
import jpos.services.BaseService;
import jpos.services.EventCallbacks;

/**
 * Stand-in for the printer SDK's JavaPOS service base (the SDK is not served). A service opens by
 * its logical name in the JavaPOS registry and keeps the device state. Its devices share one
 * printer connection (bus, address, printer model, worker pool), which the SDK's printer service
 * opens; no such service is in this tree, so it stays unset and a claim is refused.
 */
public abstract class CommonService implements BaseService, JposServiceInstance {

    /** The connection to the printer, shared by the services of its devices. */
    protected static final ConnectivityManager connectivityManager = new ConnectivityManager();
    private static String deviceBus, address;
    private static Printer printer;
    private static ThreadPoolExecutor threadPoolExecutor;

    protected int timeout;
    /** Output waiting for the connection. */
    protected final BlockingQueue<PrintJob> inputQueue = new LinkedBlockingQueue<>();
    protected final ReaderRunnable readerRunnable = new ReaderRunnable();

    private final LocalSmartCardRWProperties properties = new LocalSmartCardRWProperties();
    private JposEntry jposEntry;
    private EventCallbacks callbacks;
    private int state = JposConst.JPOS_S_CLOSED;
    private boolean deviceEnabled, freezeEvents;

    /** Whether the connected printer has this device. */
    protected abstract boolean validateDevice();

    /**
     * Would hand what the connection reads to the smart card reader that is claimed; no connection
     * is ever opened here (a claim is refused first), so there is nothing to hand on.
     */
    protected class ReaderRunnable {
        public void setLocalSmartCardRWService(LocalSmartCardRWBaseService service, BlockingQueue<byte[]> responseQueue) {
        }
    }

    public LocalSmartCardRWProperties getProperties() {
        return properties;
    }

    public JposEntry getJposEntry() {
        return jposEntry;
    }

    public String getProductName() {
        return jposEntry == null ? "" : String.valueOf(jposEntry.getPropertyValue(JposEntry.PRODUCT_NAME_PROP_NAME));
    }

    public String getDeviceBus() {
        return deviceBus;
    }

    public String getAddress() {
        return address;
    }

    public Printer getPrinter() {
        return printer;
    }

    public ThreadPoolExecutor getThreadPoolExecutor() {
        return threadPoolExecutor;
    }

    /** Records the power state, telling the application when asked to. */
    public void setPowerState(int powerState, boolean notify) {
        properties.setPowerState(powerState);
        if (notify && callbacks != null && !freezeEvents)
            callbacks.fireStatusUpdateEvent(new StatusUpdateEvent(callbacks.getEventSource(), powerState));
    }

    @Override
    public void open(String logicalName, EventCallbacks cb) throws JposException {
        jposEntry = JposServiceLoader.getManager().getEntryRegistry().getJposEntry(logicalName);
        if (jposEntry == null) throw new JposException(JposConst.JPOS_E_NOEXIST, "No device is registered as " + logicalName);
        callbacks = cb;
        state = JposConst.JPOS_S_IDLE;
    }

    @Override
    public void close() throws JposException {
        if (getClaimed()) release();
        state = JposConst.JPOS_S_CLOSED;
    }

    @Override
    public void deleteInstance() throws JposException {
        if (state != JposConst.JPOS_S_CLOSED) close();
    }

    @Override
    public boolean getClaimed() throws JposException {
        return properties.getClaimed();
    }

    @Override
    public boolean getDeviceEnabled() throws JposException {
        return deviceEnabled;
    }

    @Override
    public void setDeviceEnabled(boolean deviceEnabled) throws JposException {
        if (deviceEnabled && !getClaimed()) throw new JposException(JposConst.JPOS_E_NOTCLAIMED, "The device is not claimed.");
        this.deviceEnabled = deviceEnabled;
    }

    @Override
    public boolean getFreezeEvents() throws JposException {
        return freezeEvents;
    }

    @Override
    public void setFreezeEvents(boolean freezeEvents) throws JposException {
        this.freezeEvents = freezeEvents;
    }

    @Override
    public int getState() throws JposException {
        return state;
    }

    @Override
    public String getCheckHealthText() throws JposException {
        return "";
    }

    @Override
    public String getDeviceServiceDescription() throws JposException {
        return getProductName();
    }

    @Override
    public int getDeviceServiceVersion() throws JposException {
        return 1008000;
    }

    @Override
    public String getPhysicalDeviceDescription() throws JposException {
        return getProductName();
    }

    @Override
    public String getPhysicalDeviceName() throws JposException {
        return getProductName();
    }
}
