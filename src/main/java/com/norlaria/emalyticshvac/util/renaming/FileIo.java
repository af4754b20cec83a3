package com.norlaria.emalyticshvac.util.renaming;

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

abstract class FileIo {
	private final static String UTF8_BOM_PREFIX = "\uFEFF";

	/**
	 * Write a text file.
	 * 
	 * @param filePath full path of the target file location. The file name is already included.
	 * @param content  text which is written into file
	 * @throws Exception
	 */
	static void writeFile(String filePath, String content, boolean overwrite, boolean excelCompatibility) throws Exception {
		// Find the file
		BOrd billOrd = BOrd.make(filePath);
		// The last query of the parsed ord is cast to FilePath, so filePath must end in a file
		// query such as "file:^name.csv".
		OrdQuery[] queries = billOrd.parse();

		FilePath fp = (FilePath) queries[queries.length - 1];

		BIFile file = BFileSystem.INSTANCE.findFile(fp);
		// The byte order mark is added before encoding; with it the text is encoded as UTF-8,
		// without it getBytes() encodes with the platform default charset.
		byte[] byteArr = excelCompatibility
				? (UTF8_BOM_PREFIX + content).getBytes(StandardCharsets.UTF_8)
				: content.getBytes();
		// An existing file is replaced only when overwrite is set. Otherwise an exception is
		// thrown and nothing is written.
		if (file != null) {
			if (overwrite) {
				file.write(byteArr);
			} else {
				throw new Exception("File already exists.");
			}
		} else {
			file = BFileSystem.INSTANCE.makeFile(fp);
			file.write(byteArr);
		}
	}

	/**
	 * Each match is one cell: either a quoted cell in which "" stands for a quote, or an unquoted
	 * run with no quote or ';'. Group 1 keeps the surrounding quotes.
	 */
	private final static String regexSplitter = "(?:^|;)(\"([^\"]*(?:\"\"[^\"]*)*)\"|[^\";]*?)(?=;|$)";

	/**
	 * Read a CSV file line by line. Quoted cells may span several lines. Remarks starting with # are skipped.
	 *
	 * @param bOrd ord to parse. Needs to have file: prefix
	 * @return list of all lines including header
	 * @throws Exception
	 */
	static List<List<String>> readLines(BOrd bOrd) throws Exception {

		int currentLine = 0;
		List<List<String>> lines = new ArrayList<>();

		BIFile file = (BIFile) bOrd.resolve().get();
		// A file that starts with the UTF-8 byte order mark is read as UTF-8, any other with the
		// platform default charset.
		InputStream in = new BufferedInputStream(file.getInputStream());
		in.mark(3);
		boolean utf8 = in.read() == 0xEF && in.read() == 0xBB && in.read() == 0xBF;
		in.reset();
		try (BufferedReader bufferedReader = new BufferedReader(utf8 ? new InputStreamReader(in, StandardCharsets.UTF_8) : new InputStreamReader(in))) {

			String lineInFile;
			String csvLine = "";
			int headersize = -1;
			boolean firstLine = true;

			while ((lineInFile = bufferedReader.readLine()) != null) {

				// Removes a leading byte order mark from the first line, as written by writeFile
				// with Excel compatibility on.
				if (firstLine && lineInFile.startsWith(UTF8_BOM_PREFIX)) {
					firstLine = false;
					lineInFile = lineInFile.substring(UTF8_BOM_PREFIX.length());
				}

				// Skip lines starting with #
				if (lineInFile.startsWith("#")) {
					continue;
				}

				// The first non-remark line is the header
				if (currentLine == 0) {
					List<String> header = splitLine(lineInFile);
					lines.add(header);
					headersize = header.size();
				} else {

					// Add to a temporary buffer since we might have to collect more than one line.
					csvLine = csvLine.length() == 0 ? lineInFile : csvLine + "\n" + lineInFile;

					List<String> tokensBuf;

					tokensBuf = tokensBuf = splitLine(csvLine);
					int matchCount = tokensBuf.size();
					// More cells than the header can never be fixed by joining further lines, so
					// the import stops here.
					if (matchCount > headersize) {
						throw new Exception("Line entry size does not match header entry size. Line " + currentLine);
					} else if (matchCount == headersize) {
						// Each completed row gets its own list before unquoting; the buffer is
						// then cleared for the next row.
						List<String> tokens = new ArrayList<>(tokensBuf);

						// Clean up tokens
						tokens.replaceAll(FileIo::unquote);

						lines.add(tokens);
						csvLine = "";
					}

				}

				currentLine++;
			}

		}

		return lines;

	}

	private static List<String> splitLine(String line) {
		Matcher m = Pattern.compile(regexSplitter).matcher(line);
		List<String> result = new ArrayList<>();
		while (m.find()) {
			String match = m.group(1);
			m.group(0);
			result.add(match);
			// Step over an empty match so the search advances
			if (m.end() == m.start() && m.end() < line.length()) {
				m.region(m.end() + 1, line.length());
			}
		}
		return result;
	}

	private static int matchCount(String line) {
		int count = 0;
		Matcher m = Pattern.compile(regexSplitter).matcher(line);
		while (m.find()) {
			count++;
		}
		return count;
	}

	/**
	 * Reverses quote: "" becomes ", then one leading and one trailing quote are removed. For
	 * example, "a""b" becomes a"b.
	 */
	private static String unquote(String s) {
		String result = s.replaceAll("\"\"", "\"");
		if (result.startsWith("\"")) {
			result = result.substring(1);
		}
		if (result.endsWith("\"")) {
			result = result.substring(0, result.length() - 1);
		}
		return result;
	}
}
