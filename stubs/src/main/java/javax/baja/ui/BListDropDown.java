// Stand-in for the Niagara framework's javax.baja.ui.BListDropDown: a drop-down list of items with one
// selected.
package javax.baja.ui;

import java.util.ArrayList;
import java.util.List;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BListDropDown extends BWidget
{
  public static final Type TYPE = Sys.loadType(BListDropDown.class);

  @Override
  public Type getType() { return TYPE; }

  /** The items of the list. */
  public static final class ItemList
  {
    public void addItem(Object item) { items.add(item); }

    public int getItemCount() { return items.size(); }

    public Object getItem(int index) { return items.get(index); }

    public void clear() { items.clear(); }

    private final List<Object> items = new ArrayList<>();
  }

  public ItemList getList() { return list; }

  public int getSelectedIndex() { return selected; }

  public void setSelectedIndex(int index) { selected = index; }

  public Object getSelectedItem() { return selected < 0 ? null : list.getItem(selected); }

  private final ItemList list = new ItemList();
  private int selected = -1;
}
