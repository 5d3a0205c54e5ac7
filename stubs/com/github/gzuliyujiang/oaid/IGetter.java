// Stand-in for gzuliyujiang Android_CN_OAID's IGetter callback.
package com.github.gzuliyujiang.oaid;

public interface IGetter {
    void onOAIDGetComplete(String result);

    void onOAIDGetError(Exception error);
}
