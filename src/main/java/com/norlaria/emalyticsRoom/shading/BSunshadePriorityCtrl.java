/*
 * Picks one sunshade command from several automatic child components by slot order and publishes
 * it as this component's position, rotation and winner index. update() scans the BAutomaticBase
 * children and takes the first whose position and rotation outputs are both non-null. It copies
 * those outputs and records the winner both as a one-based index and in a private field. It runs
 * on start and whenever children are added, removed or reordered. A change of the index to a
 * positive value fires the go action, and doGo(BAutomaticBase) lets only the current winner fire
 * it again.
 */
package com.norlaria.emalyticsRoom.shading;

import com.norlaria.emalyticsRoom.util.Resources;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

@NiagaraType
@NiagaraProperties
(
	{
		@NiagaraProperty
		(
				name = "position",
				type = "BStatusNumeric",
				defaultValue = "new BStatusNumeric(0.0)",
				flags = 11,
				facets = @Facet(name= "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")")
		),
		@NiagaraProperty
		(	
				name = "rotation",
				type = "BStatusNumeric",
				defaultValue = "new BStatusNumeric(0.0)",
				flags = 11,
				facets = @Facet(name= "BFacets.UNITS", value = "BUnit.getUnit(\"percent\")")
		)
		,
		@NiagaraProperty
		(	
				name = "activeAutomatic",
				type = "int",
				defaultValue = "0",
				flags = 11
		)
		
	}
)
@NiagaraAction(name = "go")
public class BSunshadePriorityCtrl 
	extends BComponent
{
	/*+----------------------------------------------------------------+
	  + POSITION                                                       +
	  +----------------------------------------------------------------+*/
	//<editor-fold defaultstate="collapsed" description="POSITION">
	
	/** Constructor; required for introspection. */
	public BSunshadePriorityCtrl()
	{
	}

	/** Slot for the <code>position</code> property. */
	public static final Property position = newProperty(11, new BStatusNumeric(0.0), BFacets.make("units", BUnit.getUnit("percent")));
	

	
	/** Get the <code>position</code> property.
	 *	 */
	public BStatusNumeric getPosition() { return (BStatusNumeric)get(position); }
	
	/** Set the <code>position</code> property.
	 *	 */
	public void setPosition(BStatusNumeric v) {  set(position, v, null); }
	
	//</editor-fold>
	/*+----------------------------------------------------------------+
	  + POSITION                                                       +
	  +----------------------------------------------------------------+*/
	
	/*+----------------------------------------------------------------+
	  + ROTATION                                                       +
	  +----------------------------------------------------------------+*/
	//<editor-fold defaultstate="collapsed" description="ROTATION">

	/** Slot for the <code>rotation</code> property. */
	public static final Property rotation = newProperty(11, new BStatusNumeric(0.0), BFacets.make("units", BUnit.getUnit("percent")));
	

	
	/** Get the <code>rotation</code> property.
	 *	 */
	public BStatusNumeric getRotation() { return (BStatusNumeric)get(rotation); }
	
	/** Set the <code>rotation</code> property.
	 *	 */
	public void setRotation(BStatusNumeric v) {  set(rotation, v, null); }
	
	//</editor-fold>
	/*+----------------------------------------------------------------+
	  + ROTATION                                                       +
	  +----------------------------------------------------------------+*/
	
	/*+----------------------------------------------------------------+
	  + ACTIVEAUTOMATIC                                                       +
	  +----------------------------------------------------------------+*/
	//<editor-fold defaultstate="collapsed" description="ACTIVEAUTOMATIC">

	/** Slot for the <code>activeAutomatic</code> property. */
	public static final Property activeAutomatic = newProperty(11, 0, null);
	

	
	/** Get the <code>activeAutomatic</code> property.
	 *	 */
	public int getActiveAutomatic() { return getInt(activeAutomatic); }
	
	/** Set the <code>activeAutomatic</code> property.
	 *	 */
	public void setActiveAutomatic(int v) {  setInt(activeAutomatic, v, null); }
	
	//</editor-fold>
	/*+----------------------------------------------------------------+
	  + ACTIVEAUTOMATIC                                                       +
	  +----------------------------------------------------------------+*/
	/*+------------------------------------------------------------+
   	  | slot definition : method                                   |
   	  +------------------------------------------------------------+ */
	public static final Action go = newAction(0, null);
	/**
	 * 	
	 *method: go 
	 */
	public void go()
	{
		// Invokes the go action slot instead of calling doGo() directly, so the call passes
		// through the component's action mechanism with no argument.
		invoke(go, null, null);
	}
	/*+**********************************************************************************************+
	  + Type                                                                                         +
	  +**********************************************************************************************+*/
	//<editor-fold defaultstate="collapsed" description="Type">
	@Override
	public Type getType()
	{
		return TYPE;
	}
	// Registers this class with the Niagara type system; getType() returns this instance.
	public static final Type TYPE = Sys.loadType(BSunshadePriorityCtrl.class);
	//</editor-fold>
	/*+**********************************************************************************************+
	  + Implementation                                                                               +
	  +**********************************************************************************************+*/
	//<editor-fold defaultstate="collapsed" description="Implementation">
	@Override
	public void started() throws Exception
	{
		// Makes the first selection once the component is running, since update() and changed()
		// ignore everything before that.
		update();
	}
	
	
	// Reacts only to activeAutomatic; position and rotation changes fire no action here.
	@Override
	public void changed(Property property, Context context)
	{
		// do not run before running / during deserialization
		if (!isRunning())
		{
			return;
		}
		// Only a change to a positive index fires go, so losing every winner (index set to 0)
		// fires nothing. Example: the winner moving from child 1 to child 3 changes the index from
		// 1 to 3 and fires go.
		if (property == activeAutomatic && getActiveAutomatic() > 0)
		{
			go();
		}
	}
	
	// A new child may outrank the current winner, or may be the first valid one.
	@Override
	public void added(Property p, Context cx)
	{
		update();
	}
	
	// A removed child may have been the current winner, so the choice is made again.
	@Override
	public void removed(Property p, BValue oldValue, Context cx)
	{
		update();
	}
	
	@Override
	public BIcon getIcon() { return Resources.PXC_LOGO_ICON; }
	
	// Priority follows slot order, so moving children can change which one wins.
	@Override
	public void reordered(Context cx)
	{
		update();
	}
		
	public void update()
	{
		// Add and remove events that arrive while loading come before started(), which makes the
		// first choice.
		if (!isRunning())
		{
			return;
		}
		
		// getChildren returns the children in slot order, so the earliest child with valid outputs
		// wins. Children of other types are left out of both the scan and the count.
		BAutomaticBase[] automatics = (BAutomaticBase[]) getChildren(BAutomaticBase.class);
		BAutomaticBase topAuto = null;
		int counter = 0;
		for (BAutomaticBase auto : automatics)
		{
			// The counter is incremented before the test, so it ends as the winner's one-based
			// place among the automatics. Example: for children [A null, B valid, C valid], B
			// wins, counter is 2 and activeAutomatic becomes 2.
			counter++;
			// Both outputs must be non-null; a child with only a valid position is passed over.
			if (!auto.getOutPosition().getStatus().isNull() && !auto.getOutRotation().getStatus().isNull())
			{
				topAuto = auto;
				break;
			}
		}
		
		if (topAuto == null)
		{
			
			// With no valid child, the existing status values are edited in place to 0 with null
			// status, and the index drops to 0.
			getPosition().setValue(0.0);
			getRotation().setValue(0.0);
			getPosition().setStatusNull(true);
			getRotation().setStatusNull(true);
			setActiveAutomatic(0);
			
			// Clearing the winner makes doGo(BAutomaticBase) ignore every caller until a child
			// wins again.
			activeAutomaticObj=null;
			return;
		}
		
		activeAutomaticObj = topAuto;
		
		getPosition().setStatusNull(false);
		getRotation().setStatusNull(false);
		getPosition().setValue(topAuto.getOutPosition().getValue());
		getRotation().setValue(topAuto.getOutRotation().getValue());
		
		// Set last, so when changed() fires go for a new index, position and rotation already hold
		// the winner's values.
		setActiveAutomatic(counter);
			
	}
	
	// The current winner, written only by update() and compared by identity in
	// doGo(BAutomaticBase).
	private BAutomaticBase activeAutomaticObj;
	
	// Lets a child ask to fire go again; only the current winner is heard, and every call made
	// before running or with no winner is ignored.
	public void doGo(BAutomaticBase automatic)
	{
		if (!isRunning() || activeAutomaticObj == null)
		{
			return;
		}
		
		if (automatic == activeAutomaticObj)
		{
			this.go();
		}
	}
	
	public void doGo(){}
	//</editor-fold>
}
