package com.velvidex.b.core.ad;

public final class R {
	private R() {
	}
}
