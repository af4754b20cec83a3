package com.norlaria.emalyticsmp.comm;

import com.norlaria.emalyticsmp.message.EmalyticsMpMessageFactory;
import com.sysmik.sysmikScaIo.BSysmikScaIoMpBus;
import com.sysmik.sysmikScaIo.BSysmikScaIoNetwork;
import com.sysmik.sysmikScaIo.message.IScaIoDeviceMsgReceiver;
import com.sysmik.sysmikScaIo.message.SysmikScaIoMessageRawReq;
import com.sysmik.sysmikScaIo.message.SysmikScaIoMessageRawResp;
import com.sysmik.sysmikScaIo.point.BSysmikScaIoProxyExt;
import com.tridium.driver.util.DrByteArrayUtil;
import com.tridium.ndriver.comm.ILinkLayer;
import com.tridium.ndriver.comm.LinkMessage;
import com.tridium.ndriver.comm.NComm;
import com.tridium.ndriver.comm.NCommException;
import com.tridium.ndriver.comm.NLinkMessageFactory;
import com.tridium.ndriver.datatypes.BCommConfig;
import com.tridium.ndriver.datatypes.BIpAddress;
import com.tridium.ndriver.util.SpyUtil;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.spy.SpyWriter;

/**
 * Protocoll Layer 3 on Sysmik Terminal Hardware.
 * <p>
 * - manage ringBuffer, link layer frames<br>
 */
public class EmalyticsMpLinkLayer implements ILinkLayer, IScaIoDeviceMsgReceiver {

  private Logger log;

  private final NComm nCom;
  private final BEmalyticsMpCommConfig comCfg;

  private final NLinkMessageFactory lnkFac;

  private Statistics stats;
  private BSysmikScaIoMpBus terminal;

  /**
   * RingBuffer for temporary data storage during reception.<br>
   */
  private final EmalyticsRingBuff ringBuff;
  /**
   * 0 means no frame is being reassembled. Otherwise it holds the number of bytes still expected
   * for the current frame.
   */
  private volatile int expectedMsgLength;
  /**
   * Stays false until a request has been sent successfully. Chunks arriving outside a transaction
   * are then dropped in onMessage.
   */
  private final AtomicBoolean allowReception = new AtomicBoolean(false);


  public EmalyticsMpLinkLayer(NComm nComm, BEmalyticsMpCommConfig commCfg) {
    nCom = nComm;
    comCfg = commCfg;
    lnkFac = comCfg.getLinkMessageFactory();

    // The capacity is fixed here, so changes to rxBufferSize after construction are not seen.
    ringBuff = new EmalyticsRingBuff(comCfg.getRxBufferSize());
    stats = new Statistics();
  }

  /**
   * Helper: initialize the receive buffer
   * @see EmalyticsMpLinkLayer#ringBuff
   * @see EmalyticsMpLinkLayer#expectedMsgLength
   */
  public void resetIncompleteMsg() {
    ringBuff.reset();
    expectedMsgLength = 0;

    // Closes reception until the next successful sendMessage. A frame that has just been delivered
    // or discarded therefore cannot be followed by stray bytes.
    allowReception.set(false);
  }

  @Override
  public void start() throws Exception {
    resetIncompleteMsg();
    terminal = getTerminal(comCfg);
  }

  @Override
  public void stop() {
    if (terminal != null) {
      terminal.setMsgReceiver(null);
      terminal = null;
    }
    resetIncompleteMsg();
  }

  @Override
  public synchronized void verifySettings(BCommConfig comCfg) throws Exception {
    if (terminal != null) {
      terminal.setMsgReceiver(null);
      terminal = null;
    }
    resetIncompleteMsg();
    terminal = getTerminal((BEmalyticsMpCommConfig) comCfg);
  }

  @Override
  public synchronized void sendMessage(LinkMessage msg) throws Exception {
    byte[] txPayload = Arrays.copyOf(msg.getByteArray(), msg.getLength());

    // Any partial frame left over from the previous transaction is discarded before the new
    // request goes out.
    resetIncompleteMsg();

    if (log().isLoggable(Level.FINER)) {
      log().finer("tx: " + DrByteArrayUtil.toString(txPayload, txPayload.length) + System.lineSeparator());
    }

    BSysmikScaIoNetwork scaIoNetwork = terminal.getSysmikScaIoNetwork();
    BIpAddress netAddress = scaIoNetwork.getAddress();
    int terminalId = terminal.getTerminal();
    SysmikScaIoMessageRawReq txReq = new SysmikScaIoMessageRawReq(netAddress, terminalId, 29,
                                                                  txPayload);

    SysmikScaIoMessageRawResp resp = (SysmikScaIoMessageRawResp) scaIoNetwork.sendRequest(txReq);

    // retry while the terminal reports 'not ready' (error 512)
    int retryWhenNotReady = 11;
    // The pre-decrement from 11 allows at most 10 resends, 100 ms apart, so roughly 1 s. If error
    // 512 persists after that, the error check below throws.
    while ((--retryWhenNotReady != 0) && (resp != null) && (resp.getError() == 512L)) {
      stats.txErrScaIoNotReady++;
      log().log(Level.FINER, "tx failure: 'null' or 'IO_ERR_NOT_READY'");
      Thread.sleep(100);  // lets wait a while
      resp = (SysmikScaIoMessageRawResp) scaIoNetwork.sendRequest(txReq);
    }

    if (resp == null) {
      stats.txErr++;
      throw new IOException("ScaIoNetwork: no response");
    }
    if (resp.getError() != 0) {
      stats.txErr++;
      throw new IOException(
        "ScaIoNetwork: " + BSysmikScaIoProxyExt.getErrorText((int) resp.getError()));
    }
    
    // Set only after the terminal accepted the request. Any error path above leaves reception
    // closed.
    allowReception.set(true);

    stats.msgSent++;
    // flush rx buffer...
    scaIoNetwork.sendRequest(new SysmikScaIoMessageRawReq(netAddress, terminalId, 30));
  }

  /**
   * fill ringBuffer that waits for complete frame reception
   * @param payload - data chunk, should contain a partial frame
   * @exception EmalyticsRingBuff.RingBufferException when the ringBuffer has no capacity left
   */
  protected void fillBuffer(byte[] payload) throws EmalyticsRingBuff.RingBufferException {
    for (byte b : payload) {
      if (!ringBuff.offer(b)) {
        throw new EmalyticsRingBuff.RingBufferException(
          "rx buffer is too small, wanted " + payload.length + ", available capacity " + ringBuff.remainingCapacity());
      }
    }
  }
  
  /**
   * <p>
   * reassemble payload - NComm normally expects full message here.<br>
   * 
   * <p>
   * Received data chunks are stored in the ringBuffer.
   * The expected length of the whole message is derived from the first response/status byte, helped by
   *  {@link EmalyticsMpMessageFactory#getExpectedMsgLength(int)}
   * 
   * @param payload - data chunk, should contain a partial frame
   */
  @Override
  synchronized public void onMessage(byte[] payload) {
    // Empty chunks, and chunks outside a transaction, are ignored silently without touching the
    // statistics.
    if ((payload.length == 0)
        || !allowReception.get())
    {
      return;
    }

    try {
      LinkMessage lm = null;

      if (expectedMsgLength == 0) {
        // since this is the first received data chunk of a new frame, the first byte is always the status/response byte
        expectedMsgLength = EmalyticsMpMessageFactory.getExpectedMsgLength(payload[0] & 0xff);  // unsigned byte values
        if (payload.length >= expectedMsgLength) {
          // directly available complete frame
          lm = lnkFac.getLinkMessage();
          lm.getOutputStream().write(payload, 0, expectedMsgLength);
        } else {
          fillBuffer(payload);
        }
      } else {
        fillBuffer(payload);
        
        // Only expectedMsgLength bytes are taken. Anything beyond that in the buffer is dropped by
        // the reset once the frame is complete.
        if (ringBuff.getAvailable() >= expectedMsgLength) {
          lm = lnkFac.getLinkMessage();
          
          while (expectedMsgLength != 0) {
            lm.getOutputStream().write(ringBuff.poll());
            expectedMsgLength--;
          }
        }
      }

      // message complete?
      if (lm != null) {
        // Resetting here also closes reception, so each request delivers at most one frame.
        resetIncompleteMsg();
        if (log().isLoggable(Level.FINER)) {
          log().finer("rx: " + DrByteArrayUtil.toString(lm.getByteArray()) + System.lineSeparator());
        }
        nCom.receiveMessage(lm);
        stats.msgReceived++;
      }
    } catch (Exception e) {
      // Any failure, including ring buffer overflow, discards the partial frame and waits for the
      // next request.
      stats.rxException++;
      resetIncompleteMsg();
      log().log(Level.WARNING, "rx failure: {0}", e.getMessage());
    }
  }

  /**
   * Looks up the configured terminal and registers this link layer as its message receiver.
   * The previous terminal should be already unsubscribed at:
   * - EmalyticsMpLinkLayer#stop()
   * - EmalyticsMpLinkLayer#verifySettings(com.tridium.ndriver.datatypes.BCommConfig)
   * @see BSysmikScaIoMpBus#setMsgReceiver(com.sysmik.sysmikScaIo.message.IScaIoDeviceMsgReceiver) 
   * 
   * @param cfg configuration holding the terminal ord
   * @return the mp-bus terminal
   * @throws NCommException thrown when the driver was unable to find a valid terminal
   */
  private BSysmikScaIoMpBus getTerminal(BEmalyticsMpCommConfig cfg) throws NCommException {
    BSysmikScaIoMpBus mpBusTerminal = cfg.getTerminal();
    if (null == mpBusTerminal) {
      throw new NCommException("invalid mp-bus terminal ord '" + cfg.getTerminalOrd().toString(null) + "'");
    }

    // Only one receiver is set per terminal, so the previously registered terminal must have been
    // released before this call.
    mpBusTerminal.setMsgReceiver(this);

    return mpBusTerminal;
  }

  @Override 
  public void spy(SpyWriter out) throws Exception {
    out.startProps("MpLinkLayer");
    out.prop("terminal", terminal == null ? "none" : terminal.getTerminal());
    out.endProps();

    SpyUtil.spy(out, "MpLink Statistics", stats);
  }

  @Override
  public void resetStats() {
    // Counters are replaced rather than cleared. Updates from other threads are not synchronized
    // with this.
    stats = new Statistics();
  }

  public final Logger log() {
    if (log == null) {
      // Created lazily because comCfg supplies the logger name.
      log = Logger.getLogger(comCfg.getResourcePrefix());
    }
    return log;
  }

  public static class Statistics {

    public long msgSent;
    public long msgReceived;
    public long rxException;

    public long txErr;
    public long txErrScaIoNotReady;

    public Statistics() {
      msgSent = 0;
      msgReceived = 0;
      rxException = 0;

      txErr = 0;
      txErrScaIoNotReady = 0;
    }
  }

}
