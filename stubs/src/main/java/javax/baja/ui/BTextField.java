// Stand-in for the Niagara framework's javax.baja.ui.BTextField: a line of text a user types, kept in a field.
package javax.baja.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BTextField extends BWidget
{
  public static final Type TYPE = Sys.loadType(BTextField.class);

  @Override
  public Type getType() { return TYPE; }

  public BTextField() { this("", 20); }

  public BTextField(String text, int columns) { this(text, columns, true); }

  /**
   * The column count is ignored here, unlike Niagara's BTextField, which keeps it as its visible
   * width.
   */
  public BTextField(String text, int columns, boolean editable)
  {
    this.text = text;
    this.editable = editable;
  }

  public String getText() { return text; }
  public void setText(String text) { this.text = text; }

  public boolean isEditable() { return editable; }

  private String text;
  private final boolean editable;
}
