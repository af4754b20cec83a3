/*
 * Turns changes of a status boolean input into separate events: validity transitions, true and
 * false edges, and a short or long label for each true pulse. While running, each change to input
 * goes through checkInput, which compares the new status with the remembered previous one and
 * fires the matching topics. A true value schedules a ticket for shortDuration that invokes the
 * hidden timerExpired action. If input falls to false before the ticket expires, the pulse is
 * reported as short; otherwise the expiry reports it as long. Invalid input and stopping both
 * cancel any pending ticket.
 */
package com.norlaria.emalyticshvac.util;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraTopic;
import javax.baja.nre.annotations.NiagaraTopics;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BValue;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperties({
        @NiagaraProperty(
            name = "input"
            , type = "BStatusBoolean"
            , defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)"
            , flags = Flags.SUMMARY | Flags.TRANSIENT
        )
        , @NiagaraProperty(
                name = "shortDuration"
                , type = "BRelTime"
                , defaultValue = "BRelTime.makeSeconds(1)"
                , facets = @Facet(
                        name = "BFacets.SHOW_MILLISECONDS"
                        , value = "BBoolean.TRUE"
                )
            )
})
@NiagaraAction(
        name = "timerExpired"
        , flags = Flags.HIDDEN
)
@NiagaraTopics({
        // isShort and isLong fire at most once per ticket, because each path that fires either one
        // also clears the ticket.
        @NiagaraTopic(name = "isShort", flags = Flags.SUMMARY)
        , @NiagaraTopic(name = "isLong", flags = Flags.SUMMARY)
        , @NiagaraTopic(name = "isTrue")
        , @NiagaraTopic(name = "isFalse")
        , @NiagaraTopic(name = "isValid")
        , @NiagaraTopic(name = "isInvalid")

})
public class BStatusBooleanEvents  extends BComponent {

//-
//- Property: input
//-
    public static final Property input = newProperty(Flags.SUMMARY|Flags.TRANSIENT, new BStatusBoolean(false, BStatus.nullStatus), null);
    public BStatusBoolean getInput() { return (BStatusBoolean)get(input); }
    public void setInput(BStatusBoolean v) { set(input, v, null); }

//-
//- Property: shortDuration
//-
    public static final Property shortDuration = newProperty(0, BRelTime.makeSeconds(1), BFacets.make(BFacets.SHOW_MILLISECONDS,BBoolean.TRUE));
    public BRelTime getShortDuration() { return (BRelTime)get(shortDuration); }
    public void setShortDuration(BRelTime v) { set(shortDuration, v, null); }

//-
//- Action: timerExpired
//-
  public static final Action timerExpired = newAction(Flags.HIDDEN, null);
  public void timerExpired() { invoke(timerExpired, null, null); }

//-
//- Topic: isShort
//-
    public static final Topic isShort = newTopic(Flags.SUMMARY, null);
    public void fireIsShort(BValue event) { fire(isShort, event, null); }

//-
//- Topic: isLong
//-
    public static final Topic isLong = newTopic(Flags.SUMMARY, null);
    public void fireIsLong(BValue event) { fire(isLong, event, null); }

//-
//- Topic: isTrue
//-
    public static final Topic isTrue = newTopic(0, null);
    public void fireIsTrue(BValue event) { fire(isTrue, event, null); }

//-
//- Topic: isFalse
//-
    public static final Topic isFalse = newTopic(0, null);
    public void fireIsFalse(BValue event) { fire(isFalse, event, null); }

//-
//- Topic: isValid
//-
    public static final Topic isValid = newTopic(0, null);
    public void fireIsValid(BValue event) { fire(isValid, event, null); }

//-
//- Topic: isInvalid
//-
    public static final Topic isInvalid = newTopic(0, null);
    public void fireIsInvalid(BValue event) { fire(isInvalid, event, null); }




    //region Type

    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BStatusBooleanEvents.class);

    //endregion Type

    Clock.Ticket ticket;
    // Keeps a copy of the last input seen while running so that isValid and isInvalid fire only on
    // transitions, not on every update; it starts with null status.
    BStatusBoolean lastValue = new BStatusBoolean(false, BStatus.nullStatus);

    private static final BIcon icon = com.norlaria.common.Resources.PXC_LOGO_ICON;

    @Override
    public void started() throws Exception {
        super.started();
    }

    @Override
    public void stopped() throws Exception {
        super.stopped();
        stopTicket();
    }

    @Override
    public void changed(Property property, Context context) {
        super.changed(property, context);
        // Changes made while the component is not running are ignored, so lastValue stays as it
        // was until the first change after start.
        if (!isRunning())
            return;

        if (property == input)
            checkInput();
    }

    @Override
    public BIcon getIcon() {
        return icon;
    }

    // a true input starts the ticket; falling back to false before it expires counts as a short pulse
    private void checkInput()
    {
        // An invalid input cancels pulse timing, so a true that goes invalid and later comes back
        // false yields neither isShort nor isLong.
        if(!getInput().getStatus().isValid()) {
            if (lastValue.getStatus().isValid())
                fireIsInvalid(null);
            lastValue.copyFrom(getInput());
            stopTicket();
            return;
        }

        if (getInput().getStatus().isValid())
        {
            if(!lastValue.getStatus().isValid()) {
                lastValue.copyFrom(getInput());
                fireIsValid(null);
            }
            else
                lastValue.copyFrom(getInput());

            // Each valid true update that reaches here restarts the ticket, so pulse length is
            // measured from the latest true update.
            if(getInput().getValue()) {
                fireIsTrue(null);
                startTicket();
            }   else {
                fireIsFalse(null);
                // With shortDuration of 1 s, true at 0 s and false at 0.4 s finds the ticket still
                // pending and fires isShort. A false at 1.5 s finds the ticket already cleared by
                // doTimerExpired, which fired isLong, so isShort is not fired.
                if(ticket != null && !ticket.isExpired())
                    fireIsShort(null);
                stopTicket();
            }
        }
    }

    // Runs when the ticket from startTicket expires, and clears the ticket before firing isLong so
    // that the later false edge is not also counted as short.
    public void doTimerExpired() {
        if (!getInput().getStatus().isValid())
            return;

        stopTicket();
        fireIsLong(null);
    }

    private void startTicket()
    {
        stopTicket();
        // Clock.schedule invokes the timerExpired action on this component after shortDuration.
        // The returned ticket is kept so checkInput can test isExpired and stopTicket can cancel
        // it.
        ticket = Clock.schedule(this, getShortDuration(), timerExpired, null);
    }

    private void stopTicket(){
        if(ticket != null)
            ticket.cancel();
        ticket = null;
    }


}
