/*
 * Builds four display strings by drawing a random value from "from,to" ranges. The ranges are read
 * reflectively from a TemplateExpand bean. Star rate and download count are formatted with one
 * decimal place, while reader and click counts are whole numbers. Any missing or malformed range
 * gives "0".
 */
package com.elravo.sdk.business.render.template;

import com.elravo.api.bean.TemplateExpand;
import com.elravo.sdk.business.render.SdkRenderUtil;
import com.elravo.sdk.iso.ReflectInvoker;

import java.util.Random;

public class RandomExpandValues {
    public String starRate;
    public String downloadCount;
    public String readerCount;
    public String clickCount;

    public RandomExpandValues(TemplateExpand templateExpand) {
        // One Random instance is shared by all four draws, so every construction produces fresh
        // values.
        Random random = new Random();
        starRate = randomizeRange(random, (String) ReflectInvoker.invokeVirtual(templateExpand, new Object[0], "com.elravo.api.bean.TemplateExpand", "getStarRateRange", "()Ljava/lang/String;"), true);
        downloadCount = randomizeRange(random, (String) ReflectInvoker.invokeVirtual(templateExpand, new Object[0], "com.elravo.api.bean.TemplateExpand", "getDownloadCountRange", "()Ljava/lang/String;"), true);
        readerCount = randomizeRange(random, (String) ReflectInvoker.invokeVirtual(templateExpand, new Object[0], "com.elravo.api.bean.TemplateExpand", "getReaderCountRange", "()Ljava/lang/String;"), false);
        clickCount = randomizeRange(random, (String) ReflectInvoker.invokeVirtual(templateExpand, new Object[0], "com.elravo.api.bean.TemplateExpand", "getClickCountRange", "()Ljava/lang/String;"), false);
    }

    /**
     * Only the first two comma-separated parts are used. Empty input or fewer than two parts gives
     * "0", as does a parse failure caught below.
     */
    private String randomizeRange(Random random, String originLimit, boolean isFloat) {
        String result = "0";
        if (SdkRenderUtil.isNotEmpty(originLimit)) {
            String[] arr = originLimit.split(",");
            if (arr.length >= 2) {
                try {
                    if (isFloat) {
                        float from = Float.parseFloat(arr[0]);
                        float to = Float.parseFloat(arr[1]);
                        float f = random.nextFloat();
                        // Example: "4.0,5.0" with nextFloat 0.5 gives 4.0 + 0.5 × 1.0 = 4.5,
                        // formatted "4.5". A reversed range still works and gives a value between
                        // the two ends.
                        result = String.format("%.1f", from + f * (to - from));
                    } else {
                        int from = Integer.parseInt(arr[0]);
                        int to = Integer.parseInt(arr[1]);
                        // Upper bound is excluded. Example: "100,200" gives 100 to 199. When to is
                        // not above from, the bound becomes 1 and the result is always from.
                        int number = from + random.nextInt(Math.max(1, to - from));
                        result = String.valueOf(number);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }
}
