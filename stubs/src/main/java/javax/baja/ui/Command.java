// Stand-in for the Niagara framework's javax.baja.ui.Command: an action a user invokes from a button or a
// menu of its owner widget; enabled state in a field.
package javax.baja.ui;

import javax.baja.gx.BImage;
import javax.baja.util.Lexicon;

public abstract class Command
{
  public Command(BWidget owner, String label) { this(owner, label, null, null, null); }

  /**
   * This stub drops the accelerator and the description, which Niagara's Command keeps and returns
   * from its getters.
   */
  public Command(BWidget owner, String label, BImage icon, Object accelerator, String description)
  {
    this.owner = owner;
    this.label = label;
    this.icon = icon;
  }

  /** A command whose label is the lexicon's text of the key. */
  public Command(BWidget owner, Lexicon lexicon, String key)
  {
    this(owner, lexicon.getText(key));
  }

  public BWidget getOwner() { return owner; }

  public String getLabel() { return label; }

  public BImage getIcon() { return icon; }

  public boolean isEnabled() { return enabled; }

  public void setEnabled(boolean enabled) { this.enabled = enabled; }

  /** Invokes the command (code may invoke a disabled one; a button or menu item does not); returns its artifact. */
  public CommandArtifact invoke() throws Exception
  {
    return doInvoke();
  }

  public abstract CommandArtifact doInvoke() throws Exception;

  private final BWidget owner;
  protected String label;
  protected BImage icon;
  private boolean enabled = true;
}
