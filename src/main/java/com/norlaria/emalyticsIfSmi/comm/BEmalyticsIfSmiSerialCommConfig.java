/*
 * Sets up the serial link to the interface: the constructor sets fixed line defaults, and two
 * factories build the link and application messages. Each incoming frame is first read and
 * CRC-checked as an EmalyticsIfSmiLinkMessage, then decoded into a typed message by
 * EmalyticsIfSmiMessageFactory.
 */
package com.norlaria.emalyticsIfSmi.comm;

import com.norlaria.emalyticsIfSmi.message.EmalyticsIfSmiMessageFactory;
import com.tridium.ndriver.comm.IMessageFactory;
import com.tridium.ndriver.comm.LinkMessage;
import com.tridium.ndriver.comm.NLinkMessageFactory;
import com.tridium.ndriver.datatypes.BSerialCommConfig;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.serial.BSerialBaudRate;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Serial communication settings for the eMalytics SMI interface.
 */
@NiagaraType
public class BEmalyticsIfSmiSerialCommConfig extends BSerialCommConfig {

  ////////////////////////////////////////////////////////////////
  // MaxOutstandingTransactions
  ////////////////////////////////////////////////////////////////

  @Override
  public int getMaxOutstandingTransactions() { return 1; }


  ////////////////////////////////////////////////////////////////
  // Construction
  ////////////////////////////////////////////////////////////////

  public BEmalyticsIfSmiSerialCommConfig()
  {
    // These are default values set at construction; the flag values are passed on to the slots as
    // given.
    setReceiveTimeout(100);
    setFlags(BEmalyticsIfSmiSerialCommConfig.receiveTimeout, 4);
    
    // The line runs at 19200 baud. Baud rate, data bits, stop bits and parity all get the same
    // flag value, and flow control gets a different one.
    setBaudRate(BSerialBaudRate.make(19200));
    setFlags(BEmalyticsIfSmiSerialCommConfig.baudRate, 1);
    setFlags(BEmalyticsIfSmiSerialCommConfig.dataBits, 1);
    setFlags(BEmalyticsIfSmiSerialCommConfig.stopBits, 1);
    setFlags(BEmalyticsIfSmiSerialCommConfig.parity, 1);
    setFlags(BEmalyticsIfSmiSerialCommConfig.flowControlMode, 5);

    // BRelTime.make takes milliseconds, so 200 ms pass between messages sent on the line.
    setInterMessageDelay(BRelTime.make(200L));
  }

  ////////////////////////////////////////////////////////////////
  // Framework
  ////////////////////////////////////////////////////////////////

  @Override
  protected NLinkMessageFactory makeLinkMessageFactory()
  {
    return new NLinkMessageFactory(128)
    {
      @Override
      protected LinkMessage createLinkMessage()
      {
        // Each link message has a 64-byte buffer, so receive rejects any frame whose length byte
        // is above 62, because 2 header bytes plus 62 makes 64.
        return new EmalyticsIfSmiLinkMessage(64);
      }
    };
  }

  @Override
  protected IMessageFactory makeMessageFactory()
  {
    // Turns the checked link frames into typed messages, such as the COV messages that
    // EmalyticsIfSmiListener handles.
    return new EmalyticsIfSmiMessageFactory();
  }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmalyticsIfSmiSerialCommConfig.class);
}
