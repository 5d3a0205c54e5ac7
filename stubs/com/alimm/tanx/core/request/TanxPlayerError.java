// Stand-in for the Tanx SDK video player error (the stand-in plays nothing, so none is raised).
package com.alimm.tanx.core.request;

public class TanxPlayerError {
}
