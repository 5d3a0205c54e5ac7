// Stand-in for the Tanx SDK's log switch request.
package com.alimm.tanx.core.ad.bean;

public class RequestUploadLogSwitchBean {
}
