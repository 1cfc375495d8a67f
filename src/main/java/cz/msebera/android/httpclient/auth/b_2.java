/*
 * Holds a c_2 and a j_2 in final fields, each first passed with a label to util.a_2.a; a() and b()
 * return them, and toString shows only the c_2, leaving out the j_2.
 */
package cz.msebera.android.httpclient.auth;

@dv.b_2
public final class b_2 {

    private final c_2 a;
    private final j_2 b;

    public b_2(
            final c_2 a,
            final j_2 b) {
        cz.msebera.android.httpclient.util.a_2.a(a, "Auth scheme");
        cz.msebera.android.httpclient.util.a_2.a(b, "User credentials");
        this.a = a;
        this.b = b;
    }

    /**
     * Returns the auth scheme.
     */
    public c_2 a() {
        return this.a;
    }

    /**
     * Returns the user credentials.
     */
    public j_2 b() {
        return this.b;
    }

    @Override
    public String toString() {
        return this.a.toString();
    }

}
