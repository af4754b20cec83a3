package com.norlaria.emalyticsmp.comm;

import com.norlaria.emalyticsmp.BEmalyticsMpNetwork;
import com.norlaria.emalyticsmp.message.EmalyticsMpMessageFactory;
import com.sysmik.sysmikScaIo.BSysmikScaIoMpBus;
import com.tridium.ndriver.comm.ILinkLayer;
import com.tridium.ndriver.comm.IMessageFactory;
import com.tridium.ndriver.comm.LinkMessage;
import com.tridium.ndriver.comm.NComm;
import com.tridium.ndriver.comm.NLinkMessageFactory;
import com.tridium.ndriver.datatypes.BCommConfig;
import com.tridium.ndriver.util.SfUtil;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

/**
 * BEmalyticsMpCommConfig
 * com.norlaria.emalyticsmp.comm.BEmalyticsMpCommConfig<br/>
 * wbe: java.lang.Object<br/>
 *  wbe: javax.baja.sys.BComponent<br/>
 *   nd: com.tridium.ndriver.datatypes.BCommConfig<br/>
 *    mpBus: com.norlaria.emalyticsmp.comm.BEmalyticsMpCommConfig<br/>
 */
@NiagaraType
@NiagaraProperties({
// The annotations below must stay in step with the hand-written slot declarations further down.
// For example, the annotated minimum for rxBufferSize is MAX_PKG_BYTES_LENGTH, while its slot uses
// the literal 10.
@NiagaraProperty(
  name = "terminalOrd",
  type = "BOrd",
  defaultValue = "BOrd.NULL",
  flags = 64
),
@NiagaraProperty(
  name = "maxTransactionWaitTime",
  type = "BInteger",
  defaultValue = "BInteger.make(10)",
  facets =
  {
    @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"second\")"),
    @Facet(name = "BFacets.MIN", value = "1")
  }
),
@NiagaraProperty(
  name = "crossParityCheckEnabled",
  type = "BBoolean",
  defaultValue = "BBoolean.TRUE",
  flags = 4
),
@NiagaraProperty(
  name = "lengthParityCheckEnabled",
  type = "BBoolean",
  defaultValue = "BBoolean.TRUE",
  flags = 4
),
@NiagaraProperty(
  name = "rxBufferSize",
  type = "BInteger",
  defaultValue = "BInteger.make(32)",
  facets =             {
                         @Facet("SfUtil.incl()"),
                         @Facet(name = "BFacets.MIN", value = "MAX_PKG_BYTES_LENGTH"),
                       },
  flags =  4
),
@NiagaraProperty(
  name = "responseTimeout",
  type = "BInteger",
  defaultValue = "BInteger.make(5000)",
  facets =             {
                         @Facet("SfUtil.incl()"),
                         @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"millisecond\")"),
                         @Facet(name = "BFacets.MIN", value = "600"),
                         @Facet(name = "BFacets.MAX", value = "360000"),
                       }
),
@NiagaraProperty(
  name = "requestRetryCount",
  type = "BInteger",
  defaultValue = "BInteger.make(0)",
  facets =             {
                         @Facet("SfUtil.incl()"),
                         @Facet(name = "BFacets.MIN", value = "0"),
                       },
  flags =  4
)
})
public class BEmalyticsMpCommConfig
  extends BCommConfig
{

/*-
 class BEmalyticsMpCommConfig
-*/

//region MPBus terminal properties
  public static final int MAX_PKG_BYTES_LENGTH = 10;
  ////////////////////////////////////////////////////////////////
// Mp-Bus - terminalOrd
//////////////////////////////////////////////////////////////// 

  /**
   * Slot for the {@code terminalOrd} property.
   * @see #getTerminalOrd
   * @see #setTerminalOrd
   */
  public static final Property terminalOrd = newProperty(64, BOrd.NULL, null);
  //@formatter:on

  /**
   * Get the {@code terminalOrd} property.
   * @see #terminalOrd
   */
  public BOrd getTerminalOrd() {
    return (BOrd) get(terminalOrd);
  }

  /**
   * Set the {@code terminalOrd} property.
   * @see #terminalOrd
   */
  public void setTerminalOrd(BOrd v) {
    set(terminalOrd, v, null);
  }

  //@formatter:off
  ////////////////////////////////////////////////////////////////
  // Property "maxTransactionWaitTime"
  //////////////////////////////////////////////////////////////// 

  /**
   * Slot for the {@code maxTransactionWaitTime} property/
   * Maximum time to wait to obtain a transaction before failing.
   * @see #getMaxTransactionWaitTime
   * @see #setMaxTransactionWaitTime
   */
  public static final Property maxTransactionWaitTime = newProperty(0, BInteger.make(10).getInt(),
    BFacets.make(BFacets.make("units",BUnit.getUnit("second")), BFacets.make("min",1)));

  /**
   * Get the {@code maxTransactionWaitTime} property.
   * Maximum time to wait to obtain a transaction before failing.
   * @see #maxTransactionWaitTime
   */
  public int getMaxTransactionWaitTime() 
  { 
    // The value is in seconds, with a minimum of 1 and a default of 10. getMaxTransactionWait
    // passes it unchanged to the framework.
    return getInt(maxTransactionWaitTime); 
  }

  /**
   * Set the {@code maxTransactionWaitTime} property.
   * Maximum time to wait to obtain a transaction before failing.
   * @see #maxTransactionWaitTime
   */
  public void setMaxTransactionWaitTime(int v) 
  { 
    setInt(maxTransactionWaitTime, v, null); 
  }
  //@formatter:on

  //@formatter:off
  ////////////////////////////////////////////////////////////////
  // Property "crossParityCheckEnabled"
  //////////////////////////////////////////////////////////////// 

  /**
   * Slot for the {@code crossParityCheckEnabled} property.
   * Enables the cross parity check of received packages.
   * @see #getCrossParityCheckEnabled
   * @see #setCrossParityCheckEnabled
   */
  public static final Property crossParityCheckEnabled = newProperty(4, BBoolean.TRUE.getBoolean(), null);

  /**
   * Get the {@code crossParityCheckEnabled} property.
   * Enables the cross parity check of received packages.
   * @see #crossParityCheckEnabled
   */
  public boolean getCrossParityCheckEnabled() 
  { 
    // Read only in makeMessageFactory, so a change applies only to a message factory created
    // afterwards.
    return getBoolean(crossParityCheckEnabled); 
  }

  /**
   * Set the {@code crossParityCheckEnabled} property.
   * Enables the cross parity check of received packages.
   * @see #crossParityCheckEnabled
   */
  public void setCrossParityCheckEnabled(boolean v) 
  { 
    setBoolean(crossParityCheckEnabled, v, null); 
  }
  //@formatter:on

  //@formatter:off
  ////////////////////////////////////////////////////////////////
  // Property "lengthParityCheckEnabled"
  //////////////////////////////////////////////////////////////// 

  /**
   * Slot for the {@code lengthParityCheckEnabled} property.
   * If enabled, the length of a received package is checked by the driver.
   * @see #getLengthParityCheckEnabled
   * @see #setLengthParityCheckEnabled
   */
  public static final Property lengthParityCheckEnabled = newProperty(4, BBoolean.TRUE.getBoolean(), null);

  /**
   * Get the {@code lengthParityCheckEnabled} property.
   * If enabled, the length of a received package is checked by the driver.
   * @see #lengthParityCheckEnabled
   */
  public boolean getLengthParityCheckEnabled() 
  { 
    // Like the cross parity flag, this is passed to EmalyticsMpMessageFactory only when that
    // factory is made.
    return getBoolean(lengthParityCheckEnabled); 
  }

  /**
   * Set the {@code lengthParityCheckEnabled} property.
   * If enabled, the length of a received package is checked by the driver.
   * @see #lengthParityCheckEnabled
   */
  public void setLengthParityCheckEnabled(boolean v) 
  { 
    setBoolean(lengthParityCheckEnabled, v, null); 
  }
  //@formatter:on

  //@formatter:off
  ////////////////////////////////////////////////////////////////
  // Property "rxBufferSize"
  //////////////////////////////////////////////////////////////// 

  /**
   * Slot for the {@code rxBufferSize} property.
   * Size of the receive buffer of the link layer.
   * @see #getRxBufferSize
   * @see #setRxBufferSize
   */
  public static final Property rxBufferSize = newProperty(4, BInteger.make(32).getInt(),
    BFacets.make(SfUtil.incl(),BFacets.make("min",10)));

  /**
   * Get the {@code rxBufferSize} property.
   * Size of the receive buffer of the link layer.
   * @see #rxBufferSize
   */
  public int getRxBufferSize() 
  { 
    // Read once, in the EmalyticsMpLinkLayer constructor, to size its ring buffer. A new value
    // takes effect only with a new link layer. The minimum of 10 equals MAX_PKG_BYTES_LENGTH, so
    // the buffer can always hold one full-length package.
    return getInt(rxBufferSize); 
  }

  /**
   * Set the {@code rxBufferSize} property.
   * Size of the receive buffer of the link layer.
   * @see #rxBufferSize
   */
  public void setRxBufferSize(int v) 
  { 
    setInt(rxBufferSize, v, null); 
  }
  //@formatter:on

  //@formatter:off
  ////////////////////////////////////////////////////////////////
  // Property "responseTimeout"
  //////////////////////////////////////////////////////////////// 

  /**
   * Slot for the {@code responseTimeout} property.
   * Timout for response to return.
   * @see #getResponseTimeout
   * @see #setResponseTimeout
   */
  public static final Property responseTimeout = newProperty(0, BInteger.make(5000).getInt(),
    BFacets.make(
      BFacets.make(
        BFacets.make(SfUtil.incl(),
          BFacets.make("units",BUnit.getUnit("millisecond"))),
        BFacets.make("min",600)),
      BFacets.make("max",360000)));

  /**
   * Get the {@code responseTimeout} property.
   * Timout for response to return.
   * @see #responseTimeout
   */
  public int getResponseTimeout() 
  { 
    // In milliseconds, limited to 600 through 360000, default 5000.
    return getInt(responseTimeout); 
  }

  /**
   * Set the {@code responseTimeout} property.
   * Timout for response to return.
   * @see #responseTimeout
   */
  public void setResponseTimeout(int v) 
  { 
    setInt(responseTimeout, v, null); 
  }
  //@formatter:on

  //@formatter:off
  ////////////////////////////////////////////////////////////////
  // Property "requestRetryCount"
  //////////////////////////////////////////////////////////////// 

  /**
   * Slot for the {@code requestRetryCount} property.
   * Set amount how often a message will be tried to sent after a timeout/failed response and how many retries are counted as fault.
   * @see #getRequestRetryCount
   * @see #setRequestRetryCount
   */
  public static final Property requestRetryCount = newProperty(4, BInteger.make(0).getInt(),
    BFacets.make(SfUtil.incl(),BFacets.make("min",0)));

  /**
   * Get the {@code requestRetryCount} property.
   * Set amount how often a message will be tried to sent after a timeout/failed response and how many retries are counted as fault.
   * @see #requestRetryCount
   */
  public int getRequestRetryCount() 
  { 
    // The minimum is 0 and the default is 0.
    return getInt(requestRetryCount); 
  }

  /**
   * Set the {@code requestRetryCount} property.
   * Set amount how often a message will be tried to sent after a timeout/failed response and how many retries are counted as fault.
   * @see #requestRetryCount
   */
  public void setRequestRetryCount(int v) 
  { 
    setInt(requestRetryCount, v, null); 
  }
//endregion MPBus terminal properties

  //region Navigation Tree
  //@formatter:on
  
    //@formatter:off
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
  //@formatter:off

  //////////////////////////////////////////////////////////////////
  // Type
  //////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmalyticsMpCommConfig.class);

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  /**
 * @see #terminalOrd
 */
  public BSysmikScaIoMpBus getTerminal() {
    // Any failure to resolve the ord, including any Throwable, yields null, as does a target of
    // another type. Callers must treat null as "no terminal"; EmalyticsMpLinkLayer turns it into
    // an NCommException.
    try {
      BObject ordObj = getTerminalOrd().get();
      if (!(ordObj instanceof BSysmikScaIoMpBus)) {
        return null;
      }
      return (BSysmikScaIoMpBus) ordObj;
    }
    catch (Throwable e) {
      return null;
    }
  }

  // This config may only be placed under a BEmalyticsMpNetwork.
  public boolean isParentLegal(BComponent parent) {
    return parent instanceof BEmalyticsMpNetwork;
  }

  // Only a terminalOrd change is passed on, as a change of this slot on the parent; other
  // properties are ignored here. There is nothing to notify while the component has no parent.
  public void ccChanged(Property property, Context context)  {
    if (property == terminalOrd) {
      BComponent parent = (BComponent)getParent();
      if (parent != null) {
        parent.changed(getPropertyInParent(), null);
      }
    }   
  }

  // The link layer keeps a single reassembly state (ring buffer plus expected length) and resets
  // it on every send. Allowing more than one transaction would mix the bytes of different
  // responses.
  @Override
  public int getMaxOutstandingTransactions() {
    return 1;
  }

  @Override
  public int getMaxTransactionWait() {
    return getMaxTransactionWaitTime();
  }

  @Override
  public ILinkLayer makeLinkLayer(NComm comm) {
    return new EmalyticsMpLinkLayer(comm, this);
  }

  // Link messages are created with a fixed size of MAX_PKG_BYTES_LENGTH (10) bytes, which matches
  // the rxBufferSize minimum.
  @Override
  protected NLinkMessageFactory makeLinkMessageFactory() {
    return new NLinkMessageFactory(MAX_PKG_BYTES_LENGTH) {
      @Override
      protected LinkMessage createLinkMessage() {
        return new LinkMessage(MAX_PKG_BYTES_LENGTH);
      }
    };
  }

  @Override
  protected IMessageFactory makeMessageFactory() {
    // The parity flags are captured now. Later edits to them do not reach this factory instance.
    return new EmalyticsMpMessageFactory(getCrossParityCheckEnabled(), getLengthParityCheckEnabled());
  }

}
