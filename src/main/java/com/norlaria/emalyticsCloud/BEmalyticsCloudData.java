package com.norlaria.emalyticsCloud;

import com.norlaria.emalyticsCloud.util.EmalyticsCloudDataPoint;
import com.norlaria.emalyticsCloud.util.EmalyticsCloudJSON;
import com.norlaria.emalyticsCloud.util.Resources;

import java.util.List;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Component that rewrites the JSON in inJson as line protocol text in outLineProtocol. A failure
 * clears the output and puts the exception message in errorMessage.
 */
@NiagaraType
@NiagaraProperties({
  // The flag values match the slot block below: 8 is summary, 9 is readonly plus summary, and 4 on
  // convert is hidden.
  @NiagaraProperty(name = "inJson", type = "String", defaultValue = "", flags = 8),
  @NiagaraProperty(
      name = "outLineProtocol",
      type = "String",
      defaultValue = "",
      flags = 9,
      facets = @Facet(name = "BFacets.MULTI_LINE", value = "BBoolean.TRUE")),
  @NiagaraProperty(name = "errorMessage", type = "String", defaultValue = "", flags = 9)
})
@NiagaraAction(name = "convert", flags = 4)
public class BEmalyticsCloudData extends BComponent {
	/*-
	 class BEmalyticsCloudData
	 {
	   properties
	   {
	     inJson : String = ""
	       flags { summary }
	     outLineProtocol : String = ""
	       flags { readonly, summary }
	       facets { multiLine = true }
	     errorMessage : String = ""
	       flags { readonly, summary }
	   }

	   actions
	   {
	      convert()
	      {
	        flags { hidden }
	      }
	   }
	 }
	 */

	////////////////////////////////////////////////////////////////
	// Property "inJson"
	////////////////////////////////////////////////////////////////

	/**
	 * Slot for the {@code inJson} property.
	 *
	 * @see com.norlaria.emalyticsCloud.BEmalyticsCloudData#getInJson
	 * @see com.norlaria.emalyticsCloud.BEmalyticsCloudData#setInJson
	 */
	public static final Property inJson = newProperty(8, "", null);

	/**
	 * Get the {@code inJson} property.
	 *
	 * @see com.norlaria.emalyticsCloud.BEmalyticsCloudData#inJson
	 */
	public String getInJson() {
		return getString(inJson);
	}

	/**
	 * Set the {@code inJson} property.
	 *
	 * @see com.norlaria.emalyticsCloud.BEmalyticsCloudData#inJson
	 */
	public void setInJson(String v) {
		setString(inJson, v, null);
	}

	////////////////////////////////////////////////////////////////
	// Property "outLineProtocol"
	////////////////////////////////////////////////////////////////

	/**
	 * Slot for the {@code outLineProtocol} property.
	 *
	 * @see com.norlaria.emalyticsCloud.BEmalyticsCloudData#getOutLineProtocol
	 * @see com.norlaria.emalyticsCloud.BEmalyticsCloudData#setOutLineProtocol
	 */
	public static final Property outLineProtocol =
			newProperty(9, "", BFacets.make(BFacets.MULTI_LINE, BBoolean.TRUE));

	/**
	 * Get the {@code outLineProtocol} property.
	 *
	 * @see com.norlaria.emalyticsCloud.BEmalyticsCloudData#outLineProtocol
	 */
	public String getOutLineProtocol() {
		return getString(outLineProtocol);
	}

	/**
	 * Set the {@code outLineProtocol} property.
	 *
	 * @see com.norlaria.emalyticsCloud.BEmalyticsCloudData#outLineProtocol
	 */
	public void setOutLineProtocol(String v) {
		setString(outLineProtocol, v, null);
	}

	////////////////////////////////////////////////////////////////
	// Property "errorMessage"
	////////////////////////////////////////////////////////////////

	/**
	 * Slot for the {@code errorMessage} property.
	 *
	 * @see com.norlaria.emalyticsCloud.BEmalyticsCloudData#getErrorMessage
	 * @see com.norlaria.emalyticsCloud.BEmalyticsCloudData#setErrorMessage
	 */
	public static final Property errorMessage = newProperty(9, "", null);

	/**
	 * Get the {@code errorMessage} property.
	 *
	 * @see com.norlaria.emalyticsCloud.BEmalyticsCloudData#errorMessage
	 */
	public String getErrorMessage() {
		return getString(errorMessage);
	}

	/**
	 * Set the {@code errorMessage} property.
	 *
	 * @see com.norlaria.emalyticsCloud.BEmalyticsCloudData#errorMessage
	 */
	public void setErrorMessage(String v) {
		setString(errorMessage, v, null);
	}

	////////////////////////////////////////////////////////////////
	// Action "convert"
	////////////////////////////////////////////////////////////////

	/**
	 * Slot for the {@code convert} action.
	 *
	 * @see com.norlaria.emalyticsCloud.BEmalyticsCloudData#convert()
	 */
	public static final Action convert = newAction(4, null);

	/**
	 * Invoke the {@code convert} action.
	 *
	 * @see com.norlaria.emalyticsCloud.BEmalyticsCloudData#convert
	 */
	public void convert() {
		invoke(convert, null, null);
	}

	////////////////////////////////////////////////////////////////
	// Type
	////////////////////////////////////////////////////////////////

	@Override
	public Type getType() {
		return TYPE;
	}

	public static final Type TYPE = Sys.loadType(BEmalyticsCloudData.class);

	/////////////////////////////////////////////////////////////////
	// Property event
	/////////////////////////////////////////////////////////////////

	@Override
	public void changed(Property property, Context context) {
		// changed fires for every property, including the outputs written by doConvert. Only an
		// inJson change starts a conversion, so those writes do not convert again.
		if (property == inJson) {
			doConvert();
		}
	}

	/////////////////////////////////////////////////////////////////
	// Action Implementation
	/////////////////////////////////////////////////////////////////

	public void doConvert() {
		try {
			String influxLineProtocol = "";
			// Null or blank input is not an error. Both the output and errorMessage end up empty.
			if ((getInJson() != null) && (!getInJson().trim().isEmpty())) {
				// convert Data
				List<EmalyticsCloudDataPoint> dataPoints = EmalyticsCloudJSON.iterateJSON(getInJson());
				// Example: name "t1", value "true" and timestamp 1700000000123 give "t1 value=1.0
				// 1700000000123000000 \n". Every line keeps the trailing space before the newline.
				for (EmalyticsCloudDataPoint dataPoint : dataPoints) {
					String value = dataPoint.getValue();
					// Only the exact lowercase strings "true" and "false" become 1.0 and 0.0.
					// Other values, such as "True", are copied unchanged. A null value throws here
					// and ends in the catch block.
					if (value.equals("true")) {
						value = "1.0";
					} else if (value.equals("false")) {
						value = "0.0";
					}

					// one line per data point: "<name> value=<value> <timestamp>" with the
					// millisecond timestamp padded to nanoseconds
					influxLineProtocol +=
							dataPoint.getName()
									+ " value="
									+ value
									+ " "
									+ dataPoint.getTimestamp()
									+ "000000 \n";
				}
			}
			// Output is set only after every point has converted. No partial text is left when a
			// later point fails.
			setOutLineProtocol(influxLineProtocol);
			setErrorMessage("");
		} catch (Exception ex) {
			// Any exception, including one from parsing, empties the output. The exception message
			// becomes the error text.
			setOutLineProtocol("");
			setErrorMessage(ex.getMessage());
		}
	}

	@Override
	public BIcon getIcon() {
		return Resources.PXC_LOGO_ICON;
	}
}
