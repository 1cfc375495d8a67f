package cz.msebera.android.httpclient.auth;

/**
 * Factory for {@link c_2} instances.
 */
public interface AuthSchemeProvider {

    /**
     * Builds a c_2 for the given context. AuthSchemeRegistry.b returns one such provider.
     */
    c_2 create(es.g_2 context);

}
