package com.norlaRia.emalyticsRestClient;

import com.norlaRia.emalyticsRestClient.message.BEmalyticsRestClientRequest;

import java.util.logging.Level;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BEmalyticsRestClientPing uses a BEmalyticsRestClientRequest to test the Server/Service...
 * It works like a BEmalyticsRestClientRequest without the addResponse Method.
 * The ping is executed by changing the pingEndpoint property of this Ping Component.
 *
 * If you want to test the settings from BEmalyticsRestClientRequest - change this Properties...
 *
 * You can add Response/s to the BEmalyticsRestClientRequest which is of this Ping.
 *
 */
@NiagaraType
@NiagaraProperties({
        // The facet shows pingEndpoint as editable in the manager view. Writing it starts a ping,
        // and the value does not need to differ from an earlier one for that.
        @NiagaraProperty(
                name = "pingEndpoint",
                type = "BString",
                defaultValue = "BString.DEFAULT",
                facets = {
                        @Facet(name = "SfUtil.KEY_MGR",
                                value = "SfUtil.MGR_EDIT")
                }
        ),
        @NiagaraProperty(
                name = "httpRequest",
                type = "BEmalyticsRestClientRequest",
                defaultValue = "new BEmalyticsRestClientRequest(false)"
        ),
        @NiagaraProperty(
                name = "addAuthorization",
                type = "BBoolean",
                defaultValue = "BBoolean.FALSE"
        )
})
/*
 @class BEmalyticsRestClientPing
 @brief It works like a BEmalyticsRestClientRequest without the addResponse Method...
 */
public class BEmalyticsRestClientPing
        extends BComponent
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
    
////////////////////////////////////////////////////////////////
// Property "pingEndpoint"
////////////////////////////////////////////////////////////////
    
  /**
   * Slot for the {@code pingEndpoint} property.
   * If you Change this value a ping is executed.
   * @see #getPingEndpoint
   * @see #setPingEndpoint
   */
  public static final Property pingEndpoint = newProperty(0,BString.DEFAULT, BFacets.make("Mgr","ed"));
  
  /**
   * Get the {@code pingEndpoint} property.
   * If you Change this value a ping is executed.
   * @see #pingEndpoint
   */
  public String getPingEndpoint() { return getString(pingEndpoint); }
  
  /**
   * Set the {@code pingEndpoint} property.
   * If you Change this value a ping is executed.
   * @see #pingEndpoint
   */
  public void setPingEndpoint(String v) { setString(pingEndpoint,v,null); }
      
////////////////////////////////////////////////////////////////
// Property "httpRequest"
////////////////////////////////////////////////////////////////
    
  /**
   * Slot for the {@code httpRequest} property.
   * This property holds the http Request data for this ping. Every update in this request object will be executed.
   * @see #getHttpRequest
   * @see #setHttpRequest
   */
  public static final Property httpRequest = newProperty(0,new BEmalyticsRestClientRequest(false), null);
  
  /**
   * Get the {@code httpRequest} property.
   * This property holds the http Request data for this ping. Every update in this request object will be executed.
   * @see #httpRequest
   */
  public BEmalyticsRestClientRequest getHttpRequest() { return (BEmalyticsRestClientRequest)get(httpRequest); }
  
  /**
   * Set the {@code httpRequest} property.
   * This property holds the http Request data for this ping. Every update in this request object will be executed.
   * @see #httpRequest
   */
  public void setHttpRequest(BEmalyticsRestClientRequest v) { set(httpRequest,v,null); }
      
////////////////////////////////////////////////////////////////
// Property "addAuthorization"
////////////////////////////////////////////////////////////////
    
  /**
   * Slot for the {@code addAuthorization} property.
   * If this Property is true the Authorization Http-Header will be added automatically...
   * @see #getAddAuthorization
   * @see #setAddAuthorization
   */
  public static final Property addAuthorization = newProperty(0,BBoolean.FALSE.getBoolean(), null);
  
  /**
   * Get the {@code addAuthorization} property.
   * If this Property is true the Authorization Http-Header will be added automatically...
   * @see #addAuthorization
   */
  public boolean getAddAuthorization() { return getBoolean(addAuthorization); }
  
  /**
   * Set the {@code addAuthorization} property.
   * If this Property is true the Authorization Http-Header will be added automatically...
   * @see #addAuthorization
   */
  public void setAddAuthorization(boolean v) { setBoolean(addAuthorization,v,null); }
      
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmalyticsRestClientPing.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/


    public boolean isParentLegal(BComponent parent) { return parent instanceof BEmalyticsRestClientDevice;}

    @Override
    public void changed(Property property, Context context) {
        // A ping is never sent while the component is not running, for example while the station
        // loads.
        if (!isRunning())
            return;


        // Only pingEndpoint starts a ping. Changes to httpRequest or addAuthorization do nothing
        // here until the next endpoint change.
        if (property == pingEndpoint) {
            // The parent is expected to be a BEmalyticsRestClientDevice, as isParentLegal
            // requires. Any exception from the cast or the ping is caught, so a failed ping never
            // leaves changed().
            try {
                ((BEmalyticsRestClientDevice)getParent()).ping();
            } catch (Exception ex)
            {
                // The stack trace is printed only when the device logger is at FINEST. Otherwise
                // the failure is not reported.
                if(((BEmalyticsRestClientDevice)getParent()).getLogger().isLoggable(Level.FINEST))
                    ex.printStackTrace();
            }

        }

    }


}
