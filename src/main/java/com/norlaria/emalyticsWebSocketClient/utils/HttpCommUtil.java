/*
 * Static helpers that turn configured endpoint, query, header, password and body settings into an
 * NHttpsRequest. Path parameters and passwords are written as %name% placeholders and substituted
 * by name; slot Property arrays are first flattened into [name, value] rows through StringUtil. A
 * body is added by type: raw, multipart/form-data or url-encoded, and the last two also set a
 * matching Content-Type header. Rows or properties named "displayNames" are skipped by the path,
 * query and header helpers.
 */
package com.norlaRia.emalyticsWebSocketClient.utils;

import com.norlaRia.emalyticsWebSocketClient.enums.BEmalyticsHttpHeaderEnum;
import com.norlaRia.emalyticsWebSocketClient.enums.BEmalyticsMimeTypes;
import com.norlaRia.emalyticsWebSocketClient.enums.BEmalyticsRestBodyEnum;
import com.norlaRia.emalyticsWebSocketClient.http.NHttpsRequest;
import com.norlaRia.emalyticsWebSocketClient.message.BEmalyticsWebSocketClientPasswords;
import com.tridium.ndriver.datatypes.BIpAddress;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.AccessController;
import java.security.PrivilegedAction;

import javax.baja.file.BFileSystem;
import javax.baja.file.FilePath;
import javax.baja.naming.BOrd;
import javax.baja.naming.UnresolvedException;
import javax.baja.security.BPassword;
import javax.baja.sys.Property;

public final class HttpCommUtil {

    /**
     * Name of the entry that the helpers below skip wherever they walk parameter, query or header
     * rows.
     */
    private static final String DISPLAY_NAMES = "displayNames";
    /**
     * Line separator used between the headers and parts of a multipart body.
     */
    private static final String CRLF = "\r\n";

    public static boolean pathContainsPathParameters(String apiEndpoint) {
        return apiEndpoint != null && apiEndpoint.contains("%");
    }

    /**
     * Each property's default display name is a placeholder key and its default value the
     * replacement: "/devices/%id%/data" with id = 7 gives "/devices/7/data". A "%" left over after
     * all substitutions throws, including one brought in by a substituted value.
     */
    public static String insertPathParameters(String apiEndpoint, Property[] params) {
        if (params.length != 0) {
            for (Property param : params) {
                if (!DISPLAY_NAMES.equals(param.getName())) {
                    String parameterKey = param.getDefaultDisplayName(null);
                    String parameterValue = param.getDefaultValue().toString();
                    apiEndpoint = apiEndpoint.replace("%" + parameterKey + "%", parameterValue);
                }
            }
        }
        if (apiEndpoint.contains("%")) {
            throw new IllegalArgumentException("invalid api endpoint path");
        }
        return apiEndpoint;
    }

    /**
     * Appends the rows as key=value pairs, using "&" if the path already has a "?", else "?". "/a"
     * with {"x"," 1 "} gives "/a?x=1", and "/a?b=2" gives "/a?b=2&x=1". An empty array returns the
     * path unchanged.
     */
    public static String addQueryParameters(String urlPath, String[][] params) {
        if (params.length == 0) {
            return urlPath;
        } else if (pathContainsQueryParameters(urlPath)) {
            urlPath += "&";
        } else {
            urlPath += "?";
        }

        StringBuilder urlPathBuilder = new StringBuilder(urlPath);
        for (String[] param : params) {
            // Rows named "displayNames", and rows whose key or value is blank after trimming, are
            // dropped; kept keys and values are trimmed but not URL-encoded.
            if (!DISPLAY_NAMES.equals(param[0]) && !(param[0].trim().isEmpty() || param[1].trim().isEmpty())) {
                urlPathBuilder.append(param[0].trim())
                        .append("=")
                        .append(param[1].trim())
                        .append("&");
            }
        }
        urlPath = urlPathBuilder.toString();
        // Removes the trailing "&", or the "?" or "&" added above when every row was dropped, so
        // "/a" with only blank rows stays "/a".
        urlPath = urlPath.substring(0, urlPath.length() - 1);
        return urlPath;
    }

    public static boolean pathContainsQueryParameters(String apiEndpoint) {
        return apiEndpoint != null && apiEndpoint.contains("?");
    }

    public static String replacePlaceholder(String text, BEmalyticsWebSocketClientPasswords passwordArray) {
        return replacePlaceholder(text, passwordArray, null);
    }

    /**
     * Each "%name%" in text is replaced by the matching password, or by replaceWithStr for every
     * password when it is not null. Work happens only if there is at least one dynamic property
     * and text has a "%". passwordNames must have at least as many entries as passwords, index for
     * index.
     */
    public static String replacePlaceholder(String text, BEmalyticsWebSocketClientPasswords passwordArray, String replaceWithStr) {
        String strReplaced = text;
        if (passwordArray.getDynamicPropertiesArray().length != 0 && text.contains("%")) {
            BPassword[] passwords = passwordArray.getPasswords();
            String[] passwordNames = passwordArray.getPasswordNames();
            for (int index = 0; index < passwords.length; index++) {
                final String pwName = passwordNames[index];
                final String pw;
                if (replaceWithStr == null) {
                    // The password value is read inside doPrivileged.
                    pw = AccessController.doPrivileged((PrivilegedAction<String>) passwords[index]::getValue);
                } else {
                    pw = replaceWithStr;
                }
                strReplaced = strReplaced.replace("%" + pwName + "%", pw);
            }
        }
        return strReplaced;
    }

    public static String[][] replacePlaceholder(Property[] prop, BEmalyticsWebSocketClientPasswords passwordArray) {
        return replacePlaceholder(prop, passwordArray, null);
    }

    public static String[][] replacePlaceholder(Property[] prop, BEmalyticsWebSocketClientPasswords passwordArray, String replaceWithStr) {
        // Rows are [display name, default value]; "%" is looked for in both columns, but
        // replaceIn2DArray substitutes only in the value column, so a placeholder in a name is
        // left as it is.
        String[][] headerStr = StringUtil.convertTo2DStringArray(prop);
        if (passwordArray.getDynamicPropertiesArray().length != 0 && StringUtil.containsChar(headerStr, "%")) {
            BPassword[] passwords = passwordArray.getPasswords();
            String[] passwordNames = passwordArray.getPasswordNames();
            for (int index = 0; index < passwords.length; index++) {
                final String pwName = passwordNames[index];
                final String pw;
                if (replaceWithStr == null) {
                    pw = AccessController.doPrivileged((PrivilegedAction<String>) passwords[index]::getValue);
                } else {
                    pw = replaceWithStr;
                }
                headerStr = StringUtil.replaceIn2DArray(headerStr, "%" + pwName + "%", pw);
            }
        }
        return headerStr;
    }

    public static NHttpsRequest createHttpsRequest(String urlStr, String httpMethod) throws MalformedURLException {
        URL url = new URL(urlStr);
        int port = url.getPort();
        if (port == -1) {
            port = url.getDefaultPort();
        }
        BIpAddress ipAddress = new BIpAddress(url.getHost(), port);
        // The query is joined back onto the path; without this step it would be lost, since
        // getPath excludes it.
        if (url.getQuery() != null) {
            return new NHttpsRequest(ipAddress, httpMethod, url.getPath() + "?" + url.getQuery());
        }
        return new NHttpsRequest(ipAddress, httpMethod, url.getPath());
    }

    public static void addBody(NHttpsRequest request, String body, BEmalyticsRestBodyEnum bodyType) {
        // A null or blank body adds neither data nor a Content-Type header.
        if (body == null || body.trim().isEmpty()) {
            return;
        }
        switch (bodyType.getOrdinal()) {
            case BEmalyticsRestBodyEnum.RAW: // raw body
                request.setData(body);
                break;
            case BEmalyticsRestBodyEnum.FORM_DATA: // multipart/form-data
                addFormDataBody(request, body);
                break;
            case BEmalyticsRestBodyEnum.X_WWW_FORM_URLENCODED: // application/x-www-form-urlencoded
                addXWwwFormUrlencodedBody(request, body);
                break;
            default:
                // Any other ordinal of the body enum is rejected.
                throw new IllegalStateException("not supported body type");
        }
    }

    private static void addFormDataBody(NHttpsRequest request, String body) {
        // The boundary is the current time in milliseconds as hex, for example 255 ms gives "ff".
        String boundary = Long.toHexString(System.currentTimeMillis());
        StringBuilder convertedBody = new StringBuilder("--" + boundary + CRLF);
        try {
            // Each line is one part, written as "key,file|text,value". Any failure in a line,
            // including a file that cannot be found, is wrapped in one IllegalArgumentException.
            String[] nrEntries = body.split("\n");
            for (String nrEntry : nrEntries) {
                // each part ends with a bare boundary line that needs a line break before the next part
                if (convertedBody.charAt(convertedBody.length() - 1) != '\n') {
                    convertedBody.append(CRLF);
                }
                convertedBody.append(createFormDataPart(nrEntry, boundary));
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("invalid body format", e);
        }
        // The last part ends with "--boundary", so adding "--" and CRLF forms the closing
        // delimiter "--boundary--".
        convertedBody.append("--").append(CRLF);
        // One char a byte, as createFormDataPart builds the parts.
        request.setData(convertedBody.toString().getBytes(StandardCharsets.ISO_8859_1));
        request.addHeader(BEmalyticsHttpHeaderEnum.Content_Type.getString(), "multipart/form-data; boundary=" + boundary);
    }

    private static String createFormDataPart(String line, String boundary) throws Exception {
        // Fields come from comma splitting, but the value is all text after the second comma, so
        // it may hold commas: "note, text, a,b" gives key "note", type "text", value "a,b".
        String[] bodyArray = line.split(",");
        String key = bodyArray[0].trim();
        String fileOrText = bodyArray[1].trim();
        int commaIndex = StringUtil.ordinalIndexOf(line, ",", 2);
        String value = line.substring(commaIndex + 1).trim();
        if (key.isEmpty() || fileOrText.isEmpty() || value.isEmpty()) {
            throw new IllegalArgumentException("key/file/text/value is empty");
        }
        // The part is built one char a byte (ISO-8859-1): its text as UTF-8 bytes, a file's bytes as
        // they are.
        String multiformPart = new String(("Content-Disposition: form-data; name=\"" + key + "\"; ").getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1);
        if (fileOrText.equals("file")) {
            FilePath filePath;
            try {
                // For "file", the value is an ord naming a station file. The extension after its
                // last "." picks the Content-Type, and the file's bytes go in unchanged.
                filePath = BOrd.make(value).resolve().getFilePath();
            } catch (UnresolvedException e) {
                // The unresolved ord is rethrown with a "File not found: " message;
                // addFormDataBody then wraps it.
                throw new UnresolvedException("File not found: " + e.getMessage());
            }
            File textFile = BFileSystem.INSTANCE.pathToLocalFile(filePath);
            // The extension is the text after the last "."; with no "." the whole value is passed
            // to the MIME lookup.
            String fileExt = value.trim().substring(value.lastIndexOf(".") + 1);
            byte[] fileContent = Files.readAllBytes(textFile.toPath());
            String fileContentStr = new String(fileContent, StandardCharsets.ISO_8859_1);
            multiformPart += new String(("filename=\"" + textFile.getName() + "\"").getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1) + CRLF +
                    "Content-Type: " + BEmalyticsMimeTypes.getContentTypeString(fileExt) + CRLF +
                    CRLF + fileContentStr;
        } else if (fileOrText.equals("text")) {
            multiformPart += CRLF + CRLF + new String(value.getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1);
        }
        // Each part ends with CRLF and the boundary but no line break; addFormDataBody adds the
        // CRLF before the next part.
        multiformPart += CRLF + "--" + boundary;
        return multiformPart;
    }

    private static void addXWwwFormUrlencodedBody(NHttpsRequest request, String body) throws IllegalArgumentException {
        StringBuilder convertedBody = new StringBuilder();
        try {
            // Each line is "key,value"; fields after the second comma are ignored. A line without
            // a comma fails on index 1 and is reported as an IllegalArgumentException.
            String[] nrEntries = body.split("\n");
            String[][] bodyArray = new String[nrEntries.length][2];
            for (int i = 0; i < nrEntries.length; i++) {
                bodyArray[i] = nrEntries[i].split(",");
                if (bodyArray[i][0].trim().isEmpty() || bodyArray[i][1].trim().isEmpty()) {
                    throw new IllegalArgumentException("key or value is empty");
                }
                // Keys and values are trimmed and URL-encoded as UTF-8, then joined with "&": "a
                // b, c&d" becomes "a+b=c%26d".
                convertedBody.append(URLEncoder.encode(bodyArray[i][0].trim(), StandardCharsets.UTF_8.name())).append("=").append(URLEncoder.encode(bodyArray[i][1].trim(), StandardCharsets.UTF_8.name())).append("&");
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("invalid format in body", e);
        }
        // addBody passes only non-blank bodies, so at least one pair is there by now and the
        // trailing "&" can always be cut.
        convertedBody = new StringBuilder(convertedBody.substring(0, convertedBody.length() - 1));
        request.setData(convertedBody.toString());
        request.addHeader(BEmalyticsHttpHeaderEnum.Content_Type.getString(), "application/x-www-form-urlencoded");
    }

    /**
     * Rows are added as name/value in array order; a "displayNames" row is skipped.
     */
    public static void addHeaders(NHttpsRequest request, String[][] headers) {
        for (String[] header : headers) {
            if (!DISPLAY_NAMES.equals(header[0])) {
                request.addHeader(header[0], header[1]);
            }
        }
    }

    /**
     * Null or empty input returns null. Every "displayNames" row is dropped; the other rows keep
     * their order.
     */
    public static String[][] removeDisplayNames(String[][] strArray) {
        if (strArray == null || strArray.length == 0) {
            return (String[][]) null;
        }
        // The returned array is new, but its rows are the same arrays as in the input.
        return java.util.Arrays.stream(strArray).filter(row -> !row[0].equals(DISPLAY_NAMES)).toArray(String[][]::new);
    }
}
