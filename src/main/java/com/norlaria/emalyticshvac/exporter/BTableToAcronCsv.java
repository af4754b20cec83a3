/*
 * Exports a Niagara table as semicolon-separated text in long form. It writes a
 * Timestamp;MeasureName;Value header, then one line per row and per column after the first. The
 * first column must hold the row's timestamp, which is rewritten to day.month.year 24-hour form
 * and repeated on each of that row's lines, followed by the column name and the cell value.
 * export(ExportOp) takes the table from the op and hands it to the two-argument export.
 */
package com.norlaria.emalyticshvac.exporter;

import com.tridium.file.exporters.BITableToCsv;

import java.io.PrintWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.collection.TableCursor;
import javax.baja.file.ExportOp;
import javax.baja.file.types.text.BTextFile;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BNumber;
import javax.baja.sys.BObject;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BSimple;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

public class BTableToAcronCsv
  extends BITableToCsv
{

  ////////////////////////////////////////////////////////
  // Component
  ////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTableToAcronCsv.class);
  /**
   * Output pattern, applied with the JVM default locale and time zone.
   */
  private static final String TIME_FORMAT = "dd.MM.yyyy HH:mm:ss" ;
  private static final String NIAGARA_TIME_FORMAT = "dd-MMM-yy h:mm:ss a zzz";
 

  ////////////////////////////////////////////////////////
  // ITableExporter
  ////////////////////////////////////////////////////////
  @Override
  public TypeInfo getFileType() { return BTextFile.TYPE.getTypeInfo(); }

  @Override
  public String getFileExtension() { return "csv"; }

  ////////////////////////////////////////////////////////
  // Exporter to file
  ////////////////////////////////////////////////////////

  /**
   * Export an object to the OutputStream passed in to the 
   * export method on ExportOp.
   */
  public void export(ExportOp op)
    throws Exception
  {
    // The op's target must be a table; anything else fails the cast.
    BITable<?> table = (BITable<?>)op.get();
    export(table, op);
  }

  public void export(BITable<?> table, ExportOp op)
    throws Exception
  {
    // Initialize PrintWriter
    try (PrintWriter out = new PrintWriter(op.getOutputStream()))
    {
    
    // Initialize variables
  	final Column[] cols = table.getColumns().list();
    final int colCount = cols.length;

    // output first line with header names
    out.print("Timestamp"+";"+"MeasureName"+";"+"Value");
    // An explicit '\n' keeps line endings the same on every platform, unlike println.
    out.print('\n');
    
    // Create contexts of columns
    final Context[] contextTbl = new Context[colCount];
    // Each column gets a context that combines the op with that column's facets, used when
    // formatting its cells.
    for (int i = 0; i < contextTbl.length; i++)
      contextTbl[i] = new BasicContext(op, cols[i].getFacets());

    final boolean[] isColNotSimpleTbl = new boolean[colCount];
    for (int i = 0; i < colCount; i++)
    {
      Type colType = cols[i].getType();
      isColNotSimpleTbl[i] = !(colType.is(BNumber.TYPE) ||
                          colType.is(BBoolean.TYPE) ||
                          colType.is(BRelTime.TYPE) ||
                          colType.is(BAbsTime.TYPE));
    }

    // Iterate trough rows
    String text;
    TableCursor<?> cursor = table.cursor();
    while (cursor.next())
    {
    	// Column 0 must hold a BAbsTime, or this cast fails; the loop below starts at 1 so the
    	// timestamp is not written out as a measure.
    	BAbsTime timeStamp = (BAbsTime)cursor.cell(cols[0]);
      // Iterate trough columns
      for (int i = 1; i < colCount; i++)
      {
       // Converted again for each column, so a row with three value columns writes the same
       // timestamp on three lines.
       out.print(convertTimeStamp(timeStamp.toString(BFacets.make(BFacets.SHOW_SECONDS, true))));	
       out.print(";"+cols[i].getName()+";");
    	 
        // Init var with cell object
        BObject o = (BObject)cursor.cell(cols[i]);
        
        // Simple values other than times, units and numbers are written in encoded form, e.g. a
        // status bit string as hex. Everything else is formatted with the column context and units
        // turned off, so a number prints without its unit suffix.
        if (o.isSimple() &&
            o.getType() != BAbsTime.TYPE &&
            o.getType() != BUnit.TYPE &&
            !o.getType().is(BNumber.TYPE))
        {
          // encoded without context
          text = ((BSimple)o).encodeToString();
        }
        else
          text = o.toString(new BasicContext(contextTbl[i], BFacets.make(BFacets.SHOW_UNITS,false)));
        out.print(text);
        out.print('\n');
      }
      
    }

    // Flushed before the try block closes the writer, which also closes the op's stream.
    out.flush();
    }
  }
  private static String convertTimeStamp(String timestamp) throws ParseException {
	  // German zone abbreviations are swapped for CET and CEST because the parser below uses the
	  // English locale.
	  if( timestamp.contains( "MEZ"))
		  timestamp = timestamp.replaceAll( "MEZ", "CET");
	  else if( timestamp.contains( "MESZ"))
		  timestamp = timestamp.replaceAll( "MESZ", "CEST");
	  
	
	    // The English locale is needed to parse month names and AM/PM; text that does not fit the
	    // pattern throws ParseException, which propagates out of export.
	    SimpleDateFormat niFormat = new SimpleDateFormat( "dd-MMM-yy h:mm:ss a zzz", Locale.ENGLISH);
	    SimpleDateFormat myFormat = new SimpleDateFormat(TIME_FORMAT);
	    
	    Date newDate = niFormat.parse( timestamp);
	    // Formats in the JVM default zone, so a 2:07:09 PM reading comes out as 14:07:09 only when
	    // that zone matches the parsed one.
	    return myFormat.format( newDate);
	}
  
 
}
