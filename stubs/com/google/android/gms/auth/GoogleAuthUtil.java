// Stand-in for Google Play services GoogleAuthUtil (sign-in service), for running this app without it.
package com.google.android.gms.auth;

import android.content.Context;
import android.content.Intent;
import com.google.android.gms.common.api.TestAccount;
import java.util.UUID;

public final class GoogleAuthUtil {
    public static String getToken(Context ctx, String accountName, String scope) throws GoogleAuthException {
        TestAccount a = TestAccount.current;
        if (a == null || !a.name.equals(accountName)) throw new GoogleAuthException("Unknown account: " + accountName);
        if (!a.consented) throw new UserRecoverableAuthException("NeedPermission",
                new Intent("com.google.android.gms.auth.CONSENT").putExtra("account", accountName).putExtra("scope", scope));
        return a.token;
    }

    public static void invalidateToken(Context ctx, String token) {
        TestAccount a = TestAccount.current;
        if (a != null && a.token.equals(token)) a.token = token.split(":", 2)[0] + ":" + UUID.randomUUID();
    }
}
