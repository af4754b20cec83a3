/*
 * Exposes a room switch's current page as a read-write numeric point that users see as one-based,
 * while the PageIndex payload is zero-based. Writes are checked by isWriteValid and sent by
 * doWrite through the network's umpTx. The boolean properties then decide whether the write is
 * accepted, read back, or answered with a request to poll. Reads go through doRead and querySafe.
 * doPoll reads only while the inherited isDirty flag is set, and unsolicited page messages update
 * the read value and clear that flag.
 */
package com.norlaria.emalyticsroomswitch.point.ext;

import com.norlaria.emalyticsroomswitch.message.ump.IMessage;
import com.norlaria.emalyticsroomswitch.message.ump.payload.EVariant;
import com.norlaria.emalyticsroomswitch.message.ump.payload.PageIndex;
import com.norlaria.emalyticsroomswitch.point.BPointVariants;

import javax.baja.driver.point.BReadWriteMode;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
    name = "index",
    type = "BInteger",
    defaultValue = "BInteger.make(1)",
    flags = 5,
    facets = { @Facet(name = "SfUtil.KEY_MGR", value = "SfUtil.MGR_EDIT"),
        @Facet(name = "BFacets.MIN", value = "1"),
        @Facet(name = "BFacets.MAX", value = "256") },
    override = true),
  @NiagaraProperty(
    name = "setReadValueOnSuccessfulWrite",
    type = "BBoolean",
    defaultValue = "BBoolean.TRUE",
    flags = 4),
  @NiagaraProperty(
    name = "readValueOnUnsuccessfulWrite",
    type = "BBoolean",
    defaultValue = "BBoolean.FALSE",
    flags = 4),
  @NiagaraProperty(
    name = "readAfterEveryWrite",
    type = "BBoolean",
    defaultValue = "BBoolean.FALSE",
    flags = 4),
  @NiagaraProperty(
    name = "pollAfterUnsuccessfulWrite",
    type = "BBoolean",
    defaultValue = "BBoolean.TRUE",
    flags = 4),
  @NiagaraProperty(
    name = "pollAfterEveryWrite",
    type = "BBoolean",
    defaultValue = "BBoolean.FALSE",
    flags = 4),
  @NiagaraProperty(
    name = "writeTimeout",
    type = "BInteger",
    defaultValue = "BInteger.make(64)",
    flags = 4),
  @NiagaraProperty(
    name = "writeTries",
    type = "BInteger",
    defaultValue = "BInteger.make(0)",
    flags = 4),
  @NiagaraProperty(
    name = "readTimeout",
    type = "BInteger",
    defaultValue = "BInteger.make(1024)",
    flags = 4),
  @NiagaraProperty(
    name = "readTries",
    type = "BInteger",
    defaultValue = "BInteger.make(0)",
    flags = 4) })
public final class BEmalyticsRoomSwitchProxyExtPage
  extends BEmalyticsRoomSwitchProxyExt
{
  /*
   * -----------------------------------------------------------------------
   * Properties
   * -----------------------------------------------------------------------
   */
  public static final Property index = newProperty(5, BInteger.make(1).getInt(),
      BFacets.make(BFacets.make(BFacets.make("Mgr","ed"), BFacets.make("min", 1)), BFacets.make("max", 256)));

  // When true, a successful write also copies the written page into the read value, without
  // querying the device.
  public static final Property setReadValueOnSuccessfulWrite = newProperty(4, BBoolean.TRUE.getBoolean(),
      null);

  public boolean getSetReadValueOnSuccessfulWrite() {
    return getBoolean(setReadValueOnSuccessfulWrite);
  }

  public void setSetReadValueOnSuccessfulWrite(boolean v) {
    setBoolean(setReadValueOnSuccessfulWrite, v, null);
  }

  // Used only when a write throws and readAfterEveryWrite is false: the page is read back, and the
  // write is accepted if the values match.
  public static final Property readValueOnUnsuccessfulWrite = newProperty(4, BBoolean.FALSE.getBoolean(),
      null);

  public boolean getReadValueOnUnsuccessfulWrite() {
    return getBoolean(readValueOnUnsuccessfulWrite);
  }

  public void setReadValueOnUnsuccessfulWrite(boolean v) {
    setBoolean(readValueOnUnsuccessfulWrite, v, null);
  }

  // Takes precedence over the read-back on failure: after every write attempt, doRead runs and
  // writeReset follows.
  public static final Property readAfterEveryWrite = newProperty(4, BBoolean.FALSE.getBoolean(), null);

  public boolean getReadAfterEveryWrite() {
    return getBoolean(readAfterEveryWrite);
  }

  public void setReadAfterEveryWrite(boolean v) {
    setBoolean(readAfterEveryWrite, v, null);
  }

  // Becomes doWrite's result when a write, or the read that follows it, fails.
  public static final Property pollAfterUnsuccessfulWrite = newProperty(4, BBoolean.TRUE.getBoolean(), null);

  public boolean getPollAfterUnsuccessfulWrite() {
    return getBoolean(pollAfterUnsuccessfulWrite);
  }

  public void setPollAfterUnsuccessfulWrite(boolean v) {
    setBoolean(pollAfterUnsuccessfulWrite, v, null);
  }

  // Initial result of doWrite, which stays in place after a successful write unless a later read
  // replaces it.
  public static final Property pollAfterEveryWrite = newProperty(4, BBoolean.FALSE.getBoolean(), null);

  public boolean getPollAfterEveryWrite() {
    return getBoolean(pollAfterEveryWrite);
  }

  public void setPollAfterEveryWrite(boolean v) {
    setBoolean(pollAfterEveryWrite, v, null);
  }

  // Passed unchanged to umpTx, as is writeTries; readTimeout and readTries go to querySafe the
  // same way.
  public static final Property writeTimeout = newProperty(4, BInteger.make(64).getInt(), null);

  public int getWriteTimeout() {
    return getInt(writeTimeout);
  }

  public void setWriteTimeout(int v) {
    setInt(writeTimeout, v, null);
  }

  public static final Property writeTries = newProperty(4, BInteger.make(0).getInt(), null);

  public int getWriteTries() {
    return getInt(writeTries);
  }

  public void setWriteTries(int v) {
    setInt(writeTries, v, null);
  }

  public static final Property readTimeout = newProperty(4, BInteger.make(1024).getInt(), null);

  public int getReadTimeout() {
    return getInt(readTimeout);
  }

  public void setReadTimeout(int v) {
    setInt(readTimeout, v, null);
  }

  public static final Property readTries = newProperty(4, BInteger.make(0).getInt(), null);

  public int getReadTries() {
    return getInt(readTries);
  }

  public void setReadTries(int v) {
    setInt(readTries, v, null);
  }

  /* -----------------------------------------------------------------------*/
  /* Type*/
  /* -----------------------------------------------------------------------*/
  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BEmalyticsRoomSwitchProxyExtPage.class);

  /* -----------------------------------------------------------------------*/
  /* Constructor*/
  /* -----------------------------------------------------------------------*/
  public
  BEmalyticsRoomSwitchProxyExtPage()
  {
    // Marks this extension as the page variant of the shared proxy extension.
    setVariant(BPointVariants.page);
  }

  /* -----------------------------------------------------------------------*/
  /* BEmalyticsRoomSwitchProxyExt overrides*/
  /* -----------------------------------------------------------------------*/
  @Override
  protected boolean isWriteValid(BStatusValue out)
  {
    // The base checks run first, so the cast to BStatusNumeric below only sees values the base
    // accepted.
    if(super.isWriteValid(out) == false)
    {
      return false;
    }
    int v = (int)((BStatusNumeric)out).getValue();
    // Accepts 1 through the device's page count: with 4 pages, 4 passes (4 < 5), while 0 and 5
    // fail. The cast truncates, so 4.7 is checked as 4.
    return (v > 0 && v < (getBEmalyticsRoomSwitchDevice().getPages() + 1));
  }

  @Override
  protected boolean doWrite(BStatusValue out) throws Exception
  {
    // Each branch below may overwrite this result.
    boolean ret = getPollAfterEveryWrite();

    try
    {
      // Converts to the zero-based wire index, so page 3 is sent as PageIndex(2).
      getEmalyticsRoomSwitchNetwork().umpTx(getBEmalyticsRoomSwitchDevice(),
        new PageIndex((int)(((BStatusNumeric)out).getValue() - 1)), getWriteTimeout(), getWriteTries(), true);
      writeOk(out);
      if(getSetReadValueOnSuccessfulWrite() == true)
      {
        readOk(new BStatusNumeric(((BStatusNumeric)out).getValue()));
      }
    }
    catch( Exception any )
    {
      // The failure is recorded first, so that a matching read-back below can replace it with
      // writeOk.
      writeFail("Exception: " + any.getMessage());
      // When readAfterEveryWrite is set, the read is left to the block after this try, so it does
      // not run twice.
      if(getReadAfterEveryWrite() == false)
      {
        if(getReadValueOnUnsuccessfulWrite() == true)
        {
          try
          {
            doRead();
            BStatusNumeric writeValue = (BStatusNumeric)getWriteValue();
            BStatusNumeric readValue = (BStatusNumeric)getReadValue();
            // On a mismatch, the exception jumps to the catch below, so both the write and the
            // read end up marked as failed.
            if(writeValue.getNumeric() != readValue.getNumeric())
            {
              throw new Exception("read and write values differ");
            }
            writeOk(out);
            // A confirmed read-back returns false instead of pollAfterUnsuccessfulWrite.
            ret = false;
          }
          catch( Exception readBackEx )
          {
            writeFail("Exception: " + any.getMessage());
            readFail("Exception: " + readBackEx.getMessage());
            ret = getPollAfterUnsuccessfulWrite();
          }
        }
        else
        {
          ret = getPollAfterUnsuccessfulWrite();
        }
      }
    }

    // Runs after both success and failure, and a good read sets the result to false, overriding
    // pollAfterEveryWrite.
    if(getReadAfterEveryWrite() == true)
    {
      try
      {
        doRead();
        ret = false;
      }
      catch( Exception t )
      {
        readFail("Exception: " + t.getMessage());
        ret = getPollAfterUnsuccessfulWrite();
      }
      finally
      {
        // Called whether or not the read succeeded.
        writeReset();
      }
    }

    // Runs after every write attempt, including failed ones, whenever the device option is set.
    if(getBEmalyticsRoomSwitchDevice().getResetButtonsOnPageChange() == true)
    {
      getBEmalyticsRoomSwitchDevice().performResetButtons();
    }

    return ret;
  }

  @Override
  protected void doRead() throws Exception
  {
    PageIndex payload = getEmalyticsRoomSwitchNetwork().querySafe(getBEmalyticsRoomSwitchDevice(),
      PageIndex.class, getReadTimeout(), getReadTries(), EVariant.ID_PAGE_INDEX);
    // The device reports a zero-based index, so adding one matches the range that isWriteValid
    // accepts.
    readOk(new BStatusNumeric(payload.getIdx() + 1, BStatus.ok));
  }

  @Override
  public void doPoll()
  {
    // A clean point is never re-read here: polling only acts while isDirty is set, the point is
    // operational, and the device is ready.
    if(isUnoperational() == true || (isDirty.get() == false) || getBEmalyticsRoomSwitchDevice().isReady() == false)
    {
      return;
    }
    try
    {
      doRead();
      // A successful read clears the flag, while the catch keeps it set so the next poll tries
      // again.
      isDirty.set(false);
    }
    catch( Exception t )
    {
      readFail("Exception: " + t.getMessage());
      isDirty.set(true);
    }
    finally
    {
      writeReset();
    }
    // Reached after both successful and failed reads, but not after the early return.
    onPoll();
  }

  @Override
  public void onUnsolicited(IMessage payload)
  {
    // Unsolicited messages are ignored while the point is not operational or while processing them
    // is switched off.
    if(isUnoperational() == true || getProcessUnsolicitedMessages() == false)
    {
      return;
    }
    // The payload is cast to PageIndex, so only page-index messages may be routed here; it is
    // shifted to one-based like doRead.
    readOk(new BStatusNumeric(((PageIndex)payload).getIdx() + 1, BStatus.ok));
    // A fault left over from an earlier write is cleared once the device reports a page on its
    // own.
    if(getStatus().isFault() == true)
    {
      writeReset();
    }
    // Clears a pending dirty state, so the next doPoll returns without querying.
    isDirty.compareAndSet(true, false);
  }

  // Everything for the page point is handled in onUnsolicited, so this hook does nothing.
  @Override
  protected void handleUnsolicited(IMessage payload)
  {
  }

  @Override
  public BReadWriteMode getMode() { return BReadWriteMode.readWrite; }
}
