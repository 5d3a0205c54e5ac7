package com.elravo.sdk.ruleengine.data;

import com.alibaba.fastjson.JSON;
import com.elravo.baseutil.FileUtil;
import com.elravo.baseutil.StringUtils2;
import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.engine.AdContextBase;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.ruleengine.RuleUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/** Splash request/fill/show history per slot for the rule engine, persisted in noah_ads/rule_engine/splash/<slot>. */
public class RESplashStorage {
    private static final RESplashStorage INSTANCE = new RESplashStorage();

    public static RESplashStorage getInstance() {
        return INSTANCE;
    }

    private final Map<String, RESplashInfoStorageModel> models = new HashMap<>();
    private final RuleEngineFileWriter writer = new RuleEngineFileWriter(RuleUtils.getPersistMinInterval());

    private File dir() {
        return new File(AdContextBase.getApplicationContext().getFilesDir().getPath() + "/noah_ads/rule_engine/splash");
    }

    public void setWriterLevel(int interval) {
        writer.setMinWriteInterval(interval);
    }

    public synchronized void loadSplashData() {
        File[] files = dir().listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            String text = FileUtil.readFileToString(f.getPath(), "utf-8");
            if (StringUtils2.isNotEmpty(text)) {
                RESplashInfoStorageModel m = JSON.parseObject(text, RESplashInfoStorageModel.class);
                if (m != null) {
                    models.put(f.getName(), m);
                }
            }
        }
    }

    private RESplashInfoStorageModel model(String slotKey) {
        RESplashInfoStorageModel m = models.get(slotKey);
        if (m == null) {
            m = new RESplashInfoStorageModel();
            models.put(slotKey, m);
        }
        if (m.fillInfoList == null) {
            m.fillInfoList = new ArrayList<>();
        }
        if (m.showInfoList == null) {
            m.showInfoList = new ArrayList<>();
        }
        return m;
    }

    private void save(String slotKey, RESplashInfoStorageModel m) {
        long now = System.currentTimeMillis();
        int expired = RuleUtils.getExpiredMinute();
        for (Iterator<RESplashInfoStorageModel.InnerFillInfo> it = m.fillInfoList.iterator(); it.hasNext(); ) {
            if (now - it.next().requestTime >= expired) it.remove();
        }
        for (Iterator<RESplashInfoStorageModel.InnerShowInfo> it = m.showInfoList.iterator(); it.hasNext(); ) {
            if (now - it.next().showTime >= expired) it.remove();
        }
        m.lastModifyTime = now;
        writer.tryWriteFile(new File(dir(), slotKey), JSON.toJSONString(m));
    }

    public synchronized void onAdAppRequest(AdRequestTask task) {
        RESplashInfoStorageModel m = model(task.getSlotKey());
        RESplashInfoStorageModel.InnerFillInfo info = new RESplashInfoStorageModel.InnerFillInfo();
        info.requestTime = System.currentTimeMillis();
        info.sessionId = task.getSessionId();
        m.fillInfoList.add(info);
        m.lastReqTime = info.requestTime;
        save(task.getSlotKey(), m);
    }

    public synchronized void onAdLoaded(AdRequestTask task, List<AdAdapter> adapters) {
        RESplashInfoStorageModel m = model(task.getSlotKey());
        for (RESplashInfoStorageModel.InnerFillInfo info : m.fillInfoList) {
            if (StringUtils2.equals(info.sessionId, task.getSessionId())) {
                info.fill = adapters != null && !adapters.isEmpty();
            }
        }
        save(task.getSlotKey(), m);
    }

    public synchronized void onAdShow(AdAdapter adapter) {
        String slotKey = adapter.getAdnInfo().getSlotKey();
        RESplashInfoStorageModel m = model(slotKey);
        RESplashInfoStorageModel.InnerShowInfo info = new RESplashInfoStorageModel.InnerShowInfo();
        info.showTime = System.currentTimeMillis();
        info.ecpm = adapter.getPrice();
        m.showInfoList.add(info);
        save(slotKey, m);
    }

    /** Counts and prices of the slot's recent splash requests, fills and shows. */
    public synchronized Object querySplashValue(String slotKey, JSONObject request, Object defaultResult) {
        RESplashInfoStorageModel m = models.get(slotKey);
        if (m == null) {
            return defaultResult;
        }
        try {
            int fill = 0;
            for (RESplashInfoStorageModel.InnerFillInfo info : m.fillInfoList) {
                if (info.fill) fill++;
            }
            double sum = 0;
            double last = 0;
            long lastShow = 0;
            for (RESplashInfoStorageModel.InnerShowInfo info : m.showInfoList) {
                sum += info.ecpm;
                last = info.ecpm;
                lastShow = info.showTime;
            }
            int shows = m.showInfoList.size();
            JSONObject out = new JSONObject();
            out.put("slot_key", slotKey);
            out.put("req_cnt", m.fillInfoList.size());
            out.put("fill_cnt", fill);
            out.put("show_cnt", shows);
            out.put("ecpm_avg", shows == 0 ? 0 : sum / shows);
            out.put("last_ecpm", last);
            out.put("last_req_time", m.lastReqTime);
            out.put("last_show_time", lastShow);
            return out;
        } catch (Throwable e) {
            return defaultResult;
        }
    }
}
