/*
 * Keeps static, process-wide purchase state: the codes of books bought in this run, filled by
 * PurchaseHandler and checked by SeriesBookListener, plus a cached membership flag.
 */
package com.dorvetra.dorvetra.listener;

import com.dorvetra.park.model.HttpRequester;
import com.dorvetra.park.remote.AccountApi;

import java.util.ArrayList;

public class PaidBookRegistry {
    private static boolean member = false;
    private static boolean needCheck = true;
    public static ArrayList ids = new ArrayList();

    public PaidBookRegistry() {
    }

    public static void clear() {
        ids.clear();
        member = false;
        needCheck = true;
    }

    public static synchronized boolean isRegistered(String code) {
        return ids.contains(code);
    }

    public static synchronized void register(String code) {
        if (!ids.contains(code)) {
            ids.add(code);
        }

    }

    public static boolean isMember() {
        // Queries the account again until a result of 1 sets member and stops further checks. A
        // result of 3 sets member but keeps re-querying, and other results leave member unchanged.
        if (needCheck || !member) {
            int result = HttpRequester.classify(AccountApi.getInstance().getMyAllBooksId());
            if (result == 1) {
                member = true;
                needCheck = false;
            } else if (result == 3) {
                member = true;
            }
        }

        return member;
    }
}
