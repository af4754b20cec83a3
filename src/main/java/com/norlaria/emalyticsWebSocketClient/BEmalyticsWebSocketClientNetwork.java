/*
 * Acts as the driver's network component: it holds a poll scheduler and a write worker as child
 * properties, tells the framework which device and device-folder types it accepts, and reports its
 * license feature. When the network starts, it builds and starts an HttpComm, and other components
 * reach it through hcomm(). Because the comm only exists after startup, anything calling hcomm()
 * depends on started() having run first.
 */
package com.norlaRia.emalyticsWebSocketClient;

import com.norlaRia.emalyticsWebSocketClient.http.HttpComm;
import com.tridium.ndriver.BNNetwork;
import com.tridium.ndriver.datatypes.BNWorker;
import com.tridium.ndriver.poll.BNPollScheduler;

import javax.baja.license.Feature;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

/*
 this is the  api for creating  emalytics network
 */

@NiagaraType(
)

@NiagaraProperties
        (
                {

                        // The writeWorker declaration carries flags 4 and pollScheduler uses the
                        // default 0; the generated newProperty calls below repeat these same
                        // values, so the annotation and the code must be kept in step.
                        @NiagaraProperty(
                                name = "pollScheduler",
                                type = "BNPollScheduler",
                                defaultValue = "new BNPollScheduler()"
                        ),

                         @NiagaraProperty
                        (
                                name = "writeWorker",
                                type = "BNWorker",
                                defaultValue = "new BNWorker ()",
                                flags = 4
                        ),

                }
        )

public class BEmalyticsWebSocketClientNetwork extends BNNetwork
{

    //region Property "pollScheduler"

    /**
     * Slot for the {@code pollScheduler} property.
     * @see com.norlaRia.emalyticsWebSocketClient.BEmalyticsWebSocketClientNetwork#getPollScheduler
     * @see com.norlaRia.emalyticsWebSocketClient.BEmalyticsWebSocketClientNetwork#setPollScheduler
     */
    public static final Property pollScheduler = newProperty(0, new BNPollScheduler(),null);

    /**  
     * Get the {@code pollScheduler} property.
     * @see com.norlaRia.emalyticsWebSocketClient.BEmalyticsWebSocketClientNetwork#pollScheduler
     */
    public BNPollScheduler getPollScheduler() { return (BNPollScheduler)get(pollScheduler); }

    /**  
     * Set the {@code pollScheduler} property.
     * @see com.norlaRia.emalyticsWebSocketClient.BEmalyticsWebSocketClientNetwork#pollScheduler
     */
    public void setPollScheduler(BNPollScheduler v) { set(pollScheduler,v,null); }

    //endregion Property "pollScheduler"

    //region Property "writeWorker"

    /**
     * Slot for the {@code writeWorker} property.
     * @see com.norlaRia.emalyticsWebSocketClient.BEmalyticsWebSocketClientNetwork#getWriteWorker
     * @see com.norlaRia.emalyticsWebSocketClient.BEmalyticsWebSocketClientNetwork#setWriteWorker
     */
    public static final Property writeWorker = newProperty(4, new BNWorker(),null);

    /**  
     * Get the {@code writeWorker} property.
     * @see com.norlaRia.emalyticsWebSocketClient.BEmalyticsWebSocketClientNetwork#writeWorker
     */
    public BNWorker getWriteWorker() { return (BNWorker)get(writeWorker); }

    /**  
     * Set the {@code writeWorker} property.
     * @see com.norlaRia.emalyticsWebSocketClient.BEmalyticsWebSocketClientNetwork#writeWorker
     */
    public void setWriteWorker(BNWorker v) { set(writeWorker,v,null); }

    //endregion Property "writeWorker"


  //DEFAULTMETAMODEL support
      public Type getType() {
          return TYPE;
      }
      public static final Type TYPE =
              Sys.loadType(BEmalyticsWebSocketClientNetwork.class);


    // Assigned only in started(), so it stays null until the network has started and hcomm()
    // returns null before then.
    HttpComm comm;
    @Override
    public void started() throws Exception 
    { 

        // The base network's start logic runs first, before the comm is created.
        super.started();

        //creating and starting
        comm = new HttpComm(false);
        // The comm is started right after it is built, so after startup callers of hcomm() get one
        // that is already started; each start builds a new instance and replaces the field.
        comm.start();
    }

    public String getNetworkName() {
        // A fixed string, independent of the slot name this component has in the station.
        return "EmalyticsWebSocketClientNetwork";
    }

    @Override
    public Type getDeviceFolderType() {
        // The framework uses this type to create device folders under this network.
        return BEmalyticsWebSocketClientDeviceFolder.TYPE;
    }

    @Override
    public Type getDeviceType() {
        // The framework uses this type to create devices under this network.
        return BEmalyticsWebSocketClientDevice.TYPE;
    }

    //this function returns license
    public final Feature getLicenseFeature()
    {
        // Looks up the feature in the license manager using the two fixed vendor and feature
        // strings.
        return Sys.getLicenseManager().getFeature("pxc", "pxcEmalytics");
    }

    @Override
    public void changed(Property p, Context cx) {
        // All property handling comes from the base network; the running check below adds no
        // further action.
        super.changed(p, cx);

        if (!isRunning()) {
            return;
        }
    }

    public HttpComm hcomm()
    {
        // Returns the shared comm instance created in started().
        return comm;
    }

    // Lexicon built from this class, used to look up the module's localized text.
    public static Lexicon LEX = Lexicon.make(BEmalyticsWebSocketClientNetwork.class);
}
