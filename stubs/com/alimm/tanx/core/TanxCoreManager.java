// Stand-in for the Tanx SDK core manager (held by zallenex.TanxCoreHolder).
package com.alimm.tanx.core;

public class TanxCoreManager {
}
