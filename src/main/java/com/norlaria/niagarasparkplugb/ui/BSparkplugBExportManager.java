/*
 * Provides a Workbench manager view for a Sparkplug B export table or device descriptor, listing
 * its point and device descriptors and letting the user add more from station objects. Loading a
 * value captures the export table, which later serves as the base for resolving every
 * "station:|slot:" ord built from discovered paths. Discover runs a BQL query over the target's
 * Fox session, and each result row becomes a flat ExportNode holding path, handle, type and icon
 * cells. Add resolves the selected nodes by handle, rejects any that already have a descriptor,
 * picks a descriptor type from the point's kind and fills an edit row. The manager state keeps the
 * last discovery results so they reappear when the view is reopened.
 */
package com.norlaria.niagarasparkplugb.ui;

import com.norlaria.niagarasparkplugb.export.BISparkplugBExportFolder;
import com.norlaria.niagarasparkplugb.export.BSparkplugBBooleanPointDescriptor;
import com.norlaria.niagarasparkplugb.export.BSparkplugBDescriptor;
import com.norlaria.niagarasparkplugb.export.BSparkplugBDeviceDescriptor;
import com.norlaria.niagarasparkplugb.export.BSparkplugBEnumPointDescriptor;
import com.norlaria.niagarasparkplugb.export.BSparkplugBExportTable;
import com.norlaria.niagarasparkplugb.export.BSparkplugBNumericPointDescriptor;
import com.norlaria.niagarasparkplugb.export.BSparkplugBPointDescriptor;
import com.norlaria.niagarasparkplugb.export.BSparkplugBStringPointDescriptor;
import com.norlaria.niagarasparkplugb.point.BSparkplugBDevicePointFolder;
import com.norlaria.niagarasparkplugb.util.SparkplugBExportUtil;
import com.norlaria.niagarasparkplugb.util.SparkplugBUtils;
import com.tridium.fox.sys.BFoxSession;
import com.tridium.workbench.bql.builder.BBqlQueryBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.baja.collection.BIRandomAccessTable;
import javax.baja.collection.BITable;
import javax.baja.collection.ColumnList;
import javax.baja.collection.Tables;
import javax.baja.control.BControlPoint;
import javax.baja.driver.BDevice;
import javax.baja.gx.BImage;
import javax.baja.naming.BISession;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.Array;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIObject;
import javax.baja.sys.BObject;
import javax.baja.sys.BStation;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.util.UiLexicon;
import javax.baja.util.BFolder;
import javax.baja.util.BTypeSpec;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbEditor;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.BLearnTable;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrEdit;
import javax.baja.workbench.mgr.MgrEditRow;
import javax.baja.workbench.mgr.MgrLearn;
import javax.baja.workbench.mgr.MgrModel;
import javax.baja.workbench.mgr.MgrState;
import javax.baja.workbench.mgr.MgrTypeInfo;
import javax.baja.workbench.mgr.folder.BFolderManager;
import javax.baja.workbench.mgr.folder.FolderController;
import javax.baja.workbench.mgr.folder.FolderModel;
import javax.baja.workbench.mgr.folder.FolderState;

/**
 * Manager for Sparkplug B points and objects.
 */
@NiagaraType(agent = @AgentOn(types = { "emalyticsSparkplugB:SparkplugBExportTable", "emalyticsSparkplugB:SparkplugBDeviceDescriptor" }, defaultAgent = AgentOn.Preference.PREFERRED))
public class BSparkplugBExportManager extends BFolderManager {

	@Override
	public Type getType()
	{
		return TYPE;
	}

	public static final Type TYPE = Sys.loadType(BSparkplugBExportManager.class);

	// The loaded value must both implement BISparkplugBExportFolder and be a BComponent, or a cast
	// fails; its slots are loaded so that its child descriptors are present for the model.
	@Override
	public void doLoadValue(BObject value, Context cx)
	{
		super.doLoadValue(value, cx);
		exportTable = ((BISparkplugBExportFolder) value ).getExports();
		currentComponent = (BComponent) value;
		currentComponent.loadSlots();
		
	}

	@Override
	protected MgrModel makeModel()
	{
		return new ExportModel( this );
	}

	@Override
	protected MgrLearn makeLearn()
	{
		return new ExportLearn( this );
	}

	@Override
	protected MgrController makeController()
	{
	  ExportController c = new ExportController(this);
	  return  c;
	}

	@Override
	protected MgrState makeState()
	{
		return new ExportState();
	}

	class ExportModel extends FolderModel {
		public ExportModel(BSparkplugBExportManager manager) {
			super( manager);
		}


		@Override
		public String makeTableTitle()
		{
			return lexicon.get( "exportedObjects" , "Exported Objects");
		}

		@Override
		public Type getFolderType()
		{
			return BFolder.TYPE;
		}

		/**
		 * The order of this array is the left-to-right column order of the descriptor table.
		 */
		@Override
		protected MgrColumn[] makeColumns() {
			return new MgrColumn[] { mcolName, mcolExportName, mcolEnabled, mcolType , mcolDataType, mcolExportOrd,  mcolWritable, mcolTargetValue, mcolStatus, mcolFaultCause };
		}

		/**
		 * Only point and device descriptors among the folder's children are shown as rows.
		 */
		@Override
		public Type[] getIncludeTypes() {
			return new Type [] {BSparkplugBPointDescriptor.TYPE, BSparkplugBDeviceDescriptor.TYPE};
		}

		/**
		 * Inside a device descriptor only the four point descriptor types can be created; at any
		 * other level the device descriptor type is offered as well.
		 */
		@Override
		public MgrTypeInfo[] getNewTypes() {
			if (currentComponent instanceof BSparkplugBDeviceDescriptor) {
				return new MgrTypeInfo[] {MgrTypeInfo.make(BSparkplugBBooleanPointDescriptor.TYPE), MgrTypeInfo.make(BSparkplugBEnumPointDescriptor.TYPE),MgrTypeInfo.make(BSparkplugBNumericPointDescriptor.TYPE), MgrTypeInfo.make(BSparkplugBStringPointDescriptor.TYPE)};
			}

			return NEW_TYPES;

		}

		@Override
		public BComponent newInstance(MgrTypeInfo typeInfo) throws Exception {
			return super.newInstance(typeInfo);
		}
	}

	// Discovery side of the manager: it tracks the learn target and its Fox session, runs the BQL
	// discovery and maps discovered ExportNodes to descriptor types and edit rows.
	class ExportLearn extends MgrLearn {

		public BComponent getTarget() {
			return target;
		}

		public BFoxSession getTargetSession() {
			return targetSession;
		}

		public ExportLearn(BSparkplugBExportManager manager) {
			super(manager);
		}

		@Override
		public String makeTableTitle()
		{
			return lexicon.get( "localObjects" , "Local Objects" );
		}


		/**
		 * The session is kept only when it is a Fox session; otherwise targetSession keeps its
		 * previous value, and it stays null if it was never set.
		 */
		@Override
		public void load(BComponent t) {
			super.load(t);
			target = t;
			BISession s = t.getSession();
			if( s instanceof BFoxSession )
				targetSession = (BFoxSession)s;

		}


		@Override
		protected MgrColumn[] makeColumns()
		{
			return dcols;
		}

		@Override
		public BImage getIcon(Object discovery)
		{
			ExportNode node = (ExportNode)discovery;
			return node.getIcon();
		}

		@Override
		public boolean isGroup(Object discovery)
		{
			return hasChildren(discovery);
		}


		public boolean hasChildren(Object discovery)
		{
			ExportNode node = (ExportNode)discovery;
			return node.hasChildren();
		}


		public Object[] getChildren(Object discovery)
		{
			ExportNode node = (ExportNode)discovery;
			return node.getChildren();
		}

		/**
		 * Resolves the node's slot path against the export table and offers one descriptor type:
		 * boolean, numeric, enum or string for a control point (checked in that order), or the
		 * device descriptor for a device. The result is null for any other component, for a point
		 * matching none of the four checks, or when resolution throws.
		 */
		@Override
		public MgrTypeInfo[] toTypes(Object discovery) throws Exception
		{
			ExportNode node = (ExportNode)discovery;
			MgrTypeInfo[] types = null;
			BOrd ord = BOrd.make( "station:|slot:"+node.path );
			try {
				BComponent component = (BComponent)ord.resolve( exportTable ).get();
				if( component != null ) {
					if( component instanceof BControlPoint ) {
						BControlPoint point = (BControlPoint)component;
						if( SparkplugBUtils.isBoolean(point) ) {
							types = new MgrTypeInfo[] { MgrTypeInfo.make(BSparkplugBBooleanPointDescriptor.TYPE) };
						} else if( SparkplugBUtils.isNumeric(point) ) {
							types = new MgrTypeInfo[] { MgrTypeInfo.make(BSparkplugBNumericPointDescriptor.TYPE) };
						} else if( SparkplugBUtils.isEnum(point) ) {
							types = new MgrTypeInfo[] { MgrTypeInfo.make(BSparkplugBEnumPointDescriptor.TYPE) };
						} else if( SparkplugBUtils.isString(point) ) {
							types = new MgrTypeInfo[] { MgrTypeInfo.make(BSparkplugBStringPointDescriptor.TYPE) };
						}
					} else if( component instanceof BDevice ) {
						types = new MgrTypeInfo[] { MgrTypeInfo.make(BSparkplugBDeviceDescriptor.TYPE) };
					}
				}
			} catch( Exception e ) {
				// unresolvable slot: no descriptor types
			}
			return types;
		}

		@Override
		public void toRow(Object discovery, MgrEditRow row) throws Exception
		{
			ExportNode node = (ExportNode)discovery;
			// The export table is leased with the largest int duration before the discovered
			// component is resolved through it.
			exportTable.lease( Integer.MAX_VALUE );
			BOrd ord = BOrd.make( "station:|slot:"+node.path );
			row.setCell( mcolExportOrd, ord );
			// Fills value, name, path and isSparkplugBDevice on the first call; later calls reuse
			// the cached value.
			node.loadNode();

			BComponent component = null;
			String exportName = "";
			// For points the export name is derived from the table's point descriptor properties;
			// for devices it is the component's own name, or stays empty when the ord resolves to
			// null.
			if( !node.isSparkplugBDevice ) {
				component = (BControlPoint)ord.resolve( exportTable ).get();
				exportName = SparkplugBExportUtil.getExportName( exportTable.getPointDescriptorProperties(), component );
			} else {
				component = (BComponent)ord.resolve( exportTable ).get();
				if( component != null )
					exportName = component.getName();
			}

			// fall back to the node name
			if( exportName.isEmpty() )
				exportName = node.name;

			// Devices get no export name cell; the name cell holds the Niagara-syntax form and the
			// export name cell the normal-syntax form of the same string.
			if( !node.isSparkplugBDevice )
				row.setCell( mcolExportName, BString.make( SparkplugBUtils.toNormalSyntax( exportName ) ) );
			row.setCell( mcolName, BString.make( SparkplugBUtils.toNiagaraSyntax( exportName ) ) );
			row.setCell( mcolExportOrd, BOrd.make( "station:|slot:"+node.path ) );
		}

		/**
		 * Non-descriptor components never match. The node's handle and slot path come from its
		 * discovery cells, so for handle "1a" and path "/Drivers/P1" a descriptor whose ord is
		 * either "h:1a" or "station:|slot:/Drivers/P1" counts as existing.
		 */
		public boolean isExisting(Object discovery, BComponent component)
		{
			if( !component.getType().is( BSparkplugBDescriptor.TYPE ) )
				return false;

			ExportNode node = (ExportNode)discovery;
			BSparkplugBDescriptor descriptor = (BSparkplugBDescriptor)component;
			BOrd descriptorOrd = descriptor.getOrd();
			// a descriptor matches by handle or by slot path
			BOrd handleOrd = BOrd.make( "h:"+node.get( dcolHandle ).toString() );
			BOrd slotOrd = BOrd.make( "station:|slot:"+node.get( dcolPath ).toString() );
			return descriptorOrd.equals( handleOrd ) || descriptorOrd.equals( slotOrd );
		}

		BOrd bqlQuery; // cache for repeated discover calls
		BComponent target;
		BFoxSession targetSession;
		/////////////////////////////////////////////////////////////////
		// BqlDiscover
		/////////////////////////////////////////////////////////////////
		public void bqlDiscover(BFoxSession session, BTypeSpec tspec)
		{
			// query points, ... does not recur
			if( bqlQuery == null )
			{
				// make up an bql query - names need to match "discovery columns"
				String projection = getBqlProjection();
				// Built once from the discovery columns; with the default columns and type spec it
				// reads "station:|slot:/|bql:select toPathString,handle,type,icon from
				// control:ControlPoint".
				bqlQuery = BOrd.make( "station:|slot:/|bql:select "+projection+" from "+tspec );
			}
			
			// use the fox session to get the station
			BComponentSpace space = (BComponentSpace)session.getNavChild( "station" );
			BStation station = (BStation)space.getRootComponent();
			// The cached query is the starting value of the query builder, so the user sees and
			// may edit the last query used.
			BBqlQueryBuilder bqb = new BBqlQueryBuilder( station,  bqlQuery , false );
			
	
			BOrd bql = bqb.open( getManager() );
			LOG.fine("bqlDiscover bql " + bql);
			
			// A null result from the builder leaves both the cached query and the learn table
			// unchanged.
			if( bql == null )
				return;

			// Queries whose session-relative ord does not start with "station" are ignored, and
			// the previous query stays cached.
			if( !bql.relativizeToSession().toString().startsWith( "station" ) )
				return;

			// The accepted query replaces the cache, so the next discover starts from it.
			bqlQuery = bql;

			BITable<?> table = (BITable<?>)bql.get( station );

			updateTable( session, table );


		}

		/**
		 * Joins each learn column's projection with commas in column order and appends "icon"
		 * last; ExportNode.update relies on the icon being the final column, and every learn
		 * column must be a Column or the cast fails.
		 */
		public String getBqlProjection() {
			StringBuilder s = new StringBuilder();
			MgrColumn[] cols = getColumns();
			for( int i=0; i<cols.length; i++ )
			{
				if( i > 0 )
					s.append( "," );

				Column col = (Column)cols[i];
				s.append( col.projection );
			}
			s.append( ",icon" );
			return s.toString();
		}



		public void updateTable( BFoxSession session, BITable<?> table )
		{
			// The result is copied into a random-access table so rows can be read by index.
			BIRandomAccessTable<?> rtable = Tables.slurp( table );

			// fetch & roots list
			List<ExportNode> roots = new ArrayList<ExportNode>( (rtable.size()+1)/2 );

			ExportNode node = null;

			// Each row becomes one root node; nodes have no children, so the learn tree is flat.
			for( int i=0; i<rtable.size(); i++ )
			{
				// get node
				node = makeNode( session);
				node.update( rtable, i );
				roots.add( node );
			}

			ExportNode[] rootNodes =  roots.toArray( new ExportNode[roots.size()] );
			// Kept so ExportState can restore these results later.
			lastLearn = rootNodes;
			updateRoots( rootNodes );
		}

		/**
		 * Shows previously built nodes again without running a query.
		 */
		void updateTable( ExportNode rootNodes[] )
		{
			lastLearn = rootNodes;
			updateRoots( rootNodes );
		}

		/**
		 * Replacement point.
		 */
		protected ExportNode makeNode( BFoxSession session)
		{
			return new ExportNode(session);
		}


		/**
		 * Nodes from the most recent discovery or restore, or null before either.
		 */
		ExportNode[] lastLearn;
	}

	// Controller for the manager's commands: discover, add, new and edit.
	class ExportController extends FolderController {

		boolean added = false;
		public ExportController(BSparkplugBExportManager m) {
			super(m);

			cancel.setFlags( 0 );
		}


		/**
		 * Edit follows the selection in the descriptor table; add is enabled only when at least
		 * one selected learn row has no existing descriptor.
		 */
		@Override
		public void updateCommands()
		{
			super.updateCommands();

			int[] sel = getSelectedRows();
			edit.setEnabled( sel.length > 0 );

			ExportLearn lrn = (ExportLearn)getManager().getLearn();

			boolean addEnabled = false;
			BLearnTable lrnTbl = getLearnTable();
			if( lrnTbl != null )
			{
				Object[] dis = lrnTbl.getSelectedObjects();
				for( int i=0; i<dis.length; i++ )
				{
					BComponent component = lrn.getExisting( dis[i] );
					// enable add if any selected object has no descriptor yet
					if( component == null )
					{
						addEnabled = true;
						break;
					}
				}
			}
			add.setEnabled( addEnabled );
		}


		/**
		 * Without a Fox session for the learn target, discovery does nothing and returns no
		 * artifact.
		 */
		@Override
		public CommandArtifact doDiscover(Context cx) throws Exception {
			super.doDiscover(cx);
			LOG.fine("doDiscover");
			
			ExportLearn learn = (ExportLearn)getManager().getLearn();
			BFoxSession session = learn.getTargetSession();

			if( session == null )
				return null;
	

			learn.bqlDiscover( session, BTypeSpec.make("control:ControlPoint") );

			return null;
		}


		/**
		 * Builds one edit containing a new descriptor row per selected node and invokes it as a
		 * single edit.
		 */
		protected CommandArtifact doAdd(Object[] discovery, Context cx)  throws Exception  {
			LOG.fine("do Add ...");
			
			// resolve the selected nodes before adding
			ExportNode [] loadNodes = new ExportNode[discovery.length];
			// The copy throws ArrayStoreException if any selected object is not an ExportNode.
			System.arraycopy(discovery, 0, loadNodes, 0, discovery.length); 
			
			// Resolving all selected nodes together leases their components in one call instead of
			// once per node inside toRow.
			loadNodes(loadNodes);
			
			added = false;
			MgrEdit edit = makeEdit( add.getLabel() );
			for( int i=0; i<discovery.length; i++ ) {
				ExportNode dis = (ExportNode)discovery[i];
				// The duplicate check runs node by node, so a duplicate later in the selection
				// also cancels the rows prepared for earlier nodes.
				if( getManager().getLearn().getExisting( dis ) != null )
				{
					LOG.warning(lexicon.get( "duplicateDescriptor" ));
					// cannot add duplicates
					BDialog.error(getManager(), "Error ",lexicon.get( "duplicateDescriptor" ) );
					// A single duplicate stops the whole add: no row is added and the edit is not
					// invoked.
					added = true;
					return null;
				}
	
				// check the types
				MgrTypeInfo[] types = getManager().getLearn().toTypes( dis );
				// skip nodes with no matching descriptor type
				if( (types == null) || (types.length == 0) )
					continue;
	
				// make the object
				Object o = null;
				// Defaults to writable; only control points that fail the writability check turn
				// this off.
				boolean writable = true;
				// isSparkplugBDevice was set by loadNodes; the point branch checks kinds in the
				// same order as toTypes, so whenever toTypes returned a type a matching descriptor
				// is created here.
				if (dis.isSparkplugBDevice) {
					o = new BSparkplugBDevicePointFolder();
				} else {
					BOrd ord = BOrd.make( "station:|slot:"+dis.path );
					BControlPoint point = (BControlPoint)ord.resolve( exportTable ).get();

					if( SparkplugBUtils.isBoolean(point)) {
						o = new BSparkplugBBooleanPointDescriptor();
					} else if (SparkplugBUtils.isNumeric(point)) {
						o = new BSparkplugBNumericPointDescriptor();
					} else if (SparkplugBUtils.isEnum(point)) {
						o = new BSparkplugBEnumPointDescriptor();
					} else if (SparkplugBUtils.isString(point)) {
						o = new BSparkplugBStringPointDescriptor();
					}

					if(!SparkplugBUtils.isWritablePoint(point)) {
						// Only this point's row is added as not writable; the shared column stays
						// editable for the other rows.
						writable = false;
					}
				}	
	
	
				// add to edit model
				MgrEditRow row = edit.addRow( o, types );
	
				// transfer from discovery to edit
				getManager().getLearn().toRow( dis, row );
				if( !writable )
					row.setCell( mcolWritable, BBoolean.FALSE );
	
			}
	
			// Rows are created only when the edit is invoked.
			return edit.invoke( cx );
		}

		/**
		 * A null edit from the prompt means nothing is created and no artifact is returned.
		 */
		public CommandArtifact doNew(Context cx) throws Exception {
			MgrEdit edit = promptForNew(cx);
			if( edit == null )
				return null;
		
			return edit.invoke( null );
		}

		/**
		 * Fixes the commands offered by this manager and their order.
		 */
		protected IMgrCommand[] makeCommands() {
			return new IMgrCommand[] { newCommand, edit, discover, add };
		}

		@Override
		public MgrEdit makeEdit(String title) {
			return super.makeEdit(title);
		}
	}

	// Manager state that carries the last discovery nodes across navigation, in addition to the
	// folder state the superclass keeps.
	static class ExportState extends FolderState {

		@Override
		protected void saveForOrd(BAbstractManager manager)
		{
			super.saveForOrd( manager );
			BSparkplugBExportManager mgr = (BSparkplugBExportManager)manager;
			// we want to store the discover results
			ExportLearn lrn = (ExportLearn)mgr.getLearn();
			lastLearn = lrn.lastLearn;
		}

		@Override
		protected void restoreForOrd(BAbstractManager manager)
		{
			super.restoreForOrd( manager );
			BSparkplugBExportManager mgr = (BSparkplugBExportManager)manager;
			ExportLearn lrn = (ExportLearn)mgr.getLearn();
			// Without saved nodes the learn table is left as the superclass restored it.
			if( lastLearn != null )
				lrn.updateTable( lastLearn );
		}

		ExportNode[] lastLearn;
	}

	// One discovery row: cells and icon are filled from the query result, while value, name, path
	// and the device flag stay unset until loadNodes resolves the node by handle.
	class ExportNode
	{
		
		public ExportNode( BFoxSession session )
		{
			this.session = session;
		}

		@Override
		public String toString()
		{
			return "ExportNode:n="+name+", p="+path+", v="+value;
		}

		public BImage getIcon()
		{
			return icon;
		}

		public Object get( MgrColumn col )
		{
			Column tcol = (Column)col;
			return tcol.get( this );
		}

		public boolean hasChildren()
		{
			return false;
		}


		public ExportNode[] getChildren()
		{
			return new ExportNode[0];
		}
	
		public BIObject[] getCells()
		{
			return cells;
		}

		/**
		 * Copies every column except the last into cells; the last column's text is turned into
		 * the icon, so cells line up with the learn columns by index.
		 */
		public void update( BIRandomAccessTable<?> table, int rowIndex )
		{
			ColumnList cols = table.getColumns();
			// the last column holds the icon
			cells = new BIObject[ cols.size() -1  ];
			for( int c=0; c< cells.length; c++ )
			{
				cells[c] = table.get(rowIndex).cell( cols.get( c ) );
			}
			icon = BImage.make( table.get(rowIndex).cell( cols.get( cols.size()-1 )).toString() );
		}
	
		/**
		 * A node that is already loaded is not resolved or leased again.
		 */
		BValue loadNode()
		{
			if( value == null )
				loadNodes( new ExportNode[]{this} );
	
			return value;
		}

		

		
		/**
		 * The resolved component; null marks a node that still needs loading.
		 */
		BValue value;
		boolean isSparkplugBDevice;
		public String getPath(){
			return path;
		}
		
		String name;
		String path;
		public BImage icon;
		public BIObject[] cells;
		public BFoxSession session;
	}


	// Learn column that reads its value from an ExportNode cell and carries the BQL projection
	// that produces that cell.
	public static class Column extends MgrColumn
	{
		public Column( String displayName, String projection )
		{
			this( displayName, projection, 0 );
		}

		public Column( String displayName, String projection, int flags )
		{
			super( displayName, flags );
			this.projection = projection;
		}

		/**
		 * The index is the column's position in the learn column array, found once and then
		 * cached; with the default columns the handle column resolves to 1, reading cells[1]. A
		 * column absent from the learn columns throws IllegalStateException.
		 */
		public int getColumnIndex()
		{
			if( colIndex == -1 )
			{
				// lazily find this column's index among the learn columns
				MgrColumn[] cols = getManager().getLearn().getColumns();
				for( int i=0; i<cols.length; i++ )
				{
					if( cols[i] == this )
					{
						colIndex = i;
						break;
					}
				}

				if( colIndex == -1 )
					throw new IllegalStateException( "Column not in manager.getDiscoveryColumns()" );
			}

			return colIndex;
		}

		public Object get( Object discovery )
		{
			return ((ExportNode) discovery ).getCells()[getColumnIndex()];
		}

		/**
		 * Text inserted into the BQL select list for this column.
		 */
		final public String projection;

		int colIndex = -1;
	}

	// Model column showing the current value of the object a descriptor points to.
	public static class TargetOutput extends MgrColumn
	{
		public TargetOutput()
		{
			super( "Value" );
		}

		public TargetOutput( String title )
		{
			super( title );
		}

		/**
		 * Non-descriptor rows show an empty string, and any failure while resolving or formatting
		 * the descriptor's ord shows "invalidOrd".
		 */
		@Override
		public Object get(Object row)
		{
			try {
				if (!(row instanceof BSparkplugBDescriptor)) {
					return "";
				}
				BSparkplugBDescriptor descriptor = (BSparkplugBDescriptor) row;
				// The ord is resolved with the descriptor itself as base.
				return descriptor.getOrd().get((BObject) row).toString(null);
			} catch (Exception e) {
				return "invalidOrd";
			}
		}
	}

	// Column for a point descriptor's writable flag; rows that are not point descriptors show an
	// empty string and are neither loaded from nor saved to.
	public class SparkplugBWritable extends MgrColumn {
		
		public SparkplugBWritable() {
			super("writable", 3);
		}
		
	    public Object get(Object row)   {
	    	if (row instanceof BSparkplugBPointDescriptor) {
	    		BSparkplugBPointDescriptor pointDescriptor  = (BSparkplugBPointDescriptor) row;
	    		return pointDescriptor.getWritable();
	    	}
	    	return "";

	    }

		/**
		 * Rows that are not point descriptors start with the default boolean.
		 */
		@Override
		public BValue load(MgrEditRow row) throws Exception {
			BComponent target = row.getTarget();
			if (target instanceof BSparkplugBPointDescriptor) {
				return BBoolean.make(((BSparkplugBPointDescriptor)row.getTarget()).getWritable());
			}
			return BBoolean.DEFAULT;
		}

		/**
		 * Only point descriptor targets are written; other rows ignore the new value.
		 */
		@Override
		public void save(MgrEditRow row, BValue newValue, Context cx) {
			BComponent target = row.getTarget();
			if (target instanceof BSparkplugBPointDescriptor) {
				BSparkplugBPointDescriptor pointDescriptor  = (BSparkplugBPointDescriptor) target;
				boolean writable = ((BBoolean)newValue).getBoolean();
				pointDescriptor.setWritable(writable);
			}

		}

		  /**
		   * Edits only a single selected row and offers no editor for a device point folder. The
		   * editor always starts from the default boolean, not the row's current value, and that
		   * value is also written into the row's cell.
		   */
		  public BWbEditor toEditor(MgrEditRow[] rows, int colIndex, BWbEditor current)
		  {
		    if( rows == null || rows.length != 1 )
		      return null;
		    
		    if (rows[0].getTarget() instanceof BSparkplugBDevicePointFolder)
		    	return null;

		    // get export ord
		    BOrd ord = (BOrd)rows[0].getCell( mcolExportOrd );

		    	// make default boolean
		    	BBoolean writable =  BBoolean.DEFAULT;
		    
		    // try to reuse
		    BWbFieldEditor fe = (BWbFieldEditor)current;
		    // An existing editor is reused when the grid passes one in.
		    if( fe == null )
		      fe = BWbFieldEditor.makeFor( writable );
		    fe.loadValue( writable, null );
		    
		    // populate other properties
		    for( MgrEditRow row : rows )
		      row.setCell( colIndex, writable );
		    
		    return fe;
		  }
		  
		  /**
		   * Writes the editor's value into this column for every given row.
		   */
		  public void fromEditor(MgrEditRow[] rows, int colIndex, BWbEditor other)
		    throws Exception
		  {
		    // save into column
			BValue val = (BValue) other.saveValue();
		    
		    // populate rest of row
		    for( MgrEditRow row : rows )
		      row.setCell( colIndex, val );
		  }
	}
	
	// Resolves each unloaded node through the station by its handle cell and fills value, name,
	// slot path and the device flag, then leases all newly resolved components in one call. Nodes
	// already loaded are skipped, and when none needs loading nothing is leased.
	void loadNodes( ExportNode[] nodes )
	{
		// add any nodes that need to be loaded
		Array<BComponent> acc = new Array<BComponent>( BComponent.class );
		boolean needSubscription = false;
		for( int i=0; i<nodes.length; i++ )
		{
			ExportNode node = nodes[i];
			if( node.value != null )
				continue;
			needSubscription = true;

			String handle = node.get( dcolHandle ).toString();
			// The handle ord resolves against the node's own session; a handle that resolves to
			// nothing leaves c null and the next lines throw.
			BComponent c = (BComponent)BOrd.make( "station:|h:"+handle ).get( node.session );
			node.value = c;
			node.name = c.getName();
			node.path = c.getSlotPath().getBody();
			node.isSparkplugBDevice = c instanceof BDevice;

			acc.add( c );
		}


		if( needSubscription )
		{
			BComponent[] toLease = acc.trim();
			BComponent.lease( toLease , 0 );
		}
	}

	/////////////////////////////////////////////////////////////////
	// Fields
	/////////////////////////////////////////////////////////////////

	
	static MgrTypeInfo[] NEW_TYPES =  new MgrTypeInfo[] {MgrTypeInfo.make(BSparkplugBDeviceDescriptor.TYPE), MgrTypeInfo.make(BSparkplugBBooleanPointDescriptor.TYPE), MgrTypeInfo.make(BSparkplugBEnumPointDescriptor.TYPE),MgrTypeInfo.make(BSparkplugBNumericPointDescriptor.TYPE), MgrTypeInfo.make(BSparkplugBStringPointDescriptor.TYPE)};

	// model columns
	MgrColumn mcolName = new MgrColumn.Name( 1 );
	// The model columns are shared by ExportModel.makeColumns, toRow and doAdd, which set cells
	// through them.
	MgrColumn mcolExportName = new MgrColumn.Prop( BSparkplugBDescriptor.exportName, 1 );
	MgrColumn mcolType = new MgrColumn.Type( 1 );
	MgrColumn mcolEnabled = new MgrColumn.Prop( BSparkplugBDescriptor.enabled, 1 );
	MgrColumn mcolExportOrd = new MgrColumn.Prop( BSparkplugBDescriptor.ord, 1 );
	MgrColumn mcolWritable = new MgrColumn.Prop( BSparkplugBDescriptor.writable, 1 );
	MgrColumn mcolDataType = new MgrColumn.Prop( BSparkplugBDescriptor.dataType, 1 );
	// Shows the live value of the object a descriptor points to.
	MgrColumn mcolTargetValue = new TargetOutput();
	MgrColumn mcolStatus = new MgrColumn.Prop( BSparkplugBDescriptor.status, 5 );
	MgrColumn mcolFaultCause = new MgrColumn.Prop( BSparkplugBDescriptor.faultCause, 1 );

	// discovery/bql columns
	MgrColumn dcolPath = new Column( "slotPath", "toPathString" );
	// The handle cell drives both loadNodes and the handle match in isExisting.
	MgrColumn dcolHandle = new Column( "handle", "handle", 2 );
	MgrColumn dcolType = new Column( "type", "type" );

	// This order defines the BQL projection order and therefore the cell index each Column reads.
	MgrColumn[] dcols = { dcolPath, dcolHandle, dcolType };

	// Provides the table titles and the duplicate descriptor message.
	private static Lexicon lexicon = UiLexicon.makeUiLexicon( BSparkplugBExportManager.class );
	
	public static final Logger LOG = Logger.getLogger("emalyticsSparkplugB.ui");
	// Set by doLoadValue and used as the resolution base for discovered slot ords.
	private BSparkplugBExportTable exportTable;
	// The loaded component, checked by getNewTypes to limit new types inside a device descriptor.
	private BComponent currentComponent;
	
}
