package com.norlaria.emalyticshvac.conversion;

import com.tridium.kitControl.constants.BStringConst;
import com.tridium.kitIo.conv.BTabularConversion;

import java.util.logging.Logger;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BIcon;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A string constant whose value is the encoded form of a tabular conversion. The property and the
 * string output are kept in step in both directions: editing the property rewrites the string, and
 * setting the string rebuilds the property.
 */
@NiagaraType
@NiagaraProperty(
        name = "tabluarConversion",
        type = "BTabularConversion",
        defaultValue = "BTabularConversion.DEFAULT"
)
public class BTabularConversionString
        extends BStringConst
{
/*+ ------------------------------------------------------------ BEGIN MODULE proxy-accessors ----------------------------------------------------*/
/*- ------------------------------------------------------------ BEGIN MODULE proxy-accessors ----------------------------------------------------*/


  //region Property "tabluarConversion"

  /**
   * Slot for the {@code tabluarConversion} property.
   * @see #getTabluarConversion
   * @see #setTabluarConversion
   */
  public static final Property tabluarConversion = newProperty(0, BTabularConversion.DEFAULT, null);

  /**
   * Get the {@code tabluarConversion} property.
   * @see #setTabluarConversion
   */
  public BTabularConversion getTabluarConversion() { return (BTabularConversion)get(tabluarConversion); }

  /**
   * Set the {@code tabluarConversion} property.
   * @see #getTabluarConversion
   */
  public void setTabluarConversion(BTabularConversion v) { set(tabluarConversion, v, null); }

  //endregion Property "tabluarConversion"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTabularConversionString.class);

  //endregion Type

/*+ ------------------------------------------------------------ END MODULE proxy-accessors ----------------------------------------------------*/
/*- ------------------------------------------------------------ END MODULE proxy-accessors ----------------------------------------------------*/


  private static final BIcon icon = BIcon.make("module://emalyticsHVAC/icons/pxcLogo.png");
  private Logger log = Logger.getLogger(this.getClass().getSimpleName());


  //----------------------------------------------------------------------------------------------------------------------------------//
  //  - started()
  //----------------------------------------------------------------------------------------------------------------------------------//

  @Override
  public void started()
          throws Exception
  {
    super.started();
  }

  //----------------------------------------------------------------------------------------------------------------------------------//
  //  - changed()
  //----------------------------------------------------------------------------------------------------------------------------------//

  @Override
  public void changed(Property property, Context context)
  {
    // Changes made while the component is not running are ignored, so the property and the string
    // are only synchronised once it runs.
    if (!isRunning()) return;
    if (property == tabluarConversion)
    {
      // Pushes the new encoding into the string output. The doSet it calls then finds the
      // encodings equal and does not set the property again, which stops the changed and doSet
      // pair from looping.
      doSet(BString.make(getTabluarConversion().encodeToString()));
    }
  }


  /*
   * Updates the tabular conversion from the encoded string when it differs from the current one;
   * the super processing is always done, even if there is no change.
   */
  @Override
  public void doSet(BString value)
  {
    String cur = getTabluarConversion().encodeToString();
    String newStr = value.getString();
    // Only a differing string rebuilds the table. Without this guard, every doSet would set the
    // property, fire changed and call doSet again.
    if (!cur.equals(newStr))
    {
      setTabluarConversion(BTabularConversion.make(value.getString()));
    }
    // Runs even when nothing changed, so the constant's output always receives the value that was
    // set.
    super.doSet(value);
  }

  //----------------------------------------------------------------------------------------------------------------------------------//
  //  - icon()
  //----------------------------------------------------------------------------------------------------------------------------------//

  @Override
  public BIcon getIcon()
  {
    // One icon instance is shared by all instances.
    return icon;
  }
}
