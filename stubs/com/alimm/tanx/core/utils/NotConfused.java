// Stand-in for the Tanx SDK's keep-from-obfuscation marker.
package com.alimm.tanx.core.utils;

public interface NotConfused {
}
