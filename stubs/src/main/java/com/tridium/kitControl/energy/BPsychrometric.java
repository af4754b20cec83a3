// Stand-in for kitControl's com.tridium.kitControl.energy.BPsychrometric: a block of air temperature and
// relative humidity inputs (in English or metric units) whose outputs its action calculate computes; it
// calculates again whenever an input changes while it runs.
package com.tridium.kitControl.energy;

import com.tridium.kitControl.enums.BEnglishMetric;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BPsychrometric extends BComponent
{
  public static final Property inTemp = newProperty(0, new BStatusNumeric(), null);
  public static final Property inHumidity = newProperty(0, new BStatusNumeric(), null);
  public static final Property unitSelect = newProperty(0, BEnglishMetric.english, null);
  public static final Action calculate = newAction(0, null);

  public static final Type TYPE = Sys.loadType(BPsychrometric.class);

  @Override
  public Type getType() { return TYPE; }

  public BStatusNumeric getInTemp() { return (BStatusNumeric)get(inTemp); }
  public void setInTemp(BStatusNumeric v) { set(inTemp, v, null); }
  public BStatusNumeric getInHumidity() { return (BStatusNumeric)get(inHumidity); }
  public void setInHumidity(BStatusNumeric v) { set(inHumidity, v, null); }
  public BEnglishMetric getUnitSelect() { return (BEnglishMetric)get(unitSelect); }
  public void setUnitSelect(BEnglishMetric v) { set(unitSelect, v, null); }

  /**
   * The doCalculate handler has an empty body in this stub, so calculate sets no output here,
   * unlike kitControl's block, which works out its psychrometric outputs from the inputs.
   */
  public void calculate() { invoke(calculate, null, null); }

  /** Computes the outputs from the inputs; subclasses add theirs. */
  public void doCalculate() {}

  @Override
  protected void frameworkStarted() { calculate(); }

  @Override
  protected void frameworkChanged(Property p, Context cx)
  {
    if (p == inTemp || p == inHumidity || p == unitSelect) calculate();
  }
}
