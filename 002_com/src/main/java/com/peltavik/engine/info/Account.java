/*
 * Keeps one cached Account per process that records whether the terms of service and the EULA were
 * accepted and whether registration happened. getInstance loads the first stored Account from
 * EngineDatabase on first use. If none is stored, it creates an empty one with every flag false.
 * clearInstance drops the cache so that the next call reads the database again.
 */
package com.peltavik.engine.info;

import android.content.Context;

import com.peltavik.engine.db.EngineDatabase;

@InfoAlias(name = "UserAccount")
public class Account extends Info {

    private static Account instance;

    private boolean acceptedTos;
    private boolean acceptedEula;
    private boolean hasRegistered;

    private Account() {
        // disable constructor
    }

    /**
     * Repeated calls return the same object, so flag changes made through the setters are shared
     * by all callers until clearInstance runs.
     */
    public static Account getInstance(Context context) {
        if (instance == null) {
            instance = EngineDatabase.getInstance(context).getFirstInfo(Account.class);
            if (instance == null) {
                instance = new Account();
            }
        }

        return instance;
    }

    public boolean getAcceptedTos() {
        return acceptedTos;
    }

    public void setAcceptedTos(boolean accepted) {
        this.acceptedTos = accepted;
    }

    public boolean getAcceptedEula() {
        return acceptedEula;
    }

    public void setAcceptedEula(boolean accepted) {
        this.acceptedEula = accepted;
    }

    public boolean getHasRegistered() {
        return hasRegistered;
    }

    public void setHasRegistered(boolean registered) {
        this.hasRegistered = registered;
    }

    public static void clearInstance() {
        instance = null;
    }
}
