// Stand-in for the Niagara framework's com.tridium.ndriver.datatypes.BCommConfig: the comm settings of a
// driver network, a component under it. It makes the network's NComm with the link layer, link message
// factory and message factory of its subclass, starts the comm when it starts and stops it when it
// stops. A change of its settings while running goes to the link layer (or starts a comm that could
// not start), then to ccChanged. No comm is started for a network that is fatally faulted (its licence
// refused).
package com.tridium.ndriver.datatypes;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.driver.BDeviceNetwork;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.tridium.ndriver.comm.ICommListener;
import com.tridium.ndriver.comm.ILinkLayer;
import com.tridium.ndriver.comm.IMessageFactory;
import com.tridium.ndriver.comm.NComm;
import com.tridium.ndriver.comm.NLinkMessageFactory;

public abstract class BCommConfig extends BComponent
{
  public static final Type TYPE = Sys.loadType(BCommConfig.class);

  @Override
  public Type getType() { return TYPE; }

////////////////////////////////////////////////////////////////
// What the subclass supplies
////////////////////////////////////////////////////////////////

  public abstract ILinkLayer makeLinkLayer(NComm comm);

  protected abstract IMessageFactory makeMessageFactory();

  protected NLinkMessageFactory makeLinkMessageFactory() { return new NLinkMessageFactory(1024); }

  /** How many requests may wait for their responses at once. */
  public int getMaxOutstandingTransactions() { return 1; }

  /** Seconds a request waits for a free transaction before it fails. */
  public int getMaxTransactionWait() { return 10; }

  /** The prefix of this comm's logger names. */
  public String getResourcePrefix() { return getType().getModule().getModuleName(); }

  /** Called after a setting of this config changed while running. */
  public void ccChanged(Property property, Context cx) {}

////////////////////////////////////////////////////////////////
// Comm
////////////////////////////////////////////////////////////////

  public synchronized NComm comm()
  {
    if (comm == null) comm = new NComm(this);
    return comm;
  }

  /** The listener of the messages that pair with no request. */
  public void setDefaultListener(ICommListener listener) { comm().setDefaultListener(listener); }

  public synchronized NLinkMessageFactory getLinkMessageFactory()
  {
    if (linkMessageFactory == null) linkMessageFactory = makeLinkMessageFactory();
    return linkMessageFactory;
  }

  public synchronized IMessageFactory getMessageFactory()
  {
    if (messageFactory == null) messageFactory = makeMessageFactory();
    return messageFactory;
  }

  /** The owner's status changed: a comm that could not start is started again. */
  public void statusUpdate()
  {
    if (isRunning() && !comm().isStarted()) startComm();
  }

////////////////////////////////////////////////////////////////
// Lifecycle
////////////////////////////////////////////////////////////////

  @Override
  public void started() throws Exception { startComm(); }

  @Override
  public void stopped() throws Exception { comm().stop(); }

  @Override
  public void changed(Property property, Context cx)
  {
    if (!isRunning()) return;
    if (!comm().isStarted()) startComm();
    else
    {
      try { comm().verifySettings(); }
      catch (Exception e) { log().log(Level.WARNING, "link settings not applied: " + e.getMessage(), e); }
    }
    ccChanged(property, cx);
  }

  private void startComm()
  {
    BComplex network = getParent();
    if (network instanceof BDeviceNetwork && ((BDeviceNetwork)network).isFatalFault()) return;
    try { comm().start(); }
    catch (Exception e) { log().log(Level.WARNING, "comm not started: " + e.getMessage()); }
  }

  private Logger log() { return Logger.getLogger(getResourcePrefix() + ".comm"); }

  private NComm comm;
  private NLinkMessageFactory linkMessageFactory;
  private IMessageFactory messageFactory;
}
