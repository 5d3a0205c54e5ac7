/*
 * Assigns a competing price from the ads that lost to each valid ad that won a slot, for
 * floor-price bidding. assignPriceRanks takes the first N filtered ads, where N is the request
 * count read reflectively from the task's request info. It keeps only the winners whose ad data is
 * valid. It then builds one price entry from every other participating ad, sorts those entries
 * highest first with sortByPriceDesc, and stores them one by one under key 1066 on the valid
 * winners.
 */
package com.elravo.sdk.service;

import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.business.fetchad.AdPriceInfo;
import com.elravo.sdk.iso.ReflectInvoker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 底价博弈时的价格赋予的封装。
 */
public class AdPriceRanker {

    /**
     * 给广告的下一次排名一个价格 <br/>
     * 1.找到经过请求数量筛选（过滤）后下次排名位置的广告<br/>
     * 2.在所有参竞广告中依次找出比它次高的价格
     *
     * @param task        当前广告请求
     * @param filterAdais 经过请求数量筛选后剩下的广告
     * @param allAdais    所有参竞广告
     */
    public static void assignPriceRanks(AdRequestTask task, List<AdAdapter> filterAdais, List<AdAdapter> allAdais) {
        // The winners are the first min(filtered size, request count) ads. For example, 5 filtered
        // ads with a request count of 2 gives the first 2 ads.
        List<AdAdapter> filterWinningAdais = new ArrayList<AdAdapter>();
        // 先找出当前填充数量的广告
        for (int i = 0; i < Math.min(filterAdais.size(), (int) ReflectInvoker.invokeVirtual(task.getRequestInfo(), new Object[0], "com.elravo.api.RequestInfo", "getRequestCount", "()I")); i++) {
            filterWinningAdais.add(filterAdais.get(i));
        }
        if (filterWinningAdais.isEmpty()) {
            return;
        }
        // 过滤出有效广告，只有有效广告需要更新价格
        List<AdAdapter> validAdAdaptors = new ArrayList<AdAdapter>();
        for (AdAdapter adAdapter : filterWinningAdais) {
            if (adAdapter.getAdData().isValid()) {
                validAdAdaptors.add(adAdapter);
            }
        }
        if (validAdAdaptors.isEmpty()) {
            return;
        }
        // 收集候选价格，按价格从高到低降序排列，依次赋予给有效广告
        List<AdPriceInfo> adPriceInfos = new ArrayList<AdPriceInfo>();
        // The loop walks a copy of allAdais and skips winners, using equals-based contains. A
        // losing ad with valid data contributes its full price data; an invalid one contributes
        // only its adn id, placement id and raw price.
        for (AdAdapter adAdapter : new ArrayList<AdAdapter>(allAdais)) {
            if (filterWinningAdais.contains(adAdapter)) {
                continue;
            }
            if (adAdapter.getAdData().isValid()) {
                adPriceInfos.add(new AdPriceInfo(adAdapter.getAdData().getPriceData()));
            } else {
                adPriceInfos.add(new AdPriceInfo(adAdapter.getAdnInfo().getAdnId(), adAdapter.getAdnInfo().getPlacementId(),
                        adAdapter.getAdData().getPrice()));
            }
        }
        if (adPriceInfos.isEmpty()) {
            return;
        }
        sortByPriceDesc(adPriceInfos);
        int i = 0;
        // Prices are paired with winners by rank. With 3 valid winners and losing prices 9.0 and
        // 5.0, the first winner gets 9.0, the second gets 5.0, and the third gets no entry put.
        for (AdAdapter adAdapter : validAdAdaptors) {
            if (i < adPriceInfos.size()) {
                // 依次给有效广告赋予一个价格
                adAdapter.getAdData().put(1066, adPriceInfos.get(i++));
            }
        }
    }

    private static void sortByPriceDesc(List<AdPriceInfo> adPriceInfos) {
        Collections.sort(adPriceInfos, new Comparator<AdPriceInfo>() {
            @Override
            public int compare(AdPriceInfo adPriceInfo1, AdPriceInfo adPriceInfo2) {
                // Comparing the second price against the first reverses natural order, so 9.0
                // sorts ahead of 5.0. Collections.sort is stable, so equal prices keep their
                // collection order.
                return Double.compare(adPriceInfo2.getPrice(), adPriceInfo1.getPrice());
            }
        });
    }
}
