/*
 * Holds the settings for CSV export, CSV import and device discovery, and turns each action into a
 * background job built from the current property values. Export, import and auto-discover first
 * check an enabled flag read from an ancestor service and return silently when it is off. Full
 * discovery skips that check. It sets fullDiscoveryResult to a start message and hands this
 * component itself to its job. Every job takes the same network ord property, so all four actions
 * operate on one network.
 */
package com.norlaria.emalyticsscaioutils.discovery;

import com.norlaria.emalyticshvac.enums.BOrdScheme;
import com.norlaria.emalyticsscaioutils.BScaIoNetworkService;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.baja.job.BSimpleJob;
import javax.baja.job.JobLog;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperties({
   // Both file ords default to file:^, the station's home directory rather than a file, so
   // sourceFile and targetOrd are set to real files before importing or exporting.
   @NiagaraProperty(
      name = "sourceFile",
      type = "BOrd",
      defaultValue = "BOrd.make(\"file:^\")"
   ),
   @NiagaraProperty(
      name = "targetOrd",
      type = "BOrd",
      defaultValue = "BOrd.make(\"file:^\")"
   ),
   @NiagaraProperty(
      name = "overwrite",
      type = "boolean",
      defaultValue = "false"
   ),
   @NiagaraProperty(
      name = "excelCompatibility",
      type = "boolean",
      defaultValue = "false"
   ),
   @NiagaraProperty(
      name = "neqlFilter",
      type = "String",
      defaultValue = ""
   ),
   @NiagaraProperty(
      name = "importOrdScheme",
      type = "BOrdScheme",
      defaultValue = "BOrdScheme.DEFAULT"
   ),
   @NiagaraProperty(
      name = "sysmikScaIoNetworkOrd",
      type = "BOrd",
      defaultValue = "BOrd.make(\"station:|slot:/Drivers/SysmikScaIoNetwork\")"
   ),
   @NiagaraProperty(
      name = "clearBeforeImport",
      type = "boolean",
      defaultValue = "true"
   ),
   @NiagaraProperty(
      name = "articleNumberTagName",
      type = "String",
      defaultValue = "em:articleNumber"
   ),
   @NiagaraProperty(
      name = "fullDiscoveryResult",
      type = "String",
      defaultValue = "idle"
   )
})
@NiagaraActions({
   // autoDiscover carries a boolean argument that defaults to false; doAutoDiscover forwards it to
   // the job as removeAllExistent.
   @NiagaraAction(
      name = "exportCsv"
   ),
   @NiagaraAction(
      name = "importCsv"
   ),
   @NiagaraAction(
      name = "autoDiscover",
      parameterType = "BBoolean",
      defaultValue = "BBoolean.make(false)"
   ),
   @NiagaraAction(
      name = "getFullDiscovery"
   )
})
public class BDiscovery extends BComponent
{

  public BOrd getSourceFile() { return (BOrd)get(sourceFile); }
  public void setSourceFile(BOrd v) { set(sourceFile, v, null); }

  public BOrd getTargetOrd() { return (BOrd)get(targetOrd); }
  public void setTargetOrd(BOrd v) { set(targetOrd, v, null); }

  public boolean getOverwrite() { return getBoolean(overwrite); }
  public void setOverwrite(boolean v) { setBoolean(overwrite, v, null); }

  public boolean getExcelCompatibility() { return getBoolean(excelCompatibility); }
  public void setExcelCompatibility(boolean v) { setBoolean(excelCompatibility, v, null); }

  public String getNeqlFilter() { return getString(neqlFilter); }
  public void setNeqlFilter(String v) { setString(neqlFilter, v, null); }

  public BOrdScheme getImportOrdScheme() { return (BOrdScheme)get(importOrdScheme); }
  public void setImportOrdScheme(BOrdScheme v) { set(importOrdScheme, v, null); }

  public BOrd getSysmikScaIoNetworkOrd() { return (BOrd)get(sysmikScaIoNetworkOrd); }
  public void setSysmikScaIoNetworkOrd(BOrd v) { set(sysmikScaIoNetworkOrd, v, null); }

  public boolean getClearBeforeImport() { return getBoolean(clearBeforeImport); }
  public void setClearBeforeImport(boolean v) { setBoolean(clearBeforeImport, v, null); }

  public String getArticleNumberTagName() { return getString(articleNumberTagName); }
  public void setArticleNumberTagName(String v) { setString(articleNumberTagName, v, null); }

  public String getFullDiscoveryResult() { return getString(fullDiscoveryResult); }
  public void setFullDiscoveryResult(String v) { setString(fullDiscoveryResult, v, null); }

  public void exportCsv() { invoke(exportCsv, null, null); }

  public void importCsv() { invoke(importCsv, null, null); }

  public void autoDiscover(BBoolean parameter) { invoke(autoDiscover, parameter, null); }

  public void getFullDiscovery() { invoke(getFullDiscovery, null, null); }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
/*@ $com.norlaria.emalyticsscaioutils.discovery.BDiscovery(4216055199)1.0$ @*/

  //region Properties

  public static final Property sourceFile = newProperty(0, BOrd.make("file:^"), null);
  public static final Property targetOrd = newProperty(0, BOrd.make("file:^"), null);
  public static final Property overwrite = newProperty(0, false, null);
  public static final Property excelCompatibility = newProperty(0, false, null);
  public static final Property neqlFilter = newProperty(0, "", null);
  public static final Property importOrdScheme = newProperty(0, BOrdScheme.DEFAULT, null);
  public static final Property sysmikScaIoNetworkOrd = newProperty(0, BOrd.make("station:|slot:/Drivers/SysmikScaIoNetwork"), null);
  public static final Property clearBeforeImport = newProperty(0, true, null);
  // The same tag name is passed to both the export job and the import job, so the two agree on
  // which tag they write and read.
  public static final Property articleNumberTagName = newProperty(0, "em:articleNumber", null);
  // Starts as idle and is set to a start message by doGetFullDiscovery before its job is
  // submitted.
  public static final Property fullDiscoveryResult = newProperty(0, "idle", null);

  //endregion Properties

  //region Actions

  public static final Action exportCsv = newAction(0, null);
  public static final Action importCsv = newAction(0, null);
  // The default argument false is used when the action is invoked without a value.
  public static final Action autoDiscover = newAction(0, BBoolean.make(false), null);
  public static final Action getFullDiscovery = newAction(0, null);

  //endregion Actions

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDiscovery.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  @Override
  public void started()
      throws Exception
  {
    super.started();
  }

  @Override
  public void changed(Property prop, Context cx)
  {
    if (!isRunning())
    {
      return;
    }
  }

////////////////////////////////////////////////////////////////
// Methods
////////////////////////////////////////////////////////////////

  public void doExportCsv(Context cx)
      throws IOException
  {
    // When the enabled flag is off the action returns without submitting anything, so invoking it
    // has no effect and raises no error.
    if (!getEnabled())
    {
      return;
    }
    // All settings are read at this moment and handed to the job's constructor, so property edits
    // made after submission are not seen by that job.
    BExportCsvJob job = new BExportCsvJob(getOverwrite(), getTargetOrd(), getNeqlFilter(), getExcelCompatibility(),
        getSysmikScaIoNetworkOrd(), getArticleNumberTagName());
    // submit queues the job to run in the background and returns, so the action finishes before
    // the export does.
    job.submit(cx);
  }

  public void doImportCsv(Context cx)
  {
    if (!getEnabled())
    {
      return;
    }
    // clearBeforeImport defaults to true, so unless it is switched off the job is told to clear
    // before importing.
    BImportCsvJob job = new BImportCsvJob(getSourceFile(), getImportOrdScheme(), getSysmikScaIoNetworkOrd(),
        getClearBeforeImport(), getArticleNumberTagName());
    job.submit(cx);
  }

  public void doAutoDiscover(BBoolean removeAllExistent, Context cx)
  {
    if (!getEnabled())
    {
      return;
    }
    // Unwraps the action's BBoolean argument and uses the same network ord as export and import to
    // select the network.
    BSimpleJob job = new BAutoDiscoverJob(getSysmikScaIoNetworkOrd(), removeAllExistent.getBoolean());
    job.submit(cx);
  }

  private boolean getEnabled()
  {
    // Takes the parent, then that parent's parent component, casts it to the service type and
    // returns its enabled flag.
    return ((BScaIoNetworkService) this.getParent().getParentComponent()).getEnabled();
  }

  // A single worker thread, so discoveries started through getFullDiscoveryAsync run one after
  // another in call order.
  private final ExecutorService executor = Executors.newSingleThreadExecutor();
  
  public void doGetFullDiscovery(Context cx)
  {
    // Set before submission so the property shows a change at once, before the job does any work.
    setFullDiscoveryResult("Start discovery");
    // Besides the network ord, the job receives this component itself, which gives it access to
    // this component's properties.
    BSimpleJob job = new BGetDiscoveryJob(getSysmikScaIoNetworkOrd(), this);
    job.submit(cx);
  }
  
  private CompletableFuture<List<DiscoveryUtil.DeviceDiscoveryObject>> getFullDiscoveryAsync()
  {
    // A fresh JobLog, separate from any submitted job, collects the messages of this discovery.
    JobLog log = new JobLog();
    // Runs discoverDevices on the executor thread and completes the future with the device list.
    // The network ord is read on that thread when the task starts, not when this method is called.
    return CompletableFuture.supplyAsync(() -> DiscoveryUtil.discoverDevices(getSysmikScaIoNetworkOrd(), log), executor);
  }

}
