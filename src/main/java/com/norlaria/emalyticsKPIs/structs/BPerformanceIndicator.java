package com.norlaria.emalyticsKPIs.structs;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

/**
 * BPerformanceIndicator
 *
 * @category Struct
 */
@NiagaraType
@NiagaraProperties({
  // The value holds accumulated running time in milliseconds as a long; getValueAsLabel turns it
  // into hours, minutes and seconds.
  @NiagaraProperty(
    name = "value",
    type = "long",
    defaultValue = "0"
  ),
  @NiagaraProperty(
    name = "typeName",
    type = "String",
    defaultValue = "\"\""
  ),  
  @NiagaraProperty(
    name = "title",
    type = "String",
    defaultValue = "\"\""
  ),
  @NiagaraProperty(
    name = "description",
    type = "String",
    defaultValue = "\"\""
  ),
  @NiagaraProperty(
    name = "calculation",
    type = "String",
    defaultValue = "\"\""
  )  
})
public class BPerformanceIndicator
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
  public static final Property value = newProperty(0, 0L, null);

  /**
   * Get the {@code value} property.
   * @see #value
   */
  public long getValue() { return getLong(value); }

  /**
   * Set the {@code value} property.
   * @see #value
   */
  public void setValue(long v) { setLong(value, v, null); }

  //endregion Property "value"

/*class BPerformanceIndicator*/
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

  /*class BPerformanceIndicator*/
  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  /*@formatter:off*/
  
  

  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
  /*@formatter:off*/
  /* Generated Niagara wbsupport.annotation.Property accessors.  Do not modify! */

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

  //region Property "description"

  /**
   * Slot for the {@code description} property.
   * @see #getDescription
   * @see #setDescription
   */
  public static final Property description = newProperty(0, "", null);

  /**
   * Get the {@code description} property.
   * @see #description
   */
  public String getDescription() { return getString(description); }

  /**
   * Set the {@code description} property.
   * @see #description
   */
  public void setDescription(String v) { setString(description, v, null); }

  //endregion Property "description"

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

/*class BPerformanceIndicator*/
  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  /*@formatter:on*/
  
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
  /*@formatter:off*/

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPerformanceIndicator.class);

  //endregion Type

  /*class BPerformanceIndicator*/
  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  /*@formatter:on*/
  /////////////////////////////////////////////////
  // Private data members
  /////////////////////////////////////////////////
  
  private ScheduledExecutorService executorService;
  // A non-null future means the periodic task is scheduled; start and stop both test it, so
  // repeated calls neither double-schedule nor double-cancel.
  private ScheduledFuture<?> scheduledFuture;
  // -1 means the timer is not running
  private long startTime;
  
  // Each instance owns its own single-thread scheduler. The scheduler is only shut down by
  // stop(true).
  public BPerformanceIndicator() {
    this.executorService = Executors.newSingleThreadScheduledExecutor();
    this.startTime = -1;
  }
 
  // Same setup as the no-arg constructor, plus the title, description and calculation looked up
  // under "<typeName>.title" and the matching keys.
  public BPerformanceIndicator(String typeName) {
    this.executorService = Executors.newSingleThreadScheduledExecutor();
    this.startTime = -1;
    Lexicon lexicon = getLexicon();
    this.setTitle(lexicon.get(typeName + ".title"));
    this.setDescription(lexicon.get(typeName + ".description"));
    this.setCalculation(lexicon.get(typeName + ".calculation"));
    this.setTypeName(typeName);
  }
  
  // While a task is scheduled, calling start again does nothing, so startTime is not reset and
  // elapsed time is not lost. The first run happens after 30 s, then 30 s after each run finishes.
  public void start() {
    if (this.scheduledFuture == null) {
      startTime = System.currentTimeMillis();
      scheduledFuture = executorService.scheduleWithFixedDelay(new Task(), 30, 30, TimeUnit.SECONDS);
    }
  }

  // stop(false) cancels the task but keeps the scheduler, so a later start can schedule on it
  // again. stop(true) also shuts the scheduler down.
  public void stop(boolean isRemovedOrShuttingDown) {
    if (scheduledFuture != null) {
      // The true argument interrupts a run that is already in progress, instead of waiting for it
      // to finish.
      scheduledFuture.cancel(true);
      scheduledFuture = null;
    }
    if (executorService != null) {
      if (isRemovedOrShuttingDown) {
        executorService.shutdownNow();
      } 
    }
    // Adds the time since the last fold. startTime is then set to -1, so a second stop or a
    // calculate adds nothing more.
    if (startTime != -1) {
      long currentTime = (System.currentTimeMillis() - startTime);
      setValue(getValue() + currentTime);
    }
    startTime = -1L;
  }
  
  // Adds the time elapsed since startTime and moves startTime to now, so the same span is never
  // counted twice. For example, startTime 1000 and now 31000 give value += 30000 and startTime =
  // 31000.
  public void calculate() {
    if (startTime != -1) {
      final long currentTime = (System.currentTimeMillis() - startTime);
      startTime = System.currentTimeMillis();
      setValue((getValue() + currentTime));
    }
  }
  
  // Splits the millisecond value into h/m/s and drops the leftover milliseconds. For example,
  // 3723500 ms gives "00001h 02m 03s". Hours are zero-padded to at least five digits.
  public String getValueAsLabel() {
    long intMillis = getValue();
    long hh = TimeUnit.MILLISECONDS.toHours(intMillis);
    intMillis -= TimeUnit.HOURS.toMillis(hh);
    long mm 
        = TimeUnit.MILLISECONDS.toMinutes(intMillis);
        intMillis -= TimeUnit.MINUTES.toMillis(mm);
    long ss = TimeUnit.MILLISECONDS.toSeconds(intMillis);
    // Minutes and seconds always fall in 0 to 59 after the subtractions above, so two digits are
    // enough for them.
    String stringInterval = "%05dh %02dm %02ds";
    return String.format(
            stringInterval,
            hh,                                         
            mm,
            ss                                         
    );
  }

  // Periodic job on the scheduler thread. It folds elapsed time into the value exactly as
  // calculate does, using the outer instance's startTime.
  class Task implements Runnable {

    public Task() {
    }

    @Override
    public void run() {
      // If stop has already reset startTime to -1, a run that was already underway adds nothing.
      if (startTime != -1) {
        final long currentTime = (System.currentTimeMillis() - startTime);
        startTime = System.currentTimeMillis();
        setValue((getValue() + currentTime));
      }
    }
  }
}
