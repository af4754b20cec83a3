package com.norlaria.emalyticshvac.util;

import com.norlaria.common.Resources;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BDouble;
import javax.baja.sys.BIcon;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A BNumericConst object with an option that allows to ignore input (invoke/link) changes.
 * The BNumericConst.doSet() method is overriden to consider the ignoreInput property. 
 */
@NiagaraType
@NiagaraProperty(
	name = "ignoreInput",
	type = "boolean",
	defaultValue = "false"
)
public class BNumericConst extends com.tridium.kitControl.constants.BNumericConst {
  //region Properties (start)
/*- <MetaDataGEN> - TAG IS USED BY THE EDITOR FOR CODE GENERATION - SHOULD ONLY BE MANUALLY EDITED IF ABSOLUTELY NECESSARY! -*/
  /*@ ignoreInput(type="boolean", defaultValue="false") */
  public static final Property ignoreInput = newProperty(0, false, null);
  /**
   * Checked on every set. Changing it leaves the current value untouched.
   */
  public boolean getIgnoreInput() {return getBoolean(ignoreInput);}
  public void setIgnoreInput(boolean v) {setBoolean(ignoreInput, v, null);}
  //endregion Properties (end)
   
//////////////////////////////////////////////////////////////////
// Component
//////////////////////////////////////////////////////////////////
  /*- <MetaDataGEN> - TAG IS USED BY THE EDITOR FOR CODE GENERATION - SHOULD ONLY BE MANUALLY EDITED IF ABSOLUTELY NECESSARY! -*/
  public Type getType() {return TYPE;}
  public static final Type TYPE = Sys.loadType(BNumericConst.class);

//////////////////////////////////////////////////////////////////
// Methods
//////////////////////////////////////////////////////////////////
  @Override
  public void doSet(BDouble value) {
  	// While ignoreInput is true, every set that reaches doSet, whether invoked or linked, is
  	// dropped and the current value stays. Clearing the flag does not replay values dropped
  	// earlier.
  	if (!getIgnoreInput()) {
	    super.doSet(value);
  	}
  }
  
  public BIcon getIcon() {
    return Resources.PXC_LOGO_ICON;
  }
}
