/*
 * Provides the Workbench manager view for a Sparkplug B point device extension or device point
 * folder: it lists proxy points and device folders, runs discovery through the network, and turns
 * chosen discovery entries into control points or device folders. doLoadValue caches the current
 * component and its network, then fills the learn pane from that component's discovered device and
 * point children; Learn.jobComplete rereads those children when a discovery job ends. Model builds
 * points with a matching Sparkplug proxy extension, Controller handles discover, add and new
 * device, and Learn maps each discovery entry to offered types, row values, icons and
 * existing-item matches. State carries a discovery job across navigation, and the two custom
 * columns read and write the enabled flag and import name.
 */
package com.norlaria.niagarasparkplugb.ui;

import com.norlaria.niagarasparkplugb.BSparkplugBDevice;
import com.norlaria.niagarasparkplugb.BSparkplugBNetwork;
import com.norlaria.niagarasparkplugb.enums.BSparkplugBPointTypeEnum;
import com.norlaria.niagarasparkplugb.jobs.BSparkplugBDiscoverPointsJob;
import com.norlaria.niagarasparkplugb.learn.BSparkplugBDiscoveryPoint;
import com.norlaria.niagarasparkplugb.learn.BSparkplugBLearnDeviceEntry;
import com.norlaria.niagarasparkplugb.point.BISparkplugBPointFolder;
import com.norlaria.niagarasparkplugb.point.BSparkplugBBooleanPointExt;
import com.norlaria.niagarasparkplugb.point.BSparkplugBDevicePointFolder;
import com.norlaria.niagarasparkplugb.point.BSparkplugBEnumPointExt;
import com.norlaria.niagarasparkplugb.point.BSparkplugBNumericPointExt;
import com.norlaria.niagarasparkplugb.point.BSparkplugBPointDeviceExt;
import com.norlaria.niagarasparkplugb.point.BSparkplugBPointExtension;
import com.norlaria.niagarasparkplugb.point.BSparkplugBPointFolder;
import com.norlaria.niagarasparkplugb.point.BSparkplugBStringPointExt;
import com.norlaria.niagarasparkplugb.util.SparkplugBImportUtil;
import com.norlaria.niagarasparkplugb.util.SparkplugBUtils;
import com.tridium.sys.transfer.CompToComp;

import java.util.Arrays;
import java.util.List;
import java.util.logging.Logger;
import java.util.stream.Stream;

import javax.baja.control.BBooleanPoint;
import javax.baja.control.BBooleanWritable;
import javax.baja.control.BControlPoint;
import javax.baja.control.BEnumPoint;
import javax.baja.control.BEnumWritable;
import javax.baja.control.BNumericPoint;
import javax.baja.control.BNumericWritable;
import javax.baja.control.BStringPoint;
import javax.baja.control.BStringWritable;
import javax.baja.control.ext.BAbstractProxyExt;
import javax.baja.driver.ui.point.BPointManager;
import javax.baja.driver.ui.point.PointController;
import javax.baja.driver.ui.point.PointModel;
import javax.baja.gx.BImage;
import javax.baja.job.BJob;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.tag.Tag;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbEditor;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrEdit;
import javax.baja.workbench.mgr.MgrEditRow;
import javax.baja.workbench.mgr.MgrLearn;
import javax.baja.workbench.mgr.MgrModel;
import javax.baja.workbench.mgr.MgrState;
import javax.baja.workbench.mgr.MgrTypeInfo;
import javax.baja.workbench.mgr.folder.FolderState;

/**
 * The manager is offered as the preferred view on the two listed types, which is why doLoadValue,
 * doNewDevice and getSparkplugBEdgeNode expect a point device extension or a device point folder
 * as the current value.
 */
@NiagaraType(agent = @AgentOn(types = { "emalyticsSparkplugB:SparkplugBPointDeviceExt",
    "emalyticsSparkplugB:SparkplugBDevicePointFolder" }, defaultAgent = AgentOn.Preference.PREFERRED))
public class BSparkplugBPointManager extends BPointManager
{

    @Override
    public javax.baja.sys.Type getType()
    {
        return TYPE;
    }

    // Type registered for this class with the Niagara type system and returned by getType.
    public static final javax.baja.sys.Type TYPE = Sys.loadType(BSparkplugBPointManager.class);

    // Runs each time the view is bound to a component; it caches the component and network that
    // discovery, new device and the learn pane all rely on.
    @Override
    public void doLoadValue(BObject value, Context cx)
    {
        super.doLoadValue(value, cx);
        // The cast assumes the bound value is a component, which holds for both agent types.
        currentComponent = (BComponent) value;
        // Slots are loaded first so the discovered devices and points read by updateLearnData are
        // present.
        currentComponent.loadSlots();
        // May be null when no network ancestor is found; getBSparkplugBNetwork then derives it
        // from the edge node.
        network = SparkplugBImportUtil.findParent(currentComponent, BSparkplugBNetwork.class);
        ((Controller) getController()).newDevice.setEnabled(currentComponent instanceof BSparkplugBPointDeviceExt);
        updateLearnData();
    }

    // Rebuilds the learn table roots from the discovered entries stored on the current component,
    // keeping both arrays so jobComplete can log their sizes.
    private void updateLearnData()
    {
        if (currentComponent == null)
        {
            return;
        }
        // Assumes the current component implements BISparkplugBPointFolder, the interface that
        // exposes the discovered device and point containers.
        BISparkplugBPointFolder currComponent = (BISparkplugBPointFolder) currentComponent;
        // getChildren keeps only children of the given class, so other child types in the
        // container never reach the learn table.
        lastLearnDevices = Arrays.stream(currComponent.getDiscoveredDevices().getChildren(BSparkplugBLearnDeviceEntry.class))
            .toArray(BSparkplugBLearnDeviceEntry[]::new);
        lastLearnPoints = Arrays.stream(currComponent.getDiscoveredPoints().getChildren(BSparkplugBDiscoveryPoint.class))
            .toArray(BSparkplugBDiscoveryPoint[]::new);
        // Devices are placed ahead of points; with 2 devices and 5 points the roots array holds 7
        // entries, devices at indexes 0 and 1.
        BComponent[] roots = Stream.concat(Arrays.stream(lastLearnDevices), Arrays.stream(lastLearnPoints))
            .toArray(BComponent[]::new);
        getLearn().updateRoots(roots);
    }

    // Finds the device that owns the view: for an extension or device folder it climbs parents
    // until it meets a BSparkplugBDevice, otherwise the current value itself is cast to the
    // device.
    public BSparkplugBDevice getSparkplugBEdgeNode()
    {
        BComplex parent;
        if (getCurrentValue().getType().is(BSparkplugBPointDeviceExt.TYPE) || getCurrentValue().getType().is(BSparkplugBDevicePointFolder.TYPE))
        {
            // The climb starts at the parent, so a folder under an extension under a device
            // reaches the device after two steps.
            parent = ((BComplex) getCurrentValue()).getParent();
            while (!(parent instanceof BSparkplugBDevice))
            {
                parent = parent.getParent();
            }
        }
        else
        {
            return (BSparkplugBDevice) getCurrentValue();
        }
        return (BSparkplugBDevice) parent;
    }

    // Returns the network cached by doLoadValue, or on first use derives it from the owning edge
    // node and caches it.
    public BSparkplugBNetwork getBSparkplugBNetwork()
    {
        if (network == null)
        {
            BSparkplugBDevice edgeNode = getSparkplugBEdgeNode();
            // Slots are loaded so getNetwork can resolve on a device that has not been loaded yet.
            edgeNode.loadSlots();
            network = (BSparkplugBNetwork) edgeNode.getNetwork();
        }
        return network;
    }

    // Factory methods called by the manager framework; each inner object reads the outer manager's
    // fields and columns.
    @Override
    protected MgrModel makeModel()
    {
        return new Model(this);
    }

    @Override
    protected MgrController makeController()
    {
        return new Controller(this);
    }

    @Override
    protected MgrLearn makeLearn()
    {
        return new Learn(this);
    }

    @Override
    protected MgrState makeState()
    {
        return new State();
    }

    /**
     * SparkplugBPointManager Model.
     */
    class Model extends PointModel
    {

        Model(BPointManager manager)
        {
            super(manager);
        }

        /**
         * Returns the shared outer column array, so the main table shows path, name, import name,
         * type, out and enabled in that order.
         */
        @Override
        protected MgrColumn[] makeColumns()
        {
            return cols;
        }

        /**
         * Make proxy points of the correct type
         */
        @Override
        public BComponent newInstance(MgrTypeInfo type) throws Exception
        {
            // Creates the chosen type and, for a control point, attaches the Sparkplug proxy
            // extension of the same kind; writable types pass the same instanceof checks because
            // they extend the plain point classes.
            BComponent newComponent = type.newInstance();
            // Non-point types such as folders are returned as created, with no extension attached.
            if (newComponent instanceof BControlPoint)
            { // If the node is a Control Point
                Object o = null;
                if (newComponent instanceof BBooleanPoint)
                { // If the Control Point is Boolean
                    o = new BSparkplugBBooleanPointExt();
                }
                else if (newComponent instanceof BNumericPoint)
                { // If the Control Point is Numeric
                    o = new BSparkplugBNumericPointExt();
                }
                else if (newComponent instanceof BEnumPoint)
                { // If the Control Point is Enum
                    o = new BSparkplugBEnumPointExt();
                }
                else if (newComponent instanceof BStringPoint)
                { // If the Control Point is String
                    o = new BSparkplugBStringPointExt();
                }
                ((BControlPoint) newComponent).setProxyExt((BAbstractProxyExt) o);
            }
            return newComponent;
        }

    }

    // Folders created from this view by the framework's folder command are of the Sparkplug point
    // folder type.
    @Override
    public javax.baja.sys.Type getFolderType()
    {
        return BSparkplugBPointFolder.TYPE;
    }

    /**
     * SparkplugB PointManager Controller.
     */
    class Controller extends PointController
    {

        /**
         * Builds the new device command here and stores it in a final field so doLoadValue can
         * toggle it through the controller.
         */
        Controller(BPointManager mgr)
        {
            super(mgr);
            manager = (BSparkplugBPointManager) mgr;
            newDevice = new NewDevice(manager);
            newDevice.setFlags(15);
        }

        @Override
        protected MgrController.IMgrCommand[] makeCommands()
        {
            // Commands appear in this order, with the new device command placed right after the
            // standard new command.
            return new MgrController.IMgrCommand[] { newCommand, newDevice, discover, edit, add, learnMode };
        }

        /**
         * Starts discovery for the current component by submitting a job through the network and
         * handing the job's ord to the learn pane.
         */
        @Override
        public CommandArtifact doDiscover(Context cx) throws Exception
        {

            // The base handling runs first; the discover command is then disabled once this call
            // has begun.
            super.doDiscover(cx);
            discover.setEnabled(false);

            BSparkplugBNetwork sparkPlugBnetwork = getBSparkplugBNetwork();

            if (sparkPlugBnetwork != null)
            {
                // get the Ord of the job...
                BOrd ord = sparkPlugBnetwork.doSubmitDiscoveryJob(currentComponent);
                // NULL is matched by identity and DEFAULT by equals; only an ord that is neither
                // is passed to the learn pane, which resolves it to the job.
                if ((ord != BOrd.NULL) && !ord.equals(BOrd.DEFAULT))
                {
                    getLearn().setJob(ord);
                }
                else
                {
                    // The lexicon text is used when present, otherwise the given default message
                    // is logged at info level.
                    logger.info(lex.get("discoverOrdNull", "doDiscover ord is null!!"));
                }
            }
            else
            {
                logger.info(lex.get("discoverNetworkNull", "doDiscover network is null!!"));
            }
            // No command artifact is returned, so discovery leaves nothing to undo.
            return null;
        }

        /**
         * Prompts for a display name and an import name, then adds a new device point folder under
         * the current value when the dialog is confirmed.
         */
        public CommandArtifact doNewDevice()
        {
            BComponent parent = (BComponent) manager.getCurrentValue();

            // The folder is created before the dialog opens and is simply dropped if the dialog is
            // not confirmed.
            BSparkplugBDevicePointFolder child = (BSparkplugBDevicePointFolder) BSparkplugBDevicePointFolder.TYPE.getInstance();
            BGridPane gridPane = new BGridPane(2);
            gridPane.setColumnGap(20);

            gridPane.add(null, new BLabel(lex.get("enterDeviceName", "SparkplugB Device Name: ")));
            // Both text fields are prefilled from the lexicon, falling back to the given defaults,
            // with a width of 30.
            BTextField deviceName = new BTextField(lex.get("deviceNameStr", "SparkplugBDevice"), 30);
            gridPane.add(null, deviceName);

            gridPane.add(null, new BLabel(lex.get("enterDeviceNodeId", "Import Name: ")));
            BTextField deviceNodeId = new BTextField(lex.get("deviceIdStr", "SparkplugBDevice"), 30);
            gridPane.add(null, deviceNodeId);

            // Only a dialog result equal to 1 adds the folder; any other result leaves the tree
            // unchanged.
            if (BDialog.open(getShell(), BDialog.TITLE_INFO, new BBorderPane(gridPane), 3, BDialog.INFO_ICON) == 1)
            {
                child.setImportName(deviceNodeId.getText());
                // getUniqueName adjusts the typed name when the parent already has a child of that
                // name, so add does not fail on a duplicate.
                String name = CompToComp.getUniqueName(parent, deviceName.getText());
                parent.add(name, child);
            }

            return null;
        }

        /**
         * Builds an edit whose rows pair each usable discovery entry with its new component and
         * offered types, then passes the same entries to the base add.
         */
        @Override
        protected CommandArtifact doAdd(Object[] discovery, Context cx) throws Exception
        {
            // The edit dialog takes its title from the standard new command's label.
            MgrEdit edit = makeEdit(newCommand.getLabel());

            for (int i = 0; i < discovery.length; i++)
            {
                Object dis = discovery[i];
                // toTypes gives an empty array for any object it does not recognise, so such
                // entries are skipped by the check below.
                MgrTypeInfo[] types = manager.getLearn().toTypes(dis);
                if ((types == null) || (types.length == 0))
                {
                    continue;
                }
                else
                {
                    try
                    {

                        BComponent newComponent = null;
                        if (dis instanceof BSparkplugBDiscoveryPoint)
                        {
                            BSparkplugBDiscoveryPoint discoveryPoint = (BSparkplugBDiscoveryPoint) dis;
                            // Discovery points become control points chosen by point type and
                            // writability; device entries become device point folders.
                            newComponent = makeControlPointFromDiscoveryPoint(discoveryPoint);
                        }
                        else if (dis instanceof BSparkplugBLearnDeviceEntry)
                        {
                            newComponent = makeDevicePointFolderFromDiscovery((BSparkplugBLearnDeviceEntry) dis);
                        }

                        if (newComponent != null)
                        {
                            // The offered types make up the row's type choices, and toRow then
                            // fills the name, import name, configuration and tags.
                            MgrEditRow row = edit.addRow(newComponent, types);
                            getManager().getLearn().toRow(dis, row);
                        }
                    }
                    catch (Exception e)
                    {
                        // Any failure stops the loop and returns null, so later entries are not
                        // processed and the base add is not called.
                        e.printStackTrace();
                        return null;
                    }
                }
            }
            return super.doAdd(discovery, cx);
        }

        /**
         * Maps the discovery point's type ordinal and writability to a plain control point; a
         * writable boolean (ordinal 1) gives a BBooleanWritable, a read-only string (ordinal 3) a
         * BStringPoint.
         */
        private BControlPoint makeControlPointFromDiscoveryPoint(BSparkplugBDiscoveryPoint discoveryPoint)
        {
            Object o = null;

            // ordinals: 0 numeric, 1 boolean, 2 enum, 3 string
            switch (discoveryPoint.getPointType().getOrdinal())
            {
                case 0:
                    if (discoveryPoint.getIsWritable())
                    {
                        o = new BNumericWritable();
                    }
                    else
                    {
                        o = new BNumericPoint();
                    }
                    break;
                case 1:
                    if (discoveryPoint.getIsWritable())
                    {
                        o = new BBooleanWritable();
                    }
                    else
                    {
                        o = new BBooleanPoint();
                    }

                    break;
                case 2:
                    if (discoveryPoint.getIsWritable())
                    {
                        o = new BEnumWritable();
                    }
                    else
                    {
                        o = new BEnumPoint();
                    }
                    break;
                case 3:
                    if (discoveryPoint.getIsWritable())
                    {
                        o = new BStringWritable();
                    }
                    else
                    {
                        o = new BStringPoint();
                    }

            }
            // For any ordinal outside 0 to 3 this returns null, and doAdd then adds no row for
            // that entry.
            return (BControlPoint) o;
        }

        /**
         * Only the import name is copied here; the folder's name cell is filled later by toRow.
         */
        private BComponent makeDevicePointFolderFromDiscovery(BSparkplugBLearnDeviceEntry discoveryPoint)
        {

            BSparkplugBDevicePointFolder pointFolder = new BSparkplugBDevicePointFolder();
            pointFolder.setImportName(discoveryPoint.getImportName());
            return pointFolder;
        }

        /**
         * Typed reference to the owning manager, used by doNewDevice and doAdd.
         */
        private BSparkplugBPointManager manager = null;
        /**
         * Public and final so the outer doLoadValue can enable or disable it through the
         * controller cast.
         */
        public final MgrCommand newDevice;

        /**
         * Command that opens the new device dialog through the enclosing controller.
         */
        class NewDevice extends MgrCommand
        {

            NewDevice(BWidget owner)
            {
                // BASE acts both as the command id and as the lexicon key prefix for the label and
                // icon.
                super(owner, BASE);
                label = lex.get(BASE + ".label");
                String icon = lex.get(BASE + ".icon");
                // The icon is optional; with no lexicon entry the command keeps no image.
                if (icon != null)
                {
                    this.icon = BImage.make(icon);
                }
            }

            public CommandArtifact doInvoke() throws Exception
            {
                return Controller.this.doNewDevice();
            }

            @Override
            public Command doMerge(Command c)
            {
                // Returns itself for any command it is merged with.
                return this;
            }

            private static final String BASE = "newSparkplugBDevice";
        }

    }

    /**
     * SparkplugB PointManager Learn.
     */
    class Learn extends MgrLearn
    {

        Learn(BPointManager manager)
        {
            super(manager);
            this.manager = (BSparkplugBPointManager) manager;
        }

        @Override
        protected MgrColumn[] makeColumns()
        {
            // The learn table shows only name and type for discovery entries.
            return learnCols;
        }

        /**
         * Get default Points for a discovery point.
         */
        @Override
        public MgrTypeInfo[] toTypes(Object o) throws Exception
        {
            // Returns the types offered for a discovery entry, default first; a writable point
            // offers its writable type ahead of the read-only one, so a writable numeric gives
            // NumericWritable then NumericPoint.
            MgrTypeInfo[] mgrTypeInfo = new MgrTypeInfo[] {};

            // These type checks and the ordinal switch in makeControlPointFromDiscoveryPoint must
            // agree, or a row could offer a type different from the component actually created.
            if (o instanceof BSparkplugBDiscoveryPoint)
            {
                BSparkplugBDiscoveryPoint discoveryPoint = (BSparkplugBDiscoveryPoint) o;
                if (discoveryPoint.isBoolean())
                {
                    if (discoveryPoint.getIsWritable())
                    {
                        mgrTypeInfo = new MgrTypeInfo[] { MgrTypeInfo.make(BBooleanWritable.TYPE), MgrTypeInfo.make(BBooleanPoint.TYPE) };
                    }
                    else
                    {
                        mgrTypeInfo = new MgrTypeInfo[] { MgrTypeInfo.make(BBooleanPoint.TYPE) };
                    }
                }
                else if (discoveryPoint.isNumeric())
                {
                    if (discoveryPoint.getIsWritable())
                    {
                        mgrTypeInfo = new MgrTypeInfo[] { MgrTypeInfo.make(BNumericWritable.TYPE), MgrTypeInfo.make(BNumericPoint.TYPE) };
                    }
                    else
                    {
                        mgrTypeInfo = new MgrTypeInfo[] { MgrTypeInfo.make(BNumericPoint.TYPE) };
                    }
                }
                else if (discoveryPoint.isEnum())
                {
                    if (discoveryPoint.getIsWritable())
                    {
                        mgrTypeInfo = new MgrTypeInfo[] { MgrTypeInfo.make(BEnumWritable.TYPE), MgrTypeInfo.make(BEnumPoint.TYPE) };
                    }
                    else
                    {
                        mgrTypeInfo = new MgrTypeInfo[] { MgrTypeInfo.make(BEnumPoint.TYPE) };
                    }
                }
                else if (discoveryPoint.isString())
                {
                    if (discoveryPoint.getIsWritable())
                    {
                        mgrTypeInfo = new MgrTypeInfo[] { MgrTypeInfo.make(BStringWritable.TYPE), MgrTypeInfo.make(BStringPoint.TYPE) };
                    }
                    else
                    {
                        mgrTypeInfo = new MgrTypeInfo[] { MgrTypeInfo.make(BStringPoint.TYPE) };
                    }
                }
            }
            else if (o instanceof BSparkplugBLearnDeviceEntry)
            {
                // A discovered device offers only the device point folder type.
                mgrTypeInfo = new MgrTypeInfo[] { MgrTypeInfo.make(BSparkplugBDevicePointFolder.TYPE) };
            }

            // Anything that is neither a discovery point nor a device entry gets the empty array,
            // which doAdd treats as nothing to add.
            return mgrTypeInfo;
        }

        /**
         * Fills an add row from a discovery entry: the name cell, the import name cell and, for
         * points, the type-specific configuration and tags.
         */
        @Override
        public void toRow(Object o, MgrEditRow row) throws Exception
        {
            if (o instanceof BSparkplugBDiscoveryPoint)
            {
                BSparkplugBDiscoveryPoint discoveryPoint = (BSparkplugBDiscoveryPoint) o;
                // The target is the control point doAdd created for this entry.
                BControlPoint point = (BControlPoint) row.getTarget();
                // toNiagaraSyntax turns the discovered point name into the form used for slot
                // names before it becomes the row's name.
                row.setCell(mcolName, BString.make(SparkplugBUtils.toNiagaraSyntax(discoveryPoint.getPointName())));
                row.setCell(mcolImportName, BString.make(discoveryPoint.getImportName()));

                // Uses the same ordinals as makeControlPointFromDiscoveryPoint, 0 numeric through
                // 3 string; other ordinals leave the point unconfigured.
                switch (discoveryPoint.getPointType().getOrdinal())
                {
                    case 0:
                        SparkplugBImportUtil.configureNumericPoint(discoveryPoint, point);
                        break;
                    case 1:
                        SparkplugBImportUtil.configureBooleanPoint(discoveryPoint, point);
                        break;
                    case 2:
                        SparkplugBImportUtil.configureEnumPoint(discoveryPoint, point);
                        break;
                    case 3:
                        SparkplugBImportUtil.configureStringPoint(discoveryPoint, point);

                }
                // Tags found on the discovery point are merged onto the new control point.
                List<Tag> extractedTags = (List<Tag>) discoveryPoint.tags().getAll();
                point.tags().merge(extractedTags);
            }
            else if (o instanceof BSparkplugBLearnDeviceEntry)
            {
                BSparkplugBLearnDeviceEntry discoveryDevice = (BSparkplugBLearnDeviceEntry) o;
                row.setCell(mcolName, BString.make(SparkplugBUtils.toNiagaraSyntax(discoveryDevice.getDeviceName())));
                row.setCell(mcolImportName, BString.make(discoveryDevice.getImportName()));
            }
        }

        /**
         * When the discovery job ends, the learn roots are rebuilt from the current component's
         * discovered containers, so the table shows whatever they hold at that point.
         */
        @Override
        public void jobComplete(BJob job)
        {
            super.jobComplete(job);
            updateLearnData();
            // The message is built in a supplier, so the string is only assembled when fine
            // logging is enabled.
            logger.fine(() -> "Discovery completed. Found devices: + " + lastLearnDevices.length + " Found points: " + lastLearnPoints.length);
        }

        /**
         * Resolves a job ord against the current component and hands the job to the learn pane.
         */
        @Override
        public void setJob(BOrd jobOrd) throws Exception
        {
            BComponent current = (BComponent) getManager().getCurrentValue();
            if (current instanceof BSparkplugBDevice)
            {
                current = (BSparkplugBDevice) getManager().getCurrentValue();
            }
            else if (current instanceof BSparkplugBDevicePointFolder)
            {
                current = (BSparkplugBDevicePointFolder) getManager().getCurrentValue();
            }
            // The component space is synced before the ord is resolved so the submitted job can be
            // found from this component.
            current.getComponentSpace().sync();
            BJob job = (BJob) jobOrd.get(current);
            setJob(job);
        }

        /**
         * Picks a point icon by point type ordinal, the folder icon for device entries, and null
         * for anything else.
         */
        public BImage getIcon(Object obj)
        {
            BImage iconImg = null;
            if (obj instanceof BSparkplugBDiscoveryPoint)
            {
                BSparkplugBDiscoveryPoint discoveryPoint = (BSparkplugBDiscoveryPoint) obj;
                BSparkplugBPointTypeEnum pointType = discoveryPoint.getPointType();
                switch (pointType.getOrdinal())
                {
                    case 1:
                        iconImg = booleanIcon;
                        break;
                    case 0:
                        iconImg = numericIcon;
                        break;
                    case 2:
                        iconImg = enumIcon;
                        break;
                    case 3:
                        iconImg = stringIcon;
                }
            }
            else if (obj instanceof BSparkplugBLearnDeviceEntry)
            {
                iconImg = deviceImage;
            }
            return iconImg;
        }

        /**
         * Marks a discovery entry as already present when an existing point's Sparkplug extension,
         * or an existing device folder, has the same import name.
         */
        public boolean isExisting(Object discovery, BComponent component)
        {
            if((discovery != null) && (component != null))
            {
                // A point matches only a discovery point and a folder only a device entry; mixed
                // pairs and points without a Sparkplug extension give false.
                if((component instanceof BControlPoint) && (discovery instanceof BSparkplugBDiscoveryPoint))
                {
                    BControlPoint controlPoint = (BControlPoint)component;
                    BAbstractProxyExt proxy = controlPoint.getProxyExt();
                    if(proxy instanceof BSparkplugBPointExtension)
                    {
                        BSparkplugBDiscoveryPoint discoveryPoint = (BSparkplugBDiscoveryPoint)discovery;
                        BSparkplugBPointExtension sparkplugExt = (BSparkplugBPointExtension)proxy;
                        // Points are matched by comparing the discovery point's import name with
                        // the extension's import name.
                        return discoveryPoint.getImportName().equals(sparkplugExt.getImportName());
                    }
                }
                else if ((component instanceof BSparkplugBDevicePointFolder) && (discovery instanceof BSparkplugBLearnDeviceEntry))
                {
                    BSparkplugBDevicePointFolder folder = (BSparkplugBDevicePointFolder)component;
                    BSparkplugBLearnDeviceEntry deviceEntry = (BSparkplugBLearnDeviceEntry)discovery;
                    return folder.getImportName().equals(deviceEntry.getImportName());
                }
                return false;
            }
            return false;
        }

        /**
         * Learn-pane columns, separate from the main table columns.
         */
        MgrColumn colName = new MgrColumn.Name(1);
        MgrColumn colType = new MgrColumn.Type(1);

        MgrColumn[] learnCols = new MgrColumn[] { colName, colType };

        /**
         * Typed reference to the owning manager, set in the constructor.
         */
        BSparkplugBPointManager manager = null;

    }

    /**
     * State of PointManager.
     */
    static class State extends FolderState
    {

        /**
         * Roots put back into the learn pane by restoreForOrd when it is not null.
         */
        BComponent[] lastLearn;

        /**
         * Discovery job saved when leaving the view and restored on return.
         */
        BJob lrnJob;
        BOrd myLastSaveOrd;

        /**
         * Saves the learn pane's job only when it is a point discovery job, so other job types are
         * not carried over.
         */
        @Override
        protected void saveForOrd(BAbstractManager m)
        {
            super.saveForOrd(m);
            Learn lrn = (Learn) m.getLearn();
            if ((lrn.getJob() instanceof BSparkplugBDiscoverPointsJob))
            {
                lrnJob = lrn.getJob();
            }

        }

        /**
         * Restores saved learn roots and the saved discovery job after the base state is restored.
         */
        @Override
        protected void restoreForOrd(BAbstractManager m)
        {
            super.restoreForOrd(m);
            Learn lrn = (Learn) m.getLearn();
            if (lastLearn != null)
            {
                lrn.updateRoots(lastLearn);
            }
            if (lrnJob != null)
            {
                lrn.setJob(lrnJob);
            }
        }

    }

    // Column that shows and edits the enabled flag on each point's Sparkplug proxy extension;
    // folders and other rows show an empty value.
    public class EnabledColumn extends MgrColumn {

        public EnabledColumn()
        {
            super("Enabled", 1);
        }

        /**
         * The cast assumes every control point listed here has a Sparkplug proxy extension.
         */
        public Object get(Object row)
        {
            if (row instanceof BControlPoint)
            {
                BControlPoint point = (BControlPoint)row;
                return ((BSparkplugBPointExtension)point.getProxyExt()).getEnabled();
            }
            return "";
        }

        public BValue load(MgrEditRow row)
        {
            BComponent target = row.getTarget();
            if (target instanceof BControlPoint)
            {
                BControlPoint point = (BControlPoint) target;
                return BBoolean.make(((BSparkplugBPointExtension)point.getProxyExt()).getEnabled());
            }
            // Non-point targets load the default boolean value.
            return BBoolean.DEFAULT;
        }

        /**
         * Writes the edited flag straight onto the point's proxy extension; other targets are left
         * unchanged.
         */
        public void save(MgrEditRow row, BValue value, Context cx)
        {
            BComponent target = row.getTarget();
            if (target instanceof BControlPoint)
            {
                BControlPoint point = (BControlPoint) target;
                BBoolean newValue = (BBoolean) value;
                ((BSparkplugBPointExtension)point.getProxyExt()).setEnabled(newValue.getBoolean());
            }
        }

        /**
         * Builds one boolean editor loaded with the first row's value, reusing the current editor
         * when one is given; no editor is offered when the first row is a device folder.
         */
        public BWbEditor toEditor(MgrEditRow[] rows, int colIndex, BWbEditor currentEditor)
        {
            if (rows == null)
            {
                return null;
            }
            if (rows[0].getTarget() instanceof BSparkplugBDevicePointFolder)
            {
                return null;
            }

            BBoolean enabled = (BBoolean) rows[0].getCell(colIndex);
            BWbFieldEditor editor = (BWbFieldEditor) currentEditor;
            if (editor == null)
            {
                editor = BWbFieldEditor.makeFor(enabled);
            }
            editor.loadValue(enabled, null);
            return editor;
        }

        /**
         * The single edited value is copied into every selected row, so several points can be
         * enabled or disabled at once.
         */
        public void fromEditor(MgrEditRow[] rows, int colIndex, BWbEditor editor) throws Exception
        {
            BValue val = (BValue) editor.saveValue();
            for (MgrEditRow row : rows)
            {
                row.setCell(colIndex, val);
            }
        }

    }

    // Column that shows and edits the import name of a point's Sparkplug extension or of a device
    // folder, the value isExisting matches discovery entries on.
    public class ImportNameColumn extends MgrColumn {

        public ImportNameColumn()
        {
            super("Import Name", 1);
        }

        public Object get(Object row)
        {
            if (row instanceof BControlPoint)
            {
                BControlPoint point = (BControlPoint)row;
                return ((BSparkplugBPointExtension)point.getProxyExt()).getImportName();
            }
            else if (row instanceof BSparkplugBDevicePointFolder)
            {
                return ((BSparkplugBDevicePointFolder)row).getImportName();
            }
            // Rows that are neither points nor device folders show an empty value.
            return "";
        }

        public BValue load(MgrEditRow row) throws Exception
        {
            BComponent target = row.getTarget();
            if (target instanceof BControlPoint)
            {
                BControlPoint point = (BControlPoint)target;
                return BString.make(((BSparkplugBPointExtension)point.getProxyExt()).getImportName());
            }
            if (target instanceof BSparkplugBDevicePointFolder)
            {
                return BString.make(((BSparkplugBDevicePointFolder)target).getImportName());
            }
            // Other targets load the default string value.
            return  BString.DEFAULT;
        }

        /**
         * Writes the edited import name to the point's extension or to the device folder,
         * depending on the target.
         */
        public void save(MgrEditRow row, BValue value, Context cx)
        {
            BComponent target = row.getTarget();
            String newValue = ((BString)value).getString();
            if (target instanceof BControlPoint)
            {
                BControlPoint point = (BControlPoint) target;
                ((BSparkplugBPointExtension)point.getProxyExt()).setImportName(newValue);
            }
            else if (target instanceof BSparkplugBDevicePointFolder)
            {
                BSparkplugBDevicePointFolder device = (BSparkplugBDevicePointFolder) target;
                device.setImportName(newValue);
            }

        }

        public BWbEditor toEditor(MgrEditRow[] rows, int colIndex, BWbEditor currentEditor)
        {
            // Editing is offered only for a single row, so one import name is never copied onto
            // several rows at once.
            if (rows.length != 1)
            {
                return null;
            }

            Property propInParent = rows[0].getTarget().getPropertyInParent();
            // A frozen slot in the parent gives no editor, leaving its import name read-only here.
            if (null != propInParent && propInParent.isFrozen())
            {
                return null;
            }

            BString importName = (BString) rows[0].getCell(colIndex);
            BWbFieldEditor editor = (BWbFieldEditor) currentEditor;
            if (editor == null)
            {
                editor = BWbFieldEditor.makeFor(importName);
            }
            // The fieldWidth facet sets the editor width to 30.
            BFacets facets = BFacets.make("fieldWidth",BInteger.make(30));
            editor.loadValue(importName, facets);
            return editor;
        }

        public void fromEditor(MgrEditRow[] rows, int colIndex, BWbEditor editor) throws Exception
        {
            BValue val = (BValue) editor.saveValue();
            for (MgrEditRow row : rows)
            {
                row.setCell(colIndex, val);
            }
        }

    }

    // Lexicon for this module, used for command labels, dialog text and log messages with inline
    // defaults.
    static Lexicon lex = Lexicon.make(BSparkplugBPointManager.class);

    // Icons for the learn table, chosen by getIcon from point type, with the folder icon for
    // discovered devices.
    static BImage numericIcon = BImage.make("module://icons/x16/control/numericPoint.png");
    static BImage booleanIcon = BImage.make("module://icons/x16/control/booleanPoint.png");
    static BImage enumIcon = BImage.make("module://icons/x16/control/enumPoint.png");
    static BImage stringIcon = BImage.make("module://icons/x16/control/stringPoint.png");
    static BImage deviceImage = BImage.make("module://icons/x16/pointFolder.png");

    // Main table columns; cols sets their order and the learn pane reuses the name and import name
    // columns in toRow.
    MgrColumn mcolPath = new MgrColumn.Path(2);
    MgrColumn mcolName = new MgrColumn.Name(1);
    MgrColumn mcolType = new MgrColumn.Type(1);
    MgrColumn mcolToString = new MgrColumn.ToString("Out", 0);
    MgrColumn mcolEnabled = new EnabledColumn();
    MgrColumn mcolImportName = new ImportNameColumn();

    MgrColumn[] cols = new MgrColumn[] { mcolPath, mcolName, mcolImportName, mcolType, mcolToString, mcolEnabled };

    // Latest discovered points and devices, replaced on each updateLearnData call.
    public BSparkplugBDiscoveryPoint[] lastLearnPoints;
    public BSparkplugBLearnDeviceEntry[] lastLearnDevices;
    // Component bound by doLoadValue, used for discovery submission and learn data.
    private BComponent currentComponent;
    // Cached network, set in doLoadValue or lazily in getBSparkplugBNetwork.
    private BSparkplugBNetwork network;

    // Logger for discovery messages from this view.
    private static final Logger logger = Logger.getLogger("emalyticsSparkplugB.ui");
}
