/*
 * Intercepts onADEvent(ADEvent) on the reward video listener adapter of the com.qq.e ad SDK. It
 * turns selected event types into show, reward, click and close reports to
 * AdEventsInterceptorManager, then calls act with the same arguments. onEvent, the
 * NoahLocateMethod type 0 entry, first finds the RewardVideoAD object inside the adapter by
 * reflection. It then builds a fresh info map from that object for each reported event.
 */
package com.elravo.monitor.adevents;

import com.elravo.logger.util.RunLog;
import com.elravo.monitor.NoahLocateMethod;
import com.elravo.monitor.NoahMonitor;
import com.elravo.monitor.NoahMonitorBizHelper;
import com.elravo.sdk.business.monitor.FieldHelper;

import java.lang.reflect.Field;
import java.util.HashMap;

public class TencentRewardsEventsInterceptor extends NoahMonitor.AbstractMonitor {

    private final static String TAG = "EVT_INTERCEPT_PR";

    private final ClassLoader mClassLoader;

    public TencentRewardsEventsInterceptor(ClassLoader clzLoader) {
        this.mClassLoader = clzLoader;
    }

    @Override
    public ClassLoader targetClassLoader() {
        if (mClassLoader != null) {
            return mClassLoader;
        }
        return Thread.currentThread().getContextClassLoader();
    }

    @Override
    public String targetClassName() {
        return "com.qq.e.ads.rewardvideo.RewardVideoAD$ADListenerAdapter";
    }

    @Override
    public String targetMethodName() {
        return "onADEvent";
    }

    @Override
    public String targetMethodSig() {
        // Type descriptor for a method that takes one com.qq.e.comm.adevent.ADEvent and returns
        // void.
        return "(Lcom/qq/e/comm/adevent/ADEvent;)V";
    }

    @NoahLocateMethod(type = 0)
    private static void onEvent(Object adapter, Object arg) {
        Object adObj = findAdObj(adapter);
        Object typeObj = NoahMonitorBizHelper.invoke(arg, "getType");
        // A missing type becomes -1, which falls to the default branch, so nothing is reported. A
        // result that is not an Integer would throw ClassCastException at this cast.
        int type = typeObj == null ? -1 : (int) typeObj;
        RunLog.i(TAG, "onEvent: %d", type);

        // event type values as returned by ADEvent.getType()
        switch (type) {
            // 102 and 103 both report a show, so an ad that raises both sends two show reports. In
            // this switch, 104 is the only type that reports a reward.
            case 102:
            case 103:
                AdEventsInterceptorManager.getInstance().onAdShow(3, 6, getAdInfo(adObj));
                break;
            case 104:
                AdEventsInterceptorManager.getInstance().onRewardArrived(3, 6, getAdInfo(adObj));
                break;
            case 105:
                AdEventsInterceptorManager.getInstance().onAdClicked(3, 6, getAdInfo(adObj));
                break;
            case 106:
                AdEventsInterceptorManager.getInstance().onAdClose(3, 6, getAdInfo(adObj));
                break;
            default:
                break;
        }

        // Runs after the switch for every event type, including unknown ones. act is marked
        // NoahLocateMethod type 1, and its body here is empty.
        act(adapter, arg);
    }

    /**
     * Searches in two steps: first any field of the adapter's adListener value whose type name
     * ends in RewardVideoAD, then the same search on the object held in that listener's this$0
     * field. Returns null for any other adapter class, a null listener, no match or any reflection
     * exception, and getAdInfo then gives an empty map.
     */
    private static Object findAdObj(Object adapter) {
        Class<?> clz = adapter.getClass();
        if (adapter.getClass().getName().equals("com.qq.e.ads.rewardvideo.RewardVideoAD$ADListenerAdapter")) {
            try {
                Field adListArgField = clz.getDeclaredField("adListener");
                adListArgField.setAccessible(true);
                Object adListArg = adListArgField.get(adapter);
                if (adListArg != null) {
                    Field[] fields = FieldHelper.getAllFields(adListArg.getClass());
                    for (Field field : fields) {
                        // endsWith matches by name suffix, so a class from any package counts. The
                        // first matching field in getAllFields order is returned even if its value
                        // is null, and this$0 is then never tried.
                        if (field.getType().getName().endsWith("RewardVideoAD")) {
                            field.setAccessible(true);
                            return field.get(adListArg);
                        }
                    }

                    // this$0 holds an inner class instance's outer object. If the field is absent,
                    // NoSuchFieldException is thrown and caught below.
                    Field field = adListArg.getClass().getDeclaredField("this$0");
                    field.setAccessible(true);
                    Object tvad = field.get(adListArg);
                    if (tvad != null) {
                        fields = FieldHelper.getAllFields(tvad.getClass());
                        for (Field field2 : fields) {
                            if (field2.getType().getName().endsWith("RewardVideoAD")) {
                                field2.setAccessible(true);
                                return field2.get(tvad);
                            }
                        }

                    }
                }
            } catch (Exception ignore) {

            }
        }
        return null;
    }

    /**
     * Returns an empty map when no ad object was found, otherwise five keys. org_ad_id and ad_id
     * share one value, and a null getECPM result becomes the string "null" through String.valueOf.
     */
    private static HashMap<String, String> getAdInfo(Object adObj) {
        HashMap<String, String> adInfo = new HashMap<>();
        if (adObj == null) {
            return adInfo;
        }
        // Follows fields a, a, n, b in turn from the ad object. The id is null if any link is
        // missing, inaccessible or null.
        String orgAdId = (String) getFieldRecursion(adObj, "a", "a", "n", "b");
        String price = String.valueOf(NoahMonitorBizHelper.invoke(adObj, "getECPM"));
        String title = (String) NoahMonitorBizHelper.invoke(adObj, "getTitle");
        String desc = (String) NoahMonitorBizHelper.invoke(adObj, "getDesc");
        adInfo.put("org_ad_id", orgAdId);
        adInfo.put("ad_id", orgAdId);
        adInfo.put("price", price);
        adInfo.put("a_title", title);
        adInfo.put("a_desc", desc);
        return adInfo;
    }

    /**
     * Walks a chain of field names, each looked up on the runtime class of the previous value. For
     * a, a, n, b it reads four fields and returns the fourth value, stopping with null at the
     * first failure. With no names it returns o unchanged.
     */
    private static Object getFieldRecursion(Object o, String... indexs) {
        for (String index : indexs) {
            final Field descFiled = FieldHelper.findField(o.getClass(), index);
            if (descFiled != null) {
                try {
                    descFiled.setAccessible(true);
                    o = descFiled.get(o);
                } catch (IllegalAccessException e) {
                    o = null;
                }
            } else {
                o = null;
            }
            if (o == null) {
                return null;
            }
        }
        return o;
    }

    @NoahLocateMethod(type = 1)
    private static void act(Object thiz, Object arg) {

    }

}
