package com.norlaria.emalyticsn2x;

import com.norlaria.emalyticsn2x.exports.BExportOptions;
import com.norlaria.emalyticsn2x.exports.BN2xExportToFileJob;
import com.norlaria.emalyticsn2x.exports.BN2xExportToStringJob;
import com.norlaria.emalyticsn2x.imports.BImportOptions;
import com.norlaria.emalyticsn2x.imports.BN2xImportFromFileJob;
import com.norlaria.emalyticsn2x.imports.BN2xImportFromStringJob;
import com.norlaria.emalyticsn2x.util.JobRunner;

import java.time.LocalDateTime;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BAbstractService;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Station service that runs n2x imports and exports. Every action checks the enabled flag and the
 * license, then submits a job to JobRunner. lastReport records only whether submission worked.
 */
@NiagaraType
@NiagaraProperties({
  // Flags 1 is read-only, so only the service writes this report. It is not transient, so the text
  // is saved with the station.
  @NiagaraProperty(name = "lastReport", type = "BString", defaultValue = "BString.make(\"\")",
    flags = 1, facets = { @Facet(name = "BFacets.MULTI_LINE", value = "true"), @Facet(name = "BFacets.FIELD_WIDTH", value = "60") }),

  @NiagaraProperty(name = "assetsRoot", type = "BOrd", defaultValue = "BOrd.make(\"file:~shared/templates\")"),

  @NiagaraProperty(name = "importOptions", type = "BImportOptions", defaultValue = "new BImportOptions()"),
  @NiagaraProperty(name = "exportOptions", type = "BExportOptions", defaultValue = "new BExportOptions()"),

  @NiagaraProperty(name = "exportStringOut", type = "BString", defaultValue = "BString.make(\"\")",
          flags = 3, facets = { @Facet(name = "BFacets.MULTI_LINE", value = "true"), @Facet(name = "BFacets.FIELD_WIDTH", value = "60") })
})
@NiagaraActions({
  // The "^" in the default ords resolves against the station home directory.
  @NiagaraAction(name = "importFromFile", parameterType = "BOrd", defaultValue = "BOrd.make(\"file:^project.n2x.json\")"),
  @NiagaraAction(name = "importFromString", parameterType = "BString", defaultValue = "BString.DEFAULT"),
  @NiagaraAction(name = "exportToFile", parameterType = "BOrd", defaultValue = "BOrd.make(\"file:^export.n2x.json\")"),
  @NiagaraAction(name = "exportToString")
})
public class BN2xService extends BAbstractService {

  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "lastReport"

  /**
   * Slot for the {@code lastReport} property.
   * @see #getLastReport
   * @see #setLastReport
   */
  public static final Property lastReport = newProperty(1, BString.make(""), BFacets.make(BFacets.make("multiLine", true), BFacets.make("fieldWidth", 60)));

  /**
   * Get the {@code lastReport} property.
   * @see #lastReport
   */
  public String getLastReport() { return getString(lastReport); }

  /**
   * Set the {@code lastReport} property.
   * @see #lastReport
   */
  public void setLastReport(String v) { setString(lastReport, v, null); }

  //endregion Property "lastReport"

  //region Property "assetsRoot"

  /**
   * Slot for the {@code assetsRoot} property.
   * @see #getAssetsRoot
   * @see #setAssetsRoot
   */
  public static final Property assetsRoot = newProperty(0, BOrd.make("file:~shared/templates"), null);

  /**
   * Get the {@code assetsRoot} property.
   * @see #assetsRoot
   */
  public BOrd getAssetsRoot() { return (BOrd)get(assetsRoot); }

  /**
   * Set the {@code assetsRoot} property.
   * @see #assetsRoot
   */
  public void setAssetsRoot(BOrd v) { set(assetsRoot, v, null); }

  //endregion Property "assetsRoot"

  //region Property "importOptions"

  /**
   * Slot for the {@code importOptions} property.
   * @see #getImportOptions
   * @see #setImportOptions
   */
  public static final Property importOptions = newProperty(0, new BImportOptions(), null);

  /**
   * Get the {@code importOptions} property.
   * @see #importOptions
   */
  public BImportOptions getImportOptions() { return (BImportOptions)get(importOptions); }

  /**
   * Set the {@code importOptions} property.
   * @see #importOptions
   */
  public void setImportOptions(BImportOptions v) { set(importOptions, v, null); }

  //endregion Property "importOptions"

  //region Property "exportOptions"

  /**
   * Slot for the {@code exportOptions} property.
   * @see #getExportOptions
   * @see #setExportOptions
   */
  public static final Property exportOptions = newProperty(0, new BExportOptions(), null);

  /**
   * Get the {@code exportOptions} property.
   * @see #exportOptions
   */
  public BExportOptions getExportOptions() { return (BExportOptions)get(exportOptions); }

  /**
   * Set the {@code exportOptions} property.
   * @see #exportOptions
   */
  public void setExportOptions(BExportOptions v) { set(exportOptions, v, null); }

  //endregion Property "exportOptions"

  //region Property "exportStringOut"

  /**
   * Slot for the {@code exportStringOut} property.
   * @see #getExportStringOut
   * @see #setExportStringOut
   */
  public static final Property exportStringOut = newProperty(3, BString.make(""), BFacets.make(BFacets.make("multiLine", true), BFacets.make("fieldWidth", 60)));

  /**
   * Get the {@code exportStringOut} property.
   * @see #exportStringOut
   */
  public String getExportStringOut() { return getString(exportStringOut); }

  /**
   * Set the {@code exportStringOut} property.
   * @see #exportStringOut
   */
  public void setExportStringOut(String v) { setString(exportStringOut, v, null); }

  //endregion Property "exportStringOut"

  //region Action "importFromFile"

  /**
   * Slot for the {@code importFromFile} action.
   * @see #importFromFile(BOrd parameter)
   */
  public static final Action importFromFile = newAction(0, BOrd.make("file:^project.n2x.json"), null);

  /**
   * Invoke the {@code importFromFile} action.
   * @see #importFromFile
   */
  public void importFromFile(BOrd parameter) { invoke(importFromFile, parameter, null); }

  //endregion Action "importFromFile"

  //region Action "importFromString"

  /**
   * Slot for the {@code importFromString} action.
   * @see #importFromString(BString parameter)
   */
  public static final Action importFromString = newAction(0, BString.DEFAULT, null);

  /**
   * Invoke the {@code importFromString} action.
   * @see #importFromString
   */
  public void importFromString(BString parameter) { invoke(importFromString, parameter, null); }

  //endregion Action "importFromString"

  //region Action "exportToFile"

  /**
   * Slot for the {@code exportToFile} action.
   * @see #exportToFile(BOrd parameter)
   */
  public static final Action exportToFile = newAction(0, BOrd.make("file:^export.n2x.json"), null);

  /**
   * Invoke the {@code exportToFile} action.
   * @see #exportToFile
   */
  public void exportToFile(BOrd parameter) { invoke(exportToFile, parameter, null); }

  //endregion Action "exportToFile"

  //region Action "exportToString"

  /**
   * Slot for the {@code exportToString} action.
   * @see #exportToString()
   */
  public static final Action exportToString = newAction(0, null);

  /**
   * Invoke the {@code exportToString} action.
   * @see #exportToString
   */
  public void exportToString() { invoke(exportToString, null, null); }

  //endregion Action "exportToString"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BN2xService.class);

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
//endregion Type




  public void doImportFromFile(BOrd fileOrd) {
    // A disabled service ignores the action silently and leaves lastReport as it was.
    if (!getEnabled()) return;
    // The license is checked on every call, not cached. When the check fails, nothing is
    // submitted.
    if (!BN2xService.isFeatureValid()) {
      setLastReport("Not licensed! Missing feature 'pxcEmalytics'");
      return;
    }

    // This report states only that the job was submitted. Whether the import itself succeeded is
    // never written here.
    try {
      JobRunner.submit(new BN2xImportFromFileJob(fileOrd, getAssetsRoot(), getImportOptions()));
      //noinspection SpellCheckingInspection
      setLastReport(LocalDateTime.now() + "\nImport job submitted: " + fileOrd);
    } catch (Exception e) {
      // Import failures also print a stack trace. Export failures are recorded only in lastReport.
      e.printStackTrace();
      setLastReport("Import submission FAILED: " + e.getMessage());
    }
  }

  public void doExportToFile(BOrd fileOrd) {
    if (!getEnabled()) return;
    if (!BN2xService.isFeatureValid()) {
      setLastReport("Not licensed! Missing feature 'pxcEmalytics'");
      return;
    }

    try {
      BN2xExportToFileJob job = new BN2xExportToFileJob(fileOrd, getAssetsRoot(), getExportOptions());
      JobRunner.submit(job);

      //noinspection SpellCheckingInspection
      setLastReport(LocalDateTime.now() + "\nExport job submitted: " + fileOrd);
    } catch (Exception e) {
      // If the exception has no message, the report reads "FAILED: null".
      setLastReport("Export submission FAILED: " + e.getMessage());
    }
  }

  public void doImportFromString(BString input) {
    if (!getEnabled()) return;
    if (!BN2xService.isFeatureValid()) {
      setLastReport("Not licensed! Missing feature 'pxcEmalytics'");
      return;
    }

    try {
      // A null parameter throws inside the try and is reported as a submission failure.
      JobRunner.submit(new BN2xImportFromStringJob(input.getString(), getAssetsRoot(), getImportOptions()));
      setLastReport(LocalDateTime.now() + "\nImport from String job submitted");
    } catch (Exception e) {
      e.printStackTrace();
      setLastReport("Import submission FAILED: " + e.getMessage());
    }
  }

  public void doExportToString() {
    if (!getEnabled()) return;
    if (!BN2xService.isFeatureValid()) {
      setLastReport("Not licensed! Missing feature 'pxcEmalytics'");
      return;
    }

    try {
      // The job receives the service itself. Nothing in this class writes exportStringOut, so any
      // exported text must arrive through this reference.
      BN2xExportToStringJob job = new BN2xExportToStringJob(this, getAssetsRoot(), getExportOptions());
      JobRunner.submit(job);

      // This is set only after submit returns. A throwing submit leaves the failure text instead.
      setLastReport(LocalDateTime.now() + "\nExport to String job submitted");
    } catch (Exception e) {
      setLastReport("Export submission FAILED: " + e.getMessage());
    }
  }

  // Any exception from the lookup counts as unlicensed, not only a missing feature.
  private static boolean isFeatureValid() {
    try {
      Sys.getLicenseManager().getFeature("pxc", "pxcEmalytics");
      return true;
    } catch (Exception e) {
      return false;
    }
  }


  // The startup message overwrites the saved lastReport, so the previous report is lost on every
  // start.
  @Override
  public void started() throws Exception {
    super.started();
    setLastReport("Bn2xService started");
  }

  @Override
  public Type[] getServiceTypes() {
    // Registered under its own type only, so service lookup must use BN2xService.TYPE.
    return new Type[]{TYPE};
  }

  @Override
  public BIcon getIcon() {
    // The icon ord points into another module; see Resources.
    return Resources.PXC_LOGO_ICON;
  }
}
