/*
 * Discovery preferences returned by the device extension; the only override makes discovery create
 * BModbusBkPointDiscoveryLeaf instances.
 */
package com.norlaria.modbusBk;

import com.tridium.ndriver.discover.BNDiscoveryPreferences;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BModbusBkPointDiscoveryPreferences extends BNDiscoveryPreferences
{

   //region Type

   @Override
   public Type getType() { return TYPE; }
   public static final Type TYPE = Sys.loadType(BModbusBkPointDiscoveryPreferences.class);

   //endregion Type

//region Constructors

   /**
    * Default constructor.
    */
   public BModbusBkPointDiscoveryPreferences() {}

   //endregion Constructors
   
   public Type getDiscoveryLeafType() 
   { 
     return BModbusBkPointDiscoveryLeaf.TYPE;
   }
}
