/*
 * Static helpers that turn a REST client request configuration into an NHttpsRequest: they fill in
 * path and query parameters, headers and a raw, multipart form-data or URL-encoded body, then add
 * device authorization. Configuration arrives either as Niagara Property arrays, whose display
 * names act as keys and whose default values act as values, or as parallel String[][] name/value
 * pairs built by StringUtil. Password placeholders written as %name% are replaced with the
 * plaintext of the matching BPassword or with a fixed string. The body helpers read back the
 * request's current data so that an authorization body can be merged into a body set earlier, so
 * the main body has to be added before the authorization. The Fake variants build the same request
 * from the *Fake getters and "***" instead of live tokens and passwords.
 */
package com.norlaRia.emalyticsRestClient.utils;

import com.norlaRia.emalyticsRestClient.BEmalyticsRestClientDevice;
import com.norlaRia.emalyticsRestClient.BEmalyticsRestClientHeaders;
import com.norlaRia.emalyticsRestClient.BEmalyticsRestClientNetwork;
import com.norlaRia.emalyticsRestClient.BEmalyticsRestClientPasswords;
import com.norlaRia.emalyticsRestClient.auth.BEmalyticsRestClientAuth;
import com.norlaRia.emalyticsRestClient.auth.BEmalyticsRestClientBasicAuth;
import com.norlaRia.emalyticsRestClient.auth.BEmalyticsRestClientGenericTokenAuth;
import com.norlaRia.emalyticsRestClient.auth.BEmalyticsRestClientOAuth2Password;
import com.norlaRia.emalyticsRestClient.auth.BEmalyticsRestClientStaticAuth;
import com.norlaRia.emalyticsRestClient.auth.BEmalyticsRestClientTokenAuth;
import com.norlaRia.emalyticsWebSocketClient.http.NHttpsRequest;
import com.norlaRia.emalyticsWebSocketClient.enums.BEmalyticsHttpHeaderEnum;
import com.norlaRia.emalyticsWebSocketClient.enums.BEmalyticsRestBodyEnum;
import com.norlaRia.emalyticsWebSocketClient.enums.BEmalyticsMimeTypes;
import com.norlaRia.emalyticsRestClient.message.BEmalyticsRestClientRequest;
import com.tridium.ndriver.datatypes.BIpAddress;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.AccessControlException;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.logging.Level;

import javax.baja.file.BFileSystem;
import javax.baja.file.FilePath;
import javax.baja.naming.BOrd;
import javax.baja.naming.UnresolvedException;
import javax.baja.security.BPassword;
import javax.baja.sys.BString;
import javax.baja.sys.Property;

public final class HttpCommUtil {

    private HttpCommUtil()
    {
        // Throwing here, not just hiding the constructor, also stops instantiation through
        // reflection.
        throw new UnsupportedOperationException();
    }

    /**
     * Line terminator for every header line and boundary line in multipart form-data bodies.
     */
    private static final String CRLF = "\r\n";  // carriage return + line feed

    /**
     * Checks if the given api endpoint path contains parameters.
     * @param apiEndpoint The api endpoint path.
     * @return True if the api endpoint path contains parameters.
     */
    public static boolean pathContainsPathParameters(String apiEndpoint) {
        // Any '%' counts, so this only tells whether insertPathParameters is worth calling, not
        // that every placeholder can be filled.
        return apiEndpoint != null && apiEndpoint.contains("%") ;
    }

    /**
     * Insert all path parameters if defined.
     * @param apiEndpoint The api endpoint path.
     * @param params The path parameters.
     * @return The api endpoint path with parameters at the correct place if there are any.
     * @throws IllegalArgumentException If all path parameters cannot be replaced.
     */
    public static String insertPathParameters(String apiEndpoint, Property[] params) {
        // Each String property stands for a placeholder %displayName%, replaced by its default
        // value. For example, "/devices/%id%/data" with a property named "id" whose default is
        // "42" becomes "/devices/42/data". Properties of other types are skipped.
        if(params.length != 0)
        {
            for(Property param : params)
            {
                if(param.getType().getTypeClass().equals(BString.class))
                {
                    String parameterKey = param.getDefaultDisplayName(null) ;
                    String parameterValue = param.getDefaultValue().toString() ;
                    apiEndpoint = apiEndpoint.replace("%" + parameterKey + "%" , parameterValue) ;
                }
            }
        }

        // Any '%' left after substitution, whether from a name with no matching property or from
        // any other source, makes the path unusable.
        if (apiEndpoint.contains("%"))
            throw new IllegalArgumentException("invalid api endpoint path") ;

        return apiEndpoint ;
    }

    /**
     * Checks if the given api endpoint path contains query parameters.
     * @param apiEndpoint The api endpoint path.
     * @return True if the api endpoint path contains query parameters.
     */
    public static boolean pathContainsQueryParameters(String apiEndpoint) {
        return apiEndpoint != null && apiEndpoint.contains("?") ;
    }

    /**
     * params and paramStr are parallel: the name comes from params[index] and the value from
     * paramStr[index], so paramStr must be at least as long as params. Names and values are
     * trimmed but not URL-encoded, and a pair with an empty name or value is skipped.
     */
    public static String addQueryParameters(String urlPath, Property[] params, String[] paramStr)
    {
        if (params.length != 0)
        {
            // Uses '&' when the path already has a query, so "/a?x=1" plus y=2 gives "/a?x=1&y=2".
            if (pathContainsQueryParameters(urlPath))
                urlPath += "&" ;
            else
                urlPath += "?" ;

            StringBuilder urlPathBuilder = new StringBuilder(urlPath) ;
            for (int index=0; index< params.length; ++index)
            {
                if (params[index].getType().getTypeClass().equals(BString.class))
                {
                    if (!params[index].getDefaultDisplayName(null).trim().isEmpty() && !paramStr[index].trim().isEmpty())
                    {
                        urlPathBuilder.append(params[index].getDefaultDisplayName(null).trim()).append("=").append(paramStr[index].trim()).append("&");
                    }
                }
            }
            urlPath = urlPathBuilder.toString() ;
            // Drops the last character, which is either the trailing '&' of the last pair or, if
            // every pair was skipped, the '?' or '&' added above. So "/a" with no usable pairs
            // comes back as "/a".
            urlPath = urlPath.substring(0, urlPath.length()-1) ;
        }
        return urlPath ;
    }

    /**
     * Values come from StringUtil.convertToStringArray over the same properties, paired with them
     * by index.
     */
    public static String addQueryParameters(String urlPath, Property[] params) {
        return addQueryParameters(urlPath, params, StringUtil.convertToStringArray(params)) ;
    }

    /**
     * Each params row is {name, value}. propArray is read at the same index only to check that the
     * property is a String, so it must be at least as long as params. The empty check applies to
     * params, not propArray.
     */
    public static String addQueryParameters(String urlPath, Property[] propArray, String[][] params)
    {
        if (params.length != 0)
        {
            if (pathContainsQueryParameters(urlPath))
                urlPath += "&" ;
            else
                urlPath += "?" ;

            StringBuilder urlPathBuilder = new StringBuilder(urlPath) ;
            int index = 0 ;
            for (String[] param : params)
            {
                // A row whose property is not a String is skipped even if its strings are set.
                if (propArray[index].getType().getTypeClass().equals(BString.class))
                {
                    if (!param[0].trim().isEmpty() && !param[1].trim().isEmpty())
                    {
                        urlPathBuilder.append(param[0].trim()).append("=").append(param[1].trim()).append("&");
                    }
                }
                ++index ;
            }
            urlPath = urlPathBuilder.toString() ;
            // The same trailing-character removal as in the other overload, with the same "/a?" to
            // "/a" result when nothing is appended.
            urlPath = urlPath.substring(0, urlPath.length()-1) ;
        }
        return urlPath ;
    }

    /**
     * Create https request object.
     * @param urlStr The url string.
     * @param httpMethod The http method.
     * @return The https request object.
     * @throws MalformedURLException
     */
    public static NHttpsRequest createHttpsRequest(String urlStr, String httpMethod) throws MalformedURLException {
        // new URL throws MalformedURLException for a string without a known protocol, before any
        // request is built.
        URL url = new URL(urlStr) ;

        int port = url.getPort() ;
        if (port==-1)
            port = url.getDefaultPort() ;

        // The request keeps host and port separately from the path, so only path and query travel
        // on as the request target.
        BIpAddress ipAddress = new BIpAddress(
                url.getHost(),
                port) ;

        if (url.getQuery() != null)
            return new NHttpsRequest(
                    ipAddress,
                    httpMethod,
                    url.getPath() + "?" + url.getQuery()) ;
        else
            return new NHttpsRequest(
                    ipAddress,
                    httpMethod,
                    url.getPath()) ;
    }

    /**
     * Add all defined headers to the http request.
     * @param request The http request.
     * @param headers The http headers.
     */
    public static void addHeaders(NHttpsRequest request, Property[] headers) {
        // Name is the property's display name and value its default value, so these are the
        // configured values without any password placeholder substitution.
        for (Property header : headers) {
            if (header.getType().getTypeClass().equals(BString.class)) {
                // An empty value is sent as the two characters "" instead of an empty header
                // value.
                if (header.getDefaultValue().toString().isEmpty())
                    request.addHeader(header.getDefaultDisplayName(null), "\"\"");
                else
                    request.addHeader(header.getDefaultDisplayName(null), header.getDefaultValue().toString());
            }
        }
    }

    /**
     * Each headers row is {name, value}, typically from replacePlaceholderInPropertyArray.
     * propArray is read at the same index only for the String type check. Unlike the Property-only
     * overload, empty values are passed through as they are.
     */
    public static void addHeaders(NHttpsRequest request, Property[] propArray, String[][] headers)
    {
        int index = 0 ;
        for (String[] header : headers) {
            if(propArray[index].getType().getTypeClass().equals(BString.class))
            {
                request.addHeader(header[0], header[1]) ;
            }
            ++index ;
        }
    }

    /**
     * Add the defined body to the http request.
     * @param request The http request.
     * @param body The body.
     * @param bodyType The body type.
     * @throws Exception If the body cannot be added.
     */
    public static void addBody(NHttpsRequest request, String body, BEmalyticsRestBodyEnum bodyType) throws Exception {
        // A null or blank body leaves the request untouched and sets no Content-Type.
        if (body == null || body.trim().isEmpty())
            return ;

        // Switches on the enum ordinal against its int constants, so a new body type falls into
        // the default case until a case is added here.
        switch (bodyType.getOrdinal())
        {
            case BEmalyticsRestBodyEnum.RAW:
                // raw
                request.setData(body);
                break;
            case BEmalyticsRestBodyEnum.FORM_DATA:
                // form-data
                addFormDataBody(request, body);
                break;
            case BEmalyticsRestBodyEnum.X_WWW_FORM_URLENCODED:
                // x-www-form-urlencoded
                addXWwwFormUrlencodedBody(request, body);
                break;
            default:
                throw new IllegalStateException("not supported body type") ;
        }
    }

    /**
     * Merges an extra part, such as an authorization body, into whatever data the request already
     * holds. The choice depends on whether that data is empty after trimming. An empty existing
     * body makes the part the whole body, the same as addBody would.
     */
    public static void addToBody(NHttpsRequest request, String bodyPart, BEmalyticsRestBodyEnum bodyType) throws Exception {

        String body = "" ;
        byte[] buf = request.getData() ;
        // This decodes with the platform default charset; of a form-data body only its emptiness
        // is used here.
        if (buf != null)
            body = new String(buf).trim() ;

        String bodyPartTrimmed = bodyPart.trim() ;

        // Compares enum instances by identity. A body type other than the three shown leaves the
        // request unchanged without an error.
        if (bodyType == BEmalyticsRestBodyEnum.raw)
        {
            if (body.isEmpty())
            {
                request.setData(bodyPartTrimmed);
            }
            else
            {
                // An existing raw body receives the part only at its %authBody% placeholder. If
                // there is no placeholder, the part is not added.
                body = body.replace("%authBody%", bodyPartTrimmed);
                request.setData(body);
            }
        }
        else if (bodyType == BEmalyticsRestBodyEnum.form_data)
        {
            if (body.isEmpty())
            {
                addFormDataBody(request, bodyPartTrimmed);
            }
            else
            {
                addToFormDataBody(request, bodyPartTrimmed);
            }
        }
        else if (bodyType == BEmalyticsRestBodyEnum.x_www_form_urlencoded)
        {
            if (body.isEmpty())
            {
                addXWwwFormUrlencodedBody(request, bodyPartTrimmed);
            }
            else
            {
                addToXWwwFormUrlencodedBody(request, bodyPartTrimmed);
            }
        }
    }

    /**
     * Converts lines of "key,value" into key=value pairs joined by '&', sets them as data and adds
     * the matching Content-Type header. Lines ending in "\r\n" still work, because the trailing
     * '\r' is trimmed away.
     */
    private static void addXWwwFormUrlencodedBody(NHttpsRequest request, String body) throws IllegalArgumentException {

        StringBuilder convertedBody = new StringBuilder() ;

        try
        {
            String[] nrEntries = body.split("\n");
            String[][] bodyArray = new String[nrEntries.length][2] ;
            for (int index=0; index<nrEntries.length; ++index)
            {
                // Each line must be "key,value", e.g. "a,1\nb,2" gives "a=1&b=2". A line without a
                // comma fails with an index error, and that error is wrapped below. Text after a
                // second comma is dropped. Keys and values are trimmed and URL-encoded.
                bodyArray[index] = nrEntries[index].split(",");
                if (bodyArray[index][0].trim().isEmpty() || bodyArray[index][1].trim().isEmpty())
                    throw new IllegalArgumentException("key or value is empty") ;

                convertedBody.append(URLEncoder.encode(bodyArray[index][0].trim(), StandardCharsets.UTF_8.name())).append("=").append(URLEncoder.encode(bodyArray[index][1].trim(), StandardCharsets.UTF_8.name())).append("&");
            }
        }
        catch (Exception e)
        {
            // Any failure inside the loop, including an index error or the empty check above,
            // reaches the caller as IllegalArgumentException with the cause attached.
            throw new IllegalArgumentException("invalid format in body", e) ;
        }

        // Removes the trailing '&'. The builder is never empty here, since each line appends at
        // least "=&" or throws.
        convertedBody = new StringBuilder(convertedBody.substring(0, convertedBody.length() - 1)) ;

        request.setData(convertedBody.toString()) ;

        // Content-Type is set only when the body is first created. The merge helper below does not
        // add it again.
        request.addHeader(BEmalyticsHttpHeaderEnum.Content_Type.getString(), "application/x-www-form-urlencoded") ;
    }

    /**
     * Only reached from addToBody once the existing data is non-empty. The existing URL-encoded
     * text is decoded with the platform default charset and a '&' is added, so "a=1" plus "b,2"
     * gives "a=1&b=2".
     */
    private static void addToXWwwFormUrlencodedBody(NHttpsRequest request, String newBody) throws IllegalArgumentException {

        StringBuilder body = new StringBuilder(new String(request.getData()).trim() + "&") ;

        try
        {
            String[] nrEntries = newBody.split("\n");
            String[][] bodyArray = new String[nrEntries.length][2] ;
            for (int index=0; index<nrEntries.length; ++index)
            {
                bodyArray[index] = nrEntries[index].split(",");
                if (bodyArray[index][0].trim().isEmpty() || bodyArray[index][1].trim().isEmpty())
                    throw new IllegalArgumentException("key or value is empty") ;

                body.append(URLEncoder.encode(bodyArray[index][0].trim(), StandardCharsets.UTF_8.name())).append("=").append(URLEncoder.encode(bodyArray[index][1].trim(), StandardCharsets.UTF_8.name())).append("&");
            }
        }
        catch (Exception e)
        {
            throw new IllegalArgumentException("invalid format in body", e) ;
        }

        // Removes the final '&' appended after the last new pair.
        body = new StringBuilder(body.substring(0, body.length() - 1)) ;

        request.setData(body.toString()) ;
    }

    /**
     * Builds a multipart body from lines of "key,text|file,value". Each part is produced by
     * createFormDataPart and ends with its own "--boundary" line. The opening boundary is written
     * here, and the closing "--" is added at the end.
     */
    private static void addFormDataBody(NHttpsRequest request, String body) {

        // The boundary is the current time in milliseconds as hex (1000 would give "3e8"), so it
        // only ever holds hex digits and no '-'. addToFormDataBody relies on this to find it
        // again.
        String boundary = Long.toHexString(System.currentTimeMillis());
        StringBuilder convertedBody = new StringBuilder("--" + boundary + CRLF) ;

        try
        {
            String[] nrEntries = body.split("\n") ;
            for (String nrEntry : nrEntries) {
                // each part ends with a bare boundary line that needs a line break before the next part
                if (convertedBody.charAt(convertedBody.length() - 1) != '\n') {
                    // The first part follows the opening "--boundary\r\n" directly. Later parts
                    // follow "--boundary" with no line break, so CRLF is added here.
                    convertedBody.append(CRLF);
                }
                convertedBody.append(createFormDataPart(nrEntry, boundary));
            }
        }
        catch (Exception e)
        {
            // Failures while building parts, including the UnresolvedException for a missing file
            // and file read errors, are rethrown as IllegalArgumentException.
            throw new IllegalArgumentException("invalid body format", e) ;
        }

        // Follows the last "--boundary" directly, so the body ends with the closing delimiter
        // "--boundary--\r\n".
        convertedBody.append("--").append(CRLF) ;

        // One char a byte, as createFormDataPart builds the parts.
        request.setData(convertedBody.toString().getBytes(StandardCharsets.ISO_8859_1)) ;

        // The boundary in the header must match the one in the data byte for byte, so both come
        // from the same variable.
        request.addHeader(BEmalyticsHttpHeaderEnum.Content_Type.getString(), "multipart/form-data; boundary=" + boundary) ;
    }

    /**
     * Appends parts to a multipart body built by addFormDataBody. ISO-8859-1 decoding maps each
     * stored byte back to one char, so file bytes survive the round trip.
     */
    private static void addToFormDataBody(NHttpsRequest request, String newBody) {

        StringBuilder body = new StringBuilder(new String(request.getData(), StandardCharsets.ISO_8859_1).trim()) ;
        // After the trailing dashes of the closing "--boundary--" are stripped with trimCharEnd,
        // the body ends with the boundary. Because the boundary has no '-', everything after the
        // last '-' is exactly that boundary.
        body = new StringBuilder(StringUtil.trimCharEnd(body.toString(), "-")) ;
        String boundary = body.substring(body.lastIndexOf("-") + 1) ;


        try
        {
            String[] nrEntries = newBody.split("\n") ;
            for(String nrEntry : nrEntries)
            {
                // The trimmed body ends at the boundary with no line break, so each new part is
                // preceded by CRLF, as addFormDataBody does for its later parts.
                body.append(CRLF).append(createFormDataPart(nrEntry, boundary)) ;
            }
        }
        catch (Exception e)
        {
            throw new IllegalArgumentException("invalid body format", e) ;
        }

        // Writes the closing "--" again, since it was stripped above, and the data is stored back
        // as ISO-8859-1 bytes.
        body.append("--").append(CRLF) ;

        request.setData(body.toString().getBytes(StandardCharsets.ISO_8859_1)) ;
    }

    /**
     * Turns one "key,kind,value" line into a part that starts with its Content-Disposition header
     * and ends with "\r\n--boundary". A line with fewer than two fields throws an index error
     * here, which the callers wrap.
     */
    private static String createFormDataPart(String line, String boundary) throws Exception {

        String[] bodyArray = line.split(",") ;
        String key = bodyArray[0].trim() ;
        String fileOrText = bodyArray[1].trim() ;

        // the value starts after the second comma, so it may contain commas itself
        int commaIndex ;
        String value ;
        commaIndex = StringUtil.ordinalIndexOf(line,",",2) ;
        value = line.substring(commaIndex + 1).trim();

        // All three fields are required. A kind other than "file" or "text" passes this check but
        // yields a part with only the Content-Disposition line.
        if (key.isEmpty() || fileOrText.isEmpty() || value.isEmpty())
            throw new IllegalArgumentException("key/file/text/value is empty") ;

        // The part is built one char a byte (ISO-8859-1): its text as UTF-8 bytes, a file's bytes as
        // they are.
        String multiformPart = new String(("Content-Disposition: form-data; name=\"" + key + "\"; ").getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1) ;
        if (fileOrText.equals("file"))
        {
            FilePath filePath ;
            try
            {
                // For "file", the value is resolved as an ORD to a station file path.
                filePath = BOrd.make(value).resolve().getFilePath() ;
            }
            catch (UnresolvedException e)
            {
                // Rethrown with a "File not found" prefix so the callers' IllegalArgumentException
                // names the missing file.
                throw new UnresolvedException("File not found: " + e.getMessage()) ;
            }

            File textFile = BFileSystem.INSTANCE.pathToLocalFile(filePath) ;
            // The extension is the text after the last '.', so "report.pdf" gives "pdf". A value
            // with no '.' gives the whole value, since lastIndexOf returns -1.
            String fileExt = value.trim().substring(value.lastIndexOf(".") + 1) ;

            byte[] fileContent = Files.readAllBytes(textFile.toPath());
            // The file's bytes go in unchanged, whatever its MIME type.
            String fileContentStr = new String(fileContent, StandardCharsets.ISO_8859_1);

            multiformPart += new String(("filename=\"" + textFile.getName() + "\"").getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1) + CRLF +
                    "Content-Type: " + BEmalyticsMimeTypes.getContentTypeString(fileExt) + CRLF +
                    CRLF + fileContentStr ;
        }
        else if (fileOrText.equals("text"))
        {
            // For "text", a blank line separates the header from the value's UTF-8 bytes, held one
            // char per byte.
            multiformPart += CRLF + CRLF + new String(value.getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1) ;
        }

        multiformPart += CRLF + "--" + boundary ;
        return multiformPart ;
    }

    /**
     * passwords and passwordNames are parallel arrays. Each %name% is replaced with the plaintext
     * of the password at the same index, so "Bearer %apiKey%" with a password named apiKey becomes
     * "Bearer " followed by that password. Matching is exact and case-sensitive.
     */
    public static String replacePlaceholderInString(String input, BEmalyticsRestClientPasswords passwordArray) {

        // Without dynamic password properties or any '%', the input is returned unchanged and no
        // password is read.
        if (passwordArray.getDynamicPropertiesArray().length != 0 && input.contains("%")) {

            BPassword[] passwords = passwordArray.getPasswords() ;
            String[] passwordNames = passwordArray.getPasswordNames() ;

            for (int index=0; index<passwords.length; ++index)
            {
                String pwName = passwordNames[index] ;
                // getValue on a BPassword is read inside doPrivileged so that the call runs with
                // this code's own permissions.
                String pw = AccessController.doPrivileged((PrivilegedAction<String>) passwords[index]::getValue) ;
                input = input.replace("%"+pwName+"%", pw) ;
            }
        }

        return input ;
    }

    /**
     * Replaces every %name% placeholder for a known password with the same fixed string and never
     * reads a password value.
     */
    public static String replacePlaceholderInString(String input, BEmalyticsRestClientPasswords passwordArray, String replaceWithStr) {

        if (passwordArray.getDynamicPropertiesArray().length != 0 && input.contains("%")) {

            String[] passwordNames = passwordArray.getPasswordNames() ;

            for (String pwName : passwordNames) {
                input = input.replace("%" + pwName + "%", replaceWithStr);
            }
        }

        return input ;
    }

    /**
     * Converts the properties into {name, value} rows with StringUtil and then replaces %name%
     * placeholders with password plaintext in every cell. The result can be passed to the
     * String[][] overloads of addHeaders and addQueryParameters.
     */
    public static String[][] replacePlaceholderInPropertyArray(Property[] prop, BEmalyticsRestClientPasswords passwordArray) {

        String[][] headerStr = StringUtil.convertTo2DStringArray(prop) ;

        // The '%' check runs over the whole converted array, so a placeholder in a name or a value
        // both count.
        if (passwordArray.getDynamicPropertiesArray().length != 0 && StringUtil.containsChar(headerStr, "%")) {

            BPassword[] passwords = passwordArray.getPasswords() ;
            String[] passwordNames = passwordArray.getPasswordNames() ;

            for (int index=0; index<passwords.length; ++index)
            {
                String pwName = passwordNames[index] ;
                String pw = AccessController.doPrivileged((PrivilegedAction<String>) passwords[index]::getValue) ;
                headerStr = StringUtil.replaceIn2DArray(headerStr, "%"+pwName+"%", pw) ;
            }
        }

        return headerStr ;
    }

    /**
     * Like the overload above, but every placeholder gets replaceWithStr instead of a password
     * value.
     */
    public static String[][] replacePlaceholderInPropertyArray(Property[] prop, BEmalyticsRestClientPasswords passwordArray, String replaceWithStr) {

        String[][] headerStr = StringUtil.convertTo2DStringArray(prop) ;

        if (passwordArray.getDynamicPropertiesArray().length != 0 && StringUtil.containsChar(headerStr, "%")) {

            String[] passwordNames = passwordArray.getPasswordNames() ;

            for (String pwName : passwordNames) {
                headerStr = StringUtil.replaceIn2DArray(headerStr, "%" + pwName + "%", replaceWithStr);
            }
        }

        return headerStr ;
    }

    /**
     * Add authorization to the http request. Determines what authorization type is used and adds the necessary
     * parameters (headers, body) for it.
     * @param request The http request.
     * @param network The network extension.
     * @param device The device extension.
     * @param requestData The relation object.
     * @param pointDisplayName The display name of the point extension.
     * @throws Exception In case of errors.
     */
    public static void addAuthorization(NHttpsRequest request, BEmalyticsRestClientNetwork network, BEmalyticsRestClientDevice device, BEmalyticsRestClientRequest requestData, String pointDisplayName) throws Exception {

        // Only the device's authorization component is used. A null or disabled component leaves
        // the request unchanged.
        BEmalyticsRestClientAuth auth = device.getAuthorization() ;

        if (auth != null && auth.getEnabled()) {

            if (auth instanceof BEmalyticsRestClientTokenAuth) {

                BPassword token = null;
                BEmalyticsRestClientTokenAuth authComp = (BEmalyticsRestClientTokenAuth) auth ;
                BEmalyticsRestClientTokenAuth.TokenState tokenState = authComp.getTokenState();

                // NO_TOKEN fetches a token synchronously. If the fetch fails, the state is set
                // back to NO_TOKEN and token stays null, so the next call tries again.
                if (tokenState == BEmalyticsRestClientTokenAuth.TokenState.NO_TOKEN) {

                    try {
                        // get the access token
                        token = authComp.getTokenSync();
                    } catch (Exception e) {
                        // The stack trace is printed only when FINEST logging is on. Otherwise the
                        // failure shows only as the OAuth2 log entry below or as a missing token.
                        if (network.getLogger().isLoggable(Level.FINEST))
                            e.printStackTrace();

                        authComp.setTokenState(BEmalyticsRestClientTokenAuth.TokenState.NO_TOKEN);
                    }
                }
                else if(authComp.getHasExpiresIn() && authComp.hasExpired()) {
                    // An expired token is fetched again synchronously. Unlike the NO_TOKEN branch,
                    // exceptions from this fetch reach the caller.
                    authComp.setTokenState(BEmalyticsRestClientTokenAuth.TokenState.NO_TOKEN);

                    // get the new token - synchron
                    token = authComp.getTokenSync();
                }
                else {
                    token = authComp.getAccessToken() ;
                }

                // The token fetched above is used only for OAuth2 password auth. Generic token
                // auth adds its own headers and body from getAuthHeaderStr and getAuthBody
                // instead.
                if (authComp instanceof BEmalyticsRestClientOAuth2Password) {
                    if (token != null)
                        request.addOAuth2Password(AccessController.doPrivileged((PrivilegedAction<String>) token::getValue));
                    else
                        network.getLogger().log(Level.SEVERE, "{0}: {1}: failed to add OAuth2 token", new Object[]{device.getDisplayName(null), pointDisplayName});
                } else if (authComp instanceof BEmalyticsRestClientGenericTokenAuth) {

                    String[][] authHeaderStr = ((BEmalyticsRestClientGenericTokenAuth) authComp).getAuthHeaderStr();
                    String authBody = ((BEmalyticsRestClientGenericTokenAuth) authComp).getAuthBody();

                    // Header rows are paired by index with the auth component's header properties
                    // for the String type check.
                    addHeaders(request, ((BEmalyticsRestClientGenericTokenAuth) authComp).getAuthorization().getHeaders().getDynamicPropertiesArray(), authHeaderStr);

                    if (!authBody.trim().isEmpty()) {
                        BEmalyticsRestBodyEnum authBodyType = ((BEmalyticsRestClientGenericTokenAuth) authComp).getAuthorization().getBodyType();
                        // A body type mismatch is only logged. The auth body is still merged using
                        // the authorization's own type, which addToBody then applies to the
                        // existing data.
                        if (authBodyType != requestData.getBodyType()) {
                            network.getLogger().log(Level.SEVERE, "{0}: {1}: http request body types in proxy ext and authorization component are not the same", new Object[]{device.getDisplayName(null), pointDisplayName});
                        }
                        addToBody(request, authBody, authBodyType);
                    }
                }


            } else if (auth instanceof BEmalyticsRestClientBasicAuth) {
                BEmalyticsRestClientBasicAuth authComp = (BEmalyticsRestClientBasicAuth) auth;
                try {
                    // add authorization properties to the header
                    String pwd = AccessController.doPrivileged((PrivilegedAction<String>) authComp.getPassword()::getValue);
                    request.addBasicAuthorization(authComp.getUsername(), pwd);
                } catch (AccessControlException ace) {
                    network.getLogger().log(Level.SEVERE, "{0}: {1}: failed to add basic authorization, {2}", new Object[]{device.getDisplayName(null), pointDisplayName, ace.getMessage()});
                    if (network.getLogger().isLoggable(Level.FINEST))
                        ace.printStackTrace();
                }
            } else if (auth instanceof BEmalyticsRestClientStaticAuth) {

                BEmalyticsRestClientStaticAuth authComp = (BEmalyticsRestClientStaticAuth) auth;

                String[][] authHeaderStr = authComp.getAuthHeaderStr();
                String authBody = authComp.getAuthBody();

                // Static auth adds its configured headers and optional body just like generic
                // token auth, but without any token state.
                addHeaders(request, ((BEmalyticsRestClientStaticAuth) auth).getAuthorization().getHeaders().getDynamicPropertiesArray(), authHeaderStr);

                if (!authBody.trim().isEmpty()) {
                    BEmalyticsRestBodyEnum authBodyType = authComp.getAuthorization().getBodyType() ;
                    if (authBodyType != requestData.getBodyType())
                    {
                        network.getLogger().log(Level.SEVERE, "{0}: {1}: http request body types in proxy ext and authorization component are not the same", new Object[] {device.getDisplayName(null), pointDisplayName}) ;
                    }
                    addToBody(request, authBody, authBodyType);
                }
            }
        }
    }

    /**
     * Mirrors addAuthorization without fetching tokens or reading passwords. OAuth2 gets "***" or
     * "token is <null>", basic auth gets the username with "***", and generic and static auth use
     * their *Fake header and body getters. Body type mismatches are not logged here.
     */
    public static void addAuthorizationFake(NHttpsRequest request, BEmalyticsRestClientAuth authComp) throws Exception {
    
        if (authComp != null && authComp.getEnabled())
        {
            if (authComp instanceof BEmalyticsRestClientTokenAuth)
            {
                BPassword token = ((BEmalyticsRestClientTokenAuth) authComp).getAccessToken() ;

                if (authComp instanceof BEmalyticsRestClientOAuth2Password)
                {
                    if (token == null)
                        request.addOAuth2Password("token is <null>");
                    else
                        request.addOAuth2Password("***") ;
                }
                else if(authComp instanceof BEmalyticsRestClientGenericTokenAuth)
                {
                    String[][] authHeaderStr = ((BEmalyticsRestClientGenericTokenAuth) authComp).getAuthHeaderStrFake();
                    String authBody = ((BEmalyticsRestClientGenericTokenAuth) authComp).getAuthBodyFake();

                    addHeaders(request, ((BEmalyticsRestClientGenericTokenAuth) authComp).getAuthorization().getHeaders().getDynamicPropertiesArray(), authHeaderStr);

                    if (!authBody.trim().isEmpty())
                    {
                        BEmalyticsRestBodyEnum authBodyType = ((BEmalyticsRestClientGenericTokenAuth) authComp).getAuthorization().getBodyType() ;
                        addToBody(request, authBody, authBodyType);
                    }
                }
            }
            else if(authComp instanceof BEmalyticsRestClientBasicAuth)
            {
                String username = ((BEmalyticsRestClientBasicAuth) authComp).getUsername() ;
                request.addBasicAuthorization(username, "***");
            }
            else if(authComp instanceof BEmalyticsRestClientStaticAuth)
            {
                String[][] authHeaderStr = ((BEmalyticsRestClientStaticAuth) authComp).getAuthHeaderStrFake();
                String authBody = ((BEmalyticsRestClientStaticAuth) authComp).getAuthBodyFake();

                addHeaders(request, ((BEmalyticsRestClientStaticAuth) authComp).getAuthorization().getHeaders().getDynamicPropertiesArray(), authHeaderStr);

                if (!authBody.trim().isEmpty())
                {
                    BEmalyticsRestBodyEnum authBodyType = ((BEmalyticsRestClientStaticAuth) authComp).getAuthorization().getBodyType() ;
                    addToBody(request, authBody, authBodyType);
                }
            }
        }
    }

    /**
     * Only generic token and static auth carry query parameters. Any other type, or null, returns
     * urlPath unchanged because instanceof is false. isFake chooses the *Fake parameter strings.
     */
    public static String addQueryParametersFromAuth(String urlPath, BEmalyticsRestClientAuth authComp, boolean isFake)
    {
        if(isFake)
        {
            if (authComp instanceof BEmalyticsRestClientGenericTokenAuth)
            {
                urlPath = addQueryParameters(urlPath, ((BEmalyticsRestClientGenericTokenAuth) authComp).getAuthorization().getQueryParameters().getDynamicPropertiesArray(), ((BEmalyticsRestClientGenericTokenAuth) authComp).getAuthQueryParamStrFake());
            }
            else if (authComp instanceof BEmalyticsRestClientStaticAuth)
            {
                urlPath = addQueryParameters(urlPath, ((BEmalyticsRestClientStaticAuth) authComp).getAuthorization().getQueryParameters().getDynamicPropertiesArray(), ((BEmalyticsRestClientStaticAuth) authComp).getAuthQueryParamStrFake());
            }

        }
        else
        {
            if (authComp instanceof BEmalyticsRestClientGenericTokenAuth)
            {
                urlPath = addQueryParameters(urlPath, ((BEmalyticsRestClientGenericTokenAuth) authComp).getAuthorization().getQueryParameters().getDynamicPropertiesArray(), ((BEmalyticsRestClientGenericTokenAuth) authComp).getAuthQueryParamStr());
            }
            else if (authComp instanceof BEmalyticsRestClientStaticAuth)
            {
                urlPath = addQueryParameters(urlPath, ((BEmalyticsRestClientStaticAuth) authComp).getAuthorization().getQueryParameters().getDynamicPropertiesArray(), ((BEmalyticsRestClientStaticAuth) authComp).getAuthQueryParamStr());
            }
        }

        return urlPath ;
    }

    public static NHttpsRequest createFakeRestCall(String urlPath, BEmalyticsRestClientRequest httpRequest, BEmalyticsRestClientAuth authComp) throws Exception {
        return createFakeRestCall(urlPath, httpRequest, null, authComp) ;
    }

    /**
     * Steps run in this order: auth query parameters, request creation, headers, body, then auth.
     * addBody must come before addAuthorizationFake, because addToBody merges the auth body into
     * the data already set.
     */
    public static NHttpsRequest createFakeRestCall(String urlPath, BEmalyticsRestClientRequest httpRequest, String writeValue, BEmalyticsRestClientAuth authComp) throws Exception {

        String urlPathFake = addQueryParametersFromAuth(urlPath, authComp, true) ;

        // create the request object
        NHttpsRequest requestFake = createHttpsRequest(urlPathFake, httpRequest.getHttpMethod().getString()) ;

        BEmalyticsRestClientHeaders headers = httpRequest.getHeaders() ;
        Property[] headerProp = headers.getDynamicPropertiesArray() ;
        // Request headers use the properties' default values directly, with no password
        // placeholder substitution.
        addHeaders(requestFake, headerProp) ;

        String body = httpRequest.getBody() ;
        if (writeValue != null)
        {
            // Only the %writeValue% placeholder is filled. Other placeholders stay in the body as
            // written.
            body = body.replace("%writeValue%", writeValue) ;
        }

        addBody(requestFake, body, httpRequest.getBodyType()) ;

        if(authComp != null)
            addAuthorizationFake(requestFake, authComp) ;

        return requestFake ;
    }
}
