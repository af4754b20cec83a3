/*
 * Provides the workbench manager for rename point folders: it lists the rename point descriptors
 * in a folder and discovers control points in the station with a BQL query, so the user can add
 * descriptors for the points they pick. On discovery, Controller.doDiscover takes the fox session
 * that Learn.load stored, and Learn.bqlDiscover opens the BQL builder, runs the accepted query and
 * turns each result row into an ExportNode through updateTable. On add, doAdd resolves each
 * selected node by its handle, leases the components, fills one edit row per node with the point's
 * ord and handle, and opens the edit dialog. The column fields are shared by every nested class,
 * and Column.get depends on the projection order matching the discovery column order.
 */
package com.norlaria.emalyticshvac.util.renaming.ui;

import com.norlaria.emalyticshvac.util.renaming.BRenamePointDescriptor;
import com.norlaria.emalyticshvac.util.renaming.BRenamePointFolder;
import com.tridium.fox.sys.BFoxSession;
import com.tridium.ndriver.ui.NMgrLearn;
import com.tridium.workbench.bql.builder.BBqlQueryBuilder;

import java.util.ArrayList;

import javax.baja.collection.BIRandomAccessTable;
import javax.baja.collection.BITable;
import javax.baja.collection.ColumnList;
import javax.baja.collection.Tables;
import javax.baja.control.BControlPoint;
import javax.baja.driver.ui.point.BPointManager;
import javax.baja.gx.BImage;
import javax.baja.naming.BISession;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.Array;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.ActionInvokeException;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIObject;
import javax.baja.sys.BStation;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.CommandArtifact;
import javax.baja.util.BTypeSpec;
import javax.baja.util.Lexicon;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.BLearnTable;
import javax.baja.workbench.mgr.BMgrEditDialog;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrEdit;
import javax.baja.workbench.mgr.MgrEditRow;
import javax.baja.workbench.mgr.MgrLearn;
import javax.baja.workbench.mgr.MgrModel;
import javax.baja.workbench.mgr.MgrTypeInfo;
import javax.baja.workbench.mgr.folder.FolderController;
import javax.baja.workbench.mgr.folder.FolderModel;

/**
 * Point manager view for rename point folders.
 *
 */
@NiagaraType(
  agent=@AgentOn(types={"emalyticsHVAC:RenamePointFolder"})
)
public class BRenamePointManager
  extends BPointManager
{

  public Type getType()
  {
    return TYPE;
  }
  
  public static final Type TYPE = Sys.loadType(BRenamePointManager.class);
  
// AbstractManager
  
  protected MgrModel makeModel()
  { return new Model(this); }
  
  protected MgrController makeController()
  { return new Controller(this); }
  
  protected MgrLearn makeLearn()
  { return new Learn(this); }

// Manager model
  
  class Model
    extends FolderModel
  {
    Model(BPointManager manager)
    {
      super(manager);
    }
    
    
    /**
     * The folder table shows each descriptor's path, its name, and its localPoint and
     * localPointHandle properties.
     */
    protected MgrColumn[] makeColumns()
    { return cols; }
    
    public Type getFolderType()
    { return pointFolderType; }    
    
    public Type getBaseNewType()
    { return BControlPoint.TYPE; }
    
    public MgrTypeInfo toType(BComponent c)
    {
      return new RenameMgrTypeInfo(c);
    }    
    
    /**
     * Only one creatable type is offered, the rename point descriptor.
     */
    public MgrTypeInfo[] getNewTypes()
    {
      ArrayList list = new ArrayList();
      list.add(RENAME_POINT);
      return (MgrTypeInfo[])list.toArray(new MgrTypeInfo[list.size()]);
    }   
    
    Type pointFolderType = BRenamePointFolder.TYPE;
  }  

// Columns
  
  static Lexicon lex = Lexicon.make(BRenamePointManager.class);  
  
  MgrColumn colPath   = new MgrColumn.Path(2);
  MgrColumn colName   = new MgrColumn.Name();
  // The second argument is the BQL projection text that Learn.getBqlProjection joins into the
  // select clause. The order in dcols fixes the cell index that each column reads from an
  // ExportNode.
  MgrColumn dcolPath  = new Column("SlotPath", "toPathString");
  MgrColumn dcolHandle  = new Column("Handle", "handle", 4);
  MgrColumn dcolType  = new Column("Type", "type");
  
  // These two descriptor property columns are the cells that Learn.toRow fills when a discovered
  // point is added.
  MgrColumn colLocalPoint = new MgrColumn.PropPath(new Property[]{BRenamePointDescriptor.localPoint}, 1);
  MgrColumn colLocalPointHandle = new MgrColumn.PropPath(new Property[]{BRenamePointDescriptor.localPointHandle}, 1);

  MgrColumn[] cols =
  {
    colPath, colName, colLocalPoint, colLocalPointHandle
  };

  MgrColumn[] dcols =
  {
    dcolPath, dcolHandle, dcolType
  };
  
  // This one instance is returned by both Model.getNewTypes and Learn.toTypes, so every discovered
  // row maps to the same descriptor type.
  public static final RenameMgrTypeInfo RENAME_POINT = new RenameMgrTypeInfo("RenamePointDescriptor");  
  
// Utilities

  /**
   * Strips a leading "station:|" from an ord string, or prefixes "slot:" if it has no slot scheme.
   */
  public static String toSlotPathString(String ordString)
  {
    // substring(9) removes the nine characters of "station:|", so "station:|slot:/A/B" becomes
    // "slot:/A/B", and "/A/B" becomes "slot:/A/B" further down. This normalizing lets isExisting
    // compare ords written in either form.
    if (ordString.startsWith("station:|")) return ordString.substring(9);    
    
    if (!ordString.startsWith("slot:")) return "slot:" + ordString;
    
    return ordString;
  }    
  
  /**
   * Resolves discovered nodes that are not loaded yet by their handle and leases them.
   */
  void loadNodes(ExportNode[] nodes)
  {
    // Only the components resolved in this call are collected, so they are leased together in one
    // batch.
    Array acc = new Array(BComponent.class);
    for(int i = 0; i < nodes.length; i++)
    {
      ExportNode node = nodes[i];
      // A null name marks a node that has not been resolved yet. Nodes that are already resolved
      // are skipped, so repeated calls do not resolve them again.
      if (node.name == null)
      {
        // The handle comes from the node's dcolHandle cell, which holds the BQL "handle"
        // projection.
        String handle = node.get(dcolHandle).toString();
       
        // resolve component by handle
        BComponent c  = (BComponent)BOrd.make("station:|h:" + handle).get(node.session);
               
        // copy data into discovery
        node.name     = c.getName();
        // This is the slot path body without a scheme; toRow adds "station:|slot:" to it.
        node.path     = c.getSlotPath().getBody();
        node.handle   = handle;
        
        acc.add(c);
      }
    }
    
    //lease all resolved components
    BComponent[] leaseTargets = (BComponent[])acc.trim();
    BComponent.lease(leaseTargets, 0);
  }   
  
   
 /**
  * Column.
  */
  public static class Column
    extends MgrColumn
  {
    public Column(String displayName, String projection)
    { this(displayName, projection, 0); }

    public Column(String displayName, String projection, int flags)
    {
      super(displayName, flags);
      this.projection = projection;
    }
    
  ///////////////////////////////////////////////////////////////
  // Column data
  ///////////////////////////////////////////////////////////////    
    
    public int getColumnIndex()
    {
      // A value of -1 means the index has not been looked up yet. It is found by identity among
      // the learn columns, which are dcols, so dcolPath gives 0, dcolHandle 1 and dcolType 2. The
      // result is cached after the first lookup.
      if (colIndex == -1)
      {
        MgrColumn[] cols = getManager().getLearn().getColumns();
        for(int i = 0; i < cols.length; i++)
          if (cols[i] == this)
          {
            colIndex = i;
            break;
          }
        // This is reached when the column is not one of the learn columns, for example a column
        // used only in the folder model.
        if (colIndex == -1)
          throw new IllegalStateException("Column not in manager.getDiscoveryColumns()");
      }
      return colIndex;
    }
    
    public Object get(Object discovery)
    {
      // This works only because the cells were filled in the same order as the projection built
      // from these same columns.
      int index = getColumnIndex();
      ExportNode e = (ExportNode)discovery;
      return e.cells[index];
    }
    
    public final String projection;
    int colIndex=-1;
  }  
     
  class ExportNode
  {
    public ExportNode(BFoxSession session)
    {
      this.session = session;
    }
    
    public BImage getIcon()
    {
      return icon;
    }    
    
    public Object get(MgrColumn col)
    { return col.get(this); }
    
    public boolean hasChildren() { return false; }
    public ExportNode[] getChildren() { return new ExportNode[0]; }
    
    /**
     * Update row
     */    
    public void update(BIRandomAccessTable table, int rowIndex)
    {
      ColumnList cols = table.getColumns();
      // The last table column is the icon, so it is left out of the cells. With three projections
      // plus proxyExt.type and icon, the table has five columns and each node keeps four cells.
      this.cells = new BIObject[cols.size()-1];
      for(int c = 0; c < cells.length; c++)
        this.cells[c] = table.get(rowIndex).cell(cols.get(c));
      // The icon is built from the string in the last column, which is the trailing "icon"
      // projection.
      this.icon = BImage.make(table.get(rowIndex).cell(cols.get(cols.size()-1)).toString());
    }             
    
    /**
     * Resolves this node's component in the station.
     */
    void loadNode()
    { loadNodes(new ExportNode[]{this}); }

    /**
     * name, path and handle stay null until loadNodes resolves the node; name doubles as the
     * "resolved" flag.
     */
    String name;
    String path;
    String handle;

    /**
     * This is the session that the "station:|h:" ord is resolved against in loadNodes.
     */
    public BFoxSession session;
    public BImage icon;
    public BIObject[] cells;
  }          

/**
 * RenamePointManager mgr type info implementation.
 *
 */
  static class RenameMgrTypeInfo
    extends MgrTypeInfo
  {    
    RenameMgrTypeInfo(String displayKey)
    {
      displayName = lex.getText(displayKey);
    }

    /**
     * The component argument is not used. Every component gets the descriptor type's display name,
     * looked up under the key "type." + name.
     */
    RenameMgrTypeInfo(BComponent c)
    {
      displayName = lex.getText("type." + BRenamePointDescriptor.TYPE.getDisplayName(null));
    }

    public String getDisplayName()
    {
      return displayName;
    }

    public BImage getIcon()
    {
      return null;
    }

    public BComponent newInstance()
    {
      BRenamePointDescriptor descr = new BRenamePointDescriptor();
      return descr;
    }

    public boolean isMatchable(BComponent db)
    {
      return false;
    }

    private String  displayName;
  }
  
/**
 * Learn
 *
 */
  class Learn
    extends NMgrLearn
  {
    
    public Learn(BAbstractManager manager)
    {
      super(manager);
    }
    
    public BComponent getTarget()
    { return target; }
    
    public BFoxSession getTargetSession() { return targetSession; }
    
    /**
     * targetSession is set only when the target's session is a fox session. Otherwise it keeps its
     * earlier value, which starts as null, and doDiscover then skips the query.
     */
    public void load(BComponent target)
    {
      super.load(target);
      this.target = target;
      BISession session = target.getSession();
      if (session instanceof BFoxSession) targetSession = (BFoxSession)session;
    }
    
    public void toRow(Object dis, MgrEditRow row)
    { toRow(dis, row, row.getEdit()); }
    
    public void toRow(Object dis, MgrEditRow row, MgrEdit edit)
    {
      ExportNode node = (ExportNode)dis;
      // The node is resolved first so that name, path and handle are set before they are copied
      // into the row.
      node.loadNode();
      row.setDefaultName(node.name);
      // For example, a path of "/Drivers/P1" gives "station:|slot:/Drivers/P1".
      BOrd ord =  BOrd.make("station:|slot:"+node.path);
      row.setCell(colLocalPoint, ord);
      row.setCell(colLocalPointHandle, BString.make(node.handle) );     
      
   }            
    
    public boolean isExisting(Object discovery, BComponent component) 
    {
      BRenamePointDescriptor obj = (BRenamePointDescriptor)component;
      ExportNode e = (ExportNode)discovery; 
  
      // Both sides are normalized, so a local point "station:|slot:/A/B" and a discovered path
      // "/A/B" both become "slot:/A/B" and match.
      BOrd objOrd = BOrd.make( toSlotPathString(obj.getLocalPoint().toString()) );
      BOrd sp = BOrd.make( toSlotPathString(e.get(dcolPath).toString()) );
      return objOrd.equals(sp);
    }    
 
    public BImage getIcon(Object node)
    {
      return ((ExportNode)node).getIcon();
    }

    /**
     * ExportNode reports no children, so every row in the learn table is a leaf and the table is
     * flat.
     */
    public boolean isGroup(Object node)
    {
      return hasChildren(node);
    }


    public boolean hasChildren(Object node)
    {
      return ((ExportNode)node).hasChildren();
    }

    public Object[] getChildren(Object node)
    {
      return ((ExportNode)node).getChildren();
    }
    
    /**
     * Every discovery maps to the single rename descriptor type, whatever its contents.
     */
    public MgrTypeInfo[] toTypes(Object discovery)
    {                
      Array types = new Array(MgrTypeInfo.class);
      types.add(RENAME_POINT);
      return (MgrTypeInfo[])types.trim();
    }    
    
    public MgrColumn[] makeColumns() { return dcols; }    
    
// Bql
    
    public void bqlDiscover(BFoxSession session, BTypeSpec filterType) throws Exception
    {
      // The first query is built from the projection and the filter type, for example
      // "station:|slot:/|bql:select toPathString,handle,type,proxyExt.type,icon from
      // control:ControlPoint". Later calls start the builder from the last accepted query.
      if (bqlQuery == null)
      {
        String space = getBqlProjection();
        bqlQuery = BOrd.make("station:|slot:/|bql:select " + space + " from " + filterType);
      }

      // The station is reached through the session's "station" navigation child and its root
      // component.
      BStation station = (BStation)((BComponentSpace)session.getNavChild("station")).getRootComponent();
      Object builderResult = new BBqlQueryBuilder(station, bqlQuery, false).open(getManager());
      // A cancelled builder returns no ord; the previous query and the learn table stay as they were.
      if (builderResult == null) return;
      String bqlBuilderStr = builderResult.toString();
      BOrd bql = BOrd.make(bqlBuilderStr);
      // A query is accepted only when its session-relative form starts with "station". If it does
      // not, both bqlQuery and the learn table stay unchanged.
      if (bql != null && 
          // verify Query is an station ord; making the query the correct "type"
          bql.relativizeToSession().toString().startsWith("station")
          )
      {
        bqlQuery  = BOrd.make(bqlBuilderStr);
        // The query is resolved against the station, and its table replaces the discovery rows.
        BITable table = (BITable)bql.get(station);
        updateTable(table, session);
      }
    } 
    
   public String getBqlProjection()
    {
      // The projections follow the order of getColumns, so cell i matches column i. proxyExt.type
      // and icon are appended after them, and icon must stay last because ExportNode.update reads
      // the icon from the last column.
      StringBuffer s = new StringBuffer();
      MgrColumn[] cols = getColumns();
      for(int i = 0; i < cols.length; i++)
      {
        if (i > 0) s.append(",");
        Column col = (Column)cols[i];
        s.append(col.projection);
      }
      s.append(",proxyExt.type");
      s.append(",icon");
      return s.toString();
    }    
    
    public void updateTable(BITable table, BFoxSession session)
    {
      //transcode into random access table
      BIRandomAccessTable rtable = Tables.slurp(table);      
      // This value is only an initial capacity; the list still grows to hold one node per row.
      ArrayList exportNodes = new ArrayList( (rtable.size() + 1) / 2 );

      ExportNode node = null;
      for(int i = 0; i < rtable.size(); i++)
      {
        node = makeNode(session);
        node.update(rtable, i);
        exportNodes.add(node);
      }
      
      ExportNode[] nodes = (ExportNode[])exportNodes.toArray(new ExportNode[exportNodes.size()]);
      // lastLearn keeps the latest nodes, and updateRoots replaces the learn table's contents with
      // them.
      lastLearn = nodes;
      updateRoots(nodes);
    }    
    
    /**
     * This is a factory hook, so a subclass can supply its own node type.
     */
    protected ExportNode makeNode(BFoxSession session)
    {
      return new ExportNode(session);
    }    
    
  BOrd bqlQuery;
  BComponent target;
  BFoxSession targetSession;
  ExportNode[] lastLearn;    
        
    
  } 
 
// Controller
  
  class Controller
    extends FolderController
  { 
    Controller(BPointManager mgr)
    { super(mgr); }    
    
    /**
     * Add is enabled only when learn rows are selected. With no selection or no table, the state
     * left by super.updateCommands is kept.
     */
    public void updateCommands() 
    {
      super.updateCommands();
      MgrLearn learn = getLearn();
      BLearnTable table = learn.getTable();
      if (table != null)
      {
        Object selectedObjects[] = table.getSelectedObjects();
        if (selectedObjects.length != 0)
        {
          add.setEnabled(selectedObjects.length > 0);
        }
      }
    }             

    public CommandArtifact doDiscover(Context cx) throws Exception
    {
      // invoke super discover
      super.doDiscover(cx);
      
      Learn learn = (Learn)getManager().getLearn();
      
      // Without a fox session, which Learn.load sets, no query is run.
      BFoxSession session = learn.getTargetSession();
      if (session == null) return null;
      
      learn.bqlDiscover(session, BTypeSpec.make("control:ControlPoint"));
      
      return null;      
    }    

  /**
   * Adds rename point descriptors for the selected discovery rows.
   */
    protected CommandArtifact doAdd(Object[] discovery, Context cx)
      throws Exception
    {                 
      try
      {
        // The selection is copied into a typed array because loadNodes takes ExportNode[]. An
        // entry of another type would make arraycopy throw an ArrayStoreException.
        ExportNode[] selected = new ExportNode[discovery.length];
        System.arraycopy(discovery, 0, selected, 0, discovery.length);
        loadNodes(selected);
         
        // The flag is reset before each add and set by prompt from the dialog result.
        added = false;
        MgrEdit edit = new MgrEdit(getManager(), add.getLabel())
        {          
            public boolean prompt() 
              throws Exception
            {
              BMgrEditDialog dialog = new BMgrEditDialog(this, getSelectAll()); 
                  dialog.setScreenSizeToPreferredSize();
                  dialog.setBoundsCenteredOnOwner();
                  dialog.open();      
              // A dialog result of 1 counts as confirmation, and prompt returns it.
              added = dialog.getResult() == 1;
              return added;
            }          
        };
        
        for(int i = 0; i < discovery.length; i++)
        {    
          ExportNode dis = (ExportNode)discovery[i];
          
          MgrTypeInfo[] types = getManager().getLearn().toTypes(dis);
          // A row is made only for discoveries that have at least one type; this Learn always
          // returns one.
          if (types == null || types.length == 0) continue;
          
          // The new row is then filled by toRow with the point's ord and handle.
          MgrEditRow row = edit.addRow(dis, types);        
      
          ((Learn)getManager().getLearn()).toRow(dis, row, edit);
        }

        //dialog
        CommandArtifact artifact = edit.invoke(cx);

        return artifact;
      }
      catch (ActionInvokeException aie)
      {
        // The exception and its cause are printed and then rethrown, so the caller still sees the
        // failure.
        aie.printStackTrace();
        Throwable t = aie.getCause();
        if (t != null)
        {
          System.out.println(" AIE caused by " + t);
          t.printStackTrace();
        }
        throw aie;
      }
    }     
    
    /**
     * True when the most recent add dialog closed with result 1.
     */
    boolean added;
  }  
}
