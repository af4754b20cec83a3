package com.norlaria.emalyticsIfSmi;

import com.norlaria.emalyticsIfSmi.message.EmalyticsIfSmiMessageReq;
import com.norlaria.emalyticsIfSmi.message.EmalyticsIfSmiMessageResp;
import com.tridium.driver.util.DrUtil;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Component for one motor parameter. The writeParameter value is sent in the read request, and
 * readParameter receives the parameter value from the reply.
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
    name = "writeParameter",
    type = "int",
    defaultValue = "0",
    flags = Flags.SUMMARY,
    facets = { @Facet(name = "BFacets.MIN", value = "0"), @Facet(name = "BFacets.MAX", value = "0xFFFF") }
  ),
  @NiagaraProperty(
    name = "parameterLength",
    type = "int",
    defaultValue = "1",
    flags = Flags.SUMMARY,
    facets = { @Facet(name = "BFacets.MIN", value = "1"), @Facet(name = "BFacets.MAX", value = "4") }
  ),
  @NiagaraProperty(
    name = "readParameter",
    type = "int",
    defaultValue = "0",
    flags = Flags.SUMMARY | Flags.READONLY
  )
})
@NiagaraAction(name = "getParameter", flags = Flags.SUMMARY)
public class BEmalyticsIfSmiMotorParameter extends BComponent {

  /**
   * Slot for the {@code writeParameter} property.
   * @see #getWriteParameter
   * @see #setWriteParameter
   */
  public static final Property writeParameter = newProperty(Flags.SUMMARY, 0,
      BFacets.make(BFacets.make(BFacets.MIN, 0), BFacets.make(BFacets.MAX, 0xFFFF)));

  /**
   * Get the {@code writeParameter} property.
   * @see #writeParameter
   */
  public int getWriteParameter() {
    return getInt(writeParameter);
  }

  /**
   * Set the {@code writeParameter} property.
   * @see #writeParameter
   */
  public void setWriteParameter(int v) {
    setInt(writeParameter, v, null);
  }

  /**
   * Slot for the {@code parameterLength} property.
   * @see #getParameterLength
   * @see #setParameterLength
   */
  public static final Property parameterLength = newProperty(Flags.SUMMARY, 1, BFacets.make(BFacets.make(BFacets.MIN, 1),
                                                                                            BFacets.make(BFacets.MAX, 4)));

  /**
   * Get the {@code parameterLength} property.
   * @see #parameterLength
   */
  public int getParameterLength() {
    return getInt(parameterLength);
  }

  /**
   * Set the {@code parameterLength} property.
   * @see #parameterLength
   */
  public void setParameterLength(int v) {
    setInt(parameterLength, v, null);
  }

  /**
   * Slot for the {@code readParameter} property.
   * @see #getReadParameter
   * @see #setReadParameter
   */
  public static final Property readParameter = newProperty(Flags.SUMMARY | Flags.READONLY, 0, null);

  /**
   * Get the {@code readParameter} property.
   * @see #readParameter
   */
  public int getReadParameter() {
    return getInt(readParameter);
  }

  /**
   * Set the {@code readParameter} property.
   * @see #readParameter
   */
  public void setReadParameter(int v) {
    setInt(readParameter, v, null);
  }

  //region Action "getParameter"

  /**
   * Slot for the {@code getParameter} action.
   * @see #getParameter()
   */
  public static final Action getParameter = newAction(Flags.SUMMARY, null);

  /**
   * Invoke the {@code getParameter} action.
   * @see #getParameter
   */
  public void getParameter() {
    invoke(getParameter, null, null);
  }

  //endregion Action "getParameter"

  //region Type

  @Override
  public Type getType() {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BEmalyticsIfSmiMotorParameter.class);

  //endregion Type

  private static final Logger logger = Logger.getLogger("emalyticsIfSmi");

  /**
   * @return Returns the network of the SMI33 object.
   */
  public final BEmalyticsIfSmiNetwork getSMINetwork() {
    return (BEmalyticsIfSmiNetwork)DrUtil.getParent(this, BEmalyticsIfSmiNetwork.TYPE);
  }

  /**
   * @return Returns the motor of the SMI33 object.
   */
  public final BEmalyticsIfSmiMotor getSMIMotor() {
    return (BEmalyticsIfSmiMotor)DrUtil.getParent(this, BEmalyticsIfSmiMotor.TYPE);
  }

  // Only a motor whose device type is 1 can hold this component. Any other parent, including null,
  // is rejected.
  @Override
  public boolean isParentLegal(BComponent parent) {
    if (parent instanceof BEmalyticsIfSmiMotor) {
      return (((BEmalyticsIfSmiMotor)parent).getDeviceType() == 1);
    }
    return false;
  }

  // Handler for the getParameter action. It also runs when writeParameter or parameterLength
  // changes, and sends one request to the parent motor's interface.
  public void doGetParameter() {
    if (logger.isLoggable(Level.FINE)) {
      logger.fine("Getting motor parameter");
    }

    BEmalyticsIfSmiMotor device = getSMIMotor();
    int motorId = device.getMotorId();

    EmalyticsIfSmiMessageReq msg = new EmalyticsIfSmiMessageReq(device.getInterfaceAddress(),
                                                                36,
                                                                motorId,
                                                                getWriteParameter(),
                                                                getParameterLength());
    try {
      // A failed request is only logged, and readParameter keeps its previous value.
      EmalyticsIfSmiMessageResp response = (EmalyticsIfSmiMessageResp)getSMINetwork().scomm().sendRequest(msg);

      // A reply carrying another motor ID is ignored, so readParameter never takes a value meant
      // for a different motor.
      if (motorId == response.getMotorId()) {
        setReadParameter(response.getParameter());
      }
    } catch (Exception ex) {
      logger.severe("Getting firmware info from motor ID " + motorId + " failed");
    }
  }

  // Changes made while the component is not running send no request.
  @Override
  public void changed(Property property, Context context) {
    // never call parents changed method

    if (!isRunning()) {
      return;
    }

    // Editing writeParameter or parameterLength triggers an immediate read. Edits to readParameter
    // do not, so the setReadParameter call in doGetParameter cannot start a loop.
    if (property.equals(writeParameter)) {
      // Anything thrown out of doGetParameter is printed here, so the property change itself still
      // completes.
      try {
        doGetParameter();
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    } else if (property.equals(parameterLength)) {
      try {
        doGetParameter();
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  }
}
