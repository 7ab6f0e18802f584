/*
 * Stand-in for the Umeng push SDK's PushAgent (not served by any registry, and no push service is
 * reached): it keeps the device's aliases in memory by type and answers each callback.
 */
package com.umeng.message;

import android.content.Context;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class PushAgent {
    private static PushAgent instance;
    private final Map<String, Set<String>> aliases = new HashMap<>();
    private String deviceToken;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void onAppStart() {
    }

    public void register(IUmengRegisterCallback callback) {
        if (deviceToken == null) {
            deviceToken = UUID.randomUUID().toString().replace("-", "");
        }
        callback.onSuccess(deviceToken);
    }

    public synchronized void addAlias(String alias, String type, UTrack.ICallBack callBack) {
        getAliases(type).add(alias);
        callBack.onMessage(true, "alias added: " + alias);
    }

    public synchronized void setAlias(String alias, String type, UTrack.ICallBack callBack) {
        getAliases(type).clear();
        getAliases(type).add(alias);
        callBack.onMessage(true, "alias set: " + alias);
    }

    public synchronized void deleteAlias(String alias, String type, UTrack.ICallBack callBack) {
        boolean removed = getAliases(type).remove(alias);
        callBack.onMessage(removed, removed ? "alias deleted: " + alias : "no such alias: " + alias);
    }

    /** The aliases this device holds under a type. */
    public synchronized Set<String> getAliases(String type) {
        if (!aliases.containsKey(type)) {
            aliases.put(type, new LinkedHashSet<String>());
        }
        return aliases.get(type);
    }
}
