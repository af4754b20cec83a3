package com.norlaria.emalyticsmp;

import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Context;
import javax.baja.sys.NotRunningException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BWorker;
import javax.baja.util.CoalesceQueue;
import javax.baja.util.Queue;
import javax.baja.util.Worker;

/**
 * Startable worker subcomponent with a coalesce queue.
 * <p>
 * Queue size is adjustable by property change.
 */
@NiagaraType
@NiagaraProperty(
        name = "maxQueueSize",
        type = "BInteger",
        defaultValue = "BInteger.make(256)",
        facets = {
                @Facet(name = "BFacets.MIN", value = "0"),
                @Facet(name = "BFacets.MAX", value = "512")
        }
)
public class BStandardCoalesceWorker extends BWorker {

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off

    /*@ $com.norlaria.emalyticsmp.BStandardCoalesceWorker(2208210700)1.0$ @*/

    //region Property "maxQueueSize"
    
    /*
    the maximum number of items to put in the queue.
    */
    public static final Property maxQueueSize = newProperty(0, BInteger.make(256).getInt(),BFacets.make(BFacets.make(BFacets.MIN, 0),BFacets.make(BFacets.MAX, 512)));
    
    public int getMaxQueueSize() { return getInt(maxQueueSize); }
    
    public void setMaxQueueSize(int v) { setInt(maxQueueSize,v,null); }
    
    //endregion Property "maxQueueSize"
    
    //region Type
    
    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BStandardCoalesceWorker.class);
    
    //endregion Type
    
    //@formatter:on
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

    private Worker worker;
    // Stays null until getWorker() runs; post() refuses work while it is null.
    private Queue queue = null;

    /**
     * Create the Queue used by the Worker.
     */
    protected Queue makeQueue(int maxSize) {
        return new CoalesceQueue(maxSize);
    }

    /**
     * Get the Worker, creating it and its Queue if absent.
     */
    public Worker getWorker() {
        // Queue and worker are created together and sized from maxQueueSize at that moment.
        if (worker == null) {
            queue = makeQueue(getMaxQueueSize());
            worker = new Worker(queue);
        }
        return worker;
    }

    /**
     * Used by objects to asynchronously execute code on the Worker.
     */
    public void post(Runnable r) {
        // Posting needs this component running and a queue already created; otherwise
        // NotRunningException is thrown.
        if (isRunning() && queue != null) {
            if (!getWorker().isRunning()) { // this will create a queue if absent
                // The thread is only started when no disabled or faulted device or network lies
                // above; otherwise the post fails.
                if (isStartable()) {
                    super.startWorker();
                } else {
                    throw new BajaRuntimeException("Worker is not startable.");
                }
            }
            queue.enqueue(r);
        } else {
            throw new NotRunningException();
        }
    }

    /**
     * Check if this worker can be started.
     */
    private boolean isStartable() {
        // The nearest BDevice or BDeviceNetwork ancestor decides; with neither above, the worker
        // counts as startable.
        for (
                BComponent parent = (BComponent) getParent();
                parent != null;
                parent = (BComponent) parent.getParent()
        ) {
            if (parent instanceof BDevice) {
                return !(((BDevice) parent).isDisabled() || ((BDevice) parent).isFault());
            }
            if (parent instanceof BDeviceNetwork) {
                return !(((BDeviceNetwork) parent).isDisabled() || ((BDeviceNetwork) parent).isFault());
            }
        }
        return true;
    }

    /**
     * Override to modify the name of the worker thread started by this object.
     * <p>
     * Useful for debugging multiple threads created by different objects from
     * the same physical class.
     *
     * @return the name of the thread created by this controller
     */
    protected String getWorkerThreadName() {
        // Needs a parent. For example, parent "net" and slot "txWorker" give
        // "StdClsWkr:net:txWorker".
        return "StdClsWkr:" + getParent().getName() + ":" + getName();
    }

    /**
     * Recreates and restarts the worker when the max queue size changes.
     */
    @Override
    public void changed(Property property, Context context) {
        super.changed(property, context);
        if (!isRunning()) return;
        // Items still in the old queue are dropped, since the new queue starts empty.
        if (property.equals(maxQueueSize) && queue != null) {
            // The worker stops before its queue is discarded, so the old thread never drains a
            // replaced queue.
            stopWorker();
            queue = null;
            worker = null;
            getWorker();
            startWorker();
        }
    }
}
