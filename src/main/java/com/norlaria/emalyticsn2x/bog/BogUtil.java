package com.norlaria.emalyticsn2x.bog;

import com.norlaria.emalyticsn2x.util.OrdIoUtil;
import com.tridium.file.types.bog.BBogFile;
import com.tridium.sys.transfer.DeployToComp;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.file.FilePath;
import javax.baja.history.ext.BHistoryExt;
import javax.baja.naming.BOrd;
import javax.baja.space.Mark;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.sys.BVector;
import javax.baja.util.Lexicon;

/**
 * Utilities for installing bog files to the station.
 *
 */
@SuppressWarnings("MissingJavaDoc")
public class BogUtil
{
	// Logging
	public static Logger log = Logger.getLogger("emalytics.TemplateInstaller");
	private static Level IMPORT_LOG_LEVEL = Level.FINE;

	// Language messages
	public static final Lexicon lex = Lexicon.make("template");

	/**
	 * This reassigns the logger, so messages go to "template.bulkDeploy" rather than the name used
	 * in the field initializer.
	 */
	static
	{
		log = Logger.getLogger("template.bulkDeploy");
	}

	protected static final BHistoryExt[] HISTORY_EXTS = new BHistoryExt[0];

	/**
	 * Installs the provided bogFile to the station.
	 *
	 * @param params the input properties: "deployedRoot" and "filePath"
	 */
	public static void installBog(BVector params)
	{
		// Get first parameter
		String deployedRootPath = ((BString) params.get("deployedRoot")).getString();
		// The prefix is added only when missing. For example, "slot:/Drivers" becomes
		// "station:|slot:/Drivers", and "station:|slot:/Drivers" stays as it is.
		deployedRootPath = deployedRootPath.startsWith("station:|") ? deployedRootPath : "station:|" + deployedRootPath;
		BComponent deployedRoot = BOrd.make(deployedRootPath).resolve().getComponent();

		// Get second parameter
		BString filePath = (BString) params.get("filePath");
		FilePath bogFilePath = OrdIoUtil.toFilePath(filePath.getString());
		// The cast throws if the file at that path is not a bog file.
		BBogFile bogFile = (BBogFile) BOrd.make(bogFilePath).resolve().get();

		// Install the template
		installBogToStation(deployedRoot, bogFile);
	}

	/**
	 * Installs the given template (bogFile) to the deployRootComponent.
	 *
	 * @param deployRootComponent The component on which the template (bogFile) should be installed
	 * @param bogFile Binary object graphic
	 */
	protected static void installBogToStation(BComponent deployRootComponent, BBogFile bogFile)
	{
		try
		{
			// This is a throwaway component that only carries copy parameters.
			BComponent params = new BComponent();
			params.add("exact", BBoolean.TRUE);
			Mark mark = new Mark(bogFile);
			// The bog content is copied beneath deployRootComponent.
			mark.copyTo(deployRootComponent, params, DeployToComp.NoPostLink);
		}
		catch (Exception e)
		{
			// The lexicon message is logged with the exception, which is then rethrown so callers
			// can tell that the copy failed.
			log.log(Level.WARNING, lex.getText("bulkDeploy.excelImport.postDeployError"), e);
			throw new RuntimeException(e);
		}
	}

}
