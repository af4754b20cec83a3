/*
 * Renders a login page from a Handlebars template and serves the login page's configured images.
 * writeTemplate first checks for an "image" request parameter and, if present, streams the web
 * service property of that name through writeImage and writeFile; otherwise it reads the template
 * as UTF-8, compiles it with the conditional helpers and applies it to the model built by
 * parameterMap. That model combines session attributes (username, forceReset, passwordExpires,
 * networkUser, resetError), the station display name, the SSO schemes of the authentication
 * service, emalyticsWeb lexicon strings and flags for web service properties. Every method is
 * static and keeps no state between calls, and each property lookup goes through getSlot, which
 * fetches the BWebService again on each call.
 */
package com.norlaria.emalyticsWeb;

import com.github.jknack.handlebars.Context;
import com.github.jknack.handlebars.Handlebars;
import com.github.jknack.handlebars.Template;
import com.github.jknack.handlebars.context.MapValueResolver;
import com.github.jknack.handlebars.helper.ConditionalHelpers;
import com.tridium.authn.BAuthenticationService;
import com.tridium.user.BGlobalPasswordConfiguration;
import com.tridium.web.session.NiagaraWebSession;
import com.tridium.web.session.WebSessionUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.baja.authn.BAuthenticationScheme;
import javax.baja.authn.BPasswordAuthenticationScheme;
import javax.baja.authn.BSSOAuthenticationScheme;
import javax.baja.file.BIFile;
import javax.baja.naming.BOrd;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BValue;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Sys;
import javax.baja.user.BPasswordStrength;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;
import javax.baja.util.Lexicon;
import javax.baja.web.BWebService;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <code>BEmalyticsLoginTemplate</code> represents the login template for emalytics.
 */

public class BEmalyticsLoginTemplate
{
    /**
     * Called once per page request with the template file to render; the response writer is closed
     * afterwards, so nothing else can be written to this response.
     */
    public static void writeTemplate(BIFile html, HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException
    {

        // An "image" parameter switches the request to image serving before the template is read,
        // so the login URL also serves its logo, background and favicon.
        if (request.getParameter("image") != null)
        {
            writeImage(request, response);
            return;
        }
        InputStream iStream = html.getInputStream();
        InputStreamReader iSReader = new InputStreamReader(iStream, "UTF8");
        BufferedReader readerBuf = new BufferedReader(iSReader);
        StringBuffer writeString = new StringBuffer();
        String line = "";
        while ((line = readerBuf.readLine()) != null)
        {
            // readLine strips line terminators, so a newline is appended again to keep the
            // template's lines apart; CRLF endings come out as LF.
            writeString.append(line + "\n");
        }
        readerBuf.close();
        iSReader.close();
        iStream.close();

        Handlebars hb = new Handlebars();

        // Each ConditionalHelpers constant is registered under its enum constant name, so the
        // template can use those names as block helpers.
        ConditionalHelpers[] con = ConditionalHelpers.values();
        for (int i = 0; i < con.length; i++)
        {
            ConditionalHelpers item = con[i];
            hb.registerHelper(item.name(), item);
        }

        // MapValueResolver lets template expressions resolve keys of the map from parameterMap,
        // including keys inside the nested passwordResetObj and passwordExpireObj maps.
        Context hbContext =
            Context.newBuilder(parameterMap(request)).resolver(MapValueResolver.INSTANCE).build();
        Template t = hb.compileInline(writeString.toString());
        String toSend = t.apply(hbContext);

        PrintWriter out = response.getWriter();
        out.write(toSend);
        out.close();
    }

    /**
     * Builds the template model: flat lexicon strings under fixed keys, boolean flags for the
     * template's conditional blocks, and nested objects only when their flag is true.
     */
    private static Map<String, Object> parameterMap(HttpServletRequest request)
    {
        Lexicon lexEmaWeb = Lexicon.make("emalyticsWeb", request.getLocale());

        // A context with no user and the request's language tag, used here only to localize the
        // station display name.
        javax.baja.sys.Context ctx = new BasicContext((BUser) null, request.getLocale().toLanguageTag());
        // May be null when the session holds no username; both the reset and expire checks then
        // return false, so neither password block appears.
        String username = getRequestedUsername(request);
        Map<String, Object> map = new HashMap();

        map.put("title", getTitle(ctx));
        map.put("hasError", hasLoginError(request));

        // The nested reset object is added only when this flag is true, so PasswordResetObj is
        // never called without a forced reset.
        boolean passReset = hasPasswordReset(username, request);
        map.put("hasPasswordReset", passReset);
        if (passReset)
        {
            map.put("passwordResetObj", PasswordResetObj(request));
        }

        // Evaluated independently of passReset, but hasPasswordExpire itself returns false
        // whenever forceReset is set, so at most one of the two password blocks is shown.
        boolean passExp = hasPasswordExpire(username, request);
        map.put("hasPasswordExpire", passExp);
        if (passExp)
        {
            map.put("passwordExpireObj", PasswordExpireObj(request));
        }

        // Prep data for handlebars multi SSO button loop
        List<Object> ssoSchemes = getSsoSchemes();
        // getSsoSchemes returns a new list in every case, so the size check is what sets the flag;
        // an empty list hides the SSO buttons.
        boolean hasSSOSchemes = (ssoSchemes != null && ssoSchemes.size() > 0);
        map.put("ssoSchemes", ssoSchemes);
        map.put("hasSsoSchemes", hasSSOSchemes);
        map.put("ssoRemember", lexEmaWeb.getHtmlSafe("login.sso.remember"));

        // Prep data for handlebars translations usage
        map.put("loginTitle", lexEmaWeb.getHtmlSafe("login.title"));
        map.put("loginUsername", lexEmaWeb.getHtmlSafe("login.username"));
        map.put("loginPassword", lexEmaWeb.getHtmlSafe("login.password"));
        map.put("loginButton", lexEmaWeb.getHtmlSafe("login.button"));
        map.put("loginAutoButton", lexEmaWeb.getHtmlSafe("login.auto.button"));
        map.put("loginSettings", lexEmaWeb.getHtmlSafe("login.settings"));
        map.put("loginFailed", lexEmaWeb.getHtmlSafe("login.failed"));

        map.put("loginEulaPreText", lexEmaWeb.getHtmlSafe("login.eula.preText"));
        map.put("loginEulaLinkTitle", lexEmaWeb.getHtmlSafe("login.eula.eulaLinkTitle"));
        map.put("loginEulaLinkSubText", lexEmaWeb.getHtmlSafe("login.eula.linkSubText"));
        map.put("loginEulaThirdPartyLicensesLinkTitle", lexEmaWeb.getHtmlSafe("login.eula.thirdPartyLicensesLinkTitle"));

        map.put("loginAutoTitle", lexEmaWeb.getHtmlSafe("login.auto.title"));
        map.put("loginAutoDescription", lexEmaWeb.getHtmlSafe("login.auto.description"));
        map.put("loginAutoTime", lexEmaWeb.getHtmlSafe("login.auto.time"));
        map.put("loginAutoSave", lexEmaWeb.getHtmlSafe("login.auto.save"));
        map.put("loginAutoDelete", lexEmaWeb.getHtmlSafe("login.auto.delete"));
        map.put("loginAutoBack", lexEmaWeb.getHtmlSafe("login.auto.back"));
        map.put("loginAutoTimer", lexEmaWeb.getHtmlSafe("login.auto.timer"));
        map.put("loginAutoUser", lexEmaWeb.getHtmlSafe("login.auto.user"));

        // Flags for the handlebars #if blocks, set when the web service slot exists

        map.put("hasLogo", hasOrdSlot("logo"));

        map.put("hasBackground", hasOrdSlot("background"));

        map.put("hasFavicon", hasOrdSlot("favicon"));

        // The colour value is added only when the property is present, so the template must test
        // hasButtonColor before using buttonColor.
        if (hasOrdSlot("buttonColor"))
        {
            map.put("hasButtonColor", true);
            // The slot value's string form is passed to the template unchanged.
            map.put("buttonColor", getSlot("buttonColor").toString());
        }
        else
        {
            map.put("hasButtonColor", false);
        }
        return map;
    }

    /**
     * Returns one map per SSO scheme, keeping the order of getSupportedSchemes; password and other
     * non-SSO schemes are skipped.
     */
    private static List<Object> getSsoSchemes()
    {
        BAuthenticationService authnService = (BAuthenticationService) Sys.getService(BAuthenticationService.TYPE);

        List<Object> ssoButtonsList = new ArrayList<>();
        for (BAuthenticationScheme scheme : authnService.getSupportedSchemes())
        {
            if (scheme instanceof BSSOAuthenticationScheme)
            {
                BSSOAuthenticationScheme ssoScheme = (BSSOAuthenticationScheme) scheme;
                Map<String, String> ssoButtonMap = new HashMap<>();
                ssoButtonMap.put("loginButtonText", ssoScheme.getLoginButtonText());
                // The scheme name becomes the ssoId the template attaches to each button; the
                // button label comes from the scheme's own login text.
                ssoButtonMap.put("ssoId", ssoScheme.getName());
                ssoButtonsList.add(ssoButtonMap);
            }
        }
        return ssoButtonsList;
    }

    private static String getRequestedUsername(HttpServletRequest request)
    {
        return (String) WebSessionUtil.getSession(request).getAttribute("username");
    }

    /**
     * True only when a username is known, a session already exists, and its forceReset attribute
     * is Boolean true; a missing attribute counts as false.
     */
    private static Boolean hasPasswordReset(String username, HttpServletRequest request)
    {
        if (username != null)
        {
            NiagaraWebSession session = WebSessionUtil.getSession(request, false);
            Boolean b = session == null ? null : (Boolean) session.getAttribute("forceReset");
            return b != null && b;
        }
        else
        {
            return false;
        }
    }

    /**
     * A forced reset takes priority: with forceReset true this returns false even if
     * passwordExpires is set. Otherwise it is true only when a passwordExpires value exists in the
     * session.
     */
    private static Boolean hasPasswordExpire(String username, HttpServletRequest request)
    {
        if (username != null)
        {
            NiagaraWebSession session = WebSessionUtil.getSession(request, false);
            Boolean b = session == null ? null : (Boolean) session.getAttribute("forceReset");
            if (b != null && b)
            {
                return false;
            }
            else
            {
                Long expTime = session == null ? null : (Long) session.getAttribute("passwordExpires");
                if (expTime != null)
                {
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * Falls back to an empty string so the title key always holds a String.
     */
    private static String getTitle(javax.baja.sys.Context ctx)
    {
        String title = Sys.getStation().getStationDisplayName(ctx);
        if (title == null)
        {
            title = "";
        }
        return title;
    }

    /**
     * Example: "?auth=fail" gives true; "?auth=FAIL", any other value, or no parameter gives
     * false.
     */
    private static boolean hasLoginError(HttpServletRequest request)
    {
        String param = request.getParameter("auth");
        return param != null && param.equals("fail");
    }

    /*
     * Creates the map for the handlebars password reset block
     */
    private static Object PasswordResetObj(HttpServletRequest request)
    {
        // When the session has no resetError, String.valueOf below turns the null into the
        // four-character string "null".
        Object message = WebSessionUtil.getSession(request).getAttribute("resetError");
        String username = getRequestedUsername(request);
        BUserService userService = (BUserService) Sys.getService(BUserService.TYPE);
        // The cast on the next line requires the requested user's scheme to be a password
        // authentication scheme, because the strength rules come from its global password
        // configuration.
        BAuthenticationScheme scheme = userService.getAuthenticationSchemeForUser(username);
        BGlobalPasswordConfiguration passwordConfig =
            ((BPasswordAuthenticationScheme) scheme).getGlobalPasswordConfiguration();
        BPasswordStrength strength = passwordConfig.getPasswordStrength();
        Lexicon lexEmaWeb = Lexicon.make("emalyticsWeb", request.getLocale());

        Map<String, Object> map = new HashMap();

        map.put("resetTitle", lexEmaWeb.getHtmlSafe("login.password.reset"));
        map.put("resetMessage", lexEmaWeb.getHtmlSafe("login.password.reset.details"));
        // Each rule message is filled in with its minimum from the configured password strength,
        // turned into a string by appending "".
        map.put("strength", lexEmaWeb.getHtmlSafeText("user.password.notStrong"));
        map.put("length", lexEmaWeb.getHtmlSafeText("user.password.notLongEnough",
            new Object[] { strength.getMinimumLength() + "" }));
        map.put("digits", lexEmaWeb.getHtmlSafeText("user.password.notEnoughDigits",
            new Object[] { strength.getMinimumDigits() + "" }));
        map.put("lower", lexEmaWeb.getHtmlSafeText("user.password.notEnoughLowerCase",
            new Object[] { strength.getMinimumLowerCase() + "" }));
        map.put("upper", lexEmaWeb.getHtmlSafeText("user.password.notEnoughUpperCase",
            new Object[] { strength.getMinimumUpperCase() + "" }));
        map.put("special", lexEmaWeb.getHtmlSafeText("user.password.notEnoughSpecial",
            new Object[] { strength.getMinimumSpecial() + "" }));
        map.put("resetError", String.valueOf(message));
        // Hand-built JSON of the same five minimums. Example: length 8, digits 1, special 0, lower
        // 1, upper 1 gives
        // {"minimumDigits":1,"minimumLength":8,"minimumSpecial":0,"minimumLowerCase":1,"minimumUpperCase":1}.
        map.put("pwdStrength", "{\"minimumDigits\":" + strength.getMinimumDigits() + ",\"minimumLength\":"
            + strength.getMinimumLength() + ",\"minimumSpecial\":" + strength.getMinimumSpecial()
            + ",\"minimumLowerCase\":" + strength.getMinimumLowerCase() + ",\"minimumUpperCase\":"
            + strength.getMinimumUpperCase() + "}");
        map.put("passwordNew", lexEmaWeb.getHtmlSafe("login.password.new"));
        map.put("passwordNewRetype", lexEmaWeb.getHtmlSafe("login.password.new.retype"));

        return map;
    }

    /**
     * Reached from parameterMap only after hasPasswordExpire returned true, which means a session
     * existed and held a passwordExpires value at that moment.
     */
    private static Object PasswordExpireObj(HttpServletRequest request)
    {
        NiagaraWebSession session = WebSessionUtil.getSession(request, false);
        Long expTime = session == null ? null : (Long) session.getAttribute("passwordExpires");
        Lexicon lexEmaWeb = Lexicon.make("emalyticsWeb", request.getLocale());
        // The stored expiry value is converted to a BAbsTime so the lexicon message can show it as
        // a time.
        BAbsTime exp = BAbsTime.make(expTime);

        Map<String, String> map = new HashMap();

        String passExpMessage = null;
        map.put("passExpTitle", lexEmaWeb.getHtmlSafe("fox.login.password.expirationTitle"));

        // Network users get a message with a single ok button; every other user gets the local
        // message with yes and no buttons.
        Boolean networkuser = (Boolean) session.getAttribute("networkUser");
        if (networkuser != null && networkuser)
        {
            passExpMessage = lexEmaWeb.getHtmlSafeText("fox.network.user.password.expiring", new Object[] { (exp) });
            map.put("passExpMessage", passExpMessage);

            map.put("ok", lexEmaWeb.getHtmlSafe("fox.login.passwordResetMessage.dialog.ok"));
        }
        else
        {

            passExpMessage = lexEmaWeb.getHtmlSafeText("fox.user.password.expiring", new Object[] { (exp) });
            map.put("passExpMessage", passExpMessage);

            map.put("no", lexEmaWeb.getHtmlSafe("fox.login.passwordResetMessage.dialog.No"));
            map.put("yes", lexEmaWeb.getHtmlSafe("fox.login.passwordResetMessage.dialog.Yes"));
        }

        return map;
    }


    /**
     * Creates the ord of a resource in the rc folder of this module.
     */
    public static BOrd resourceToOrd(String fileName)
    {
        return BOrd.make("module://emalyticsWeb/rc" + fileName);
    }

    /**
     * Serves the image for "?image=logo", "?image=background" or "?image=favicon" by reading that
     * web service property as an ord; every other case ends in a 404 text response.
     */
    private static void writeImage(HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException
    {
        String propName = request.getParameter("image");

        // The name check limits this handler to the three image properties; for example
        // "?image=buttonColor" fails here and gets a 404.
        if (propName != null && isImageSlot(propName))
        {
            BValue value = getSlot(propName);
            if (value != null)
            {
                // The property's string form is parsed as an ord, so the property must hold a file
                // ord.
                BOrd o = BOrd.make(value.toString());

                if (o != null && o != BOrd.NULL)
                {
                    // The ord is normalized before it is resolved, and the result is cast to
                    // BIFile for streaming.
                    o = o.normalize();
                    BIFile file = (BIFile) o.get();
                    writeFile(file, request, response);
                    return;
                }
            }
        }
        response.setStatus(HttpServletResponse.SC_NOT_FOUND);
        response.getWriter().write("Error 404: Not found");
    }

    /**
     * Returns true if the property is one of the images shown on the login page.
     */
    private static boolean isImageSlot(String propertyName)
    {
        // Exact, case-sensitive matches on the three names.
        return propertyName.equals("logo") || propertyName.equals("background") || propertyName.equals("favicon");
    }

    /**
     * Reads the file and writes it back to response.
     */
    private static void writeFile(BIFile file, HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException
    {
        // A null file produces the same 404 text as an unknown image name.
        if (file == null)
        {
            response.setStatus(HttpServletResponse.SC_NOT_FOUND);
            response.getWriter().write("Error 404: Not found");
        }
        else
        {
            InputStream inputStream = file.getInputStream();
            OutputStream outputStream = response.getOutputStream();

            // Content type and length come from the file itself and are set before any bytes are
            // written.
            response.setContentType(file.getMimeType());
            response.setContentLength((int) file.getSize());

            // Copies in 1024-byte chunks; only the count bytes actually read from each chunk are
            // written.
            byte[] buf = new byte[1024];
            int count = 0;

            // read returns -1 at end of stream; a read of 0 bytes writes nothing and the loop
            // continues.
            while ((count = inputStream.read(buf)) >= 0)
            {
                outputStream.write(buf, 0, count);
            }
            outputStream.close();
            inputStream.close();
        }
    }

    /**
     * Returns true if the specified property exists as an OrdSlot.
     */
    private static boolean hasOrdSlot(String propertyName)
    {
        // Compares against BOrd.NULL by reference, so a property holding that exact constant
        // counts as absent, just like a missing one.
        BValue slot = getSlot(propertyName);
        return slot != null && slot != BOrd.NULL;
    }

    /**
     * Returns true if the specified property exists.
     */
    private static boolean hasSlot(String propertyName, boolean allowEmptyString)
    {
        // With allowEmptyString true this is a plain existence test; with false, a property that
        // is BOrd.NULL or whose string form is blank after trimming counts as absent.
        BValue slot = getSlot(propertyName);
        boolean hasSlot = slot != null;

        if (allowEmptyString)
        {
            return hasSlot;
        }

        if (!hasSlot)
        {
            return false;
        }

        return slot != BOrd.NULL && !(slot.toString().trim().equals(""));
    }

    /**
     * Returns true if the specified property exists, allowing an empty string.
     */
    private static boolean hasSlot(String propertyName)
    {
        // Example: a property whose value prints as "  " gives true here, while hasSlot(name,
        // false) gives false for it.
        return hasSlot(propertyName, true);
    }

    /**
     * Returns the property with the name <code>propertyName</code>, returning
     * <code>null</code> if the property is not found.
     */
    private static BValue getSlot(String propertyName)
    {
        // The web service is looked up again on every call, so property changes made while the
        // station runs show up on the next request.
        BWebService s = (BWebService) Sys.getService(BWebService.TYPE);

        return s.get(propertyName);
    }
}
