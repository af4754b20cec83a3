package com.norlaria.emalyticsWeb;

import com.tridium.authn.BDigestAuthenticationScheme;
import com.tridium.web.CookieUtil;

import java.io.IOException;
import java.io.PrintWriter;

import javax.baja.authn.BAuthenticationScheme;
import javax.baja.file.BIFile;
import javax.baja.naming.BOrd;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUserService;
import javax.baja.web.BLoginTemplate;
import javax.baja.web.BWebService;
import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <code>BEmalyticsCustom</code> represents the login template for emalytics.
 * The methods of this class defer to methods on <code>BEmalyticsLoginTemplate</code>.
 */
public class BEmalyticsCustom extends BLoginTemplate {

    public static final BEmalyticsCustom INSTANCE = new BEmalyticsCustom();
    // Type
    public static final Type TYPE = Sys.loadType(BEmalyticsCustom.class);

    @Override
    public Type getType() { return TYPE; }


    @Override
    public void write(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        // A request without j_username gets the login page. A request with one gets a plain-text
        // reply of either "isDAS=true" or "isDAS=false".
        String missEr = request.getParameter("j_username"); //check for a requested username
        String buildHTML = "";
        if(missEr == null){ // No username; sending login page
            BIFile html = (BIFile) BOrd.make("module://emalyticsWeb/rc/index.hbs").get();

            // Each cookie is reissued empty with 0 as the last argument, so the fresh login page
            // starts without leftover SSO scheme, failure or user id state.
            Cookie c = CookieUtil.createCookie("niagara_current_sso_scheme", "", 0);
            response.addCookie(c);

            c = CookieUtil.createCookie("niagara_failure_cause", "", 0);
            response.addCookie(c);

            c = CookieUtil.createCookie("niagara_failure_info", "", 0);
            response.addCookie(c);

            c = CookieUtil.createCookie("niagara_userid", "", 0);
            response.addCookie(c);

            // niagara_origin_uri is kept only when the web service has a redirectToPath slot that
            // is not BOrd.NULL and whose boolean is true. In every other case it is cleared.
            if(!hasOrdSlot("redirectToPath")) {
                c = CookieUtil.createCookie("niagara_origin_uri", "", 0);
                response.addCookie(c);
            } else if(!((BBoolean)getSlot("redirectToPath")).getBoolean()) { //redirectToPath = False
                c = CookieUtil.createCookie("niagara_origin_uri", "", 0);
                response.addCookie(c);
            }

            // writeTemplate serves an image instead when the request carries an image parameter.
            BEmalyticsLoginTemplate.writeTemplate(html, request, response);
            return;
        }

        // Tell the client whether the user authenticates with the digest scheme
        BUserService userService = (BUserService) Sys.getService(BUserService.TYPE);
        BAuthenticationScheme userScheme = userService.getAuthenticationSchemeForUser(missEr);

        buildHTML = "isDAS=false";
        // Only the digest scheme type gives true. Other schemes keep the default false.
        if(userScheme.getType().equals(BDigestAuthenticationScheme.TYPE) ){
            buildHTML = "isDAS=true";
        }

        PrintWriter out= response.getWriter();
        out.write(buildHTML);
        out.close();
    }

   @Override
    public BOrd resourceToOrd(String resource) {
        return BEmalyticsLoginTemplate.resourceToOrd(resource);
    }

    /**
     * Returns true if the specified property exists as an OrdSlot.
     */
    private static boolean hasOrdSlot(String propertyName) {
        BValue slot = getSlot(propertyName);
        // Any value that is present counts, whatever its type, unless it is BOrd.NULL.
        return slot != null && slot != BOrd.NULL;
    }

    /**
     * Returns true if the specified property exists.
     */
    private static boolean hasSlot(String propertyName, boolean allowEmptyString) {
        BValue slot = getSlot(propertyName);
        boolean hasSlot = slot != null;

        if (allowEmptyString) {
            return hasSlot;
        }

        if (!hasSlot) {
            return false;
        }

        return slot != BOrd.NULL && !(slot.toString().trim().equals(""));
    }

    /**
     * Returns true if the specified property exists, allowing an empty string.
     */
    private static boolean hasSlot(String propertyName) {
        return hasSlot(propertyName, true);
    }


    /**
     * Returns the property with the name <code>propertyName</code>, returning
     * <code>null</code> if the property is not found.
     */
    private static BValue getSlot(String propertyName) {
        // Slots are read from the BWebService, not from this template, and the service is looked
        // up on every call.
        BWebService s = (BWebService) Sys.getService(BWebService.TYPE);

        return s.get(propertyName);
    }
}
