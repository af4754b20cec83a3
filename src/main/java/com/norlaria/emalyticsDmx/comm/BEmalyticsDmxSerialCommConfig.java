/*
 * Serial settings for the DMX driver. The constructor fixes the line parameters and property
 * flags. The config also supplies the two factories the ndriver comm stack uses: one builds raw
 * link frames, the other turns their bytes into driver messages. Only one transaction may be
 * outstanding at a time.
 */
package com.norlaria.emalyticsDmx.comm;

import com.norlaria.emalyticsDmx.message.EmalyticsDmxMessageFactory;
import com.tridium.ndriver.comm.IMessageFactory;
import com.tridium.ndriver.comm.LinkMessage;
import com.tridium.ndriver.comm.NLinkMessageFactory;
import com.tridium.ndriver.datatypes.BSerialCommConfig;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.serial.BSerialDataBits;
import javax.baja.serial.BSerialParity;
import javax.baja.serial.BSerialStopBits;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/***********************************************************************************
 * B E   S E R I A L   C O M M   C O N F I G
 ***********************************************************************************/
@NiagaraType
public class BEmalyticsDmxSerialCommConfig extends BSerialCommConfig
{

  @Override
  public Type getType()
  {
    return TYPE;
  }

  /*-----------------------------------------------------------------------------
   *  Construction and Class Initializing
   *-----------------------------------------------------------------------------*/

  public static final Type TYPE = Sys.loadType(BEmalyticsDmxSerialCommConfig.class);
  /*-----------------------------------------------------------------------------
   *  Constructor
   *-----------------------------------------------------------------------------*/

  public BEmalyticsDmxSerialCommConfig()
  {
    // Each setter is followed by setFlags on the same property, so every value and its slot flags
    // are set together when the config is built.
    setReceiveTimeout(2000);
    setFlags(receiveTimeout, 5);
    // The line is fixed at 250000 baud, 8 data bits and 2 stop bits, with parity made from 0.
    setBaudRate(BDmxSerialBaudRate.baud250000);
    setFlags(baudRate, 1);
    setDataBits(BSerialDataBits.make(8));
    setFlags(dataBits, 1);
    setStopBits(BSerialStopBits.make(2));
    setFlags(stopBits, 1);
    setParity(BSerialParity.make(0));
    setFlags(parity, 1);
    // flowControlMode and interMessageDelay keep their inherited values; only their flags change
    // here.
    setFlags(flowControlMode, 5);
    setFlags(interMessageDelay, 5);
  }

  /*-----------------------------------------------------------------------------
   *  Callbacks
   *-----------------------------------------------------------------------------*/

  @Override
  public void ccChanged(Property performer, Context cx)
  {
    // No handling of its own; changes are passed straight to the base class.
    super.ccChanged(performer, cx);
  }

  /*-----------------------------------------------------------------------------
   * Capacity methods
   -----------------------------------------------------------------------------*/
  @Override
  public int getMaxOutstandingTransactions()
  {
    // Returning 1 lets the stack keep only one request in flight, so traffic on this link goes one
    // transaction after another.
    return 1;
  }

  /*-----------------------------------------------------------------------------
   * Message Factories
   -----------------------------------------------------------------------------*/
  @Override
  protected NLinkMessageFactory makeLinkMessageFactory()
  {
    // The same length, 513, is given to the factory and to each EmalyticsDmxLinkMessage it
    // creates, so every frame buffer has that capacity.
    return new NLinkMessageFactory(513)
    {
      /**
       * Create a link message for this config.
       *
       * @return EmalyticsDmxLinkMessage
       */
      @Override
      protected LinkMessage createLinkMessage()
      {
        return new EmalyticsDmxLinkMessage(513);
      }
    };
  }

  @Override
  protected IMessageFactory makeMessageFactory()
  {
    // Decoding of received frame bytes goes to EmalyticsDmxMessageFactory, which chooses a message
    // class from the first byte.
    return new EmalyticsDmxMessageFactory();
  }


}
