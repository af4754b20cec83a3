// Stand-in for the Niagara framework's javax.baja.ui.BButton: a button that invokes its command when a user
// clicks it.
package javax.baja.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.enums.BButtonStyle;

public class BButton extends BWidget
{
  public static final Type TYPE = Sys.loadType(BButton.class);

  @Override
  public Type getType() { return TYPE; }

  public BButton(Command command) { this.command = command; }

  public Command getCommand() { return command; }

  public void setButtonStyle(BButtonStyle style) { this.style = style; }
  public BButtonStyle getButtonStyle() { return style; }

  @Override
  public boolean isEnabled() { return super.isEnabled() && command.isEnabled(); }

  /** A user's click: invokes the command. */
  public CommandArtifact click() throws Exception { return isEnabled() ? command.invoke() : null; }

  private final Command command;
  private BButtonStyle style = BButtonStyle.normal;
}
