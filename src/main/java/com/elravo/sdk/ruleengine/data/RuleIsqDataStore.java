package com.elravo.sdk.ruleengine.data;

import com.elravo.baseutil.FileUtils;
import com.elravo.baseutil.StringUtils2;
import com.elravo.sdk.business.engine.AdContextBase;
import com.elravo.sdk.ruleengine.RuleUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Insurance request records per slot, one line "adnId,pid,time:count" each, in noah_ads/rule_engine/isq/<slot>. */
public class RuleIsqDataStore {
    private static final RuleIsqDataStore INSTANCE = new RuleIsqDataStore();

    public static RuleIsqDataStore getInstance() {
        return INSTANCE;
    }

    private File fileOf(String slotKey) {
        return new File(AdContextBase.getApplicationContext().getFilesDir().getPath() + "/noah_ads/rule_engine/isq", slotKey);
    }

    public synchronized List<ShowRecord> loadRuleData(String slotKey) {
        List<ShowRecord> list = new ArrayList<>();
        File file = fileOf(slotKey);
        if (!file.exists()) {
            return list;
        }
        for (String line : FileUtils.readLines(file.getPath(), "utf-8")) {
            String[] parts = StringUtils2.split(line, ",");
            if (parts.length == 3) {
                list.add(new ShowRecord(slotKey, StringUtils2.parseInt(parts[0], -1), parts[1], parts[2]));
            }
        }
        removeExpired(list);
        return list;
    }

    public synchronized void saveRuleData(List<ShowRecord> records) {
        for (ShowRecord r : records) {
            File file = fileOf(r.slotId);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            FileUtils.writeFile(file, r.adnId + "," + r.pid + "," + r.timestamp + ":" + r.count + "\n", true);
        }
    }

    /** Drops the oldest records that are past the rule data expiry, stopping at the first valid one. */
    public static void removeExpired(List<ShowRecord> list) {
        if (list == null) {
            return;
        }
        long now = System.currentTimeMillis();
        int expired = RuleUtils.getExpiredMinute();
        for (Iterator<ShowRecord> it = list.iterator(); it.hasNext(); ) {
            ShowRecord r = it.next();
            if (r != null && now - r.timestamp < expired) {
                break;
            }
            it.remove();
        }
    }
}
