package com.norlaria.emalyticshvac.ext;

import com.norlaria.common.Resources;
import com.norlaria.emalyticshvac.hvac.controller.BSystemOperatorFlex;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BSystemOperatorFlexExt belongs under a BSystemOperatorFlex.
 * This extension is used to associate a
 * warning state and alarm text 
 * 
 */
@NiagaraType
@NiagaraProperties({
		// Nothing in this class reads or writes these properties. They only hold the warning flag,
		// the reset setting and the alarm text for whatever uses the extension.
		@NiagaraProperty(
				name = "isWarning",
				type = "boolean",
				defaultValue = "false"),
		@NiagaraProperty(
				name = "allowResetMode",
				type = "boolean",
				defaultValue = "true"),
				@NiagaraProperty(
						name = "alarmText",
						type = "BString",
						defaultValue = "BString.DEFAULT")
		})
public class BSystemOperatorFlexExt extends BComponent {
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "isWarning"

  /**
   * Slot for the {@code isWarning} property.
   * @see #getIsWarning
   * @see #setIsWarning
   */
  public static final Property isWarning = newProperty(0, false, null);
  
  /**
   * Get the {@code isWarning} property.
   * @see #isWarning
   */
  public boolean getIsWarning() { return getBoolean(isWarning); }
  
  /**
   * Set the {@code isWarning} property.
   * @see #isWarning
   */
  public void setIsWarning(boolean v) { setBoolean(isWarning, v, null); }

  //endregion Property "isWarning"

  //region Property "allowResetMode"

  /**
   * Slot for the {@code allowResetMode} property.
   * @see #getAllowResetMode
   * @see #setAllowResetMode
   */
  public static final Property allowResetMode = newProperty(0, true, null);
  
  /**
   * Get the {@code allowResetMode} property.
   * @see #allowResetMode
   */
  public boolean getAllowResetMode() { return getBoolean(allowResetMode); }
  
  /**
   * Set the {@code allowResetMode} property.
   * @see #allowResetMode
   */
  public void setAllowResetMode(boolean v) { setBoolean(allowResetMode, v, null); }

  //endregion Property "allowResetMode"

  //region Property "alarmText"

  /**
   * Slot for the {@code alarmText} property.
   * @see #getAlarmText
   * @see #setAlarmText
   */
  public static final Property alarmText = newProperty(0, BString.DEFAULT, null);
  
  /**
   * Get the {@code alarmText} property.
   * @see #alarmText
   */
  public String getAlarmText() { return getString(alarmText); }
  
  /**
   * Set the {@code alarmText} property.
   * @see #alarmText
   */
  public void setAlarmText(String v) { setString(alarmText, v, null); }

  //endregion Property "alarmText"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSystemOperatorFlexExt.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

	public BIcon getIcon() {
		// This uses the same shared logo icon as the other extensions in this package.
		return Resources.PXC_LOGO_ICON;
	}

	@Override
	public boolean isParentLegal(BComponent parent) {
		// This component may only sit under a BSystemOperatorFlex. super.isParentLegal is not
		// consulted, so this single test alone decides where the extension can be placed, and any
		// other parent is rejected.
		return parent instanceof BSystemOperatorFlex;
	}

}
