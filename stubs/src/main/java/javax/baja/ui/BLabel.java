// Stand-in for the Niagara framework's javax.baja.ui.BLabel: a text and/or image, kept in fields.
package javax.baja.ui;

import javax.baja.gx.BImage;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.enums.BHalign;

public class BLabel extends BWidget
{
  public static final Type TYPE = Sys.loadType(BLabel.class);

  @Override
  public Type getType() { return TYPE; }

  public BLabel() { this(""); }

  public BLabel(String text) { this.text = text; }

  public BLabel(BImage image) { this.image = image; }

  public String getText() { return text; }
  public void setText(String text) { this.text = text; }

  public BImage getImage() { return image; }
  public void setImage(BImage image) { this.image = image; }

  public BHalign getHalign() { return halign; }
  public void setHalign(BHalign halign) { this.halign = halign; }

  private String text = "";
  private BImage image = BImage.NULL;
  private BHalign halign = BHalign.left;
}
