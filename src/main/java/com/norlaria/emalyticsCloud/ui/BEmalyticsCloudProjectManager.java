/*
 * Provides a Workbench view on an Emalytics Cloud project that reconciles the components reported
 * by the edge node with those held in the cloud, shows one row per component with its derived
 * state, and lets the user pick rows and commit create or delete calls. Read fills the shared recs
 * array, which the table model and every command index by row. Upgrade and SelectAll mark rows
 * "Selected", Deselect re-derives their state, and Commit acts on every "Selected" record and then
 * runs Read again. Button states are recomputed from the selection each time the table's selection
 * updates.
 */
package com.norlaria.emalyticsCloud.ui;

import com.norlaria.emalyticsCloud.service.BEmalyticsCloudProject;
import com.norlaria.emalyticsCloud.service.BEmalyticsCloudProjectAccessManager;
import com.norlaria.emalyticsCloud.service.BEmalyticsCloudProjectRecord;
import com.norlaria.emalyticsCloud.service.EmalyticsCloudRecordPins;

import java.util.ArrayList;
import java.util.List;

import javax.baja.gx.BImage;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.sys.Action;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.TableModel;
import javax.baja.ui.table.TableSelection;
import javax.baja.ui.util.BTitlePane;
import javax.baja.util.Lexicon;
import javax.baja.workbench.view.BWbComponentView;

/**
 * BEmalyticsCloudProjectManager is the workbench view for managing an Emalytics Cloud project
 *
 */
@NiagaraType(
        agent = @AgentOn(
                types = { "emalyticsCloud:EmalyticsCloudProject" },
                requiredPermissions = "W"
        )
)
@NiagaraAction(
        name = "updateCommands",
        flags = 4
)
public class BEmalyticsCloudProjectManager extends BWbComponentView{


    // Runs the updateCommands action through invoke rather than calling doUpdateCommands directly.
    public void updateCommands() {  invoke(updateCommands, null, null); }

    public static final Action updateCommands = newAction(4, null);

    // Both flags are computed in one pass over the selected rows, and the loop stops early once
    // both are true, since neither can change back. For example, rows with statuses "Out of Date"
    // and "Selected" leave hasError false and isSelected true, so Upgrade is enabled and Deselect
    // is disabled.
    public void doUpdateCommands()
    {
        // upgrade is only possible when no selected row is in error or up to date
        int[] rows = table.getSelection().getRows();
        // hasError is set by any selected "Error" or "Up to Date" row, and isSelected by any
        // selected row whose status is one of the three derived states.
        boolean hasError = false, isSelected = false;
        for(int i = 0; i < rows.length; i++) {
            BEmalyticsCloudProjectRecord rec = (BEmalyticsCloudProjectRecord)table.getModel().getSubject(rows[i]);
            if (rec.getStatus().equals("Error") || rec.getStatus().equals("Up to Date")) {
                hasError = true;
                if (isSelected) {
                    break;
                }
            }
            if (rec.getStatus().equals("Error") || rec.getStatus().equals("Up to Date") ||
                    rec.getStatus().equals("Out of Date")) {
                isSelected = true;
                if (hasError) {
                    break;
                }
            }
        }
        // An empty selection disables Upgrade even when no row in the selection is in error.
        if (hasError) {
            cmdUpgrade.setEnabled(false);
        } else if (rows.length > 0) {
            cmdUpgrade.setEnabled(true);
        } else  {
            cmdUpgrade.setEnabled(false);
        }
        // Deselect is enabled only when every selected row has a status other than the three
        // derived states, such as "Selected".
        if (isSelected) {
            cmdDeselect.setEnabled(false);
        } else if (rows.length > 0) {
            cmdDeselect.setEnabled(true);
        } else  {
            cmdDeselect.setEnabled(false);
        }
    }

    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BEmalyticsCloudProjectManager.class);

    // Supplies the pane title and the labels for the five commands through their lexicon keys.
    static final Lexicon lex = Lexicon.make(BEmalyticsCloudProjectManager.class);

    // The cmd fields are already set when this body runs, because Java runs field initializers
    // before the constructor body, so the buttons wrap live commands.
    public BEmalyticsCloudProjectManager()  {
        table = new BTable(new Model());
        // The custom Selection hooks doUpdateCommands into every selection update and limits
        // select-all to rows that are out of date.
        table.setSelection(new Selection());

        BTitlePane tablePane = BTitlePane.makePane(lex.getText("emalyticsCloudProjectManager"), table);
        BGridPane buttonPane = new BGridPane(5);
        buttonPane.add(null, new BButton(cmdRead));
        buttonPane.add(null, new BButton(cmdUpgrade));
        buttonPane.add(null, new BButton(cmdSelectAll));
        buttonPane.add(null, new BButton(cmdDeselect));
        buttonPane.add(null, new BButton(cmdCommit));

        BEdgePane edge = new BEdgePane();
        edge.setCenter(tablePane);
        edge.setBottom(new BBorderPane(buttonPane, 10, 10, 10, 10));
        setContent(edge);
        // Only Read starts enabled, since the other commands index into recs, which stays empty
        // until a read succeeds.
        cmdCommit.setEnabled(false);
        cmdUpgrade.setEnabled(false);
        cmdSelectAll.setEnabled(false);
        cmdDeselect.setEnabled(false);
    }

    @Override
    public void doLoadValue(BObject object, Context cx) {
        // Keeps the loaded project so the commands can query and change it; the double cast goes
        // through Object before narrowing.
        project = (BEmalyticsCloudProject)(Object)object;
    }

    // Any event on the viewed component refreshes the table, so rows reflect record changes made
    // by the commands.
    @Override
    public void handleComponentEvent(BComponentEvent event)  {
        super.handleComponentEvent(event);
        reload();
    }

    /**
     * Executes the reload of the tableview
     */
    public void reload()  {
        // Column widths are fitted first, then updateTable makes the table re-query the model,
        // which also triggers Selection.updateTable.
        table.sizeColumnsToFit();
        table.getModel().updateTable();
    }

    // Rebuilds recs from scratch. Each edge-node component becomes a row matched by name to the
    // cloud list, and each cloud component with no edge-node match becomes an "Unused" row.
    // Datapoint pins are then attached, and a status and an action are derived for each row.
    class Read extends Command  {
        Read(BWidget owner)  { super(owner, lex, "read"); }
        public CommandArtifact doInvoke() throws Exception  {
            // All buttons stay disabled while the read runs, and recs is emptied so a failed read
            // shows no stale rows.
            disableButtons();
            recs = new BEmalyticsCloudProjectRecord[0];
            try {
                List<BEmalyticsCloudProjectRecord> edgeNodeComponents = project.getComponentsFromEdgeNodeId();
                List<BEmalyticsCloudProjectRecord> cloudComponents = new ArrayList<>();
                cloudComponents = project.getComponentsFromCloud(1, cloudComponents);
                List<BEmalyticsCloudProjectRecord> components = new ArrayList<BEmalyticsCloudProjectRecord>();
                // Name matching takes the first cloud component with an equal name. An unmatched
                // edge-node component keeps an empty id and type and is marked "Not created".
                for (BEmalyticsCloudProjectRecord edgeNodeComponent : edgeNodeComponents) {
                    boolean found = false;
                    String id = "";
                    String componentType = "";
                    for (BEmalyticsCloudProjectRecord cloudComponent : cloudComponents) {
                        if (edgeNodeComponent.getComponentName().equals(cloudComponent.getComponentName())) {
                            id = cloudComponent.getId();
                            componentType = cloudComponent.getComponentType();
                            found = true;
                            break;
                        }
                    }
                    BEmalyticsCloudProjectRecord record = new BEmalyticsCloudProjectRecord();
                    record.setComponentName(edgeNodeComponent.getComponentName());
                    record.setStationName(edgeNodeComponent.getStationName());
                    record.setHostId(edgeNodeComponent.getHostId());
                    record.setComponentType(componentType);
                    record.setId(id);
                    if (!found) {
                        record.setComponentStatus("Not created");
                    } else {
                        record.setComponentStatus("Existing");
                    }
                    components.add(record);
                }
                // Cloud-only components carry no station or host, only their cloud id and type.
                for (BEmalyticsCloudProjectRecord cloudComponent : cloudComponents) {
                    boolean found = false;
                    for (BEmalyticsCloudProjectRecord edgeNodeComponent : edgeNodeComponents) {
                        if (cloudComponent.getComponentName().equals(edgeNodeComponent.getComponentName())) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        BEmalyticsCloudProjectRecord record = new BEmalyticsCloudProjectRecord();
                        record.setComponentName(cloudComponent.getComponentName());
                        record.setId(cloudComponent.getId());
                        record.setComponentStatus("Unused");
                        record.setComponentType(cloudComponent.getComponentType());
                        components.add(record);
                    }
                }
                // Each datapoint record is matched by name against every merged component, and
                // every match gets a new pin. Because of this, one datapoint can add pins to
                // several rows that share a name.
                List<BEmalyticsCloudProjectRecord> datapoints = new ArrayList<>();
                datapoints = project.getComponentsPinsFromDatapoint();
                for (BEmalyticsCloudProjectRecord datapoint : datapoints) {
                    for (BEmalyticsCloudProjectRecord component : components) {
                        if (datapoint.getComponentName().equals(component.getComponentName())) {
                            EmalyticsCloudRecordPins pin = new EmalyticsCloudRecordPins();
                            // The pin's datapoint id is taken from the datapoint record's
                            // componentStatus, and its pin id from that record's datapointStatus.
                            pin.setDatapointId(datapoint.getComponentStatus());
                            pin.setPinId(datapoint.getDatapointStatus());
                            component.setComponentId(datapoint.getComponentId());
                            component.setComponentType(datapoint.getComponentType());
                            component.addPin(pin);
                        }
                    }
                }
                // Pins of components that are not yet created are all marked "Not created", while
                // existing components have their pins resolved by the project. The pin summary
                // text then goes into datapointStatus.
                for (BEmalyticsCloudProjectRecord component : components) {
                    if (component.getComponentStatus().equals("Not created")) {
                        for (EmalyticsCloudRecordPins pin : component.getPins()) {
                            pin.setStatus("Not created");
                        }
                    } else if (component.getComponentStatus().equals("Existing")) {
                        component = project.setPinsOfComponent(component);
                    }
                    component.setDatapointStatus(component.pinsToString(component.getComponentStatus()));
                }
                // Derives the row status from the component state and the pin summary. "Not
                // created" with "Missing Datapoints" gives "Error", and with "not created" text
                // gives "Out of Date"; neither leaves the status untouched. "Existing" gives "Out
                // of Date" or "Up to Date", and any other state, such as "Unused", gives "Out of
                // Date".
                for (BEmalyticsCloudProjectRecord component : components) {
                    if (component.getComponentStatus().equals("Not created")) {
                        if (component.getDatapointStatus().equals("Missing Datapoints")) {
                            component.setStatus("Error");
                        } else if (component.getDatapointStatus().contains("not created")) {
                            component.setStatus("Out of Date");
                        }
                    } else if (component.getComponentStatus().equals("Existing")) {
                        if (component.getDatapointStatus().contains("not created")) {
                            component.setStatus("Out of Date");
                        } else {
                            component.setStatus("Up to Date");
                        }
                    } else {
                        component.setStatus("Out of Date");
                    }
                }
                // Uses the same branches as the status pass to choose the action text shown in the
                // last column.
                for (BEmalyticsCloudProjectRecord component : components) {
                    if (component.getComponentStatus().equals("Not created")) {
                        if (component.getDatapointStatus().equals("Missing Datapoints")) {
                            component.setAction("-");
                        } else if (component.getDatapointStatus().contains("not created")) {
                            component.setAction("Create component and datapoints");
                        }
                    } else if (component.getComponentStatus().equals("Existing")) {
                        if (component.getDatapointStatus().contains("not created")) {
                            component.setAction("Create datapoints");
                        } else {
                            component.setAction("-");
                        }
                    } else {
                        component.setAction("Removing component");
                    }
                }
                // The table shows rows in list order, first the edge-node components and then the
                // cloud-only ones.
                recs = components.toArray(new BEmalyticsCloudProjectRecord[0]);
                cmdSelectAll.setEnabled(true);
                cmdRead.setEnabled(true);
            } catch (Exception e) {
                // On failure, the project is put in fault with the exception text as its cause. A
                // single placeholder row then shows that text in the datapoint column, and only
                // Read is re-enabled.
                String message = e.toString();
                project.setStatus(BStatus.fault);
                project.setFaultCause(message);
                cmdRead.setEnabled(true);
                BEmalyticsCloudProjectRecord record = new BEmalyticsCloudProjectRecord();
                record.setComponentName("error");
                record.setComponentStatus("read");
                record.setDatapointStatus(message);
                recs = new BEmalyticsCloudProjectRecord[]{record};
            }
            // Runs on both paths so the table shows either the new rows or the error row.
            reload();
            return null;
        }
    }

    // Marks each selected row "Selected" so that Commit will act on it. The mark replaces the
    // derived status, which Deselect can restore.
    class Upgrade extends Command  {
        Upgrade(BWidget owner) { super(owner, lex, "upgrade"); }
        public CommandArtifact doInvoke() throws Exception  {
            disableButtons();
            int[] rows = table.getSelection().getRows();
            for (int i = 0; i < rows.length; ++i)  {
                // Selection row indexes map straight to recs indexes because column sorting is
                // turned off in the model.
                BEmalyticsCloudProjectRecord rec = recs[rows[i]];
                rec.setStatus("Selected");
            }
            // Commit is enabled only when at least one row was marked; Deselect is enabled after
            // every upgrade.
            if(rows.length > 0) {
                cmdCommit.setEnabled(true);
            }
            cmdRead.setEnabled(true);
            cmdSelectAll.setEnabled(true);
            cmdDeselect.setEnabled(true);
            return null;
        }
    }

    // Acts on every record marked "Selected", whether or not it is in the current table selection.
    class Commit extends Command  {
        Commit(BWidget owner) { super(owner, lex, "commit"); }
        public CommandArtifact doInvoke() throws Exception  {
            disableButtons();
            try {
            for (BEmalyticsCloudProjectRecord rec: recs) {
                if(rec.getStatus().equals("Selected")) {
                    // "Unused" components are deleted from the cloud. "Not created" components are
                    // created, and pins are added only when the create call returns an id.
                    // "Existing" components just get their pins created.
                    if(rec.getComponentStatus().equals("Unused")) {
                        project.deleteComponentInCloud(rec);
                    } else if (rec.getComponentStatus().equals("Not created")) {
                        rec.setId(project.createComponentInCloud(rec));
                        if (null != rec.getId()) {
                            project.createPinsOfComponent(rec);
                        }
                    } else if (rec.getComponentStatus().equals("Existing")) {
                        project.createPinsOfComponent(rec);
                    }
                }
            }
            } finally {
            // Running in finally makes the view re-read the project even when a cloud call throws,
            // so the buttons are re-enabled and the rows show the new state. The exception then
            // still propagates.
            cmdRead.invoke();
            }
            return null;
        }
    }

    // Relies on the overridden selectAll, so only "Out of Date" rows are selected and marked.
    class SelectAll extends Command  {
        SelectAll(BWidget owner) { super(owner, lex, "selectAll"); }
        public CommandArtifact doInvoke() throws Exception  {
            disableButtons();
            table.getSelection().selectAll();
            int[] rows = table.getSelection().getRows();
            for (int i = 0; i < rows.length; ++i) {
                BEmalyticsCloudProjectRecord rec = recs[rows[i]];
                rec.setStatus("Selected");
            }
            // Commit stays disabled when no row was out of date.
            if(rows.length > 0) {
                cmdCommit.setEnabled(true);
            }
            cmdRead.setEnabled(true);
            cmdDeselect.setEnabled(true);
            return null;
        }
    }

    // Restores the derived status of each selected row using the same rules as Read. Commit stays
    // enabled only if some other row is still marked "Selected".
    class Deselect extends Command  {
        Deselect(BWidget owner) {
         super(owner, lex, "deselect");
        }
        public CommandArtifact doInvoke() throws Exception {
            disableButtons();
            int[] rows = table.getSelection().getRows();
            for(int i = 0; i < rows.length; ++i) {
                BEmalyticsCloudProjectRecord rec = recs[rows[i]];
                if (rec.getComponentStatus().equals("Not created")) {
                    if (rec.getDatapointStatus().equals("Missing Datapoints")) {
                        rec.setStatus("Error");
                    } else if (rec.getDatapointStatus().contains("not created")) {
                        rec.setStatus("Out of Date");
                    }
                } else if (rec.getComponentStatus().equals("Existing")) {
                    if (rec.getDatapointStatus().contains("not created")) {
                        rec.setStatus("Out of Date");
                    } else {
                        rec.setStatus("Up to Date");
                    }
                } else {
                    rec.setStatus("Out of Date");
                }
            }
            cmdCommit.setEnabled(false);
            for (BEmalyticsCloudProjectRecord rec: recs) {
                if(rec.getStatus().equals("Selected")) {
                    cmdCommit.setEnabled(true);
                }
            }
            cmdUpgrade.setEnabled(true);
            cmdSelectAll.setEnabled(true);
            cmdRead.setEnabled(true);
            return null;
        }
    }

    // Exposes recs as eight fixed columns. Each column header comes from the default display name
    // of the matching record property.
    class Model extends TableModel  {
        /**
         * Reads recs on each call, so replacing the array in Read takes effect on the next table
         * update.
         */
        public int getRowCount() { return recs.length; }

        public int getColumnCount() { return 8; }

        public String getColumnName(int col)  {
            switch(col)  {
                case 0: return BEmalyticsCloudProjectRecord.componentName.getDefaultDisplayName(null);
                case 1: return BEmalyticsCloudProjectRecord.componentType.getDefaultDisplayName(null);
                case 2: return BEmalyticsCloudProjectRecord.stationName.getDefaultDisplayName(null);
                case 3: return BEmalyticsCloudProjectRecord.hostId.getDefaultDisplayName(null);
                case 4: return BEmalyticsCloudProjectRecord.componentStatus.getDefaultDisplayName(null);
                case 5: return BEmalyticsCloudProjectRecord.datapointStatus.getDefaultDisplayName(null);
                case 6: return BEmalyticsCloudProjectRecord.status.getDefaultDisplayName(null);
                case 7: return BEmalyticsCloudProjectRecord.action.getDefaultDisplayName(null);
                default: return "???";
            }
        }

        /**
         * doUpdateCommands and Selection.selectAll cast this subject back to a record.
         */
        public Object getSubject(int row)  {
            return recs[row];
        }

        public Object getValueAt(int row, int col)  {
            BEmalyticsCloudProjectRecord rec = recs[row];
            switch(col)
            {
                case 0: return rec.getComponentName();
                case 1: return rec.getComponentType();
                case 2: return rec.getStationName();
                case 3: return rec.getHostId();
                case 4: return rec.getComponentStatus();
                case 5: return rec.getDatapointStatus();
                case 6: return rec.getStatus();
                case 7: return rec.getAction();
                default: return "???";
            }
        }

        /**
         * Sorting is disabled so that row indexes in the selection always match recs indexes.
         */
        public boolean isColumnSortable(int col) {  return false;  }

    }

    class Selection extends TableSelection  {
        public void updateTable()
        {
            // After the base class updates, the command states are recomputed, so the button
            // states follow each selection update.
            super.updateTable();
            doUpdateCommands();
        }

        /**
         * Clears the current selection and then selects only rows whose status is "Out of Date".
         * Rows that are "Selected", "Up to Date" or "Error" are left out.
         */
        public void selectAll()  {
            deselectAll();
            int count = getModel().getRowCount();
            for(int i=0; i<count; ++i)  {
                BEmalyticsCloudProjectRecord record = (BEmalyticsCloudProjectRecord)getModel().getSubject(i);
                if(record.getStatus().equals("Out of Date"))
                select(i);
            }
        }
    }

    // Called at the start of each command so none can be started while another is running; each
    // command re-enables what fits its result.
    private void disableButtons() {
        cmdRead.setEnabled(false);
        cmdUpgrade.setEnabled(false);
        cmdCommit.setEnabled(false);
        cmdSelectAll.setEnabled(false);
        cmdDeselect.setEnabled(false);
    }

    BTable table;

    // These are created before the constructor body, which wraps them in buttons.
    Command cmdRead = new Read(this);
    Command cmdUpgrade = new Upgrade(this);
    Command cmdCommit = new Commit(this);
    Command cmdSelectAll = new SelectAll(this);
    Command cmdDeselect = new Deselect(this);
    // Shared by the model and all commands. It is replaced as a whole by Read, while Upgrade,
    // SelectAll and Deselect change its records in place.
    BEmalyticsCloudProjectRecord[] recs = new BEmalyticsCloudProjectRecord[0];
    // Stays null until doLoadValue runs. The commands that call into the project assume it has
    // been loaded.
    BEmalyticsCloudProject project;
    BEmalyticsCloudProjectAccessManager projectAccesManager;

    static final BImage add = BImage.make("module://icons/x16/add.png");
    static final BImage delete = BImage.make("module://icons/x16/delete.png");
    static final BImage info = BImage.make("module://icons/x16/info.png");
    static final BImage error = BImage.make("module://icons/x16/error.png");

}
