// Stand-in for the Tanx SDK's image scale modes.
package com.alimm.tanx.core.image.util;

public enum ScaleMode { CENTER_CROP }
