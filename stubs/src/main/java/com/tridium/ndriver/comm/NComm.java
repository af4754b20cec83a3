// Stand-in for the Niagara framework's com.tridium.ndriver.comm.NComm: the comm stack of a driver
// network, made and started by its BCommConfig. Requests go out through the config's link layer and wait
// for the response that NComm pairs with them (equal tag, accepted by validateResponse), with the
// request's timeout and retries and at most getMaxOutstandingTransactions() requests outstanding.
// Received frames that pair with no request go to the default listener on the comm's own thread.
package com.tridium.ndriver.comm;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.logging.Level;
import java.util.logging.Logger;

import com.tridium.ndriver.datatypes.BCommConfig;

public class NComm
{
  public NComm(BCommConfig config)
  {
    this.config = config;
    this.transactions = new Semaphore(Math.max(1, config.getMaxOutstandingTransactions()), true);
    this.log = Logger.getLogger(config.getResourcePrefix() + ".comm");
  }

////////////////////////////////////////////////////////////////
// Lifecycle
////////////////////////////////////////////////////////////////

  /** Makes the config's link layer and starts it; does nothing when started. */
  public synchronized void start() throws Exception
  {
    if (linkLayer != null) return;
    ILinkLayer link = config.makeLinkLayer(this);
    try { link.start(); }
    catch (Exception e)
    {
      link.stop();
      throw e;
    }
    String name = config.getResourcePrefix() + ".comm";
    listenerThread = Executors.newSingleThreadExecutor(r ->
    {
      Thread t = new Thread(r, name);
      t.setDaemon(true);
      return t;
    });
    linkLayer = link;
  }

  public synchronized void stop()
  {
    ILinkLayer link = linkLayer;
    linkLayer = null;
    if (link != null) link.stop();
    if (listenerThread != null) listenerThread.shutdown();
    listenerThread = null;
  }

  public boolean isStarted() { return linkLayer != null; }

  /** Hands the config's current settings to the started link layer. */
  public synchronized void verifySettings() throws Exception
  {
    if (linkLayer != null) linkLayer.verifySettings(config);
  }

  public void setDefaultListener(ICommListener listener) { this.listener = listener; }

////////////////////////////////////////////////////////////////
// Transmit
////////////////////////////////////////////////////////////////

  /** Writes the message into a link message for its address and sends it; an empty frame is not sent. */
  public void sendMessage(NMessage msg) throws Exception
  {
    ILinkLayer link = linkLayer;
    if (link == null) throw new NCommException("comm not started (" + config.getResourcePrefix() + ")");
    LinkMessage lm = config.getLinkMessageFactory().getLinkMessage();
    lm.address = msg.getAddress();
    msg.toOutputStream(lm.getOutputStream());
    if (lm.getLength() == 0)
    {
      log.fine("nothing to send for " + msg.toTraceString());
      return;
    }
    if (log.isLoggable(Level.FINER)) log.finer("tx " + msg.toTraceString());
    link.sendMessage(lm);
  }

  /**
   * Sends the request and waits for its response; sends it again after each timeout, up to the
   * request's retry count. Throws NCommTimeoutException when no try got a response.
   */
  public NMessage sendRequest(NMessage request) throws Exception
  {
    if (linkLayer == null) throw new NCommException("comm not started (" + config.getResourcePrefix() + ")");
    int wait = config.getMaxTransactionWait();
    if (!transactions.tryAcquire(wait, TimeUnit.SECONDS))
      throw new NCommException("no free transaction within " + wait + " s for " + request.toTraceString());
    Transaction t = new Transaction(request);
    synchronized (outstanding) { outstanding.add(t); }
    try
    {
      int tries = 1 + Math.max(0, request.getRetryCount());
      for (int i = 0; i < tries; i++)
      {
        sendMessage(request);
        try { return t.response.get(request.getResponseTimeOut(), TimeUnit.MILLISECONDS); }
        catch (TimeoutException e)
        {
          if (log.isLoggable(Level.FINE)) log.fine("timeout " + (i + 1) + "/" + tries + ": " + request.toTraceString());
        }
      }
      throw new NCommTimeoutException("no response to " + request.toTraceString() + " in " + tries + " tries of "
        + request.getResponseTimeOut() + " ms");
    }
    finally
    {
      synchronized (outstanding) { outstanding.remove(t); }
      transactions.release();
    }
  }

////////////////////////////////////////////////////////////////
// Receive
////////////////////////////////////////////////////////////////

  /** A frame from the link layer: a response goes to its request, anything else to the listener. */
  public void receiveMessage(LinkMessage lm)
  {
    NMessage msg;
    try { msg = config.getMessageFactory().makeMessage(lm); }
    catch (Exception e)
    {
      log.log(Level.FINE, "rx frame dropped: " + e.getMessage(), e);
      return;
    }
    if (msg == null) return;
    if (log.isLoggable(Level.FINER)) log.finer("rx " + msg.toTraceString());
    if (msg.isResponse() && pair(msg)) return;
    ICommListener l = listener;
    ExecutorService ex = listenerThread;
    if (l == null || ex == null) return;
    try
    {
      ex.execute(() ->
      {
        try { l.receiveMessage(msg); }
        catch (RuntimeException e) { log.log(Level.WARNING, "listener failed on " + msg.toTraceString(), e); }
      });
    }
    catch (RejectedExecutionException e) { /* stopped meanwhile */ }
  }

  /** Completes the first outstanding request (in send order) that takes the response. */
  private boolean pair(NMessage response)
  {
    synchronized (outstanding)
    {
      for (Transaction t : outstanding)
      {
        if (t.response.isDone() || !Objects.equals(t.request.getTag(), response.getTag())) continue;
        int verdict;
        try { verdict = t.request.validateResponse(response); }
        catch (RuntimeException e) { continue; }
        if (verdict == ACCEPT)
        {
          t.response.complete(response);
          return true;
        }
      }
    }
    return false;
  }

  private static final class Transaction
  {
    Transaction(NMessage request) { this.request = request; }
    final NMessage request;
    final CompletableFuture<NMessage> response = new CompletableFuture<>();
  }

  private static final int ACCEPT = 2;

  private final BCommConfig config;
  private final Semaphore transactions;
  private final List<Transaction> outstanding = new ArrayList<>();
  private final Logger log;
  private volatile ILinkLayer linkLayer;
  private volatile ExecutorService listenerThread;
  private volatile ICommListener listener;
}
