/*
 * Runs as a Niagara job that installs a template file into the station. It reads deployment
 * settings from a vector of named parameters, resolves the parent component and the template file
 * from ords, and passes them to TemplateUtil.installTemplateToStation. Parameters must come from
 * the one-argument constructor, since the no-argument one leaves them null.
 */
package com.norlaria.emalyticsn2x.template;

import com.norlaria.emalyticsn2x.util.OrdIoUtil;
import com.tridium.template.file.BNtplFile;

import java.util.HashMap;

import javax.baja.file.FilePath;
import javax.baja.job.BSimpleJob;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.sys.BVector;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;
import javax.baja.util.Lexicon;

@NiagaraType
public class BInstallTemplateJob extends BSimpleJob {

  @Override
  public Type getType() {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BInstallTemplateJob.class);

  /**
   * Read by name in run: deployName, deployPosition, displayName, deployedRoot and filePath as
   * BString, enableHistories as BBoolean; a missing or differently typed entry makes run throw.
   */
  BVector params;
  Lexicon lex = Lexicon.make("template");

  public BInstallTemplateJob()
  {
  }

  public BInstallTemplateJob(BVector params)
  {
    this.params = params;
  }

  @Override
  public void run(Context context) throws Exception {
    log().message("Started installing template");

    TemplateUtil.DeployInfo info = new TemplateUtil.DeployInfo();
    info.deployName = ((BString)this.params.get("deployName")).getString();
    info.deployPosition = ((BString)this.params.get("deployPosition")).getString();
    info.displayName = ((BString)this.params.get("displayName")).getString();
    info.enableHistories = ((BBoolean)this.params.get("enableHistories")).getBoolean();

    String deployedRootPath = ((BString)this.params.get("deployedRoot")).getString();
    BComponent deployedRoot = BOrd.make(deployedRootPath).resolve().getComponent();

    BString filePath = (BString) this.params.get("filePath");
    FilePath ntplFilePath = OrdIoUtil.toFilePath(filePath.getString());
    BNtplFile ntplFile = (BNtplFile)BOrd.make(ntplFilePath).resolve().get();
    // Passed in empty; the map is not read again after the install call.
    HashMap<String, BFormat> componentDisplayNames = new HashMap<>();

    BComponent deployedTemplateComponent = TemplateUtil.installTemplateToStation(info, deployedRoot, ntplFile, componentDisplayNames);
    // A null result is logged as failed and also thrown, so the job ends as failed rather than
    // succeeded.
    if (deployedTemplateComponent == null) {
      log().failed(lex.getText("bulkDeploy.excelImport.templateNotResolvedError"));
      throw new Exception(lex.getText("bulkDeploy.excelImport.templateNotResolvedError"));
    }
    log().success("Installed template " + filePath.getString());
  }

}
