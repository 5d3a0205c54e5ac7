package com.elravo.api;

public interface IRewardConsumeCallback {
    void onResult(int result);
}
