package com.norlaria.emalyticsIfSmi.control;

import java.util.logging.Logger;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BEmalyticsIfSmiBlindSwitch.
 * 
 * <p>long press = up, short press = down, 
 * <p>           or for 2 actuators: both down, both up
 * <p>Separate status with opposite output signals for separate top / bottom actor wiring
 */
@NiagaraType
@NiagaraProperties
({
  // Out and invertOutput always carry opposite values for separate top and bottom wiring.
  // invertInput holds the negated input. All three are written only from changed.
  @NiagaraProperty(
    name = "facets",
    type = "BFacets",
    defaultValue = "BFacets.makeBoolean()"
  ),
  @NiagaraProperty(
    name = "In",
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)",
    flags = Flags.SUMMARY
  ),
  @NiagaraProperty(
    name = "Out",
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)",
    flags = Flags.READONLY | Flags.SUMMARY
  ),
  @NiagaraProperty(
    name = "longPressDuration",
    type = "BRelTime",
    defaultValue = "BRelTime.makeSeconds(2)",
    flags = Flags.SUMMARY,
    facets=@Facet(name="BFacets.SHOW_MILLISECONDS",value="BBoolean.TRUE")
  ),
  @NiagaraProperty(
    name = "waitForLongPress",
    type = "boolean",
    defaultValue = "true"
  ),
  @NiagaraProperty(
    name = "invertInput",
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)",
    flags = Flags.READONLY | Flags.SUMMARY
  ),
  @NiagaraProperty(
    name = "invertOutput",
    type = "BStatusBoolean",
    defaultValue = "new BStatusBoolean(false, BStatus.nullStatus)",
    flags = Flags.READONLY | Flags.SUMMARY
  )
  
})

public class BEmalyticsIfSmiBlindSwitch
    extends BComponent {
  Logger logger = Logger.getLogger("emalyticsIfSmi");

//----------------------------------------------------------------
// Property Definitions
//----------------------------------------------------------------


  ////////////////////////////////////////////////////////////////
  // facets
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code facets} property.
   * @see #getFacets
   * @see #setFacets
   */
  public static final Property facets = newProperty(0, BFacets.makeBoolean(), null);
  
  /**
   * Get the {@code facets} property.
   * @see #facets
   */
  public BFacets getFacets() { return (BFacets)get(facets); }
  
  /**
   * Set the {@code facets} property.
   * @see #facets
   */
  public void setFacets(BFacets v) { set(facets, v, null); }

  ////////////////////////////////////////////////////////////////
  // In
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code In} property.
   * @see #getIn
   * @see #setIn
   */
  public static final Property In = newProperty(8, new BStatusBoolean(false, BStatus.nullStatus), null);
  
  /**
   * Get the {@code In} property.
   * @see #In
   */
  public BStatusBoolean getIn() { return (BStatusBoolean)get(In); }
  
  /**
   * Set the {@code In} property.
   * @see #In
   */
  public void setIn(BStatusBoolean v) { set(In, v, null); }

  ////////////////////////////////////////////////////////////////
  // Out
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code Out} property.
   * @see #getOut
   * @see #setOut
   */
  public static final Property Out = newProperty(9, new BStatusBoolean(false, BStatus.nullStatus), null);
  
  /**
   * Get the {@code Out} property.
   * @see #Out
   */
  public BStatusBoolean getOut() { return (BStatusBoolean)get(Out); }
  
  /**
   * Set the {@code Out} property.
   * @see #Out
   */
  public void setOut(BStatusBoolean v) { set(Out, v, null); }

  ////////////////////////////////////////////////////////////////
  // longPressDuration
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code longPressDuration} property.
   * @see #getLongPressDuration
   * @see #setLongPressDuration
   */
  public static final Property longPressDuration = newProperty(8, BRelTime.makeSeconds(2), BFacets.make("showMilliseconds",BBoolean.TRUE));
  
  /**
   * Get the {@code longPressDuration} property.
   * @see #longPressDuration
   */
  public BRelTime getLongPressDuration() { return (BRelTime)get(longPressDuration); }
  
  /**
   * Set the {@code longPressDuration} property.
   * @see #longPressDuration
   */
  public void setLongPressDuration(BRelTime v) { set(longPressDuration, v, null); }

  ////////////////////////////////////////////////////////////////
  // WaitForLongPress
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code waitForLongPress} property.
   * @see #getWaitForLongPress
   * @see #setWaitForLongPress
   */
  public static final Property waitForLongPress = newProperty(0, true, null);
  
  /**
   * Get the {@code waitForLongPress} property.
   * @see #waitForLongPress
   */
  public boolean getWaitForLongPress() { return getBoolean(waitForLongPress); }
  
  /**
   * Set the {@code waitForLongPress} property.
   * @see #waitForLongPress
   */
  public void setWaitForLongPress(boolean v) { setBoolean(waitForLongPress, v, null); }

  
  ////////////////////////////////////////////////////////////////
  // invertInput
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code invertInput} property.
   * @see #getInvertInput
   * @see #setInvertInput
   */
  public static final Property invertInput = newProperty(9, new BStatusBoolean(false, BStatus.nullStatus), null);
  
  /**
   * Get the {@code invertInput} property.
   * @see #invertInput
   */
  public BStatusBoolean getInvertInput() { return (BStatusBoolean)get(invertInput); }
  
  /**
   * Set the {@code invertInput} property.
   * @see #invertInput
   */
  public void setInvertInput(BStatusBoolean v) { set(invertInput, v, null); }

  ////////////////////////////////////////////////////////////////
  // invertOutput
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code invertOutput} property.
   * @see #getInvertOutput
   * @see #setInvertOutput
   */
  public static final Property invertOutput = newProperty(9, new BStatusBoolean(false, BStatus.nullStatus), null);
  
  /**
   * Get the {@code invertOutput} property.
   * @see #invertOutput
   */
  public BStatusBoolean getInvertOutput() { return (BStatusBoolean)get(invertOutput); }
  
  /**
   * Set the {@code invertOutput} property.
   * @see #invertOutput
   */
  public void setInvertOutput(BStatusBoolean v) { set(invertOutput, v, null); }


  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////
  
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmalyticsIfSmiBlindSwitch.class);

  
  // Time of the last press start in milliseconds. It stays 0 until the first press, so a release
  // seen before any press measures a very large duration and takes the long-press path with
  // lastValue false.
  long begin;
  long end;
  // Input value captured at press start. The release step reuses it because In has null status by
  // then.
  boolean lastValue;


  ////////////////////////////////////////////////////////////////
  // Property Changes
  ////////////////////////////////////////////////////////////////
  
  
  @Override
  public void changed(Property property, Context context) {
    super.changed(property, context);
    //Output changes
    if (isRunning()) {
      // Only changes of In while running drive the outputs. Every other property change just
      // passes to the superclass.
      if(property.equals(In)) {
        
        BStatus state = getIn().getStatus();
        //Status not null: press begins, set outputs immediately
        if(!(state.isNull() )){
          lastValue = getIn().getBoolean();
          // The negation of the input.
          setInvertInput(new BStatusBoolean(lastValue?false:true, BStatus.ok));
          begin = System.currentTimeMillis();
          setOut(new BStatusBoolean(lastValue , BStatus.ok));
          setInvertOutput(new BStatusBoolean(lastValue?false:true, BStatus.ok));
        }
        
        //Status changes to null: press ends
        else {
          
          // Duration is measured in wall-clock milliseconds.
          end = System.currentTimeMillis();
          
          long diff = end - begin; 
                    
          //If diff > longPressDuration, it was a long press
          
          if ((getLongPressDuration().getMillis() < diff) && getWaitForLongPress()){//long enough
            setOut(new BStatusBoolean((lastValue), BStatus.ok));
            setInvertOutput(new BStatusBoolean(lastValue?false:true, BStatus.ok));
          }
          else {
            // Short press: Out drops to null status, while invertOutput keeps the value it got at
            // press start.
            setOut(new BStatusBoolean(false, BStatus.nullStatus));
          }
          
        }
      }
    }
  }

}
