package com.norlaria.emalyticsebuilder.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses semicolon-separated text. The first non-comment line is the header, and its field count
 * applies to every data row.
 */
public class CsvHelper {
  

  /**
   * Liest einen CSV-String ein inkl. (hochkommaumschlossener) MultiLine-Einträge.
   * 
   * Es wird kein vollständiges CSV-Format unterstützt z.B. darf der Feldseparator nicht der char 34 sein. 
   * 
   * Zeilen, die mit "#" beginnen werden ignoriert. Der Separator ist Semikolon.
   * 
   * @param lines Zeilen, die übernommen werden sollen.
   * @return Alle CSV-Zeilen, die geparst werden konnten.
   * @throws Exception wenn eine Zeile mehr Einträge als der Header hat. Grund steht in der "Message".
   */  
  public static List<List<String>> parseCsv(List<String> lines) throws Exception {
    return parseCsv(lines, ';');
  }
  

  /**
   * Zerlegt einen Text in eine Liste von Strings pro Zeile.
   * @param content Text-Inhalt
   * @return Liste mit Zeilen.
   */  
  public static List<String> getLines(String content) {
    // \R matches \n, \r\n and \r. String.split drops trailing empty strings, so blank lines at the
    // end disappear.
    return Arrays.asList(content.split("\\R"));
  }


  /**
   * Liest einen CSV-String ein inkl. (hochkommaumschlossener) MultiLine-Einträge.
   * 
   * Es wird kein vollständiges CSV-Format unterstützt z.B. darf der Feldseparator nicht der char 34 sein. 
   * 
   * Zeilen, die mit "#" beginnen werden ignoriert.
   * 
   * @param lines Zeilen, die übernommen werden sollen.
   * @param separator  Spalten Separator.
   * @return Alle CSV-Zeilen, die geparst werden konnten.
   * @throws Exception wenn eine Zeile mehr Einträge als der Header hat. Grund steht in der "Message".
   */  
  private static List<List<String>> parseCsv(List<String> lines, char separator) throws Exception {
    
    // Comment lines are not counted, so the line number in the exception counts only header and
    // data lines.
    int currentLine = 0; // eigentlich 1 für Benutzer. Hält in 0 den Header aber beim Benutzer erster Dateninhalt.
    List<List<String>> tokenLines = new ArrayList<List<String>>();
    String csvLine = "";
    int headersize = -1;
    
    for (String lineInCsv : lines) {
    	
      if (lineInCsv.startsWith("#")) {
        continue;
      }
      
      if (currentLine == 0) {
        // Header
        List<String> header = splitLine(lineInCsv, separator);
        tokenLines.add(header);
        headersize = header.size();
      } else {
        // einzelne Datenzeilen ab Zeile 1
        
        // Über beide (evtl. MultiLine-) Zeilen CSV-Entry. \n ist dort Bestandteil des Strings.
        csvLine = csvLine.isEmpty() ? lineInCsv : csvLine + "\n" + lineInCsv;
        
        List<String> lineElements; 
        
        // Ein noch unvollständiger (MultiLine-)Eintrag liefert weniger Felder als der Header.
        lineElements = splitLine(csvLine, separator);
  			int matchCount = lineElements.size();
  			// More fields than the header is an error. Fewer fields means the row is still open
  			// and the next line is appended. A row still short when input ends is not returned.
  			if (matchCount > headersize) {
          throw new Exception("Line entry size does not match header entry size. Line " + currentLine);
        }
        else if (matchCount == headersize) {
          // fertige Zeile.
          List<String> tokensBuf = new ArrayList<>(lineElements);
            
          // Quoted fields arrive with their quotes. For example, "a;b" becomes a;b and "x""y"
          // becomes x"y.
          tokensBuf.replaceAll( x -> { return unquote(x); });
  
          tokenLines.add(tokensBuf);
          csvLine = "";  
        }
      }
      
      currentLine++;
      
    }
    
    return tokenLines;
  }
  
  /*
   * Regex für ein Feld: beginnt am Zeilenanfang oder nach dem Separator. Gruppe 1 ist entweder ein
   * in Hochkommas eingeschlossenes Feld (mit "" als maskiertem Hochkomma) oder ein Feld ohne
   * Hochkomma und Separator. Das Feld muss vor einem Separator oder dem Zeilenende enden.
   * Das Semikolon im Muster wird durch den übergebenen Separator ersetzt.
   */
  private static final String getRegexSplitter(char separator) {
     String regexSplitterAll  = "(?:^|;)(\"([^\"]*(?:\"\"[^\"]*)*)\"|[^\";]*?)(?=;|$)";
     // Every ';' in the pattern is replaced, including inside character classes. The separator is
     // inserted unescaped into the regex, and the public method only passes ';'.
     return regexSplitterAll.replace(';', separator);
  }
  

  /**
   * Trennt eine Zeile auf. Nicht richtig typsicher. Quotete und nichtquotete verwenden dasselbe Array.
   * @param line Zeilendaten.
   * @param separator  Spalten Separator.
   * @return Datenfelder in Liste.
   */  
  private static List<String> splitLine(String line, char separator) {
    Matcher m = Pattern.compile(
        getRegexSplitter(separator)).matcher(line);
     
    List<String> result = new ArrayList<String>();
    // Each find yields one field. For example, a;"b;c"; gives a, "b;c" and an empty last field.
    while (m.find()) {
      String match = m.group(1);
      String wholeMatch = m.group(0);
      result.add(match);
    }
    return result;
  }
  
  
  /**
   * Bereinigt ein Feld im CSV-Settings. Doppelte Hochkommas werden dabei gegen einzelne ausgetauscht,
   * falls das Feld mit einem Hochkomma beginnt oder endet wird das maskierende Hochkomma entfernt.
   * 
   * @param content Feldinhalt.
   * @return Bereinigter Feldinhalt.
   */  
  private static String unquote(String content) {
    String result = content.replaceAll("\"\"", "\"");
    if (result.startsWith("\"")) {
        result = result.substring(1);
    }
    if (result.endsWith("\"")) {
        result = result.substring(0, result.length()-1);
    }
    return result;
  }
  
}
