// Stand-in for the Tanx SDK's express ad builder: makes one rendered ad per ad of the model.
package render;

import android.content.Context;

import com.alimm.tanx.core.ad.ITanxAd;
import com.alimm.tanx.core.ad.ad.feed.FeedAdModel;
import com.alimm.tanx.core.ad.listener.INewTanxExpressAd;

import java.util.ArrayList;
import java.util.List;

public abstract class ExpressAdBuilder {
    public final Context context;
    public final FeedAdModel data;

    public ExpressAdBuilder(Context context, FeedAdModel data) {
        this.context = context;
        this.data = data;
    }

    public abstract INewTanxExpressAd createExpressAd(ITanxAd ad);

    public List<INewTanxExpressAd> build() {
        List<INewTanxExpressAd> list = new ArrayList<>();
        for (ITanxAd ad : data.ads) list.add(createExpressAd(ad));
        return list;
    }
}
