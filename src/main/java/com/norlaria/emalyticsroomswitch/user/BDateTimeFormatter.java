package com.norlaria.emalyticsroomswitch.user;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

/**
 * This component will output formatted versions (as string) of the current time, date and date 
 * time periodically.
 * The update period as well as the different formats for date, time and date time can be 
 * configured.
 * The format to use is a pattern string of Java SimpleDateFormat (for details refer 
 * to: 
 * <a href="https://docs.oracle.com/javase/7/docs/api/java/text/SimpleDateFormat.html">SimpleDateFormat</a>
 * ).
 * Furthermore, a locale can be configured in order to put out the formatted date and 
 * time correctly; English is used when it is empty.
 */
@NiagaraType
@NiagaraProperties(
	{
		// The facet holds timerPeriod to at least 1000 ms, and Timer.schedule rejects a period of
		// zero or less. The locale is read as a hyphenated language tag by Locale.forLanguageTag.
		@NiagaraProperty(
				name = "timeFormat",
				type = "String",
				defaultValue = "DEFAULT_TIME_FORMAT"
				),
 		@NiagaraProperty(
				name = "dateFormat",
				type = "String",
				defaultValue = "DEFAULT_DATE_FORMAT"
				),
 		@NiagaraProperty(
				name = "dateTimeFormat",
				type = "String",
				defaultValue = "DEFAULT_DATETIME_FORMAT"
				),
 		@NiagaraProperty(
				name = "timerPeriod",
				type = "BInteger",
				defaultValue = "BInteger.make(30000)",
				facets = {
					@Facet(name  = "SfUtil.KEY_MGR",   value = "SfUtil.MGR_EDIT"),
					@Facet(name  = "BFacets.UNITS", value = "BUnit.getUnit(\"millisecond\")"),
					@Facet(name = "BFacets.MIN", value = "1000")
				}
				),
 		@NiagaraProperty(
				name = "timeOut",
				type = "String",
				defaultValue = "\"\"",
				flags = 9
				),
 		@NiagaraProperty(
				name = "dateOut",
				type = "String",
				defaultValue = "\"\"",
				flags = 9
				),
 		@NiagaraProperty(
				name = "dateTimeOut",
				type = "String",
				defaultValue = "\"\"",
				flags = 9
				),
 		@NiagaraProperty(
				name = "locale",
				type = "String",
				defaultValue = "\"de-DE\""
				)
	}
)
public class BDateTimeFormatter extends BComponent
{
	// These are SimpleDateFormat patterns. "HH:mm:ss" gives a 24-hour time such as 14:05:09. The
	// date patterns give a two-digit day and month and a four-digit year, separated by dots.
	private static final String DEFAULT_TIME_FORMAT = "HH:mm:ss";
	private static final String DEFAULT_DATE_FORMAT = "dd.MM.yyyy";
	private static final String DEFAULT_DATETIME_FORMAT = "dd.MM.yyyy HH:mm:ss";

   /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
   /*@ $com.norlaria.emalyticsroomswitch.user.BDateTimeFormatter(2305507667)1.0$ @*/

   //region Property "timeFormat"

   /**
    * Slot for the {@code timeFormat} property.
    * @see com.norlaria.emalyticsroomswitch.user.BDateTimeFormatter#getTimeFormat
    * @see com.norlaria.emalyticsroomswitch.user.BDateTimeFormatter#setTimeFormat
    */
   public static final Property timeFormat = newProperty(0, DEFAULT_TIME_FORMAT, null);
   
   /**
    * Get the {@code timeFormat} property.
    * @see com.norlaria.emalyticsroomswitch.user.BDateTimeFormatter#timeFormat
    */
   public String getTimeFormat() { return getString(timeFormat); }

   /**
    * Set the {@code timeFormat} property.
    * @see com.norlaria.emalyticsroomswitch.user.BDateTimeFormatter#timeFormat
    */
   public void setTimeFormat(String v) { setString(timeFormat, v, null); }

   //endregion Property "timeFormat"

   //region Property "dateFormat"

   /**
    * Slot for the {@code dateFormat} property.
    * @see com.norlaria.emalyticsroomswitch.user.BDateTimeFormatter#getDateFormat
    * @see com.norlaria.emalyticsroomswitch.user.BDateTimeFormatter#setDateFormat
    */
   public static final Property dateFormat = newProperty(0, DEFAULT_DATE_FORMAT, null);
   
   /**
    * Get the {@code dateFormat} property.
    * @see com.norlaria.emalyticsroomswitch.user.BDateTimeFormatter#dateFormat
    */
   public String getDateFormat() { return getString(dateFormat); }

   /**
    * Set the {@code dateFormat} property.
    * @see com.norlaria.emalyticsroomswitch.user.BDateTimeFormatter#dateFormat
    */
   public void setDateFormat(String v) { setString(dateFormat, v, null); }

   //endregion Property "dateFormat"

   //region Property "dateTimeFormat"

   /**
    * Slot for the {@code dateTimeFormat} property.
    * @see com.norlaria.emalyticsroomswitch.user.BDateTimeFormatter#getDateTimeFormat
    * @see com.norlaria.emalyticsroomswitch.user.BDateTimeFormatter#setDateTimeFormat
    */
   public static final Property dateTimeFormat = newProperty(0, DEFAULT_DATETIME_FORMAT, null);
   
   /**
    * Get the {@code dateTimeFormat} property.
    * @see com.norlaria.emalyticsroomswitch.user.BDateTimeFormatter#dateTimeFormat
    */
   public String getDateTimeFormat() { return getString(dateTimeFormat); }

   /**
    * Set the {@code dateTimeFormat} property.
    * @see com.norlaria.emalyticsroomswitch.user.BDateTimeFormatter#dateTimeFormat
    */
   public void setDateTimeFormat(String v) { setString(dateTimeFormat, v, null); }

   //endregion Property "dateTimeFormat"

   //region Property "timerPeriod"

   /**
    * Slot for the {@code timerPeriod} property.
    * @see com.norlaria.emalyticsroomswitch.user.BDateTimeFormatter#getTimerPeriod
    * @see com.norlaria.emalyticsroomswitch.user.BDateTimeFormatter#setTimerPeriod
    */
   public static final Property timerPeriod = newProperty(0, BInteger.make(30000).getInt(), BFacets.make(BFacets.make(BFacets.make("Mgr", "ed"), BFacets.make("units", BUnit.getUnit("millisecond"))), BFacets.make("min", 1000)));
   
   /**
    * Get the {@code timerPeriod} property.
    * @see com.norlaria.emalyticsroomswitch.user.BDateTimeFormatter#timerPeriod
    */
   public int getTimerPeriod() { return getInt(timerPeriod); }

   /**
    * Set the {@code timerPeriod} property.
    * @see com.norlaria.emalyticsroomswitch.user.BDateTimeFormatter#timerPeriod
    */
   public void setTimerPeriod(int v) { setInt(timerPeriod, v, null); }

   //endregion Property "timerPeriod"

   //region Property "timeOut"

   /**
    * Slot for the {@code timeOut} property.
    * @see com.norlaria.emalyticsroomswitch.user.BDateTimeFormatter#getTimeOut
    * @see com.norlaria.emalyticsroomswitch.user.BDateTimeFormatter#setTimeOut
    */
   public static final Property timeOut = newProperty(9, "", null);
   
   /**
    * Get the {@code timeOut} property.
    * @see com.norlaria.emalyticsroomswitch.user.BDateTimeFormatter#timeOut
    */
   public String getTimeOut() { return getString(timeOut); }

   /**
    * Set the {@code timeOut} property.
    * @see com.norlaria.emalyticsroomswitch.user.BDateTimeFormatter#timeOut
    */
   public void setTimeOut(String v) { setString(timeOut, v, null); }

   //endregion Property "timeOut"

   //region Property "dateOut"

   /**
    * Slot for the {@code dateOut} property.
    * @see com.norlaria.emalyticsroomswitch.user.BDateTimeFormatter#getDateOut
    * @see com.norlaria.emalyticsroomswitch.user.BDateTimeFormatter#setDateOut
    */
   public static final Property dateOut = newProperty(9, "", null);
   
   /**
    * Get the {@code dateOut} property.
    * @see com.norlaria.emalyticsroomswitch.user.BDateTimeFormatter#dateOut
    */
   public String getDateOut() { return getString(dateOut); }

   /**
    * Set the {@code dateOut} property.
    * @see com.norlaria.emalyticsroomswitch.user.BDateTimeFormatter#dateOut
    */
   public void setDateOut(String v) { setString(dateOut, v, null); }

   //endregion Property "dateOut"

   //region Property "dateTimeOut"

   /**
    * Slot for the {@code dateTimeOut} property.
    * @see com.norlaria.emalyticsroomswitch.user.BDateTimeFormatter#getDateTimeOut
    * @see com.norlaria.emalyticsroomswitch.user.BDateTimeFormatter#setDateTimeOut
    */
   public static final Property dateTimeOut = newProperty(9, "", null);
   
   /**
    * Get the {@code dateTimeOut} property.
    * @see com.norlaria.emalyticsroomswitch.user.BDateTimeFormatter#dateTimeOut
    */
   public String getDateTimeOut() { return getString(dateTimeOut); }

   /**
    * Set the {@code dateTimeOut} property.
    * @see com.norlaria.emalyticsroomswitch.user.BDateTimeFormatter#dateTimeOut
    */
   public void setDateTimeOut(String v) { setString(dateTimeOut, v, null); }

   //endregion Property "dateTimeOut"

   //region Property "locale"

   /**
    * Slot for the {@code locale} property.
    * @see com.norlaria.emalyticsroomswitch.user.BDateTimeFormatter#getLocale
    * @see com.norlaria.emalyticsroomswitch.user.BDateTimeFormatter#setLocale
    */
   public static final Property locale = newProperty(0, "de-DE", null);
   
   /**
    * Get the {@code locale} property.
    * @see com.norlaria.emalyticsroomswitch.user.BDateTimeFormatter#locale
    */
   public String getLocale() { return getString(locale); }

   /**
    * Set the {@code locale} property.
    * @see com.norlaria.emalyticsroomswitch.user.BDateTimeFormatter#locale
    */
   public void setLocale(String v) { setString(locale, v, null); }

   //endregion Property "locale"

   //region Type

   @Override
   public Type getType() { return TYPE; }
   public static final Type TYPE = Sys.loadType(BDateTimeFormatter.class);

   //endregion Type

   /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
   // $com.norlaria.emalyticsroomswitch.user.BDateTimeFormatter(2305507667)1.0$
   // @formatter:on


   // Instance Level Variables
	private Timer timer;
	// SimpleDateFormat must not be used by several threads at once. The timer thread formats while
	// changed() replaces formatters, so both touch the three fields only under this lock.
	private final Object formattersLock = new Object();
	private SimpleDateFormat simpleTimeFormatter;
	private SimpleDateFormat simpleDateFormatter;
	private SimpleDateFormat simpleDateTimeFormatter;
	
	protected Locale getFormatterLocale() {
		String localeStr = getLocale();
		// Only an empty string falls back to English. Locale.forLanguageTag does not return null;
		// for a tag it cannot fully parse it returns whatever part it read, possibly the root
		// locale. A hyphenated form such as "de-DE" is expected; "de_DE" is not a well-formed tag.
		if (!localeStr.isEmpty()) {
			Locale locale = Locale.forLanguageTag(localeStr);
			if (locale != null) {
				return locale;
			}
		}
		
		return Locale.ENGLISH;
	}

	// @see javax.baja.sys.BComponent#started()
	public void started() throws Exception {
		// The formatters must exist before restartTimer, because the first task runs with zero
		// delay and formats at once.
		final Locale localeToUse = getFormatterLocale();
		
		// An invalid pattern makes the constructor throw IllegalArgumentException, so started()
		// fails before the timer is scheduled.
		simpleTimeFormatter = new SimpleDateFormat(getTimeFormat(), localeToUse);
		simpleDateFormatter = new SimpleDateFormat(getDateFormat(), localeToUse);
		simpleDateTimeFormatter = new SimpleDateFormat(getDateTimeFormat(), localeToUse);
		
		restartTimer();
	}
	
	// @see javax.baja.sys.BComponent#stopped()
	public void stopped() throws Exception {
		stopTimer();
	}
	
	// @see javax.baja.sys.BComponent#changed(javax.baja.sys.Property,
	// javax.baja.sys.Context)
	public void changed(Property property, Context context) {
		// Before started() the formatters are null; started() reads the current settings anyway.
		if (!isRunning()) return;
		
		if (property == locale) {
			// The locale is fixed when a SimpleDateFormat is built, so a locale change rebuilds
			// all three formatters.
			final Locale localeToUse = getFormatterLocale();
			synchronized (formattersLock) {
				simpleTimeFormatter = new SimpleDateFormat(getTimeFormat(), localeToUse);
				simpleDateFormatter = new SimpleDateFormat(getDateFormat(), localeToUse);
				simpleDateTimeFormatter = new SimpleDateFormat(getDateTimeFormat(), localeToUse);	
			}
		} else if (property == timerPeriod) {
			// The new period takes effect at once, and the outputs are rewritten immediately.
			restartTimer();
		} else if (property == timeFormat) {
			synchronized (formattersLock) {
				// If the new pattern is invalid, the constructor throws before the assignment. The
				// previous formatter then stays in use and the exception leaves changed().
				simpleTimeFormatter = new SimpleDateFormat(getTimeFormat(), getFormatterLocale());
			}
		} else if (property == dateFormat) {
			synchronized (formattersLock) {
				simpleDateFormatter = new SimpleDateFormat(getDateFormat(), getFormatterLocale());
			}
		} else if (property == dateTimeFormat) {
			synchronized (formattersLock) {
				simpleDateTimeFormatter = new SimpleDateFormat(getDateTimeFormat(), getFormatterLocale());
			}
		}
	}
	
	protected void writeOutput(Date date) {
		// One lock covers all three writes, so the outputs come from the same Date and the same
		// set of formatters.
		synchronized (formattersLock) {
			setTimeOut(simpleTimeFormatter.format(date));
			setDateOut(simpleDateFormatter.format(date));
			setDateTimeOut(simpleDateTimeFormatter.format(date));
		}
	}
	
	private void stopTimer() {
		if (timer != null) {
			// cancel() drops pending runs; a run already in progress still finishes.
			timer.cancel();
			timer.purge();
			timer = null;
		}
	}
	
	private void restartTimer() {
		stopTimer();

		// A cancelled Timer cannot schedule again, so each restart needs a new one. Its thread is
		// not a daemon, and stopTimer() is what ends it.
		timer = new Timer();
		
		// write the outputs immediately and then every timerPeriod milliseconds
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// All three outputs format this one instant.
				writeOutput(new Date());
			}
		}, 0L, getTimerPeriod());
	}
}
