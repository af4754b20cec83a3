// Stand-in for the Niagara framework's javax.baja.ui.util.BTitlePane: a widget under a title.
package javax.baja.ui.util;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BPane;

public class BTitlePane extends BPane
{
  public static final Type TYPE = Sys.loadType(BTitlePane.class);

  @Override
  public Type getType() { return TYPE; }

  public static BTitlePane makePane(String title, BWidget content)
  {
    BTitlePane p = new BTitlePane();
    p.title = title;
    p.add("content", content);
    return p;
  }

  public String getTitle() { return title; }

  private String title;
}
