package com.norlaria.modbusBk;

import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Polls four analog channels through one pair of Modbus long values, one channel at a time. Each
 * request writes a channel command plus that channel's configuration word to modbusOutLong. The
 * reply arriving in modbusInLong is decoded into the matching outN and faultCauseN.
 */
@NiagaraType
@NiagaraProperties(
{
  @NiagaraProperty(
    name = "modbusInLong",
    type = "BStatusNumeric",
    defaultValue = "new BStatusNumeric()",
    flags = Flags.SUMMARY
  ),
  @NiagaraProperty(
    name = "modbusOutLong",
    type = "BStatusNumeric",
    defaultValue = "new BStatusNumeric()",
    flags = Flags.SUMMARY | Flags.READONLY
  ),
  @NiagaraProperty(
    name = "out1",
    type = "BStatusNumeric",
    defaultValue = "new BStatusNumeric()",
    flags = Flags.READONLY | Flags.SUMMARY
  ),
  @NiagaraProperty(
    name = "aiType1",
    type = "BUiEnum",
    defaultValue = "BUiEnum.voltage_0_10_V"
  ),
  @NiagaraProperty(
    name = "faultCause1",
    type = "String",
    defaultValue = ""
  ),
  @NiagaraProperty(
    name = "out2",
    type = "BStatusNumeric",
    defaultValue = "new BStatusNumeric()",
    flags = Flags.READONLY | Flags.SUMMARY
  ),
  @NiagaraProperty(
    name = "aiType2",
    type = "BUiEnum",
    defaultValue = "BUiEnum.voltage_0_10_V"
  ),
  @NiagaraProperty(
    name = "faultCause2",
    type = "String",
    defaultValue = ""
  ),
  @NiagaraProperty(
    name = "out3",
    type = "BStatusNumeric",
    defaultValue = "new BStatusNumeric()",
    flags = Flags.READONLY | Flags.SUMMARY
  ),
  @NiagaraProperty(
    name = "aiType3",
    type = "BUiEnum",
    defaultValue = "BUiEnum.voltage_0_10_V"
  ),
  @NiagaraProperty(
    name = "faultCause3",
    type = "String",
    defaultValue = ""
  ),
  @NiagaraProperty(
    name = "out4",
    type = "BStatusNumeric",
    defaultValue = "new BStatusNumeric()",
    flags = Flags.READONLY | Flags.SUMMARY
  ),
  @NiagaraProperty(
    name = "aiType4",
    type = "BUiEnum",
    defaultValue = "BUiEnum.voltage_0_10_V"
  ),
  @NiagaraProperty(
    name = "faultCause4",
    type = "String",
    defaultValue = ""
  )
})
@NiagaraAction(
  name = "execute",
  flags = Flags.HIDDEN
)
 public class BIbIlAiTemp4Rtd extends BComponent
{
    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Property "modbusInLong"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code modbusInLong} property.
   * @see #getModbusInLong
   * @see #setModbusInLong
   */
  public static final Property modbusInLong = newProperty(Flags.SUMMARY, new BStatusNumeric(), null);
  
  /**
   * Get the {@code modbusInLong} property.
   * @see #modbusInLong
   */
  public BStatusNumeric getModbusInLong() { return (BStatusNumeric)get(modbusInLong); }
  
  /**
   * Set the {@code modbusInLong} property.
   * @see #modbusInLong
   */
  public void setModbusInLong(BStatusNumeric v) { set(modbusInLong, v, null); }

////////////////////////////////////////////////////////////////
// Property "modbusOutLong"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code modbusOutLong} property.
   * @see #getModbusOutLong
   * @see #setModbusOutLong
   */
  public static final Property modbusOutLong = newProperty(Flags.SUMMARY | Flags.READONLY, new BStatusNumeric(), null);
  
  /**
   * Get the {@code modbusOutLong} property.
   * @see #modbusOutLong
   */
  public BStatusNumeric getModbusOutLong() { return (BStatusNumeric)get(modbusOutLong); }
  
  /**
   * Set the {@code modbusOutLong} property.
   * @see #modbusOutLong
   */
  public void setModbusOutLong(BStatusNumeric v) { set(modbusOutLong, v, null); }

////////////////////////////////////////////////////////////////
// Property "out1"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code out1} property.
   * @see #getOut1
   * @see #setOut1
   */
  public static final Property out1 = newProperty(Flags.READONLY | Flags.SUMMARY, new BStatusNumeric(), null);
  
  /**
   * Get the {@code out1} property.
   * @see #out1
   */
  public BStatusNumeric getOut1() { return (BStatusNumeric)get(out1); }
  
  /**
   * Set the {@code out1} property.
   * @see #out1
   */
  public void setOut1(BStatusNumeric v) { set(out1, v, null); }

////////////////////////////////////////////////////////////////
// Property "aiType1"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code aiType1} property.
   * @see #getAiType1
   * @see #setAiType1
   */
  public static final Property aiType1 = newProperty(0, BUiEnum.voltage_0_10_V, null);
  
  /**
   * Get the {@code aiType1} property.
   * @see #aiType1
   */
  public BUiEnum getAiType1() { return (BUiEnum)get(aiType1); }
  
  /**
   * Set the {@code aiType1} property.
   * @see #aiType1
   */
  public void setAiType1(BUiEnum v) { set(aiType1, v, null); }

////////////////////////////////////////////////////////////////
// Property "faultCause1"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code faultCause1} property.
   * @see #getFaultCause1
   * @see #setFaultCause1
   */
  public static final Property faultCause1 = newProperty(0, "", null);
  
  /**
   * Get the {@code faultCause1} property.
   * @see #faultCause1
   */
  public String getFaultCause1() { return getString(faultCause1); }
  
  /**
   * Set the {@code faultCause1} property.
   * @see #faultCause1
   */
  public void setFaultCause1(String v) { setString(faultCause1, v, null); }

////////////////////////////////////////////////////////////////
// Property "out2"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code out2} property.
   * @see #getOut2
   * @see #setOut2
   */
  public static final Property out2 = newProperty(Flags.READONLY | Flags.SUMMARY, new BStatusNumeric(), null);
  
  /**
   * Get the {@code out2} property.
   * @see #out2
   */
  public BStatusNumeric getOut2() { return (BStatusNumeric)get(out2); }
  
  /**
   * Set the {@code out2} property.
   * @see #out2
   */
  public void setOut2(BStatusNumeric v) { set(out2, v, null); }

////////////////////////////////////////////////////////////////
// Property "aiType2"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code aiType2} property.
   * @see #getAiType2
   * @see #setAiType2
   */
  public static final Property aiType2 = newProperty(0, BUiEnum.voltage_0_10_V, null);
  
  /**
   * Get the {@code aiType2} property.
   * @see #aiType2
   */
  public BUiEnum getAiType2() { return (BUiEnum)get(aiType2); }
  
  /**
   * Set the {@code aiType2} property.
   * @see #aiType2
   */
  public void setAiType2(BUiEnum v) { set(aiType2, v, null); }

////////////////////////////////////////////////////////////////
// Property "faultCause2"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code faultCause2} property.
   * @see #getFaultCause2
   * @see #setFaultCause2
   */
  public static final Property faultCause2 = newProperty(0, "", null);
  
  /**
   * Get the {@code faultCause2} property.
   * @see #faultCause2
   */
  public String getFaultCause2() { return getString(faultCause2); }
  
  /**
   * Set the {@code faultCause2} property.
   * @see #faultCause2
   */
  public void setFaultCause2(String v) { setString(faultCause2, v, null); }

////////////////////////////////////////////////////////////////
// Property "out3"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code out3} property.
   * @see #getOut3
   * @see #setOut3
   */
  public static final Property out3 = newProperty(Flags.READONLY | Flags.SUMMARY, new BStatusNumeric(), null);
  
  /**
   * Get the {@code out3} property.
   * @see #out3
   */
  public BStatusNumeric getOut3() { return (BStatusNumeric)get(out3); }
  
  /**
   * Set the {@code out3} property.
   * @see #out3
   */
  public void setOut3(BStatusNumeric v) { set(out3, v, null); }

////////////////////////////////////////////////////////////////
// Property "aiType3"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code aiType3} property.
   * @see #getAiType3
   * @see #setAiType3
   */
  public static final Property aiType3 = newProperty(0, BUiEnum.voltage_0_10_V, null);
  
  /**
   * Get the {@code aiType3} property.
   * @see #aiType3
   */
  public BUiEnum getAiType3() { return (BUiEnum)get(aiType3); }
  
  /**
   * Set the {@code aiType3} property.
   * @see #aiType3
   */
  public void setAiType3(BUiEnum v) { set(aiType3, v, null); }

////////////////////////////////////////////////////////////////
// Property "faultCause3"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code faultCause3} property.
   * @see #getFaultCause3
   * @see #setFaultCause3
   */
  public static final Property faultCause3 = newProperty(0, "", null);
  
  /**
   * Get the {@code faultCause3} property.
   * @see #faultCause3
   */
  public String getFaultCause3() { return getString(faultCause3); }
  
  /**
   * Set the {@code faultCause3} property.
   * @see #faultCause3
   */
  public void setFaultCause3(String v) { setString(faultCause3, v, null); }

////////////////////////////////////////////////////////////////
// Property "out4"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code out4} property.
   * @see #getOut4
   * @see #setOut4
   */
  public static final Property out4 = newProperty(Flags.READONLY | Flags.SUMMARY, new BStatusNumeric(), null);
  
  /**
   * Get the {@code out4} property.
   * @see #out4
   */
  public BStatusNumeric getOut4() { return (BStatusNumeric)get(out4); }
  
  /**
   * Set the {@code out4} property.
   * @see #out4
   */
  public void setOut4(BStatusNumeric v) { set(out4, v, null); }

////////////////////////////////////////////////////////////////
// Property "aiType4"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code aiType4} property.
   * @see #getAiType4
   * @see #setAiType4
   */
  public static final Property aiType4 = newProperty(0, BUiEnum.voltage_0_10_V, null);
  
  /**
   * Get the {@code aiType4} property.
   * @see #aiType4
   */
  public BUiEnum getAiType4() { return (BUiEnum)get(aiType4); }
  
  /**
   * Set the {@code aiType4} property.
   * @see #aiType4
   */
  public void setAiType4(BUiEnum v) { set(aiType4, v, null); }

////////////////////////////////////////////////////////////////
// Property "faultCause4"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code faultCause4} property.
   * @see #getFaultCause4
   * @see #setFaultCause4
   */
  public static final Property faultCause4 = newProperty(0, "", null);
  
  /**
   * Get the {@code faultCause4} property.
   * @see #faultCause4
   */
  public String getFaultCause4() { return getString(faultCause4); }
  
  /**
   * Set the {@code faultCause4} property.
   * @see #faultCause4
   */
  public void setFaultCause4(String v) { setString(faultCause4, v, null); }

////////////////////////////////////////////////////////////////
// Action "execute"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code execute} action.
   * @see #execute()
   */
  public static final Action execute = newAction(Flags.HIDDEN, null);
  
  /**
   * Invoke the {@code execute} action.
   * @see #execute
   */
  public void execute() { invoke(execute, null, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BIbIlAiTemp4Rtd.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

    private static final int IO_ERR_NONE         = 0x00; //            0000 0000 = no error
    private static final int IO_ERR_OVERRANGE    = 0x01; //            0000 0001 = internal and external overrange
    private static final int IO_ERR_BROKEN_WIRE  = 0x02; //            0000 0010 = broken wires
    private static final int IO_ERR_NO_VAL       = 0x04; //            0000 0100 = no value available
    private static final int IO_ERR_INVALID_CFG  = 0x10; //            0001 0000 = invalid configuration: the configured physical format is not supported
    private static final int IO_ERR_SUPPLY_FAIL  = 0x20; //            0010 0000 = supply failure: the main voltage is not within the voltage range; possibly the supply is failing
    private static final int IO_ERR_DEVICE_BROKEN= 0x40; //            0100 0000 = device broken: the calibration data is faulty
    private static final int IO_ERR_UNDERRANGE   = 0x80; //            1000 0000 = internal and external underrange


    @Override
    public void started() throws Exception {
        // Cancels any ticket left from an earlier start so two timers never drive the cycle. Then
        // restarts at STEP_START with no request outstanding.
        super.started();
        if (ticket != null) {
            ticket.cancel();
        }
        processStep = STEP_START;
        sentTicks   = 0L;

        // Invokes the execute action every second; doExecute handles timeouts and sends the next
        // request.
        ticket = Clock.schedulePeriodically(this, BRelTime.make(1000L), execute, null);
    }

    @Override
    public void stopped() throws Exception {
        // The ticket field is not cleared here, which is why started cancels it again.
        if (ticket != null) {
            ticket.cancel();
        }
        super.stopped();
    }

    @Override
    public void changed(Property property, Context context) {
        super.changed(property, context);
        if (property.equals(modbusInLong)) {
            // A bad input status is copied to all four outputs without touching their values or
            // fault causes. Only a valid input is decoded.
            if (!(getModbusInLong().getStatus().isValid())) {
                getOut1().setStatus(getModbusInLong().getStatus());
                getOut2().setStatus(getModbusInLong().getStatus());
                getOut3().setStatus(getModbusInLong().getStatus());
                getOut4().setStatus(getModbusInLong().getStatus());
            } else {
                receive();
            }
        }

    }

    // STEP_START has no case and is left unchanged; send moves it to STEP_1. STEP_4 wraps back to
    // STEP_1, so the channels are polled in a ring.
    private void nextStep() {
        switch(processStep) {
            case STEP_1: processStep = STEP_2; break;
            case STEP_2: processStep = STEP_3; break;
            case STEP_3: processStep = STEP_4; break;
            case STEP_4: processStep = STEP_1; break;
        }
    }

    // A nonzero sentTicks marks a request as outstanding; receive and doExecute both key on it.
    private void sendCmd(long cmd) {
        getModbusOutLong().setValue(cmd);
        sentTicks = Clock.ticks();
    }

    private void sendCmdCfg(long cmd, BUiEnum aiType) {
        // The aiType ordinal indexes cfgData, so it must be below 14. Example: command 0x51000000
        // with ordinal 2 sends 0x5100020C.
        cmd = cmd + (long)(cfgData[aiType.getOrdinal()]);
        sendCmd(cmd);
    }

    // Returns "" unless bits 8 to 15 equal 0x80. Otherwise it lists the set error bits of the low
    // byte, comma separated, with the trailing ", " removed; for example 0x8003 gives "overrange,
    // broken wire". Bit 0x08 has no text, so a word with only that bit set yields "".
    private static String getIbIlErrorText(long recvData) {
        String ret = "";
        if((recvData & 0x0000FF00L) == 0x00008000L) { // check error word
            if((recvData & (long)IO_ERR_OVERRANGE    ) != 0L) ret += "overrange, ";
            if((recvData & (long)IO_ERR_BROKEN_WIRE  ) != 0L) ret += "broken wire, ";
            if((recvData & (long)IO_ERR_NO_VAL       ) != 0L) ret += "no value, ";
            if((recvData & (long)IO_ERR_INVALID_CFG  ) != 0L) ret += "invalid config, ";
            if((recvData & (long)IO_ERR_SUPPLY_FAIL  ) != 0L) ret += "supply failure, ";
            if((recvData & (long)IO_ERR_DEVICE_BROKEN) != 0L) ret += "device broken, ";
            if((recvData & (long)IO_ERR_UNDERRANGE   ) != 0L) ret += "underrange, ";
            if(ret.length() > 2) {
                ret = ret.substring(0,ret.length()-2);
            }
            return ret;
        } else {
            return "";
        }
    }

    // An error word sets fault status and leaves the previous value in place. Otherwise the low 16
    // bits are read as a signed value and scaled by aiType ordinal.
    private void setOut(BStatusNumeric out, long recvData, BUiEnum aiType) {
        if((recvData & 0x0000FF00L) == 0x00008000L) { // check error word
            out.setStatus(BStatus.fault);

        } else {
            out.setStatus(BStatus.ok);
            double val;
            if((recvData & 0x00008000L) == 0L) {
                val = (double)(recvData & 0x0000FFFFL);}
            else {
                // Sign extends, e.g. 0xFFF6 is 65526 - 65536 = -10. Readings from -32768 to -32513
                // carry 0x80 in bits 8 to 15, so they are taken as error words above.
                val = (double)((recvData & 0x0000FFFFL) - 65536L);}

            // For a reading of 2500: ordinal 0 gives 0.8333, 1 gives 250, 2 gives 2500, 3 gives
            // 25000, and 4 to 13 give 25. Any other ordinal gets the whole unmasked input word.
            switch (aiType.getOrdinal()) {
                case BUiEnum.VOLTAGE_0_10_V: out.setValue(val/3000.0); break;
                case BUiEnum.RESISTANCE_3_K_OHM: out.setValue(val/   10.0); break;
                case BUiEnum.RESISTANCE_30_K_OHM: out.setValue(val); break;
                case BUiEnum.RESISTANCE_300_K_OHM: out.setValue(val*10.0); break;
                case BUiEnum.TEMPERATURE_NI_1000:
                case BUiEnum.TEMPERATURE_PT_1000:
                case BUiEnum.TEMPERATURE_PT_100:
                case BUiEnum.TEMPERATURE_LG_NI_1000:
                case BUiEnum.TEMPERATURE_NTC_10_K: 
                case BUiEnum.TEMPERATURE_NI_1000_FAHRENHEIT:
                case BUiEnum.TEMPERATURE_PT_1000_FAHRENHEIT:
                case BUiEnum.TEMPERATURE_PT_100_FAHRENHEIT:
                case BUiEnum.TEMPERATURE_LG_NI_1000_FAHRENHEIT:
                case BUiEnum.TEMPERATURE_NTC_10_K_FAHRENHEIT: out.setValue(val/ 100.0); break;
                default: out.setValue(recvData); break;
            }
        }
    }

    // processStep holds the channel whose request is outstanding or next to be sent.
    private final int STEP_START  = 0;
    private final int STEP_1 = 1;
    private final int STEP_2 = 2;
    private final int STEP_3 = 3;
    private final int STEP_4 = 4;
    private int processStep = STEP_START;
    // Clock.ticks() of the last send, or 0 when no request is outstanding.
    private long sentTicks = 0L;
    private Clock.Ticket ticket = null;

    // STEP_START only advances to STEP_1 and sends nothing, so sentTicks stays 0 and the first
    // command goes out on the next timer tick.
    public void send() {
        switch (processStep) {
            case STEP_START:
                processStep = STEP_1;

                break;
            case STEP_1:
                sendCmdCfg(0x50000000L, getAiType1());

                break;
            case STEP_2:
                sendCmdCfg(0x51000000L, getAiType2());

                break;
            case STEP_3:
                sendCmdCfg(0x52000000L, getAiType3());

                break;
            case STEP_4:
                sendCmdCfg(0x53000000L, getAiType4());

                break;
        }
    }
    // A request with no reply for more than 10000 ms is abandoned and the cycle moves to the next
    // channel. Because this runs once a second, the real wait is 10 to 11 s. A new request is sent
    // only when nothing is outstanding.
    public void doExecute() {
        if (sentTicks != 0L) {
            if ((Clock.ticks() - sentTicks) > 10000L) {
                sentTicks = 0L;
                nextStep();
            }
        }

        if (sentTicks == 0L) {
            send();
        }
    }
    // Ignored unless a request is outstanding, so unsolicited input changes do nothing. The
    // outstanding mark is cleared before the reply is matched.
    public void receive() {
        if (sentTicks != 0L) {
            sentTicks = 0L;
            // only accept a response whose command part matches the sent command
            if (((long)getModbusInLong().getValue() & ~0x0000FFFFL) ==
                ((long)getModbusOutLong().getValue() & ~0x0000FFFFL)) {
                // Only bits above the low 16 are compared, so a reply 0x500009C4 matches the sent
                // 0x5000020C; the low 16 bits carry the reading.
                switch (processStep) {
                    case STEP_1:
                        setOut(getOut1(), (long) getModbusInLong().getValue(), getAiType1());
                        setFaultCause1(getIbIlErrorText((long) getModbusInLong().getValue()));
                        break;
                    case STEP_2:
                        setOut(getOut2(), (long) getModbusInLong().getValue(), getAiType2());
                        setFaultCause2(getIbIlErrorText((long) getModbusInLong().getValue()));
                        break;
                    case STEP_3:
                        setOut(getOut3(), (long) getModbusInLong().getValue(), getAiType3());
                        setFaultCause3(getIbIlErrorText((long) getModbusInLong().getValue()));
                        break;
                    case STEP_4:
                        setOut(getOut4(), (long) getModbusInLong().getValue(), getAiType4());
                        setFaultCause4(getIbIlErrorText((long) getModbusInLong().getValue()));
                        break;
                }
            }
            // Advances even when the reply did not match, so a mismatched reply costs that channel
            // one cycle. The next request goes out at once rather than waiting for the timer.
            nextStep();
            send();
        }
    }

    // configuration word per aiType ordinal
    private final int[] cfgData = { 0x0000, 0x000b, 0x020c, 0x040c,
                                    0x002b, 0x001b, 0x201b, 0x0053,
                                    0x0064, 0x042b, 0x041b, 0x241b,
                                    0x0453, 0x0464 };
}
