/*
 * Holds profile values in package-visible fields with no logic; code in the package reads and
 * writes them directly.
 */
package com.microsoft.aad.adal;

class ProfileInfo {

    public ProfileInfo() {
    }

    String mEmail;

    String mSubject;

    String mPasswordChangeUrl;

    long mPasswordExpiration;

    String mUpn;

    String mTenantId;

    String mIdentityProvider;

    String mObjectId;

    String mName;
}
