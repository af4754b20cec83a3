package com.norlaRia.emalyticsRestClient;

import com.norlaRia.emalyticsRestClient.comm.HttpComm;
import com.norlaRia.emalyticsRestClient.comm.HttpsComm;
import com.tridium.ndriver.BNNetwork;
import com.tridium.ndriver.datatypes.BNWorker;
import com.tridium.ndriver.poll.BNPollScheduler;

import javax.baja.license.Feature;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BEmalyticsRestClientNetwork is the Extension to the Network of the EmalyticsClient
 * It add the Ping Action and a Property for the Http-Https Communication layer.
 * It provides all method to react at Network changes...
 *
 * Every Ping or device poll or device subscription goes through the same HttpComm or HttpsComm.
 *
 */
@NiagaraType
@NiagaraProperties({
        // The writeWorker is hidden. The other three properties appear in the property sheet.
        @NiagaraProperty(
                name = "pollScheduler",
                type = "BNPollScheduler",
                defaultValue = "new BNPollScheduler()"
        ),
        @NiagaraProperty(
                name = "keepConnectionOpen",
                type = "BBoolean",
                defaultValue = "BBoolean.FALSE"
        ),
        @NiagaraProperty(
                name = "clientCertificateAlias",
                type = "String",
                defaultValue = ""
        ),
       @NiagaraProperty(
                name = "writeWorker",
                type = "BNWorker",
                defaultValue = "new BNWorker ()",
                flags = Flags.HIDDEN)
})


/*
 @class BEmalyticsRestClientNetwork
 @brief BEmalyticsRestClientNetwork is the Extension to the Network of the EmalyticsClient You can add a Client Certificate to setup a 2 way communication...
 */
public class BEmalyticsRestClientNetwork
        extends BNNetwork
{
    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
    
////////////////////////////////////////////////////////////////
// Action "ping"
////////////////////////////////////////////////////////////////
      
  /**
   * Slot for the {@code ping} action.
   * @see #ping()
   */
  public static final Action ping = newAction(Flags.HIDDEN);
      
////////////////////////////////////////////////////////////////
// Property "pollScheduler"
////////////////////////////////////////////////////////////////
    
  /**
   * Slot for the {@code pollScheduler} property.
   * @see #getPollScheduler
   * @see #setPollScheduler
   */
  public static final Property pollScheduler = newProperty(0,new BNPollScheduler(), null);
  
  /**
   * Get the {@code pollScheduler} property.
   * @see #pollScheduler
   */
  public BNPollScheduler getPollScheduler() { return (BNPollScheduler)get(pollScheduler); }
  
  /**
   * Set the {@code pollScheduler} property.
   * @see #pollScheduler
   */
  public void setPollScheduler(BNPollScheduler v) { set(pollScheduler,v,null); }
      
////////////////////////////////////////////////////////////////
// Property "keepConnectionOpen"
////////////////////////////////////////////////////////////////
    
  /**
   * Slot for the {@code keepConnectionOpen} property.
   * Set the keep connection open property
   * @see #getKeepConnectionOpen
   * @see #setKeepConnectionOpen
   */
  public static final Property keepConnectionOpen = newProperty(0,BBoolean.FALSE.getBoolean(), null);
  
  /**
   * Get the {@code keepConnectionOpen} property.
   * Set the keep connection open property
   * @see #keepConnectionOpen
   */
  public boolean getKeepConnectionOpen() { return getBoolean(keepConnectionOpen); }
  
  /**
   * Set the {@code keepConnectionOpen} property.
   * Set the keep connection open property
   * @see #keepConnectionOpen
   */
  public void setKeepConnectionOpen(boolean v) { setBoolean(keepConnectionOpen,v,null); }
      
////////////////////////////////////////////////////////////////
// Property "clientCertificateAlias"
////////////////////////////////////////////////////////////////
    
  /**
   * Slot for the {@code clientCertificateAlias} property.
   * If this property is set a clientCertificate must be in the keystore provided by the keystore plugin
   * @see #getClientCertificateAlias
   * @see #setClientCertificateAlias
   */
  public static final Property clientCertificateAlias = newProperty(0,"", null);
  
  /**
   * Get the {@code clientCertificateAlias} property.
   * If this property is set a clientCertificate must be in the keystore provided by the keystore plugin
   * @see #clientCertificateAlias
   */
  public String getClientCertificateAlias() { return getString(clientCertificateAlias); }
  
  /**
   * Set the {@code clientCertificateAlias} property.
   * If this property is set a clientCertificate must be in the keystore provided by the keystore plugin
   * @see #clientCertificateAlias
   */
  public void setClientCertificateAlias(String v) { setString(clientCertificateAlias,v,null); }
      
////////////////////////////////////////////////////////////////
// Property "writeWorker"
////////////////////////////////////////////////////////////////
    
  /**
   * Slot for the {@code writeWorker} property.
   * Write Worker property
   * @see #getWriteWorker
   * @see #setWriteWorker
   */
  public static final Property writeWorker = newProperty(Flags.HIDDEN,new BNWorker(),null);
  
  /**
   * Get the {@code writeWorker} property.
   * Write Worker property
   * @see #writeWorker
   */
  public BNWorker getWriteWorker() { return (BNWorker)get(writeWorker); }
  
  /**
   * Set the {@code writeWorker} property.
   * Write Worker property
   * @see #writeWorker
   */
  public void setWriteWorker(BNWorker v) { set(writeWorker,v,null); }
  
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmalyticsRestClientNetwork.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

 ////when property keepConnectionOpen is true - force new or keep connection open...
     HttpsComm comms;
     // Both layers are null until started() runs, so hcomm() and hcomms() return null before that.
     HttpComm comm;


    @Override
    public String getNetworkName() {
        // This fixed name identifies the network type, whatever the component is named.
        return "EmalyticsRestClientNetwork";
    }

    @Override
    public Type getDeviceFolderType() {
        return BEmalyticsRestClientDeviceFolder.TYPE;
    }

    @Override
    public Type getDeviceType() {
        return BEmalyticsRestClientDevice.TYPE;
    }


    @Override
    public final Feature getLicenseFeature() {
        // This is final, so every subclass is licensed by the same vendor "pxc" and feature
        // "pxcEmalytics".
        return  Sys.getLicenseManager().getFeature("pxc", "pxcEmalytics");
    }

    @Override
    public void started() {
        // Both the plain and the TLS layer are created on every start. Each one takes the current
        // keepConnectionOpen value at construction.
        comm=new HttpComm(this.getKeepConnectionOpen());
        // A blank or whitespace-only alias means no client certificate is passed, so only the
        // server side is authenticated.
        if(getClientCertificateAlias().trim().equals("")) {
            comms = new HttpsComm(this.getKeepConnectionOpen());
        } else {
            comms = new HttpsComm(this.getKeepConnectionOpen(),getClientCertificateAlias());
        }
        // Both layers must be started before devices use hcomm() or hcomms().
        comm.start();
       comms.start();
    }

    @Override
    public void stopped() {
        // Both layers stop and close their kept connections; the next started() makes new ones.
        comm.stop();
        comms.stop();
    }




    @Override
    public void changed(Property property, Context context) {
        // Before started() the layers are still null, so this guard has to come before any access
        // to them.
        if (!isRunning()) return;
        // The existing layers are updated in place, so a toggle does not recreate either of them.
        if(property==keepConnectionOpen) {
            comm.setKeepConnectionOpen(getKeepConnectionOpen());
            comms.setKeepConnectionOpen(getKeepConnectionOpen());
        }
        // A changed alias builds a new HttpsComm with the same blank rule as started(). It
        // replaces the current one for all later hcomms() callers. The plain layer is left
        // untouched.
        if(property==clientCertificateAlias) {
            if(getClientCertificateAlias().trim().equals("")) {
                comms = new HttpsComm(this.getKeepConnectionOpen());
            } else {
                comms = new HttpsComm(this.getKeepConnectionOpen(),getClientCertificateAlias());
            }
            // The replacement must be started here, because started() is not run again.
            comms.start();
        }
    }

    // Every device on this network shares this instance and the one returned by hcomms().
    public HttpComm hcomm(){ return comm;}
    public HttpsComm hcomms(){ return comms;}

}
