package com.norlaria.emalyticshvac.ext;

import com.norlaria.common.Resources;
import com.tridium.util.ContextThread;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.logging.Logger;

import javax.baja.control.BPointExtension;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Action;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Point extension that records a manual commissioning check for its point. It holds whether the
 * point was found OK, when that was last set and by whom, and a free-text note. It does nothing
 * when the point executes.
 */
@NiagaraType
@NiagaraProperties({
   @NiagaraProperty(
      name = "checked",
      type = "boolean",
      defaultValue = "false",
      facets = {
         @Facet(
            name = "\"trueText\"",
            value = "\"Ok\""
         ),
         @Facet(
            name = "\"falseText\"",
            value = "\"Not OK\""
         )
      }
   ),
   @NiagaraProperty(
      name = "date",
      type = "String",
      defaultValue = "",
      flags = Flags.READONLY
   ),
   @NiagaraProperty(
      name = "user",
      type = "String",
      defaultValue = "",
      flags = Flags.READONLY
   ),
   @NiagaraProperty(
      name = "info",
      type = "String",
      defaultValue = ""
   )
})
@NiagaraActions({
   // checkOk and checkNotOk set checked and stamp date and user. writeInfo replaces info with its
   // argument.
   @NiagaraAction(
      name = "checkOk"
   ),
   @NiagaraAction(
      name = "checkNotOk"
   ),
   @NiagaraAction(
      name = "writeInfo",
      parameterType = "BString",
      defaultValue = "BString.DEFAULT"
   )
})
public final class BCommissioningExt extends BPointExtension
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
/*@ $com.norlaria.emalyticshvac.ext.BCommissioningExt(3177277573)1.0$ @*/

////////////////////////////////////////////////////////////////
// Property "checked"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code checked} property.
   * @see com.norlaria.emalyticshvac.ext.BCommissioningExt#getChecked
   * @see com.norlaria.emalyticshvac.ext.BCommissioningExt#setChecked
   */
  public static final Property checked = newProperty(0, false,BFacets.make(BFacets.make("trueText","Ok"), BFacets.make("falseText","Not OK")));
  
  /**
   * Get the {@code checked} property.
   * @see com.norlaria.emalyticshvac.ext.BCommissioningExt#checked
   */
  public boolean getChecked() { return getBoolean(checked); }
  
  /**
   * Set the {@code checked} property.
   * @see com.norlaria.emalyticshvac.ext.BCommissioningExt#checked
   */
  public void setChecked(boolean v) { setBoolean(checked, v, null); }

////////////////////////////////////////////////////////////////
// Property "date"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code date} property.
   * @see com.norlaria.emalyticshvac.ext.BCommissioningExt#getDate
   * @see com.norlaria.emalyticshvac.ext.BCommissioningExt#setDate
   */
  public static final Property date = newProperty(Flags.READONLY, "",null);
  
  /**
   * Get the {@code date} property.
   * @see com.norlaria.emalyticshvac.ext.BCommissioningExt#date
   */
  public String getDate() { return getString(date); }
  
  /**
   * Set the {@code date} property.
   * @see com.norlaria.emalyticshvac.ext.BCommissioningExt#date
   */
  public void setDate(String v) { setString(date, v, null); }

////////////////////////////////////////////////////////////////
// Property "user"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code user} property.
   * @see com.norlaria.emalyticshvac.ext.BCommissioningExt#getUser
   * @see com.norlaria.emalyticshvac.ext.BCommissioningExt#setUser
   */
  public static final Property user = newProperty(Flags.READONLY, "",null);
  
  /**
   * Get the {@code user} property.
   * @see com.norlaria.emalyticshvac.ext.BCommissioningExt#user
   */
  public String getUser() { return getString(user); }
  
  /**
   * Set the {@code user} property.
   * @see com.norlaria.emalyticshvac.ext.BCommissioningExt#user
   */
  public void setUser(String v) { setString(user, v, null); }

////////////////////////////////////////////////////////////////
// Property "info"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code info} property.
   * @see com.norlaria.emalyticshvac.ext.BCommissioningExt#getInfo
   * @see com.norlaria.emalyticshvac.ext.BCommissioningExt#setInfo
   */
  public static final Property info = newProperty(0, "",null);
  
  /**
   * Get the {@code info} property.
   * @see com.norlaria.emalyticshvac.ext.BCommissioningExt#info
   */
  public String getInfo() { return getString(info); }
  
  /**
   * Set the {@code info} property.
   * @see com.norlaria.emalyticshvac.ext.BCommissioningExt#info
   */
  public void setInfo(String v) { setString(info, v, null); }

////////////////////////////////////////////////////////////////
// Action "checkOk"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code checkOk} action.
   * @see com.norlaria.emalyticshvac.ext.BCommissioningExt#checkOk()
   */
  public static final Action checkOk = newAction(0,null);
  
  /**
   * Invoke the {@code checkOk} action.
   * @see com.norlaria.emalyticshvac.ext.BCommissioningExt#checkOk
   */
  public void checkOk() { invoke(checkOk, null, null); }

////////////////////////////////////////////////////////////////
// Action "checkNotOk"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code checkNotOk} action.
   * @see com.norlaria.emalyticshvac.ext.BCommissioningExt#checkNotOk()
   */
  public static final Action checkNotOk = newAction(0,null);
  
  /**
   * Invoke the {@code checkNotOk} action.
   * @see com.norlaria.emalyticshvac.ext.BCommissioningExt#checkNotOk
   */
  public void checkNotOk() { invoke(checkNotOk, null, null); }

////////////////////////////////////////////////////////////////
// Action "writeInfo"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code writeInfo} action.
   * @see com.norlaria.emalyticshvac.ext.BCommissioningExt#writeInfo(BString parameter)
   */
  public static final Action writeInfo = newAction(0,BString.DEFAULT,null);
  
  /**
   * Invoke the {@code writeInfo} action.
   * @see com.norlaria.emalyticshvac.ext.BCommissioningExt#writeInfo
   */
  public void writeInfo(BString parameter) { invoke(writeInfo, parameter, null); }

//region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCommissioningExt.class);

//endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  
  private Logger log = null;

  private final String propName = "outScaled";
  public void doCheckOk(Context cx)
  {
    setCheckValue(true, cx);
  }

  public void doCheckNotOk(Context cx)
  {
    setCheckValue(false, cx);
  }

  // The parameter info hides the static info slot inside this method; setInfo still writes the
  // slot.
  public void doWriteInfo(BString info)
  {
    setInfo(info.getString());
  }

  // Prefills the writeInfo dialog with the current info text, so the user edits the existing note
  // instead of starting from BString.DEFAULT.
  @Override
  public BValue getActionParameterDefault(Action action)
  {
    if (action == writeInfo)
    {
      return BString.make(getInfo());
    }

    return super.getActionParameterDefault(action);
  }

  // Left empty: the check state changes only through the actions and edits to checked, never from
  // the point's value.
  @Override
  public void onExecute(BStatusValue bStatusValue, Context context)
  {
  }

  @Override
  public void changed(Property p, Context cx)
  {
    // Skipped while not running, so a saved checked value restored on load does not overwrite the
    // saved date and user.
    if (!isRunning())
    {
      return;
    }

    // Editing checked directly takes the same path as the actions, so date and user are stamped
    // either way.
    if (p == checked)
    {
      if (getChecked())
      {
        doCheckOk(cx);
      }
      else
      {
        doCheckNotOk(cx);
      }
    }
  }


  @Override
  public BIcon getIcon()
  {
    return Resources.PXC_LOGO_ICON;
  }

  private void setCheckValue(boolean val, Context cx)
  {
    // setChecked fires changed, which calls back into this method with the same value. This guard
    // stops that nested call from writing checked again, so the cycle ends after one round.
    if (getChecked() != val)
    {
      // setChecked passes no context, so the nested pass through changed stamps date and user from
      // the thread's context or not at all. This outer pass then stamps them again using cx.
      setChecked(val);
    }

    // Local time in the station's default zone, on a 24-hour clock, to the second, with no zone
    // suffix.
    DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    setDate(LocalDateTime.now().format(formatter));

    Context context = cx;
    // An action invoked from Java code passes a null context, but a ContextThread may still carry
    // the caller's context.
    if (context == null && Thread.currentThread() instanceof ContextThread)
    {
      context = ((ContextThread)Thread.currentThread()).getContext();
    }

    // With no context at all, user keeps its previous value while date is still updated, so the
    // two can describe different checks.
    if (context != null)
    {
      setUser(context.getUser().getUsername());
    }
  }
}
