package com.dalnono.utilities;

import com.dalnono.entities.EnvironmentObject;
import com.microsoft.identity.client.IAuthenticationResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The cloud sign-in (Azure AD B2C) tenant settings: web API URLs, authorities, client IDs,
 * policies and scopes, and the token of the current sign-in. The values are the tenant's
 * registration; these are placeholders of the same shape.
 */
public class B2CConfiguration {

    // The result of the last successful cloud sign-in; null when signed out.
    public static IAuthenticationResult CURRENT_RESULT;

    public static final String TENANT = "VendorB2C.example";
    public static final String EMAIL_SIGNIN_POLICY = "B2C_1_SignIn";
    public static final String PASSWORD_RESET_POLICY = "B2C_1_PasswordReset";
    public static final String ALMOST_DONE_POLICY = "B2C_1_AlmostDone";

    // webAPI_* are the cloud hosts of ApiInterface's endpoint list; a typed URL equal to one is a cloud
    // environment.
    public static final Map<String, String> b2cConfig;
    static {
        Map<String, String> config = new HashMap<>();
        config.put("webAPI_prod", "https://api.wms-vendor.example");
        config.put("webAPI_qa", "https://qa-api.wms-vendor.example");
        config.put("authority_prod", "https://login.vendor.example/tfp/" + TENANT + "/");
        config.put("authority_qa", "https://login.vendor.example/tfp/" + TENANT + "/");
        config.put("clientId_prod", "CLIENT_ID_PLACEHOLDER");
        config.put("clientId_qa", "CLIENT_ID_PLACEHOLDER");
        config.put("scope", "https://" + TENANT + "/api/user_impersonation");
        b2cConfig = Collections.unmodifiableMap(config);
    }

    /**
     * The authority of the current build type (QA or PROD) for the given policy.
     */
    public static String getAuthorityFromPolicyName(String policyName) {
        return b2cConfig.get("authority_" + GlobalParams.b2cBuildType.toLowerCase()) + policyName;
    }

    public static List<String> getScopes() {
        return Collections.singletonList(b2cConfig.get("scope"));
    }

    /**
     * Extra query parameters of the interactive sign-in page: none.
     */
    public static List<Map.Entry<String, String>> getExtraQueryParameters() {
        return new ArrayList<>();
    }

    /**
     * Active Directory scope of the environment's app registration.
     */
    public static List<String> buildADScopes(EnvironmentObject environmentObject) {
        return Collections.singletonList(environmentObject.getClientID() + "/.default");
    }
}
