package com.norlaria.emalyticsn2x.bog;

import com.norlaria.emalyticsn2x.util.OrdIoUtil;
import com.tridium.file.types.bog.BBogFile;

import javax.baja.file.FilePath;
import javax.baja.job.BSimpleJob;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.sys.BVector;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

/**
 * Job that installs a file of type:bog to the Station.
 *
 */
@SuppressWarnings("MissingJavaDoc")
@NiagaraType
public class BInstallBogJob
		extends BSimpleJob
{
	/**
	 * getType must return this constant so the framework can identify the job class.
	 */
	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BInstallBogJob.class);

	// Fields

	/**
	 * (Input) Parameter names and values
	 */
	BVector params;

	/**
	 * Object holding language messages
	 */
	Lexicon lex;

	/* ------------------------------------------------------------
	 * Constructors
	 * ------------------------------------------------------------ */

	/**
	 * Constructor BInstallBogJob.
	 */
	public BInstallBogJob()
	{
	}

	/**
	 * Constructor BInstallBogJob.
	 */
	public BInstallBogJob(BVector params)
	{
		// run() expects this vector to hold BString entries named "deployedRoot" and "filePath".
		// The no-argument constructor leaves it unset.
		this.params = params;
	}

	/* ------------------------------------------------------------
	 * BObject
	 * ------------------------------------------------------------ */

	/*
	 * (non-Javadoc)
	 *
	 * @see javax.baja.job.BJobBase#run(javax.baja.sys.Context)
	 */
	@Override public void run(Context context)
			throws Exception
	{
		// Announce start
		log().message("Started installing template");

		// Get first parameter
		String deployedRootPath = ((BString) params.get("deployedRoot")).getString();
		// Unlike BogUtil.installBog, no "station:|" prefix is added here, so the value must
		// already be a complete ord.
		BComponent deployedRoot = BOrd.make(deployedRootPath).resolve().getComponent();
		// Get second parameter
		BString filePath = (BString) params.get("filePath");
		FilePath bogFilePath = OrdIoUtil.toFilePath(filePath.getString());
		// The cast throws if the resolved file is not a bog file.
		BBogFile bogFile = (BBogFile) BOrd.make(bogFilePath).resolve().get();

		// installBogToStation rethrows a failed copy, so the success line below is reached only
		// after the copy succeeded.
		BogUtil.installBogToStation(deployedRoot, bogFile);

		log().success("Installed BOG " + filePath.getString());
	}
}
