// Stand-in for the Niagara framework's javax.baja.ui.pane.BBorderPane: one child widget inside a margin.
package javax.baja.ui.pane;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BBorderPane extends BPane
{
  public static final Type TYPE = Sys.loadType(BBorderPane.class);

  @Override
  public Type getType() { return TYPE; }

  public BBorderPane(BWidget content) { this(content, 5, 5, 5, 5); }

  /**
   * The margins are ignored here, unlike Niagara's BBorderPane, which keeps them as padding.
   */
  public BBorderPane(BWidget content, int top, int right, int bottom, int left) { add("content", content); }

  public BWidget getContent() { return (BWidget)get("content"); }
}
