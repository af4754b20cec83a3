/*
 * Connects the comm stack to a DALI line object found through an ord in the comm config. Outgoing
 * link messages are trimmed to their length and sent as requests to the line, and the first four
 * bytes of each reply carry an error code. Incoming packets arrive through onMessage, are copied
 * into a message from the factory and passed to comm. The done flag and the current line are
 * shared state: start attaches and clears done, stop sets done and detaches, and verifySettings
 * swaps to a new line. Sent and received counts appear in the spy output.
 */
package com.norlaria.emalyticsDali2.comm;

import com.norlaria.emalyticsInterfaces.IEmalyticsDaliLine;
import com.norlaria.emalyticsInterfaces.IEmalyticsMsgReceiver;
import com.tridium.driver.util.DrByteArrayUtil;
import com.tridium.ndriver.comm.ILinkLayer;
import com.tridium.ndriver.comm.LinkMessage;
import com.tridium.ndriver.comm.NComm;
import com.tridium.ndriver.comm.NCommException;
import com.tridium.ndriver.comm.NLinkMessageFactory;
import com.tridium.ndriver.datatypes.BCommConfig;
import com.tridium.ndriver.util.SpyUtil;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.naming.BOrd;
import javax.baja.spy.SpyWriter;
import javax.baja.sys.BObject;

public class EmalyticsDali2LinkLayer
  implements ILinkLayer, IEmalyticsMsgReceiver
{
  /**
   * The logger is created on first use rather than in the constructor, and is named from the
   * config's resource prefix plus ".Link".
   */
  public final Logger log()
  {
    if( log == null )
      log = Logger.getLogger( commCfg.getResourcePrefix() + ".Link" );
    
    return log;
  }
  private Logger log;
  
  public EmalyticsDali2LinkLayer( NComm comm, BEmalyticsDali2CommConfig commCfg )
  {
    this.comm   = comm;
    this.commCfg = commCfg;
    
    this.lnkFac = commCfg.getLinkMessageFactory();
  }

  /**
   * Attaches to the configured DALI line.
   */
  @Override
  public void start() throws Exception
  {
    log().fine( "start Dali2LinkLayer" );
    // Resolving the line also registers this layer as its receiver, so onMessage drops any packet
    // that arrives before done is cleared on the next line.
    daliLine = getDaliLine( commCfg );
    done = false;
  }

  /**
   * Detaches from the DALI line.
   */
  @Override
  public void stop() 
  { 
    // Setting done before detaching makes sendMessage and onMessage ignore traffic while the line
    // is being released.
    done = true; 
    
    if( daliLine != null )
    {
      daliLine.setMsgReceiver( null );
      daliLine = null;
    }
  }


  /**
   * A comConfig was changed. Detach from the current DALI line and
   * attach to the one named by the new config.
   */
  @Override
  public synchronized void verifySettings(BCommConfig comCfg) throws Exception
  {
    // The old line is detached before the new ord is resolved. If resolving fails, the exception
    // propagates, daliLine stays null, and sendMessage does nothing until a valid config is
    // verified.
    if( daliLine != null )
    {
      daliLine.setMsgReceiver( null );
      daliLine = null;
    }
    
    daliLine = getDaliLine( (BEmalyticsDali2CommConfig) comCfg );
  }
  
  private IEmalyticsDaliLine getDaliLine( BEmalyticsDali2CommConfig cfg )
    throws NCommException
  {
    BOrd ord = cfg.getDaliTerminalOrd();
    
    IEmalyticsDaliLine ret;
    
    try
    {
      BObject obj = ord.get();
      if( !(obj instanceof IEmalyticsDaliLine) ) throw new IllegalArgumentException( "not a DALI-2 line" );
      ret = (IEmalyticsDaliLine) obj;
    }
    catch( Throwable any )
    {
      throw new NCommException( "invalid dali line ord '" + ord.toString( null ) +"'" );
    }
    
    ret.setMsgReceiver( this );
    
    return ret;
  }

  /**
   * Send a message.
   */
  @Override
  public synchronized void sendMessage( LinkMessage msg )
  {
    if( done || daliLine == null )
      return;
    
    try
    {
      if( log().isLoggable( Level.FINE ) ) 
        log().fine( "send packet: " + DrByteArrayUtil.toString( msg.getByteArray(), msg.getLength() ) + "\n" );

      // The factory buffer can be longer than the message, so only the first getLength bytes are
      // copied into the request.
      byte[] req = new byte[ msg.getLength() ];
      System.arraycopy( msg.getByteArray(), 0, req, 0, msg.getLength() );
      byte[] resp = daliLine.sendRequest( req );

      if( resp == null )
        throw new IOException( "no response from DALI line" );

      // first four bytes of the response hold a big-endian error code
      int error = ((resp[0] & 0xff)<<24) | ((resp[1] & 0xff)<<16) | ((resp[2] & 0xff)<<8) | (resp[3] & 0xff);
      
      // For example, reply bytes 00 00 01 02 give error 258. A reply shorter than four bytes
      // raises an index exception, which the catch below logs as a tx failure.
      if( error != 0 )
        throw new IOException( "response error " + error );
    }
    catch( Exception e )
    {
      // Failures are logged and not rethrown, so the caller never learns that a send failed.
      log().log( Level.WARNING, "tx failure: {0}", e.getMessage() );
      if( log().isLoggable( Level.FINEST ) ) e.printStackTrace();
    }
    finally
    {
      // Because this runs in finally, msgSent also counts failed sends, but not calls that
      // returned early before the try.
      stats.msgSent++;
    }
  }

  /**
   * Called by the DALI line with a received packet, which is passed
   * on to the comm stack.
   */
  @Override
  public void onMessage( byte[] array )
  {
    if( done )
      return;
    
    if( log().isLoggable( Level.FINE ) ) 
      log().fine( "received packet: " + DrByteArrayUtil.toString( array, array.length ) + "\n" );
    
    // The cast requires the factory to produce EmalyticsDali2LinkMessage. The count is set
    // directly because the packet arrives as an array, not through receive.
    EmalyticsDali2LinkMessage lmsg = (EmalyticsDali2LinkMessage) lnkFac.getLinkMessage();
    
    // A packet longer than the buffer is dropped whole and not counted as received.
    if( array.length > lmsg.getByteArray().length )
    {
      log().log( Level.WARNING, "rx packet too long: {0} bytes", array.length );
      return;
    }
    
    lmsg.count = array.length;
    System.arraycopy( array, 0, lmsg.getByteArray(), 0, array.length );
    comm.receiveMessage( lmsg );
    
    stats.msgReceived++;
  }
  
  @Override
  public void spy( SpyWriter out ) throws Exception
  {
    out.startProps( "Dali2LinkLayer" );
    out.prop( "done", done );
    // The value "0" is shown when no line is attached.
    out.prop( "daliLine", daliLine == null ? "0" : daliLine.getLineName() );
    out.endProps();
    
    SpyUtil.spy( out, "Dali2Link Statistics", stats );
  }

  @Override
  public void resetStats()  { stats = new Statistics(); }
  
  /////////////////////////////////////////////////////////////////////////
  // Data members
  /////////////////////////////////////////////////////////////////////////
  private final NComm                     comm;
  private final BEmalyticsDali2CommConfig commCfg;
  private final NLinkMessageFactory       lnkFac;
  /**
   * Starts true so that all traffic is ignored until start runs.
   */
  private       boolean                   done = true;
  
  private Statistics stats = new Statistics();
  public static class Statistics
  {
    public long msgSent = 0;
    public long msgReceived = 0; 
  }
  
  private IEmalyticsDaliLine daliLine;
}
