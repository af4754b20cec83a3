// Stand-in for the Niagara framework's javax.baja.workbench.mgr.MgrController: the commands of a manager
// (new, edit, discover, add, match, learn mode, tag, cancel) and what they do, in the host's order:
// new prompts for the rows of new components; add makes an edit row for each selected discovered object
// (toTypes, toRow); match puts one discovered object onto one selected component; edit edits the selected
// components. Each edit is shown in a dialog (BDialog) and committed when it is answered ok.
package javax.baja.workbench.mgr;

import java.util.ArrayList;
import java.util.List;

import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.table.BTable;
import javax.baja.util.Lexicon;
import javax.baja.workbench.component.table.BComponentTable;

public class MgrController
{
  /** A command of a manager. */
  public interface IMgrCommand
  {
    int getFlags();

    void setFlags(int flags);
  }

  /** A command of a manager's tool bar and menus. */
  public static abstract class MgrCommand extends Command implements IMgrCommand
  {
    public MgrCommand(BWidget owner, String label) { super(owner, label); }

    public MgrCommand(BWidget owner, Lexicon lexicon, String key) { super(owner, lexicon, key); }

    @Override
    public int getFlags() { return flags; }

    @Override
    public void setFlags(int flags) { this.flags = flags; }

    /** Merges with a command of the same kind: this one stands for both. */
    public Command doMerge(Command c) { return null; }

    private int flags = 15;
  }

  /** A command that is on or off. */
  public static class MgrToggleCommand extends MgrCommand
  {
    public MgrToggleCommand(BWidget owner, String label) { super(owner, label); }

    public boolean isSelected() { return selected; }

    public void setSelected(boolean selected) { this.selected = selected; }

    @Override
    public CommandArtifact doInvoke()
    {
      selected = !selected;
      return null;
    }

    private boolean selected;
  }

  public MgrController(BAbstractManager manager)
  {
    this.manager = manager;
    newCommand = command("New", () -> doNew(null));
    edit = command("Edit", () -> doEdit(null));
    discover = command("Discover", () -> doDiscover(null));
    add = command("Add", () -> doAdd(null));
    match = command("Match", () -> doMatch(null));
    tagIt = command("Tag It", () -> null);
    cancel = command("Cancel", () -> null);
    learnMode = new MgrToggleCommand(manager, "Learn Mode");
  }

  public BAbstractManager getManager() { return manager; }

  public MgrLearn getLearn() { return manager.getLearn(); }

  /** The table of the manager's components. */
  public BComponentTable getTable() { return manager.getModel().getTable(); }

  /** The table of discovered objects, or null for a manager without discovery. */
  public BLearnTable getLearnTable() { return manager.getLearn() == null ? null : manager.getLearn().getTable(); }

  protected IMgrCommand[] makeCommands() { return new IMgrCommand[] { newCommand, edit, learnMode, discover, add, match, tagIt }; }

  public IMgrCommand[] getCommands()
  {
    if (commands == null) commands = makeCommands();
    return commands;
  }

  /** Enables the commands that the selections allow. */
  public void updateCommands()
  {
    int db = getTable().getSelectedComponents().length;
    int learned = getLearnTable() == null ? 0 : getLearnTable().getSelectedObjects().length;
    edit.setEnabled(db > 0);
    add.setEnabled(learned > 0);
    match.setEnabled(learned == 1 && db == 1);
    discover.setEnabled(manager.getLearn() != null);
  }

  public void dbSelectionChanged() { updateCommands(); }

  public void learnSelectionChanged() { updateCommands(); }

  public MgrEdit makeEdit(String label) { return new MgrEdit(manager, label); }

  /** The rows of the new components: the first new type, one instance. */
  public MgrEdit promptForNew(Context cx) throws Exception
  {
    MgrTypeInfo[] types = manager.getModel().getNewTypes();
    if (types.length == 0) return null;
    MgrEdit edit = makeEdit(newCommand.getLabel());
    edit.setMode(MgrEdit.NEW);
    MgrEditRow row = edit.addRow(manager.getModel().newInstance(types[0]));
    row.loadCells();
    return edit;
  }

  public CommandArtifact doNew(Context cx) throws Exception
  {
    MgrEdit edit = promptForNew(cx);
    return edit == null ? null : edit.invoke(cx);
  }

  public CommandArtifact doEdit(Context cx) throws Exception
  {
    MgrEdit edit = makeEdit(this.edit.getLabel());
    edit.setMode(MgrEdit.EDIT);
    for (BComponent c : getTable().getSelectedComponents()) edit.addRow(c).loadCells();
    return edit.invoke(cx);
  }

  public CommandArtifact doDiscover(Context cx) throws Exception
  {
    learnMode.setSelected(true);
    return null;
  }

  public CommandArtifact doAdd(Context cx) throws Exception
  {
    return getLearnTable() == null ? null : doAdd(getLearnTable().getSelectedObjects(), cx);
  }

  /** Adds the discovered objects as new components. */
  protected CommandArtifact doAdd(Object[] discovery, Context cx) throws Exception
  {
    MgrEdit edit = makeEdit(add.getLabel());
    edit.setMode(MgrEdit.ADD);
    for (Object dis : discovery)
    {
      MgrTypeInfo[] types = getLearn().toTypes(dis);
      if (types == null || types.length == 0) continue;
      MgrEditRow row = edit.addRow(manager.getModel().newInstance(types[0]));
      getLearn().toRow(dis, row);
      row.loadCells();
    }
    return edit.getRows().length == 0 ? null : edit.invoke(cx);
  }

  /** Puts the selected discovered object onto the selected component. */
  public CommandArtifact doMatch(Context cx) throws Exception
  {
    Object dis = getLearnTable() == null ? null : getLearnTable().getSelectedObject();
    BComponent[] db = getTable().getSelectedComponents();
    if (dis == null || db.length != 1 || !getLearn().isMatchable(dis, db[0])) return null;
    MgrEdit edit = makeEdit(match.getLabel());
    edit.setMode(MgrEdit.MATCH);
    MgrEditRow row = edit.addRow(db[0]);
    getLearn().toRow(dis, row);
    row.loadCells();
    return edit.invoke(cx);
  }

  /** The selected components. */
  public BComponent[] getSelectedComponents() { return getTable().getSelectedComponents(); }

  private MgrCommand command(String label, Invocation body)
  {
    return new MgrCommand(manager, label)
    {
      @Override
      public CommandArtifact doInvoke() throws Exception { return body.invoke(); }
    };
  }

  private interface Invocation { CommandArtifact invoke() throws Exception; }

  public final MgrCommand newCommand, edit, discover, add, match, tagIt, cancel;
  public final MgrToggleCommand learnMode;

  private final BAbstractManager manager;
  private IMgrCommand[] commands;
}
