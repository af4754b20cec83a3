package com.norlaria.emalyticsmp.point;

import com.norlaria.emalyticsmp.BEmalyticsMpDevice;
import com.norlaria.emalyticsmp.message.EmalyticsCommandCode;
import com.norlaria.emalyticsmp.message.EmalyticsMpMessage;
import com.norlaria.emalyticsmp.message.EmalyticsMpRequest;
import com.norlaria.emalyticsmp.types.BEmalyticsFunctionalProfile;
import com.norlaria.emalyticsmp.types.BEmalyticsRelativeOut;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

/**
 *  emalytics MicroPlus Point Type: READ/WRITE: fan or valve
 * Get Relative / Set Relative / Get VRelative
 *
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
    name = "Actual",
    type = "BStatusNumeric",
    defaultValue = "new BStatusNumeric(0, BStatus.stale)",
    facets = @Facet("BFacets.makeNumeric(BUnit.getUnit(\"percent\"), 2, 0.0, 100.0)"),
    flags = 13
  ),
  @NiagaraProperty(
    name = "Feedback",
    type = "BStatusNumeric",
    defaultValue = "new BStatusNumeric(0, BStatus.stale)",
    facets = @Facet("BFacets.makeNumeric(BUnit.getUnit(\"percent\"), 2, 0.0, 100.0)"),
    flags = 13
  ),
  @NiagaraProperty(
    name = "OutValue",
    type = "BEmalyticsRelativeOut",
    defaultValue = "BEmalyticsRelativeOut.DEFAULT"
  ),
  @NiagaraProperty(
    name = "ValueProtection",
    type = "BBoolean",
    defaultValue = "BBoolean.TRUE",
    flags = 4
  )
})
public class BEmalyticsMpProxyExtRelative
  extends BEmalyticsMpProxyExt
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
/*@ $com-norlaria-emalyticsmp-point-BEmalyticsMpProxyExtRelative(2279470098)1.0$ @*/

////////////////////////////////////////////////////////////////
// Property "Actual"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code Actual} property.
   * @see #getActual
   * @see #setActual
   */
  @NiagaraProperty(
    name = "Actual",
    type = "BStatusNumeric",
    defaultValue = "new BStatusNumeric(0, BStatus.stale)",
    facets = @Facet("BFacets.makeNumeric(BUnit.getUnit(\"percent\"), 2, 0.0, 100.0)"),
    flags = 13
  )
  public static final Property Actual = newProperty(13, new BStatusNumeric(0, BStatus.stale), BFacets.makeNumeric(BUnit.getUnit("percent"), 2, 0.0, 100.0));

  /**
   * Get the {@code Actual} property.
   * @see #Actual
   */
  public BStatusNumeric getActual() { return (BStatusNumeric)get(Actual); }
  
  /**
   * Set the {@code Actual} property.
   * @see #Actual
   */
  public void setActual(BStatusNumeric v) { set(Actual, v, null); }

////////////////////////////////////////////////////////////////
// Property "Feedback"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code Feedback} property.
   * @see #getFeedback
   * @see #setFeedback
   */
  @NiagaraProperty(
    name = "Feedback",
    type = "BStatusNumeric",
    defaultValue = "new BStatusNumeric(0, BStatus.stale)",
    facets = @Facet("BFacets.makeNumeric(BUnit.getUnit(\"percent\"), 2, 0.0, 100.0)"),
    flags = 13
  )
  public static final Property Feedback = newProperty(13, new BStatusNumeric(0, BStatus.stale), BFacets.makeNumeric(BUnit.getUnit("percent"), 2, 0.0, 100.0));

  /**
   * Get the {@code Feedback} property.
   * @see #Feedback
   */
  public BStatusNumeric getFeedback() { return (BStatusNumeric)get(Feedback); }
  
  /**
   * Set the {@code Feedback} property.
   * @see #Feedback
   */
  public void setFeedback(BStatusNumeric v) { set(Feedback, v, null); }

////////////////////////////////////////////////////////////////
// Property "OutValue"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code OutValue} property.
   * @see #getOutValue
   * @see #setOutValue
   */
  @NiagaraProperty(
    name = "OutValue",
    type = "BEmalyticsRelativeOut",
    defaultValue = "BEmalyticsRelativeOut.DEFAULT"
  )
  public static final Property OutValue = newProperty(0, BEmalyticsRelativeOut.DEFAULT, null);

  /**
   * Get the {@code OutValue} property.
   * @see #OutValue
   */
  public BEmalyticsRelativeOut getOutValue() { return (BEmalyticsRelativeOut)get(OutValue); }
  
  /**
   * Set the {@code OutValue} property.
   * @see #OutValue
   */
  public void setOutValue(BEmalyticsRelativeOut v) { set(OutValue, v, null); }

////////////////////////////////////////////////////////////////
// Property "ValueProtection"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code ValueProtection} property.
   * @see #getValueProtection
   * @see #setValueProtection
   */
  @NiagaraProperty(
    name = "ValueProtection",
    type = "BBoolean",
    defaultValue = "BBoolean.TRUE",
    flags = 4
  )
  public static final Property ValueProtection = newProperty(4, BBoolean.TRUE.getBoolean(), null);

  /**
   * Get the {@code ValueProtection} property.
   * @see #ValueProtection
   */
  public boolean getValueProtection() { return getBoolean(ValueProtection); }
  
  /**
   * Set the {@code ValueProtection} property.
   * @see #ValueProtection
   */
  public void setValueProtection(boolean v) { setBoolean(ValueProtection, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmalyticsMpProxyExtRelative.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public BEmalyticsMpProxyExtRelative() {
    // Applied at construction so the slot flags already match the default OutValue before any
    // changed() event fires.
    updateSlotsForOutValue(getOutValue());
  }

  @Override
  public void doRead() throws Exception {
    BEmalyticsMpDevice dev = getEmalyticsMpDevice();
    // The VRelative command is used only for the vavControllerEPIV2Way profile on a device whose
    // mpx setting is false. Every other device reads the plain relative value.
    readRelative(dev.getFunctionalProfile() == BEmalyticsFunctionalProfile.vavControllerEPIV2Way && !dev.getMpx());
  }

  /**
   * Read the relative or vrelative value and write it to the Actual and Feedback properties.
   * @param readVRelative true: MP_Get_VRelative, false: MP_Get_Relative
   */
  protected void readRelative(boolean readVRelative) throws Exception {
    EmalyticsCommandCode cmd = readVRelative ? EmalyticsCommandCode.MP_Get_VRelative : EmalyticsCommandCode.MP_Get_Relative;
    EmalyticsMpMessage res  = getEmalyticsMpNetwork().request(new EmalyticsMpRequest(getEmalyticsMpDevice().getAddress(), cmd), 4);
    // Parameters 1 and 2 form a big-endian value in hundredths of a percent. Example: 0x27, 0x10
    // gives 10000, which is 100.00.
    double actual = ((res.getParam(1) << 8) | res.getParam(2)) * 0.01;
    // Actual and Feedback are both updated before the output is chosen, so both stay current
    // whichever one OutValue selects.
    getActual().setValue(actual);

    // The value from parameters 3 and 4 is the one stored in Feedback.
    double setPoint = ((res.getParam(3) << 8) | (res.getParam(4))) * 0.01;
    getFeedback().setValue(setPoint);

    // Ordinal 0 outputs Actual and ordinal 1 outputs Feedback. This must stay in step with
    // updateSlotsForOutValue.
    switch (getOutValue().getOrdinal()) {
      case BEmalyticsRelativeOut.RELATIVE_EXT_ACTUAL:
        readOk(new BStatusNumeric(actual, BStatus.ok));
          break;
      case BEmalyticsRelativeOut.RELATIVE_EXT_FEEDBACK:
        readOk(new BStatusNumeric(setPoint, BStatus.ok));
          break;
          default:
            throw new IllegalStateException("unexpected `outValue`: " + getOutValue().getOrdinal());
    }
  }

  @Override
  public void doWrite(BStatusValue v) throws Exception {
    // A relative value is a real value from 0 to 100.00 %
    final BStatusNumeric out = (BStatusNumeric) v;
    // The cast truncates toward zero. Example: 42.567 becomes 4256, and 42.5 becomes 4250.
    int v1 = (int) (out.getValue() * 100.0);
    // With protection on, only 0 to 10000 (0 to 100.00 %) is accepted. With it off, there is no
    // check, and only the low 16 bits reach the device.
    if (getValueProtection() && (v1 < 0 || v1 > 10000)) {
      throw new IllegalArgumentException("out of range");
    }

    // split the value into high byte and low byte
    int p1 = ((v1 >>> 8) & 0xFF);
    int p2 = (v1 & 0xFF);
    EmalyticsMpRequest req = new EmalyticsMpRequest(getEmalyticsMpDevice().getAddress(), EmalyticsCommandCode.MP_Set_Relative);
    // Example: 4250 is 0x109A, which is sent as 0x10, 0x9A.
    req.addParam(p1).addParam(p2);                                        // value: high byte, low byte
    getEmalyticsMpNetwork().request(req);
    writeOk(v);
  }

  @Override
  public void changed(Property property, Context context) {
    // The status bits of the extension are copied to both Actual and Feedback, so their status
    // follows the point even though only one of them is the output.
    if (property == status) {
      int statusBits = getStatus().getBits();
      getActual().setStatus(statusBits);
      getFeedback().setStatus(statusBits);
    } else if (property == OutValue) {
      updateSlotsForOutValue(getOutValue());
    }
  }

  protected void updateSlotsForOutValue(BEmalyticsRelativeOut outValue) {
    // Flag bit 4 is cleared on the slot that is not selected and set on the selected one, so
    // exactly one of Actual and Feedback carries it. Any ordinal other than 0 or 1 throws.
    switch (outValue.getOrdinal()) {
      case BEmalyticsRelativeOut.RELATIVE_EXT_ACTUAL:
        setFlags(Feedback, getFlags(Feedback) & ~4);
        setFlags(Actual, getFlags(Actual) | 4);
        break;
      case BEmalyticsRelativeOut.RELATIVE_EXT_FEEDBACK:
        setFlags(Actual, getFlags(Actual) & ~4);
        setFlags(Feedback, getFlags(Feedback) | 4);
        break;
      default:
        throw new IllegalStateException("unexpected `outValue`: " + outValue.getOrdinal());
    }
  }

}
