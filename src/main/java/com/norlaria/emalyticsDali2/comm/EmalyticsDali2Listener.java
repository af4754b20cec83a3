/*
 * Splits received 24-bit DALI sequences into 4-byte messages and hands each to the network's
 * control device whose address matches.
 */
package com.norlaria.emalyticsDali2.comm;

import com.norlaria.emalyticsDali2.BEmalyticsDali2Network;
import com.norlaria.emalyticsDali2.controlDevices.BEmalyticsDali2ControlDevice;
import com.norlaria.emalyticsDali2.message.EmalyticsDali2RxSequence;
import com.norlaria.emalyticsDali2.types.BEmalyticsDali2MsgLen;
import com.tridium.ndriver.comm.ICommListener;
import com.tridium.ndriver.comm.NMessage;

import java.util.List;

import javax.baja.driver.BDevice;

public class EmalyticsDali2Listener implements ICommListener
{
  public EmalyticsDali2Listener( BEmalyticsDali2Network network )
  {
    this.network = network;
  }
  
  @Override
  public void receiveMessage( NMessage nMsg )
  {
    if( !(nMsg instanceof EmalyticsDali2RxSequence) ) return;
    
    EmalyticsDali2RxSequence rxSeq = (EmalyticsDali2RxSequence) nMsg;

    // Empty sequences and sequences of any other packet length are ignored.
    if( rxSeq.getSequenceSize() <= 0 || rxSeq.getPacketLen() != BEmalyticsDali2MsgLen.bit24 )
      return;

    List<BDevice> devs = network.getBDeviceList();
    
    for( int i = 0; i < rxSeq.getSequenceSize(); ++i )
    {
      // each single message is a 4-byte block of the sequence data
      byte[] msg = new byte[4];
      System.arraycopy( rxSeq.getSequenceData(), i*4, msg, 0, 4 );

      // skip messages with bit 7 or bit 0 of the first byte set
      if( (msg[0] & 0x81) != 0 )
        continue;

      int address = (msg[0] >> 1) & 0x3F;

      // dispatch to the control device with this address
      for( BDevice dev : devs )
      {
        if( dev instanceof BEmalyticsDali2ControlDevice )
        {
          BEmalyticsDali2ControlDevice d = (BEmalyticsDali2ControlDevice) dev;
          // Only the first device with a matching address gets the message, and a message with no
          // matching device is dropped.
          if( d.getAddress() == address )
          {
            d.handleEvent( msg );
            break;
          }
        }
      }
    }
  }
  
  final BEmalyticsDali2Network network;
}
