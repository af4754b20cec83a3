package com.norlaria.emalyticsKPIs.structs;

import com.norlaria.emalyticsKPIs.enums.BKeyPerformanceIndicatorColor;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

/**
 * BKeyPerformanceIndicator
 *
 * @category Struct
 */
@NiagaraType
@NiagaraProperties({
  // The value is a double, while the color starts at notEnoughValidData until something sets it.
  @NiagaraProperty(
    name = "value",
    type = "double",
    defaultValue = "0"
  ),
  @NiagaraProperty(
    name = "typeName",
    type = "String",
    defaultValue = "\"\""
  ),
  @NiagaraProperty(
    name = "color",
    type = "BKeyPerformanceIndicatorColor",
    defaultValue = "BKeyPerformanceIndicatorColor.notEnoughValidData"
  ),
  @NiagaraProperty(
    name = "title",
    type = "String",
    defaultValue = "\"\""
  ),
  @NiagaraProperty(
    name = "calculation",
    type = "String",
    defaultValue = "\"\""
  ),
  @NiagaraProperty(
    name = "definition",
    type = "String",
    defaultValue = "\"\""
  ),
  @NiagaraProperty(
    name = "errorMessage",
    type = "String",
    defaultValue = "\"\""
  ),
  @NiagaraProperty(
    name = "cause",
    type = "String",
    defaultValue = "\"\""
  )
})
public class BKeyPerformanceIndicator
  extends BStruct
{
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
  /*@formatter:off*/
  /* Generated Niagara wbsupport.annotation.Property accessors.  Do not modify! */

  //region Property "value"

  /**
   * Slot for the {@code value} property.
   * @see #getValue
   * @see #setValue
   */
  public static final Property value = newProperty(0, 0.0, null);

  /**
   * Get the {@code value} property.
   * @see #value
   */
  public double getValue() { return getDouble(value); }

  /**
   * Set the {@code value} property.
   * @see #value
   */
  public void setValue(double v) { setDouble(value, v, null); }

  //endregion Property "value"

/*class BKeyPerformanceIndicator*/
  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  /*@formatter:off*/

  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
  /*@formatter:off*/
  /* Generated Niagara wbsupport.annotation.Property accessors.  Do not modify! */

  //region Property "typeName"

  /**
   * Slot for the {@code typeName} property.
   * @see #getTypeName
   * @see #setTypeName
   */
  public static final Property typeName = newProperty(0, "", null);

  /**
   * Get the {@code typeName} property.
   * @see #typeName
   */
  public String getTypeName() { return getString(typeName); }

  /**
   * Set the {@code typeName} property.
   * @see #typeName
   */
  public void setTypeName(String v) { setString(typeName, v, null); }

  //endregion Property "typeName"

/*class BKeyPerformanceIndicator*/
  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  /*@formatter:off*/

  
  
  
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
  /*@formatter:off*/
  /* Generated Niagara wbsupport.annotation.Property accessors.  Do not modify! */

  //region Property "color"

  /**
   * Slot for the {@code color} property.
   * @see #getColor
   * @see #setColor
   */
  public static final Property color = newProperty(0, BKeyPerformanceIndicatorColor.notEnoughValidData, null);

  /**
   * Get the {@code color} property.
   * @see #color
   */
  public BKeyPerformanceIndicatorColor getColor() { return (BKeyPerformanceIndicatorColor)get(color); }

  /**
   * Set the {@code color} property.
   * @see #color
   */
  public void setColor(BKeyPerformanceIndicatorColor v) { set(color, v, null); }

  //endregion Property "color"

  //region Property "title"

  /**
   * Slot for the {@code title} property.
   * @see #getTitle
   * @see #setTitle
   */
  public static final Property title = newProperty(0, "", null);

  /**
   * Get the {@code title} property.
   * @see #title
   */
  public String getTitle() { return getString(title); }

  /**
   * Set the {@code title} property.
   * @see #title
   */
  public void setTitle(String v) { setString(title, v, null); }

  //endregion Property "title"

  //region Property "calculation"

  /**
   * Slot for the {@code calculation} property.
   * @see #getCalculation
   * @see #setCalculation
   */
  public static final Property calculation = newProperty(0, "", null);

  /**
   * Get the {@code calculation} property.
   * @see #calculation
   */
  public String getCalculation() { return getString(calculation); }

  /**
   * Set the {@code calculation} property.
   * @see #calculation
   */
  public void setCalculation(String v) { setString(calculation, v, null); }

  //endregion Property "calculation"

  //region Property "definition"

  /**
   * Slot for the {@code definition} property.
   * @see #getDefinition
   * @see #setDefinition
   */
  public static final Property definition = newProperty(0, "", null);

  /**
   * Get the {@code definition} property.
   * @see #definition
   */
  public String getDefinition() { return getString(definition); }

  /**
   * Set the {@code definition} property.
   * @see #definition
   */
  public void setDefinition(String v) { setString(definition, v, null); }

  //endregion Property "definition"

  //region Property "errorMessage"

  /**
   * Slot for the {@code errorMessage} property.
   * @see #getErrorMessage
   * @see #setErrorMessage
   */
  public static final Property errorMessage = newProperty(0, "", null);

  /**
   * Get the {@code errorMessage} property.
   * @see #errorMessage
   */
  public String getErrorMessage() { return getString(errorMessage); }

  /**
   * Set the {@code errorMessage} property.
   * @see #errorMessage
   */
  public void setErrorMessage(String v) { setString(errorMessage, v, null); }

  //endregion Property "errorMessage"

  //region Property "cause"

  /**
   * Slot for the {@code cause} property.
   * @see #getCause
   * @see #setCause
   */
  public static final Property cause = newProperty(0, "", null);

  /**
   * Get the {@code cause} property.
   * @see #cause
   */
  public String getCause() { return getString(cause); }

  /**
   * Set the {@code cause} property.
   * @see #cause
   */
  public void setCause(String v) { setString(cause, v, null); }

  //endregion Property "cause"

/*class BKeyPerformanceIndicator*/
  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  /*@formatter:on*/
  
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
  /*@formatter:off*/

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BKeyPerformanceIndicator.class);

  //endregion Type

  /*class BKeyPerformanceIndicator*/
  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  /*@formatter:on*/
  
  public BKeyPerformanceIndicator() {}
 
  // Fills the text slots from this module's lexicon, using typeName as the key prefix. For
  // example, typeName "foo" reads "foo.title", "foo.calculation", "foo.definition",
  // "foo.errorMessage" and "foo.cause". The no-arg constructor skips all of this and keeps the
  // empty defaults. The color is not touched here, so it stays notEnoughValidData.
  public BKeyPerformanceIndicator(String typeName) {
    Lexicon lexicon = getLexicon();
    // Each key is built by plain string concatenation, so typeName has to be the exact prefix used
    // in the lexicon file.
    this.setTitle(lexicon.get(typeName + ".title"));
    this.setCalculation(lexicon.get(typeName + ".calculation"));
    this.setDefinition(lexicon.get(typeName + ".definition"));
    this.setErrorMessage(lexicon.get(typeName + ".errorMessage"));
    this.setCause(lexicon.get(typeName + ".cause"));
    // Resets the value to the same 0 as the slot default, so a struct built from a type name
    // starts with no measurement.
    this.setValue(0);
    // The prefix is stored as given, so the struct records which lexicon entries supplied its
    // text.
    this.setTypeName(typeName);
  }
}
