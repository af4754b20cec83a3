package com.norlaria.emalyticscatanioutils.discovery;

import com.norlaria.emalyticscatanio.learn.BEmalyticsCatanIoDeviceDiscoveryAddressing;
import com.norlaria.emalyticscatanioutils.BCatanIoNetworkService;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Component that runs a full network discovery on demand and publishes the outcome as a JSON
 * string in fullDiscoveryResult. That property moves from "idle" to "Start discovery" and then to
 * the JSON text.
 */
@NiagaraType
@NiagaraProperties({
        // The ord must resolve to a network that is a BNNetwork, a BINDiscoveryHost and a
        // BEmalyticsCatanIoNetwork, because the discovery job casts it to all three.
        @NiagaraProperty(
                name = "emalyticsCatanIoNetworkOrd",
                type = "BOrd",
                defaultValue = "BOrd.make(\"station:|slot:/Drivers/EmalyticsCatanIoNetwork\")"
        ),
        @NiagaraProperty(
                name = "addressingDiscoveryOpt",
                type = "BEmalyticsCatanIoDeviceDiscoveryAddressing",
                defaultValue = "BEmalyticsCatanIoDeviceDiscoveryAddressing.all"
        ),
        @NiagaraProperty(
                name = "fullDiscoveryResult",
                type = "String",
                defaultValue = "idle"
        )
})
@NiagaraAction(
        name = "getFullDiscovery"
)
public class BDiscovery
        extends BComponent
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Property "emalyticsCatanIoNetworkOrd"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code emalyticsCatanIoNetworkOrd} property.
   * @see #getEmalyticsCatanIoNetworkOrd
   * @see #setEmalyticsCatanIoNetworkOrd
   */
  public static final Property emalyticsCatanIoNetworkOrd = newProperty(0, BOrd.make("station:|slot:/Drivers/EmalyticsCatanIoNetwork"),null);
  
  /**
   * Get the {@code emalyticsCatanIoNetworkOrd} property.
   * @see #emalyticsCatanIoNetworkOrd
   */
  public BOrd getEmalyticsCatanIoNetworkOrd() { return (BOrd)get(emalyticsCatanIoNetworkOrd); }
  
  /**
   * Set the {@code emalyticsCatanIoNetworkOrd} property.
   * @see #emalyticsCatanIoNetworkOrd
   */
  public void setEmalyticsCatanIoNetworkOrd(BOrd v) { set(emalyticsCatanIoNetworkOrd,v,null); }

////////////////////////////////////////////////////////////////
// Property "addressingDiscoveryOpt"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code addressingDiscoveryOpt} property.
   * @see #getAddressingDiscoveryOpt
   * @see #setAddressingDiscoveryOpt
   */
  public static final Property addressingDiscoveryOpt = newProperty(0, BEmalyticsCatanIoDeviceDiscoveryAddressing.all,null);
  
  /**
   * Get the {@code addressingDiscoveryOpt} property.
   * @see #addressingDiscoveryOpt
   */
  public BEmalyticsCatanIoDeviceDiscoveryAddressing getAddressingDiscoveryOpt() { return (BEmalyticsCatanIoDeviceDiscoveryAddressing)get(addressingDiscoveryOpt); }
  
  /**
   * Set the {@code addressingDiscoveryOpt} property.
   * @see #addressingDiscoveryOpt
   */
  public void setAddressingDiscoveryOpt(BEmalyticsCatanIoDeviceDiscoveryAddressing v) { set(addressingDiscoveryOpt,v,null); }

////////////////////////////////////////////////////////////////
// Property "fullDiscoveryResult"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code fullDiscoveryResult} property.
   * @see #getFullDiscoveryResult
   * @see #setFullDiscoveryResult
   */
  public static final Property fullDiscoveryResult = newProperty(0, "idle",null);
  
  /**
   * Get the {@code fullDiscoveryResult} property.
   * @see #fullDiscoveryResult
   */
  public String getFullDiscoveryResult() { return getString(fullDiscoveryResult); }
  
  /**
   * Set the {@code fullDiscoveryResult} property.
   * @see #fullDiscoveryResult
   */
  public void setFullDiscoveryResult(String v) { setString(fullDiscoveryResult,v,null); }

////////////////////////////////////////////////////////////////
// Action "getFullDiscovery"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code getFullDiscovery} action.
   * @see #getFullDiscovery()
   */
  public static final Action getFullDiscovery = newAction(0,null);
  
  /** Invoke the {@code getFullDiscovery} action. */
  public void getFullDiscovery() { invoke(getFullDiscovery,null,null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  
  /** The instance {@code Type}. */
  public static final Type TYPE = Sys.loadType(BDiscovery.class);

  /**
   * The {@code getFullDiscovery} action.
   * Starts a full discovery of the network in a background job.
   * The result is saved as a JSON string in the fullDiscoveryResult property.
   */
  public void doGetFullDiscovery(Context cx) {
    // When the owning service is disabled, the action does nothing and the result property keeps
    // its previous value.
    if(!getEnabled()) return;
    // Marks the result as pending. The job replaces this text only if it gets as far as
    // serialization.
    setFullDiscoveryResult("Start discovery");

    // The job copies the network ord now, so changing the ord after submission has no effect on
    // this run.
    BGetDiscoveryJob job = new BGetDiscoveryJob(this);
    job.submit(cx);
  }

    private boolean getEnabled()
    {
        // Expects the parent's parent component to be the network service. Any other placement
        // makes the cast throw ClassCastException.
        BCatanIoNetworkService srv = (BCatanIoNetworkService) this.getParent().getParentComponent();
        return srv.getEnabled();
    }
}
