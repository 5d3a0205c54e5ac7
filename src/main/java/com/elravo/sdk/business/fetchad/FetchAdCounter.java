/*
 * Counts ad fetch requests per slot. It keeps a FetchCountBean per slot in an in-memory map, saved
 * as JSON through ClickStats. recordRequest loads the bean if needed, increments it, resets it
 * once its expiry has passed and saves it back; getRequestCount only reads. Counts restart at 1
 * after a server-configured hour of the next day. Both public paths stop early when
 * noah_enable_upload_req_num is 0. A single lazy instance is created through the holder class.
 */
package com.elravo.sdk.business.fetchad;

import android.util.Log;

import com.elravo.baseutil.StringUtils2;
import com.elravo.baseutil.TimeUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.elravo.logger.NHLogger;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.util.ClickStats;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 用于记录广告拉取的请求次数
 */
public class FetchAdCounter {

    /**
     * 缓存map : key -> slotKey
     */
    private Map<String, FetchCountBean> beanCache = new HashMap<>();

    private FetchAdCounter() {
    }

    private static class InstanceHolder {
        private static final FetchAdCounter INSTANCE = new FetchAdCounter();
    }

    public final static FetchAdCounter getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 记录一次请求
     */
    public void recordRequest(AdRequestTask task) {
        // The order matters: loadCount brings the stored bean into the map so that increaseCount
        // adds to the stored count instead of starting at 1, and saveCount then saves the result.
        // Exceptions are sent to NHLogger and not rethrown.
        try {
            if (task.getAdContext().getServerConfig().getConfigIntOr(task.getSlotKey(), "noah_enable_upload_req_num", 1) == 0) {
                // 功能开关判断
                return;
            }

            loadCount(task);
            increaseCount(task);
            saveCount(task);
        } catch (Throwable error) {
            NHLogger.sendException(error);
        }
    }

    public void onFetchAd(AdRequestTask task) {
        recordRequest(task);
    }

    /**
     * 获取请求次数
     */
    public int getRequestCount(AdRequestTask task) {
        // Returns 1 when counting is off and 0 on an exception. Otherwise it returns the cached
        // count, then the stored count, then 1 if nothing is stored. No expiry check runs here, so
        // a stored count past its reset time is returned unchanged.
        try {
            if (task.getAdContext().getServerConfig().getConfigIntOr(task.getSlotKey(), "noah_enable_upload_req_num", 1) == 0) {
                // 功能开关判断
                return 1;
            }

            String slotKey = task.getSlotKey();
            FetchCountBean bean = beanCache.get(slotKey);
            if (bean != null) {
                return bean.count;
            }

            return loadCount(task);
        } catch (Throwable error) {
            NHLogger.sendException(error);
        }

        return 0;
    }

    /**
     * Reads storage only when the slot has no cached bean, and caches what it reads. It returns 1,
     * not the count, when a bean was already cached or none could be read; recordRequest ignores
     * the result.
     */
    private int loadCount(AdRequestTask task) {
        String slotKey = task.getSlotKey();
        // 首先尝试从缓存中获取
        FetchCountBean bean = beanCache.get(slotKey);

        if (bean == null) {// 缓存拿不到，则从 sp 中去取
            String jsonStr = ClickStats.getInstance().getFetchCountJson(slotKey);
            if (StringUtils2.isNotEmpty(jsonStr)) {
                Log.i("FetchAdCounter", "map is not get from sp:" + jsonStr);
                bean = JSON.parseObject(jsonStr, FetchCountBean.class);

                if (bean != null) {
                    beanCache.put(slotKey, bean);
                    return bean.count;
                }
            }
        }

        return 1;
    }

    /**
     * 将次数记录到本地
     */
    private void saveCount(AdRequestTask task) {
        String slotKey = task.getSlotKey();
        FetchCountBean bean = beanCache.get(slotKey);
        if (bean != null) {
            String jsonStr = JSON.toJSONString(bean);
            ClickStats.getInstance().saveFetchCountJson(slotKey, jsonStr);
        }
    }

    /**
     * 计数加一，缓存中没有则新建计数
     */
    private void increaseCount(AdRequestTask task) {
        String slotKey = task.getSlotKey();

        // 自增计数
        FetchCountBean bean = beanCache.get(slotKey);
        // A new bean starts at 1 with expiredTime 0, which resetIfExpired fills in next.
        if (bean != null) {
            bean.count += 1;
        } else {
            bean = new FetchCountBean();
            bean.slot = slotKey;
            bean.count = 1;
            beanCache.put(slotKey, bean);
        }

        // 如果过期，则重置计数
        resetIfExpired(task, bean);

        Log.i("FetchAdCounter", "increasing slotKey:" + slotKey + " count:" + bean.count);
    }

    /**
     * 过期时将计数值重置为 1
     */
    private void resetIfExpired(AdRequestTask task, FetchCountBean bean) {
        // An unset expiry (0, as for a new bean or stored JSON without re_counter_time) is first
        // set to the next reset point, so such a bean is not reset on this call.
        long expiredDate = bean.expiredTime;
        if (expiredDate == 0) {
            expiredDate = computeExpiredTime(task);
            bean.expiredTime = expiredDate;
            Log.i("FetchAdCounter", "when expired time is 0 init :" + TimeUtil.formatTimeStamp(expiredDate) + " slot:" + task.getSlotKey());
        }

        Calendar now = Calendar.getInstance();
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(expiredDate);
        // 将当前时间与过期时间进行比较，如果过期则重置
        if (now.after(date)) {
            // The count restarts at 1, including the current request, and the next expiry is
            // computed from now.
            bean.count = 1;
            bean.expiredTime = computeExpiredTime(task);
            Log.i("FetchAdCounter", "time expired then init:" + TimeUtil.formatTimeStamp(bean.expiredTime) + " key:" + bean.slot);
        }
    }

    /**
     * Returns tomorrow at hour noah_getadtime_recounttime (default 0), with the smaller fields set
     * to zero. Example: called at 15:30 with hour 4, it returns tomorrow 04:00:00.000.
     */
    private long computeExpiredTime(AdRequestTask task) {
        int hourOfDay = task.getAdContext().getServerConfig().getConfigIntOr(task.getSlotKey(), "noah_getadtime_recounttime", 0);
        // 将过期时间点设置为第二天配置的整点
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTimeInMillis();
    }

    /**
     * Serialised by fastjson under the names slot, count and re_counter_time; expiredTime holds
     * epoch milliseconds from Calendar.
     */
    private static class FetchCountBean {
        @JSONField(name = "slot")
        public String slot;
        @JSONField(name = "count")
        public int count;
        @JSONField(name = "re_counter_time")
        public long expiredTime;
    }
}
