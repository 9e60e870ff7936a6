package cn.ixronex.android.rpc;

/**
 * Credentials that the HTTP client offers to the host a request is made to. Both fields are fixed at
 * construction.
 */
public class Authenticator {
    public final String username;
    public final String password;

    public Authenticator(String username, String password){
        this.username = username;
        this.password = password;
    }
}
