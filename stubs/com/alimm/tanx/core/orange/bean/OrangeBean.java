// Stand-in for the Tanx SDK's remote config (orange) answer.
package com.alimm.tanx.core.orange.bean;

import com.alimm.tanx.core.ad.bean.BaseBean;

public class OrangeBean extends BaseBean {
}
