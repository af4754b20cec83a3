/*
 * Holds the emergency-lighting test settings of one control gear and moves them between the
 * station and the bus. Each setting is a Niagara property whose facets bound the range the UI
 * accepts. doWrite converts the settings to their bus encoding (15-minute steps split into two
 * bytes for delays, 30-second steps for prolong time, one converted byte for the level) and sends
 * them in three sequences before the inherited write runs. doRead runs the inherited read first,
 * then queries the device and copies back each value that was answered. Both methods cast
 * getParent() to BEmalyticsDali2FluorescentLamp, so the component must sit under one.
 */
package com.norlaria.emalyticsDali2.controlGear;

import com.norlaria.emalyticsDali2.BEmalyticsDali2Network;
import com.norlaria.emalyticsDali2.message.EmalyticsDali2RxSequence;
import com.norlaria.emalyticsDali2.message.EmalyticsDali2TxSequence16;
import com.norlaria.emalyticsDali2.message.EmalyticsDali2Util;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BFacets;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

@NiagaraType
@NiagaraProperties(
  {
@NiagaraProperty(
  name = "emergencyLevel",
  type = "BStatusNumeric",
  defaultValue = "new BStatusNumeric(100.0, BStatus.ok)",
  facets = {
@Facet(
  name = "BFacets.UNITS",
  value = "BUnit.getUnit(\"percent\")"),
@Facet(
  name = "BFacets.MIN",
  value = "0"),
@Facet(
  name = "BFacets.MAX",
  value = "100") }),
@NiagaraProperty(
  name = "functionTestDelay",
  type = "int",
  defaultValue = "0",
  facets = {
@Facet(
  name = "BFacets.UNITS",
  value = "BUnit.getUnit(\"minute\")"),
@Facet(
  name = "BFacets.MIN",
  value = "0"),
@Facet(
  name = "BFacets.MAX",
  value = "983025") }),
@NiagaraProperty(
  name = "durationTestDelay",
  type = "int",
  defaultValue = "0",
  facets = {
@Facet(
  name = "BFacets.UNITS",
  value = "BUnit.getUnit(\"minute\")"),
@Facet(
  name = "BFacets.MIN",
  value = "0"),
@Facet(
  name = "BFacets.MAX",
  value = "983025") }),
@NiagaraProperty(
  name = "functionTestInterval",
  type = "int",
  defaultValue = "0",
  facets = {
@Facet(
  name = "BFacets.UNITS",
  value = "BUnit.getUnit(\"day\")"),
@Facet(
  name = "BFacets.MIN",
  value = "0"),
@Facet(
  name = "BFacets.MAX",
  value = "255") }),
@NiagaraProperty(
  name = "durationTestInterval",
  type = "int",
  defaultValue = "0",
  facets = {
@Facet(
  name = "BFacets.UNITS",
  value = "BUnit.getUnit(\"week\")"),
@Facet(
  name = "BFacets.MIN",
  value = "0"),
@Facet(
  name = "BFacets.MAX",
  value = "255") }),
@NiagaraProperty(
  name = "testExecutionTimeout",
  type = "int",
  defaultValue = "7",
  facets = {
@Facet(
  name = "BFacets.UNITS",
  value = "BUnit.getUnit(\"day\")"),
@Facet(
  name = "BFacets.MIN",
  value = "0"),
@Facet(
  name = "BFacets.MAX",
  value = "255") }),
@NiagaraProperty(
  name = "prolongTime",
  type = "int",
  defaultValue = "120",
  facets = {
@Facet(
  name = "BFacets.UNITS",
  value = "BUnit.getUnit(\"second\")"),
@Facet(
  name = "BFacets.MIN",
  value = "0"),
@Facet(
  name = "BFacets.MAX",
  value = "7650") }) }) 
public class BEmalyticsDali2EmergencyLightingConfig
  extends BEmalyticsDali2FluorescentLampConfig
{
  // Percent level, sent by doWrite as one byte converted by percentToDaliByte and refreshed by
  // doRead; the facets limit it to 0 through 100.
  public static final Property emergencyLevel = newProperty(0, new BStatusNumeric(100.0, BStatus.ok),
    BFacets.make(BFacets.make(BFacets.make("units", BUnit.getUnit("percent")), BFacets.make("min", 0)),
    BFacets.make("max", 100)));

  public BStatusNumeric getEmergencyLevel()
  {
    return (BStatusNumeric)get(emergencyLevel);
  }

  public void setEmergencyLevel(BStatusNumeric v) { set(emergencyLevel, v, null); }

  // Minutes; the maximum 983025 is 65535 × 15, the largest delay that still fits the two bytes
  // doWrite sends after dividing by 15.
  public static final Property functionTestDelay = newProperty(0, 0,
    BFacets.make(BFacets.make(BFacets.make("units", BUnit.getUnit("minute")), BFacets.make("min", 0)),
    BFacets.make("max", 983025)));

  public int getFunctionTestDelay()
  {
    return getInt(functionTestDelay);
  }

  public void setFunctionTestDelay(int v) { setInt(functionTestDelay, v, null); }

  // Same range and encoding as functionTestDelay; doRead queries neither delay, so both keep their
  // locally set values after a read.
  public static final Property durationTestDelay = newProperty(0, 0,
    BFacets.make(BFacets.make(BFacets.make("units", BUnit.getUnit("minute")), BFacets.make("min", 0)),
    BFacets.make("max", 983025)));

  public int getDurationTestDelay()
  {
    return getInt(durationTestDelay);
  }

  public void setDurationTestDelay(int v) { setInt(durationTestDelay, v, null); }

  // Days, one byte on the bus, sent unchanged by doWrite and read back by doRead.
  public static final Property functionTestInterval = newProperty(0, 0,
    BFacets.make(BFacets.make(BFacets.make("units", BUnit.getUnit("day")), BFacets.make("min", 0)),
    BFacets.make("max", 255)));

  public int getFunctionTestInterval()
  {
    return getInt(functionTestInterval);
  }

  public void setFunctionTestInterval(int v) { setInt(functionTestInterval, v, null); }

  // Weeks, one byte, sent unchanged and read back unchanged.
  public static final Property durationTestInterval = newProperty(0, 0,
    BFacets.make(BFacets.make(BFacets.make("units", BUnit.getUnit("week")), BFacets.make("min", 0)),
    BFacets.make("max", 255)));

  public int getDurationTestInterval()
  {
    return getInt(durationTestInterval);
  }

  public void setDurationTestInterval(int v) { setInt(durationTestInterval, v, null); }

  // Days, one byte, defaulting to 7; sent and read back without scaling.
  public static final Property testExecutionTimeout = newProperty(0, 7,
    BFacets.make(BFacets.make(BFacets.make("units", BUnit.getUnit("day")), BFacets.make("min", 0)),
    BFacets.make("max", 255)));

  public int getTestExecutionTimeout()
  {
    return getInt(testExecutionTimeout);
  }

  public void setTestExecutionTimeout(int v) { setInt(testExecutionTimeout, v, null); }

  // Seconds; the maximum 7650 is 255 × 30, because doWrite sends this value in 30-second steps as
  // a single byte.
  public static final Property prolongTime = newProperty(0, 120,
    BFacets.make(BFacets.make(BFacets.make("units", BUnit.getUnit("second")), BFacets.make("min", 0)),
    BFacets.make("max", 7650)));

  public int getProlongTime()
  {
    return getInt(prolongTime);
  }

  public void setProlongTime(int v) { setInt(prolongTime, v, null); }

  @Override
  public Type getType()
  {
    return TYPE;
  }
  public static final Type TYPE = Sys.loadType(BEmalyticsDali2EmergencyLightingConfig.class);

  // Exceptions inside the try are only printed, so the inherited write still runs when a send
  // fails, and a failure in an earlier sequence skips the later ones.
  @Override
  public void doWrite()
  {
    // The cast and the network lookup sit outside the try, so a parent of another type throws
    // before anything is sent and before super.doWrite runs.
    BEmalyticsDali2FluorescentLamp device = 
      (BEmalyticsDali2FluorescentLamp)getParent();
    BEmalyticsDali2Network network = device.getEmalyticsDali2Network();
    try
    {
      // Uses getAddressByte rather than the unicast address that doRead relies on, and there is no
      // -1 check here.
      int addr = device.getAddressByte();

      // delays are transferred in 15 minute steps
      int durationTestDelay = getDurationTestDelay() / 15;
      // Integer division truncates: 100 minutes becomes 6 steps, which is 90 minutes on the
      // device, while 983025 becomes 65535.
      int functionTestDelay = getFunctionTestDelay() / 15;

      // First sequence: the converted level, then the duration delay as high byte and low byte,
      // then the duration interval. For a 90-minute delay the value is 6, so 234 carries 0 and 235
      // carries 6; >> binds tighter than &, so the high byte is (value >> 8) & 0xFF.
      network.sendTxSequence(new EmalyticsDali2TxSequence16()
        .addSpecificCommand(addr, 1, 233, EmalyticsDali2Util.percentToDaliByte(getEmergencyLevel()), true)
        .addSpecificCommand(addr, 1, 234, durationTestDelay >> 8 & 0xFF, true)
        .addSpecificCommand(addr, 1, 235, durationTestDelay & 0xFF, true)
        .addSpecificCommand(addr, 1, 237, getDurationTestInterval(), true));
      // Reuses opcodes 234 and 235 for the function delay, this time followed by 236 with the
      // function interval instead of 237.
      network.sendTxSequence(new EmalyticsDali2TxSequence16()
        .addSpecificCommand(addr, 1, 234, functionTestDelay >> 8 & 0xFF, true)
        .addSpecificCommand(addr, 1, 235, functionTestDelay & 0xFF, true)
        .addSpecificCommand(addr, 1, 236, getFunctionTestInterval(), true));
      // Prolong time goes in 30-second steps: the default 120 s sends 4 and 7650 s sends 255,
      // while 100 s truncates to 3 and reads back as 90. The sequence ends with command 34 sent on
      // its own.
      network.sendTxSequence(new EmalyticsDali2TxSequence16()
        .addSpecificCommand(addr, 1, 238, getTestExecutionTimeout(), true)
        .addSpecificCommand(addr, 1, 239, getProlongTime() / 30, true)
        .addCommand(addr, 34, true));
    }
    catch (Exception e) {
      // The error is printed and swallowed, so the caller gets no signal that the device was not
      // updated.
      e.printStackTrace();
    }
    super.doWrite();
  }

  // Queries the level, both intervals, the execution timeout and the prolong time in a single
  // sequence after the inherited read.
  @Override
  public void doRead()
  {
    super.doRead();
    BEmalyticsDali2FluorescentLamp device = 
      (BEmalyticsDali2FluorescentLamp)getParent();
    BEmalyticsDali2Network network = device.getEmalyticsDali2Network();
    try
    {
      int addr = device.getUnicastAddressByte();

      // Without a unicast address the emergency queries are skipped, but the inherited read has
      // already run.
      if (addr == -1) {
        return;
      }
      // Opcode 246 is sent with no value, while each 242 query carries 4, 5, 6 or 7 as its value.
      EmalyticsDali2RxSequence respSeq = network.sendTxSequenceRequestFullResp(new EmalyticsDali2TxSequence16()
        .addSpecificCommand(addr, 1, 246, false)
        .addSpecificCommand(addr, 1, 242, 4, false)
        .addSpecificCommand(addr, 1, 242, 5, false)
        .addSpecificCommand(addr, 1, 242, 6, false)
        .addSpecificCommand(addr, 1, 242, 7, false));
      // An answer of -1 means nothing came back, so that property keeps its current value; the
      // answers are taken at indices 1, 4, 7, 10 and 13.
      if (respSeq.getAnswer(1) != -1)
        setEmergencyLevel(EmalyticsDali2Util.daliByteToPercent(respSeq.getAnswer(1)));
      if (respSeq.getAnswer(4) != -1)
        setFunctionTestInterval(respSeq.getAnswer(4));
      if (respSeq.getAnswer(7) != -1)
        setDurationTestInterval(respSeq.getAnswer(7));
      if (respSeq.getAnswer(10) != -1)
        setTestExecutionTimeout(respSeq.getAnswer(10));
      // Undoes the 30-second scaling of doWrite: an answer of 4 becomes 120 seconds.
      if (respSeq.getAnswer(13) != -1)
        setProlongTime(respSeq.getAnswer(13) * 30);
    }
    catch (Exception e) {
      // As in doWrite, the failure is only printed, and properties already set before it keep
      // their new values.
      e.printStackTrace();
    }
  }
}
