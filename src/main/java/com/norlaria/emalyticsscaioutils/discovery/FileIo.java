/*
 * Writes strings to files that an ord addresses, and reads semicolon-separated text with optional
 * double-quoted cells into rows of cell strings. writeFile takes the last query of the ord as the
 * file path and creates the file, or overwrites it only when allowed. readLines skips lines that
 * begin with "#" and treats the first remaining line as the header. It joins physical lines until
 * a row has as many cells as the header, so a newline inside a quoted cell survives. splitLine
 * does the cell matching with the shared regex, and unquote strips the quoting from each cell.
 */
package com.norlaria.emalyticsscaioutils.discovery;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdQuery;

abstract class FileIo
{
    private static final String UTF8_BOM_PREFIX = "\uFEFF";
    /**
     * Each match is one cell, and group 1 is either a quoted cell that may hold doubled quotes or
     * an unquoted run up to the next semicolon. For example, a;"b;c";"say ""hi""" gives the three
     * cells a, "b;c" and "say ""hi""", with their quotes still in place.
     */
    private static final String regexSplitter = "(?:^|;)(\"([^\"]*(?:\"\"[^\"]*)*)\"|[^\";]*?)(?=;|$)";

    static void writeFile(String filePath, String content, boolean overwrite, boolean excelCompatibility) throws Exception {
        BOrd query = BOrd.make(filePath);

        OrdQuery[] queries = query.parse();

        // If the last query is not a FilePath, this cast throws.
        FilePath fp = (FilePath)queries[queries.length-1];
        BIFile file = BFileSystem.INSTANCE.findFile(fp);
        // With excelCompatibility the text is encoded as UTF-8 behind a byte order mark. Without
        // it, getBytes() uses the platform default charset.
        byte[] byteArr = excelCompatibility ? (UTF8_BOM_PREFIX + content).getBytes(StandardCharsets.UTF_8) : content.getBytes();
        if(file != null)
        {
            if(overwrite)
            {
                file.write(byteArr);
            }
            else
            {
                throw new Exception("File already exists.");
            }
        }
        else
        {
            file = BFileSystem.INSTANCE.makeFile(fp);
            file.write(byteArr);
        }
    }
    static List<List<String>> readLines(BOrd bOrd) throws Exception
    {
        int headersize, matchCount;
        int currentLine = 0;

        List<List<String>> lines = new ArrayList<>();
        BIFile file=(BIFile)bOrd.resolve().get();

        // A file that starts with the UTF-8 byte order mark is read as UTF-8, any other with the
        // platform default charset.
        InputStream in = new BufferedInputStream(file.getInputStream());
        in.mark(3);
        boolean utf8 = in.read() == 0xEF && in.read() == 0xBB && in.read() == 0xBF;
        in.reset();
        try (BufferedReader bufferedReader = new BufferedReader(utf8 ? new InputStreamReader(in, StandardCharsets.UTF_8) : new InputStreamReader(in)))
        {
            String lineInFile, csvLine = "";
            headersize = -1; //so matchCount == headersize is not fulfilled
            boolean firstLine = true;
            while( (lineInFile = bufferedReader.readLine())!= null)
            {
                // The mark is removed before the "#" check, so it can neither hide a comment line
                // nor end up in the first header name.
                if(firstLine && lineInFile.startsWith(UTF8_BOM_PREFIX))
                {
                    firstLine = false;
                    lineInFile = lineInFile.substring(UTF8_BOM_PREFIX.length());
                }

                if(lineInFile.startsWith("#"))
                {
                    continue;
                }
                // currentLine counts every non-comment physical line, so the header is the first
                // non-comment line. The number in the exception counts from that header as 0.
                if(currentLine == 0) //write header in first line
                {
                    List<String> header = splitLine(lineInFile);
                    header.replaceAll(FileIo::unquote);
                    lines.add(header);
                    headersize = header.size();
                }
                else
                {
                    // determine if more than one line belongs to one logical line ... -> line splitted due to newline in string
                    csvLine = csvLine.length() == 0 ? lineInFile : csvLine + "\n" + lineInFile;
                    List<String> lineElements = splitLine(csvLine);
                    matchCount = lineElements.size();

                    if(matchCount > headersize)
                    {
                        throw new Exception("Line entry size does not match header entry size. Line " + currentLine);
                    }
                    else if(matchCount == headersize)
                    {
                        List<String> tokensBuf = new ArrayList<>(lineElements);
                        tokensBuf.replaceAll(FileIo::unquote);
                        lines.add(tokensBuf);
                        csvLine = "";
                    }
                }
                currentLine++;
            }
        }
        return lines;
    }

    /**
     *
     * @param line Line string, which should be splitted into a list of strings
     */
    private static List<String> splitLine(String line)
    {
        return splitLine(line, ";");
    }

    private static List<String> splitLine(String line, String separator)
    {
        // The separator is placed into the pattern as plain text. For ";" the pattern stays
        // unchanged.
        String key = regexSplitter.replace(";", separator);
        Pattern csvPattern = Pattern.compile(key);
        Matcher m = csvPattern.matcher(line);
        List<String> result = new ArrayList<>();
        while (m.find()) {
            String match = m.group(1);
            String wholeExpr = m.group(0);
            result.add(match);
        }
        return result;
    }

    private static int matchCount(String line)
    {
        int count = 0;
        Matcher m = Pattern.compile(regexSplitter).matcher(line);
        while (m.find()) {
            count++;
        }
        return count;
    }

    /**
     * Doubled quotes are collapsed first, then at most one leading and one trailing quote are
     * stripped, each on its own. For example, "say ""hi""" becomes say "hi", and "" becomes an
     * empty string.
     */
    private static String unquote(String content)
    {
        String result = content.replaceAll("\"\"", "\"");
        if(result.startsWith("\""))
        {
            result = result.substring(1);
        }
        if(result.endsWith("\""))
        {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }
}
