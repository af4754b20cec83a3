package com.norlaria.emalyticscatanio.point;

import com.norlaria.emalyticscatanio.message.EmalyticsCatanIoShared;
import com.norlaria.emalyticscatanio.util.StringUtil;
import com.tridium.util.EscUtil;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BEmalyticsCatanIoCharacteristicCurve
 */
@NiagaraType
@NiagaraProperty(
name="tabularConversion",
type="String",
defaultValue="Linear|0.0,0.0;100.0,100.0;",
facets=@Facet("BFacets.make(BFacets.FIELD_EDITOR, \"emalyticsCatanIo:EmalyticsCatanIoCurveFE\")")
)

public class BEmalyticsCatanIoCharacteristicCurve 
    extends BComponent
{
    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------+*/
    
        /* Property "tabularConversion" */
        /**
         * Slot for the {@code tabularConversion} property.
         * @see #getTabularConversion
         * @see #setTabularConversion
         */
        public static final Property tabularConversion = newProperty(0, "Linear|0.0,0.0;100.0,100.0;", BFacets.make("fieldEditor", "emalyticsCatanIo:EmalyticsCatanIoCurveFE"));
        
        /**
         * Get the {@code tabularConversion} property.
         * @see #tabularConversion
         */
        public String getTabularConversion() { return getString(tabularConversion); }
        
        /**
         * Set the {@code tabularConversion} property.
         * @see #tabularConversion
         */
        public void setTabularConversion(String v) { setString(tabularConversion, v, null); }
        
    /*+ ------------ END BAJA AUTO GENERATED CODE -------------+*/

    /**
     * Return this object's Type.
     */
    @Override
    public Type getType() { return TYPE; }
    
    /**
     * The Type instance for BEmalyticsCatanIoCharacteristicCurve.
     *
     * EMP(emalyticsCatanIo:EmalyticsCatanIoCharacteristicCurve)
     */
    public static final Type TYPE = Sys.loadType(BEmalyticsCatanIoCharacteristicCurve.class);

    
    // used to determine if we can be a child, make sure adding these will create a valid channel
    @Override
    public boolean isParentLegal(BComponent asParent) {
      // Unlike the limits, a curve is only accepted under the Ai and Ao proxy extensions, not Av.
      return (asParent instanceof BEmalyticsCatanIoProxyExtAi ||
              asParent instanceof BEmalyticsCatanIoProxyExtAo);
    }

    @Override
    public void changed(Property property, Context context) {
      super.changed(property, context);

      // ignore changes while the component is not running
      if(!isRunning())
      {
        return;
      }

      if( property == tabularConversion )
      {
        // Guards the cast below; without a proxy ext parent the change is ignored.
        if(!(getParent() instanceof BEmalyticsCatanIoProxyExt))
        {
          return;
        }

        BEmalyticsCatanIoProxyExt parent = (BEmalyticsCatanIoProxyExt)getParent();

        // only react to changes made with a basic context
        if(context instanceof BasicContext)
        {
          // setCurve stores the string with a null context, so a curve taken from the device does
          // not schedule a write.
          parent.scheduleWriteConfig();
        }
      }
    }

    // parses "name|x0,y0;x1,y1;..." into a curve setting (name up to 64 chars, at most 20 points)
    public EmalyticsCatanIoShared.CurveSetting getCurveSetting()
    {
        String conversion = getTabularConversion();

        EmalyticsCatanIoShared.CurveSetting.Builder builder = EmalyticsCatanIoShared.CurveSetting.newBuilder();
        builder.setSetting(EmalyticsCatanIoShared.Setting.SET_VAL);

        // The string must contain '|'; without it index is -1 and substring throws.
        int index = conversion.indexOf('|');
        String name = EscUtil.slot.unescape(conversion.substring(0, index));
        builder.setName(StringUtil.truncate(name, 64));

        // For "Linear|0.0,0.0;100.0,100.0;" the '|' is at 6 and the ';' at 14 and 26, giving
        // points "0.0,0.0" and "100.0,100.0". The empty piece after the last ';' has no comma and
        // is skipped.
        int oldPos = index;
        int newPos = conversion.indexOf(';');
        if(newPos == -1)
        {
            newPos = conversion.length();
        }
        // Without any ';' the single entry after the name is read up to the end of the string.
        while(oldPos < conversion.length() && newPos > 0)
        {
            String pt = conversion.substring(oldPos + 1, newPos);
            int divPos = pt.indexOf(',');
            if(divPos != -1)
            {
                String sx = (pt.substring(0, divPos)).trim();
                String sy = (pt.substring(divPos + 1)).trim();
                // Empty halves are skipped silently; unparseable numbers are logged and skipped.
                if(sx.length() > 0 && sy.length() > 0)
                {
                    try
                    {
                        float x = Float.parseFloat(sx);
                        float y = Float.parseFloat(sy);
                        builder.addVals(EmalyticsCatanIoShared.SupportPoint.newBuilder().setX(x).setY(y).build());
                    }
                    catch(Exception e)
                    {
                        BComponent p = getParentComponent();
                        if(p instanceof BEmalyticsCatanIoProxyExt)
                        {
                            ((BEmalyticsCatanIoProxyExt) p).getLogger().warning("Could not parse curve point (" + sx + " | " + sy + ") : " + e.getMessage());
                        }
                    }
                }
            }

            // Only successfully parsed points count toward the limit of 20; later entries are
            // ignored.
            if(builder.getValsCount() == 20)
            {
                break;
            }

            oldPos = newPos;
            newPos = conversion.indexOf(';', newPos + 1);
            if(newPos == -1)
            {
                // Lets the last entry be read when it has no trailing ';'.
                newPos = conversion.length();
            }
        }

        return builder.build();
    }

    public void setCurve(EmalyticsCatanIoShared.Curve curve)
    {
        StringBuilder sb = new StringBuilder();

        // Escaped to match the unescape in getCurveSetting. Points are joined with ';' and no
        // trailing ';', with floats in Java's default text form, such as 100.0.
        sb.append(EscUtil.slot.escape(curve.getName())).append('|');

        for(int i = 0; i < curve.getValsCount(); ++i)
        {
            if(i > 0)
            {
                sb.append(';');
            }
            sb.append(curve.getVals(i).getX()).append(',').append(curve.getVals(i).getY());
        }

        setTabularConversion(sb.toString());
    }
}
