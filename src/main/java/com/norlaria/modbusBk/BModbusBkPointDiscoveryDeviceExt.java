/*
 * Builds the point-discovery tree for the Modbus client device that owns this extension.
 * getDiscoveryObjects reads a count register followed by one code per terminal, then walks the
 * terminals twice: once for status points and once for control points. Both passes draw register
 * addresses from one counter that starts at 0x1F40, so control addresses follow directly after
 * status addresses. A fixed Diagnosis group is added last. The length helpers turn a code's high
 * byte into channel counts, and the low byte picks the branch in each pass.
 */
package com.norlaria.modbusBk;

import com.tridium.modbusCore.client.BModbusClientDevice;
import com.tridium.modbusCore.datatypes.BFlexAddress;
import com.tridium.modbusCore.enums.BAddressFormatEnum;
import com.tridium.modbusCore.messages.ModbusReadRequest;
import com.tridium.modbusCore.messages.ModbusResponse;
import com.tridium.ndriver.discover.BINDiscoveryHost;
import com.tridium.ndriver.discover.BINDiscoveryObject;
import com.tridium.ndriver.discover.BNDiscoveryGroup;
import com.tridium.ndriver.discover.BNDiscoveryJob;
import com.tridium.ndriver.discover.BNDiscoveryPreferences;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.Flags;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraAction(
   name = "submitDiscoveryJob",
   flags = Flags.HIDDEN,
   parameterType = "BNDiscoveryPreferences",
   defaultValue = "new BNDiscoveryPreferences()",
   returnType = "BOrd"
)
public class BModbusBkPointDiscoveryDeviceExt extends BComponent implements BINDiscoveryHost {

   /**
    * Hidden action slot whose default argument is a fresh preferences object; invoking it runs
    * doSubmitDiscoveryJob, following the Niagara action convention.
    */
   public static final Action submitDiscoveryJob = newAction(Flags.HIDDEN, new BNDiscoveryPreferences(), null);

   /**
    * Invoke the submitDiscoveryJob action.
    * @see BModbusBkPointDiscoveryDeviceExt#submitDiscoveryJob
    */
   public BOrd submitDiscoveryJob(BNDiscoveryPreferences parameter) { return (BOrd)invoke(submitDiscoveryJob, parameter, null); }

   //region Type

   @Override
   public Type getType() { return TYPE; }
   public static final Type TYPE = Sys.loadType(BModbusBkPointDiscoveryDeviceExt.class);

   //endregion Type
   
   public BModbusBkPointDiscoveryPreferences getDiscoveryPreferences()
   {
      // Each call returns a new object, so no discovery settings are kept on this extension
      // between runs.
      return new BModbusBkPointDiscoveryPreferences();
   }
   
   public BOrd doSubmitDiscoveryJob(BNDiscoveryPreferences prefs)
   {
      // The job is given this extension as its discovery host.
      BNDiscoveryJob job = new BNDiscoveryJob(this);
      // Returns the ord of the submitted job so the caller can follow it.
      return job.submit(null);
   }

   /**
    * Derives a bit count from the high byte of a terminal code. Listed bytes map directly, for
    * example 0x83 gives 24. Bytes up to 0x20 count 16-bit words, so 0x02 gives 32. Any other byte
    * gives 0.
    */
   int lengthCodeToNumBits(int length_code)
   {
      // The low byte is ignored here; getDiscoveryObjects switches on it separately.
      switch((length_code >> 8))
      {
         case 0x41: return 4;
         case 0x43: return 12;
         case 0x81: return 8;
         case 0x83: return 24;
         case 0xC1: return 1;
         case 0xC2: return 2;
      }
      
      // None of the listed bytes is 0x20 or less, so only unlisted word counts reach this test.
      if((length_code >> 8) <= 0x20)
      {
         return (length_code >> 8) * 16;
      }
      
      return 0;
   }
   
   /**
    * Word count used by the analog and default branches. A high byte such as 0x41 yields 0, so
    * those branches add no leaves for that terminal.
    */
   int lengthCodeToNumWords(int length_code)
   {
      if((length_code >> 8) <= 0x20)
      {
         return (length_code >> 8);
      }
      
      return 0;
   }

   /**
    * Returns numTerms terminal groups plus a trailing Diagnosis group, or null when no usable
    * response arrives.
    */
   public BINDiscoveryObject[] getDiscoveryObjects(BNDiscoveryPreferences prefs) throws Exception
   {
     // The cast relies on isParentLegal, which accepts only BModbusClientDevice parents.
     BModbusClientDevice device = (BModbusClientDevice)getParent();
     // Reads 64 registers of type 3 from 0x0578, and again with numTerms+1 registers when 64 do
     // not cover every terminal. Register 0 holds the terminal count, and registers 1..numTerms
     // hold one code per terminal.
     int regType = 3, startReg = 0x0578, count = 64;
     ModbusReadRequest req = new ModbusReadRequest(device.modbusNet().getModbusMode(), device, device.getDeviceAddress(), regType, startReg, count);
     ModbusResponse resp = (ModbusResponse)(device.sendModbusMessage(req));
     // Register 0 plus numTerms codes needs numTerms+1 registers. A count of 63 still fits in 64
     // registers, but a count of 70 triggers a second read of 71.
     if(resp != null && !resp.isError() && (int)resp.getRegister(0, 2) >= count)
     {
        count = (int)resp.getRegister(0, 2) + 1;
        req = new ModbusReadRequest(device.modbusNet().getModbusMode(), device, device.getDeviceAddress(), regType, startReg, count);
        resp = (ModbusResponse)(device.sendModbusMessage(req));
     }
     
     // This check covers whichever response is current: the first read or the re-read.
     if(resp != null && !resp.isError())
     {
        int numTerms = (int)resp.getRegister(0, 2);
        int term, ch, dChs, aChs, termCode;
        // Starts at 8000 decimal. The counter is shared by both passes, so the second pass's first
        // address is wherever the first pass stopped.
        int pointNum = 0x1F40;
        // The extra slot at index numTerms holds the Diagnosis group. With zero terminals the
        // array holds only that group.
        BINDiscoveryObject[] points = new BINDiscoveryObject[numTerms+1];
        BNDiscoveryGroup obj;

         // Status Ein/Ausgaenge
         for(term = 1; term <= numTerms; term++)
         {
            termCode = (int)resp.getRegister(term, 2);
            // In the first pass each slot is still null and gets a new group. The second pass
            // finds and reuses it, so each terminal's group holds leaves from both passes.
            if(points[term-1] != null)
            {
               obj = (BNDiscoveryGroup)points[term-1];
            }
            else
            {
               points[term-1] = obj = new BNDiscoveryGroup();
            }
            
            // Both counts are computed every time; the branch below decides which one applies.
            dChs = lengthCodeToNumBits(termCode);
            aChs = lengthCodeToNumWords(termCode);
            switch(termCode & 0xFF)
            {
               case 0x5B: // AO
                  obj.setDescription("" + term + "   AO" + aChs);
                  for(ch = 1; ch <= aChs; ch++)
                  {
                     // A bit number of -1 makes the leaf cover the whole register. Each channel
                     // takes the next consecutive address.
                     obj.add("leaf?", new BModbusBkPointDiscoveryLeaf("Status_AO" + "_" + term + "_" + ch, new BFlexAddress(BAddressFormatEnum.decimal, ""+(pointNum++)), -1, false, false));
                  }
                  break;
               case 0x5F: // AI
               case 0x7E:
                  obj.setDescription("" + term + "   AI" + aChs);
                  for(ch = 1; ch <= aChs; ch++)
                  {
                     // Unlike the AO status leaves, these are flagged for analog conversion.
                     obj.add("leaf?", new BModbusBkPointDiscoveryLeaf("AI" + "_" + term + "_" + ch, new BFlexAddress(BAddressFormatEnum.decimal, ""+(pointNum++)), -1, false, true));
                  }
                  break;
               // 0x7D gets only a description here; its leaves are created in the control pass.
               case 0x7D:
                  obj.setDescription("" + term + "   AO" + aChs);
                  break;
               case 0x7F:
                  obj.setDescription("" + term + "   AIO" + aChs);
                  for(ch = 1; ch <= aChs; ch++)
                  {
                     obj.add("leaf?", new BModbusBkPointDiscoveryLeaf("AI" + "_" + term + "_" + ch, new BFlexAddress(BAddressFormatEnum.decimal, ""+(pointNum++)), -1, false, true));
                  }
                  break;
               case 0xBD: // DO
                  obj.setDescription("" + term + "   DO" + dChs);
                  break;
               case 0xBE:
                case 0xBF: // DI
                  // 0xBE and 0xBF share this branch, and only 0xBF is labelled DIO.
                  obj.setDescription("" + term + ((termCode & 0xFF) == 0xBF ? "   DIO" : "   DI") + dChs );
                  for(ch = 1; ch <= dChs; ch++)
                  {
                     // Channels are packed 16 to a register at bit (ch-1)%16. With more than 16,
                     // channels 1..16 use pointNum+1 and the rest use pointNum. For example,
                     // dChs=24 at 8000 puts channels 1..16 on 8001 bits 0..15 and channels 17..24
                     // on 8000 bits 0..7.
                     int pA = ((dChs > 16) && (ch <= 16)) ? pointNum+1 : pointNum;
                     obj.add("leaf?", new BModbusBkPointDiscoveryLeaf("DI" + "_" + term + "_" + ch, new BFlexAddress(BAddressFormatEnum.decimal, pA+""), (ch -1) % 16, false, false));
                  }
                  // Advances past the one or two registers just used; with dChs=24 the counter
                  // moves from 8000 to 8002. The counter advances even when dChs is 0 and no
                  // leaves were added.
                  pointNum++;
                  if(dChs > 16) pointNum++;
                  break;

               // Unrecognised low bytes are treated as word-sized inputs and sized by
               // lengthCodeToNumWords.
               default:
                  obj.setDescription("" + term + "   FUNCT" + aChs);
                  for(ch = 1; ch <= aChs; ch++)
                  {
                     obj.add("leaf?", new BModbusBkPointDiscoveryLeaf("IN" + "_" + term + "_" + ch, new BFlexAddress(BAddressFormatEnum.decimal, ""+(pointNum++)), -1, false, false));
                  }
                  break;
            }
         }
         // Steuer Ein/Ausgaenge
         for(term = 1; term <= numTerms; term++)
         {
            termCode = (int)resp.getRegister(term, 2);
            if(points[term-1] != null)
            {
               obj = (BNDiscoveryGroup)points[term-1];
            }
            else
            {
               points[term-1] = obj = new BNDiscoveryGroup();
            }

            dChs = lengthCodeToNumBits(termCode);
            aChs = lengthCodeToNumWords(termCode);
            switch(termCode & 0xFF)
            {
               case 0x5B: // AO
               // 0x5B, 0x7D and 0x7F all yield writable leaves with analog conversion.
               case 0x7D:
               case 0x7F:
                  for(ch = 1; ch <= aChs; ch++)
                  {
                     obj.add("leaf?", new BModbusBkPointDiscoveryLeaf("AO" + "_" + term + "_" + ch, new BFlexAddress(BAddressFormatEnum.decimal, ""+(pointNum++)), -1, true, true));
                  }
                  break;
               case 0x5F: // AI
                  for(ch = 1; ch <= aChs; ch++)
                  {
                     // For 0x5F this pass adds writable leaves without analog conversion.
                     obj.add("leaf?", new BModbusBkPointDiscoveryLeaf("Param_AI" + "_" + term + "_" + ch, new BFlexAddress(BAddressFormatEnum.decimal, ""+(pointNum++)), -1, true, false));
                  }
                  break;
               case 0x7E:
                  // 0x7E adds no control leaves and consumes no addresses.
                  break;
               case 0xBF:  // DIO
                  for(ch = 1; ch <= dChs; ch++)
                  {
                     // Same bit packing and address order as the status pass, but the leaves are
                     // writable.
                     int pA = ((dChs > 16) && (ch <= 16)) ? pointNum+1 : pointNum;
                     obj.add("leaf?", new BModbusBkPointDiscoveryLeaf("DO" + "_" + term + "_" + ch, new BFlexAddress(BAddressFormatEnum.decimal, pA+""), (ch-1) % 16, true, false));
                  }
                  pointNum++;
                  if(dChs > 16) pointNum++;
                  break;
               case 0xBE:   // DI
                  // 0xBE adds no control leaves and leaves the address counter unchanged.
                  break;
               case 0xBD:  // DO
                  for(ch = 1; ch <= dChs; ch++)
                  {
                     int pA = ((dChs > 16) && (ch <= 16)) ? pointNum+1 : pointNum;
                     obj.add("leaf?", new BModbusBkPointDiscoveryLeaf("DO" + "_" + term + "_" + ch, new BFlexAddress(BAddressFormatEnum.decimal, pA+""), (ch-1) % 16, true, false));
                  }
                  pointNum++;
                  if(dChs > 16) pointNum++;
                  break;
               default:
                  for(ch = 1; ch <= aChs; ch++)
                  {
                     obj.add("leaf?", new BModbusBkPointDiscoveryLeaf("OUT" + "_" + term + "_" + ch, new BFlexAddress(BAddressFormatEnum.decimal, ""+(pointNum++)), -1, true, false));
                  }
                  break;
            }
         }
         // diagnosis  
         points[numTerms] = obj = new BNDiscoveryGroup();
         obj.setDescription("Diagnosis");
         obj.add("leaf?", new BModbusBkPointDiscoveryLeaf("FaultResponseMode", new BFlexAddress(BAddressFormatEnum.decimal, "2002"), -1, false, false));               
         obj.add("leaf?", new BModbusBkPointDiscoveryLeaf("NetFailReason", new BFlexAddress(BAddressFormatEnum.decimal, "2004"), -1, false, false));               
         // ClearNetFail and ClearPeripheralError share register 2006 and differ only by bit number
         // (1 and 2). Both are writable.
         obj.add("leaf?", new BModbusBkPointDiscoveryLeaf("ClearNetFail", new BFlexAddress(BAddressFormatEnum.decimal, "2006"), 1, true, false));  
         obj.add("leaf?", new BModbusBkPointDiscoveryLeaf("ClearPeripheralError", new BFlexAddress(BAddressFormatEnum.decimal, "2006"), 2, true, false));  
         obj.add("leaf?", new BModbusBkPointDiscoveryLeaf("Statusregister", new BFlexAddress(BAddressFormatEnum.decimal, "7996"), -1, false, false));               
         obj.add("leaf?", new BModbusBkPointDiscoveryLeaf("DiagnosisStatusRegister", new BFlexAddress(BAddressFormatEnum.decimal, "7997"), -1, false, false));                  
         obj.add("leaf?", new BModbusBkPointDiscoveryLeaf("DiagnosisParameterRegister1", new BFlexAddress(BAddressFormatEnum.decimal, "7998"), -1, false, false));   
         obj.add("leaf?", new BModbusBkPointDiscoveryLeaf("DiagnosisParameterRegister2", new BFlexAddress(BAddressFormatEnum.decimal, "7999"), -1, false, false));   
         
         return points;
     }
     else
     {
        // Returned when the read yields no response or an error response.
        return null;
     }
   }
   
   public boolean isParentLegal(BComponent parent)
   {
     // This guarantees the cast in getDiscoveryObjects succeeds.
     return parent instanceof BModbusClientDevice;
   }
}
