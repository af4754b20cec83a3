package com.norlaria.emalyticscatanio.point;

import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoShared.Line;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoShared.LineSetting;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoShared.Setting;
import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoShared.SupportPoint;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Calibration coefficients of an analog point.
 */
@NiagaraType
/*
x1: X value of value 1.
y1: Y value of value 1.
x2: X value of value 2.
y2: Y value of value 2.
*/
@NiagaraProperties({
    @NiagaraProperty(
      name = "x1",
      type = "float",
      defaultValue = "0.0f"
    ),
    @NiagaraProperty(
      name = "y1",
      type = "float",
      defaultValue = "0.0f"
    ),
    @NiagaraProperty(
      name = "x2",
      type = "float",
      defaultValue = "100.0f"
    ),
    @NiagaraProperty(
      name = "y2",
      type = "float",
      defaultValue = "100.0f"
    )
  })
public class BEmalyticsCatanIoTwoPointCalibration extends BComponent {
  /*
  x1: X value of value 1.
  */
  /**
   * Slot for the {@code x1} property.
   * X value of value 1.
   * @see #getX1
   * @see #setX1
   */
  public static final Property x1 = newProperty(0,0.0f,null);
  
  /**
   * Get the {@code x1} property.
   * X value of value 1.
   * @see #x1
   */
  public float getX1() { return getFloat(x1); }
  
  /**
   * Set the {@code x1} property.
   * X value of value 1.
   * @see #x1
   */
  public void setX1(float v) { setFloat(x1,v,null); }
  
  //endregion Property "x1"

  //region Property "y1"
  
  /*
  y1: Y value of value 1.
  */
  /**
   * Slot for the {@code y1} property.
   * Y value of value 1.
   * @see #getY1
   * @see #setY1
   */
  public static final Property y1 = newProperty(0,0.0f,null);
  
  /**
   * Get the {@code y1} property.
   * Y value of value 1.
   * @see #y1
   */
  public float getY1() { return getFloat(y1); }
  
  /**
   * Set the {@code y1} property.
   * Y value of value 1.
   * @see #y1
   */
  public void setY1(float v) { setFloat(y1,v,null); }
  
  //endregion Property "y1"

  //region Property "x2"
  
  /*
  x2: X value of value 2.
  */
  /**
   * Slot for the {@code x2} property.
   * X value of value 2.
   * @see #getX2
   * @see #setX2
   */
  public static final Property x2 = newProperty(0,100.0f,null);
  
  /**
   * Get the {@code x2} property.
   * X value of value 2.
   * @see #x2
   */
  public float getX2() { return getFloat(x2); }
  
  /**
   * Set the {@code x2} property.
   * X value of value 2.
   * @see #x2
   */
  public void setX2(float v) { setFloat(x2,v,null); }
  
  //endregion Property "x2"

  //region Property "y2"
  
  /*
  y2: Y value of value 2.
  */
  /**
   * Slot for the {@code y2} property.
   * Y value of value 2.
   * @see #getY2
   * @see #setY2
   */
  public static final Property y2 = newProperty(0,100.0f,null);
  
  /**
   * Get the {@code y2} property.
   * Y value of value 2.
   * @see #y2
   */
  public float getY2() { return getFloat(y2); }
  
  /**
   * Set the {@code y2} property.
   * Y value of value 2.
   * @see #y2
   */
  public void setY2(float v) { setFloat(y2,v,null); }
  
  //endregion Property "y2"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEmalyticsCatanIoTwoPointCalibration.class);

  //endregion Type

  //region Constructor

  public BEmalyticsCatanIoTwoPointCalibration() {}

  //endregion Constructor

  @Override
  public boolean isParentLegal(BComponent parent)
  {
    // Only analog input and analog output proxy extensions may hold a calibration.
    return parent instanceof BEmalyticsCatanIoProxyExtAi
      || parent instanceof com.norlaria.emalyticscatanio.point.BEmalyticsCatanIoProxyExtAo;
  }

  //region Property Callbacks
  
  @Override
  public void changed(Property property, Context context) {
    super.changed(property, context);
    if (!this.isRunning())
      return;
    // Guards the cast below. A calibration under any other parent never schedules a config write.
    if (!(this.getParent() instanceof BEmalyticsCatanIoProxyExt))
      return;
    // Only changes made with a BasicContext trigger a config write. setLine uses the setters,
    // which pass a null context, so applying values from the device never schedules another write.
    if (context instanceof BasicContext) {
      if (property == x1 || property == y1 || property == x2 || property == y2) {
        ((BEmalyticsCatanIoProxyExt) this.getParent()).scheduleWriteConfig();
      }
    }
  }

  //endregion Property Callbacks

  //region Functions
  public LineSetting getLineSetting()
  {
    // Sends two support points in a fixed order: (x1, y1) first, then (x2, y2). With the defaults
    // this is (0, 0) and (100, 100), which describes the line y = x.
    return LineSetting.newBuilder()
      .setSetting(Setting.SET_VAL)
      .addVals(
        SupportPoint.newBuilder()
          .setX(this.getX1())
          .setY(this.getY1())
          .build()
      )
      .addVals(
        SupportPoint.newBuilder()
          .setX(this.getX2())
          .setY(this.getY2())
          .build()
      )
      .build();
  }

  // The line must hold at least two support points, or getVals(1) throws. Points after the second
  // are ignored.
  public void setLine(Line line)
  {
    this.setX1(line.getVals(0).getX());
    this.setY1(line.getVals(0).getY());
    this.setX2(line.getVals(1).getX());
    this.setY2(line.getVals(1).getY());
  }
  //endregion Functions
}
