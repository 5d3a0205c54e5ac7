/*
 * Persists bid records on disk as JSON lines, in one append-only file per slot and pid under the
 * app files directory, and reads them back within age and count limits. storeBidDatas appends each
 * record and, at most once every five minutes per slot, rewrites every file of that slot to keep
 * only the lines a read would keep. loadBidDatas merges all files of a slot, each filtered the
 * same way. removeExpiredBidDatas separately trims an in-memory list from its front.
 */
package com.elravo.sdk.ruleengine.data;

import com.elravo.baseutil.CollectionUtils;
import com.elravo.baseutil.FileUtils;
import com.elravo.baseutil.StringUtils2;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.engine.AdContextBase;
import com.elravo.sdk.ruleengine.RuleUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RuleEngineBidDataStore {
    private static final class InstanceHolder {

        private static final RuleEngineBidDataStore instance = new RuleEngineBidDataStore();
    }

    public static RuleEngineBidDataStore getInstance() {
        return InstanceHolder.instance;
    }

    private final String storageDir;

    /**
     * Read once at class load; a line is kept while its age, now minus timestamp in milliseconds,
     * is below this value.
     */
    private static final int expireTime = RuleUtils.getExpiredMinute();

    /**
     * Cap on the lines kept per file, read once at class load.
     */
    private static final int MAX_SIZE = RuleUtils.getPidLimitCount();

    /**
     * Time of the last cleanup for each slot; static, so it is shared by all instances.
     */
    private static final Map<String, Long> lastCleanTimes = new HashMap<>();

    public RuleEngineBidDataStore() {
        this.storageDir = AdContextBase.getApplicationContext().getFilesDir().getPath() + "/noah_ads/rule_engine/bidt";
    }

    public List<RuleEngineSdkData> loadBidDatas(String slotKey) {
        List<RuleEngineSdkData> result = new ArrayList<>();
        List<File> files = listBidFiles(slotKey);
        // Files come in listFiles order, which is unspecified, so the merged list is not ordered
        // across pids.
        for (File file : files) {
            if (StringUtils2.isNotEmpty(file.getName())) {
                List<RuleEngineSdkData> bidDatas = readBidDatasFromFile(file.getPath());
                result.addAll(bidDatas);
                RunLog.i("Noah-RuleEngine", slotKey + " " + file.getName() + " start load bid datas size = " + bidDatas.size());
            }
        }
        return result;
    }

    /**
     * Skips blank lines, expired records and lines fastjson cannot parse, then drops from the
     * front; e.g. with MAX_SIZE 3 and five fresh lines, the first two are removed and the last
     * three returned.
     */
    private List<RuleEngineSdkData> readBidDatasFromFile(String path) {
        long now = System.currentTimeMillis();
        List<RuleEngineSdkData> bidDatas = new ArrayList<>();
        List<String> contents = FileUtils.readLines(path, "utf-8");
        for (String line : contents) {
            if (StringUtils2.isNotEmpty(line)) {
                try {
                    RuleEngineSdkData bidData = JSON.parseObject(line, RuleEngineSdkData.class);
                    if (now - bidData.timestamp < expireTime) {
                        bidDatas.add(bidData);
                    }
                } catch (Throwable e) {
                    RunLog.i("rul-egb", " load rule engine bid datas error:" + e);
                }
            }
        }
        while (bidDatas.size() > MAX_SIZE) {
            bidDatas.remove(0);
        }
        return bidDatas;
    }

    public void storeBidDatas(List<RuleEngineSdkData> bidDatas) {
        for (RuleEngineSdkData bidData : bidDatas) {
            String slotKey = bidData.slotId;
            String pid = bidData.pid;
            // Layout is storageDir/slotId/pid; by string concatenation, a null slotId or pid
            // appears as the text null in the path.
            String filePath = storageDir + File.separator + slotKey + File.separator + pid;
            File file = new File(filePath);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            // Each record becomes one line; circular reference detection is off, so fastjson
            // writes plain values instead of $ref markers.
            String content = JSON.toJSONString(bidData, new SerializerFeature[]{SerializerFeature.DisableCircularReferenceDetect}) + "\n";
            FileUtils.writeFile(file, content, true);
            RunLog.i("Noah-RuleEngine", slotKey + " " + pid + " rule bid data storage to disk");

            Long lastCleanTime = lastCleanTimes.get(slotKey);
            // With no recorded cleanup the base is -1, so the first store for a slot always runs a
            // cleanup; e.g. after a cleanup at t, a store at t+200000 ms skips it and one at
            // t+300001 ms runs it.
            long timeDiff = System.currentTimeMillis() - (lastCleanTime != null ? lastCleanTime : -1);
            if (timeDiff > 300_000L) { // 5分钟清理一次
                // 定时清理过期数据
                cleanExpiredBidDatas(slotKey);
                lastCleanTimes.put(slotKey, System.currentTimeMillis());
            }
        }
    }

    /**
     * Overwrites each file of the slot with only the lines readBidDatasFromFile keeps, which drops
     * expired, unparsable and over-limit lines.
     */
    private void cleanExpiredBidDatas(String slotKey) {
        List<File> files = listBidFiles(slotKey);
        for (File file : files) {
            List<RuleEngineSdkData> bidDatas = readBidDatasFromFile(file.getPath());
            StringBuilder stringBuilder = new StringBuilder();
            for (RuleEngineSdkData bidData : bidDatas) {
                stringBuilder.append(JSON.toJSONString(bidData, new SerializerFeature[]{SerializerFeature.DisableCircularReferenceDetect}));
                stringBuilder.append("\n");
            }
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            FileUtils.writeFile(file, stringBuilder.toString(), false);
            RunLog.i("Noah-RuleEngine", slotKey + " " + file.getName() + " delete bid over time data");
        }
    }

    /**
     * Returns every entry of the slot directory; a missing directory makes listFiles return null,
     * which gives an empty list.
     */
    private List<File> listBidFiles(String slotKey) {
        ArrayList<File> files = new ArrayList<>();
        File file = new File(storageDir + File.separator + slotKey);
        File[] fileList = file.listFiles();
        if (fileList == null) {
            return files;
        }
        Collections.addAll(files, fileList);
        return files;
    }

    /**
     * Removes entries from the front, null ones included, until the first unexpired one; expired
     * entries after it stay. Example: ages 10, 2, 9 with limit 5 leave the last two.
     */
    public static void removeExpiredBidDatas(List<RuleEngineSdkData> bidDatas) {
        if (CollectionUtils.isEmpty(bidDatas)) {
            return;
        }
        // Read again on every call, unlike the cached expireTime field.
        int expiredTime = RuleUtils.getExpiredMinute();
        RunLog.d("Noah-RuleEngine", " remove expired before, count: " + bidDatas.size() + " expired time: " + expiredTime);

        long now = System.currentTimeMillis();
        for (Iterator<RuleEngineSdkData> it = bidDatas.iterator(); it.hasNext(); ) {
            RuleEngineSdkData bidData = it.next();
            if (bidData != null && (now - bidData.timestamp < expiredTime)) {
                // 遇到第一个未过期的数据即停止
                break;
            }
            it.remove();
        }

        RunLog.d("Noah-RuleEngine", " remove expired after, count: " + bidDatas.size());
    }
}
