/*
 * Binds one actor of a room switch device to a Niagara proxy point and keeps the actor's
 * sub-components (LEDs, real values, texts) in step with the device. The point's numeric or
 * boolean value travels as an EditValue message through doWrite and doRead, and unsolicited
 * messages feed the four button properties, the lastDeviceEvent record and the deviceEvent topic.
 * Child LED, real value and text components are collected in lists by childParented and
 * childUnparented, indexed automatically, and written either as one four-slot frame (LEDs, real
 * values) or one message per text index. On each poll, runInitialOperation runs a one-time startup
 * write or read of those components. A non-ok extension status clears the initialRuns and
 * initialDone flags so that a later poll repeats the startup step.
 */
package com.norlaria.emalyticsroomswitch.point.ext;

import com.norlaria.emalyticsroomswitch.BEmalyticsRoomSwitchDevice;
import com.norlaria.emalyticsroomswitch.BEmalyticsRoomSwitchNetwork;
import com.norlaria.emalyticsroomswitch.message.ump.IMessage;
import com.norlaria.emalyticsroomswitch.message.ump.UMPFrame;
import com.norlaria.emalyticsroomswitch.message.ump.payload.EVariant;
import com.norlaria.emalyticsroomswitch.message.ump.payload.EditValue;
import com.norlaria.emalyticsroomswitch.message.ump.payload.Event;
import com.norlaria.emalyticsroomswitch.message.ump.payload.Led;
import com.norlaria.emalyticsroomswitch.message.ump.payload.RealValue;
import com.norlaria.emalyticsroomswitch.message.ump.payload.Text;
import com.norlaria.emalyticsroomswitch.misc.BEmalyticsRoomSwitchLedRates;
import com.norlaria.emalyticsroomswitch.misc.BEmalyticsRoomSwitchLedStates;
import com.norlaria.emalyticsroomswitch.point.BPointVariants;
import com.norlaria.emalyticsroomswitch.point.ext.component.BActorComponent;
import com.norlaria.emalyticsroomswitch.point.ext.component.BActorLED;
import com.norlaria.emalyticsroomswitch.point.ext.component.BActorRealValue;
import com.norlaria.emalyticsroomswitch.point.ext.component.BActorText;
import com.norlaria.emalyticsroomswitch.util.Helpers;
import com.tridium.ndriver.util.SfUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.baja.driver.point.BReadWriteMode;
import javax.baja.io.BajaIOException;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraTopic;
import javax.baja.nre.annotations.NiagaraTopics;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusString;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;

/**
 * E-MALYTICS - ACTOR
 *
 */
@NiagaraType
/*
   The actor id.
 */
@NiagaraProperty(
  name = "actorId",
  type = "BInteger",
  defaultValue = "BInteger.make(0)",
  facets = {
    @Facet("SfUtil.incl(SfUtil.MGR_EDIT)"),
    @Facet(name = "BFacets.MIN", value = "0"),
    @Facet(name = "BFacets.MAX", value = "65535")
  },
  flags = Flags.SUMMARY
)
/*
   Virtual button event.
 */
@NiagaraProperty(
  name = "Button1",
  type = "BBoolean",
  defaultValue = "BBoolean.FALSE",
  flags = Flags.READONLY | Flags.SUMMARY
)
/*
   Virtual button event.
 */
@NiagaraProperty(
  name = "Button2",
  type = "BBoolean",
  defaultValue = "BBoolean.FALSE",
  flags = Flags.READONLY | Flags.SUMMARY
)
/*
  Virtual button event.
 */
@NiagaraProperty(
  name = "Button3",
  type = "BBoolean",
  defaultValue = "BBoolean.FALSE",
  flags = Flags.READONLY | Flags.SUMMARY
)
/*
   Virtual button event.
 */
@NiagaraProperty(
  name = "Button4",
  type = "BBoolean",
  defaultValue = "BBoolean.FALSE",
  flags = Flags.READONLY | Flags.SUMMARY
)
/*
   If sub component (real value, led, text) writes are done asynchronously.
 */
@NiagaraProperty(
  name = "WriteComponentsAsync",
  type = "BBoolean",
  defaultValue = "BBoolean.FALSE",
  flags = Flags.HIDDEN
)
/*
   If topics for virtual button events are fired.
 */
@NiagaraProperty(
  name = "FireButtonTopics",
  type = "BBoolean",
  defaultValue = "BBoolean.FALSE",
  flags = Flags.HIDDEN | Flags.SUMMARY
)
/*
   Set the read value after a successful write.
 */
@NiagaraProperty(
  name = "setReadValueOnSuccessfulWrite",
  type = "BBoolean",
  defaultValue = "BBoolean.TRUE",
  flags = Flags.HIDDEN
)
@NiagaraProperty(
  name = "readValueOnUnsuccessfulWrite",
  type = "BBoolean",
  defaultValue = "BBoolean.FALSE",
  flags = Flags.HIDDEN
)
@NiagaraProperty(
  name = "pollAfterUnsuccessfulWrite",
  type = "BBoolean",
  defaultValue = "BBoolean.TRUE",
  flags = Flags.HIDDEN
)
/*
   Write value back to the proxy point on the station if a device event occurs.
 */
@NiagaraProperty(
  name = "writeOutOnDeviceEvent",
  type = "BBoolean",
  defaultValue = "BBoolean.TRUE"
)
/*
   Fire an device event on station startup with last know valid value.
 */
@NiagaraProperty(
  name = "fireDeviceEventOnStartup",
  type = "BBoolean",
  defaultValue = "BBoolean.FALSE"
)
/*
   Aggregate real value requests.
 */
@NiagaraProperty(
  name = "aggregateRealValueRequests",
  type = "BBoolean",
  defaultValue = "BBoolean.TRUE",
  flags = Flags.HIDDEN
)
/*
    Aggregate text requests
  */
@NiagaraProperty(
  name = "aggregateTextRequests",
  type = "BBoolean",
  defaultValue = "BBoolean.TRUE",
  flags = Flags.HIDDEN
)
/*
  Last device event value.
 */
@NiagaraProperty(
  name = "lastDeviceEvent",
  type = "BStatusNumeric",
  defaultValue = "new BStatusNumeric(0, BStatus.stale)",
  flags = Flags.READONLY | Flags.SUMMARY
)
/*
   Add minor fluctuations to the last device event value.
 */
@NiagaraProperty(
  name = "enableMinorLastDeviceEventValueFluctuations",
  type = "BBoolean",
  defaultValue = "BBoolean.FALSE",
  flags = Flags.HIDDEN
)
/*
   Reset device event value (lastDeviceEvent property) to zero, else to null status.
 */
@NiagaraProperty(
  name = "resetLastDeviceEventToZero",
  type = "BBoolean",
  defaultValue = "BBoolean.FALSE",
  flags = Flags.HIDDEN
)
/*
   Ignore sync on last write status null, use case for mode writable (not readonly), point writes without any value
   change.
 */
@NiagaraProperty(
  name = "ignoreSyncOnWriteStatusNull",
  type = "BBoolean",
  defaultValue = "BBoolean.FALSE",
  flags = Flags.HIDDEN
)
/*
   Disable device event handling.
 */
@NiagaraProperty(
  name = "disableDeviceEvent",
  type = "BBoolean",
  defaultValue = "BBoolean.FALSE",
  flags = Flags.HIDDEN
)
@NiagaraActions(
  {
    // Invoking any of these actions goes through the Niagara action mechanism to the matching do
    // method below, so writeRealValues ends in doWriteRealValues with the parameter as the
    // initiator.
    @NiagaraAction(
      name = "writeRealValues",
      parameterType = "BActorRealValue",
      defaultValue = "new BActorRealValue()",
      flags = Flags.HIDDEN
    ),
    @NiagaraAction(
      name = "writeLedValues",
      parameterType = "BActorLED",
      defaultValue = "new BActorLED()",
      flags = Flags.HIDDEN
    ),
    @NiagaraAction(
      name = "resetButtons",
      flags = Flags.HIDDEN
    ),
    @NiagaraAction(
      name = "resetLastDeviceEvent"
    )
  }
)
@NiagaraTopics(
  {
    // The four button topics are fired only by setButton when FireButtonTopics is true.
    // deviceEvent is fired by onUnsolicited and stationStarted with an integer value.
    @NiagaraTopic(name = "EventButton1", eventType = "BBoolean", flags = Flags.READONLY | Flags.HIDDEN | Flags.SUMMARY),
    @NiagaraTopic(name = "EventButton2", eventType = "BBoolean", flags = Flags.READONLY | Flags.HIDDEN | Flags.SUMMARY),
    @NiagaraTopic(name = "EventButton3", eventType = "BBoolean", flags = Flags.READONLY | Flags.HIDDEN | Flags.SUMMARY),
    @NiagaraTopic(name = "EventButton4", eventType = "BBoolean", flags = Flags.READONLY | Flags.HIDDEN | Flags.SUMMARY),
    @NiagaraTopic(name = "deviceEvent", eventType = "BInteger", flags = Flags.READONLY | Flags.SUMMARY)
  }
)
public class BEmalyticsRoomSwitchProxyExtActor
  extends BEmalyticsRoomSwitchProxyExt {

  // The three lists mirror the child components of each kind and are kept only by childParented
  // and childUnparented. The initial capacities are hints and do not cap how many children can be
  // added.
  private final List<BActorLED> ledList = new ArrayList<>(4);
  private final List<BActorRealValue> realValueList = new ArrayList<>(4);
  private final List<BActorText> textList = new ArrayList<>(10);
  // Set while runInitialOperation is doing its startup write or read, so a second call does not
  // start another run at the same time.
  private final AtomicBoolean initialRuns = new AtomicBoolean(false);
  // Set after a startup run finishes without an exception escaping it. Cleared by
  // resetInitialOperation. While it is false, doWriteRealValues does not ask the network to
  // aggregate.
  private final AtomicBoolean initialDone = new AtomicBoolean(false);

  // Lets other code see whether the startup write or read of the components has completed since
  // the last reset.
  public boolean initialOpIsDone() {
    return initialDone.get();
  }

  // True only while a startup run is in progress inside runInitialOperation.
  public boolean initialOpRuns() {
    return initialRuns.get();
  }


  //region Property "actorId"

  public static final Property actorId = newProperty(Flags.SUMMARY, BInteger.make(0).getInt(),
    BFacets.make(BFacets.make(SfUtil.incl("ed"), BFacets.make("min", 0)), BFacets.make("max",
      65535)));

    /*
       The actor id.
     */

  public int getActorId() {
    // The facets declared for this property give an editable range of 0 to 65535, which matches an
    // unsigned 16-bit id.
    return getInt(actorId);
  }

  public void setActorId(int v) {
    setInt(actorId, v, null);
  }

  //endregion Property "actorId"

  //region Property "Button1"

  public static final Property Button1 = newProperty(Flags.READONLY | Flags.SUMMARY, BBoolean.FALSE.getBoolean(),
    null);

    /*
       Virtual button event.
     */

  public boolean getButton1() {
    return getBoolean(Button1);
  }

  public void setButton1(boolean v) {
    setBoolean(Button1, v, null);
  }

  //endregion Property "Button1"

  //region Property "Button2"

  public static final Property Button2 = newProperty(Flags.READONLY | Flags.SUMMARY, BBoolean.FALSE.getBoolean(),
    null);

    /*
       Virtual button event.
     */

  public boolean getButton2() {
    return getBoolean(Button2);
  }

  public void setButton2(boolean v) {
    setBoolean(Button2, v, null);
  }

  //endregion Property "Button2"

  //region Property "Button3"

  public static final Property Button3 = newProperty(Flags.READONLY | Flags.SUMMARY, BBoolean.FALSE.getBoolean(),
    null);

    /*
      Virtual button event.
     */

  public boolean getButton3() {
    return getBoolean(Button3);
  }

  public void setButton3(boolean v) {
    setBoolean(Button3, v, null);
  }

  //endregion Property "Button3"

  //region Property "Button4"

  public static final Property Button4 = newProperty(Flags.READONLY | Flags.SUMMARY, BBoolean.FALSE.getBoolean(),
    null);

    /*
         Virtual button event.
       */

  public boolean getButton4() {
    return getBoolean(Button4);
  }

  public void setButton4(boolean v) {
    setBoolean(Button4, v, null);
  }

  //endregion Property "Button4"

  //region Property "WriteComponentsAsync"

  public static final Property WriteComponentsAsync = newProperty(Flags.HIDDEN, BBoolean.FALSE.getBoolean(), null);

    /*
       If sub component (real value, led, text) writes are done asynchronously.
     */

  public boolean getWriteComponentsAsync() {
    return getBoolean(WriteComponentsAsync);
  }

  public void setWriteComponentsAsync(boolean v) {
    setBoolean(WriteComponentsAsync, v, null);
  }

  //endregion Property "WriteComponentsAsync"

  //region Property "FireButtonTopics"

  public static final Property FireButtonTopics = newProperty(Flags.HIDDEN | Flags.SUMMARY,
    BBoolean.FALSE.getBoolean(), null);

    /*
       If topics for virtual button events are fired.
     */

  public boolean getFireButtonTopics() {
    return getBoolean(FireButtonTopics);
  }

  public void setFireButtonTopics(boolean v) {
    setBoolean(FireButtonTopics, v, null);
  }

  //endregion Property "FireButtonTopics"

  //region Property "setReadValueOnSuccessfulWrite"

  public static final Property setReadValueOnSuccessfulWrite = newProperty(Flags.HIDDEN, BBoolean.TRUE.getBoolean(),
    null);

    /*
       Set the read value after a successful write.
     */

  public boolean getSetReadValueOnSuccessfulWrite() {
    return getBoolean(setReadValueOnSuccessfulWrite);
  }

  public void setSetReadValueOnSuccessfulWrite(boolean v) {
    setBoolean(setReadValueOnSuccessfulWrite, v, null);
  }

  //endregion Property "setReadValueOnSuccessfulWrite"

  //region Property "readValueOnUnsuccessfulWrite"

  public static final Property readValueOnUnsuccessfulWrite = newProperty(Flags.HIDDEN, BBoolean.FALSE.getBoolean(),
    null);

  public boolean getReadValueOnUnsuccessfulWrite() {
    return getBoolean(readValueOnUnsuccessfulWrite);
  }

  public void setReadValueOnUnsuccessfulWrite(boolean v) {
    setBoolean(readValueOnUnsuccessfulWrite, v, null);
  }

  //endregion Property "readValueOnUnsuccessfulWrite"

  //region Property "pollAfterUnsuccessfulWrite"

  public static final Property pollAfterUnsuccessfulWrite = newProperty(Flags.HIDDEN, BBoolean.TRUE.getBoolean(),
    null);

  public boolean getPollAfterUnsuccessfulWrite() {
    return getBoolean(pollAfterUnsuccessfulWrite);
  }

  public void setPollAfterUnsuccessfulWrite(boolean v) {
    setBoolean(pollAfterUnsuccessfulWrite, v, null);
  }

  //endregion Property "pollAfterUnsuccessfulWrite"

  //region Property "writeOutOnDeviceEvent"

  public static final Property writeOutOnDeviceEvent = newProperty(0, BBoolean.TRUE.getBoolean(), null);

  public boolean getWriteOutOnDeviceEvent() {
    return getBoolean(writeOutOnDeviceEvent);
  }

  public void setWriteOutOnDeviceEvent(boolean v) {
    setBoolean(writeOutOnDeviceEvent, v, null);
  }

  //endregion Property "writeOutOnDeviceEvent"

  //region Property "fireDeviceEventOnStartup"

  public static final Property fireDeviceEventOnStartup = newProperty(0, BBoolean.FALSE.getBoolean(), null);

    /*
       Fire an device event on station startup with last know valid value.
     */

  public boolean getFireDeviceEventOnStartup() {
    return getBoolean(fireDeviceEventOnStartup);
  }

  public void setFireDeviceEventOnStartup(boolean v) {
    setBoolean(fireDeviceEventOnStartup, v, null);
  }

  //endregion Property "fireDeviceEventOnStartup"

  //region Property "aggregateRealValueRequests"

  public static final Property aggregateRealValueRequests = newProperty(Flags.HIDDEN, BBoolean.TRUE.getBoolean(),
    null);

    /*
       Aggregate Requests
     */

  public boolean getAggregateRealValueRequests() {
    return getBoolean(aggregateRealValueRequests);
  }

  public void setAggregateRealValueRequests(boolean v) {
    setBoolean(aggregateRealValueRequests, v, null);
  }

  //endregion Property "aggregateRealValueRequests"

  //region Property "aggregateTextRequests"

  public static final Property aggregateTextRequests = newProperty(Flags.HIDDEN, BBoolean.TRUE.getBoolean(),
    null);

    /*
      Aggregate text requests
    */

  public boolean getAggregateTextRequests() {
    return getBoolean(aggregateTextRequests);
  }

  public void setAggregateTextRequests(boolean v) {
    setBoolean(aggregateTextRequests, v, null);
  }

  //endregion Property "aggregateTextRequests"

  //region Property "lastDeviceEvent"

  public static final Property lastDeviceEvent = newProperty(Flags.READONLY | Flags.SUMMARY,
    new BStatusNumeric(0, BStatus.stale), null);


    /*
       Last device event value.
     */

  public BStatusNumeric getLastDeviceEvent() {
    return (BStatusNumeric) get(lastDeviceEvent);
  }

  // Replaces the whole struct. onUnsolicited and doResetLastDeviceEvent instead change the value
  // and status of the struct that getLastDeviceEvent returns.
  public void setLastDeviceEvent(BStatusNumeric v) {
    set(lastDeviceEvent, v, null);
  }

  //endregion Property "lastDeviceEvent"

  //region Property "enableMinorLastDeviceEventValueFluctuations"

  public static final Property enableMinorLastDeviceEventValueFluctuations = newProperty(Flags.HIDDEN,
    BBoolean.FALSE.getBoolean(), null);

    /*
       Expose minor last device event value fluctuations.
     */

  public boolean getEnableMinorLastDeviceEventValueFluctuations() {
    return getBoolean(enableMinorLastDeviceEventValueFluctuations);
  }

  public void setEnableMinorLastDeviceEventValueFluctuations(boolean v) {
    setBoolean(enableMinorLastDeviceEventValueFluctuations, v, null);
  }

  //endregion Property "enableMinorLastDeviceEventValueFluctuations"

  //region Property "resetLastDeviceEventToZero"

  public static final Property resetLastDeviceEventToZero = newProperty(Flags.HIDDEN, BBoolean.FALSE.getBoolean(),
    null);

    /*
       Reset device event value.
     */

  public boolean getResetLastDeviceEventToZero() {
    return getBoolean(resetLastDeviceEventToZero);
  }

  public void setResetLastDeviceEventToZero(boolean v) {
    setBoolean(resetLastDeviceEventToZero, v, null);
  }

  //endregion Property "resetLastDeviceEventToZero"

  //region Property "ignoreSyncOnWriteStatusNull"

  public static final Property ignoreSyncOnWriteStatusNull = newProperty(Flags.HIDDEN, BBoolean.FALSE.getBoolean(),
    null);

    /*
       Ignore sync on last write status null, use case for mode writable (not readonly), point writes without any value
       change.
     */

  public boolean getIgnoreSyncOnWriteStatusNull() {
    return getBoolean(ignoreSyncOnWriteStatusNull);
  }

  public void setIgnoreSyncOnWriteStatusNull(boolean v) {
    setBoolean(ignoreSyncOnWriteStatusNull, v, null);
  }

  //endregion Property "ignoreSyncOnWriteStatusNull"

  //region Property "disableDeviceEvent"

  public static final Property disableDeviceEvent = newProperty(Flags.HIDDEN, BBoolean.FALSE.getBoolean(), null);

    /*
       Disable device event handling.
     */

  public boolean getDisableDeviceEvent() {
    return getBoolean(disableDeviceEvent);
  }

  public void setDisableDeviceEvent(boolean v) {
    setBoolean(disableDeviceEvent, v, null);
  }

  //endregion Property "disableDeviceEvent"

  //region Action "writeRealValues"

  public static final Action writeRealValues = newAction(Flags.HIDDEN, new BActorRealValue(), null);

  // The parameter becomes the initiator whose value overrides its slot in the four-value frame.
  public void writeRealValues(BActorRealValue parameter) {
    invoke(writeRealValues, parameter, null);
  }

  //endregion Action "writeRealValues"

  //region Action "writeLedValues"

  public static final Action writeLedValues = newAction(Flags.HIDDEN, new BActorLED(), null);

  // The parameter's colour and rate override its slot in the four-LED frame sent by
  // doWriteLedValues.
  public void writeLedValues(BActorLED parameter) {
    invoke(writeLedValues, parameter, null);
  }

  //endregion Action "writeLedValues"

  //region Action "resetButtons"

  public static final Action resetButtons = newAction(Flags.HIDDEN, null);

  // Clears all four button properties through doResetButtons and fires the button topics as false
  // when FireButtonTopics is set.
  public void resetButtons() {
    invoke(resetButtons, null, null);
  }

  //endregion Action "resetButtons"

  //region Action "resetLastDeviceEvent"

  public static final Action resetLastDeviceEvent = newAction(0, null);

  /*
   Reset last device event to a defined value.
   */

  public void resetLastDeviceEvent() {
    // Handled by doResetLastDeviceEvent, which writes 0 and chooses ok or null status from
    // resetLastDeviceEventToZero.
    invoke(resetLastDeviceEvent, null, null);
  }

  //endregion Action "resetLastDeviceEvent"

  //region Topic "EventButton1"

  public static final Topic EventButton1 = newTopic(Flags.READONLY | Flags.HIDDEN | Flags.SUMMARY, null);

  // Called by neither setButton nor onUnsolicited, which fire the topic directly. It is available
  // to other callers.
  public void fireEventButton1(BBoolean event) {
    fire(EventButton1, event, null);
  }

  //endregion Topic "EventButton1"

  //region Topic "EventButton2"

  public static final Topic EventButton2 = newTopic(Flags.READONLY | Flags.HIDDEN | Flags.SUMMARY, null);

  public void fireEventButton2(BBoolean event) {
    fire(EventButton2, event, null);
  }

  //endregion Topic "EventButton2"

  //region Topic "EventButton3"

  public static final Topic EventButton3 = newTopic(Flags.READONLY | Flags.HIDDEN | Flags.SUMMARY, null);

  public void fireEventButton3(BBoolean event) {
    fire(EventButton3, event, null);
  }

  //endregion Topic "EventButton3"

  //region Topic "EventButton4"

  public static final Topic EventButton4 = newTopic(Flags.READONLY | Flags.HIDDEN | Flags.SUMMARY, null);

  public void fireEventButton4(BBoolean event) {
    fire(EventButton4, event, null);
  }

  //endregion Topic "EventButton4"

  //region Topic "deviceEvent"

  public static final Topic deviceEvent = newTopic(Flags.READONLY | Flags.SUMMARY, null);

    /*
        Device event topic.
     */

  public void fireDeviceEvent(BInteger event) {
    // stationStarted and onUnsolicited call fire on this topic directly rather than through this
    // method.
    fire(deviceEvent, event, null);
  }

  //endregion Topic "deviceEvent"

  @Override
  public Type getType() {
    // Returns the static TYPE registered through Sys.loadType below.
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BEmalyticsRoomSwitchProxyExtActor.class);

  // Synchronized on this instance, the same monitor used by runInitialOperation and
  // resetInitialOperation, so a caller on another thread waits while a startup run holds the lock.
  public synchronized int getActorIdSync() {
    return getInt(BEmalyticsRoomSwitchProxyExtActor.actorId);
  }

  public BEmalyticsRoomSwitchProxyExtActor() {
    // Marks the extension as the actor variant for the inherited code that branches on the point
    // variant.
    setVariant(BPointVariants.actor);
  }


  // Builds a full four-slot frame each time, because the device takes all real values of an actor
  // in one request. Components are grouped by slot (index minus one). The first component in a
  // slot supplies the value unless its status is null; empty slots send 0.
  public void doWriteRealValues(BActorRealValue initiator) {
    Map<Integer, List<BActorRealValue>> rvIdsToRealValues = new HashMap<>(4);
    realValueList.forEach(realValue -> {
      int rvIdx = realValue.getIndex() - 1;
      // A new empty list is stored only the first time a slot is seen. After that the stored list
      // always holds at least one entry, so the isEmpty test means "not yet in the map".
      final List<BActorRealValue> rvs = rvIdsToRealValues.getOrDefault(rvIdx, new ArrayList<>(2));
      if (rvs.isEmpty()) rvIdsToRealValues.put(rvIdx, rvs);
      rvs.add(realValue);
    });
    final int[] toWrite = {0, 0, 0, 0};
    // Example: components at index 1 holding 21.7 and at index 3 with null status give {21, 0, 0,
    // 0}. The cast to int truncates toward zero, and keys outside 0 to 3 are never read.
    for (int i = 0; i < toWrite.length; i++) {
      List<BActorRealValue> realValues = rvIdsToRealValues.get(i);
      if (realValues == null || realValues.isEmpty()) continue;
      BActorRealValue realValue = realValues.get(0);
      if (realValue.getValue().getStatus().isNull()) continue;
      toWrite[i] = (int) realValue.getValue().getNumeric();
    }
    // The initiator overrides its own slot even when its status is null. Its index must be 1 to 4,
    // because it is used directly as slot plus one. With an initiator at index 2 holding 5, the
    // example above becomes {21, 5, 0, 0}.
    if (initiator != null) {
      toWrite[initiator.getIndex() - 1] = (int) initiator.getValue().getNumeric();
    }

    // The id is read once, so the request, the read-back and the log line all use the same actor
    // id even if the property changes meanwhile.
    final int actorIdVal = getActorIdSync();
    boolean failed;
    try {
      BEmalyticsRoomSwitchNetwork net = getEmalyticsRoomSwitchNetwork();
      // This exception is caught below like a transport failure, so all real value components end
      // up with fault status.
      if (!isRunning() || this.isUnoperational() || net.isDisabled() || net.isDown()) {
        throw new Exception("not running");
      }

      // The aggregate argument is true only after the startup run has completed and
      // aggregateRealValueRequests is set. The startup push itself is therefore never aggregated.
      net.writeRealValues(getBEmalyticsRoomSwitchDevice(), actorIdVal, toWrite,
        initialDone.get() && getAggregateRealValueRequests());

      // Read-back validation runs only when the device asks for it and aggregation is off. The
      // queried array is compared slot by slot with what was sent, and one mismatch marks the
      // whole write as failed.
      if (getBEmalyticsRoomSwitchDevice().getValidateActorComponentValueWrites() && !getAggregateRealValueRequests()) {
        int[] readRealValues = (net.query(getBEmalyticsRoomSwitchDevice(), actorIdVal, RealValue.class)).getValues();
        failed = false;
        for (int i = 0; i < toWrite.length; i++) {
          if (toWrite[i] != readRealValues[i]) {
            failed = true;
            break;
          }
        }
      } else {
        failed = false;
      }
    } catch (Exception io) {
      failed = true;
      getBEmalyticsRoomSwitchDevice().getLogger().warning("unable to " +
        "write actor " + actorIdVal + " real value, " + io.getMessage());
    }

    // Every component is updated with the value sent for its slot. Components sharing a slot all
    // receive the same number, and a component whose status was null now holds 0 with status ok or
    // fault. Events propagation is switched off during each update and switched back on
    // afterwards.
    for (BActorRealValue rvToUpdate : realValueList) {
      rvToUpdate.setEventsPropagation(false);
      int written = toWrite[rvToUpdate.getIndex() - 1];
      rvToUpdate.getValue().setValue(written);
      rvToUpdate.getValue().setStatus(failed ? BStatus.fault : BStatus.ok);
      rvToUpdate.setEventsPropagation(true);
    }

    // Clearing the startup flags makes the next onPoll repeat the startup step through
    // runInitialOperation.
    if (failed) resetInitialOperation();
  }

  // The write is queued on the network's async executor only when the caller asks for async and
  // WriteComponentsAsync is true. Otherwise it runs on the calling thread. Throwables in the
  // queued task are swallowed, while the synchronous path lets them reach the caller.
  public void onRealValueChanged(BActorRealValue initiator, boolean async) {
    if (async && getWriteComponentsAsync()) {
      getEmalyticsRoomSwitchNetwork().postAsync(new EmalyticsRoomSwitchExecAsync(this, () -> {
        try {
          doWriteRealValues(initiator);
        } catch (Throwable ignore) {
        }
      }));
    } else {
      doWriteRealValues(initiator);
    }
  }

  @SuppressWarnings("DuplicatedCode")
  public void doWriteLedValues(BActorLED initiator) {
    Map<Integer, List<BActorLED>> actorIdToLeds = new HashMap<>(4);
    ledList.forEach(actorLED -> {
      List<BActorLED> leds = actorIdToLeds.getOrDefault(actorLED.getIndex() - 1, new ArrayList<>(2));
      if (leds.isEmpty()) actorIdToLeds.put(actorLED.getIndex() - 1, leds);
      leds.add(actorLED);
    });
    final Led.LEDColorAndBlinkMode[] toWrite = {null, null, null, null};
    for (int i = 0; i < 4; i++) {
      List<BActorLED> leds = actorIdToLeds.get(i);
      Led.LEDColorAndBlinkMode led;
      if (leds != null && !leds.isEmpty() && !leds.get(0).getValue().getStatus().isNull()) {
        BActorLED ledActor = leds.get(0);
        // The enum ordinal of the component value is mapped through BEmalyticsRoomSwitchLedStates
        // to a protocol colour, and the component's rate through BEmalyticsRoomSwitchLedRates to a
        // protocol rate.
        led = new Led.LEDColorAndBlinkMode(
          true,
          BEmalyticsRoomSwitchLedStates.valueOf(BEmalyticsRoomSwitchLedStates.make(ledActor.getValue().getEnum().getOrdinal())),
          BEmalyticsRoomSwitchLedRates.valueOf(ledActor.getRate()));
      } else {
        led = new Led.LEDColorAndBlinkMode(false, Led.EColor.OFF, Led.ERate.CONSTANT);
      }
      toWrite[i] = led;
    }
    if (initiator != null) {
      // As with real values, the initiator's slot is replaced even if its status is null, and its
      // index must be 1 to 4.
      toWrite[initiator.getIndex() - 1] = new Led.LEDColorAndBlinkMode(
        true,
        BEmalyticsRoomSwitchLedStates.valueOf(BEmalyticsRoomSwitchLedStates.make(initiator.getValue().getEnum().getOrdinal())),
        BEmalyticsRoomSwitchLedRates.valueOf(initiator.getRate()));
    }

    final int actorIdVal = getActorIdSync();
    boolean failed;
    try {
      BEmalyticsRoomSwitchNetwork net = getEmalyticsRoomSwitchNetwork();
      if (!isRunning() || this.isUnoperational() || net.isDisabled() || net.isDown()) {
        throw new Exception("not running yet");
      }

      // Sends the full LED frame with the last umpTx argument set to false. The read-back below
      // passes true and uses the returned frame.
      net.umpTx(getBEmalyticsRoomSwitchDevice(), new Led(actorIdVal, Arrays.asList(toWrite)),
        false);

      if (getBEmalyticsRoomSwitchDevice().getValidateActorComponentValueWrites()) {
        // A Led built from the actor id alone serves as the read request. Its reply payload is the
        // device's current LED state.
        UMPFrame frame = net.umpTx(getBEmalyticsRoomSwitchDevice(),
          new Led(actorIdVal), true);
        IMessage payload = frame.getPayload();
        // The payload is accepted by either its type id or its class before the cast. Colour and
        // rate are compared for each of the four slots, but the enabled flag is not compared. A
        // reply of any other kind counts as a failed write.
        if (payload.getType() == EVariant.ID_LED || payload instanceof Led) {
          failed = false;
          List<Led.LEDColorAndBlinkMode> read = ((Led) payload).getLeds();
          for (int i = 0; i < toWrite.length; i++) {
            Led.LEDColorAndBlinkMode readLed = read.get(i);
            if (readLed.getColor() != toWrite[i].getColor() || readLed.getRate() != toWrite[i].getRate()) {
              failed = true;
              break;
            }
          }
        } else {
          failed = true;
        }
      } else {
        failed = false;
      }
    } catch (Exception io) {
      failed = true;
      getBEmalyticsRoomSwitchDevice().getLogger().warning("unable to " +
        "write actor " + actorIdVal + " led value, " + io.getMessage());
    }

    // Writes back the colour and rate that were sent, converted to the component enums, with
    // status ok or fault for every LED component. Components in the same slot end up identical.
    for (BActorLED ledToUpdate : ledList) {
      ledToUpdate.setEventsPropagation(false);
      Led.LEDColorAndBlinkMode written = toWrite[ledToUpdate.getIndex() - 1];
      ledToUpdate.getValue().setStatus(failed ? BStatus.fault : BStatus.ok);
      ledToUpdate.getValue().setValue(BEmalyticsRoomSwitchLedStates.valueOf(written.getColor()));
      ledToUpdate.setRate(BEmalyticsRoomSwitchLedRates.valueOf(written.getRate()));
      ledToUpdate.setEventsPropagation(true);
    }

    if (failed) resetInitialOperation();
  }

  // Same dispatch rule as onRealValueChanged: the write is queued only when both async and
  // WriteComponentsAsync are true, and the queued path swallows throwables.
  public void onLedValueChanged(BActorLED initiator, boolean async) {
    if (async && getWriteComponentsAsync()) {
      getEmalyticsRoomSwitchNetwork().postAsync(new EmalyticsRoomSwitchExecAsync(this,
        () -> {
          try {
            doWriteLedValues(initiator);
          } catch (Throwable ignore) {
          }
        }));
    } else {
      doWriteLedValues(initiator);
    }
  }

  // Unlike the LED and real value paths, this method refuses up front with IllegalStateException
  // when the extension is not running or is unoperational. runInitialOperation catches that
  // exception and treats it as a startup failure. A null initiator writes every text component,
  // one message each.
  public void onTextChanged(BActorText initiator, boolean async) {

    if (!isRunning() || this.isUnoperational()) {
      throw new IllegalStateException("not operational");
    }

    if (async && getWriteComponentsAsync()) {
      getEmalyticsRoomSwitchNetwork().postAsync(new EmalyticsRoomSwitchExecAsync(this, () -> {
        if (initiator == null) {
          for (BActorText actorText : textList) writeActorText(actorText);
        } else writeActorText(initiator);
      }));
    } else {
      if (initiator == null) {
        for (BActorText actorText : textList) writeActorText(actorText);
      } else writeActorText(initiator);
    }
  }

  // Sends one text line for the component's index. A text with null status is sent as the empty
  // string, which also sets the empty flag. The hidden flag is the inverse of visible, and the
  // colour is included only when useColor is set.
  private void writeActorText(BActorText v) {
    final int indexToUpdate = v.getIndex();
    BStatusString textValue = v.getValue();
    final String value = textValue.getStatus().isNull() ? "" : textValue.getValue();
    final int actorIdVal = getActorIdSync();
    boolean failed;
    try {
      BEmalyticsRoomSwitchNetwork net = getEmalyticsRoomSwitchNetwork();
      if (!isRunning() || this.isUnoperational() || net.isDisabled() || net.isDown()) {
        throw new Exception("not running");
      }

      // With aggregation on, the Text message goes to the device's aggregate method instead of
      // being sent at once. This is also why read-back validation is skipped in that case.
      if (getAggregateTextRequests()) {
        getBEmalyticsRoomSwitchDevice().aggregate(new Text(actorIdVal, indexToUpdate,
          v.getUseColor() ? Helpers.hexToRGB(v.getColor()) : null,
          value, net.getUmpConfig(), value.isEmpty(), !v.getVisible()));
      } else {
        net.umpTx(getBEmalyticsRoomSwitchDevice(),
          new Text(actorIdVal, indexToUpdate,
            v.getUseColor() ? Helpers.hexToRGB(v.getColor()) : null,
            value, net.getUmpConfig(), value.isEmpty(), !v.getVisible()),
          false);
      }

      if (getBEmalyticsRoomSwitchDevice().getValidateActorComponentValueWrites() && !getAggregateTextRequests()) {
        Text readText = net.query(getBEmalyticsRoomSwitchDevice(), actorIdVal,
          indexToUpdate, Text.class);
        // Validation compares only the string value read back, not the colour or visibility.
        failed = !readText.getValue().equals(value);
      } else {
        failed = false;
      }
    } catch (Exception io) {
      failed = true;
      getBEmalyticsRoomSwitchDevice().getLogger().warning("unable to " +
        "write actor " + actorIdVal + " text value, " + io.getMessage());
    }

    // Every text component with the same index receives this component's visibility, colour, value
    // and status. For example, two texts both at index 3 end up identical after either one is
    // written.
    for (BActorText textComp : textList) {
      if (textComp.getIndex() == indexToUpdate) {
        textComp.setEventsPropagation(false);
        textComp.setVisible(v.getVisible());
        textComp.setUseColor(v.getUseColor());
        textComp.setColor(v.getColor());
        textComp.getValue().setValue(value);
        textComp.getValue().setStatus(failed ? BStatus.fault : BStatus.ok);
        textComp.setEventsPropagation(true);
      }
    }

    if (failed) resetInitialOperation();
  }

  // When the extension status becomes anything other than ok, that status is copied onto the
  // values of all child components. The startup flags are then cleared, so once the status
  // recovers the next poll runs the startup write or read again.
  @Override
  public void changed(Property property, Context context) {
    super.changed(property, context);
    if (property == status) {
      BStatus status = getStatus();
      if (!status.isOk()) {
        realValueList.forEach(rv -> {
          BStatusNumeric value = rv.getValue();
          if (value != null) value.setStatus(status);
        });
        ledList.forEach(lv -> {
          BStatusEnum value = lv.getValue();
          if (value != null) value.setStatus(status);
        });
        textList.forEach(tv -> {
          BStatusString value = tv.getValue();
          if (value != null) value.setStatus(status);
        });
        resetInitialOperation();
      }
    }
  }

  @Override
  protected void onPoll() {

    // Runs first on every poll. It returns at once when the device is not operational or the
    // startup step is already done.
    runInitialOperation();

    // When nothing is pending, the write value is compared with the read value. A difference marks
    // the extension dirty so the inherited write logic can resend it. For example, a write value
    // of 4 against a read value of 3 sets isDirty.
    if (!isDirty.get()) {
      BStatusValue wValue = getWriteValue(), rValue;
      // With ignoreSyncOnWriteStatusNull set, a write value with null status (the point was never
      // commanded) is never compared, so a read value coming from the device does not mark the
      // point dirty.
      if (getIgnoreSyncOnWriteStatusNull() && wValue.getStatus().isNull()) {
        return;
      }
      rValue = getReadValue();
      // The write value is cast to the same type as the read value. Comparison is exact: 21.0
      // against 21.0000001 counts as different. Value types other than numeric or boolean are
      // never compared.
      if (rValue instanceof BStatusNumeric) {
        BStatusNumeric writeValue = (BStatusNumeric) wValue, readValue = (BStatusNumeric) rValue;

        if (writeValue.getNumeric() != readValue.getNumeric()) isDirty.set(true);
      } else if (rValue instanceof BStatusBoolean) {
        BStatusBoolean writeValue = (BStatusBoolean) wValue, readValue = (BStatusBoolean) rValue;

        if (writeValue.getBoolean() != readValue.getBoolean()) isDirty.set(true);
      }
    }

  }


  // Synchronized so that a reset cannot interleave with the flag updates at the end of
  // runInitialOperation.
  public synchronized void resetInitialOperation() {
    initialDone.set(false);
    initialRuns.set(false);
  }

  // Runs the startup step at most once per reset, guarded by the compareAndSet on initialRuns and
  // by the monitor. A device-side write takes precedence over a read when the device enables both.
  // When neither is enabled, the step is simply marked done.
  public synchronized void runInitialOperation() {
    BEmalyticsRoomSwitchDevice dev = getBEmalyticsRoomSwitchDevice();
    if (dev == null || !dev.isOperational()) return;
    if (initialDone.get()) {
      return;
    }
    if (initialRuns.compareAndSet(false, true)) {
      final int actorIdVal = this.getActorIdSync();
      boolean err = false;
      if (dev.getWriteActorComponentValuesAtStartup()) {
        try {
          // Thread.sleep takes milliseconds, so these calls pause the requests by random delays
          // drawn with the given bounds. The calls run synchronously (async false), so each
          // request finishes before the next pause.
          Thread.sleep(Helpers.randomInt(30, 125));
          onLedValueChanged(null, false);
          Thread.sleep(Helpers.randomInt(50, 125));
          onRealValueChanged(null, false);
          Thread.sleep(Helpers.randomInt(50, 125));
          onTextChanged(null, false);
          Thread.sleep(Helpers.randomInt(20, 75));
        } catch (Exception any) {
          err = true;
          dev.getLogger().warning("actor '" + actorIdVal +
            "', startup write failure. " + any.getMessage());
        }
      } else if (dev.getReadActorComponentValuesAtStartup()) {
        try {
          // Each read method catches BajaIOException itself and marks its components as fault.
          // Other exceptions reach the catch below.
          readActorLeds();
          Thread.sleep(Helpers.randomInt(50, 125));
          readActorRealValues();
          Thread.sleep(Helpers.randomInt(50, 125));
          readActorText();
        } catch (Exception any) {
          err = true;
          dev.getLogger().warning("actor '" + actorIdVal +
            "', startup read failure. " + any.getMessage());
        }
      }

      // After an escaped exception both flags are cleared, so the next poll tries again. Otherwise
      // the step is recorded as done and later polls skip it.
      if (err) {
        resetInitialOperation();
      } else {
        initialRuns.set(false);
        initialDone.set(true);
      }
    }
  }

  @Override
  protected boolean doWrite(BStatusValue out) throws Exception {
    BEmalyticsRoomSwitchNetwork net = getEmalyticsRoomSwitchNetwork();
    if (net == null || net.isDisabled()) return false;
    try {

      // A fault status is cleared through writeReset before a new attempt.
      if (getStatus().isFault()) {
        writeReset();
      }

      final int actorIdVal = getActorIdSync();
      EditValue toWrite;
      // A numeric value is truncated to int, so 2.9 is sent as 2. A boolean is sent as 1 or 0. Any
      // other value type goes to the catch block as an unsupported type.
      if (out instanceof BStatusNumeric) {
        toWrite = new EditValue(actorIdVal, (int) ((BStatusNumeric) out).getValue());
      } else if (out instanceof BStatusBoolean) {
        toWrite = new EditValue(actorIdVal,
          ((BStatusBoolean) out).getValue() ? 1 : 0);
      } else {
        throw new Exception("not supported value type");
      }

      net.umpTx(getBEmalyticsRoomSwitchDevice(), toWrite,
        false);
      // The write is reported as successful once umpTx returns without an exception. No read-back
      // is done on this path.
      writeOk(out);

      // With setReadValueOnSuccessfulWrite off, the read value is left for the next read or
      // unsolicited update.
      if (!getSetReadValueOnSuccessfulWrite()) return false;

      // The read value is set to a copy of what was written only if the read lock is free. When
      // the lock is busy the method returns true instead of waiting.
      if (readLock.tryLock()) {
        try {
          readOk((BStatusValue) out.newCopy());
        } finally {
          readLock.unlock();
        }
      } else {
        return true;
      }

    } catch (Exception any) {
      writeFail("Exception: " + any.getMessage());
      // When enabled, a failed write is checked by reading the actor back. If the device already
      // holds the same value (for example, write 7 fails but a read returns 7), the write is
      // reported as ok after all.
      if (getReadValueOnUnsuccessfulWrite()) {
        try {
          doRead();
          if (out instanceof BStatusNumeric) {
            BStatusNumeric writeValue = (BStatusNumeric) getWriteValue(), readValue = (BStatusNumeric) getReadValue();
            if (writeValue.getNumeric() != readValue.getNumeric()) throw new Exception("read and write values differ");
          } else if (out instanceof BStatusBoolean) {
            BStatusBoolean writeValue = (BStatusBoolean) getWriteValue(), readValue = (BStatusBoolean) getReadValue();
            if (writeValue.getBoolean() != readValue.getBoolean())
              throw new Exception("read and write values differ");
          }
          writeOk((BStatusValue) out.newCopy());
        } catch (Exception readBackEx) {
          // The write failure is reported again with the original message, and the read failure
          // carries the read-back message. The return value then comes from
          // pollAfterUnsuccessfulWrite.
          writeFail("Exception: " + any.getMessage());
          readFail("Exception: " + readBackEx.getMessage());
          return getPollAfterUnsuccessfulWrite();
        }
      } else {
        // Without a read-back, the return value is pollAfterUnsuccessfulWrite alone, which
        // defaults to true.
        return getPollAfterUnsuccessfulWrite();
      }
    }

    return false;
  }

  @Override
  protected void doRead() throws Exception {

    BEmalyticsRoomSwitchNetwork net = getEmalyticsRoomSwitchNetwork();
    if (net == null || net.isDisabled()) return;

    int ev = net.query(getBEmalyticsRoomSwitchDevice(), getActorIdSync(), EditValue.class)
      .getValue();

    BStatusValue rv = getReadValue();

    if (rv instanceof BStatusNumeric) {
      readOk(new BStatusNumeric(ev));
    } else if (rv instanceof BStatusBoolean) {
      // Only exactly 1 reads as true here. onUnsolicited treats any positive value as true, so a
      // device value of 2 reads as false here but as true in onUnsolicited.
      readOk(new BStatusBoolean(ev == 1));
    } else {
      readFail("Invalid value type");
    }
    // The write status is reset after every read, including a read that ended with readFail.
    writeReset();
  }

  // Reads all four LED slots in one request and copies the colour and rate of each component's
  // slot. A reply that is not an LED payload leaves the components untouched. Only BajaIOException
  // is caught; other exceptions reach runInitialOperation.
  private void readActorLeds() {
    try {
      final int actorIdVal = getActorIdSync();
      UMPFrame frame = getEmalyticsRoomSwitchNetwork().umpTx(getBEmalyticsRoomSwitchDevice(),
        new Led(actorIdVal), true);
      IMessage payload = frame.getPayload();
      if (payload.getType() == EVariant.ID_LED || payload instanceof Led) {
        List<Led.LEDColorAndBlinkMode> read = ((Led) payload).getLeds();
        for (BActorLED actorLED : ledList) {
          Led.LEDColorAndBlinkMode v = read.get(actorLED.getIndex() - 1);
          actorLED.setEventsPropagation(false);
          actorLED.setValue(new BStatusEnum(
            BEmalyticsRoomSwitchLedStates.valueOf(v.getColor()),
            BStatus.ok));
          actorLED.setRate(BEmalyticsRoomSwitchLedRates.valueOf(v.getRate()));
          actorLED.setEventsPropagation(true);
        }
      }
    } catch (BajaIOException e) {
      ledList.forEach(actorLED -> actorLED.getValue().setStatus(BStatus.fault));
    }
  }

  // Sends one query per text component, so one failing index marks only that component as fault.
  // After a successful read useColor is turned off while the colour is still filled from the
  // reply's RGB value.
  private void readActorText() {
    final int actorIdVal = getActorIdSync();
    for (BActorText actorText : textList) {
      try {
        Text text = getEmalyticsRoomSwitchNetwork().query(getBEmalyticsRoomSwitchDevice(),
          actorIdVal,
          actorText.getIndex(),
          Text.class);
        actorText.setEventsPropagation(false);
        actorText.setValue(new BStatusString(text.getValue(), BStatus.ok));
        actorText.setUseColor(false);
        actorText.setColor(Helpers.rgbToHex(text.getRgb()));
        actorText.setEventsPropagation(true);
      } catch (BajaIOException io) {
        actorText.getValue().setStatus(BStatus.fault);
      }
    }
  }

  // One query returns all real values. Each component takes the entry at its index minus one, so
  // indexes must be 1 up to the array length.
  private void readActorRealValues() {
    try {
      final int actorIdVal = getActorIdSync();
      int[] rv = (getEmalyticsRoomSwitchNetwork().query(getBEmalyticsRoomSwitchDevice(), actorIdVal,
        RealValue.class)).getValues();

      for (BActorRealValue realValue : realValueList) {
        realValue.setEventsPropagation(false);
        realValue.setValue(new BStatusNumeric(
          rv[realValue.getIndex() - 1], BStatus.ok));
        realValue.setEventsPropagation(true);
      }
    } catch (BajaIOException e) {
      realValueList.forEach(realValue -> realValue.getValue().setStatus(BStatus.fault));
    }
  }


  // Fires deviceEvent with the last stored value truncated to int, or 0 when its status is null.
  // The default stale status still fires its value of 0.
  public void stationStarted() throws Exception {
    if (isRunning() && getFireDeviceEventOnStartup()) {
      fire(deviceEvent, BInteger.make(getLastDeviceEvent().getStatus().isNull() ? 0 :
        (int) getLastDeviceEvent().getValue()), null);
    }
  }

  @Override
  public void onUnsolicited(IMessage payload) {

    // Unsolicited messages are dropped entirely while the extension is unoperational, so neither
    // buttons nor the point value change.
    if (this.isUnoperational()) return;

    if (payload instanceof Event) {

      Event eData = (Event) payload;

      // Only the first four states are used, one per button. Topics fire only when
      // FireButtonTopics is set.
      final boolean[] btnStates = eData.states();

      for (int i = 0; i < 4; i++) {
        setButton(i, btnStates[i], getFireButtonTopics());
      }

    } else if (payload instanceof EditValue) {

      EditValue evData = (EditValue) payload;

      BStatusValue v;

      // The message value is converted to the point's kind. For a boolean point any positive value
      // is true, so 3 becomes true.
      if (isNumeric()) {
        v = new BStatusNumeric(evData.getValue());
      } else if (isBoolean()) {
        v = new BStatusBoolean(evData.getValue() > 0);
      } else {
        getEmalyticsRoomSwitchNetwork().getLogger().warning("actor '" + getActorIdSync() +
          "' not supported unsolicited event");
        return;
      }

      if (!getDisableDeviceEvent()) {

        // Boolean points report 0 or 1 to the topic and the record, while numeric points report
        // the raw value.
        final int intValue = isBoolean() ? (evData.getValue() > 0 ? 1 : 0) : evData.getValue();

        if (getEnableMinorLastDeviceEventValueFluctuations()) {
          // The stored value gets a tiny random offset, so 3 may be stored as 3.00000002. Repeated
          // identical events then still change the property, while the fired topic carries the
          // plain integer 3.
          getLastDeviceEvent().setValue(intValue + Helpers.randomDouble(0.000000001d, 0.00000004d));
        } else {
          getLastDeviceEvent().setValue(intValue);
        }

        getLastDeviceEvent().setStatus(BStatus.ok);
        fire(deviceEvent, BInteger.make(intValue), null);
      }

      // If the read lock is free, the device value becomes the read value and a pending dirty flag
      // is cleared, because the point now matches the device. If the lock is busy the extension is
      // marked dirty instead.
      if (getWriteOutOnDeviceEvent()) {
        if (readLock.tryLock()) {
          try {
            readOk(v);
          } finally {
            readLock.unlock();
          }
          isDirty.compareAndSet(true, false);
        } else {
          isDirty.set(true);
        }
      }
    }
  }

  public void doResetLastDeviceEvent() {
    // Both branches store 0. The flag only decides whether the result reads as ok or as null
    // status.
    if (getResetLastDeviceEventToZero()) {
      getLastDeviceEvent().setValue(0.0d);
      getLastDeviceEvent().setStatus(BStatus.ok);
    } else {
      getLastDeviceEvent().setValue(0.0d);
      getLastDeviceEvent().setStatus(BStatus.nullStatus);
    }
  }

  @Override
  protected void handleUnsolicited(IMessage payload) {
    // NOT USED
  }

  // Sets each button to false through setButton, so the topics fire with false when
  // FireButtonTopics is set.
  public void doResetButtons() {
    for (int i = 0; i < 4; i++) {
      setButton(i, false, getFireButtonTopics());
    }
  }

  // Maps indexes 0 to 3 to Button1 through Button4 and their topics. Any other index is ignored
  // without error. The property is set before the topic fires, so listeners see the new property
  // value.
  public void setButton(int idx, boolean v, boolean fireEvent) {
    final Property btn;
    final Topic topic;
    switch (idx) {
      case 0:
        btn = BEmalyticsRoomSwitchProxyExtActor.Button1;
        topic = fireEvent ? BEmalyticsRoomSwitchProxyExtActor.EventButton1 : null;
        break;
      case 1:
        btn = BEmalyticsRoomSwitchProxyExtActor.Button2;
        topic = fireEvent ? BEmalyticsRoomSwitchProxyExtActor.EventButton2 : null;
        break;
      case 2:
        btn = BEmalyticsRoomSwitchProxyExtActor.Button3;
        topic = fireEvent ? BEmalyticsRoomSwitchProxyExtActor.EventButton3 : null;
        break;
      case 3:
        btn = BEmalyticsRoomSwitchProxyExtActor.Button4;
        topic = fireEvent ? BEmalyticsRoomSwitchProxyExtActor.EventButton4 : null;
        break;
      default:
        return;
    }
    setBoolean(btn, v, null);
    if (topic != null) {
      fire(topic, BBoolean.make(v), null);
    }
  }

  @Override
  public void childParented(Property property, BValue value, Context context) {
    // Auto-indexing happens only while running, so components loaded with a station keep their
    // stored index. It runs before the component is added to its list, so the new component does
    // not count as occupying a slot.
    if (isRunning() && value instanceof BActorComponent) {
      autoIndex((BActorComponent) value);
    }
    if (value instanceof BActorText) {
      this.textList.add((BActorText) value);
    } else if (value instanceof BActorLED) {
      this.ledList.add((BActorLED) value);
    } else if (value instanceof BActorRealValue) {
      this.realValueList.add((BActorRealValue) value);
    }
  }

  @Override
  public void childUnparented(Property property, BValue value, Context context) {
    // Removal uses list equality, and a component that was never added is ignored.
    if (value instanceof BActorText) {
      this.textList.remove(value);
    } else if (value instanceof BActorLED) {
      this.ledList.remove(value);
    } else if (value instanceof BActorRealValue) {
      this.realValueList.remove(value);
    }
  }

  @Override
  public BReadWriteMode getMode() {
    // The mode is always read-write, whatever the point type, so doWrite and doRead are both in
    // use.
    return BReadWriteMode.readWrite;
  }

  // Real values and LEDs get a slot from 1 to 4, and texts an index from 0 to 9. Events
  // propagation is switched off during each setIndex and switched back on afterwards.
  public void autoIndex(BActorComponent actorComponent) {
    if (actorComponent instanceof BActorRealValue) {
      BActorRealValue rv = (BActorRealValue) actorComponent;
      final int emptyIndex = findEmptyIndex(realValueList, 1, 4);
      rv.setEventsPropagation(false);
      rv.setIndex(emptyIndex);
      rv.setEventsPropagation(true);
    } else if (actorComponent instanceof BActorText) {
      BActorText text = (BActorText) actorComponent;
      final int emptyIndex = findEmptyIndex(textList, 0, 9);
      text.setEventsPropagation(false);
      text.setIndex(emptyIndex);
      text.setEventsPropagation(true);
    } else if (actorComponent instanceof BActorLED) {
      BActorLED led = (BActorLED) actorComponent;
      final int emptyIndex = findEmptyIndex(ledList, 1, 4);
      led.setEventsPropagation(false);
      led.setIndex(emptyIndex);
      led.setEventsPropagation(true);
    }
  }

  // Marks every index from minIdx to maxIdx as free, then marks the indexes used by existing
  // components. It returns the first free key in the map's iteration order. When every index is
  // taken it returns minIdx, so a fifth LED gets index 1 and shares that slot with the LED already
  // there.
  private <T extends BActorComponent> int findEmptyIndex(List<T> existingComponents, int minIdx, int maxIdx) {
    Map<Integer, Boolean> indexes = new HashMap<>(maxIdx);
    for (int i = minIdx; i < maxIdx + 1; i++) {
      indexes.put(i, false);
    }
    existingComponents.forEach(t -> {
      // An existing component whose index lies outside the range only adds an extra taken key and
      // does not affect the result.
      Boolean b = indexes.put(t.getIndex(), true);
    });
    for (Map.Entry<Integer, Boolean> entry : indexes.entrySet()) {
      if (!entry.getValue()) return entry.getKey();
    }
    return minIdx;
  }

}
