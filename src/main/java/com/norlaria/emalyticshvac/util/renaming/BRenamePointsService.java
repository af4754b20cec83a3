package com.norlaria.emalyticshvac.util.renaming;

import com.norlaria.common.Resources;
import com.norlaria.emalyticshvac.enums.BOrdScheme;
import com.norlaria.emalyticshvac.enums.BRenameExportSource;
import com.tridium.tagdictionary.util.TagDictionaryUtil;

import java.io.IOException;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BAbstractService;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BServiceContainer;

/**
 * Service BRenamePointsService. Service für Imports und Exports von CSV Dateien.
 */
@NiagaraType
@NiagaraProperties({
    // Properties feed both jobs. sourceFile and importOrdScheme are used only by the import. All
    // other properties are used only by the export. The generated slot code below must stay in
    // step with these annotations.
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
        name = "exportSource",
        type = "BRenameExportSource",
        defaultValue = "BRenameExportSource.DEFAULT"
    ),
    @NiagaraProperty(
        name = "bacnetExportTableOrd",
        type = "BOrd",
        defaultValue = "BOrd.make(\"station:|slot:/Drivers/BacnetNetwork/localDevice/exportTable\")"
    ),
    @NiagaraProperty(
        name = "pointList",
        type = "BRenamePointFolder",
        defaultValue = "new BRenamePointFolder()"
    )
})
@NiagaraActions({
    // The framework dispatches each action to its matching doExportCsv or doImportCsv method.
    @NiagaraAction(
        name = "exportCsv"
    ),
    @NiagaraAction(
        name = "importCsv"
    )
})
public class BRenamePointsService
  extends BAbstractService
{

  /*
  / Constructors
  /*/

  public BRenamePointsService() {}

  //region Property "sourceFile"
  /**
   * Slot for the {@code sourceFile} property.
   * @see #getSourceFile
   * @see #setSourceFile
   */
  public static final Property sourceFile = newProperty(0, BOrd.make("file:^"), null);

  /**
   * Get the source file property
   * @see #sourceFile
   */
  public BOrd getSourceFile() { return (BOrd)get(sourceFile); }

  /**
   * Set the source file property
   * @see #sourceFile
   */
  public void setSourceFile(BOrd v) { set(sourceFile, v, null); }
  //endregion

  //region Property "targetOrd"
  /**
   * Slot for the {@code targetOrd} property.
   * @see #getTargetOrd
   * @see #setTargetOrd
   */
  public static final Property targetOrd = newProperty(0, BOrd.make("file:^"), null);

  /**
   * Get the target ord property
   * @see #targetOrd
   */
  public BOrd getTargetOrd() { return (BOrd)get(targetOrd); }

  /**
   * Set the target ord property
   * @see #targetOrd
   */
  public void setTargetOrd(BOrd v) { set(targetOrd, v, null); }
  //endregion

  //region Property "overwrite"
  /**
   * Slot for the {@code overwrite} property.
   * @see #getOverwrite
   * @see #setOverwrite
   */
  public static final Property overwrite = newProperty(0, false, null);

  /**
   * Get the overwrite property
   * @see #overwrite
   */
  public boolean getOverwrite() { return getBoolean(overwrite); }

  /**
   * Set the overwrite property
   * @see #overwrite
   */
  public void setOverwrite(boolean v) { setBoolean(overwrite, v, null); }
  //endregion

  //region Property "excelCompatibility"
  /**
   * Slot for the {@code excelCompatibility} property.
   * @see #getExcelCompatibility
   * @see #setExcelCompatibility
   */
  public static final Property excelCompatibility = newProperty(0, false, null);

  /**
   * Get the excel compatibility property
   * @see #excelCompatibility
   */
  public boolean getExcelCompatibility() { return getBoolean(excelCompatibility); }

  /**
   * Set the excel compatibility property
   * @see #excelCompatibility
   */
  public void setExcelCompatibility(boolean v) { setBoolean(excelCompatibility, v, null); }
  //endregion

  //region Property "neqlFilter"
  /**
   * Slot for the {@code neqlFilter} property.
   * @see #getNeqlFilter
   * @see #setNeqlFilter
   */
  public static final Property neqlFilter = newProperty(0, "", null);

  /**
   * Get the neql filter property
   * @see #neqlFilter
   */
  public String getNeqlFilter() { return getString(neqlFilter); }

  /**
   * Set the neql filter property
   * @see #neqlFilter
   */
  public void setNeqlFilter(String v) { setString(neqlFilter, v, null); }
  //endregion

  //region Property "importOrdScheme"
  /**
   * Slot for the {@code importOrdScheme} property.
   * @see #getImportOrdScheme
   * @see #setImportOrdScheme
   */
  public static final Property importOrdScheme = newProperty(0, BOrdScheme.DEFAULT, null);

  /**
   * Get the import ord sheme property
   * @see #importOrdScheme
   */
  public BOrdScheme getImportOrdScheme() { return (BOrdScheme)get(importOrdScheme); }

  /**
   * Set the import ord sheme property
   * @see #importOrdScheme
   */
  public void setImportOrdScheme(BOrdScheme v) { set(importOrdScheme, v, null); }
  //endregion

  //region Property "exportSource"
  /**
   * Slot for the {@code exportSource} property.
   * @see #getExportSource
   * @see #setExportSource
   */
  public static final Property exportSource = newProperty(0, BRenameExportSource.DEFAULT, null);

  /**
   * Get the export source property
   * @see #exportSource
   */
  public BRenameExportSource getExportSource() { return (BRenameExportSource)get(exportSource); }

  /**
   * Set the export source property
   * @see #exportSource
   */
  public void setExportSource(BRenameExportSource v) { set(exportSource, v, null); }
  //endregion

  //region Property "bacnetExportTableOrd"
  /**
   * Slot for the {@code bacnetExportTableOrd} property.
   * @see #getBacnetExportTableOrd
   * @see #setBacnetExportTableOrd
   */
  public static final Property bacnetExportTableOrd = newProperty(0, BOrd.make("station:|slot:/Drivers/BacnetNetwork/localDevice/exportTable"), null);

  /**
   * Get the bacnet export table ord property
   * @see #bacnetExportTableOrd
   */
  public BOrd getBacnetExportTableOrd() { return (BOrd)get(bacnetExportTableOrd); }

  /**
   * Set the bacnet export table ord property
   * @see #bacnetExportTableOrd
   */
  public void setBacnetExportTableOrd(BOrd v) { set(bacnetExportTableOrd, v, null); }
  //endregion

  //region Property "pointList"
  /**
   * Slot for the {@code pointList} property.
   * @see #getPointList
   * @see #setPointList
   */
  public static final Property pointList = newProperty(0, new BRenamePointFolder(), null);

  /**
   * Get the point list property
   * @see #pointList
   */
  public BRenamePointFolder getPointList() { return (BRenamePointFolder)get(pointList); }

  /**
   * Set the point list property
   * @see #pointList
   */
  public void setPointList(BRenamePointFolder v) { set(pointList, v, null); }
  //endregion

  //region Action "exportCsv"
  /**
   * Slot for the {@code exportCsv} action.
   * @see #exportCsv()
   */
  public static final Action exportCsv = newAction(0, null);
  /**
   * Invoke the {@code exportCsv} action
   * @see #exportCsv
   */
  public void exportCsv() { invoke(exportCsv, null, null); }
  //endregion

  //region Action "importCsv"
  /**
   * Slot for the {@code importCsv} action
   * @see #importCsv()
   */
  public static final Action importCsv = newAction(0, null);

  /**
   * Invoke the {@code importCsv} action
   * @see #importCsv()
   */
  public void importCsv() { invoke(importCsv, null, null);}
  //endregion

  //region Type
  @Override
  public Type getType() { return TYPE; }
  // This type is the one returned by getType and registered by getServiceTypes.
  public static final Type TYPE = Sys.loadType(BRenamePointsService.class);
  //endregion

  public BIcon getIcon() {
    return Resources.PXC_LOGO_ICON;
  }

  // Registers this class's own type as the service type, which is what lets getService find the
  // instance by TYPE.
  public Type[] getServiceTypes()
  {
    return new Type[] { TYPE };
  }

  /**
   * Looks up this service in the station.
   */
  public static BRenamePointsService getService()
  {
    // The cast relies on getServiceTypes registering TYPE for this class.
    return (BRenamePointsService) Sys.getService(TYPE);
  }


  /**
   * @see #exportCsv
   */
  public void doExportCsv(Context cx) throws IOException {
    // A disabled service ignores the action silently: no job is submitted and nothing is reported.
    if(!getEnabled()) {
      return;
    }

    // Property values are read at invocation time and passed to the job as arguments.
    BExportCsvJob job = new BExportCsvJob(
        getExportSource(),
        getOverwrite(),
        getTargetOrd(),
        getPointList(),
        getNeqlFilter(),
        getBacnetExportTableOrd(),
        getExcelCompatibility());
    // The export runs as a submitted job under the caller's context rather than inside this
    // action.
    job.submit(cx);
  }

  /**
   * @see #importCsv
   */
  public void doImportCsv(Context cx)
  {
    if(!getEnabled()) {
      return;
    }

    // The import uses only the source file and the ord scheme. Overwrite, filter, export source
    // and Excel settings have no effect here.
    BImportCsvJob job = new BImportCsvJob(getSourceFile(), getImportOrdScheme());
    job.submit(cx);
  }

  // There is nothing to start or stop; a new job is created for every action.
  @Override
  public void serviceStarted() {}

  @Override
  public void serviceStopped() {}

  // Only a service container may hold this service. Any other parent is reported through
  // TagDictionaryUtil and refused.
  public final boolean isParentLegal(BComponent parent)
  {
    if (!(parent instanceof BServiceContainer))
    {
      TagDictionaryUtil.handleIllegalParent(parent, this, null);
      return false;
    } // end if

    return true;
  }
}
