// Stand-in for the Niagara framework's javax.baja.ui.BCheckBox: a selectable box; a user's click toggles it
// and fires actionPerformed.
package javax.baja.ui;

import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;

public class BCheckBox extends BWidget
{
  public static final Topic actionPerformed = newTopic(0, null);

  public static final Type TYPE = Sys.loadType(BCheckBox.class);

  @Override
  public Type getType() { return TYPE; }

  public BCheckBox(String text) { this.text = text; }

  public String getText() { return text; }

  public boolean isSelected() { return selected; }
  public void setSelected(boolean selected) { this.selected = selected; }

  /** A user's click: toggles the box if it is enabled. */
  public void click()
  {
    if (!isEnabled()) return;
    selected = !selected;
    fire(actionPerformed, (BValue)null);
  }

  private final String text;
  private boolean selected;
}
