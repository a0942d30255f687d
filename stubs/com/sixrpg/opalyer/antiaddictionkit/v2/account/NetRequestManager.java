// Stand-in for the anti-addiction kit's account server (a closed sign-in service that no registry serves):
// the accounts live in memory and nothing goes over the network.
package com.sixrpg.opalyer.antiaddictionkit.v2.account;

import com.sixrpg.opalyer.antiaddictionkit.CgAntiAddiction;
import com.sixrpg.opalyer.antiaddictionkit.util.Func1;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class NetRequestManager {
    private static final Map<String, String[]> accounts = new HashMap<>();
    private static final SecureRandom random = new SecureRandom();

    /** Makes an account with a random name, password and user id; it becomes the kit's current one. */
    public static void getRandomUser(Func1<Boolean> callback) {
        CgAntiAddiction kit = CgAntiAddiction.getInstance();
        kit.showPage("4");
        String userName = "u" + (10000000 + random.nextInt(90000000));
        String pwd = Long.toString(random.nextLong() & Long.MAX_VALUE, 36);
        String userId = String.valueOf(1 + random.nextInt(Integer.MAX_VALUE - 1));
        synchronized (accounts) {
            accounts.put(userName, new String[]{pwd, userId});
        }
        kit.setAccount(null, userName, pwd);
        kit.showPage("5");
        callback.call(true);
    }

    /** Logs in a stored account with its password; the kit then lets play continue. */
    public static void login(String userName, String pwd, Func1<Boolean> callback) {
        CgAntiAddiction kit = CgAntiAddiction.getInstance();
        kit.showPage("6");
        String[] account;
        synchronized (accounts) {
            account = accounts.get(userName);
        }
        if (account == null || !account[0].equals(pwd)) {
            callback.call(false);
            return;
        }
        kit.setAccount(account[1], userName, pwd);
        callback.call(true);
        kit.showPage("7");
        kit.start();
    }
}
