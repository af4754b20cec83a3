package com.norlaria.emalyticsRoom.shading;

import com.norlaria.emalyticsRoom.util.Resources;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

/**
 * Base for shading automatics. It publishes a position and rotation pair, both in percent, and
 * hands it to the priority controller, which must be the parent component of this automatic's
 * parent. With any other ancestor, updates and go calls are silently dropped. Outputs start with
 * null status, which marks them as unset rather than 0 %.
 */
@NiagaraType
@NiagaraProperties({
		@NiagaraProperty(name = "outPosition", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.0, BStatus.nullStatus)", 
						 flags=9, facets= @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")")),
		@NiagaraProperty(name = "outRotation", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.0, BStatus.nullStatus)", 
						 flags=9, facets= @Facet(name = "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")")),
		@NiagaraProperty(name = "enable", type = "BStatusBoolean", defaultValue = "new BStatusBoolean(false)", flags = 8),
		@NiagaraProperty(name = "trigger", type = "BStatusBoolean", defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)")
		})
@NiagaraAction(
   name = "go"
)
public class BAutomaticBase extends BComponent {
	/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
	
	////////////////////////////////////////////////////////////////
	// Property "outPosition"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the <i>outPosition</i> property.
	 */
	public static final Property outPosition = newProperty(9, new BStatusNumeric(0.0, BStatus.nullStatus), BFacets.make("units", BUnit.getUnit("percent")));;
	
	/**
	 * Get the <i>outPosition</i> property.
	 */
	public BStatusNumeric getOutPosition() { return (BStatusNumeric)get(outPosition); }
	
	/**
	 * Set the <i>outPosition</i> property.
	 */
	public void setOutPosition(BStatusNumeric v) { set(outPosition, v, null); }
	
	////////////////////////////////////////////////////////////////
	// Property "outRotation"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the <i>outRotation</i> property.
	 */
	public static final Property outRotation = newProperty(9, new BStatusNumeric(0.0, BStatus.nullStatus), BFacets.make("units", BUnit.getUnit("percent")));;
	
	/**
	 * Get the <i>outRotation</i> property.
	 */
	public BStatusNumeric getOutRotation() { return (BStatusNumeric)get(outRotation); }
	
	/**
	 * Set the <i>outRotation</i> property.
	 */
	public void setOutRotation(BStatusNumeric v) { set(outRotation, v, null); }
	
	////////////////////////////////////////////////////////////////
	// Property "enable"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the <i>enable</i> property.
	 */
	public static final Property enable = newProperty(8, new BStatusBoolean(false), null);;
	
	/**
	 * Get the <i>enable</i> property.
	 */
	public BStatusBoolean getEnable() { return (BStatusBoolean)get(enable); }
	
	/**
	 * Set the <i>enable</i> property.
	 */
	public void setEnable(BStatusBoolean v) { set(enable, v, null); }
	
	////////////////////////////////////////////////////////////////
	// Property "trigger"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the <i>trigger</i> property.
	 */
	public static final Property trigger = newProperty(0, new BStatusBoolean(false, BStatus.nullStatus), null);;
	
	/**
	 * Get the <i>trigger</i> property.
	 */
	public BStatusBoolean getTrigger() { return (BStatusBoolean)get(trigger); }
	
	/**
	 * Set the <i>trigger</i> property.
	 */
	public void setTrigger(BStatusBoolean v) { set(trigger, v, null); }
	
	////////////////////////////////////////////////////////////////
	// Action "go"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the <i>go</i> action.
	 */
	public static final Action go = newAction(0, null);
	
	/**
	 * Invoke the <i>go</i> action.
	 */
	public void go() { invoke(go, null, null); }
	
	////////////////////////////////////////////////////////////////
	// Type
	////////////////////////////////////////////////////////////////
	
	@Override
	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BAutomaticBase.class);
	
	/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
	
	
	/* Lets the priority controller process this automatic. */
	public void doGo() {
		// This is a no-op when no BSunshadePriorityCtrl sits two levels up.
		callGoOnPrioCtrl();
	}

	/**
	 * Set position and rotation values to null.
	 */
	public void setPosRotNull() {
		// The 0.0 carries no meaning here; only the null status matters. Each setter fires
		// changed(), so the controller is updated once per output.
		setOutPosition(new BStatusNumeric(0.0 , BStatus.nullStatus));
		setOutRotation(new BStatusNumeric(0.0 , BStatus.nullStatus));
	}
	
	/**
	 * Set position and rotation values.
	 * 
	 * @param pos     The new position value
	 * @param rot     The new rotation value
	 */
	public void setPosRotValues(double pos, double rot) {
		// Each setter fires changed() and an update of the controller, the first one while
		// rotation still holds its old value. go() runs only after both values are written.
		setOutPosition(new BStatusNumeric(pos));
		setOutRotation(new BStatusNumeric(rot));
		go();	// writes the outputs to the priority controller
	}

	// changed() ignores everything before the component runs, so the stored outputs are pushed
	// once at start.
	@Override
	public void started() throws Exception {
		go();	// writes the outputs to the priority controller
	}
	
	/**
	 * Invokes go on an active trigger while enabled and updates
	 * the priority controller when the outputs change.
	 */
	@Override
	public void changed(Property property, Context context) {

		// Events during loading are ignored; started() covers the initial state.
		if (!isRunning()) return;

		if (property == BAutomaticBase.trigger) {
		   // Trigger and enable must both have non-null status and be true. A true value with null
		   // status counts as false.
		   if (!getTrigger().getStatus().isNull() && getTrigger().getValue() && !getEnable().getStatus().isNull() && getEnable().getValue()) {
		   	go();
		   }
		} else if (property == BAutomaticBase.outPosition || property == BAutomaticBase.outRotation) {
				updatePrioCtrl();
		}
	}
	
	@Override
	public BIcon getIcon() {
		return Resources.PXC_LOGO_ICON;
	}
	
	/**
	 * Updates the priority controller.
	 */
	private void updatePrioCtrl() {
		// The controller is looked up on every call rather than cached, so moving this automatic
		// takes effect at once.
		BComponent parent = getParent().getParentComponent();
		if(!(parent instanceof BSunshadePriorityCtrl)) return;
		BSunshadePriorityCtrl autoCtrl = (BSunshadePriorityCtrl) parent;
		autoCtrl.update();
	}
	
	/**
	 * Calls priority controller.
	 */
	public void callGoOnPrioCtrl() {
		// Same lookup as updatePrioCtrl, but the controller is handed this automatic so it can
		// process its request.
		BComponent parent = getParent().getParentComponent();
		if(!(parent instanceof BSunshadePriorityCtrl)) return;
		BSunshadePriorityCtrl autoCtrl = (BSunshadePriorityCtrl) parent;
		autoCtrl.doGo(this);
	}
}
