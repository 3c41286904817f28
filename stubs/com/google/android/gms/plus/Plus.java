// Stand-in for Google+ Plus (sign-in service), for running this app without it.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.*;
import com.google.android.gms.plus.model.people.Person;

public final class Plus {
    public static final Api API = new Api();
    public static final Scope SCOPE_PLUS_LOGIN = new Scope("https://www.googleapis.com/auth/plus.login");

    public static final class AccountApi {
        public static String getAccountName(GoogleApiClient c) {
            TestAccount a = c.getAccount();
            return a == null ? null : a.name;
        }

        public static void clearDefaultAccount(GoogleApiClient c) { c.clearAccount(); }
    }

    public static final class PeopleApi {
        public static Person getCurrentPerson(GoogleApiClient c) {
            TestAccount a = c.getAccount();
            return a == null ? null : new Person(a.personId, a.displayName, a.photoUrl, a.profileUrl);
        }
    }
}
