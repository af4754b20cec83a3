/*
 * Provides the Workbench point manager for room switch device extensions and point folders, and
 * changes how discoveries are matched, how new points are created and which columns the edit
 * dialog shows. A new point flows through the Controller: promptForNew asks for a variant, stores
 * it in the shared Model and builds a prototype proxy extension from it. The Model then offers the
 * point types allowed for that variant and gives each created point its own copy of the prototype,
 * and doNew clears both afterwards. The Model's variant and ext are state shared by the
 * Controller, the Model and the edit dialog, which reads ext for default names and columns.
 * updateCommands also fills that state from a selected existing point, so editing it shows its
 * extension's columns.
 */
package com.norlaria.emalyticsroomswitch.ui;

import com.norlaria.emalyticsroomswitch.point.BPointVariants;
import com.norlaria.emalyticsroomswitch.point.ext.BEmalyticsRoomSwitchProxyExt;
import com.norlaria.emalyticsroomswitch.point.ext.BEmalyticsRoomSwitchProxyExtActor;
import com.norlaria.emalyticsroomswitch.point.ext.BEmalyticsRoomSwitchProxyExtIn2;
import com.norlaria.emalyticsroomswitch.point.ext.BEmalyticsRoomSwitchProxyExtPage;
import com.norlaria.emalyticsroomswitch.point.leafs.BEmalyticsRoomSwitchPointDiscoveryLeaf;
import com.norlaria.emalyticsroomswitch.point.leafs.BEmalyticsRoomSwitchPointDiscoveryLeafActor;
import com.tridium.ndriver.discover.BNDiscoveryGroup;
import com.tridium.ndriver.ui.NMgrColumnUtil;
import com.tridium.ndriver.ui.NMgrLearn;
import com.tridium.ndriver.ui.point.BNPointManager;
import com.tridium.ndriver.ui.point.NPointController;
import com.tridium.ndriver.ui.point.NPointModel;

import javax.baja.control.BBooleanPoint;
import javax.baja.control.BBooleanWritable;
import javax.baja.control.BControlPoint;
import javax.baja.control.BNumericPoint;
import javax.baja.control.BNumericWritable;
import javax.baja.control.ext.BAbstractProxyExt;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.Array;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.pane.BGridPane;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrEdit;
import javax.baja.workbench.mgr.MgrEditRow;
import javax.baja.workbench.mgr.MgrLearn;
import javax.baja.workbench.mgr.MgrModel;
import javax.baja.workbench.mgr.MgrTypeInfo;

/**
 * Registers this manager as an agent on the room switch point device extension and point folder
 * types, so Workbench offers it when either is opened.
 */
@NiagaraType(agent = {
        @AgentOn(types = { "emalyticsRoomSwitch:EmalyticsRoomSwitchPointDeviceExt", "emalyticsRoomSwitch:EmalyticsRoomSwitchPointFolder" })
})
public class BEmalyticsRoomSwitchPointManager extends BNPointManager
{
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BEmalyticsRoomSwitchPointManager.class);

    /////////////////////////////////////////////////////////////////////////
    // MgrModel, MgrLearn, MgrController overrides
    /////////////////////////////////////////////////////////////////////////

    @Override protected MgrLearn makeLearn() { return new Learn(this); }

    // The Controller and the edit dialog cast getModel() back to this Model class to reach its
    // variant and ext, so the returned type must stay Model.
    @Override protected MgrModel makeModel() { return new Model(this); }

    @Override protected MgrController makeController() { return new Controller(this); }

    /////////////////////////////////////////////////////////////////////////
    // MgrLearn
    /////////////////////////////////////////////////////////////////////////

    static class Learn extends NMgrLearn
    {
        public Learn(BAbstractManager manager)
        {
            super(manager);
        }

        /**
         * Returns true only when a room switch discovery leaf and a control point whose proxy ext
         * is a room switch ext describe the same value; any other pairing, such as a non-leaf
         * discovery or a point with another ext, gives false.
         */
        @Override
        public boolean isMatchable(Object discovery, BComponent database)
        {
            if((database instanceof BControlPoint) == false )
            {
                return false;
            }

            if((discovery instanceof BEmalyticsRoomSwitchPointDiscoveryLeaf) && (((BControlPoint)database).getProxyExt() instanceof BEmalyticsRoomSwitchProxyExt))
            {
                final BEmalyticsRoomSwitchPointDiscoveryLeaf leaf = (BEmalyticsRoomSwitchPointDiscoveryLeaf) discovery;
                final BEmalyticsRoomSwitchProxyExt ext = (BEmalyticsRoomSwitchProxyExt) ((BControlPoint) database).getProxyExt();

                // The actor id is compared only when both sides are actor types; an actor leaf
                // against a non-actor ext, or the reverse, falls through to the variant check.
                if(leaf instanceof BEmalyticsRoomSwitchPointDiscoveryLeafActor && ext instanceof BEmalyticsRoomSwitchProxyExtActor)
                {
                    // actor dicoveries can be matched if their actorId matches
                    final BEmalyticsRoomSwitchPointDiscoveryLeafActor actorLeaf = (BEmalyticsRoomSwitchPointDiscoveryLeafActor)leaf;
                    return (actorLeaf.getActorId() == (((BEmalyticsRoomSwitchProxyExtActor)ext).getActorId()));
                }
                else
                {
                    // discoveries can only be matched with the same variant
                    final BPointVariants leafVariant = leaf.getVariant();
                    final BPointVariants extVariant = ext.getVariant();

                    if(leafVariant.getOrdinal() == extVariant.getOrdinal())
                    {
                        // discoveries with multiple appearances can only
                        // be matched if they share the same index
                        if(leafVariant.isIndexed() && extVariant.isIndexed())
                        {
                            // Example: a leaf with index 2 matches an ext of the same indexed
                            // variant only when the ext index is also 2.
                            return (leaf.getIndex() == ext.getIndex());
                        }
                        else
                        {
                            // Reached when at least one side is not indexed; it matches only if
                            // neither is, so an indexed leaf never pairs with a non-indexed ext of
                            // the same ordinal.
                            return ((leafVariant.isIndexed() == false) && (extVariant.isIndexed() == false));
                        }
                    }
                }
            }

            return false;
        }
    }

    /////////////////////////////////////////////////////////////////////////
    // MgrModel
    /////////////////////////////////////////////////////////////////////////

    static class Model extends NPointModel
    {
        public Model(BNPointManager manager)
        {
            super(manager);
        }

        /**
         * Without a prototype ext, because no variant was chosen in promptForNew or synced in
         * updateCommands, the base creation is used. Otherwise the chosen type gets a fresh copy
         * of the prototype, so points created in one batch never share one ext instance. The cast
         * holds because getNewTypes lists only control point types.
         */
        @Override
        public BComponent newInstance(MgrTypeInfo type) throws Exception
        {
            if(ext == null)
            {
                return super.newInstance(type);
            }

            BControlPoint cp = (BControlPoint) type.newInstance();
            cp.setProxyExt((BAbstractProxyExt) ext.newCopy());
            return cp;
        }

        /**
         * Maps the variant's ordinal to the types offered for new points. Sensor-like variants get
         * one read-only boolean or numeric type, PAGE and VOLUME get read-only or writable
         * numeric, and ACTOR gets all four boolean and numeric, read-only and writable types. Any
         * other ordinal throws, so a new BPointVariants value needs a case here.
         */
        @Override
        public MgrTypeInfo[] getNewTypes()
        {
            MgrTypeInfo anArray[];

            switch (variant.getOrdinal())
            {
                // booleans (roomSwitch->controlPoint)
                case BPointVariants.INTRO_ON:
                case BPointVariants.AUDIO_ON:
                case BPointVariants.DISPLAY_ON:
                case BPointVariants.PROXIMITY:
                case BPointVariants.MOTION_DETECTOR:
                case BPointVariants.IN_2:
                    anArray = new MgrTypeInfo[1];
                    anArray[0] = MgrTypeInfo.make(BBooleanPoint.TYPE.getTypeInfo());
                break;

                // numerics (roomSwitch->controlPoint)
                case BPointVariants.TEMPERATURE:
                case BPointVariants.HUMIDITY:
                case BPointVariants.LUX:
                case BPointVariants.VOC:
                case BPointVariants.CO_2:
                  anArray = new MgrTypeInfo[1];
                  anArray[0] = MgrTypeInfo.make(BNumericPoint.TYPE.getTypeInfo());
                break;

                case BPointVariants.PAGE:
                case BPointVariants.VOLUME:
                    TypeInfo[] arr = new TypeInfo[2];
                    arr[0] = BNumericPoint.TYPE.getTypeInfo();
                    arr[1] = BNumericWritable.TYPE.getTypeInfo();
                    anArray = MgrTypeInfo.makeArray(arr);
                break;

                case BPointVariants.ACTOR:
                    TypeInfo[] arr2 = new TypeInfo[4];
                    arr2[0] = BBooleanPoint.TYPE.getTypeInfo();
                    arr2[1] = BBooleanWritable.TYPE.getTypeInfo();
                    arr2[2] = BNumericPoint.TYPE.getTypeInfo();
                    arr2[3] = BNumericWritable.TYPE.getTypeInfo();
                    anArray = MgrTypeInfo.makeArray(arr2);
                break;

                default:
                    throw new IllegalStateException("missing BPointVariants '" + variant + "' within 'getValidDatabaseTypes'");
            }

            return anArray;
        }

        /**
         * Only the actor variant raises the limit on how many points one new command may create;
         * every other variant, and a null variant, keeps the base limit.
         */
        @Override
        public int getMaxNewInstances()
        {

            // active actor discovery can place up to 65 discoveries
            if(variant != null && variant == BPointVariants.actor)
            {
                return 65;
            }

            return super.getMaxNewInstances();
        }

        /**
         * Builds the prototype ext for the current variant: IN_2, PAGE and ACTOR have their own
         * ext classes, and every other variant uses the generic ext with the variant set on it.
         * setVariant must run first, since the switch reads variant.
         */
        public void newExtension()
        {
            switch (variant.getOrdinal())
            {
                case BPointVariants.IN_2:
                    ext = new BEmalyticsRoomSwitchProxyExtIn2();
                break;

                case BPointVariants.PAGE:
                    ext = new BEmalyticsRoomSwitchProxyExtPage();
                break;

                case BPointVariants.ACTOR:
                    ext = new BEmalyticsRoomSwitchProxyExtActor();
                break;

                default:
                    ext = new BEmalyticsRoomSwitchProxyExt();
                    ext.setVariant(variant);
                break;
            }
        }

        public void setVariant(BPointVariants v)
        {
            this.variant = v;
        }

        /**
         * Clears the prototype and variant, so later creation and column building fall back to the
         * base behaviour until a variant is chosen or synced again.
         */
        public void resetNew()
        {
            this.ext = null;
            this.variant = null;
        }

        /**
         * Set by promptForNew or from a selected point in updateCommands; null before that and
         * after resetNew.
         */
        private BPointVariants variant;
        /**
         * Prototype ext built by newExtension; newInstance copies it, and the edit dialog reads it
         * for default names and columns.
         */
        private BEmalyticsRoomSwitchProxyExt ext;
    }

    /////////////////////////////////////////////////////////////////////////
    // MgrController
    /////////////////////////////////////////////////////////////////////////

    static class Controller extends NPointController
    {
        public Controller(BNPointManager manager)
        {
            super(manager);
        }

        /**
         * Runs the base new flow first and only then clears the model's variant and prototype, so
         * a later add or edit does not reuse the variant chosen for this creation.
         */
        @Override
        public CommandArtifact doNew(Context cx) throws Exception
        {
            CommandArtifact commandArtifact = super.doNew(cx);
            ((Model)getManager().getModel()).resetNew();
            return commandArtifact;
        }

        /**
         * Shows a variant dialog before the standard new prompt. Cancel returns null and leaves
         * the model untouched. On OK the variant is stored and then the prototype built, in that
         * order, before the base prompt continues with the types and columns they determine.
         */
        @Override
        public MgrEdit promptForNew(Context cx) throws Exception
        {
            BGridPane grid = new BGridPane(2);
            BListDropDown variantField = new BListDropDown();
            variantField.getList().addItem(BPointVariants.actor);
            variantField.getList().addItem(BPointVariants.introOn);
            variantField.getList().addItem(BPointVariants.audioOn);
            variantField.getList().addItem(BPointVariants.displayOn);
            variantField.getList().addItem(BPointVariants.proximity);
            variantField.getList().addItem(BPointVariants.temperature);
            variantField.getList().addItem(BPointVariants.humidity);
            variantField.getList().addItem(BPointVariants.motionDetector);
            variantField.getList().addItem(BPointVariants.lux);
            variantField.getList().addItem(BPointVariants.voc);
            variantField.getList().addItem(BPointVariants.co2);
            variantField.getList().addItem(BPointVariants.in2);
            variantField.getList().addItem(BPointVariants.page);
            variantField.getList().addItem(BPointVariants.volume);
            // Actor is the first item, so it is the preselected variant.
            variantField.setSelectedIndex(0);


            String title = newCommand.getLabel();
            grid.add(null, new BLabel("Variant"));
            grid.add(null, variantField);

            int r = BDialog.open(getManager(), title,grid, BDialog.okCancel);
            if(r == BDialog.cancel)
            {
                return null;
            }
            ((Model)getManager().getModel()).setVariant((BPointVariants)variantField.getSelectedItem());
            ((Model)getManager().getModel()).newExtension();

            return super.promptForNew(cx);
        }

        @Override
        public MgrEdit makeEdit(String label)
        {
            // Every edit dialog of this manager uses the custom naming and columns below.
            return new UluxSwitchMgrEdit(getManager(), label);
        }

        static class UluxSwitchMgrEdit extends MgrEdit
        {
            public UluxSwitchMgrEdit(BAbstractManager manager, String title)
            {
                super(manager, title);
            }

            /**
             * Existing points keep the base naming. A new point is named from the prototype's
             * variant description, passed the actor id for actor exts and -1 otherwise. Each run
             * of whitespace is replaced by the literal text $20 before the base method makes the
             * name unique, e.g. "Motion  Sensor" becomes "Motion$20Sensor".
             */
            @Override
            public String getUniqueName(MgrEditRow row)
            {
                if(isNew() == false)
                {
                    return super.getUniqueName(row);
                }

                final BEmalyticsRoomSwitchProxyExt ext = ((Model) getManager().getModel()).ext;
                final StringBuilder builder;
                if (ext instanceof BEmalyticsRoomSwitchProxyExtActor)
                {
                    final BEmalyticsRoomSwitchProxyExtActor actor = ((BEmalyticsRoomSwitchProxyExtActor) ext);
                    builder = new StringBuilder(BPointVariants.description(ext.getVariant(), actor.getActorId()));
                } else
                {
                    builder = new StringBuilder(BPointVariants.description(ext.getVariant(), -1));
                }

                return getUniqueName(row, builder.toString().replaceAll("\\s+", "\\$20"));
            }

            @Override
            protected MgrColumn[] makeColumns()
            {
                // Adding from the learn table, or having no prototype, keeps the base columns;
                // otherwise the dialog shows the name plus the columns NMgrColumnUtil derives from
                // the prototype ext.
                if(isAdd() || ((Model)getManager().getModel()).ext == null )
                {
                    return super.makeColumns();
                }

                Array<MgrColumn> mgrColumns = new Array<>(MgrColumn.class);

                mgrColumns.add(new MgrColumn.Name());

                NMgrColumnUtil.getColumnsFor(((Model)getManager().getModel()).ext, mgrColumns);

                return mgrColumns.trim();
            }
        }

        /**
         * Disables the commands while a <b>discovery group</b> is selected in the learn table, and disables
         * edit if the selected points do not all use the same proxy extension.
         */
        @Override
        public void updateCommands()
        {
            // A discovery group anywhere in the learn selection disables edit, add, match and tag
            // and returns before super.updateCommands runs, so the base logic cannot change those
            // states.
            if (getLearnTable() != null) {
                Object[] selectedObjects = getLearnTable().getSelectedObjects();
                for (Object selectedObject : selectedObjects) {
                    if (selectedObject instanceof BNDiscoveryGroup) {
                        edit.setEnabled(false);
                        add.setEnabled(false);
                        match.setEnabled(false);
                        tagIt.setEnabled(false);
                        return;
                    }
                }
            }

            super.updateCommands();

            // selected components, without folders
            BComponent[] sel = getSelectedComponentsWithoutFolders();

            // if there are no selected components
            // we have nothing to do as base implementation has already disabled everything needed.
            if(sel.length == 0)
            {
                return;
            }

            // Only control points with a room switch proxy extension sync the model; anything
            // else returns before syncing. On mixed extension classes the method also returns
            // before syncing, so the model keeps its previous variant.
            if((sel[0] instanceof BControlPoint) == false)
            {
                return;
            }
            BControlPoint c = (BControlPoint) sel[0];
            BAbstractProxyExt cpExt = c.getProxyExt();
            // Starts at 1 because element 0 is the reference point; with a single selection the
            // loop body never runs.
            for (int i=1; i<sel.length; ++i)
            {
                // if not all selected components use the same proxy extension as the first one
                // disable edit function.
                if((sel[i] instanceof BControlPoint) == false || cpExt.getClass().equals(((BControlPoint) sel[i]).getProxyExt().getClass()) == false)
                {
                    // disable edit (not add)
                    edit.setEnabled(false);

                    // immediately return to leave "add function" enabled
                    return;
                }
            }

            if((cpExt instanceof BEmalyticsRoomSwitchProxyExt) == false)
            {
                return;
            }

            // sync model with selected proxy ext (typically always just one selected component)
            ((Model)getManager().getModel()).setVariant(((BEmalyticsRoomSwitchProxyExt) cpExt).getVariant());
            ((Model)getManager().getModel()).newExtension();
        }
    }
}
