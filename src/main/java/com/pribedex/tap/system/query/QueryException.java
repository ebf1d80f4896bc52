package com.pribedex.tap.system.query;

/**
 * Signals a failed database call of DBQueryEngine. isLogged() tells whether the engine has
 * logged the failure already.
 */
public class QueryException extends Exception {
    private boolean logged;

    public QueryException(String msg, Throwable cause, boolean logged) {
        super(msg, cause);
        this.logged = logged;
    }

    public boolean isLogged() {
        return logged;
    }
}
