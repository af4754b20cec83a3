package com.norlaria.emalyticshvac.math;

import com.norlaria.common.Resources;
import com.tridium.kitControl.math.BMath;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BCurve can be used to calculate values on a curve defined by points<br>
 */
@NiagaraType
@NiagaraProperties({
		// points must be 2 to 9, one per pNX/pNY pair. p3 to p9 start hidden (flag 4) to match the
		// default of 2, and changed() shows or hides them.
		@NiagaraProperty(name = "points", type = "int", defaultValue = "2", facets = @Facet(name = "BFacets.makeInt(2", value = " 9)")),
		@NiagaraProperty(name = "value", type = "BStatusNumeric", defaultValue = "new BStatusNumeric(0.0, BStatus.ok)", flags = 8),
		@NiagaraProperty(name = "p1X", type = "double", defaultValue = "0"),
		@NiagaraProperty(name = "p1Y", type = "double", defaultValue = "0"),
		@NiagaraProperty(name = "p2X", type = "double", defaultValue = "1"),
		@NiagaraProperty(name = "p2Y", type = "double", defaultValue = "1"),
		@NiagaraProperty(name = "p3X", type = "double", defaultValue = "2", flags = 4),
		@NiagaraProperty(name = "p3Y", type = "double", defaultValue = "2", flags = 4),
		@NiagaraProperty(name = "p4X", type = "double", defaultValue = "3", flags = 4),
		@NiagaraProperty(name = "p4Y", type = "double", defaultValue = "3", flags = 4),
		@NiagaraProperty(name = "p5X", type = "double", defaultValue = "4", flags = 4),
		@NiagaraProperty(name = "p5Y", type = "double", defaultValue = "4", flags = 4),
		@NiagaraProperty(name = "p6X", type = "double", defaultValue = "5", flags = 4),
		@NiagaraProperty(name = "p6Y", type = "double", defaultValue = "5", flags = 4),
		@NiagaraProperty(name = "p7X", type = "double", defaultValue = "6", flags = 4),
		@NiagaraProperty(name = "p7Y", type = "double", defaultValue = "6", flags = 4),
		@NiagaraProperty(name = "p8X", type = "double", defaultValue = "7", flags = 4),
		@NiagaraProperty(name = "p8Y", type = "double", defaultValue = "7", flags = 4),
		@NiagaraProperty(name = "p9X", type = "double", defaultValue = "8", flags = 4),
		@NiagaraProperty(name = "p9Y", type = "double", defaultValue = "8", flags = 4)
})
public class BCurve
	extends BMath
{
  //region properties

  //region points
  /*[[BEGIN points
    {
    	"name": "points",
    	"type": "int",
    	"default": "2",
    	"facets": "BFacets.makeInt(2, 9)"
    } points]]*/
  public static final Property points = newProperty(0, 2, BFacets.make(BFacets.makeInt(2, 9))); //points
  /**
   * Get the {@code points} property.
   *
   * @see BCurve#points
   */
  public int getPoints() { return getInt(points); }
  /**
   * Set the {@code points} property.
   *
   * @see BCurve#points
   */
  public void setPoints(int v) { setInt(points, v, null); }
  //endregion points

  //region value
  /*[[BEGIN value
    {
    	"name": "value",
    	"type": "BStatusNumeric",
    	"default": "new BStatusNumeric(0.0, BStatus.ok)"
    } value]]*/
  public static final Property value = newProperty(8, new BStatusNumeric(0.0, BStatus.ok), null); //value
  /**
   * Get the {@code value} property.
   *
   * @see BCurve#value
   */
  public BStatusNumeric getValue() { return (BStatusNumeric)get(value); }
  /**
   * Set the {@code value} property.
   *
   * @see BCurve#value
   */
  public void setValue(BStatusNumeric v) { set(value, v, null); }
	//endregion value

  //region p1X
  /*[[BEGIN p1X
    {
    	"name": "p1X",
    	"type": "double",
    	"default": "0"
    } p1X]]*/
  public static final Property p1X = newProperty(0, 0, null); //p1X
  /**
   * Get the {@code p1X} property.
   *
   * @see BCurve#p1X
   */
  public double getP1X() { return getDouble(p1X); }
  /**
   * Set the {@code p1X} property.
   *
   * @see BCurve#p1X
   */
  public void setP1X(double v) { setDouble(p1X, v, null); }
	//endregion p1X

  //region p1Y
  /*[[BEGIN p1Y
    {
    	"name": "p1Y",
    	"type": "double",
    	"default": "0"
    } p1Y]]*/
  public static final Property p1Y = newProperty(0, 0, null); //p1Y
  /**
   * Get the {@code p1Y} property.
   *
   * @see BCurve#p1Y
   */
  public double getP1Y() { return getDouble(p1Y); }
  /**
   * Set the {@code p1Y} property.
   *
   * @see BCurve#p1Y
   */
  public void setP1Y(double v) { setDouble(p1Y, v, null); }
	//endregion p1Y

  //region p2X
  /*[[BEGIN p2X
    {
    	"name": "p2X",
    	"type": "double",
    	"default": "1"
    } p2X]]*/
  public static final Property p2X = newProperty(0, 1, null); //p2X
  /**
   * Get the {@code p2X} property.
   *
   * @see BCurve#p2X
   */
  public double getP2X() { return getDouble(p2X); }
  /**
   * Set the {@code p2X} property.
   *
   * @see BCurve#p2X
   */
  public void setP2X(double v) { setDouble(p2X, v, null); }
	//endregion p2X

  //region p2Y
  /*[[BEGIN p2Y
    {
    	"name": "p2Y",
    	"type": "double",
    	"default": "1"
    } p2Y]]*/
  public static final Property p2Y = newProperty(0, 1, null); //p2Y
  /**
   * Get the {@code p2Y} property.
   *
   * @see BCurve#p2Y
   */
  public double getP2Y() { return getDouble(p2Y); }
  /**
   * Set the {@code p2Y} property.
   *
   * @see BCurve#p2Y
   */
  public void setP2Y(double v) { setDouble(p2Y, v, null); }
	//endregion p2Y

  //region p3X
  /*[[BEGIN p3X
    {
    	"name": "p3X",
    	"type": "double",
    	"default": "2",
    	"flags": [
    		"hidden"
    	]
    } p3X]]*/
  public static final Property p3X = newProperty(4, 2, null); //p3X
  /**
   * Get the {@code p3X} property.
   *
   * @see BCurve#p3X
   */
  public double getP3X() { return getDouble(p3X); }
  /**
   * Set the {@code p3X} property.
   *
   * @see BCurve#p3X
   */
  public void setP3X(double v) { setDouble(p3X, v, null); }
	//endregion p3X

  //region p3Y
  /*[[BEGIN p3Y
    {
    	"name": "p3Y",
    	"type": "double",
    	"default": "2",
    	"flags": [
    		"hidden"
    	]
    } p3Y]]*/
  public static final Property p3Y = newProperty(4, 2, null); //p3Y
  /**
   * Get the {@code p3Y} property.
   *
   * @see BCurve#p3Y
   */
  public double getP3Y() { return getDouble(p3Y); }
  /**
   * Set the {@code p3Y} property.
   *
   * @see BCurve#p3Y
   */
  public void setP3Y(double v) { setDouble(p3Y, v, null); }
	//endregion p3Y

  //region p4X
  /*[[BEGIN p4X
    {
    	"name": "p4X",
    	"type": "double",
    	"default": "3",
    	"flags": [
    		"hidden"
    	]
    } p4X]]*/
  public static final Property p4X = newProperty(4, 3, null); //p4X
  /**
   * Get the {@code p4X} property.
   *
   * @see BCurve#p4X
   */
  public double getP4X() { return getDouble(p4X); }
  /**
   * Set the {@code p4X} property.
   *
   * @see BCurve#p4X
   */
  public void setP4X(double v) { setDouble(p4X, v, null); }
	//endregion p4X

  //region p4Y
  /*[[BEGIN p4Y
    {
    	"name": "p4Y",
    	"type": "double",
    	"default": "3",
    	"flags": [
    		"hidden"
    	]
    } p4Y]]*/
  public static final Property p4Y = newProperty(4, 3, null); //p4Y
  /**
   * Get the {@code p4Y} property.
   *
   * @see BCurve#p4Y
   */
  public double getP4Y() { return getDouble(p4Y); }
  /**
   * Set the {@code p4Y} property.
   *
   * @see BCurve#p4Y
   */
  public void setP4Y(double v) { setDouble(p4Y, v, null); }
	//endregion p4Y

  //region p5X
  /*[[BEGIN p5X
    {
    	"name": "p5X",
    	"type": "double",
    	"default": "4",
    	"flags": [
    		"hidden"
    	]
    } p5X]]*/
  public static final Property p5X = newProperty(4, 4, null); //p5X
  /**
   * Get the {@code p5X} property.
   *
   * @see BCurve#p5X
   */
  public double getP5X() { return getDouble(p5X); }
  /**
   * Set the {@code p5X} property.
   *
   * @see BCurve#p5X
   */
  public void setP5X(double v) { setDouble(p5X, v, null); }
	//endregion p5X

  //region p5Y
  /*[[BEGIN p5Y
    {
    	"name": "p5Y",
    	"type": "double",
    	"default": "4",
    	"flags": [
    		"hidden"
    	]
    } p5Y]]*/
  public static final Property p5Y = newProperty(4, 4, null); //p5Y
  /**
   * Get the {@code p5Y} property.
   *
   * @see BCurve#p5Y
   */
  public double getP5Y() { return getDouble(p5Y); }
  /**
   * Set the {@code p5Y} property.
   *
   * @see BCurve#p5Y
   */
  public void setP5Y(double v) { setDouble(p5Y, v, null); }
	//endregion p5Y

  //region p6X
  /*[[BEGIN p6X
    {
    	"name": "p6X",
    	"type": "double",
    	"default": "5",
    	"flags": [
    		"hidden"
    	]
    } p6X]]*/
  public static final Property p6X = newProperty(4, 5, null); //p6X
  /**
   * Get the {@code p6X} property.
   *
   * @see BCurve#p6X
   */
  public double getP6X() { return getDouble(p6X); }
  /**
   * Set the {@code p6X} property.
   *
   * @see BCurve#p6X
   */
  public void setP6X(double v) { setDouble(p6X, v, null); }
	//endregion p6X

  //region p6Y
  /*[[BEGIN p6Y
    {
    	"name": "p6Y",
    	"type": "double",
    	"default": "5",
    	"flags": [
    		"hidden"
    	]
    } p6Y]]*/
  public static final Property p6Y = newProperty(4, 5, null); //p6Y
  /**
   * Get the {@code p6Y} property.
   *
   * @see BCurve#p6Y
   */
  public double getP6Y() { return getDouble(p6Y); }
  /**
   * Set the {@code p6Y} property.
   *
   * @see BCurve#p6Y
   */
  public void setP6Y(double v) { setDouble(p6Y, v, null); }
	//endregion p6Y

  //region p7X
  /*[[BEGIN p7X
    {
    	"name": "p7X",
    	"type": "double",
    	"default": "6",
    	"flags": [
    		"hidden"
    	]
    } p7X]]*/
  public static final Property p7X = newProperty(4, 6, null); //p7X
  /**
   * Get the {@code p7X} property.
   *
   * @see BCurve#p7X
   */
  public double getP7X() { return getDouble(p7X); }
  /**
   * Set the {@code p7X} property.
   *
   * @see BCurve#p7X
   */
  public void setP7X(double v) { setDouble(p7X, v, null); }
	//endregion p7X

  //region p7Y
  /*[[BEGIN p7Y
    {
    	"name": "p7Y",
    	"type": "double",
    	"default": "6",
    	"flags": [
    		"hidden"
    	]
    } p7Y]]*/
  public static final Property p7Y = newProperty(4, 6, null); //p7Y
  /**
   * Get the {@code p7Y} property.
   *
   * @see BCurve#p7Y
   */
  public double getP7Y() { return getDouble(p7Y); }
  /**
   * Set the {@code p7Y} property.
   *
   * @see BCurve#p7Y
   */
  public void setP7Y(double v) { setDouble(p7Y, v, null); }
	//endregion p7Y

  //region p8X
  /*[[BEGIN p8X
    {
    	"name": "p8X",
    	"type": "double",
    	"default": "7",
    	"flags": [
    		"hidden"
    	]
    } p8X]]*/
  public static final Property p8X = newProperty(4, 7, null); //p8X
  /**
   * Get the {@code p8X} property.
   *
   * @see BCurve#p8X
   */
  public double getP8X() { return getDouble(p8X); }
  /**
   * Set the {@code p8X} property.
   *
   * @see BCurve#p8X
   */
  public void setP8X(double v) { setDouble(p8X, v, null); }
	//endregion p8X

  //region p8Y
  /*[[BEGIN p8Y
    {
    	"name": "p8Y",
    	"type": "double",
    	"default": "7",
    	"flags": [
    		"hidden"
    	]
    } p8Y]]*/
  public static final Property p8Y = newProperty(4, 7, null); //p8Y
  /**
   * Get the {@code p8Y} property.
   *
   * @see BCurve#p8Y
   */
  public double getP8Y() { return getDouble(p8Y); }
  /**
   * Set the {@code p8Y} property.
   *
   * @see BCurve#p8Y
   */
  public void setP8Y(double v) { setDouble(p8Y, v, null); }
	//endregion p8Y

  //region p9X
  /*[[BEGIN p9X
    {
    	"name": "p9X",
    	"type": "double",
    	"default": "8",
    	"flags": [
    		"hidden"
    	]
    } p9X]]*/
  public static final Property p9X = newProperty(4, 8, null); //p9X
  /**
   * Get the {@code p9X} property.
   *
   * @see BCurve#p9X
   */
  public double getP9X() { return getDouble(p9X); }
  /**
   * Set the {@code p9X} property.
   *
   * @see BCurve#p9X
   */
  public void setP9X(double v) { setDouble(p9X, v, null); }
	//endregion p9X

  //region p9Y
  /*[[BEGIN p9Y
    {
    	"name": "p9Y",
    	"type": "double",
    	"default": "8",
    	"flags": [
    		"hidden"
    	]
    } p9Y]]*/
  public static final Property p9Y = newProperty(4, 8, null); //p9Y
  /**
   * Get the {@code p9Y} property.
   *
   * @see BCurve#p9Y
   */
  public double getP9Y() { return getDouble(p9Y); }
  /**
   * Set the {@code p9Y} property.
   *
   * @see BCurve#p9Y
   */
  public void setP9Y(double v) { setDouble(p9Y, v, null); }
	//endregion p9Y

	//endregion properties

  @Override
  public Type getType() {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BCurve.class);

  private final Logger log = Logger.getLogger("BCurve");


  @Override
  public void changed(Property property, Context context) {
    // Returns before super.changed. An edit to points made before the component runs does not
    // update point visibility.
    if (!isRunning()) {
      return;
    }
    super.changed(property, context);

    //points property changed
    //desired behaviour: if points change, all properties that are over the
    // n_points property should be hidden.
    if (property.equals(points)) {
      // Example: points = 4 shows p1X to p4Y and hides p5X to p9Y.
      for (Property prop : getProperties()) {
        // only point properties (pNX / pNY) have a digit as second character
        if (Character.isDigit(prop.getName().charAt(1))) {
          String number = prop.getName().substring(1, 2);
          if (Integer.parseInt(number) > getPoints()) {
            // OR and AND-NOT change only bit 4, the hidden flag used in the slot definitions, and
            // keep the slot's other flags.
            setFlags(prop, getFlags(prop) | 4);
          } else {
            setFlags(prop, getFlags(prop) & ~4);
          }
        } else {
          continue;
        }

      }
    }
  }


  // Piecewise linear interpolation through the first points pairs, using the first segment whose
  // right X is at or above the input. X values are expected to rise: a segment whose X falls is
  // never chosen. Example: with (0,0), (10,100), (20,50) and input 15, the result is 100 + (15 -
  // 10) * ((50 - 100) / (20 - 10)) = 75.
  public void onExecute(BStatusValue output, Context cx) {
    log.fine("entered onExecute()");

    BStatusNumeric out = (BStatusNumeric) output;
    double inVal = getValue().getValue();
    BStatus inStatus = getValue().getStatus();
    // Status is set first so every return below keeps the propagated input status; only the catch
    // replaces it.
    out.setStatus(propagate(inStatus));

    try {
      // iterate over all possible properties and find the line where the value applies
      for (int i = 1; i < getPoints(); i++) {
        if (log.isLoggable(Level.FINEST)) {
          log.finest("current property name: " + String.format("p%sX", i + 1));
        }
        // Names are built from i. For example, i = 2 reads p2X/p2Y and p3X/p3Y. These slots exist
        // only for indices 1 to 9.
        Property px2 = getProperty(String.format("p%sX", i + 1));
        Property py2 = getProperty(String.format("p%sY", i + 1));
        Property px1 = getProperty(String.format("p%sX", i));
        Property py1 = getProperty(String.format("p%sY", i));

        double x1 = getDouble(px1);
        double y1 = getDouble(py1);
        double x2 = getDouble(px2);
        double y2 = getDouble(py2);
        if (log.isLoggable(Level.FINEST)) {
          log.finest(String.format("P2 (%s, %s)", x2, y2));
        }

        // Inputs below the first X clamp to p1Y instead of extrapolating; only the first segment
        // checks this.
        if ((i == 1) && (inVal < x1)) {
          out.setValue(y1);
          return;
        }

        // Inputs above the last used X clamp to its Y. With points = 3 that is p3Y, whatever p4 to
        // p9 hold.
        if (i == getPoints() - 1 && inVal > x2) {
          out.setValue(y2);
          return;
        }

        // Reaching here means the input was above every earlier right X. A NaN input fails all
        // comparisons, so no branch sets a value and out keeps its previous one.
        if (inVal <= x2) {
          if (log.isLoggable(Level.FINER)) {
            log.finer(String.format("p1(%s, %s)  p2(%s, %s)", x1, y1, x2, y2));
          }

          // A segment with equal X values is reached only on the first segment with the input
          // exactly on that X. There, 0 * (dy / 0) gives NaN without throwing, so the catch does
          // not see it.
          out.setValue(y1 + (inVal - x1) * ((y2 - y1) / (x2 - x1)));
          return;
        }
      }
    }
    //catch all exceptions and just set value to nan and bstatus to null
    catch (Exception e) {
      // Any exception yields NaN with null status, so no stale value is left in out.
      log.severe("Curve compute failed with error: " + e.getMessage());
      out.setValue(Double.NaN);
      out.setStatus(BStatus.nullStatus);
    }

  }

  @Override
  public BFacets getSlotFacets(Slot slot) {
    // Every slot whose name ends in X or Y, plus value, reports the component's own facets, so
    // points and input display with the same facets.
    if( slot.getName().endsWith("X") ||slot.getName().endsWith("Y") || slot.equals(value)){
      return getFacets();
    }
    return super.getSlotFacets(slot);
  }

  public BIcon getIcon() {
    return Resources.PXC_LOGO_ICON;
  }
}
