/*
 * Extends c_2 with an authenticate method that takes credentials, request and an es.g_2 context,
 * and may throw AuthenticationException.
 */
package cz.msebera.android.httpclient.auth;

import cz.msebera.android.httpclient.q_2;

public interface ContextAwareAuthScheme extends c_2 {

    cz.msebera.android.httpclient.d_2 authenticate(
            j_2 credentials,
            q_2 request,
            es.g_2 context) throws AuthenticationException;

}
