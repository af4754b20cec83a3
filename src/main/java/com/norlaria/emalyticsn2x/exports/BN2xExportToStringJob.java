/*
 * Runs the same export as the file job, but puts the JSON into the service's exportStringOut
 * property. The order is fixed: clear the property, build the model, write it to an in-memory
 * StringWriter, store the text, then check the job log. Because the text is stored before the
 * check, a run whose log holds an item with id 4 still leaves its JSON in the property while the
 * job ends failed.
 */
package com.norlaria.emalyticsn2x.exports;

import com.norlaria.emalyticsn2x.BN2xService;
import com.norlaria.emalyticsn2x.N2xModel;
import com.norlaria.emalyticsn2x.StationAccess;

import java.io.StringWriter;
import java.io.Writer;
import java.util.Arrays;

import javax.baja.job.BSimpleJob;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
/**
 * Exports configuration to the service property "exportStringOut"
 */
public class BN2xExportToStringJob
		extends BSimpleJob
{

	//region Type

	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BN2xExportToStringJob.class);

	//endregion

	//region Fields

	BOrd assetsRoot;
	BExportOptions exportOpts = null;
	/**
	 * run calls this service before exporting, so the job needs the three-argument constructor.
	 */
	BN2xService service = null;

	//endregion

	//region Constructors

	public BN2xExportToStringJob()
	{
	}

	public BN2xExportToStringJob(BN2xService service, BOrd assetsRoot, BExportOptions exportOpts)
	{
		this.assetsRoot = assetsRoot;
		this.exportOpts = exportOpts;
		this.service = service;
	}

	//endregion

	//region BJob

	@Override public void run(Context context)
			throws Exception
	{

		log().message("Start N2X Export");

		log().message("Get content from input string");

		try (Writer writer = new StringWriter())
		{
			// Clearing first means that an exception during the export leaves an empty property,
			// not the previous run's output.
			service.setExportStringOut("");

			// write export model
			N2xExporter exporter = new N2xExporter();
			N2xModel m = exporter.exportAll(assetsRoot.encodeToString(), exportOpts, new StationAccess(log()), this);
			exporter.write(writer, m);
			service.setExportStringOut(writer.toString());

			// fail if the job log holds any item with id 4
			if (Arrays.stream(log().getItems()).anyMatch(x -> x.getId() == 4))
			{
				log().failed("Export finished with errors.");
				// This exception has no message, so the reason is only in the failed log line
				// above.
				throw new Exception();
			}

			log().success("Finished writing to string");
			success();
		}
	}

	//endregion
}
