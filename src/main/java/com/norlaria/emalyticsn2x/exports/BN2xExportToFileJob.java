/*
 * Runs an export as a station job: it opens an output stream on fileOrd, has N2xExporter build a
 * model of the station components under assetsRoot using exportOpts, and writes that model as
 * UTF-8 JSON to the stream. It then scans this job's log and fails the job if any item has id 4;
 * otherwise it marks success. run reads all three fields, so the job needs the three-argument
 * constructor.
 */
package com.norlaria.emalyticsn2x.exports;

import com.norlaria.emalyticsn2x.N2xModel;
import com.norlaria.emalyticsn2x.StationAccess;
import com.norlaria.emalyticsn2x.util.OrdIoUtil;

import java.io.OutputStream;
import java.util.Arrays;

import javax.baja.job.BSimpleJob;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
/**
 * Exports configuration to a file specified by fileOrd.
 */
public class BN2xExportToFileJob
		extends BSimpleJob
{

	//region Type

	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BN2xExportToFileJob.class);

	//endregion

	//region Fields

	BOrd fileOrd;
	BOrd assetsRoot;
	BExportOptions exportOpts = null;

	//endregion

	//region Constructors

	public BN2xExportToFileJob()
	{
	}

	public BN2xExportToFileJob(BOrd fileOrd, BOrd assetsRoot, BExportOptions exportOpts)
	{
		this.fileOrd = fileOrd;
		this.assetsRoot = assetsRoot;
		this.exportOpts = exportOpts;
	}

	//endregion

	//region BJob

	@Override public void run(Context context)
			throws Exception
	{

		log().message("Start N2X Export");

		log().message("Open output stream for file: " + fileOrd);

		// The try-with-resources closes the stream after writing, and also when the export or the
		// error check throws.
		try (OutputStream out = OrdIoUtil.openOutput(this.fileOrd))
		{
			// write export model
			N2xExporter exporter = new N2xExporter();
			// The job itself is passed in so exportAll can report progress and log node counts
			// into this job's log, which the id check below then reads.
			N2xModel m = exporter.exportAll(assetsRoot.encodeToString(), exportOpts, new StationAccess(log()), this);
			exporter.write(out, m);

			// fail if the job log holds any item with id 4
			if (Arrays.stream(log().getItems()).anyMatch(x -> x.getId() == 4))
			{
				log().failed("Export finished with errors.");
				throw new Exception("Export finished with errors.");
			}

			log().success("Finished writing to file " + fileOrd);
			success();
		}
	}

	//endregion
}
